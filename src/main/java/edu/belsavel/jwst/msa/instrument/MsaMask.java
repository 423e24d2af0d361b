package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMask;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;

import java.util.List;

/**
 * Mask of shutters unavailable for new slits, built from a configuration and widened by the
 * conflict model so that no two spectra overlap.
 */
public class MsaMask extends ConfigurationMask {

    private final MsaShutterConflictModel<InstrumentModel.ShutterIndex> shutterConflictModel;

    // Use the shared reference to the ShutterConflictModel of the original.
    private MsaMask(MsaMask aOldMask) {
        super(aOldMask);
        shutterConflictModel = aOldMask.getShutterConflictModel();
    }

    /**
     * The conflict model may be null; then stuck-open shutters are not masked at all.
     */
    MsaMask(Configuration aConfiguration, MsaShutterConflictModel aShutterConflictModel) {
        super(aConfiguration);
        shutterConflictModel = aShutterConflictModel;
        // Must run after shutterConflictModel is assigned, since the refresh reads it.
        refreshMaskFromConfiguration(aConfiguration);
    }

    @Override
    public MsaMask copy() {
        return new MsaMask(this);
    }

    public MsaShutterConflictModel getShutterConflictModel() {
        return shutterConflictModel;
    }

    /**
     * Sets aStatus on every shutter the model reports as conflicting with aShutter.
     */
    protected void maskConflictingShuttersInternal(InstrumentModel.ShutterIndex aShutter, MaskStatus aStatus) {
        assert aShutter != null;
        assert aStatus != null;

        // mask all conflicting shutters, including the requested shutter itself (i.e. aShutter), since
        // getSortedConflictingShutters() includes it as a conflict
        for (InstrumentModel.ShutterIndex conflictingShutter : shutterConflictModel.getSortedConflictingShutters(aShutter)) {
            fMaskStatus.set(conflictingShutter, aStatus);
        }
    }

    /**
     * Stuck-closed shutters mask only themselves; open and stuck-open shutters also mask their
     * conflicts; any other state leaves the mask unchanged.
     */
    private void refreshMaskFromConfiguration(Configuration configuration) {
        for (MsaLocation shutter : MsaLocation.locations()) {
            switch(configuration.getShutterState(shutter)) {
                case STUCK_CLOSED: {
                    fMaskStatus.set(shutter, MaskStatus.MASKED);
                    break;
                }
                case STUCK_OPEN: {
                    if (shutterConflictModel != null && !shutterConflictModel.ignoreStuckOpenShutters() ) {
                        maskConflictingShuttersInternal(shutter, MaskStatus.MASKED);
                        // Set explicitly because the conflict list includes the shutter only when
                        // it lies in the searched range.
                        fMaskStatus.set(shutter, MaskStatus.MASKED);
                    }
                    break;
                }
                case OPEN: {
                    // When we import a configuration that contains open shutters, we mask out the shutter itself,
                    // as well as the shutters which conflict with the open shutter.
                    if (shutterConflictModel != null) {
                        maskConflictingShuttersInternal(shutter, MaskStatus.MASKED);
                    }
                    fMaskStatus.set(shutter, MaskStatus.MASKED);
                    break;
                }
                default: {
                    // IGNORED
                }
            }
        }
    }

    /**
     * Apply the given mask to this mask: every shutter that is not available
     * in the given mask is masked here.
     *
     * @param aMask the mask to apply; ignored if null
     */
    public void applyMask(Mask aMask) {
        if (aMask != null) {
            for (MsaLocation ms : MsaLocation.locations()) {
                if (!aMask.isAvailable(ms)) {
                    fMaskStatus.set(ms, MaskStatus.MASKED);
                }
            }
        }
    }
}
