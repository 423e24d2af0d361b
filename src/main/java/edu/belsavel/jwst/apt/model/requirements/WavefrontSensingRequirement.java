/*
 * Holds the Wavefront Sensing special requirement of an observation as one constrained selection
 * whose legal values depend on the observation's template and instrument. When the field is built,
 * filterLimitationOfWFST supplies its legal values and initialWFSValue supplies its starting
 * value; afterwards the filterWFST constraint reapplies the same rule. Each constructor also
 * registers an error diagnostic for a jitter-only fine-phasing template whose value is anything
 * other than SENSING_ONLY. Both constructors finish with Cosi.completeInitialization, after every
 * property and constraint is in place.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.WavefrontSensingRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Display Name is Wavefront Sensing
 * <p>
 * The possible values are SENSING_CONTROL or SENSING_ONLY.
 * <p>
 * If the template includes Fine Phasing, both values are allowed. Otherwise, for a WFSC observation whose template
 * does not include LOS jitter, the options are limited to SENSING_CONTROL, and in all other cases to SENSING_ONLY.
 * The initial value is SENSING_ONLY unless the observation uses the WFSC instrument, in which case it starts unset.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class WavefrontSensingRequirement extends AbstractJwstSpecialRequirement {

    // Parameter names:
    public static final String WAVEFRONT_SENSING_FIELD = "Wavefront Sensing";
    /**
     * Fixed one-element legal-value lists, returned as they are by filterLimitationOfWFST for the
     * restricted cases.
     */
    private static final List<WavefrontSensingType> ONLY_ON_SENSING = List.of(WavefrontSensingType.SENSING_ONLY);
    private static final List<WavefrontSensingType> ONLY_ON_SENSING_CONTROL = List.of(WavefrontSensingType.SENSING_CONTROL);

    /**
     * The legal and initial values are computed once, while this field initializer runs before
     * either constructor body; the filterWFST constraint keeps the legal values in step later.
     */
    private final CosiConstrainedSelection<WavefrontSensingType> fWavefrontSensing =
        CosiConstrainedSelection.builder(this, WAVEFRONT_SENSING_FIELD, true)
        .setLegalValues(filterLimitationOfWFST())
        .setInitialValue(initialWFSValue())
        .build();

    static {
        // Runs once when the class loads, so every instance shares the same form builder.
        FormFactory.registerFormBuilder(WavefrontSensingRequirement.class, new WavefrontSensingRequirementFormBuilder());
    }

    /**
     * The order matters: help info and properties are set first, the diagnostic is added next, and
     * completeInitialization is called last.
     */
    public WavefrontSensingRequirement() {
        fWavefrontSensing.setHelpInfo(JwstHelpInfo.SR_WAVESENSE);
        setProperties(fWavefrontSensing);
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SENSING_ONLY_FOR_JITTER, this) {
            @Override
            public boolean isDiagNeeded() {
                // Fires only for a fine-phasing template that includes LOS jitter but not fine
                // phasing, when the value is not SENSING_ONLY; for example, jitter on, fine
                // phasing off and SENSING_CONTROL give an error, and so does an unset value,
                // because null is also not SENSING_ONLY.
                return Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                        .filter(t -> t instanceof WfscFinePhasingTemplate).map(t -> (WfscFinePhasingTemplate) t)
                        .filter(WfscFinePhasingTemplate::includesLosJitter)
                        .filter(t -> !t.includesFinePhasing()).isPresent() &&
                    getWavefrontSensing() != WavefrontSensingType.SENSING_ONLY;
            }

            @Override
            public Object[] getDiagStringArgs() {
                // The diagnostic text takes no format arguments.
                return new Object[0];
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
        Cosi.completeInitialization(this, WavefrontSensingRequirement.class);
    }

    /**
     * Same setup as the no-argument constructor, followed by parsing the given text into the
     * selection.
     */
    public WavefrontSensingRequirement(String value) {
        fWavefrontSensing.setHelpInfo(JwstHelpInfo.SR_WAVESENSE);
        setProperties(fWavefrontSensing);
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SENSING_ONLY_FOR_JITTER, this) {
            @Override
            public boolean isDiagNeeded() {
                return Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                        .filter(t -> t instanceof WfscFinePhasingTemplate).map(t -> (WfscFinePhasingTemplate) t)
                        .filter(WfscFinePhasingTemplate::includesLosJitter)
                        .filter(t -> !t.includesFinePhasing()).isPresent() &&
                    getWavefrontSensing() != WavefrontSensingType.SENSING_ONLY;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
        // The value is parsed before completeInitialization, so initialization finishes with the
        // parsed value already in place.
        fWavefrontSensing.setValueFromString(value);
        Cosi.completeInitialization(this, WavefrontSensingRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return WAVEFRONT_SENSING_FIELD;
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fWavefrontSensing);
    }

    /**
     * With no observation, or with an instrument that is not a WfscInstrument, this gives
     * SENSING_ONLY; a WfscInstrument leaves the value null, so the user must choose.
     */
    private WavefrontSensingType initialWFSValue() {
        return Optional.ofNullable(getObservation()).map(JwstObservation::getInstrument)
                .filter(t -> t instanceof WfscInstrument).isPresent() ? null : WavefrontSensingType.SENSING_ONLY;
    }

    /**
     * Fine phasing takes priority. If the template does not include fine phasing, a WFSC
     * observation without LOS jitter allows only SENSING_CONTROL, and every other case, including
     * no observation, allows only SENSING_ONLY. Example: a WfscInstrument with a fine-phasing
     * template that has jitter and no fine phasing gives SENSING_ONLY.
     */
    public List<WavefrontSensingType> filterLimitationOfWFST() {
        boolean isTemplateFinePhasing = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                .filter(t -> t instanceof WfscFinePhasingTemplate).map(t -> (WfscFinePhasingTemplate) t)
                .filter(WfscFinePhasingTemplate::includesFinePhasing).isPresent();
        boolean isTemplateLosJitter = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                .filter(t -> t instanceof WfscFinePhasingTemplate).map(t -> (WfscFinePhasingTemplate) t)
                .filter(WfscFinePhasingTemplate::includesLosJitter).isPresent();
        boolean isObservationWFSC = Optional.ofNullable(getObservation()).map(JwstObservation::getInstrument)
                .filter(t -> t instanceof WfscInstrument).isPresent();
        if (isTemplateFinePhasing){
            // Every WavefrontSensingType constant is allowed, in declaration order.
            return Arrays.asList(WavefrontSensingType.values());
        } else if (isObservationWFSC && !isTemplateLosJitter){
            return ONLY_ON_SENSING_CONTROL;
        }
        return ONLY_ON_SENSING;
    }

    public WavefrontSensingType getWavefrontSensing() {
        return fWavefrontSensing.get();
    }

    public String getWavefrontSensingAsString() {
        return fWavefrontSensing.getValueAsString();
    }

    public void setWavefrontSensing(WavefrontSensingType wavefrontSensing) {
        fWavefrontSensing.set(wavefrontSensing);
    }

    public void setWavefrontSensingFromString(String wavefrontSensing) {
        fWavefrontSensing.setValueFromString(wavefrontSensing);
    }

    /**
     * As a CoSI constraint, this reapplies the legal-value rule so the choices follow changes to
     * the template or instrument.
     */
    @CosiConstraint
    private void filterWFST(){
        fWavefrontSensing.setLegalValues(filterLimitationOfWFST());
    }
}
