package edu.belsavel.util.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Helpers for laying out Swing panels.
 */
public final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Adds the component to a container laid out by a GridBagLayout (which it is given if it has
     * none), with the given constraints; a null leaves the GridBagConstraints default.
     */
    public static void addToGridBag(Container container, Component component, Integer gridx, Integer gridy,
            Integer gridwidth, Integer gridheight, Double weightx, Double weighty, Integer anchor, Integer fill,
            Insets insets, Integer ipadx, Integer ipady) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        GridBagConstraints constraints = new GridBagConstraints();
        if (gridx != null) constraints.gridx = gridx;
        if (gridy != null) constraints.gridy = gridy;
        if (gridwidth != null) constraints.gridwidth = gridwidth;
        if (gridheight != null) constraints.gridheight = gridheight;
        if (weightx != null) constraints.weightx = weightx;
        if (weighty != null) constraints.weighty = weighty;
        if (anchor != null) constraints.anchor = anchor;
        if (fill != null) constraints.fill = fill;
        if (insets != null) constraints.insets = insets;
        if (ipadx != null) constraints.ipadx = ipadx;
        if (ipady != null) constraints.ipady = ipady;
        container.add(component, constraints);
    }
}
