/*
 * Sets up a NIRSpec WATA acquisition exposure on top of NirSpecTargetAcqExposure. The constructor
 * limits the subarray and readout choices and clears the filter. It also fixes the MSA
 * configuration to all-closed and rearranges the shown properties, then completes initialization
 * last. The overrides report no dither and one zero offset. They also charge a fixed mechanism
 * time only through the initial move, and drop the FPE configuration time for subarray exposures.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecWataExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;

public class NirSpecWataExposure extends NirSpecTargetAcqExposure {

    /**
     * Runs after the superclass constructor and before the constructor body below. It is named by
     * the acquisition exposure type's subarray field name instead of the default SUBARRAY label.
     */
    public final CosiConstrainedSelection<NirSpecSubarray> fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this, ExposureType.ACQUISITION.getSubarrayFieldName());
    /**
     * Immutable list that becomes the subarray field's only legal values.
     */
    static final List<NirSpecSubarray> LEGAL_SUBARRAYS = ImmutableList.of(NirSpecSubarray.SUB32, NirSpecSubarray.SUB2048, NirSpecSubarray.FULL);

    static {
        // Runs once, when the class is initialized, so the form builder is in place before any
        // form for this type is needed.
        FormFactory.registerFormBuilder(NirSpecWataExposure.class, new NirSpecWataExposureFormBuilder());
    }

    NirSpecWataExposure(NirSpecTargetAcqTemplate template) {
        super(template, true);

        // Narrows the full subarray list the factory set to SUB32, SUB2048 and FULL.
        fSubarray.setRequired(true);
        fSubarray.setLegalValues(LEGAL_SUBARRAYS);

        // Replaces the readout choices with the target-acquisition patterns.
        readoutPatternField.setLegalValues(NirSpecReadoutPattern.TA_READOUT_PATTERNS);

        // NIRSpec WATA doesn't use a filter.
        acqFilter.set(null);

        // Set before the MSA configuration field is removed below, so the exposure keeps an
        // all-closed configuration that the user cannot change.
        setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);

        // Add the Subarray field.
        addPropertiesAfter(null, fSubarray);

        // Remove the MSA config field, because WATA is always ALLCLOSED
        TinaField<?>[] acqMsaConfigFields = {acqMsaConfig};
        // Takes an array, so the single field is wrapped in one first.
        removeProperties(acqMsaConfigFields);

        // Show the target chooser after the ETC id
        addPropertiesAfter(etcId, ((NirSpecTargetAcqTemplate) fTemplate).acqTargetChooser);

        // Called last, after every field and property change above.
        Cosi.completeInitialization(this, NirSpecWataExposure.class);
    }

    @Override
    public NirSpecSubarray getSubarray() {
        return fSubarray.get();
    }

    public String getSubarrayAsString() {
        // Throws NullPointerException if no subarray has been set, because getSubarray() then
        // returns null.
        return getSubarray().getSubarrayName();
    }

    public void setSubarray(NirSpecSubarray subarray) {
        fSubarray.set(subarray);
    }

    public void setSubarrayFromString(String newSubarray) {
        // Check for user friendly subarray string
        newSubarray = sPrd.getNirSpecSubarrayUserFacingName(newSubarray);
        // The string is first mapped through sPrd.getNirSpecSubarrayUserFacingName, and only the
        // mapped text is parsed into the field.
        fSubarray.setValueFromString(newSubarray);
    }

    @Override
    public DitherSpecification getDither() {
        // Returns null, so callers of getDither must handle a missing dither.
        return null;
    }

    @Override
    public boolean isNoFileMsaConfig() {
        return true;
    }

    @Override
    public List<Point2D.Double> getDitherOffsets() {
        // A single offset at (0, 0), because the no-argument Point2D.Double constructor gives the
        // origin.
        return ImmutableList.of(new Point2D.Double());
    }

    @Override
    public int getInitialMechMoveTime() {
        // Resets the template's lamp-off times as a side effect before returning the sum of the
        // three constant times.
        getTemplate().resetLampOffTimes();
        return FILTER_MOVE_TIME + GRATING_TELEMETRY_CHECK_TIME + GRATING_MOVE_TIME;
    }

    // No mechanism move time is charged to the WATA exposure.
    @Override
    public int getMechMoveTime(JwstExposureSpecification previous) {
        return 0;
    }

    @Override
    public int getFirstExposureSetupTime() {
        // Subarray exposures don't include the FPE configuration time
        int firstExposure = super.getFirstExposureSetupTime();
        // SUB32 and SUB2048 lose FPE_CONFIG_TIME and FULL keeps it. A null subarray also differs
        // from FULL, so it is reduced as well.
        if (getSubarray() != NirSpecSubarray.FULL) {
            firstExposure -= FPE_CONFIG_TIME;
        }
        return firstExposure;
    }
}
