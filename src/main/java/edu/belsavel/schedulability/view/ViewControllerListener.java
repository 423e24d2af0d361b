/*
 * Callback contract through which a ViewController reports changes to its commands' enabled state,
 * labels and visibility, its message and its controlled view. Every callback carries the
 * controller as source, so one listener can watch several controllers and ignore the others. Where
 * an old value is passed, the listener shown reads the new one back from source.
 */
package edu.belsavel.schedulability.view;

import javax.swing.JComponent;

public interface ViewControllerListener {

    public void commandActivated(ViewController source, 
                                 String command);

    public void commandDeactivated(ViewController source, 
                                   String command );


    public void commandDisabled(ViewController source, 
                                String command);

    public void commandEnabled(ViewController source, 
                               String command);

    public void commandViewUpdated(ViewController source, 
                                   JComponent oldView);

    public void messageUpdated( ViewController source, 
                                String oldMessage );


    public void commandLabelUpdated( ViewController source, 
                                     String command, 
                                     String label );

    /** A command's control was shown or hidden; only views that show the commands care. */
    public default void commandVisibilityUpdated( ViewController source,
                                                  String command,
                                                  boolean visible ) {
    }
}
