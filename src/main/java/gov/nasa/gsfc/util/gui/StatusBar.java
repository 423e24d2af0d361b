/*
 * Uses a BorderLayout: the centre slot holds one replaceable component, and a horizontal Box in
 * the east holds any number of extras. The box is added once in the constructor, and only its
 * contents change afterwards.
 */
package gov.nasa.gsfc.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The status line at the bottom of a window: a main component in the centre (usually a label for
 * the status text) and a row of further components on the right, each set off by a separator.
 */
public class StatusBar extends JPanel {

    private JComponent fCenterComponent = null;
    private final Box fRightBox = Box.createHorizontalBox();

    public StatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(fRightBox, BorderLayout.EAST);
    }

    public JComponent getCenterComponent() {
        return fCenterComponent;
    }

    public void setCenterComponent(JComponent component) {
        // The old centre component is removed first because BorderLayout holds one component per
        // slot; null leaves the centre empty.
        if (fCenterComponent != null) {
            remove(fCenterComponent);
        }
        fCenterComponent = component;
        if (component != null) {
            add(component, BorderLayout.CENTER);
        }
        // Revalidates so that the layout picks up the replacement.
        revalidate();
    }

    public void addRightComponent(JComponent component) {
        // Every component, the first included, gets a vertical separator and a 4-pixel gap before
        // it, which also divides it from the centre.
        fRightBox.add(new JSeparator(SwingConstants.VERTICAL));
        fRightBox.add(Box.createHorizontalStrut(4));
        fRightBox.add(component);
    }

    public void removeRightComponents() {
        // The separators and gaps go too, since they are children of the box; iterating over the
        // returned array lets children be removed inside the loop.
        for (Component component : fRightBox.getComponents()) {
            fRightBox.remove(component);
        }
    }
}
