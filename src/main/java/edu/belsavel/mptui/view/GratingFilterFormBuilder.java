/*
 * Builds the grating/filter form, starting with a fixed-height grating/filter table. Unless the
 * model is prism-only, a multiple-sources checkbox and a minimum-separation editor measured in
 * shutters follow it.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.mptui.model.GratingFilterModel;
import edu.belsavel.tina.form.TinaFormBuilder;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class GratingFilterFormBuilder extends TinaFormBuilder<GratingFilterModel> {

    public GratingFilterFormBuilder() {
        Cosi.completeInitialization(this, GratingFilterFormBuilder.class);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Method overrides

    @Override
    protected String getColumnSpec() {
        return "left:max(85dlu;pref), 5dlu,"
                + "fill:max(80dlu;pref), 3dlu, fill:max(30dlu;pref), 3dlu, fill:max(30dlu;pref), 3dlu,"
                + " fill:max(30dlu;pref), 3dlu, left:max(80dlu;pref):grow";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Read these values so that a change of them triggers a rebuild
        if (getFormModel() != null) {
            // This returns true whenever a model exists, instead of deferring to the superclass. A
            // null model means no rebuild.
            getFormModel().getContext();
            getFormModel().allowContamination();
            return true;
        }
        return false;
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("Grating/Filter");
        Component component = appendFieldEditor("Grating/Filter", 2);
        // The assertion is checked only when assertions are enabled. The next line keeps the
        // table's preferred width and fixes only its height.
        assert (component instanceof JScrollPane);
        // Fixed preferred height for the grating/filter table.
        component.setPreferredSize(new Dimension(component.getPreferredSize().width, 215));
        nextLine();

        // The offset of 2 applies only to the rows appended before it is set back to 0.
        setLeadingColumnOffset(2);
        if (!getFormModel().isOnlyPrism()) {
            appendCheckboxWithLabel("Multiple Sources Per Row", 1);
            appendEditorAndLabel("Min. Separation", 1);
            // This is a unit label after the separation editor, drawn in a fixed HTML font color.
            append(new JLabel("<html><font color=#404040> Shutters"));
            nextLine();
        }
        setLeadingColumnOffset(0);

        nextLine();
    }

}
