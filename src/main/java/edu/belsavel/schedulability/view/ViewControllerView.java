/*
 * Swing panel that wraps a ViewController's controlled view with a row of buttons, one per
 * command, and a read-only message area beneath them. It keeps all three in step with the
 * controller by registering itself as the controller's listener. A button press hands its command
 * back through disableAndActivate. The controller's later callbacks enable, disable, relabel or
 * hide buttons, replace the message text or swap the central view. Callbacks from other
 * controllers are ignored. The enable, message and view callbacks re-post themselves onto the
 * event dispatch thread via invokeLater when called from another thread.
 */
package edu.belsavel.schedulability.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ViewControllerView
extends JPanel
implements ViewControllerListener
{

    /////////////////////////////////////////
    // Data                                //
    /////////////////////////////////////////
    private ViewController fViewController = null;
    
    /**
     * Maps each command string to its button and is filled once in the constructor; every enable,
     * label and visibility update finds its button here. If getAllCommands returned the same
     * string twice, the later button would replace the earlier one in this map while both stayed
     * in the row.
     */
    private final Map fCommandButtons = new HashMap();
    
    /**
     * Shows the controller's current message; users cannot edit it, and each messageUpdated
     * replaces its whole text.
     */
    private final JTextArea fMessageArea = new JTextArea();
    
    /////////////////////////////////////////
    // Methods                             //
    /////////////////////////////////////////
    
    public ViewControllerView( ViewController controller )
    {
        this.fMessageArea.setEditable( false );
        this.fMessageArea.setBackground( Color.lightGray );
        
        // The listener is registered before the buttons are built, so the command list and enabled
        // states read below are the controller's state at this moment; later changes arrive only
        // through the callbacks.
        this.fViewController = controller;
        this.fViewController.addViewControllerListener( this );

        final String [] commands = this.fViewController.getAllCommands();

        this.setLayout( new BorderLayout() );

        JPanel commandRow = new JPanel();
        // One row with one column per command, so the buttons share the width equally; with five
        // commands each button gets a fifth.
        commandRow.setLayout( new GridLayout( 1, commands.length ) );
        
        for (int i = 0; i < commands.length; i++) 
        {
            AbstractButton commandButton = new JButton( commands[i] );
            // Only the REQUEST_UPDATE command's button is drawn in red.
            if ( commands[i].equals(StController.REQUEST_UPDATE) == true )
            {
                commandButton.setForeground( Color.red );
            }
            this.fCommandButtons.put(commands[i], commandButton );
            commandButton.setActionCommand( commands[i] );
            commandRow.add( commandButton );
            // The initial enabled state is copied from the controller; after this only
            // commandEnabled and commandDisabled change it.
            commandButton.setEnabled( this.fViewController.isEnabled( commands[i] ) );
            commandButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The action command, set to the command string above, tells the controller
                    // which command to disable and activate, so one listener body serves every
                    // button.
                    fViewController.disableAndActivate( ( ( AbstractButton ) e.getSource() ).getActionCommand() );
                }
            } );
        }
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout( new BorderLayout( 1, 1 ) );
        
        bottomPanel.add( commandRow, BorderLayout.NORTH );
        bottomPanel.add( this.fMessageArea, BorderLayout.SOUTH );
        
        // Seeds the message area with the current message; later changes come only through
        // messageUpdated.
        this.fMessageArea.setText( controller.getMessage() );
        this.add( bottomPanel, BorderLayout.SOUTH );
        // The controlled view takes the centre and the buttons plus message sit at the bottom;
        // commandViewUpdated swaps the view in this same CENTER slot.
        this.add( this.fViewController.getControlledView(), BorderLayout.CENTER );
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandDisabled(edu.belsavel.schedulability.view.ViewController, String)
     */
    public final void commandDisabled( ViewController source, 
                                       String command )
    {
        // Events from any other controller are ignored, since the button map holds only this
        // controller's commands.
        if ( source == this.fViewController )
        {
            this.enableComponent( (JComponent)this.fCommandButtons.get( command ), false );
        }
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandEnabled(edu.belsavel.schedulability.view.ViewController, String)
     */
    public final void commandEnabled( ViewController source, 
                                      String command )
    {
        if ( source == this.fViewController )
        {
            this.enableComponent( (JComponent)this.fCommandButtons.get( command ), true );
        }
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandActivated(edu.belsavel.schedulability.view.ViewController, String)
     */
    public final void commandActivated( ViewController source, 
                                        String command )
    {
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandDeactivated(edu.belsavel.schedulability.view.ViewController, String)
     */
    public final void commandDeactivated( ViewController source, 
                                          String command )
    {
    }
    
    /**
     * Applies the enabled state on the event dispatch thread. Called there, it sets the state at
     * once. Called from elsewhere, it posts a ComponentEnabler that calls this method again. That
     * second call takes the first branch because invokeLater runs its task on the dispatch thread.
     */
    private final void enableComponent( final JComponent component, 
                                        final boolean enable )
    {
        if ( SwingUtilities.isEventDispatchThread() )
        {
            component.setEnabled( enable );
        }
        else
        {
            class ComponentEnabler implements Runnable 
            {
                private boolean fEnable = false;
                private JComponent fComponent = null;
                public ComponentEnabler( JComponent component, 
                                         boolean enable )
                {
                    this.fComponent = component;
                    this.fEnable = enable;
                }
                public void run()
                {
                    enableComponent( this.fComponent, this.fEnable );
                }
            }
            SwingUtilities.invokeLater( new ComponentEnabler( component, enable ) );
        }
    }

    /** 
     * @see edu.belsavel.schedulability.view.ViewControllerListener#messageUpdated(edu.belsavel.schedulability.view.ViewController, java.lang.String)
     */
    public final void messageUpdated( ViewController source, 
                                      String oldMessage )
    {
        if ( source == this.fViewController )
        {
            // Off the dispatch thread the call is re-posted unchanged. The text is read from the
            // controller only when the posted call runs, so the area shows the message current at
            // that time. oldMessage is only carried along and is never displayed.
            if ( SwingUtilities.isEventDispatchThread() )
            {
                this.fMessageArea.setText( this.fViewController.getMessage() );
                this.fMessageArea.revalidate();
                this.fMessageArea.repaint();
            }
            else
            {
                class MessageUpdater implements Runnable 
                {
                    private ViewController fUpdaterController = null;
                    private String fOldMessage = null;
                    
                    public MessageUpdater( ViewController userController, 
                                           String oldMessage )
                    {
                        this.fUpdaterController = userController;
                        this.fOldMessage = oldMessage;
                    }
                    
                    public void run()
                    {
                        messageUpdated( this.fUpdaterController, 
                                        this.fOldMessage );
                    }
                }
                // Passing fViewController as source lets the re-posted call pass the source check
                // above.
                SwingUtilities.invokeLater( new MessageUpdater( this.fViewController, 
                                                                oldMessage ) );
            }
        }
    }
    
    /** 
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandViewUpdated(edu.belsavel.schedulability.view.ViewController, javax.swing.JComponent)
     */
    public final void commandViewUpdated( ViewController source, 
                                          JComponent oldView )
    {
        if ( source == this.fViewController )
        {
            if ( SwingUtilities.isEventDispatchThread() )
            {
                // The old view is removed before the new one is added in CENTER; revalidate and
                // repaint then lay out and draw the new view.
                this.remove( oldView );
                this.add( this.fViewController.getControlledView(), BorderLayout.CENTER );
                this.fViewController.getControlledView().revalidate();
                this.fViewController.getControlledView().repaint();
            }
            else
            {
                class ViewUpdater implements Runnable 
                {
                    private ViewController fController = null;
                    private JComponent fOldView = null;
                    
                    public ViewUpdater( ViewController userController, 
                                        JComponent oldView )
                    {
                        this.fController = userController;
                        this.fOldView = oldView;
                    }
                    
                    public void run()
                    {
                        commandViewUpdated( this.fController, 
                                            this.fOldView );
                    }
                }
                // Same re-posting scheme as messageUpdated: the new view is fetched from the
                // controller only when the posted call runs on the dispatch thread.
                SwingUtilities.invokeLater( new ViewUpdater( this.fViewController, 
                                                             oldView ) );
            }
        }
    }

    /**
     * @see edu.belsavel.schedulability.view.ViewControllerListener#commandLabelUpdated(edu.belsavel.schedulability.view.ViewController, java.lang.String, java.lang.String)
     */
    public void commandLabelUpdated(ViewController controller, String command, String label) {
        // Only the visible label changes. The action command was set explicitly in the
        // constructor, so a press still sends the original command string.
        if (controller == this.fViewController) {

            ((JButton)this.fCommandButtons.get(command)).setText(label);
        }
    }

    @Override
    public void commandVisibilityUpdated(ViewController controller, String command, boolean visible) {
        // The null check skips commands that have no button, so a visibility change for an unknown
        // command is ignored.
        if (controller == this.fViewController && this.fCommandButtons.get(command) != null) {
            ((JComponent)this.fCommandButtons.get(command)).setVisible(visible);
        }
    }
}
