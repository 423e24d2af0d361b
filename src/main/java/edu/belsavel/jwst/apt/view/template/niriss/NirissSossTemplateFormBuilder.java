/*
 * Builds the SOSS template form: target acquisition editors from the NIRISS base class, then the
 * subarray field and main exposure form, and optionally the short first exposure and F277W
 * exposure forms. Each instance creates two label-only subclasses of the SOSS exposure builder, so
 * those extra exposures render under their own headings. shouldRebuildForm reads the acquisition
 * target and the inclusion flag on top of the base checks.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;

public class NirissSossTemplateFormBuilder<T extends NirissSossTemplate> extends NirissTargetAcqTemplateFormBuilder<NirissSossTemplate> {

    private final NirissSossExpSpecFormBuilder fExp2FormBuilder;
    private final NirissSossExpSpecFormBuilder fShortFirstExposure;

    {
        // Instance initializer: each builder owns its own pair of sub-builders, which are reused
        // across rebuilds.
        fExp2FormBuilder = new NirissSossExpSpecFormBuilder() {
            @Override
            protected String getExposureLabel() {
                return "F277W Exposure";
            }
        };
        fShortFirstExposure = new NirissSossExpSpecFormBuilder() {
            @Override
            protected String getExposureLabel() {
                return "Short First Exposure";
            }
        };
    }

    public NirissSossTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissSossTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendSeparator("Target Acquisition Parameters");
        super.appendTargetAcqEditors();

        appendSeparator("SOSS Exposure Parameters");
        appendFieldRow("Subarray", 1);
        // The main exposure uses the default builder for its type, not one of the two labelled
        // sub-builders.
        appendForm(getFormModel().getMainExposure(), -1000);

        appendFieldRow("Include Short First Exposure and F277W Exposure?", -1000);
        // The short first exposure shows only when both the combined flag and
        // includeShortExposure() hold. The F277W exposure shows whenever the combined flag holds.
        // The asserts require the model to have already activated those exposures.
        if (getFormModel().isF277WAndShortFirstExposureIncluded()) {
            if (getFormModel().includeShortExposure()) {
                assert getFormModel().getShortFirstExposure().isActive();
                appendForm(getFormModel().getShortFirstExposure(), fShortFirstExposure, -1000);
            }
            assert getFormModel().getF277WExposure().isActive();
            appendForm(getFormModel().getF277WExposure(), fExp2FormBuilder, -1000);
        }
    }

    @Override
    public NirissSossTemplate getFormModel() {
        return (NirissSossTemplate) super.getFormModel();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // If the base class declines to rebuild, the property reads below are skipped.
        if (!super.shouldRebuildForm()) {
            return false;
        }

        // These properties affect which parts of the form we dynamically display or hide
        getFormModel().getUserAcqTarget();
        getFormModel().isF277WAndShortFirstExposureIncluded();

        return true;
    }
}
