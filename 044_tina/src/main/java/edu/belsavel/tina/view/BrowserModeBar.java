/*
 * Shows the bar component of the active TinaMode in the centre of a panel, with a close button at
 * its east edge. The panel is hidden while no mode is active. Every switch goes through
 * cancelCurrentMode first, which hides the panel, calls cancelMode and clears the field.
 * activateMode then puts the new mode's component in the centre, shows the panel and calls
 * activate, so at most one mode is active at a time.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaMode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BrowserModeBar extends JPanel {

    TinaMode fCurrentMode = null;
    JComponent fOldComponent = null;
    /**
     * The icons are loaded once per class from the classpath and shared by every bar; the pressed
     * image serves as the rollover icon.
     */
    static ImageIcon fIcon = new ImageIcon(TinaConstants.class.getResource("/resources/images/CloseIcon.gif"));
    static ImageIcon fPressedIcon = new ImageIcon(TinaConstants.class.getResource("/resources/images/CloseIconPressed.gif"));
    
    /**
     * Both the close button and setMode(null) end in cancelCurrentMode, so closing works the same
     * either way.
     */
    private final Action CLOSE_ACTION = new AbstractAction("Close", fIcon) {
        public void actionPerformed(ActionEvent event) {
            cancelCurrentMode();
        }
    };

    private JButton fCloseButton = new JButton(CLOSE_ACTION);

    public BrowserModeBar() {
        super();
        
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(0,0,0,0));
                        
        // The action gives the button the text "Close"; clearing it leaves an icon-only button.
        fCloseButton.setText(null);
        fCloseButton.setRolloverEnabled(true);
        fCloseButton.setRolloverIcon(fPressedIcon);
        fCloseButton.setBorder(TinaConstants.BUTTONBORDER);
        fCloseButton.setFont(TinaConstants.BUTTONFONT);        
        add(fCloseButton, BorderLayout.EAST);
        
        setVisible(false);
    }
    
    public TinaMode getMode()
    {
        return fCurrentMode;
    }

    /**
     *  Explicitly set the current mode to one of the given mode bars 
     *  or null to reset to default mode.
     */
    public void setMode(TinaMode mode)
    {
        if (mode == null)
        {
            cancelCurrentMode();
        }
        else if (fCurrentMode != mode) {
            cancelCurrentMode();
            activateMode(mode);
        }        
    }
    
    /**
     *  Cancel the current mode.
     */
    protected void cancelCurrentMode()
    {
        if (fCurrentMode != null)
        {
            setVisible(false);
            fCurrentMode.cancelMode();
            fCurrentMode = null;
        }
    }

    /**
     * Set the current mode.
     */
    protected void activateMode(TinaMode mode)
    {
        fCurrentMode = mode;

        setComponent(fCurrentMode.getModeBarComponent());
        setVisible(true);
        fCurrentMode.activate();
    }

    /**
     * Replace the component in the main area of the ModeBar.
     */
    protected void setComponent(JComponent c)
    {
        // fOldComponent remembers what was placed in the centre so the next call can remove it. A
        // null component leaves the centre empty.
        if (fOldComponent != null)
        {
            remove(fOldComponent);
        }

        if (c != null)
        {
            add(c, BorderLayout.CENTER);
        }

        fOldComponent = c;
    }
}
