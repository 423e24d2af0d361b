/*
 * Models one NIRISS exposure inside a template and derives its timing and data-rate figures. It
 * holds constrained selection fields for filter, grism and readout pattern, and takes its subarray
 * from the owning template. Overhead methods add PRD-supplied durations for wheel moves,
 * configuration and event messages. Superstripe subarrays multiply integrations and resets by the
 * PRD's superstripe count. The constraint framework is wired in the constructor, and
 * `Cosi.completeInitialization` runs only after every field and limit has been set.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.NirissExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissPupilWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirissExposureSpecification<T extends NirissTemplate> extends JwstExposureSpecification {

    static final PrdManager sPrd = PrdManager.getInstance();

    static final int WHEEL_BASE_TIME = sPrd.getNirissWheelMoveBaseDuration();
    static final int WHEEL_POST_MOVE_TIME = sPrd.getNirissWheelPostMoveDuration();
    static final int WHEEL_POSITION_MOVE_TIME = sPrd.getNirissWheelMovePositionDuration();
    /**
     * The product is a double and the cast truncates it, e.g. a post-move time of 3 and a position
     * time of 5 give 3 + 12.5 = 15.5, stored as 15.
     */
    static final int WHEEL_MOVE_TIME = (int)(WHEEL_POST_MOVE_TIME + (2.5 * WHEEL_POSITION_MOVE_TIME));
    static final int FPE_CONFIG_TIME = sPrd.getNirissFpeConfigDuration();
    static final int DATA_ACQ_CONFIG_TIME = sPrd.getNirissDataAcqConfigDuration();
    private static final int FGS_HGA_TLM_DURATION = sPrd.getNirissFgsHgaTlmDuration();

    static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();
    static final int DATA_ACQ_EXP_COMPLETION_TIME = sPrd.getNirissDataAcqExpCompleteDuration();

    /**
     * Built in a field initializer, so it exists before the constructor body runs and can be
     * marked editable and required there.
     */
    protected final CosiConstrainedSelection<NirissInstrument.NirissFilter> filter = NirissTemplateFieldFactory.makeFilterField(this);
    public final CosiConstrainedSelection<NirissInstrument.NirissReadoutPattern> readoutPatternField;
    protected final CosiConstrainedSelection<NirissInstrument.NirissGrism> fGrism;
    protected final T fTemplate;

    /**
     * Sets field defaults and limits, registers the exposed properties, stores the template and
     * adds the one-group diagnostic, all before Cosi initialization is completed for this class
     * level.
     */
    public NirissExposureSpecification(final T template) {
        super();

        filter.setEditable(true);
        filter.setRequired(true);
        readoutPatternField = NirissTemplateFieldFactory.makeReadoutPatternField(this);
        // New exposures start with the NIS readout pattern rather than no pattern.
        readoutPatternField.set(NirissReadoutPattern.NIS);
        fGrism = NirissTemplateFieldFactory.makeGrismField(this);
        // Integrations are limited to the range 1 to 10 here; subclasses may change the maximum.
        numberOfIntegrationsField.setMin(1);
        numberOfIntegrationsField.setMax(10);

        setProperties(
                filter,
                fGrism,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        fTemplate = template;
        addOneGroupsDiagnosticConstraint();

        Cosi.completeInitialization(this, NirissExposureSpecification.class);
    }

    @Override
    public Integer getNumberOfExpandedIntegrations() {
        final NirissSubarray subarray = getSubarray();
        if(numberOfIntegrationsField.get() == null || subarray == null ||  !subarray.isSuperStripe()) {
            return numberOfIntegrationsField.get();
        } else {
            return numberOfIntegrationsField.get() * sPrd.getStripeParams(getOss(),subarray, null, null).Num_Superstripes();
        }
    }

    public NirissPupilWheelElement getPupil() {
        return null;
    }

    @Override
    public NirissSubarray getSubarray() {
        return getTemplate().getSubarray();
    }


    @Override
    public T getTemplate() {
        return fTemplate;
    }

    public NirissGrism getGrism() {
        return fGrism.get();
    }

    public String getGrismAsString() {
        return fGrism.getValueAsString();
    }

    public void setGrism(final NirissGrism newValue) {
        fGrism.set(newValue);
    }

    public void setGrismFromString(final String value) {
        fGrism.setValueFromString(value);
    }

    @Override
    public NirissInstrument.NirissFilter getPrimaryFilter() {
        return filter.get();
    }

    @Override
    public String getPrimaryFilterAsString() {
        return filter.getValueAsString();
    }

    @Override
    public NirissReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setFilter(NirissInstrument.NirissFilter newValue) {
        filter.set(newValue);
    }

    public void setFilterFromString(String newValue) {
        filter.setValueFromString(newValue);
    }

    public void setReadoutPattern(final NirissReadoutPattern pattern){
        readoutPatternField.set(pattern);
    }

    public void setReadoutPatternFromString(String newValue) {
        readoutPatternField.setValueFromString(newValue);
    }

    @Override
    public NirissDitherSpecification getDither() {
        return null;
    }

    /**
     * Returns 0 unless both a subarray and a readout pattern are set, although only the subarray
     * supplies the value.
     */
    public double getResetFrameReadTime() {
        if ((getSubarray() != null) && (getReadoutPattern() != null)) {
            return getSubarray().getResetFrameReadTime(getOss());
        } else {
            return 0.;
        }
    }

    @Override
    public int getReadoutResetsTime() {
        int t = 0;
        if ((getNumberOfIntegrations() != null) && (getReadoutPattern() != null)) {
            final double resetFrameReadTime = getResetFrameReadTime();

            t = (int) Math.round(
                    Math.ceil(
                            0.5 * resetFrameReadTime + getNumberOfResets() * (resetFrameReadTime + getBackgroundResetsTime())));
        }

        return t;
    }

    @Override
    public double getResetsTime() {
        double t = 0.;

        if ((getNumberOfIntegrations() != null) && (getNumberOfIntegrations() != 0) && (getReadoutPattern() != null)) {

            final double resetFrameReadTime = getResetFrameReadTime();
            final int groupsPerIntegration = getTotalIntegrations() / getNumberOfIntegrations();

            t = (resetFrameReadTime + getBackgroundResetsTime()) * getNumberOfResets() * groupsPerIntegration;
        }

        return t;
    }

    @Override
    protected int getNumberOfResets() {
        final NirissSubarray subarray = getSubarray();
        if(subarray == null || !subarray.isSuperStripe()) {
            return super.getNumberOfResets();
        }

        final int numResets1 = getReadoutPattern().getNumResets1();
        final int numResets2 = getReadoutPattern().getNumResets2();
        return numResets1 + ((getNumberOfExpandedIntegrations() - 1) * numResets2);
    }

    @Override
    protected int getDataAcqConfigOverheadTime() {
        return DATA_ACQ_CONFIG_TIME;
    }

    @Override
    public int getFirstExposureSetupTime() {
        return getDataAcqConfigTime() + FPE_CONFIG_TIME + getFgsHgaDuration(FGS_HGA_TLM_DURATION) + 2*EVENT_MESSAGE_TIME;
    }

    @Override
    public int getExposureCleanupTime() {
        return DATA_ACQ_EXP_COMPLETION_TIME + 2*EVENT_MESSAGE_TIME;
    }

    @Override
    public int getInitialMechMoveTime() {
        return 2*(WHEEL_BASE_TIME + WHEEL_MOVE_TIME);
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification prevSpec) {
        int t = 2*WHEEL_BASE_TIME;
        if (prevSpec == null || prevSpec.getPrimaryFilter()!=this.getPrimaryFilter()){
            t = t + WHEEL_MOVE_TIME;
        }
        return t;
    }

    @Override
    public Double getInstrumentExposureSsrDataRate() {
        // Reports 0 rather than null when the data-rate inputs are incomplete.
        if(hasValidDataRateParameters()){
            NirissExposureSsrDataRate nirissDataRate = new NirissExposureSsrDataRate(this);
            return nirissDataRate.getExposureSsrDataRateMbPerSec();
        }
        return 0d;
    }


    @CosiConstraint
    protected void cosiSetMaxGroups() {
        if (getReadoutPattern() == null) {
            numberOfGroupsField.setMax((Integer) null);
        } else {
            numberOfGroupsField.setMax(getReadoutPattern().getMaxGroups());
        }
    }
}
