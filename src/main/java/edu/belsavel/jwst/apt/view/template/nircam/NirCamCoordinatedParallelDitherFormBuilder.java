/*
 * Builds the subpixel part of a NIRCam imaging dither form for coordinated parallels, as a row of
 * labels and then a row of editors. The "NIRCAM Positions" pair appears only when the subpixel
 * selection is NIRCAM_ONLY, and the direct-image pair appears only when dither direct images are
 * active. Both methods test these conditions in the same order, so each label lines up with its
 * editor. shouldRebuildForm reads the subpixel selection before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.NircamCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class NirCamCoordinatedParallelDitherFormBuilder extends NirCamImagingDitherFormBuilder<NirCamImagingCoordinatedParallelSubpixelPositions> {

    public NirCamCoordinatedParallelDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamCoordinatedParallelDitherFormBuilder.class);
    }

    @Override
    protected void setupSubPixelLabel() {
        appendFieldLabel("Subpixel Dither Type");
        if (getFormModel().getCoordinatedParallelSubpixelSelection() == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
            appendFieldLabel("NIRCAM Positions");
        }

        if (getFormModel().isDitherDirectImageActive()) {
            registerHelpTopic(appendFieldLabel("Direct Image Exposures"), JwstHelpInfo.NIRCAM_DIRECT_IMAGE_EXPOSURES);
        }
    }

    @Override
    protected void setupSubPixelField() {
        appendFieldEditor(NirCamImagingCoordinatedParallelSubpixelPositions.COORDINATED_PARALLEL_SUBPIXEL_POSITIONS, 1);
        if (getFormModel().getCoordinatedParallelSubpixelSelection() == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
            appendFieldEditor("Subpixel Positions", 1);
        }

        if (getFormModel().isDitherDirectImageActive()) {
            appendFieldEditor("Dither Direct Images Primes", 1);
        }
    }

    /**
     * This override checks for selection changes in the coordinated parallel subpixel positions.  If
     * the selection has changed, this method returns true, causing the form to rebuild Swing on the new widgets.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The returned value is discarded, and the read is skipped when no model is attached.
            getFormModel().getCoordinatedParallelSubpixelSelection();
        }

        return super.shouldRebuildForm();
    }
}
