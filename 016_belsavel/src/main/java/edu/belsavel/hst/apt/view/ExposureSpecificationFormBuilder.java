/*
 * Builds the exposure-specification form in a seven-column grid. The constructor registers one
 * constrained-selection editor factory for five instrument fields, and appendEditors then lays out
 * the field rows. The Exposure Time row is assembled by hand so that a help button can follow its
 * editor. Pressing that button opens a help topic about when the time cannot be edited.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class ExposureSpecificationFormBuilder<T extends ExposureSpecification> extends HstFormBuilder<ExposureSpecification> {

    /**
     * This specifies which fields are NOT to be treated as part of a "broken link", but rather editable.
     */
    private static final String[] FIELDS_NAMES_NOT_BROKEN_LINK = new String[] {
            "Config",
            "Spectral Element",
            "Polarizer",
            "Crossed Filter",
            "Aperture",
    };

    public ExposureSpecificationFormBuilder() {
        // One factory instance is shared by all five field registrations.
        final HelperFactory helperFactory = CosiConstrainedSelectionEditor.makeFactory(true, "");
        // These registrations come before completeInitialization, which is the last step of the
        // constructor.
        for (String fieldName : FIELDS_NAMES_NOT_BROKEN_LINK) {
            setEditorForField(HstCosiConstrainedSelection.class, fieldName, helperFactory);
        }

        Cosi.completeInitialization(this, ExposureSpecificationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven columns: right-aligned labels, a gap, an editor column, a gap, a narrow centred
        // column for joining labels such as "or Crossed Filter", a gap, and a growing editor
        // column.
        return "right:pref, 5dlu,fill:max(30dlu;pref), 3dlu, center:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Number", -1000);
        appendFieldRow("Label", -1000);
        appendFieldRow("Config", 1);
        appendFieldRow("Target", 3);
        appendFieldRow("Mode", 1);
        appendFieldRow("Spectral Element", 1);
        appendFieldRow("Polarizer", 1, new JLabel("or Crossed Filter"), 1, "Crossed Filter", 1);
        appendFieldRow("Aperture", 1);
        appendFieldRow("Wavelength", 1, new JLabel("(angstroms)  or"), 1, "Wavelength Number", 1);
        appendFieldRow("No. Of Iterations", -1000);
        // Label, editor and button are appended one by one, then nextLine ends the row; the help
        // button takes the place that a second editor fills in other rows.
        appendFieldLabel("Exposure Time");
        appendFieldEditor("Exposure Time", 3);
        append(new JButton(new ExposureTimeHelpAction()), 1);
        nextLine(1);
        appendFieldRow("Use Default Time", -1000);
        appendFieldRow("Optional Parameters", -1000);
        appendFieldRow("Comments", -1000);

    }


    /**
     * The purpose of this Action is to show the help topic related to the Exposure Time and
     * why it might be uneditable.
     */
    private class ExposureTimeHelpAction extends AbstractAction {

        public ExposureTimeHelpAction() {
            super("Why might time be uneditable?");
        }

        /**
         * Show help.
         */
        public void actionPerformed(ActionEvent aE) {
            // Any exception from the help system is caught and printed to standard error, so a
            // click never throws out of the event handler.
            try {
                HelpManager.getInstance().DisplayTopic("ExposureTimeEditability", "Exposure Time Editability");
            } catch (Exception e) {
                System.err.println("Exception occurred while trying to display WhatsNew.html");
                e.printStackTrace();
            }
        }
    }

}
