/*
 * Describes one FGS exposure belonging to an FGS template and supplies its readout pattern field
 * and the fixed setup, cleanup and mechanism overheads used in exposure timing. The duration
 * constants are read once from the PrdManager singleton when the class loads. The readout field is
 * created before the constructor body runs. The constructor then registers the fields, restricts
 * the pattern to FGS or FGSRAPID and finishes Cosi initialization last. Answers about dithers and
 * data rate depend on the owning template and on inherited parameter checks.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.FgsExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class FgsExposureSpecification<T extends FgsTemplate> extends JwstExposureSpecification {

    /**
     * Declared before the duration constants, because static initializers run in textual order and
     * each constant reads from this manager.
     */
    static final PrdManager sPrd = PrdManager.getInstance();

    static {
        FormFactory.registerFormBuilder(FgsExposureSpecification.class, new JwstExposureSpecificationFormBuilder<>());
    }

    static final int FPE_CONFIG_TIME = sPrd.getFgsFpeConfigDuration();
    static final int DATA_ACQ_CONFIG_TIME = sPrd.getFgsDataAcqConfigDuration();
    static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();
    static final int TRANSITION_CAL_DURATION = sPrd.getFgsTransitionCalDuration();
    static final int TRANSITION_STANDBY_DURATION = sPrd.getFgsTransitionStandbyDuration();
    static final int POST_EXPOSURE_TELEMETRY_TIME = sPrd.getFgsPostExposureTlmDuration();
    static final int FGS_HGA_TLM_DURATION = sPrd.getFgsFgsHgaTlmDuration();

    // The exposure  has a parameter set which can be overridden
    protected final CosiConstrainedSelection<FgsReadoutPattern> readoutPatternField = FgsTemplateFieldFactory.makeReadoutPatternField(this);

    // The template defines the parameter set to be overridden
    protected final T fTemplate;

    public FgsExposureSpecification(T template) {
        super();
        setProperties(readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalDithersField,
                      totalIntegrationsField, totalExposureTimeField, etcId);
        fTemplate = template;

        // Narrows the selection to the two FGS readout patterns. completeInitialization stays the
        // final step, after every field is configured.
        readoutPatternField.setLegalValues(ImmutableList.of(FgsReadoutPattern.FGS, FgsReadoutPattern.FGSRAPID));
        Cosi.completeInitialization(this, FgsExposureSpecification.class);
    }

    @Override
    public T getTemplate() {
        return fTemplate;
    }

    @Override
    public JwstFilter getPrimaryFilter() {
        // No primary filter is reported here. Both filter getters return null, so callers must
        // handle null.
        return null;
    }

    @Override
    public String getPrimaryFilterAsString() {
        return null;
    }

    @Override
    public FgsReadoutPattern getReadoutPattern() {
        return (FgsReadoutPattern) readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setReadoutPattern(FgsReadoutPattern pattern) {
        readoutPatternField.set(pattern);
    }

    public void setReadoutPatternFromString(String pattern) {
        readoutPatternField.setValueFromString(pattern);
    }

    @Override
    public DitherSpecification getDither() {
        // Returns null, meaning no dither, when the exposure has no template or the template
        // reports no dithering. Callers must check for null.
        final FgsTemplate template = getTemplate();
        if (template != null && template.hasDithering()) {
            return template.getDither();
        } else {
            return null;
        }
    }

    @Override
    public int getFirstExposureSetupTime() {
        // Adds the calibration transition, the FPE configuration, the inherited data-acquisition
        // configuration time, the HGA telemetry share and two event messages. With values 60, 30,
        // 20, 10 and 5 the result is 60+30+20+10+2*5 = 130.
        return TRANSITION_CAL_DURATION + FPE_CONFIG_TIME + getDataAcqConfigTime() +
                getFgsHgaDuration(FGS_HGA_TLM_DURATION) + 2 * EVENT_MESSAGE_TIME;
    }

    @Override
    public int getExposureCleanupTime() {
        // Cleanup adds post-exposure telemetry, the standby transition and one event message, so
        // values 40, 30 and 5 give 75.
        return POST_EXPOSURE_TELEMETRY_TIME + TRANSITION_STANDBY_DURATION + EVENT_MESSAGE_TIME;
    }

    /**
     * Exposure-specific mechanism move overhead
     */
    @Override
    public int getInitialMechMoveTime() {
        return 0;
    }

    /**
     * Additional mechanism move overhead between exposures
     */
    @Override
    public int getMechMoveTime(JwstExposureSpecification prev) {
        // No extra move is charged between exposures, so prev is not consulted.
        return 0;
    }

    @Override
    public Double getInstrumentExposureSsrDataRate() {
        // When the data-rate parameters are not valid, no FgsExposureSsrDataRate is built and the
        // exposure contributes 0.0.
        if (hasValidDataRateParameters()) {
            return new FgsExposureSsrDataRate(this).getExposureSsrDataRateMbPerSec();
        } else {
            return 0.0;
        }
    }

    /**
     * FGS-specific DataAcqConfig time overhead.
     */
    @Override
    protected int getDataAcqConfigOverheadTime() {
        return DATA_ACQ_CONFIG_TIME;
    }

}
