/*
 * Builds the LRS template form in three sections: target acquisition, the optional verification
 * image and the LRS parameters, which include subarray plus the dither and exposure sub-forms.
 * Each constructor call registers the editors-info adapter, and that adapter hooks the Subarray
 * field. When the subarray switches from a non-slitless-prism value to a slitless-prism one, the
 * hook adds a time-series special requirement if the observation has none.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;

public class MiriLrsTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriLrsTemplate> {

    public MiriLrsTemplateFormBuilder() {
        TinaAdapterFactory.registerTinaAdapter(MiriLrsEditorsInfo.class, MiriLrsTemplateFormBuilder.class, new Class[] { FormCellEditorProvider.class });
        Cosi.completeInitialization(this, MiriLrsTemplateFormBuilder.class);

    }

    @Override
    public void appendEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors();

        /*
         * LRS Verification Image
         */
        appendSeparator("LRS Verification Image");

        appendFieldRow("Obtain Verification Image?", 1);
        // The verification sub-form appears only when the flag is set and the optional exposure is
        // present. An empty Optional adds nothing, even with the flag on.
        if (getFormModel().isVerification()) {
            getFormModel().getVerificationExposure().ifPresent(
                    (exp) -> {
                        appendForm(exp, -1000);
                    });
        }

        appendSeparator("LRS Parameters");
        appendFieldRow("Subarray", 1);
        appendForm(getFormModel().getDither(), -1000);
        appendForm(getFormModel().getExposure(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns false whenever the base class declines. In every other case the form is rebuilt.
        if (!super.shouldRebuildForm()) return false;
        //rebuild if this flag changes
        boolean unused = getFormModel().isVerification(); //here just to rebuild form if verification flag is toggled
        return true;
    }

    public static class MiriLrsEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriLrsTemplateFormBuilder> {

        public MiriLrsEditorsInfo() {
            registerEditorHookForField("Subarray", new SubarrayChangeHook());
        }
    }

    private static class SubarrayChangeHook extends GuiEditorHook<MiriLrsTemplate> {

        /**
         * Holds the value from before the commit and is cleared after each commit.
         */
        MiriInstrument.MiriSubarray fOldSubarrayValue;

        @Override
        public void beforeValueCommitted() {
            fOldSubarrayValue = fContainer.getSubarray();
        }

        @Override
        public void afterValueCommitted() {
            MiriInstrument.MiriSubarray aNewSubarrayValue = fContainer.getSubarray();
            JwstSpecialRequirements lJwstSpecialRequirements = fContainer.getObservation().getRequirements();

            // If the old or new value or the requirements is null, no requirement is added.
            if (lJwstSpecialRequirements != null && aNewSubarrayValue != null && fOldSubarrayValue != null) {
                // Only a switch from a non-prism to a prism subarray acts. Prism to prism does
                // nothing, and an existing time-series requirement is never replaced.
                if (!fOldSubarrayValue.isSlitlessPrism() && aNewSubarrayValue.isSlitlessPrism()) {
                    if (lJwstSpecialRequirements.getTimeSeries() == null) {
                        lJwstSpecialRequirements.newTimeSeriesObservationRequirement();
                    }
                }
            }

            // Cleared so that a later commit never compares against a stale value.
            fOldSubarrayValue = null;
        }
    }

}
