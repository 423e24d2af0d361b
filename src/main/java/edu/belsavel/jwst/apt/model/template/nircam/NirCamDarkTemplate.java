/*
 * Models a NIRCam dark template: a science template, coronagraph mask, subarray, module and output
 * count, plus a container of dark exposure specifications created through an inner factory.
 * Constraint methods chain these fields. The science template sets the legal subarrays, or with
 * Coronagraphy the mask fixes the subarray and pins module A. The subarray then sets the legal
 * modules, and the PRD data gives the output count. The template also detects a residual
 * persistence check observation, meaning its observation is the second of an after-observation
 * link whose first observation has a persistence risk. That status changes the parallel special
 * requirement rule, the exclusive access period and the observation label. Apertures are chosen
 * from the module.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamDarkScienceTemplate.Coronagraphy;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A1;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A3;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A4;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B1;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B3;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B4;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BLONG;
import static edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage.ALLOWED;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRCAM_CORON_MASK;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamDarkScienceTemplate;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class NirCamDarkTemplate extends NirCamTemplate {

    static {
        // Runs once when the class loads, so the form builder is registered before any template
        // form is built.
        FormFactory.registerFormBuilder(NirCamDarkTemplate.class, new NirCamDarkTemplateFormBuilder<>());
    }

    /**
     * The thirteen module values allowed for full-frame subarrays outside Grism Time Series.
     */
    private static final NirCamModule[] LEGAL_MODULES = { A, B, edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL, A1, A2, A3, A4, ALONG, B1, B2, B3, B4, BLONG };

    /**
     * Concatenates the Grism Time Series template's imaging array and grism list without removing
     * duplicates. Stream.toList yields an unmodifiable list, which is copied into a new list
     * before use.
     */
    private static final List<NirCamSubarray> LEGAL_GTS_SUBARRAYS = Stream.concat(
                    Arrays.stream(NirCamGrismTimeSeriesTemplate.LEGAL_IMAGING_SUBARRAYS),
                    NirCamGrismTimeSeriesTemplate.LEGAL_GRISM_SUBARRAYS.stream())
            .toList();

    /**
     * Shared PRD singleton, queried for the legal and default detector outputs.
     */
    static final PrdManager PRD = PrdManager.getInstance();

    /**
     * Each exposure the container creates is bound to this template through the outer-instance
     * reference.
     */
    private final CreationAction<NirCamDarkExposureSpecification> fFactory = new CreationAction<NirCamDarkExposureSpecification>(
            NirCamDarkExposureSpecification.class, "New Dark Exposure", null, "") {
        @Override
        public NirCamDarkExposureSpecification makeInstance() {
            return new NirCamDarkExposureSpecification(NirCamDarkTemplate.this);
        }
    };

    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    private final CosiConstrainedSelection<NirCamDarkScienceTemplate> fScienceTemplate = NirCamTemplateFieldFactory
            .makeDarkScienceTemplateField(this);

    private final CosiConstrainedSelection<NirCamCoronMask> fCoronMask = NirCamTemplateFieldFactory.makeOccultingMaskField(this);

    private final CosiConstrainedSelection<Integer> fNoutputs;

    private final CosiConstrainedSelection<NirCamSubarray> fSubarray;

    /**
     * Records whether the residual label was applied, so the label is cleared only once, when the
     * residual status is lost, and a user-set label is otherwise left alone.
     */
    private final CosiBoolean fWasCurrentLabelResidual;

    // Constructor

    public NirCamDarkTemplate(String id) {
        super(id);

        fCoronMask.setHelpInfo(NIRCAM_CORON_MASK);
        fCoronMask.setRequired(false);

        // Outputs start at 1 and read-only until a subarray and science template allow
        // updateNOutputsField to choose.
        fNoutputs = NirCamTemplateFieldFactory.makeNoutputsField(this);
        fNoutputs.set(1);
        fNoutputs.setEditable(false);

        fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

        add(fDarkExposureContainer, true);

        // Subarray and module start empty with no legal choices; the constraints fill them once a
        // science template is picked.
        fSubarray.setValue(null);
        fSubarray.setLegalValues(ImmutableList.of());
        fModule.setValue(null);
        fModule.setLegalValues(ImmutableList.of());
        setProperties(fModule, fSubarray, fScienceTemplate, fCoronMask, fNoutputs);

        fWasCurrentLabelResidual = new CosiBoolean(Boolean.valueOf(false));

        // Diagnostics are registered before completeInitialization so they exist from the start.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirCamDarkTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public boolean isParallelSrExpected() {
        // A residual persistence check returns false here; every other dark returns true.
        return !isPersistenceRiskResidualCheck(); // false if this is a "residual persistence check" observation
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public Usage getSlewOnlyParallelUsage() {
        return ALLOWED;
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    public NirCamCoronMask getCoronMask() {
        return fCoronMask.get();
    }

    public String getCoronMaskAsString() {
        return fCoronMask.getValueAsString();
    }

    public void setCoronMask(NirCamCoronMask coronMaskValue) {
        fCoronMask.set(coronMaskValue);
    }

    public void setCoronMaskFromString(String coronMask) {
        fCoronMask.setValueFromString(coronMask);
    }

    @Override
    CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
        return fSubarray;
    }

    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.get();
    }

    public void setSubarray(NirCamSubarray subarrayValue) {
        fSubarray.setValue(subarrayValue);
    }

    public NirCamDarkScienceTemplate getDarkScienceTemplate() {
        return fScienceTemplate.get();
    }

    public String getDarkScienceTemplateAsString() {
        return fScienceTemplate.getValueAsString();
    }

    public void setDarkScienceTemplate(NirCamInstrument.NirCamDarkScienceTemplate scienceTemplate) {
        fScienceTemplate.set(scienceTemplate);
    }

    public void setDarkScienceTemplateFromString(String scienceTemplate) {
        fScienceTemplate.setValueFromString(scienceTemplate);
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {
        return fNoutputs.get();
    }

    public String getNumOutputsAsString() {
        return fNoutputs.getValueAsString();
    }

    public void setNumOutputs(Integer newVal) {
        fNoutputs.set(newVal);
    }

    public void setNumOutputsFromString(String newVal) {
        fNoutputs.setValueFromString(newVal);
    }

    @Override
    public List<NirCamDarkExposureSpecification> getExposures() {
        return fDarkExposureContainer.getChildren(NirCamDarkExposureSpecification.class);
    }

    public void addExposure(NirCamDarkExposureSpecification newExp) {
        fDarkExposureContainer.add(newExp, true);
    }

    @Override
    public boolean isZeroExclusiveAccessPeriod() {
        // The exclusive access period is zero exactly when this is a residual persistence check.
        return isPersistenceRiskResidualCheck();
    }

    /**
     * Returns true if this template's observation is the second observation of an {@link AfterObservationLinkRequirement}
     * whose first observation has a persistence risk.
     */
    public boolean isPersistenceRiskResidualCheck() {
        JwstObservation obs = getObservation();
        if (obs == null) {
            return (false); // false because there isn't an observation
        }
        // Only links that name this observation as the second one count. For a link A→B where A
        // has a persistence risk, the check returns true on B's template and false on A's.
        for (AfterObservationLinkRequirement link : obs.getAfterLinks()) {
            if (link.getSecondObs() != obs) {
                continue;
            }
            JwstObservation firstObs = link.getFirstObs();
            if ((firstObs != null) && firstObs.getRequirements().hasPersistenceRisk()) {
                return (true);
            }
        }
        return (false);
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // For a Dark template, we need to check both module and subarray.
        if ((getModule() == null) || (fSubarray.get() == null)) {
            return ImmutableList.of(getDefaultAperture());
        }
        // Module A, A1 to A4 and ALONG map to one full aperture, the B family to another, and ALL
        // to the all-detector aperture. Any other value falls back to the default.
        switch (getModule()) {
            case A:
            case A1:
            case A2:
            case A3:
            case A4:
            case ALONG:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
            case B:
            case B1:
            case B2:
            case B3:
            case B4:
            case BLONG:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
            case edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
            default:
                return ImmutableList.of(getDefaultAperture());
        }
    }

    @Override
    public Integer getNumberOfScas() {
        // Coronagraphy always counts 2 SCAs, whatever the inherited count is.
        if (getDarkScienceTemplate() == Coronagraphy) {
            return 2;
        }
        return super.getNumberOfScas();
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        // Coronagraphy adds SUBARRAY_CONFIG_TIME to the base duration instead of using the
        // inherited overhead.
        if (getDarkScienceTemplate() == Coronagraphy) {
            return BASE_SUBARRAY_CONFIG_DUR + SUBARRAY_CONFIG_TIME;
        }
        return super.computeSubarrayConfigOverhead();
    }

    // Constraints

    @CosiConstraint
    private void updateFixedValuesForCoron() {
        // Re-evaluated each time, so the mask becomes optional again when the template leaves
        // Coronagraphy. Subarray and module editability are then restored by
        // updateSubarrayLegalValues and updateModuleLegalValues.
        fCoronMask.setRequired(getDarkScienceTemplate() == Coronagraphy);
        if (getDarkScienceTemplate() != Coronagraphy) {
            return;
        }

        fCoronMask.setRequired(true);
        fSubarray.setEditable(false);
        fModule.setEditable(false);

        NirCamCoronMask scienceCoronMask = getCoronMask();
        // Without a mask, the subarray and module are cleared and their legal lists emptied, so no
        // stale choice survives.
        if (scienceCoronMask == null) {
            fSubarray.setLegalValues(List.of());
            fSubarray.set(null);
            fModule.setLegalValues(List.of());
            fModule.set(null);
            return;
        }
        // The mask's matched subarray becomes the only legal subarray and is selected, and module
        // A is pinned.
        NirCamSubarray legalSubarray = scienceCoronMask.getMatchedSubarray(null, true);
        fSubarray.setLegalValues(List.of(legalSubarray));
        fSubarray.set(legalSubarray);
        NirCamModule legalModule = A;
        fModule.setLegalValues(List.of(legalModule));
        fModule.set(legalModule);
    }

    /**
     * Update the legal values for the subarray field.
     */
    @CosiConstraint
    private void updateSubarrayLegalValues() {
        NirCamDarkScienceTemplate scienceTemplateValue = getDarkScienceTemplate();
        // Coronagraphy is handled by updateFixedValuesForCoron. A null science template leaves the
        // current legal list unchanged.
        if ((scienceTemplateValue == Coronagraphy) || (scienceTemplateValue == null)) {
            return;
        }

        fSubarray.setEditable(true);
        List<NirCamSubarray> legalSubarrays = new ArrayList<>();
        switch (scienceTemplateValue) {
            case Imaging:
                legalSubarrays.addAll(List.of(
                        NirCamInstrument.NirCamSubarray.FULL,
                        NirCamInstrument.NirCamSubarray.FULLMS510,
                        NirCamInstrument.NirCamSubarray.FULLMS120,
                        NirCamInstrument.NirCamSubarray.FULLMS024,
                        NirCamInstrument.NirCamSubarray.FULLMS008,
                        NirCamInstrument.NirCamSubarray.SUB640,
                        NirCamInstrument.NirCamSubarray.SUB320,
                        NirCamInstrument.NirCamSubarray.SUB160));
                break;
            case TimeSeries:
                legalSubarrays.addAll(List.of(
                        NirCamInstrument.NirCamSubarray.SUB400P,
                        NirCamInstrument.NirCamSubarray.SUB160P,
                        NirCamInstrument.NirCamSubarray.SUB64P,
                        NirCamInstrument.NirCamSubarray.SUB64SP32P,
                        NirCamInstrument.NirCamSubarray.SUB64SP08P,
                        NirCamInstrument.NirCamSubarray.SUB64MS02P));
                break;
            case GrismTimeSeries:
                legalSubarrays.addAll(LEGAL_GTS_SUBARRAYS);
                break;
            default:
                break;
        }

        // But SUPERSTRIPE subarrays are only allowed on 12.0 and later
        if (getOss().before("12.0")) {
            legalSubarrays.removeAll(SUPERSTRIPE_SUBARRAYS);
        }

        // A template that matches no case gets an empty legal list.
        fSubarray.setLegalValues(legalSubarrays);
    }

    /**
     *  Update the legal values for the module field.
     *  
     *  SUB640, SUB320, SUB160 and the time series subarrays allow modules A and B. The full frame subarrays allow
     *  all modules, except for Grism Time Series, which is fixed to module A. Any other subarray is fixed to module A.
     */
    @CosiConstraint
    private void updateModuleLegalValues() {
        NirCamDarkScienceTemplate scienceTemplateValue = getDarkScienceTemplate();
        if (scienceTemplateValue == Coronagraphy) {
            return;
        }

        NirCamSubarray subarrayValue = getSubarray();
        getCoronMask();
        // The template is read again here. If the subarray is missing, the module list is emptied,
        // but its editability is left unchanged.
        if ((subarrayValue == null) || (getDarkScienceTemplate() == null)) {
            fModule.setLegalValues(ImmutableList.of());
        } else {

            // If a subarray is selected, the module should be editable
            fModule.setEditable(true);

            switch (subarrayValue) {
                // Smaller imaging subarrays and the listed time-series subarrays allow module A or
                // B, and the module stays editable.
                case SUB640:
                case SUB320:
                case SUB160:
                case SUB400P:
                case SUB160P:
                case SUB64P:
                case SUB64SP32P:
                case SUB64SP08P:
                case SUB64MS02P:
                    fModule.setLegalValues(List.of(A, B));
                    break;

                case FULL:
                case FULLMS510:
                case FULLMS120:
                case FULLMS024:
                case FULLMS008:
                    // Full-frame subarrays in Grism Time Series are locked to module A. Any other
                    // template may use all LEGAL_MODULES.
                    if (scienceTemplateValue == NirCamInstrument.NirCamDarkScienceTemplate.GrismTimeSeries) {
                        fModule.setLegalValues(List.of(A));
                        fModule.set(A);
                        fModule.setEditable(false);
                    } else {
                        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
                    }
                    break;

                default:
                    // Any other subarray only allows module A.
                    fModule.setLegalValues(ImmutableList.of(A));
                    fModule.set(A);
                    fModule.setEditable(false);
                    break;
            }
        }
    }

    /**
     * Updates the legal and current number of outputs from the selected subarray and science template.
     */
    @CosiConstraint
    private void updateNOutputsField() {
        NirCamDarkScienceTemplate scienceTemplateValue = getDarkScienceTemplate();
        NirCamSubarray _subarray = getSubarray();

        // Only do this if a Subarray and Science Template have been selected,
        // so that if either is deleted, we don't muck with nOutputs.
        if ((_subarray != null) && (scienceTemplateValue != null)) {
            Set<Integer> outputs = PRD.getLegalNirCamDetectorOutputs(_subarray, getOss());

            // But FULL uses a fixed number of outputs for Grism Time Series and Imaging
            if (_subarray == NirCamInstrument.NirCamSubarray.FULL) {
                if (scienceTemplateValue == NirCamInstrument.NirCamDarkScienceTemplate.GrismTimeSeries) {
                    outputs = Set.of(1);
                } else if (scienceTemplateValue == NirCamInstrument.NirCamDarkScienceTemplate.Imaging) {
                    outputs = Set.of(4);
                }
            }

            // Update the number of outputs field.
            fNoutputs.setEditable(outputs.size() > 1);
            fNoutputs.setLegalValues(outputs);
            fNoutputs.set(outputs.size() == 1 ? outputs.stream().findFirst().get() : PRD.getDefaultNirCamDetectorOutputs(_subarray, getOss()));
        }
    }

    protected void addDiagnosticConstraints() {
        // Raises the minimum-elements diagnostic, with arguments 1 and "Exposures", whenever the
        // container holds no dark exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[] { 1, "Exposures" };
            }

            @Override
            public boolean isDiagNeeded() {
                return NirCamDarkTemplate.this.getExposures().size() < 1;
            }
        });
    }

    /**
     * If this is a "persistence risk" residual check observation, then set the label to match.
     */
    @CosiConstraint
    private void cosiPersistenceRiskBufferLabel() {
        // A residual check proves the observation is non-null, so getObservation() is safe to use.
        // The label is fixed, and the flag is set so it can be undone later.
        if (isPersistenceRiskResidualCheck()) {
            getObservation().setFixedLabel("Residual Persistence Check");
            fWasCurrentLabelResidual.set(true);
        } else if (fWasCurrentLabelResidual.get()) {
            // The label set above no longer applies, so clear it.
            getObservation().setEditableLabel(null);
            fWasCurrentLabelResidual.set(false);
        }
    }
}
