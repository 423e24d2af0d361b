/*
 * Defines the MIRI dark template: a detector choice among IMAGER, MRS and ALL, a test pattern, an
 * imager subarray, and a container of dark exposure specifications created through a
 * CreationAction. getSubarray reports FULL whenever the detector is MRS, and that value drives
 * aperture selection both here and in the exposures. Overheads depend on the detector: MRS and ALL
 * add two CCC moves unless the observation is expose-only, and only IMAGER and ALL pay the initial
 * mechanism move. A diagnostic constraint flags a template with no exposures. A CoSI constraint
 * makes the subarray field required only for IMAGER and ALL.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.*;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern.NONE;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.view.template.miri.MiriDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class MiriDarkTemplate extends MiriTemplate {

    static {
        // Registers the form builder once, when the class is loaded.
        FormFactory.registerFormBuilder(MiriDarkTemplate.class, new MiriDarkTemplateFormBuilder<MiriDarkTemplate>());
    }

    /**
     * The fully qualified ALL is the same constant as the static import.
     */
    private static final MiriDetector[] LEGAL_DETECTORS = new MiriDetector[]{IMAGER, MRS, edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL};
    private final CosiConstrainedSelection<MiriTestPattern> fTestPattern = MiriTemplateFieldFactory.makeTestPatternField(this);

    /**
     * The subarrays offered for the imager. SUBSLIT is included here and is handled by this
     * template's aperture switch.
     */
    private static final List<MiriSubarray> LEGAL_IMAGER_SUBARRAYS = List.of(FULL, BRIGHTSKY, SUB256, SUB128, SUB64, SUB64_IP, SUB128_IP, SLITLESSPRISM, MASK1065, MASK1140, MASK1550, MASKLYOT, SLITLESSPRISM_IPS, SLITLESSPRISM_IP, SUBSLIT);
    private final CosiConstrainedSelection<MiriSubarray> fSubarray = MiriTemplateFieldFactory.makeImagerSubarrayField(this);

    /* Exposures */
    private final CreationAction<MiriDarkExposureSpecification> fFactory = new CreationAction<MiriDarkExposureSpecification>(MiriDarkExposureSpecification.class, "New Dark Exposure", null, "Make Miri Dark Filter") {
        @Override
        public MiriDarkExposureSpecification makeInstance() {
            return new MiriDarkExposureSpecification(MiriDarkTemplate.this);
        }
    };
    /**
     * The container uses fFactory to create new exposure children.
     */
    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    public MiriDarkTemplate(String aIdentifier) {
        super(aIdentifier);

        add(fDarkExposureContainer, true);

        detector.setLegalValues(Arrays.asList(LEGAL_DETECTORS));
        fSubarray.setLegalValues(LEGAL_IMAGER_SUBARRAYS);
        // New templates start with no test pattern.
        fTestPattern.set(NONE);
        // Replaces the inherited property list with exactly these three fields, in this order.
        setProperties(new TinaField[]{detector, fTestPattern, fSubarray});

        // The diagnostic is registered before CoSI initialization completes.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, MiriDarkTemplate.class);
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public void setDetector(MiriDetector aDetector) {
        detector.set(aDetector);
    }

    public MiriTestPattern getTestPattern() {
        return fTestPattern.get();
    }

    public String getTestPatternAsString() {
        return fTestPattern.getValueAsString();
    }

    public void setTestPattern(MiriTestPattern aTestPatter) {
        fTestPattern.set(aTestPatter);
    }

    @Override
    public MiriSubarray getSubarray() {
        // For MRS the stored subarray is ignored but not cleared. Switching back to IMAGER
        // therefore restores the earlier choice.
        if (getDetector() == MiriDetector.MRS) return FULL;
        return fSubarray.get();
    }

    @Override
    public String getSubarrayAsString() {
        if (getDetector() == MiriDetector.MRS) return FULL.toString();
        return fSubarray.getValueAsString();
    }

    public void setSubarray(MiriSubarray aSubarray) {
        fSubarray.set(aSubarray);
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MiriDarkExposureSpecification> getExposures() {
        // Returns only children that are MiriDarkExposureSpecification instances.
        return fDarkExposureContainer.getChildren(MiriDarkExposureSpecification.class);
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public boolean isParallelSrExpected() {
        return true;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    /**
     * Returns the number of seconds of overhead between the target acquisition
     * exposure and the current template.
     */
    @Override
    public int getVisitPostTargetAcqOverheads() {
        // MRS and ALL dark exposures add two CCC moves unless the observation is expose-only
        int dark_movement = ((getDetector() == MRS) || (getDetector() == edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL)) && (getObservation() != null) && (!getObservation().getRequirements().hasExposeOnly()) ? (2 * CCC_MOVE_TIME) : 0;
        return super.getVisitPostTargetAcqOverheads() + dark_movement;
    }

    /**
     * Returns the number of seconds of overhead that will occur in order
     * to get to the initial pointing specified by this template.
     */
    @Override
    public int getInitialMechMoveOverhead(JwstPointing aPrevious) {
        // Only Imager and ALL darks incur the initial move overhead
        return (getDetector() == IMAGER) || (getDetector() == edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL) ? super.getInitialMechMoveOverhead(aPrevious) : 0;
    }

    @Override
    public boolean canHaveMosaic() {
        // Dark templates have no mosaic specification
        return false;
    }

    public void addExposure(MiriDarkExposureSpecification aExposure) {
        fDarkExposureContainer.add(aExposure, true);
    }
    
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // If there's no subarray or detector, return the default aperture
        if ((getSubarray() == null) || (getDetector() == null)) {
            return ImmutableList.of(getDefaultAperture());
        }
        switch (getSubarray()) {
        case FULL:
            // FULL arrives here for every MRS template because of the getSubarray override. IMAGER
            // and ALL with FULL get MIRIM_ILLUM.
            if (getDetector() == MRS) {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
            } else {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
            }
        case BRIGHTSKY:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
        case SUB256:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
        case SUB128:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
        case SUB64:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
        case SUB128_IP:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
        case SUB64_IP:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
        case MASKLYOT:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
        case MASK1065:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
        case MASK1140:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
        case MASK1550:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
        // Unlike the exposure's drawing lookup, each slitless prism subarray maps to a single
        // aperture here.
        case SLITLESSPRISM:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
        case SLITLESSPRISM_IP:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));
        case SLITLESSPRISM_IPS:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
        case SUBSLIT:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
        // Any subarray not matched above gets the default aperture.
        default:
            return ImmutableList.of(getDefaultAperture());
        }
    }

    /**
     * There needs to be at least one exposure in a dark template.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                    // Fills the minimum-elements message with a required count of 1 and the label
                    // "Exposures".
                    return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                // Example: an empty container gives a size of 0, which is less than 1, so the
                // diagnostic is raised. One exposure clears it.
                Integer exposureCount = getExposures().size();
                return (exposureCount == null || exposureCount.intValue() < 1);
            }
        });
    }

    /**
     * The subarray field is required only for the Imager and ALL detector settings.
     */
    @CosiConstraint
    private void toggleSubbarrayField() {
        // MRS or a null detector leaves the subarray optional, which matches getSubarray returning
        // FULL for MRS regardless of the field.
        if (getDetector() == MiriDetector.IMAGER || getDetector() == MiriDetector.ALL) {
            fSubarray.setRequired(true);
        } else {
            fSubarray.setRequired(false);
        }
    }
}
