/*
 * Models a NIRSpec MSA anneal template as four exposure containers: a fixed pre-anneal exposure,
 * two fixed monitoring exposures, a fixed verification exposure, and a user-extendable list of
 * internal lamp exposures. The template owns integer fields for quadrant temperature setpoints,
 * heating and hold durations, visit gap limits, verification and nominal temperatures and the
 * monitoring exposure frequency. Methods marked as CoSI constraints derive exposure state from
 * those fields: the readout pattern is copied from the pre-anneal exposure, and the count and
 * active state of the monitoring exposures follow from the frequency and visit gap. They also set
 * which exposures force a visit break and which are implicit, and flag a nominal temperature that
 * is not below the verification temperature. Visit 3 is handed a fresh internal lamp template
 * instead of this one.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaAnnealTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class NirSpecMsaAnnealTemplate extends NirSpecTemplate {

    public static final String VISIT_GAP = "Visit After By";
    public static final String VISIT_GAP_TO = "Visit After To";

    public static final String Q1_TEMP_SETPOINT = "Q1 Temp Setpoint";
    public static final String Q2_TEMP_SETPOINT = "Q2 Temp Setpoint";
    public static final String Q3_TEMP_SETPOINT = "Q3 Temp Setpoint";
    public static final String Q4_TEMP_SETPOINT = "Q4 Temp Setpoint";

    public static final int TEMP_SETPOINT_DEFAULT = 260;
    public static final int HEATING_DURATION_DEFAULT = 30;
    public static final int HOLD_DURATION_DEFAULT = 15;
    /**
     * Read once from PrdManager when the class loads; used both as the centre of the default visit
     * gap window and as the baseline in the monitoring exposure count.
     */
    public static final int VISIT_GAP_DEFAULT = PrdManager.getInstance().getMsaAnnealVisitSeparation();
    public static final int VERIFICATION_TEMP_DEFAULT = 50;
    public static final int EXPOSURE_FREQ_DEFAULT = 20;

    /**
     * The four fixed exposure specs are built in field initializers, which run after super(name)
     * but before the constructor body, so they already exist when the constructor adds them to
     * containers.
     */
    private final NirSpecMsaAnnealPreAnnealExpSpec fPreAnnealExposure = new NirSpecMsaAnnealPreAnnealExpSpec(this);
    private final NirSpecMsaAnnealMonitoringExpSpec fMonitoringExposure1 = new NirSpecMsaAnnealMonitoringExpSpec(this);
    private final NirSpecMsaAnnealMonitoringExpSpec fMonitoringExposure2 = new NirSpecMsaAnnealMonitoringExpSpec(this);
    private final NirSpecMsaAnnealVerificationExpSpec fVerificationExposure = new NirSpecMsaAnnealVerificationExpSpec(this);
    
    private CosiConstrainedInt q1TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this, Q1_TEMP_SETPOINT);
    private CosiConstrainedInt q2TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this, Q2_TEMP_SETPOINT);
    private CosiConstrainedInt q3TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this, Q3_TEMP_SETPOINT);
    private CosiConstrainedInt q4TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this, Q4_TEMP_SETPOINT);
    private CosiConstrainedInt heatingDuration = NirSpecTemplateFieldFactory.makeHeatingDurationField(this);
    private CosiConstrainedInt holdDuration = NirSpecTemplateFieldFactory.makeHoldDurationField(this);

    private CosiConstrainedInt visitGap = NirSpecTemplateFieldFactory.makeVisitGapField(this, VISIT_GAP);
    private CosiConstrainedInt visitGapTo = NirSpecTemplateFieldFactory.makeVisitGapField(this, VISIT_GAP_TO);

    private CosiConstrainedInt verificationTemp = NirSpecTemplateFieldFactory.makeVerificationTempField(this);
    private CosiConstrainedInt exposureFreq = NirSpecTemplateFieldFactory.makeExposureFrequencyField(this);
    private CosiConstrainedInt nominalTemp = NirSpecTemplateFieldFactory.makeNominalTempField(this);

    /**
     * Builds internal lamp exposures bound to this template; only the internal lamp container is
     * given it, so the other three containers get null as their creation action.
     */
    private final CreationAction<NirSpecMsaAnnealInternalLampExpSpec> fFactory;

    private IncludedElementContainer fPreAnnealExpContainer;
    private IncludedElementContainer fMonitoringExpContainer;
    private IncludedElementContainer fVerificationExpContainer;
    private IncludedElementContainer fInternalLampExpContainer;

    static {
        // Runs once at class load, so the form builder is registered before any instance is shown.
        FormFactory.registerFormBuilder(NirSpecMsaAnnealTemplate.class, new NirSpecMsaAnnealTemplateFormBuilder<>());
    }

    /**
     * Field initializers have already created the fields and fixed exposures; the body registers
     * the fields, sets defaults, fills the containers and finally hands the object to CoSI.
     */
    public NirSpecMsaAnnealTemplate(String name) {
        super(name);
        
        // Set up fields.
        setProperties(new TinaField[] {
                q1TempSetpoint,
                q2TempSetpoint,
                q3TempSetpoint,
                q4TempSetpoint,
                heatingDuration,
                holdDuration,
                visitGap,
                visitGapTo,
                verificationTemp,
                exposureFreq,
                nominalTemp
        });

        // Set field defaults
        q1TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        q2TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        q3TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        q4TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        heatingDuration.set(HEATING_DURATION_DEFAULT);
        holdDuration.set(HOLD_DURATION_DEFAULT);
        // Defaults form a window one unit either side of the PRD separation; with the "after by"
        // value at default minus one, the monitoring count works out to 60 / 20 + 1 = 4 exposures
        // at the default frequency.
        visitGap.set(VISIT_GAP_DEFAULT - 1);
        visitGapTo.set(VISIT_GAP_DEFAULT + 1);
        verificationTemp.set(VERIFICATION_TEMP_DEFAULT);
        // nominalTemp is left without a default, so the nominal temperature check stays silent
        // until it is set.
        exposureFreq.set(EXPOSURE_FREQ_DEFAULT);

        // Set up the exposure containers.
        fFactory = new CreationAction<NirSpecMsaAnnealInternalLampExpSpec>(NirSpecMsaAnnealInternalLampExpSpec.class, "New Internal Lamp Exposure", null, "NirSpecMsaAnnealInternalLampExpSpec") {

            @Override
            public NirSpecMsaAnnealInternalLampExpSpec makeInstance() {
                return new NirSpecMsaAnnealInternalLampExpSpec(NirSpecMsaAnnealTemplate.this);
            }
        };

        fPreAnnealExpContainer = new IncludedElementContainer(null);
        fMonitoringExpContainer = new IncludedElementContainer(null);
        fVerificationExpContainer = new IncludedElementContainer(null);
        fInternalLampExpContainer = new IncludedElementContainer(fFactory);

        // Only the first monitoring exposure gets the REF lamp; the second is marked implicit.
        fMonitoringExposure1.lamp.set(NirSpecInstrument.NirSpecLamp.REF);
        fMonitoringExposure2.setImplicit(true);
        
        // Adding the fixed exposures before adding the containers to the template means the
        // template's children are complete in one pass.
        fPreAnnealExpContainer.add(fPreAnnealExposure, true);
        fMonitoringExpContainer.add(fMonitoringExposure1, true);
        fMonitoringExpContainer.add(fMonitoringExposure2, true);
        fVerificationExpContainer.add(fVerificationExposure, true);

        add(fPreAnnealExpContainer, true);
        add(fMonitoringExpContainer, true);
        add(fVerificationExpContainer, true);
        add(fInternalLampExpContainer, true);

        // Complete initialization.
        Cosi.completeInitialization(this, NirSpecMsaAnnealTemplate.class);
    }

    public IncludedElementContainer getPreAnnealExpContainer() {
        return fPreAnnealExpContainer;
    }

    public IncludedElementContainer getMonitoringExpContainer() {
        return fMonitoringExpContainer;
    }

    public IncludedElementContainer getVerificationExpContainer() {
        return fVerificationExpContainer;
    }

    public IncludedElementContainer getInternalLampExpContainer() {
        return fInternalLampExpContainer;
    }

    public NirSpecMsaAnnealPreAnnealExpSpec getPreAnnealExposure() {
        return fPreAnnealExposure;
    }

    public NirSpecMsaAnnealVerificationExpSpec getVerificationExposure() {
        return fVerificationExposure;
    }

    /**
     * Only elements of the internal lamp exposure class are returned, in container order; the
     * order matters to cosiForceVisitBreaks.
     */
    public List<NirSpecMsaAnnealInternalLampExpSpec> getAdditionalExposures() {
        return getInternalLampExpContainer().getChildren(NirSpecMsaAnnealInternalLampExpSpec.class);
    }

    public Integer getQ1TempSetpoint() {
        return q1TempSetpoint.get();
    }

    public void setQ1TempSetpoint(Integer q1TempSetpoint) {
        this.q1TempSetpoint.set(q1TempSetpoint);
    }

    public Integer getQ2TempSetpoint() {
        return q2TempSetpoint.get();
    }

    public void setQ2TempSetpoint(Integer q2TempSetpoint) {
        this.q2TempSetpoint.set(q2TempSetpoint);
    }

    public Integer getQ3TempSetpoint() {
        return q3TempSetpoint.get();
    }

    public void setQ3TempSetpoint(Integer q3TempSetpoint) {
        this.q3TempSetpoint.set(q3TempSetpoint);
    }

    public Integer getQ4TempSetpoint() {
        return q4TempSetpoint.get();
    }

    public void setQ4TempSetpoint(Integer q4TempSetpoint) {
        this.q4TempSetpoint.set(q4TempSetpoint);
    }

    public Integer getHeatingDuration() {
        return heatingDuration.get();
    }

    public void setHeatingDuration(Integer heatingDuration) {
        this.heatingDuration.set(heatingDuration);
    }

    public Integer getHoldDuration() {
        return holdDuration.get();
    }

    public void setHoldDuration(Integer holdDuration) {
        this.holdDuration.set(holdDuration);
    }

    /**
     * Visit gap, visit gap "to" and exposure frequency are exposed as Optional because the
     * constraints treat an empty value with a fallback; the other getters return the raw Integer,
     * which may be null.
     */
    public Optional<Integer> getVisitGap() {
        return Optional.ofNullable(visitGap.get());
    }

    public void setVisitGap(Integer visitGap) {
        this.visitGap.set(visitGap);
    }

    public Optional<Integer> getVisitGapTo() {
        return Optional.ofNullable(visitGapTo.get());
    }

    public void setVisitGapTo(Integer visitGapTo) {
        this.visitGapTo.set(visitGapTo);
    }

    public Integer getVerificationTemp() {
        return verificationTemp.get();
    }

    public void setVerificationTemp(Integer verificationTemp) {
        this.verificationTemp.set(verificationTemp);
    }

    public Optional<Integer> getExposureFreq() {
        return Optional.ofNullable(exposureFreq.get());
    }

    public void setExposureFreq(Integer exposureFreq) {
        this.exposureFreq.set(exposureFreq);
    }

    public Integer getNominalTemp() {
        return nominalTemp.get();
    }

    public void setNominalTemp(Integer nominalTemp) {
        this.nominalTemp.set(nominalTemp);
    }


    /**
     * These overrides fix the template as unpointed, without mosaics or linked visits, and
     * requiring the no-parallel-attachments special requirement.
     */
    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean shouldLinkVisits() {
        return false;
    }

    @Override
    public List<NirSpecMsaAnnealExpSpec> getExposures() {
        List<NirSpecMsaAnnealExpSpec> list = new ArrayList<>();
        list.addAll(getPreAnnealExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        list.addAll(getMonitoringExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        list.addAll(getVerificationExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        list.addAll(getInternalLampExpContainer().getChildren(NirSpecMsaAnnealInternalLampExpSpec.class));
        return list;
    }

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        List<JwstExposureSpecification> list = new ArrayList<>();
        list.addAll(getPreAnnealExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        list.addAll(getVerificationExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        list.addAll(getInternalLampExpContainer().getChildren(NirSpecMsaAnnealInternalLampExpSpec.class));
        return list;
    }

    public List<NirSpecMsaAnnealMonitoringExpSpec> getMonitoringExposures() {
        return getMonitoringExpContainer().getChildren(NirSpecMsaAnnealMonitoringExpSpec.class);
    }
    
    /**
     * Appends to the internal lamp container; the first exposure in that container is forced to
     * break a visit, so adding to an empty container makes the new one the break point.
     */
    public void addExposure(NirSpecMsaAnnealInternalLampExpSpec exposure) {
        fInternalLampExpContainer.add(exposure, true);
    }

    @Override
    public Optional<String> specialCommanding() {
        return Optional.of("NIRSpec MSA Anneal");
    }

    @Override
    public JwstTemplate<? extends JwstInstrument> getOverrideTemplate(JwstVisit visit) {
        if (visit.getNumber() == 3) {
            return NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP.makeInstance();
        } else {
            return this;
        }
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * Keeps both monitoring exposures and the verification exposure on the pre-anneal readout
     * pattern, which is why the verification readout field is read-only and the monitoring specs
     * are not editable.
     */
    @CosiConstraint
    private void cosiShadowReadoutPattern() {
        fMonitoringExposure1.setReadoutPattern(fPreAnnealExposure.getReadoutPattern());
        fMonitoringExposure2.setReadoutPattern(fPreAnnealExposure.getReadoutPattern());
        fVerificationExposure.setReadoutPattern(fPreAnnealExposure.getReadoutPattern());
    }

    /**
     * Reports an error only when both temperatures are set and nominal is greater than or equal to
     * verification; if either is null no diagnostic is raised.
     */
    @CosiConstraint
    private void cosiCheckNominalTemperature() {
        DiagnosticManager.ensureDiagnostic(nominalTemp, this, this,
                Severity.ERROR,
                "Nominal Temperature must be less than Verification Temperature",
                "Nominal Temperature must be less than Verification Temperature",
                getNominalTemp() != null && getVerificationTemp() != null && getNominalTemp() >= getVerificationTemp());
    }

    @CosiConstraint
    private void cosiNumberOfMonitoringExposures() {
        // A missing frequency becomes 0, which deactivates both monitoring exposures and leaves
        // their exposure counts at whatever they were.
        int exposureFrequency = getExposureFreq().orElse(0);
        fMonitoringExposure1.setActive(exposureFrequency > 0);
        fMonitoringExposure2.setActive(exposureFrequency > 0);

        if (exposureFrequency > 0) {
            // Gap difference in the visit gap field's units times 60, divided by frequency with
            // integer division, floored at 0, plus one. Example: difference 5 and frequency 1
            // gives 300 + 1 = 301, which triggers the warning and is cut to 240; an empty or
            // larger gap gives 1.
            int numExposures = Math.max((VISIT_GAP_DEFAULT - getVisitGap().orElse(VISIT_GAP_DEFAULT)) * 60 / exposureFrequency, 0) + 1;
           
            DiagnosticManager.ensureDiagnostic(exposureFreq, this, this,
                    Severity.WARNING,
                    "Number of Exposures limited to 240 for monitoring exposures due to APT performance limitations",
                    "Number of Exposures limited to 240 for monitoring exposures due to APT performance limitations. You can reduce the " +
                    "number of monitoring exposures by increasing either the visit AFTER BY or the exposure frequency.",
                    numExposures > 240);

            // Both monitoring exposures always get the same clamped count.
            int min = Math.min(numExposures, 240);
            fMonitoringExposure1.setNumberOfExposures(min);
            fMonitoringExposure2.setNumberOfExposures(min);
        }
    }

    /**
     * The first monitoring exposure always starts a new visit; verification starts one only when
     * monitoring is off, so one of the two always opens the post-anneal visit.
     */
    @CosiConstraint
    private void cosiForceVisitBreaks() {
        fMonitoringExposure1.setForceBreakingExposure(true);

        // If monitoring exposures are disabled turn on the force visit break checkbox for the verification exposure.
        fVerificationExposure.setForceBreakingExposure(!fMonitoringExposure1.isActive());

        // Force break the first internal lamp exposure after the verification exposure as well
        boolean first = true;
        // Only the first internal lamp exposure is marked as a break; every later one is cleared
        // each time, so reordering or deleting moves the break correctly. An empty list changes
        // nothing.
        for (NirSpecMsaAnnealExpSpec exposure : getAdditionalExposures()) {
            exposure.setForceBreakingExposure(first);
            first = false;
        }

    }

    @CosiConstraint
    private void cosiImplicitExposures() {
        // The verification exposure becomes implicit whenever monitoring runs, matching the second
        // monitoring exposure, which the constructor made implicit.
        fVerificationExposure.setImplicit(fMonitoringExposure1.isActive());
    }

    /**
     * Shared base for all anneal exposures: it adds the numExps field to the inherited properties
     * and backs the force-break and implicit flags with CoSI booleans so constraints can set them.
     */
    public static class NirSpecMsaAnnealExpSpec extends AbstractNirSpecInternalLampExpSpec<NirSpecMsaAnnealTemplate> {

        /**
         * Both flags start false; the template's constraints set them, and no other code shown
         * does.
         */
        private final CosiBoolean newVisit = new CosiBoolean(false);
        private final CosiBoolean implicit = new CosiBoolean(false);

        public NirSpecMsaAnnealExpSpec(NirSpecMsaAnnealTemplate template) {
            super(template);
            setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[] { numExps }));
            Cosi.completeInitialization(this, NirSpecMsaAnnealExpSpec.class);
        }
        
        @Override
        public boolean isForceBreakingExposure() {
            return newVisit.get();
        }

        public void setForceBreakingExposure(boolean forceBreakingExposure) {
            newVisit.set(forceBreakingExposure);
        }
        
        @Override
        public boolean isImplicit() {
            return implicit.get();
        }

        public void setImplicit(boolean implicit) {
            this.implicit.set(implicit);
        }

        /**
         * Returns the first-exposure setup time, so no anneal exposure gets a shorter setup than
         * the first.
         */
        @Override
        protected int getReducedExposureSetupTime() {
            return getFirstExposureSetupTime();
        }
    }

    /**
     * Pre-anneal exposure: readout is limited to two rapid patterns and groups, integrations and
     * exposure count are fixed at 10, 1 and read-only. Its readout choice drives the other fixed
     * exposures.
     */
    public static class NirSpecMsaAnnealPreAnnealExpSpec extends NirSpecMsaAnnealExpSpec {

        public NirSpecMsaAnnealPreAnnealExpSpec(NirSpecMsaAnnealTemplate template) {
            super(template);
            readoutPatternField.setLegalValues(Arrays.asList(NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID, NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2RAPID));
            grating.set(NirSpecInstrument.NirSpecGrating.G140H);
            numExps.setEditable(false);
            numberOfGroupsField.set(10);
            numberOfGroupsField.setEditable(false);
            numberOfIntegrationsField.set(1);
            numberOfIntegrationsField.setEditable(false);
            opmode.setRequired(false);
            // The subarray is copied from the template once, at construction; later changes to the
            // template subarray are not followed here.
            fSubarray.set(getTemplate().getSubarray());
            fSubarray.setRequired(false);
            lamp.setRequired(false);
            Cosi.completeInitialization(this, NirSpecMsaAnnealPreAnnealExpSpec.class);
        }
    }

    /**
     * Monitoring exposure: the whole spec is read-only, with fixed grating, 10 groups and 1
     * integration; its count, active state and readout pattern are set by the template's
     * constraints.
     */
    public static class NirSpecMsaAnnealMonitoringExpSpec extends NirSpecMsaAnnealExpSpec {

        public NirSpecMsaAnnealMonitoringExpSpec(NirSpecMsaAnnealTemplate template) {
            super(template);
            setEditable(false);
            grating.set(NirSpecInstrument.NirSpecGrating.G140H);
            numberOfGroupsField.set(10);
            numberOfIntegrationsField.set(1);
            fSubarray.set(getTemplate().getSubarray());
            opmode.setRequired(false);
            lamp.setRequired(false);
            Cosi.completeInitialization(this, NirSpecMsaAnnealMonitoringExpSpec.class);
        }
    }

    /**
     * Verification exposure: opmode is fixed to MSASPEC, and the readout field is read-only
     * because the template copies the pre-anneal pattern into it.
     */
    public static class NirSpecMsaAnnealVerificationExpSpec extends NirSpecMsaAnnealExpSpec {

        public NirSpecMsaAnnealVerificationExpSpec(NirSpecMsaAnnealTemplate template) {
            super(template);
            readoutPatternField.setEditable(false);
            fSubarray.set(getTemplate().getSubarray());
            opmode.set(NirSpecInstrument.NirSpecOpMode.MSASPEC);
            opmode.setRequired(false);
            Cosi.completeInitialization(this, NirSpecMsaAnnealVerificationExpSpec.class);
        }
    }

    /**
     * User-added exposure type made by the template's creation action or passed to addExposure; it
     * keeps the base behaviour and adds only its own CoSI initialization.
     */
    public static class NirSpecMsaAnnealInternalLampExpSpec extends NirSpecMsaAnnealExpSpec {

        public NirSpecMsaAnnealInternalLampExpSpec(NirSpecMsaAnnealTemplate template) {
            super(template);
            Cosi.completeInitialization(this, NirSpecMsaAnnealInternalLampExpSpec.class);
        }
    }

}
