/*
 * Defines the common NIRCam exposure setup for coarse phasing. The constructor pins the filter and
 * pupil fields of both wavelength channels to fixed legal lists, takes the short-wavelength pair
 * from its arguments, and leaves the readout, group, integration and ETC fields locked and
 * optional. The owning template later unlocks those fields through the package-private setters,
 * and each subclass supplies its own subarray. Timing and mechanism methods read the module from
 * the owning template, so every exposure of one template shares that answer.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.tina.model.TinaField;

public abstract class WfscCoarsePhasingExposureSpecification extends NirCamExposureSpecification {

    private final WfscCoarsePhasingTemplate fTemplate;
    private final WfscPhasingDither fDither;

    public WfscCoarsePhasingExposureSpecification(WfscCoarsePhasingTemplate template, NirCamInstrument.NirCamFilter shortWavelengthFilter, NirCamInstrument.NirCamPupil shortWavelengthPupilWheelPosition, WfscPhasingDither dither) {
        // Only the template is checked; a null filter, pupil or dither is stored as given.
        if (template == null) throw new NullPointerException();
        fTemplate = template;

        // The short filter is limited to F150W2 and F212N, and the actual value comes from the
        // subclass; DHS exposures, for example, pass F150W2.
        shortFilter.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamFilter.F150W2, NirCamInstrument.NirCamFilter.F212N));
        shortFilter.setEditable(false);
        shortFilter.setRequired(false);
        shortFilter.setValue(shortWavelengthFilter);

        shortPupil.setLegalValues(ImmutableList.of(
                NirCamInstrument.NirCamPupil.CLEAR,
                NirCamInstrument.NirCamPupil.GDHS0,
                NirCamInstrument.NirCamPupil.GDHS60,
                NirCamInstrument.NirCamPupil.WLP8,
                NirCamInstrument.NirCamPupil.WLM8
        ));
        shortPupil.setEditable(false);
        shortPupil.setRequired(false);
        shortPupil.setValue(shortWavelengthPupilWheelPosition);

        // The long-wavelength channel has one legal filter and one legal pupil, so both are set
        // outright here rather than by the caller.
        longFilter.setLegalValues(ImmutableList.of(NirCamFilter.F444W));
        longFilter.setEditable(false);
        longFilter.setRequired(false);
        longFilter.setValue(NirCamFilter.F444W);

        longPupil.setLegalValues(ImmutableList.of(NirCamPupil.F405N));
        longPupil.setEditable(false);
        longPupil.setRequired(false);
        longPupil.setValue(NirCamPupil.F405N);

        // No readout value is set here; InFocus exposures replace this list with SubFull1 patterns
        // after this constructor returns.
        readoutPatternField.setLegalValues(ImmutableList.of(Full4.RAPID, Full4.BRIGHT1));
        readoutPatternField.setEditable(false);
        readoutPatternField.setRequired(false);

        // Groups, integrations and ETC ID start locked and optional; the set*Editable and
        // set*Required methods below are the only shown way to change that.
        numberOfGroupsField.setEditable(false);
        numberOfGroupsField.setRequired(false);

        numberOfIntegrationsField.setEditable(false);
        numberOfIntegrationsField.setRequired(false);

        etcId.setEditable(false);

        // Caps groups and integrations at 10 each.
        numberOfGroupsField.setMax(10);
        numberOfIntegrationsField.setMax(10);

        fDither = dither;

        // The order of this array is the order handed to setProperties; the total integration and
        // total exposure time fields are listed but keep their inherited settings.
        setProperties(new TinaField[]{shortPupil, shortFilter, longPupil, longFilter, readoutPatternField, (TinaField) numberOfGroupsField, (TinaField) numberOfIntegrationsField, (TinaField) totalIntegrationsField, (TinaField) totalExposureTimeField, (TinaField) etcId});
        Cosi.completeInitialization(this, WfscCoarsePhasingExposureSpecification.class);
    }

    /**
     * Called by the template on the exposures it passes to setExposureFieldsEditableAndRequired,
     * undoing the locked default set in the constructor.
     */
    void setReadoutPatternEditable() {
        this.readoutPatternField.setEditable(true);
    }

    void setReadoutPatternRequired() {
        this.readoutPatternField.setRequired(true);
    }

    void setNumGroupsEditable() {
        this.numberOfGroupsField.setEditable(true);
    }

    void setNumGroupsRequired() {
        this.numberOfGroupsField.setRequired(true);
    }

    void setNumIntsEditable() {
        this.numberOfIntegrationsField.setEditable(true);
    }

    void setNumIntsRequired() {
        this.numberOfIntegrationsField.setRequired(true);
    }

    void setEtcIdEditable() {
        this.etcId.setEditable(true);
    }

    @Override
    public WfscCoarsePhasingTemplate getTemplate() {
        return fTemplate;
    }

    public abstract String getSubarrayAsString();

    @Override
    public WfscPhasingDither getDither() {
        return fDither;
    }

    @Override
    public int getExposureCleanupTime() {
        // Sum of the post-exposure correction time, two event message times and the data
        // acquisition completion time.
        return POST_EXPOSURE_CORRECTION_TIME + (EVENT_MESSAGE_TIME * 2) + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }

    @Override
    public int getInitialMechMoveTime() {
        // Uses the template's module, which every exposure of the template shares.
        return getInitialMechMoveTime(getTemplate().getModule());
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification exposure) {
        // Casts the other exposure, so passing a non-NIRCam exposure throws ClassCastException.
        return getMechMoveTime(getTemplate().getModule(), (NirCamExposureSpecification) exposure);
    }

    /**
     * Left empty so that this hook does not recompute the legal readout lists set in the
     * constructors.
     */
    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        // no op
    }
}
