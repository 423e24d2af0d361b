/*
 * Empty implementation of ViewControllerListener, so a subclass overrides only the callbacks it
 * needs and gets no-ops for the rest.
 */
package edu.belsavel.schedulability.view;

import javax.swing.JComponent;

/**
 * Seven callbacks get empty bodies here. commandVisibilityUpdated is not overridden and falls back
 * to the interface's empty default, so a subclass that cares about visibility must override it
 * itself. None of these methods touches source or its arguments, so extending this class adds no
 * state and no call-order rules.
 */
public class ViewControllerListenerAdapter implements ViewControllerListener {

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandActivated(edu.belsavel.schedulability.view.ViewController, java.lang.String)
     */
    public void commandActivated( ViewController source, 
                                  String command ) {
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandDeactivated(edu.belsavel.schedulability.view.ViewController, java.lang.String)
     */
    public void commandDeactivated( ViewController source, 
                                    String command ) {
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandDisabled(edu.belsavel.schedulability.view.ViewController, java.lang.String)
     */
    public void commandDisabled( ViewController source, 
                                 String command ) {
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandEnabled(edu.belsavel.schedulability.view.ViewController, java.lang.String)
     */
    public void commandEnabled( ViewController source, 
                                String command ) {
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandViewUpdated(edu.belsavel.schedulability.view.ViewController, javax.swing.JComponent)
     */
    public void commandViewUpdated( ViewController source, 
                                    JComponent oldView ) {
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#messageUpdated(edu.belsavel.schedulability.view.ViewController, java.lang.String)
     */
    public void messageUpdated( ViewController source, 
                                String oldMessage ) {
    }

    /** 
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandLabelUpdated(edu.belsavel.schedulability.view.ViewController, java.lang.String, java.lang.String)
     */
    public void commandLabelUpdated( ViewController source, 
                                     String command, 
                                     String label ) 
    {
    }
}
