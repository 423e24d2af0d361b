package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecAutocal;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecAutocal.FLAT;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter.OPAQUE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2RAPID;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.FULL;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.AUTOCAL;
import static java.lang.Boolean.FALSE;

/**
 * An implicit autocal exposure that belongs to a parent science exposure.
 */
public class NirSpecAutocalExposureSpecification
        extends NirSpecExposureSpecification<NirSpecTemplate>
        implements SubordinateExposureSpec {

    private final NirSpecAutocal fAutocal;    // The different types of autocal
    final NirSpecScienceExposureSpec<?> fParent;

    /**
     * Starts disabled until setEnabled(true) is called.
     */
    private CosiBoolean fIsEnabled = new CosiBoolean(FALSE);

    NirSpecAutocalExposureSpecification(
            final NirSpecTemplate template,
            final NirSpecAutocal autocal,
            final NirSpecScienceExposureSpec parent) {
        super(template);

        numberOfIntegrationsField.set(1);

        fAutocal = autocal;
        fParent = parent;

        // The number of groups and number of integrations are not editable in the auto-cal
        // exposure spec. The number of integrations is fixed at 1 and the number of groups
        // is set by a Cosi constraint.
        gratingFilter.setRequired(false);
        // Autocal exposures always use the OPAQUE filter, and the field is locked below.
        filter.setValue(OPAQUE);
        numberOfIntegrationsField.setEditable(false);
        numberOfGroupsField.setEditable(false);
        filter.setEditable(false);
        Cosi.completeInitialization(this, NirSpecAutocalExposureSpecification.class);
    }

    public String getAutocalAsString() {
        return fAutocal.toString();
    }

    private NirSpecAutocal getAutocal() {
        return fAutocal;
    }

    @Override
    public ExposureType getExposureType() {
        return AUTOCAL;
    }

    @Override
    public NirSpecScienceExposureSpec<?> getParentScienceExposure() {
        return fParent;
    }

    /**
     * Always FULL, whatever subarray the parent uses.
     */
    @Override
    public NirSpecSubarray getSubarray() {
        return FULL;
    }

    /**
     * Always follows the parent science exposure's configuration.
     */
    @Override
    public MsaConfigurationProvider getMsaConfiguration() {
        return fParent.getMsaConfiguration();
    }

    public void setEnabled(final boolean isEnabled) {
        fIsEnabled.set(isEnabled);
    }

    public boolean isEnabled() {
        return fIsEnabled.get();
    }

    @Override
    public boolean isNoFileMsaConfig() {
        return fParent.isNoFileMsaConfig();
    }

    /**
     * Example: after another autocal the result is LAMP_ON_OFF_TIME alone; after any other type,
     * FILTER_MOVE_TIME is added. afterThisSpec must be non-null. The template's lamp-off time also
     * gets this move time plus the exposure duration.
     */
    @Override
    public int getMechMoveTime(final JwstExposureSpecification afterThisSpec) {
        int duration = LAMP_ON_OFF_TIME;

        // If the previous spec is an autocal then we don't need to move the filter wheel
        if (afterThisSpec.getExposureType() != AUTOCAL) {
            duration += FILTER_MOVE_TIME;
        }

        // Since we know the duration of this exposure and the time it will finish it we
        // can check if this spec is the last spec and update it if that is the case
        // which will affect the total observation duration.
        getTemplate().updateLampOffTimes(duration + getFirstExposureDurationAsInteger());

        return duration;
    }

    @Override
    public boolean isImplicit() {
        return true;
    }

    /**
     * Set the readout pattern to the default value appropriate to the IRS2
     * setting of the parent science exposure spec.
     */
    @CosiConstraint
    private void syncReadoutPatternWithParent() {
        // An IRS2 parent gives NRSIRS2RAPID, any other gives NRSRAPID, keeping this exposure's
        // readout family in step with the parent.
        setReadoutPattern(fParent.isIrs2() ? NRSIRS2RAPID : NRSRAPID);
    }

    /**
     * Set the grating to the value from the parent exposure spec
     */
    @CosiConstraint
    private void syncGrating() {
        // Copies the parent's grating, which in turn drives syncNumGroups.
        setGrating(fParent.getGrating());
    }

    /**
     * Set the number of groups based on the autocal type, grating and readout pattern
     */
    @CosiConstraint
    private void syncNumGroups() {
        // Without a grating the group count is left unchanged.
        if (getGrating()==null){
            return;
        }
        // Example: FLAT with PRISM gives 10 groups under IRS2 and 14 otherwise; a non-FLAT autocal
        // with G395H gives 7 or 10.
        if (getAutocal() == FLAT) {
            switch (getGrating()) {
                case PRISM:
                    setNumberOfGroups(isIrs2() ?10 :14);
                    break;
                case G140M:
                case G235M:
                    setNumberOfGroups(isIrs2() ?6 :8);
                    break;
                case G395M:
                    setNumberOfGroups(isIrs2() ?5 :8);
                    break;
                case G140H:
                case G235H:
                case G395H:
                    setNumberOfGroups(isIrs2() ?14 :20);
                    break;
                default:
                    // Other gratings leave the number of groups unchanged.
                    break;
            }

        } else {
            // Any other autocal type.
            switch (getGrating()) {
                case PRISM:
                case G140M:
                case G235M:
                case G395M:
                    setNumberOfGroups(isIrs2() ?4 :5);
                    break;
                case G140H:
                case G235H:
                    setNumberOfGroups(isIrs2() ?10 :14);
                    break;
                case G395H:
                    setNumberOfGroups(isIrs2() ?7 :10);
                    break;
                default:
                    // Other gratings leave the number of groups unchanged.
                    break;
            }

        }
    }

}
