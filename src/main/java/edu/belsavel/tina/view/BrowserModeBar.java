/*
 * Displays a bar for at most one active TinaMode at a time. activateMode colours the bar with the
 * mode's background, puts the mode's component in the centre, shows the bar and then calls
 * activate. cancelCurrentMode hides the bar, calls cancelMode and forgets the mode. The close
 * button on the east edge cancels the current mode, and the bar starts hidden, so it is visible
 * only while a mode is active.
 */
package edu.belsavel.tina.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaMode;
import edu.belsavel.tina.undo.AnalyticsAction;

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
     * Both icons are static, so they are loaded once for the class from classpath resources; the
     * pressed image serves as the rollover icon.
     */
    static ImageIcon fIcon = new ImageIcon(TinaConstants.class.getResource("/resources/images/CloseIcon.gif"));
    static ImageIcon fPressedIcon = new ImageIcon(TinaConstants.class.getResource("/resources/images/CloseIconPressed.gif"));

     private final Action CLOSE_ACTION = new AbstractAction("Close", fIcon) {
        public void actionPerformed(ActionEvent e) {
            cancelCurrentMode();
        }
    };

    private JButton fCloseButton = new JButton(CLOSE_ACTION);

    public BrowserModeBar() {
         AnalyticsAction.addListner(fCloseButton,AnalyticsTracker.Category.APT_MODE_BAR);
         setLayout(new BorderLayout());
        setBorder(new EmptyBorder(0, 0, 0, 0));
        fCloseButton.setText(null);
        fCloseButton.setRolloverEnabled(true);
        fCloseButton.setRolloverIcon(fPressedIcon);
        fCloseButton.setBorder(TinaConstants.BUTTONBORDER);
        fCloseButton.setFont(TinaConstants.BUTTONFONT);
        add(fCloseButton, BorderLayout.EAST);
        setVisible(false);
    }

    public TinaMode getMode () {
        return fCurrentMode;
    }

    /**
     * Null just cancels. Passing the mode that is already active does nothing, so it is not
     * activated twice. Any other mode first cancels the old one, then activates.
     */
    public void setMode (TinaMode iMode) {
        if (iMode == null) {
            cancelCurrentMode();
        } else if (fCurrentMode != iMode) {
            cancelCurrentMode();
            activateMode(iMode);
        }
    }

    /**
     * Does nothing when no mode is active. The field is cleared only after cancelMode, so the mode
     * is still current while it cancels.
     */
    protected void cancelCurrentMode() {
        if (fCurrentMode != null) {
            setVisible (false);
            fCurrentMode.cancelMode();
            fCurrentMode = null;
        }
     }

    protected void activateMode(TinaMode iMode) {
        fCurrentMode = iMode;
        setBackground(iMode.getBackgroundColor());
        setComponent(iMode.getModeBarComponent());
        setVisible (true);
        fCurrentMode.activate();
     }

    /**
     * Removes the previous centre component before adding the new one. Null leaves the centre
     * empty, and the stored reference lets the next call remove it.
     */
    protected void setComponent(JComponent iComponent) {
        if (fOldComponent != null) {
            this.remove(fOldComponent);
        }
        if (iComponent != null) {
            this.add(iComponent, BorderLayout.CENTER);
        }
        fOldComponent = iComponent;
    }

}
