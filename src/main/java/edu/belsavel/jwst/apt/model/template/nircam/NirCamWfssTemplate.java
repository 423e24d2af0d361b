/*
 * Models one NIRCam wide-field slitless spectroscopy template, holding its module, subarray, grism
 * choice, target placement, a container of exposure sequences, one main dither, two out-of-field
 * dithers and a set of links to other observations. getExposures walks every sequence once for
 * each selected grism and collects the exposure specifications each sequence reports for that
 * grism. Methods marked as Cosi constraints keep the dependent state consistent: which exposures
 * and dithers are active, which values are legal or required, which properties are shown, and
 * which diagnostics are raised. The inner sequence class keeps six exposure specifications, and
 * its constraints copy the GRISMR ones onto their GRISMC twins so that editing one side sets both.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamWfssDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamWfssOutOfFieldDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory.TargetPlacement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWfssTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom2.Element;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.DIRECT_IMAGE_REQUIRED;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIN_NUM_ELEMENTS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_MODULES_ALL_GAP_WARNING;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_POINTING_OUTSIDE_APERTURE;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_WFSS_PURE_PARALLEL_ASSOCIATIONS_MATCH;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_WFSS_PURE_PARALLEL_MODULE_MISMATCH;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.SINGLE_GRISM_OVERLAP;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.WFSS_GRISM_REQUIRES_LINKED_DI;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism.GRISMC;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism.GRISMR;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory.TargetPlacement.MODULE_GAP;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.WARNING;

/**
 * Form-builder registration happens in the static block, so it is in place before the first
 * instance is built.
 */
public class NirCamWfssTemplate extends NirCamTemplate  {

    /**
     * Label of the boolean field created in the constructor with a default of false.
     */
    public static final String SHOW_PARTIAL_SPECTRA = "Show partial spectra region in Aladin";

    /**
     * Only ALL and A are offered; getAperturesInternal treats any module other than A as the ALL
     * case.
     */
    private static final NirCamModule[] LEGAL_MODULES = new NirCamModule[]{NirCamModule.ALL, NirCamModule.A };

    /**
     * FULL is the only legal subarray, and the constructor also sets it as the value, so the
     * subarray part of allowsTargetPlacement holds unless the value is changed.
     */
    private static final NirCamSubarray[] LEGAL_SUBARRAYS = new NirCamSubarray[]{NirCamSubarray.FULL};

    /**
     * Built by a field initializer, so it exists before the constructor body sets its help text;
     * getSubarrayField returns it to the base class.
     */
    final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Creation action handed to the sequence container so the container can make new, empty
     * exposure sequences.
     */
    private final CreationAction<NirCamWfssExposureSequence> fFactory;

    private final NirCamWfssDither fDither;

    /**
     * Out-of-field dither used for GRISMR out-of-field exposures, and also for any out-of-field
     * exposure whose sequence type is not GRISMC (see getDitherForExp).
     */
    private final NirCamWfssDither fGrismROutOfFieldDither;

    /**
     * Out-of-field dither for GRISMC out-of-field exposures; updateDithers sets its number to 2
     * for GRISMC alone and to 3 for BOTH.
     */
    private final NirCamWfssDither fGrismCOutOfFieldDither;

    protected final CosiConstrainedSelection<NirCamGrism> fGrismSelection;

    public final CosiBooleanField fShowPartialSpectraAladin;

    private final IncludedElementContainer fExposureSequenceContainer;

    /**
     * Target placement field; it is not among the constructor's properties and is added only when
     * cosiSetProperties finds allowsTargetPlacement true.
     */
    private final CosiConstrainedSelection<TargetPlacement> fTargetPlacement;

    /**
     * Links to other observations, active only while requiresAssociations holds (set in
     * configurePureParallel).
     */
    private final ObservationAssociations fAssociations;

    static {
        // Runs once when the class loads, so every instance shares a single form builder.
        FormFactory.registerFormBuilder(NirCamWfssTemplate.class, new NirCamWfssTemplateFormBuilder());
    }

    public NirCamWfssTemplate(String name) {
        super(name);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_SUBARRAY);

        // The anonymous subclass overrides makeInstance; because the sequence is an inner class,
        // the new instance it returns is bound to this template.
        fFactory = new CreationAction<NirCamWfssExposureSequence>(NirCamWfssExposureSequence.class, "New Grism Exposure Sequence",
                                                                  null, "Make Grism Exposure Sequence") {
            @Override
            public NirCamWfssExposureSequence makeInstance() {
                return new NirCamWfssExposureSequence();
            }
        };

        // The grism field is created after fFactory but before setProperties, which must receive
        // it non-null.
        fGrismSelection = NirCamTemplateFieldFactory.makeGrismField(this);
        fGrismSelection.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_GRISM);

        fShowPartialSpectraAladin = new CosiBooleanField(this, SHOW_PARTIAL_SPECTRA, false);
        fExposureSequenceContainer = new IncludedElementContainer(fFactory);

        // Created here but left out of setProperties; cosiSetProperties decides whether it is
        // shown.
        fTargetPlacement = NirCamTemplateFieldFactory.makeTargetPlacementField(this);

        // The first lambda accepts a candidate observation only through isValidGrism. The second
        // reports a problem only when this template needs links (pure parallel with a pure
        // direct-image sequence) and the other observations do not cover both GRISMR and GRISMC.
        fAssociations = new ObservationAssociations(
                this::isValidGrism,
                othersInObservation -> requiresAssociations() && !areAssociationsValid(othersInObservation),
                this,
                JwstDiagnosticText.NIRCAM_WFSS_PURE_PARALLEL_ASSOCIATIONS,
                "GRISM Observations");

        fTargetPlacement.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_TARGET_PLACEMENT);

        // Restricts the inherited module field to the two legal modules before it is listed as a
        // property.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_MODULE);

        setProperties(
                fModule,
                fSubarray,
                fGrismSelection,
                fShowPartialSpectraAladin
        );

        // Legal values are set before the value, so FULL is accepted as a legal choice when it is
        // assigned.
        fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        fSubarray.set(NirCamSubarray.FULL);

        // Children are added in this order: sequence container, main dither, GRISMR out-of-field
        // dither, GRISMC out-of-field dither and then associations. Only the GRISMC dither is
        // added with false and marked embedded.
        add(fExposureSequenceContainer, true);

        fDither = new NirCamWfssDither();
        add(fDither, true);

        // Both out-of-field dithers start with 2; updateDithers later changes the GRISMC one's
        // number according to the grism.
        fGrismROutOfFieldDither = new NirCamWfssOutOfFieldDither(2);
        add(fGrismROutOfFieldDither, true);

        fGrismCOutOfFieldDither = new NirCamWfssOutOfFieldDither(2);
        add(fGrismCOutOfFieldDither, false);
        fGrismCOutOfFieldDither.setEmbedded(true);

        fGrismSelection.setRequired(true);

        // Whether the associations element is added follows the pure-parallel state at
        // construction time; its active state is refreshed later by configurePureParallel.
        add(fAssociations, isPureParallel());

        // Registers the minimum-sequence diagnostic before Cosi.completeInitialization runs last,
        // once every field used by the constraints exists.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirCamWfssTemplate.class);
    }

    @Override
    public List<NirCamWfssExposureSpecification> getExposures() {
        // Collects all GRISMR exposures first and then all GRISMC ones. Example: grism BOTH with
        // two non-parallel sequences that have no direct image gives R1, R2, C1, C2. A null grism
        // gives an empty list.
        ArrayList<NirCamWfssExposureSpecification> exposures = new ArrayList<>();
        List<NirCamWfssExposureSequence> exposureSequences = getExposureSequences();
        if (getGrism() != null) {
            if (getGrism().equals(NirCamGrism.GRISMR)
                    || getGrism().equals(NirCamGrism.BOTH)) {
                exposureSequences.forEach(ps -> exposures.addAll(ps.getExposures(GRISMR)));
            }
            if (getGrism().equals(NirCamGrism.GRISMC)
                    || getGrism().equals(NirCamGrism.BOTH)) {
                exposureSequences.forEach(ps -> exposures.addAll(ps.getExposures(GRISMC)));
            }
        }
        return exposures;
    }

    @Override
    public boolean hasDithering() {
        // Pure parallels and a null dither type count as no dithering. Otherwise a type other than
        // NONE is enough, or more than one subpixel position: NONE with 4 positions gives true,
        // and NONE with 1 or null gives false.
        if (!isPureParallel() && getPrimaryDitherType() != null) {
            if (getPrimaryDitherType() != NirCamImagingDitherType.NONE ||
                    (getSubpixelPositions() != null &&  getSubpixelPositions() > 1)) {
                return true;
            }
        }
        return false;
    }

    public List<NirCamWfssExposureSequence> getExposureSequences() {
        // Reads the sequences from the container each time, so the result reflects later additions
        // or removals.
        return fExposureSequenceContainer.getChildren(NirCamWfssExposureSequence.class, TinaDocumentElement.ALL);
    }

    private boolean isValidGrism(JwstObservation jwstObservation) {
        // True only for an observation whose template is a WFSS template with at least one
        // sequence whose pure mode is not DIRECT. isPureGrism is also true when the pure mode is
        // unset.
        return jwstObservation.getTemplate() instanceof NirCamWfssTemplate
                && ((NirCamWfssTemplate) jwstObservation.getTemplate()).getExposureSequences()
                                                                       .stream()
                                                                       .anyMatch(NirCamWfssExposureSequence::isPureGrism);
    }

    public IncludedElementContainer getExposureSequenceContainer() {
        return fExposureSequenceContainer;
    }

    @Override
    CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
        return fSubarray;
    }

    public void setSubarray(NirCamSubarray subarray) {
        fSubarray.setValue(subarray);
    }

    public NirCamGrism getGrism() {
        return fGrismSelection.get();
    }

    public String getGrismAsString() {
        return fGrismSelection.getValueAsString();
    }

    public void setGrism(NirCamGrism grism) {
        fGrismSelection.setValue(grism);
    }

    public void setGrismFromString(String grismString) {
        fGrismSelection.setValueFromString(grismString);
    }

    @Override
    public NirCamDither getDither() {
        return fDither;
    }

    @Override
    public List<NirCamWfssDither> getDithers() {
        return Arrays.asList(fDither);
    }

    public NirCamImagingDitherType getPrimaryDitherType() {
        return fDither.getPrimaryDitherType();
    }
    public String getPrimaryDitherTypeAsString() {
        return fDither.getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType primaryDitherType) {
        fDither.setPrimaryDitherType(primaryDitherType);
    }
    public void setPrimaryDitherTypeFromString(String primaryDitherType) {
        fDither.setPrimaryDitherTypeFromString(primaryDitherType);
    }

    public String getPrimaryDithersAsString() {
        return fDither.getPrimaryDithersAsString();
    }
    public void setPrimaryDithersFromString(String primaryDithers) {
        fDither.setPrimaryDithersFromString(primaryDithers);
    }

    public Integer getSubpixelPositions() {
        return fDither.getNumSubpixelPositions();
    }
    public String getSubpixelPositionsAsString() {
        return fDither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer numSubpixelPositions) {
        fDither.setSubpixelPositions(numSubpixelPositions);
    }
    public void setSubpixelPositionsFromString(String numSubpixelPositions) {
        fDither.setSubpixelPositionsFromString(numSubpixelPositions);
    }

    public NirCamDither getGrismROutOfFieldDither() {
        return fGrismROutOfFieldDither;
    }

    public NirCamDither getGrismCOutOfFieldDither() {
        return fGrismCOutOfFieldDither;
    }

    public NirCamDither getDitherForExp(NirCamWfssExposureSpecification exposure) {
        // Out-of-field exposures with sequence type GRISMC get the GRISMC dither. Any other
        // out-of-field exposure, including one with a null type, gets the GRISMR dither, and every
        // other exposure gets the main dither.
        if (exposure instanceof NirCamWfssOutOfFieldExposureSpecification) {
            NirCamWfssOutOfFieldExposureSpecification scavExp = (NirCamWfssOutOfFieldExposureSpecification)exposure;
            return (scavExp.getSequenceType() != null && scavExp.getSequenceType().equals(NirCamGrism.GRISMC))
                    ? getGrismCOutOfFieldDither() : getGrismROutOfFieldDither();
        }
        return fDither;
    }

    public boolean getShowPartialSpectraInAladin() {
        // The cast unboxes the field value; the field is created with false.
        return (boolean)fShowPartialSpectraAladin.get();
    }

    @Override
    public boolean shouldSequenceVisits() {
        // Without an observation there is nothing to sequence; otherwise visits are sequenced only
        // when there are at least two.
        JwstObservation o = getObservation();
        if (o != null) {
            return o.getVisits().size() > 1;
        }
        return false;
    }

    public TargetPlacement getTargetPlacement() {
        return fTargetPlacement.get();
    }

    public String getTargetPlacementAsString() {
        return fTargetPlacement.getValueAsString();
    }

    public void setTargetPlacementFromString(String targetPlacement) {
        fTargetPlacement.setValueFromString(targetPlacement);
    }

    public boolean allowsTargetPlacement() {
        // Placement is offered only to a prime, non-parallel template using module ALL and the
        // FULL subarray; module A or any pure or coordinated non-prime case hides it.
        return !isCoordinatedParallelAndNonPrime() && !isPureParallel() && NirCamModule.ALL.equals(getModule()) && NirCamSubarray.FULL
                .equals(getSubarray());
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no module or no grism chosen yet, the default aperture is used.
        if (getModule() == null || getGrism() == null) {
            return ImmutableList.of(getDefaultAperture());
        }

        // Module A maps to its two apertures and every other module maps to the ALL pair. Within
        // each pair, any grism other than GRISMR, BOTH included, picks the GRISMC aperture name:
        // ALL with BOTH resolves to the ALL GRISMC aperture.
        if (getModule().equals(A)) {
            if (getGrism().equals(GRISMR)) {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMR_WFSS"));
            } else {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISMC_WFSS"));
            }
        } else {
            if (getGrism().equals(GRISMR)) {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMR_WFSS"));
            } else {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_GRISMC_WFSS"));
            }
        }
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        // Always allowed as a science pure parallel; configurePureParallel adapts the fields when
        // that mode is used.
        return true;
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposureSequence(NirCamWfssExposureSequence exposureSequence) {
        // Adds through the container so the sequence joins the same child list that
        // getExposureSequences reads.
        getExposureSequenceContainer().add(exposureSequence, true);
    }

    /**
     * Return a new exposure used as the setup exposure.
     * Required by NirCamTemplate.
     */
    @Override
    public NirCamExposureSpecification createSetupExposure() {
        // The specification is bound to this template but is not placed in any sequence.
        NirCamExposureSpecification exSpec = new NirCamWfssExposureSpecification(this);
        return exSpec;
    }

    void addDiagnosticConstraints() {
        // Raises the minimum-count diagnostic on the container while it holds no sequences; the
        // arguments give the count 1 and the element name.
        Propagator.addConstraint(new DiagnosticConstraint(MIN_NUM_ELEMENTS, getExposureSequenceContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposure Sequences"};
            }
            @Override
            public boolean isDiagNeeded() {
                return getExposureSequences().size() < 1;
            }
        });
    }


    //--------------------------------------------------------------------------------------------
    //
    //  COSI
    //
    //  @CosiConstraints are used to adapt field editability/enablement, warn users about the
    //  likely consequences of their actions, and/or propagate changes across related fields.
    //
    //--------------------------------------------------------------------------------------------

    @CosiConstraint(priority = 20)
    private void cosiTargetPlacementWarning() {
        // Uses Objects.equals so a null placement raises no warning; only MODULE_GAP does.
        DiagnosticManager.ensureDiagnostic(fTargetPlacement, NIRCAM_MODULES_ALL_GAP_WARNING, this, WARNING,
                Objects.equals(getTargetPlacement(), MODULE_GAP));
    }

    @CosiConstraint(priority = 20)
    private void cosiPointingOutsideApertureWarning() {
        // only create a diagnostic if the template is in a 1-tile mosaic
        JwstObservation o = getObservation();
        // Also requires a prime template and at least one science pointing, parallels excluded,
        // that lies outside the aperture. allMatch on an empty pointing list is true, so an
        // observation with no such pointings gets no warning.
        boolean cond = (o != null) && o.getMosaicTiles().size() == 1 && isPrimeTemplate() &&
                !o.getPointings(JwstVisit::getSciencePointingsWithoutParallels).stream().allMatch(JwstPointing::isInAperture);
        DiagnosticManager.ensureDiagnostic(fModule, NIRCAM_POINTING_OUTSIDE_APERTURE, this, WARNING, cond);
    }

    @CosiConstraint(priority = 40)
    private void updateExposures() {
        // Out-of-field exposures are only active on the last sequence, and only when it has a direct image
        NirCamWfssExposureSequence lastSequence = null;
        boolean noDirExposure = false;
        // Out-of-field exposures are switched off in every sequence first, so a sequence that
        // stops being last loses them.
        for (NirCamWfssExposureSequence sequence : getExposureSequences()) {
            lastSequence = sequence;
            sequence.fGrismROutOfFieldExposure.setActive(false);
            sequence.fGrismCOutOfFieldExposure.setActive(false);
        }
        if (lastSequence != null) {
            // Reactivation is skipped for pure parallels even when the last sequence has a direct
            // image.
            if (lastSequence.getDirectImage()) {
                lastSequence.fGrismROutOfFieldExposure.setActive(!isPureParallel());
                lastSequence.fGrismCOutOfFieldExposure.setActive(!isPureParallel());
            } else {
                noDirExposure = true;
            }
        }
        IncludedElementContainer c = getExposureSequenceContainer();
        // Only the last sequence is checked. An empty sequence list leaves the flag false, so no
        // error is raised here, and the minimum-count diagnostic covers that case.
        DiagnosticManager.ensureDiagnostic(c, DIRECT_IMAGE_REQUIRED, c, ERROR, !isPureParallel() && noDirExposure);
    }

    @CosiConstraint(priority = 40)
    private void updateDithers() {
        // With no grism selected the dithers keep their current active state.
        NirCamGrism grism = getGrism();
        if (grism != null) {
            switch (grism) {
                case GRISMR:
                    fGrismROutOfFieldDither.setActive(!isPureParallel());
                    fGrismCOutOfFieldDither.setActive(false);
                    break;
                case GRISMC:
                    fGrismROutOfFieldDither.setActive(false);
                    fGrismCOutOfFieldDither.setActive(!isPureParallel());
                    ((NirCamWfssOutOfFieldDither)fGrismCOutOfFieldDither).setfNumber(2);
                    break;
                case BOTH:
                    fGrismROutOfFieldDither.setActive(!isPureParallel());
                    fGrismCOutOfFieldDither.setActive(!isPureParallel());
                    ((NirCamWfssOutOfFieldDither)fGrismCOutOfFieldDither).setfNumber(3);
                    break;
            }
        }
    }

    @CosiConstraint(priority = 40)
    private void singleGrismWarning() {
        // Warns only outside pure parallel and only for a single grism; BOTH or null gives no
        // warning.
        boolean cond = !isPureParallel() &&
                (getGrism() == NirCamGrism.GRISMC || getGrism() == NirCamGrism.GRISMR);
        DiagnosticManager.ensureDiagnostic(fGrismSelection, SINGLE_GRISM_OVERLAP, this, WARNING, cond);
    }

    @CosiConstraint
    private void configurePureParallel() {
        // Returns early while there is no document or it is loading, so this step leaves values
        // untouched until loading ends.
        if (getTinaDocument() == null || getTinaDocument().isLoading()) {
            return;
        }

        final boolean pureParallel = isPureParallel();

        // Ensure there is at least one exposure sequence for pure parallels
        if (pureParallel && getExposureSequences().isEmpty()) {
            // Ensures at least one sequence exists for pure parallels.
            addExposureSequence(new NirCamWfssExposureSequence());
        }

        // In parallel, allow only the grisms not both
        fGrismSelection.setLegalValues(pureParallel ? List.of(GRISMR, GRISMC) : Arrays.asList(NirCamGrism.values()));

        // Configure each sequence:
        for (NirCamWfssExposureSequence sequence : getExposureSequences()) {
            if (pureParallel) {
                // In pure parallel the direct-image flag follows the pure mode, so it is true only
                // when the mode is DIRECT.
                sequence.setDirectImage(sequence.isPureDirectImage());
            }

            // This is set once per sequence, so with several sequences the last one decides
            // whether a grism is required.
            this.fGrismSelection.setRequired(!sequence.isPureDirectImage());

            // This branch depends only on the pure mode being DIRECT. It forces GRISMR and makes
            // the primary direct-image exposure copy the grism exposure's filters, readout
            // pattern, groups and integrations.
            if (sequence.isPureDirectImage()) {
                NirCamWfssExposureSpecification grismExposure = sequence.getPrimaryGrismExposure();
                NirCamWfssExposureSpecification directExposure = sequence.getPrimaryDirectImageExposure();

                setGrism(GRISMR);

                directExposure.setLongFilter(grismExposure.getLongFilter());
                directExposure.setShortFilter(grismExposure.getShortFilter());
                directExposure.setReadoutPattern(grismExposure.getReadoutPattern());
                directExposure.setNumberOfGroups(grismExposure.getNumberOfGroups());
                directExposure.setNumberOfIntegrations(grismExposure.getNumberOfIntegrations());
            } else if (pureParallel && sequence.fPureMode.get() != null) {
                // DIRECT was handled by the branch above, so that case should not be reached here
                // and throws if it is; GRISMR and GRISMC carry over directly to the template
                // grism.
                fGrismSelection.set(switch (sequence.fPureMode.get()) {
                    case GRISMR -> GRISMR;
                    case GRISMC -> GRISMC;
                    case DIRECT -> throw new IllegalStateException();
                });
            }

            // The pure mode must be chosen only while in pure parallel.
            sequence.fPureMode.setRequired(pureParallel);
        }

        // No dithering in pure parallel mode
        // NONE will be selected in the dither dropdowns.
        fDither.setEditable(!pureParallel);
        // In pure parallel the main dither is locked, deactivated and reset to NONE with no
        // subpixel positions, which makes hasDithering false.
        fDither.setActive(!pureParallel);
        if (pureParallel) {
            fDither.setPrimaryDitherType(NirCamImagingDitherType.NONE);
            fDither.setSubpixelPositions(NirCamDither.SubpixelPositions.NONE);
        }
        // Keeps the associations element active only while links are required.
        fAssociations.setActive(requiresAssociations());
    }

    @Override
    public Optional<ObservationAssociations> getAssociations() {
        // Exposes the associations only while they are required, so callers see empty otherwise.
        if (requiresAssociations()) {
            return Optional.of(fAssociations);
        } else {
            return Optional.empty();
        }
    }

    public String getAssociationsAsSerializationString() {
        return fAssociations.getSerializationString();
    }

    private boolean areAssociationsValid(Collection<JwstObservation> othersInObservation) {
        // Subtracts the grisms of linked WFSS templates from {GRISMR, GRISMC}. Example: linked
        // GRISMR and BOTH leave {GRISMC} missing, so the links are invalid, because BOTH covers
        // neither. Valid only when both single grisms appear.
        final Set<NirCamGrism> grismsMissingFromLinkedTemplates = Sets.difference(
                Set.of(GRISMR, GRISMC),
                othersInObservation.stream()
                                   .map(JwstObservation::getTemplate)
                                   .filter(NirCamWfssTemplate.class::isInstance)
                                   .map(NirCamWfssTemplate.class::cast)
                                   .map(NirCamWfssTemplate::getGrism)
                                   .collect(Collectors.toSet()));
        return grismsMissingFromLinkedTemplates.isEmpty();
    }

    public boolean requiresAssociations() {
        // Links are needed only for pure parallels that contain at least one sequence in DIRECT
        // pure mode.
        return isPureParallel()
                && getExposureSequences().stream()
                                         .anyMatch(NirCamWfssExposureSequence::isPureDirectImage);
    }

    @Override
    public boolean containsDirectImageExposure() {
        List<NirCamWfssExposureSequence> exposureSequences = getExposureSequences();
        // Counts either an enabled direct-image flag or a DIRECT pure mode as containing a direct
        // image.
        return exposureSequences.stream().anyMatch(exp -> exp.getDirectImage() || exp.isPureDirectImage());
    }

    public void setAssociationsFromSerializationString(String serializationString) {
        fAssociations.setFromSerializationString(serializationString);
    }

    @CosiConstraint
    private void cosiImplicitFiducialPointOverride() {
        final String override;
        // Without an observation or its requirements, nothing is changed.
        final Optional<JwstSpecialRequirements> maybeRequirements = Optional.ofNullable(getObservation())
                                                                            .map(JwstObservation::getRequirements);
        if (maybeRequirements.isPresent()) {
            final TargetPlacement targetPlacement = fTargetPlacement.get();
            override = (targetPlacement != null) ? targetPlacement.getOverride() : null;

            // The implicit requirement is active only when placement is allowed and the chosen
            // placement carries an override.
            final boolean activate = allowsTargetPlacement() && override != null;
            maybeRequirements.get().activateImplicitRequirement(ImplicitFiducialPointOverrideRequirement.class, activate);

            // The override value, which may be null, is written only if the current fiducial-point
            // override is the implicit kind.
            maybeRequirements.flatMap(req -> Optional.ofNullable(req.getFiducialPointOverride()))
                             .filter(ImplicitFiducialPointOverrideRequirement.class::isInstance)
                             .ifPresent(req -> req.setValueFromString(override));
        }
    }

    @CosiConstraint
    private void cosiSetProperties() {
        // Removing first and adding back only when allowed keeps the field listed at most once and
        // hides it otherwise.
        removeProperties(fTargetPlacement);
        if (allowsTargetPlacement()) {
            addProperty(fTargetPlacement);
        }
    }

    /**
     * Non-static, so each sequence reads the outer template's pure-parallel state, grism and
     * associations. The GRISMR specifications are the edited ones, and its constraints copy their
     * values onto the GRISMC twins.
     */
    public class NirCamWfssExposureSequence extends AbstractTinaDocumentElement {

        /**
         * Name of the pure-mode selection field.
         */
        public static final String PURE_MODE = "MODE";

        private final NirCamWfssExposureSpecification fGrismRExposure;
        private final NirCamWfssExposureSpecification fGrismCExposure;

        private final NirCamWfssDirectImageExposureSpecification fGrismRDirectExposure;
        private final NirCamWfssDirectImageExposureSpecification fGrismCDirectExposure;

        private final NirCamWfssOutOfFieldExposureSpecification fGrismROutOfFieldExposure;
        private final NirCamWfssOutOfFieldExposureSpecification fGrismCOutOfFieldExposure;

        /**
         * Direct-image flag; updateDirectImage makes the GRISMR direct exposure's active state
         * follow it.
         */
        private final CosiBooleanField directImage;

        /**
         * Pure-parallel mode of this sequence; it is required only in pure parallel, and an unset
         * value counts as a grism sequence.
         */
        private final CosiConstrainedSelection<PureMode> fPureMode;

        enum PureMode {
            GRISMR,
            GRISMC,
            DIRECT
        }

        public NirCamWfssExposureSequence() {

            // All six specifications are bound to the outer template.
            fGrismRExposure = new NirCamWfssExposureSpecification(NirCamWfssTemplate.this);
            fGrismCExposure = new NirCamWfssExposureSpecification(NirCamWfssTemplate.this);

            fGrismRDirectExposure = new NirCamWfssDirectImageExposureSpecification(NirCamWfssTemplate.this);
            fGrismCDirectExposure = new NirCamWfssDirectImageExposureSpecification(NirCamWfssTemplate.this);

            fGrismROutOfFieldExposure = new NirCamWfssOutOfFieldExposureSpecification(NirCamWfssTemplate.this);
            fGrismCOutOfFieldExposure = new NirCamWfssOutOfFieldExposureSpecification(NirCamWfssTemplate.this);

            directImage = NirCamTemplateFieldFactory.makeWfssDirectImageField(this);

            fPureMode = CosiConstrainedSelection.builder(this, PURE_MODE, true).setLegalValues(
                    PureMode.values()).build();

            // Warns on the associations target when this sequence is DIRECT and any linked WFSS
            // template uses a different module.
            Propagator.addConstraint(new DiagnosticConstraint(NIRCAM_WFSS_PURE_PARALLEL_MODULE_MISMATCH,
                                                              fAssociations.getDiagnosticTarget(),
                                                              WARNING) {
                public Object[] getDiagStringArgs() {
                    return new Object[0];
                }

                @Override
                public boolean isDiagNeeded() {
                    return isPureDirectImage() && fAssociations.getLinkedTemplates(NirCamWfssTemplate.class)
                                                               .anyMatch(wfssTemplate -> wfssTemplate.getModule() != getModule());
                }
            });

            // Compares this sequence's primary direct-image long filter with the long filter of
            // every exposure in every linked observation's template, read as WFSS templates; any
            // difference raises the warning.
            Propagator.addConstraint(new DiagnosticConstraint(NIRCAM_WFSS_PURE_PARALLEL_ASSOCIATIONS_MATCH,
                                                              fAssociations.getDiagnosticTarget(),
                                                              WARNING) {
                public Object[] getDiagStringArgs() {
                    return new Object[0];
                }

                @Override
                public boolean isDiagNeeded() {
                    final NirCamFilter longFilter = getPrimaryDirectImageExposure().getLongFilter();
                    return fAssociations.getLinkedObservations()
                                        .stream()
                                        .map(JwstObservation::getTemplate)
                                        .map(NirCamWfssTemplate.class::cast)
                                        .flatMap(t -> t.getExposures().stream())
                                        .map(NirCamExposureSpecification::getLongFilter)
                                        .anyMatch(filter -> filter != longFilter);
                }
            });

            // Raised as ERROR when the document is an approved proposal and as WARNING otherwise;
            // it applies to a pure-parallel grism sequence whose observation has no link within
            // the proposal.
            Propagator.addConstraint(new DiagnosticConstraint(WFSS_GRISM_REQUIRES_LINKED_DI, this) {
                public Object[] getDiagStringArgs() {
                    return new Object[0];
                }

                public Severity getSeverity() {
                    if (getTinaDocument() != null && ((JwstProposalSpecification)getTinaDocument()).isApproved()) {
                        return ERROR;
                    }
                    return WARNING;
                }

                @Override
                public boolean isDiagNeeded() {
                    return isPureParallel() && isPureGrism() && !ObservationAssociations.isObservationLinkedToInProposal(getObservation());
                }
            });

            // Only the three GRISMR specifications are added as children, and the direct and
            // out-of-field ones are embedded; the GRISMC ones stay as fields and are filled by the
            // copy constraints.
            add(fGrismRExposure, true);

            add(fGrismRDirectExposure, false);
            fGrismRDirectExposure.setEmbedded(true);

            add(fGrismROutOfFieldExposure, false);
            fGrismROutOfFieldExposure.setEmbedded(true);

            // Tags each specification with its grism so later code, such as getDitherForExp, can
            // tell the twins apart.
            fGrismROutOfFieldExposure.setSequenceType(GRISMR);
            fGrismCOutOfFieldExposure.setSequenceType(GRISMC);

            fGrismRDirectExposure.setGrism(GRISMR);
            fGrismCDirectExposure.setGrism(GRISMC);

            fGrismRExposure.setGrism(GRISMR);
            fGrismCExposure.setGrism(GRISMC);

            // The shown properties are the GRISMR grism exposure's fields; their GRISMC
            // counterparts receive copies through updateGrismC.
            setProperties(fPureMode,
                          directImage,
                          fGrismRExposure.shortFilter,
                          fGrismRExposure.longFilter,
                          fGrismRExposure.readoutPatternField,
                          fGrismRExposure.numberOfGroupsField,
                          fGrismRExposure.numberOfIntegrationsField,
                          fGrismRExposure.etcId);
            // Called last, after every field and constraint of the sequence is created.
            Cosi.completeInitialization(this, NirCamWfssExposureSequence.class);
        }

        public boolean isPureDirectImage() {
            // An unset mode gives false.
            return (fPureMode.get() == PureMode.DIRECT);
        }

        public boolean isPureGrism() {
            return !isPureDirectImage();
        }

        public String getFilterAsString() {
            return fGrismRExposure.getPrimaryFilterAsString();
        }

        public void setDirectImage(boolean directMode) {
            directImage.set(directMode);
        }

        public boolean getDirectImage() {
            // Unboxes the flag value.
            return (Boolean) directImage.get();
        }

        public boolean getOutOfField() {
            // True when either out-of-field exposure is active, which updateExposures allows only
            // on the last sequence and outside pure parallel.
            return fGrismROutOfFieldExposure.isActive() || fGrismCOutOfFieldExposure.isActive();
        }

        public NirCamWfssExposureSpecification getPrimaryGrismExposure() {
            return fGrismRExposure;
        }

        public NirCamWfssDirectImageExposureSpecification getPrimaryDirectImageExposure() {
            return fGrismRDirectExposure;
        }

        public NirCamWfssExposureSpecification getGrismExposure(NirCamGrism grism) {
            // Only GRISMC selects the C twin; GRISMR, BOTH and null all return the GRISMR
            // specification. The next two getters follow the same rule.
            return grism == GRISMC
                    ? fGrismCExposure
                    : fGrismRExposure;
        }

        public NirCamWfssExposureSpecification getOutOfFieldExposure(NirCamGrism grism) {
            return grism == GRISMC
                    ? fGrismCOutOfFieldExposure
                    : fGrismROutOfFieldExposure;
        }

        public NirCamWfssExposureSpecification getDirectExposure(NirCamGrism grism) {
            return grism == GRISMC
                    ? fGrismCDirectExposure
                    : fGrismRDirectExposure;
        }

        /**
         * This setter and the grism setters below write only the GRISMR exposure; GRISMC values
         * follow through updateGrismC.
         */
        public void setGrismFromString(String value) {
            fGrismRExposure.setGrismFromString(value);
        }

        public void setGrismShortFilterFromString(String value) {
            fGrismRExposure.setShortFilterFromString(value);
        }

        public void setPureModeFromString(String value) {
            fPureMode.setValueFromSerializationString(value);
        }

        public Optional<String> getPureModeAsSerializationString() {
            // The mode is serialized only for pure-parallel templates; otherwise the result is
            // empty.
            return NirCamWfssTemplate.this.isPureParallel() ? Optional.of(fPureMode.getValueAsSerializationString()) : Optional.empty();
        }

        public void setGrismLongFilterFromString(String value) {
            fGrismRExposure.setLongFilterFromString(value);
        }

        public void setGrismReadoutPatternFromString(String value) {
            fGrismRExposure.setReadoutPatternFromString(value);
        }

        public void setGrismNumberOfGroupsFromString(String value) {
            fGrismRExposure.setNumberOfGroupsFromString(value);
        }

        public void setGrismNumberOfIntegrationsFromString(String value) {
            fGrismRExposure.setNumberOfIntegrationsFromString(value);
        }

        public void setGrismEtcIdFromString(String value) {
            fGrismRExposure.setEtcId(value);
        }

        /**
         * Direct-image setters also write only the GRISMR direct exposure, and updateSecondDirect
         * copies their values to the GRISMC one.
         */
        public void setDiShortFilterFromString(String value) {
            fGrismRDirectExposure.setShortFilterFromString(value);
        }

        public void setDiLongFilterFromString(String value) {
            fGrismRDirectExposure.setLongFilterFromString(value);
        }

        public void setDiReadoutPatternFromString(String value) {
            fGrismRDirectExposure.setReadoutPatternFromString(value);
        }

        public void setDiNumberOfGroupsFromString(String value) {
            fGrismRDirectExposure.setNumberOfGroupsFromString(value);
        }

        public void setDiNumberOfIntegrationsFromString(String value) {
            fGrismRDirectExposure.setNumberOfIntegrationsFromString(value);
        }

        public void setDiEtcIdFromString(String value) {
            fGrismRDirectExposure.setEtcId(value);
        }

        public Element getDomElement() {
            // This element supplies no DOM element of its own.
            return null;
        }

        @Override
        public String getTypeName() {
            return "NIRCam WFSS Exposure Sequence";
        }

        private Collection<? extends NirCamWfssExposureSpecification> getExposures(NirCamGrism grism) {
            // Outside pure parallel the list is the grism exposure, then the direct exposure if
            // the flag is set, then the out-of-field exposure if one is active. Example: the last
            // sequence with a direct image gives three entries, and earlier sequences give two.
            if (!NirCamWfssTemplate.this.isPureParallel()) {
                ArrayList<NirCamWfssExposureSpecification> exposures = new ArrayList<>();
                exposures.add(getGrismExposure(grism));
                if (getDirectImage()) {
                    exposures.add(getDirectExposure(grism));
                    if (getOutOfField()) {
                        exposures.add(getOutOfFieldExposure(grism));
                    }

                }
                return exposures;
            } else if (!isPureDirectImage()) {
                // In pure parallel a sequence contributes either its grism exposure or, in DIRECT
                // mode, only its direct exposure.
                return List.of(getGrismExposure(grism));
            } else {
                return List.of(getDirectExposure(grism));
            }
        }

        @Override
        public NirCamWfssExposureSequence clone() {
            // Builds a fresh sequence on the same template, which registers its own constraints,
            // and then copies this sequence's state into it.
            NirCamWfssExposureSequence clone = new NirCamWfssExposureSequence();
            JwstProposalFile.copyObject(this, clone);
            return clone;
        }

        @Override
        public String toString() {
            return getTypeName();
        }

        @CosiConstraint(priority = 40)
        private void updateDirectImage() {
            // Only the GRISMR direct exposure is toggled; the GRISMC direct exposure's state is
            // not set here.
            fGrismRDirectExposure.setActive((Boolean) directImage.get());
        }

        @CosiConstraint(priority = 40)
        private void updateOutOfField() {
            // Runs only when both the GRISMR direct and out-of-field exposures are active. Both
            // out-of-field exposures, R and C, copy every setting and the ETC id from the GRISMR
            // direct exposure.
            if (fGrismRDirectExposure.isActive() && fGrismROutOfFieldExposure.isActive()) {
                // Always in sync with direct image
                fGrismROutOfFieldExposure.setLongFilter(fGrismRDirectExposure.getLongFilter());
                fGrismROutOfFieldExposure.setShortFilter(fGrismRDirectExposure.getShortFilter());
                fGrismROutOfFieldExposure.setReadoutPattern(fGrismRDirectExposure.getReadoutPattern());
                fGrismROutOfFieldExposure.setNumberOfGroups(fGrismRDirectExposure.getNumberOfGroups());
                fGrismROutOfFieldExposure.setNumberOfIntegrations(fGrismRDirectExposure.getNumberOfIntegrations());
                fGrismROutOfFieldExposure.setEtcId(fGrismRDirectExposure.getEtcId());

                fGrismCOutOfFieldExposure.setLongFilter(fGrismRDirectExposure.getLongFilter());
                fGrismCOutOfFieldExposure.setShortFilter(fGrismRDirectExposure.getShortFilter());
                fGrismCOutOfFieldExposure.setReadoutPattern(fGrismRDirectExposure.getReadoutPattern());
                fGrismCOutOfFieldExposure.setNumberOfGroups(fGrismRDirectExposure.getNumberOfGroups());
                fGrismCOutOfFieldExposure.setNumberOfIntegrations(fGrismRDirectExposure.getNumberOfIntegrations());
                fGrismCOutOfFieldExposure.setEtcId(fGrismRDirectExposure.getEtcId());
            }
        }

        @CosiConstraint(priority = 40)
        private void updateGrismC() {
            // Copies every setting and the ETC id from the GRISMR grism exposure, so edits made
            // only on the GRISMR side also set GRISMC.
            NirCamWfssExposureSpecification grismRExposure = getPrimaryGrismExposure();
            fGrismCExposure.setLongFilter(grismRExposure.getLongFilter());
            fGrismCExposure.setShortFilter(grismRExposure.getShortFilter());
            fGrismCExposure.setReadoutPattern(grismRExposure.getReadoutPattern());
            fGrismCExposure.setNumberOfGroups(grismRExposure.getNumberOfGroups());
            fGrismCExposure.setNumberOfIntegrations(grismRExposure.getNumberOfIntegrations());
            fGrismCExposure.setEtcId(grismRExposure.getEtcId());
        }

        @CosiConstraint(priority = 40)
        private void updateSecondDirect() {
            // Same mirroring for direct images: the GRISMC direct exposure follows the GRISMR one.
            NirCamWfssExposureSpecification diRExposure = getPrimaryDirectImageExposure();
            fGrismCDirectExposure.setLongFilter(diRExposure.getLongFilter());
            fGrismCDirectExposure.setShortFilter(diRExposure.getShortFilter());
            fGrismCDirectExposure.setReadoutPattern(diRExposure.getReadoutPattern());
            fGrismCDirectExposure.setNumberOfGroups(diRExposure.getNumberOfGroups());
            fGrismCDirectExposure.setNumberOfIntegrations(diRExposure.getNumberOfIntegrations());
            fGrismCDirectExposure.setEtcId(diRExposure.getEtcId());
        }
    }
}
