/*
 * Opens in a browser the URL string the Calculator returns when the button is clicked, and shows a
 * popout icon.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.util.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A Button that links to an URL provided by a Calculator.
 *
 * @see TinaNavigationButton
 */
public class TinaUrlButton extends JButton {

    /**
     * Loaded once from a resource path found through FormEditor's class; every button shares it.
     */
    private static final Icon POPOUT_ICON = new ImageIcon(FormEditor.class.getResource("/resources/images/popout.gif"));

    public TinaUrlButton(final Calculator<String> iUrlSource) {
        super(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The URL is computed on each click, so it follows the Calculator's current
                // result.
                BrowserLauncher.openURL(((String) iUrlSource.calculate()), true);
            }
        });

        getAction().putValue("SmallIcon", POPOUT_ICON);
    }

}
