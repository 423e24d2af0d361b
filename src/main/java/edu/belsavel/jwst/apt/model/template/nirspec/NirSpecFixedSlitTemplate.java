/*
 * Models a NIRSpec fixed-slit observation template in which the chosen slit decides which SIAF
 * apertures are used, which subarrays are legal and which one is the default, and how exposures
 * are listed for the S200A1_S200A2 combo slit. The constructor appends the slit and subarray
 * fields to the inherited properties, adds the dither and the exposure container as children,
 * registers diagnostics and finishes with Cosi initialization. Methods marked @CosiConstraint copy
 * the primary dither choices into a second dither object, reset the subarrays for the chosen slit,
 * and pass the target coordinates and the scheduled aperture angle to an AperturePA object. The
 * pointing overrides use the slit's apertures and the exposures to work out acquisition offsets
 * and mechanism move overheads.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFixedSlitTemplateFormBuilder;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S1600A1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S200A1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S200A1_S200A2;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S200A2;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S200B1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S400A1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.ALLSLITS;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024A;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024B;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB2048;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512S;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200A1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200A2;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200B1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS400A1;

public class NirSpecFixedSlitTemplate extends NirSpecTargetAcqTemplate {

    /**
     * Every subarray this template accepts. It is the legal list when no slit is chosen, and each
     * per-slit list in updateLegalAndDefaultSubarrays is a subset of it.
     */
    private static final List<NirSpecSubarray> lLegalSubarrays = Arrays.asList(FULL, ALLSLITS, SUB512, SUB512S, SUB1024A, SUB1024B, SUB2048, SUBS200A1, SUBS200A2, SUBS200B1, SUBS400A1);

    /**
     * The map is static, so all instances share it, but it is filled in the constructor from the
     * PRD SIAF. Lookups return null until the first template is built, and each new template
     * writes the same keys again.
     */
    private static final EnumMap<NirSpecSlit, List<SiafEntry>> fSiafMap = new EnumMap<>(NirSpecInstrument.NirSpecSlit.class);

    static {
        FormFactory.registerFormBuilder(NirSpecFixedSlitTemplate.class, new NirSpecFixedSlitTemplateFormBuilder());
    }

    /**
     * Field initializers and instance blocks run after super(aName, false) returns and before this
     * body. So slit, subarray, dither and fFSExposureContainer already exist when they are used
     * below.
     */
    public NirSpecFixedSlitTemplate(String aName) {
        super(aName, false);
        fSiafMap.put(S200A1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S200A1_SLIT")));
        fSiafMap.put(S200A2, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S200A2_SLIT")));
        fSiafMap.put(S200B1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S200B1_SLIT")));
        fSiafMap.put(S400A1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S400A1_SLIT")));
        fSiafMap.put(S1600A1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S1600A1_SLIT")));
        // The combo entry lists S200A1's aperture first and S200A2's second, so index 0 of the
        // combo list is the S200A1 aperture. It reads the two entries put just above, so it must
        // stay after them.
        fSiafMap.put(S200A1_S200A2, Collections.unmodifiableList(Stream.concat(fSiafMap.get(S200A1).stream(), fSiafMap.get(S200A2).stream()).collect(Collectors.toList())));
        // Appends slit and then subarray after the inherited fields, which keep their positions at
        // the front.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{slit, subarray}}));
        super.addDiagnosticConstraints();
        add(dither, true);
        add(fFSExposureContainer, true);
        addDiagConstraints();
        fTaMethod.setLegalValues(getTaMethods());
        fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_ACQ);
        fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_ACQ);
        // Called last, once every field, child and diagnostic above is in place.
        Cosi.completeInitialization(this, NirSpecFixedSlitTemplate.class);
    }

// Dithers. ============================================================

    // S200A2 is a combo mode involving both S200A1 & S200A2. It's special because we control it on
    // the S200A1 side with the NirSpecFssDither object, but have to duplicate the primary & subpixel
    // dither selections in an identical object for S200A2.
    private final NirSpecFssDither dither = new NirSpecFssDither(this, 1);
    {
        dither.setEmbedded(true);
    }

    @Override
    public NirSpecFssDither getDither() {
        return dither;
    }

    /**
     * Index 2 marks the second combo dither. Nothing in this class sets it directly; the two
     * constraints updateS200A2ComboPrimaryDithers and updateS200A2ComboSecondaryDithers copy
     * values into it from dither.
     */
    private final NirSpecFssDither fS200A2ComboDither = new NirSpecFssDither(this, 2);
    {
        fS200A2ComboDither.setEmbedded(true);
    }

    public NirSpecFssDither getS200A2ComboDither() {
        return fS200A2ComboDither;
    }

    @Override
    public boolean hasDithering() {
        // Both values must be set, and at least one must differ from NONE. For example, primary
        // NONE with subpixel NONE gives false, primary NONE with a non-NONE subpixel pattern gives
        // true, and a null primary gives false whatever the pattern is.
        return getDither().getPrimaryPositions() != null && getDither().getSubpixelPattern() != null && (getDither().getPrimaryPositions() != NirSpecFssDither.NirSpecFssPrimaryDitherPositions.NONE || getDither().getSubpixelPattern() != NirSpecFssDither.NirSpecFssSubPixelPattern.NONE);
    }

    public NirSpecFssDither.NirSpecFssPrimaryDitherPositions getPrimaryPositions() {
        // This accessor and the primary-position and subpixel accessors after it all delegate to
        // dither, never to fS200A2ComboDither.
        return dither.getPrimaryPositions();
    }

    public String getPrimaryPositionsAsString() {
        return dither.getPrimaryPositionsAsString();
    }

    public void setPrimaryPositions(NirSpecFssDither.NirSpecFssPrimaryDitherPositions aPositions) {
        dither.setPrimaryPositions(aPositions);
    }

    public NirSpecFssDither.NirSpecFssSubPixelPattern getSubpixelPattern() {
        return dither.getSubpixelPattern();
    }

    public String getSubpixelPatternAsString() {
        return dither.getSubpixelPatternAsString();
    }

    public void setSubpixelPattern(NirSpecFssDither.NirSpecFssSubPixelPattern aPattern) {
        dither.setSubpixelPattern(aPattern);
    }
// Subarray. ================================================================

    @Override
    CosiConstrainedSelection<NirSpecSubarray> getSubarrayField() {
        return subarray;
    }

    /**
     * The shared factory builds this field, and the block below narrows its legal values to
     * lLegalSubarrays. updateLegalAndDefaultSubarrays then replaces that list per slit.
     */
    private final CosiConstrainedSelection<NirSpecSubarray> subarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);
    {
        subarray.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_SUBARRAY);
        subarray.setLegalValues(lLegalSubarrays);
    }

    @Override
    public NirSpecSubarray getSubarray() {
        return subarray.get();
    }

    public void setSubarray(NirSpecSubarray aSubarray) {
        subarray.set(aSubarray);
    }

// Slit. ====================================================================

    private final CosiConstrainedSelection<NirSpecSlit> slit = NirSpecTemplateFieldFactory.makeSlitField(this);
    {
        slit.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_SLIT);
    }

    public NirSpecSlit getSlit() {
        return slit.get();
    }

    public String getSlitAsString() {
        return this.slit.getValueAsString();
    }

    public void setSlit(NirSpecSlit aSlit) {
        slit.set(aSlit);
    }

    public void setSlitFromString(String aSlit) {
        slit.setValueFromString(aSlit);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no slit chosen, the result is a one-element list holding the inherited default
        // aperture.
        if (getSlit() == null) {
            return ImmutableList.of(getDefaultAperture());
        }
        // Returns null for a slit that has no entry in fSiafMap.
        return getSiafMapping(getSlit());
    }


// Exposures. ===============================================================

    @Override
    public IncludedElementContainer getExposureContainer() {
        return fFSExposureContainer;
    }

    private final CreationAction<NirSpecFixedSlitParentExposureSpec> fFSExposureFactory = new CreationAction<NirSpecFixedSlitParentExposureSpec>(NirSpecFixedSlitParentExposureSpec.class, "New Grating", null, "NewScienceExp") {
        @Override
        public NirSpecFixedSlitParentExposureSpec makeInstance() {
            return new NirSpecFixedSlitParentExposureSpec(NirSpecFixedSlitTemplate.this);
        }
    };

    private final IncludedElementContainer fFSExposureContainer = new IncludedElementContainer(fFSExposureFactory);

    @Override
    public List<? extends NirSpecFixedSlitExposureSpec> getExposures() {

        // For the S200A1_S200A2 combo slit, we list the exposures at the parent level and child level in alternation.
        // Otherwise, we return the ordinary list of parent exposures.

        if (getSlit() != null && getSlit() == S200A1_S200A2) {
            // For the combo slit, the parents alternate which comes first, parent or child. For
            // example, three parents P0, P1 and P2 with children C0, C1 and C2 give the order P0,
            // C0, C1, P1, P2, C2.
            List<NirSpecFixedSlitExposureSpec> exposures = new ArrayList<>();
            List<NirSpecFixedSlitParentExposureSpec> parentExposures = getExposureContainer().getChildren(NirSpecFixedSlitParentExposureSpec.class);

            for (int i = 0; i < parentExposures.size(); i++) {
                NirSpecFixedSlitParentExposureSpec parentExp = parentExposures.get(i);
                if (i % 2 == 0) {
                    exposures.add(parentExp);
                    exposures.add(parentExp.getChildExposure());
                } else {
                    exposures.add(parentExp.getChildExposure());
                    exposures.add(parentExp);
                }
            }

            return exposures;

        } else {
            List<? extends NirSpecFixedSlitExposureSpec> exposures = getExposureContainer().getChildren(NirSpecFixedSlitParentExposureSpec.class, TinaDocumentElement.ALL);
            return exposures;
        }

    }

    public List<NirSpecFixedSlitParentExposureSpec> getParentExposures() {
        return getExposureContainer().getChildren(NirSpecFixedSlitParentExposureSpec.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> aExposure) {
        getExposureContainer().add(aExposure, true);
    }


// Slit (S200A1, etc.) to SIAF mapping. ======================================

    public List<SiafEntry> getSiafMapping(NirSpecSlit aSlit) {
        return fSiafMap.get(aSlit);
    }

    public SiafEntry getFirstSiafMapping(NirSpecSlit aSlit) {
        // For a slit with no map entry, get returns null, and the call to .get(0) then throws
        // NullPointerException.
        return fSiafMap.get(aSlit).get(0);
    }

// TA method. ===============================================================
    @SuppressWarnings("UnusedDeclaration")
    @Override
    List<NirSpecTaMethod> getTaMethods() {
        return NirSpecTaMethod.NONE_WATA_VALUES;
    }

// Aperture PA. =============================================================

    private final AperturePA fAperturePA = new AperturePA(AngleAvailabilityService.DISABLED);

    @Override
    public AperturePA getAperturePA() {
        return fAperturePA;
    }

// Miscellaneous setting & getters. ===========================================


    @Override
    public int getMechMoveOverhead(JwstPointing from, JwstPointing to) {

        // If both pointings share the same science exposure, tile and target, the lamp-off time is updated and
        // no overhead applies; otherwise, return the mechanism move time.

        JwstExposureSpecification fromExp = from.getExposure();
        JwstExposureSpecification toExp = to.getExposure();

        // If either pointing has no exposure, no overhead is charged.
        if (fromExp == null || toExp == null) {
            return 0;
        }

        // The same exposure object, tile and target order, together with a science exposure, means
        // no mechanism move. Instead, the lamp-off time grows by the first exposure duration plus
        // the rounded-up SAM time. For example, 100 plus ceil(12.3) gives 113.
        if (fromExp == toExp && from.getTileNumber() == to.getTileNumber() && from.getTargetOrderNumber() == to.getTargetOrderNumber() && toExp instanceof NirSpecScienceExposureSpec) {
            int firstExposureDuration = toExp.getFirstExposureDurationAsInteger();
            int timeBetweenPointings = (int) Math.ceil(SAMModel.samTimeBetweenPointings(from, to));
            updateLampOffTimes(firstExposureDuration + timeBetweenPointings);
            return 0;
        }

        // In every other case, the destination exposure supplies the move time measured from the
        // source exposure.
        return toExp.getMechMoveTime(fromExp);

    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public boolean useCaseForBackgroundTargets() {
        return true;
    }

    @Override
    public JwstPointingListCalculator.PointingExpansion pointingExpansionOrder() {
        // Several tiles or targets expand filters first; a single tile and target expands tiles
        // first.
        return hasMultipleTilesOrTargets() ? JwstPointingListCalculator.PointingExpansion.FILTER_FIRST : JwstPointingListCalculator.PointingExpansion.TILE_FIRST;
    }

    @Override
    public Point2D.Double getAcqOffset() {
        if(getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA){
            return super.getAcqOffset();
        } else {
            // Outside WATA, the first slit aperture is used, which is the S200A1 aperture for the
            // combo slit or the default aperture when no slit is chosen. Its V2/V3 reference point
            // is converted into the ideal frame of the acquisition aperture.
            SiafEntry fssAperture = this.getAperturesInternal().get(0);
            return this.getAcqAperture(null).vToIdl(new Coords(fssAperture.V2Ref, fssAperture.V3Ref));
        }
    }

    @Override
    public boolean isLrpOrientRequired() {
        // True only for the MSATA method.
        return getTaMethod() == NirSpecTaMethod.MSATA;
    }
    private void addDiagConstraints() {
        // Raises an error on the subarray field when a subarray other than FULL is combined with
        // an IRS2 readout in any exposure.
        final DiagnosticConstraint lDiag = new DiagnosticConstraint(JwstDiagnosticText.ILLEGAL_SUBARRAY_IRS2,
                subarray, Severity.ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                // Only FULL suppresses the check early; a null subarray value still goes on to
                // inspect the exposures.
                if ((subarray == null || (subarray.get() == NirSpecSubarray.FULL))) {
                    return false;
                }

                // For the combo slit this list holds the child exposures too, so their readout
                // patterns are checked as well.
                List<? extends NirSpecScienceExposureSpec> exposures = getExposures();
                if(exposures == null || exposures.isEmpty()){
                    return false;
                }
                // Exposures with no readout pattern are skipped. The first one found with
                // NRSIRS2RAPID or NRSIRS2 makes the diagnostic needed.
                for (NirSpecScienceExposureSpec exp : exposures) {
                    if(exp.getReadoutPattern() == null){
                        continue;
                    }
                    final NirSpecReadoutPattern readoutPattern = exp.getReadoutPattern();
                    if (readoutPattern == NirSpecReadoutPattern.NRSIRS2RAPID || readoutPattern == NirSpecReadoutPattern.NRSIRS2) {
                        return true;
                    }

                }
                return false;
            }
        };
        Propagator.addConstraint(lDiag);
    }

// Cosi constraints. ========================================================

    // Keep the S200A2 combo dithers in sync with the primary dither; the sync is in one direction only.

    @CosiConstraint
    private void updateS200A2ComboPrimaryDithers() { fS200A2ComboDither.setPrimaryPositions(dither.getPrimaryPositions()); }

    @CosiConstraint
    private void updateS200A2ComboSecondaryDithers() { fS200A2ComboDither.setSubpixelPattern(dither.getSubpixelPattern()); }

    @CosiConstraint
    private void updateLegalAndDefaultSubarrays() {

        // Restrict the legal subarrays per slit and select a default; all are legal when no slit is selected.

        if (getSlit() == null) {
            // With no slit, the full legal list is restored, but the current subarray value is
            // left unchanged.
            subarray.setLegalValues(lLegalSubarrays);

        } else {
            // Each case sets both the legal list and the value, so any subarray chosen earlier is
            // replaced. The value is the slit's own subarray, except SUB2048 for S1600A1 and
            // ALLSLITS for the combo slit.
            switch (getSlit()) {
                case S1600A1:
                    subarray.setLegalValues(ImmutableList.of(FULL, ALLSLITS, SUB512, SUB512S, SUB1024A, SUB1024B, SUB2048));
                    subarray.set(SUB2048);
                    break;

                case S200A1:
                    subarray.setLegalValues(ImmutableList.of(SUBS200A1, ALLSLITS, FULL));
                    subarray.set(SUBS200A1);
                    break;

                case S200A1_S200A2:
                    subarray.setLegalValues(ImmutableList.of(ALLSLITS, FULL));
                    subarray.set(ALLSLITS);
                    break;

                case S200A2:
                    subarray.setLegalValues(ImmutableList.of(SUBS200A2, ALLSLITS, FULL));
                    subarray.set(SUBS200A2);
                    break;

                case S200B1:
                    subarray.setLegalValues(ImmutableList.of(SUBS200B1, ALLSLITS, FULL));
                    subarray.set(SUBS200B1);
                    break;

                case S400A1:
                    subarray.setLegalValues(ImmutableList.of(SUBS400A1, ALLSLITS, FULL));
                    subarray.set(SUBS400A1);
                    break;

                default:
                    // Any slit outside the six cases above throws.
                    throw new IllegalArgumentException("Slit contains an unexpected value of " + getSlit().toString());
            }
        }

    }

    @CosiConstraint(priority = 10)
    private void cosiApaPointing() {
        // Only a JwstFixedTarget updates the pointing. With no target, or a target of another
        // type, the AperturePA keeps its previous pointing.
        Optional.ofNullable(getObservationTarget())
            .filter(JwstFixedTarget.class::isInstance)
            .map(JwstFixedTarget.class::cast)
            .map(FixedTarget::getCoordinates)
            .ifPresent(getAperturePA()::setPointing);
    }

    @CosiConstraint(priority = 10)
    private void cosiAssignedApa() {
        // Follows the path from observation to requirements, then to the MSA scheduled APA
        // requirement and its minimum aperture orient. If any step gives null, the aperture angle
        // is set to null.
        Optional.ofNullable(getObservation())
            .map(JwstObservation::getRequirements)
            .map(JwstSpecialRequirements::getMsaScheduledApaRequirement)
            .map(JwstPaRangeRequirement::getMinApertureOrient)
            .ifPresentOrElse(getAperturePA()::setAperturePA, () -> getAperturePA().setAperturePA(null));
    }

}
