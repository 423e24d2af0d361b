/*
 * Abstract base that lays out NIRISS target acquisition editors on a 13-column grid. If the user's
 * acquisition target is anything other than NONE, it writes a centered header row. Below that it
 * adds the target editor, a navigation button, the mode and filter editors, and the acquisition
 * exposure form. With NONE, only the target label and editor are shown.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.table.TinaNavigationButton;

import javax.swing.JLabel;

public abstract class NirissTargetAcqTemplateFormBuilder<T extends NirissTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<NirissTargetAcqTemplate>  {

    public NirissTargetAcqTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissTargetAcqTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A right-aligned label column at least 85dlu wide, then gap and content columns in turn;
        // the final column grows to take the remaining width.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, left:15dlu, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    protected void appendTargetAcqEditors() {

            // The header labels follow the same order as the editor row below: spacer, target,
            // spacer (above the button), mode, filter.
            if (getFormModel().getUserAcqTarget() != PredefinedTarget.NONE) {
                append(new JLabel("  ", JLabel.CENTER), 1);
                append(new JLabel("Acq Target", JLabel.CENTER), 1);
                append(new JLabel("  ", JLabel.CENTER), 1);
                append(new JLabel("Acq Mode", JLabel.CENTER), 1);
                append(new JLabel("AcqFilter", JLabel.CENTER), 1);
                nextLine(1);

                setLeadingColumnOffset(0);
                appendFieldLabel("Target ACQ");
                appendFieldEditor("AcqTarget", 1);
                // The button resolves its target on demand through getAcqTarget, cast to
                // Calculator, and gets null while no model is bound.
                append(new TinaNavigationButton((Calculator) this::getAcqTarget), 1);
                appendFieldEditor("Acquisition Mode", 1);
                appendFieldEditor("AcqFilter", 1);
                nextLine(1);

                // The acquisition exposure form is added only in this branch, so a NONE target
                // shows no exposure parameters.
                explainTAcqToTargetGroup();
                appendForm(getFormModel().getAcqExposure(), -1000);
            } else {
                setLeadingColumnOffset(0);
                appendFieldLabel("Target ACQ");
                appendFieldEditor("AcqTarget", 1);
                nextLine(1);
        }
    }

        private NumberedTarget getAcqTarget() {
            if (getFormModel() != null) {
                return getFormModel().getActualAcqTarget();
            }
            return null;
        }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }

        // Reads the acquisition type after the base check, the same property-reading pattern the
        // subclasses use for their display-dependent values.
        getAcqType();

        // Return True if something has changed
        return true;
    }
}
