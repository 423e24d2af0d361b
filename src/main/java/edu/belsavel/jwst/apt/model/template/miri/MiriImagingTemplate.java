/*
 * Models a MIRI imaging template. It holds a container of imaging dithers, a container of imaging
 * exposure specifications (filters), a detector fixed to the imager and a constrained subarray
 * selection. The constructor wires these up, registers a minimum-exposure diagnostic and then
 * hands the object to Cosi. From then on the @CosiConstraint methods keep its state consistent:
 * they widen the legal subarrays by access permission, switch the dither container for parallels,
 * raise no-dither and time-series diagnostics, set mosaic default overlaps by subarray and fill
 * unset 4-point dither optimization from the target. The chosen subarray also picks the SIAF
 * aperture used for this template.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class MiriImagingTemplate extends MiriTemplate implements DirectImagingDitheringOption, MaxVisitDurationOverride {

    /**
     * Key under which cosiDiagForNoDithers posts its error on the dither container.
     */
    public static final String NO_DITHER_DIAG = "NeedDitherSpecified";

    /**
     * The imager is the only legal detector; the constructor both sets it and restricts the
     * detector field to it.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER};
    /**
     * Base subarray list. cosiSetLegalSubarrays rebuilds the legal values from this array on every
     * run and appends the slitless prism and SUBSLIT entries only when the LAP manager grants
     * access.
     */
    private static final MiriInstrument.MiriSubarray[] LEGAL_SUBARRAY = new MiriInstrument.MiriSubarray[]{MiriInstrument.MiriSubarray.FULL,
            MiriInstrument.MiriSubarray.BRIGHTSKY, MiriInstrument.MiriSubarray.SUB256,
            MiriInstrument.MiriSubarray.SUB128, MiriInstrument.MiriSubarray.SUB64,
            MiriInstrument.MiriSubarray.SUB128_IP, MiriInstrument.MiriSubarray.SUB64_IP};

    static {
        // Runs once when the class loads, so every instance is edited through the same form
        // builder.
        FormFactory.registerFormBuilder(MiriImagingTemplate.class, new MiriImagingTemplateFormBuilder());
    }

    /**
     * Factory used by the dither container; each call yields a new, unconfigured
     * MiriImagingDither.
     */
    private final CreationAction<MiriImagingDither> fDitherFactory = new CreationAction<MiriImagingDither>(MiriImagingDither.class, "New Imaging Dither", (Icon) null, "Make Miri Imaging Dither") {
        @Override
        public MiriImagingDither makeInstance() {
            return new MiriImagingDither();
        }
    };

    /**
     * Each new exposure is given this template as its owner.
     */
    private final CreationAction<MiriImagingExposureSpecification> fExposureFactory = new CreationAction<MiriImagingExposureSpecification>(MiriImagingExposureSpecification.class, "New Imaging Filter", null, "Make Miri Imaging Exposure") {
        @Override
        public MiriImagingExposureSpecification makeInstance() {
            return new MiriImagingExposureSpecification(MiriImagingTemplate.this);
        }
    };

    /**
     * The dither container is the one that ditherNotRequiredOnParallels switches active or
     * inactive, and that isDitherActive reports on.
     */
    private final IncludedElementContainer fDitherContainer = new IncludedElementContainer("Dithers", fDitherFactory);
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fExposureFactory);

    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Assigned in the constructor. It appears in the property list only while
     * directImageDitherProperty finds a NIRISS WFSS parallel on a coordinated prime.
     */
    private final CosiConstrainedSelection<DirectImagingDitheringOption.DirectImageExposureDithering> fDitherDirectImage;

    /**
     * Order matters here: both containers and all fields are created and given their legal values
     * before Cosi.completeInitialization runs as the last step.
     */
    public MiriImagingTemplate(String name) {
        super(name);

        subarray.setHelpInfo(JwstHelpInfo.MIRI_SUBARRAY);
        fDitherDirectImage = createDirectImageDitheringField();

        add(fDitherContainer, true);
        add(fImagingExposureContainer, true);

        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));
        // Replaces the property list with the subarray field alone; directImageDitherProperty
        // later appends or strips the direct-image dithering field.
        setProperties(subarray);

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, MiriImagingTemplate.class);
    }

    public boolean isDitherActive() {
        return fDitherContainer.isActive();
    }

    @Override
    public MiriInstrument.MiriDetector getDetector() {
        return (MiriInstrument.MiriDetector) detector.get();
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return (MiriInstrument.MiriSubarray) subarray.get();
    }

    @Override
    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(MiriInstrument.MiriSubarray subarray) {
        this.subarray.set(subarray);
    }

    public IncludedElementContainer getDitherContainer() {
        return fDitherContainer;
    }

    @Override
    public List<MiriImagingDither> getDithers() {
        // Unlike getExposures, this call passes TinaDocumentElement.ALL to the container lookup.
        return fDitherContainer.getChildren(MiriImagingDither.class, TinaDocumentElement.ALL);
    }

    public void addDither(MiriImagingDither dither) {
        fDitherContainer.add(dither, true);
    }

    @Override
    public boolean hasDithering() {
        // Always throws. Callers must ask per exposure, because dithering is specified on each
        // exposure rather than on the template.
        throw new UnsupportedOperationException("Dithering is done on a per exposure " +
                "basis for this template.  Asking this question for this Template does not make sense and is probably being used incorrectly.");
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<MiriImagingExposureSpecification> getExposures() {
        return fImagingExposureContainer.getChildren(MiriImagingExposureSpecification.class);
    }

    public void addExposure(MiriImagingExposureSpecification specification) {
        fImagingExposureContainer.add(specification, true);
    }

    @Override
    public double getMaxVisitDurationInSeconds() {
        // Time-series observations use the TSO visit limit; all others use the standard maximum
        // visit time. Both values come from the current PRD.
        return isTimeSeriesObservation() ? PrdManager.getInstance().getCurrentTsoMaxVisitDuration() : PrdManager.getInstance().getCurrentMaxVisitTime();
    }

    @Override
    public String getReasonForMaxDuration() {
        return "which is the limit for sustaining a single pointing";
    }

    @Override
    public Severity getSeverityForMaxDuration() {
        return Severity.WARNING;
    }

    @Override
    public CosiConstrainedSelection<DirectImagingDitheringOption.DirectImageExposureDithering> getDirectImageDitheringField() {
        return fDitherDirectImage;
    }

    @Override
    public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates() {
        JwstObservation observation = getObservation();
        // Yields the observation's parallel templates only when this template is the prime of a
        // coordinated parallel; otherwise it returns an empty immutable list.
        if (observation != null && isCoordinatedParallelAndPrime()) {
            return observation.getOnlyParallelTemplates();
        }
        return ImmutableList.of();
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // A null subarray, and any subarray not listed below, falls back to the default aperture.
        if (subarray.get() == null) {
            return ImmutableList.of(getDefaultAperture());
        } else {
            switch ((MiriInstrument.MiriSubarray) subarray.get()) {
                // Each case looks up the SIAF entry named MIRIM_ plus the subarray name, except
                // FULL, which maps to MIRIM_ILLUM. For example, SUB128 gives MIRIM_SUB128.
                case FULL:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));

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

                case SLITLESSPRISM:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));

                case SLITLESSPRISM_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));

                case SLITLESSPRISM_IPS:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));

                case SUBSLIT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));

                default:
                    return ImmutableList.of(getDefaultAperture());
            }
        }
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    /**
     * Returns true if this template appears to have a mixture of fast and slow readout patterns.
     */
    @Override
    public boolean hasMixedReadoutPatterns() {
        // Collects the distinct readout patterns over all exposures.
        Set<MiriInstrument.MiriReadoutPattern> patternsUsed = getExposures().stream()
                .map(MiriExposureSpecification::getReadoutPattern)
                .collect(Collectors.toSet());
        // True only when SLOW is present alongside at least one other pattern. For example, {SLOW,
        // FAST} gives true, {SLOW} gives false and {FAST, FASTR1} gives false.
        return patternsUsed.contains(MiriInstrument.MiriReadoutPattern.SLOW) && patternsUsed.size() > 1;
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // Returns a fresh exposure owned by this template; it is not added to the exposure
        // container here.
        return new MiriImagingExposureSpecification(this);
    }

    protected void addDiagnosticConstraints() {
        //Add Diagnostic Constraint(s) for exposure specifications, which a template must have at least one of.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                List<MiriImagingExposureSpecification> exposures = MiriImagingTemplate.this.getExposures();
                if (exposures != null) {
                    return exposures.size() < 1;
                }
                return false;
            }
        });
    }

    public boolean isMiriSubarray() {
        // Looks at the template of the parent observation, not at this object's fields. It is true
        // only if that template is a MiriImagingTemplate on SUB64, SUB128, SUB64_IP or SUB128_IP.
        // With no parent, or a subarray such as SUB256 or FULL, it is false.
        return Optional.ofNullable(getParent())
            .map(JwstObservation::getTemplate)
            .filter(MiriImagingTemplate.class::isInstance)
            .map(JwstTemplate::getSubarray)
            .map(subarray -> subarray.equals(MiriInstrument.MiriSubarray.SUB64)
                    || subarray.equals(MiriInstrument.MiriSubarray.SUB128)
                    || subarray.equals(MiriInstrument.MiriSubarray.SUB64_IP)
                    || subarray.equals(MiriInstrument.MiriSubarray.SUB128_IP))
            .orElse(false);

    }

    /**
     * Warns on the row and the column overlap fields separately, only for the small subarrays and
     * only when the overlap is below the mosaic default. For example, on SUB64 with a default of
     * 20 and a row overlap of 15, only the row field gets the warning.
     */
    @CosiConstraint
    private void warningMiriDefaultOverlap() {
        if ((getObservation() != null) && (getObservation().getMosaic() != null)) {
            JwstMosaic mosaic = getObservation().getMosaic();

            boolean colOverlapBelowDefault = isMiriSubarray() && mosaic.getColOverlap() < mosaic.getDefaultColOverlap();
            boolean rowOverlapBelowDefault = isMiriSubarray() && mosaic.getRowOverlap() < mosaic.getDefaultRowOverlap();


            // The boolean computed for each axis decides whether the warning applies to that
            // field.
            DiagnosticManager.ensureDiagnostic(
                    mosaic.getfRowOverlapPct(),
                    JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT, this, Severity.WARNING,
                    rowOverlapBelowDefault);

            DiagnosticManager.ensureDiagnostic(
                    mosaic.getfColOverlapPct(),
                    JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT, this, Severity.WARNING,
                    colOverlapBelowDefault);

        }
    }

    /**
     * Sets the defaults that warningMiriDefaultOverlap compares against: 20.0 for the small
     * subarrays and 10.0 otherwise. The change only happens when an observation with a mosaic
     * exists.
     */
    @CosiConstraint
    private final void setMiriDefaultOverlap() {
        if ((getObservation() != null) && (getObservation().getMosaic() != null)) {
            JwstMosaic mosaic = getObservation().getMosaic();

            if (isMiriSubarray()) {
                mosaic.setDefaultRowOverlap(20.0);
                mosaic.setDefaultColOverlap(20.0);
            } else {
                mosaic.setDefaultRowOverlap(10.0);
                mosaic.setDefaultColOverlap(10.0);
            }
        }
    }

    @CosiConstraint
    public void cosiSetLegalSubarrays() {
        // A new list is built on each run, so access that is later withdrawn removes the extra
        // subarrays again.
        List<MiriInstrument.MiriSubarray> list = new ArrayList<>();
        list.addAll(Arrays.asList(LEGAL_SUBARRAY));

        if (getLapManager() == null) {
            subarray.setLegalValues(list);
        } else {
            // A single permission check on SLITLESSPRISM for the Subarray field unlocks all four
            // slit-related entries together.
            if (getLapManager().isAccessAllowed(this.getClass(), "Subarray", MiriInstrument.MiriSubarray.SLITLESSPRISM.toString())) {
                list.add(MiriInstrument.MiriSubarray.SLITLESSPRISM);
                list.add(MiriInstrument.MiriSubarray.SUBSLIT);
                list.add(MiriInstrument.MiriSubarray.SLITLESSPRISM_IP);
                list.add(MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS);
            }
            subarray.setLegalValues(list);
        }
    }

    /**
     * Runs at priority 20. Its error text is shown on the dither container whenever
     * noDitherDiagNeeded holds.
     */
    @CosiConstraint(priority = 20)
    private void cosiDiagForNoDithers() {
        DiagnosticManager.ensureDiagnostic(
                fDitherContainer,
                NO_DITHER_DIAG, "",
                Severity.ERROR,
                "At least one dither is required.",
                "Miri observations require dithers.",
                noDitherDiagNeeded());
    }


    private boolean noDitherDiagNeeded() {
        // Every condition must hold. A missing document, or a document that is pure parallel,
        // makes the result false before the observation is consulted. Likewise, if there is no LAP
        // manager, no error is raised.
        return getDithers().isEmpty() &&
                getSubarray() != MiriInstrument.MiriSubarray.SUB64 &&
                getTinaDocument() != null && !getTinaDocument().isPureParallel() &&
                !getObservation().isTimeSeriesObservation() &&
                getLapManager() != null &&
                !getLapManager().isAccessAllowed(MiriImagingTemplate.class, "Dither", MiriImagingDither.NO_DITHER.toString());
    }

    @CosiConstraint
    private void ditherNotRequiredOnParallels() {
        // With no observation, the container's active state is left as it was.
        if (getObservation() == null) {
            return;
        }

        getObservation().getParallelTemplateChooser();
        // Dithers are turned off for science pure parallels and for the non-prime side of a
        // coordinated parallel; in every other case the container is active.
        if (getObservation().isSciencePureParallel() || isCoordinatedParallelAndNonPrime()) {
            fDitherContainer.setActive(false);
        } else {
            fDitherContainer.setActive(true);
        }
    }

    @CosiConstraint
    private void directImageDitherProperty() {
        // Membership is checked by identity so the field is never added twice or removed when it
        // is absent.
        boolean anyMatch = Arrays.stream(getProperties()).anyMatch(field -> field == fDitherDirectImage);

        if (isCoordinatedParallelAndPrime() &&
            getParallelTemplates().stream().anyMatch(template -> template instanceof NirissWfssTemplate)) {
            if (!anyMatch) {
                addProperty(fDitherDirectImage);
            }
        } else {
            if (anyMatch) {
                setProperties(Arrays.stream(getProperties())
                    .filter(field -> field != fDitherDirectImage)
                    .toArray(TinaField[]::new));
            }
        }
    }

    /**
     * Runs at priority 40. It only fills 4-point dithers whose optimizedFor is still null, so
     * choices already made are kept.
     */
    @CosiConstraint(priority = 40)
    protected void setOptimizedForDefault() {
        Optional.ofNullable(getParent())
                .map(JwstObservation::getTarget)
                .ifPresent(target -> {
                    List<MiriImagingDither> dithers = getDithers();

                    // Unset 4-point dithers default to the target's extended or point source setting
                    if (target != null &&
                            getSubarray() != null &&
                            !MiriInstrument.MiriSubarray.SUB64.equals(getSubarray()) &&
                            !MiriInstrument.MiriSubarray.SUB64_IP.equals(getSubarray()) &&
                            !getSubarray().isSlitlessPrism()) {
                        dithers.stream().forEach(dither -> {
                            if (MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT.equals(dither.getDitherType()) && (dither.getOptimizedFor() == null)) {
                                // A target whose extended value is exactly "YES" gives
                                // EXTENDED_SOURCE; any other value, including null, gives
                                // POINT_SOURCE.
                                dither.setOptimizedFor(("YES".equals(target.getExtended())) ?
                                        MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE :
                                        MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
                            }
                        });
                    }
                });

    }

    @CosiConstraint(priority = 20)
    private void ensureTimeSeriesNoDither() {
        // Reuses the MRS template's shared time-series rule, passing it this template's dither
        // container, observation and dithers.
        MiriMrsTemplate.ensureTimeSeriesNoDitherDiagnostic(fDitherContainer, getObservation(), getDithers());
    }

}
