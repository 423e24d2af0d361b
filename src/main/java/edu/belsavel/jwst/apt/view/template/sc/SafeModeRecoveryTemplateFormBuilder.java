/*
 * Builds the form for a safe mode recovery template, inserting instrument-specific rows between
 * Science Instrument and Duration. The chosen instrument string decides which rows exist, and
 * shouldRebuildForm reads that same value before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class SafeModeRecoveryTemplateFormBuilder extends JwstFormBuilder<SafeModeRecoveryTemplate> {

    public SafeModeRecoveryTemplateFormBuilder() {
        Cosi.completeInitialization(this, SafeModeRecoveryTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Science Instrument", 1);
        if (getFormModel() != null) {
            String si = getFormModel().getScienceInstrument();
            if (si != null) {
                // Case-sensitive matches: FGS adds one row, NIRISS two, NIRSPEC one; any other
                // value or null adds none. For example, "NIRISS" yields four rows in total.
                if (si.equals("FGS")) {
                    appendFieldRow("FGS Guider", 1);
                }
                else if (si.equals("NIRISS")) {
                    appendFieldRow("Set Temperature Control?", 1);
                    appendFieldRow("Temperature Setpoint in Kelvin", 1);
                }
                else if (si.equals("NIRSPEC")) {
                    appendFieldRow("Temperature Setpoint in Counts", 1);
                }
            }
        }
        appendFieldRow("Duration", 1);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The value is not used; the rebuild decision itself is the superclass's.
            getFormModel().getScienceInstrument();
        }
        return super.shouldRebuildForm();
    }

}
