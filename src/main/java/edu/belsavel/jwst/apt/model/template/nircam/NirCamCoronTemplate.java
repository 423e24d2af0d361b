/*
 * Configures a NIRCam coronagraphic observation. The selected occulting mask drives the
 * acquisition filter and pupils, the legal subarrays and dither patterns, and the
 * target-acquisition aperture, and Cosi constraint methods re-run these whenever the fields they
 * read change. The template holds a container of coronagraphic filter exposures, an embedded
 * small-grid dither, an optional astrometric confirmation exposure defined as an anonymous
 * subclass, a PSF-references block, and a zero-cost placeholder exposure that closes multi-dither
 * acquisitions. Pointings are built in two steps: getTargetAcqPointings derives acquisition
 * pointings from the first non-confirmation science pointing, then expandVisitPointings puts two
 * confirmation pointings first when requested and shifts every incoming pointing by the
 * coronagraphic offset of the acquisition aperture. The constructor builds and lays out every
 * field before calling Cosi.completeInitialization last.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.NirCamCoronSmallGridDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMaskShape;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamCoronTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions.BAR_3;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions.BAR_5;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions.BOX_5;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions.CIRCLE_9;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions.DIAMOND_5;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions.NONE;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera.LONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera.SHORT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKLWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKSWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F444W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F460M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F480M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKRND;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB400X256ALWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUBTA128;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUBTA64;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType.SCIENCE;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility.EXPLICIT;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility.IMPLICIT;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.CONFIRMATION;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.*;
import static edu.belsavel.util.siaf.SiafEntry.SiafType.FULLSCA;

/**
 * Represents the settings and parameters needed to take NIRCam imaging
 * exposures with the coronagraph, plus the ability to take a target acquisition with the
 * occulting mask inserted.
 */
public class NirCamCoronTemplate extends NirCamTargetAcqTemplate implements PsfReferenceTemplate, VisitLevelExposureTemplate {
    /**
     * Dither patterns offered when the mask is MASKSWB or MASKLWB; setLegalDithers installs this
     * list for those two masks only.
     */
    private static final List<SubpixelPositions> LEGAL_BAR_DITHERS =
      ImmutableList.of(NONE, BAR_3, BAR_5);

    /**
     * Dither patterns offered for any other, round, mask; setLegalDithers installs this list
     * whenever the mask is set and is not a bar mask.
     */
    private static final List<SubpixelPositions> LEGAL_ROUND_DITHERS =
      ImmutableList.of(NONE, BOX_5, DIAMOND_5, CIRCLE_9);

    /**
     * Label passed to the builder of the acquisition brightness field.
     */
    public final static String ACQ_TARGET_BRIGHTNESS = "Acq Target Brightness";

    /**
     * Factory that the coronagraphic exposure container uses to create new filter exposures; each
     * new exposure is given this enclosing template through NirCamCoronTemplate.this.
     */
    private final CreationAction<NirCamCoronExposureSpecification> fCoronExpFactory = new CreationAction<NirCamCoronExposureSpecification>(
        NirCamCoronExposureSpecification.class,
        "New Coron Filter",
        null,
        "NirCamCoron") {
        @Override
        public NirCamCoronExposureSpecification makeInstance() {
            return new NirCamCoronExposureSpecification(NirCamCoronTemplate.this);
        }
    };

    // Fields
    private final CosiConstrainedSelection<NirCamCoronMask> fOccultingMask = NirCamTemplateFieldFactory.makeOccultingMaskField(this);

    /**
     * PSF reference settings, embedded as a child of the template; the PsfReferenceTemplate
     * methods below all delegate to it.
     */
    private final PsfReferences psfReferences;

    /**
     * Selection between FAINT and BRIGHT that getAcqAperture uses to pick a TA or an FSTA aperture
     * name.
     */
    private final CosiConstrainedSelection<AcqTargetBrightness> fAcqTargetBrightness;

    /**
     * Science subarray; setLegalSubarrays limits it to FULL, plus the subarray matched to the mask
     * once a mask is chosen.
     */
    private final CosiConstrainedSelection<NirCamSubarray> fSubarray;

    // Exposures
    private final IncludedElementContainer fCoronExposureContainer;

    // Dithers
    private final NirCamCoronSmallGridDither fDither;

    /**
     * Yes/No choice for the confirmation image; cosiConfigureConfirmationImage forces it to false
     * and locks it while target acquisition is off, and a null value reads as false.
     */
    private final CosiBooleanField fConfirmImage;


    /**
     * Confirmation exposure, created once and always added to the template; it is active only
     * while the confirmation image is on, and getConfirmExposure returns null otherwise.
     */
    private final NirCamExposureSpecification fAstrometricConfirmExp;

    /**
     * Shared PRD manager, used for named-aperture lookups, coronagraphic offsets and the narrow
     * aperture lists below.
     */
    private static final JwstPrdManager sPRD = JwstPrdManager.getInstance();

    // These static lists correspond to the named apertures for the narrow band subarrays
    // both in full and subarray formats. They are used when checking for improper
    // combinations used in subarray selection and aperture selection.
    private final static List<SiafEntry> NARROW_FULL_APERTURES = List.copyOf(sPRD.getSiafEntries().getByName("NRCA4_FULL_MASKSWB_NARROW", "NRCA5_FULL_MASKLWB_NARROW"));
    /**
     * The two lists are compared by mismatchedSubarrayAndNarrowAperture: a FULL subarray with a
     * sub aperture, or any other subarray with a full aperture, is flagged.
     */
    private final static List<SiafEntry> NARROW_SUB_APERTURES = List.copyOf(sPRD.getSiafEntries().getByName("NRCA4_MASKSWB_NARROW", "NRCA5_MASKLWB_NARROW"));

    /**
     * Placeholder exposure that is appended as the last acquisition pointing when an acquisition
     * has more than one dither.
     */
    private final NirCamTaNoExposure fNoExposure;

    // Mirrors the fiducial point override so that constraints can depend on it
    private final CosiObject<SiafEntry> fFiducialPointOverride;

    /**
     * BRIGHT selects the FSTA aperture names in getAcqAperture and shows as "BRIGHT (ND Square)";
     * FAINT selects the TA names and shows its enum name.
     */
    public enum AcqTargetBrightness {
        FAINT,
        BRIGHT {
            @Override
            public String toString() {
                return "BRIGHT (ND Square)";
            }
        };
    }

    static {
        // Registers the form builder for this template class once, when the class is first
        // initialized.
        FormFactory.registerFormBuilder(NirCamCoronTemplate.class, new NirCamCoronTemplateFormBuilder<>());
    }

    /**
     * Builds every field and child in a fixed order: fields are created, tuned in setupFields,
     * placed in the form, attached as children, and the diagnostics are added before Cosi
     * initialization completes.
     */
    public NirCamCoronTemplate(String name) {
        super(name);

        // The mask field is created in its field initializer, so only its help text is set here.
        fOccultingMask.setHelpInfo(NIRCAM_CORON_MASK);
        // The PSF block gets this template as its owner and is added as an embedded child further
        // down.
        psfReferences = new PsfReferences(this);

        // Fields
        //
        // Acquisition target brightness
        fAcqTargetBrightness = CosiConstrainedSelection.builder(this, ACQ_TARGET_BRIGHTNESS, true)
                .setLegalValues(AcqTargetBrightness.values())
                .build();

        // Subarray
        fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);
        fSubarray.setHelpInfo(NIRCAM_CORON_SUBARRAY);

        // Exposures
        fCoronExposureContainer = new IncludedElementContainer(fCoronExpFactory);

        // Dither
        fDither = new NirCamCoronSmallGridDither();
        // With no pattern the template starts without dithering, so hasDithering returns false
        // until a pattern is chosen.
        fDither.setDitherPattern(NONE);
        // The dither is shown inside the template rather than standing on its own.
        fDither.setEmbedded(true);

        // Optional Confirmation Image
        fConfirmImage = NirCamTemplateFieldFactory.makeConfirmImageField(this);
        fConfirmImage.setHelpInfo(NIRCAM_CORON_CONFIRM);

        // Create the confirmation exposure
        fAstrometricConfirmExp = new NirCamExposureSpecification() {
            {
                // Integrations and groups start limited to 1 through 10;
                // toggleConfirmationExposureDiagnostics later re-applies these limits or clears
                // them.
                numberOfIntegrationsField.setMin(1);
                numberOfIntegrationsField.setMax(10);
                numberOfGroupsField.setMin(1);
                numberOfGroupsField.setMax(10);
                // Puts the total-dithers field among the confirmation exposure's properties.
                addProperty(totalDithersField);
            }

            @Override
            public void setProperties(TinaField... properties) {
                // Drops the short filter, long filter and ETC id fields before passing the rest
                // on, so they are not shown for this exposure; its filters are derived from the
                // acquisition exposure and the mask instead.
                super.setProperties(
                        Stream.of(properties)
                                .filter(f -> f != shortFilter && f != longFilter && f != etcId)
                                .toArray(TinaField[]::new));
            }

            @Override
            public NirCamCoronTemplate getTemplate() {
                // Points the confirmation exposure at the enclosing coronagraphic template, so
                // getOccultingMask calls in this class read the template's mask.
                return NirCamCoronTemplate.this;
            }

            @Override
            public NirCamSubarray getSubarray() {
                // Subarrays are not options in confirmation exposures
                return FULL;
            }

            // Marks the exposure as CONFIRMATION, which getAcqSciencePointing uses to skip its
            // pointings.
            @Override
            public ExposureType getExposureType() {
                return CONFIRMATION;
            }

            // Keeps the confirmation image in the same primary filter as the acquisition exposure.
            @Override
            public NirCamFilter getPrimaryFilter() {
                // Primary filter is same as target acq exposure
                return tacqExposure.getPrimaryFilter();
            }

            @Override
            public NirCamFilter getShortFilter() {
                // With the mask on the long camera, the short camera uses the MASKSWB acq filter.
                if ((getOccultingMask() != null) && getOccultingMask().getCamera() == LONG) {
                    return MASKSWB.getTacqFilter();
                } else {
                    return tacqExposure.getShortFilter();
                }
            }

            @Override
            public NirCamFilter getLongFilter() {
                // With the mask on the short camera, the long camera uses the MASKLWB acq filter.
                if ((getOccultingMask() != null) && getOccultingMask().getCamera() == SHORT) {
                    return MASKLWB.getTacqFilter();
                } else {
                    return tacqExposure.getLongFilter();
                }
            }
          
	    // No pupil while the mask is unset; a ROUND mask shape gives MASKRND, and any other shape
	    // gives MASKBAR.
	    @Override
                protected NirCamPupil getUncrossedShortPupil() {
                    final NirCamCoronTemplate template = getTemplate();
                    if (template.getOccultingMask() == null) {
                        return null;
                    }
                    return getOccultingMask().getMaskShape() == NirCamCoronMaskShape.ROUND ? NirCamPupil.MASKRND : NirCamPupil.MASKBAR;
                }

                @Override
                protected NirCamPupil getUncrossedLongPupil() {
                    // Both cameras report the same pupil, so the long side always matches the
                    // short side.
                    return getUncrossedShortPupil();
                }

                @Override
                public Integer getNumberOfScas() {
                    // The assertion holds because getSubarray above always returns FULL; it is
                    // checked only when assertions are enabled.
                    assert this.getSubarray() == FULL;

                    // only 5 SCAs are exposed during the astrometric confirmation image
                    // when the subarray is set to FULL
                    return 5;
                }

                @Override
                public long getDataVolume(JwstVisit visit) {
                    // The data volume comes from getPointingDataVolume and does not depend on the
                    // visit argument.
                    return getPointingDataVolume();
                }
        };

        // The placeholder exposure is parented to this template; its syncMechs constraint copies
        // mechanisms from the template's acquisition exposure.
        fNoExposure = new NirCamTaNoExposure(this);

        // Starts empty and is filled by the cosiFiducialPointOverride constraint.
        fFiducialPointOverride = new CosiObject<>();

        // Add exposures into the template
        add(fCoronExposureContainer, true);

        // The module is not required from the user, because setupFields fixes it to A and locks
        // it.
        fModule.setRequired(false);
        
        // Lay out the form
        setupFields();
        // With null as the anchor, the module, mask, confirmation choice and subarray are placed
        // as one group ahead of the properties that follow.
        addPropertiesAfter(null, new TinaField[] {fModule, fOccultingMask, fConfirmImage, fSubarray});
        // The brightness field sits right after the acquisition filter, and the dither fields
        // follow it.
        addPropertiesAfter(acqFilter, fAcqTargetBrightness);
        addPropertiesAfter(fAcqTargetBrightness, fDither.getProperties());

        // Confirmation Image interface
        add(fAstrometricConfirmExp, true);
        // The confirmation exposure is added whether or not the image is requested; its active
        // state is switched by a constraint.
        fAstrometricConfirmExp.setEmbedded(true);

        add(psfReferences, true);
        psfReferences.setEmbedded(true);

        // Miscellaneous things
        addDiagnosticConstraints();

        // Comes after every field and child has been created and added, so initialization sees the
        // complete template.
        Cosi.completeInitialization(this, NirCamCoronTemplate.class);
    }


    /**
     * Only the optional confirmation image counts as a visit-level exposure here.
     */
    @Override
    public boolean hasVisitLevelExposure() {
        return isOptionalConfirmImage();
    }

    @Override
    public JwstExposureSpecification getVisitLevelExposure() {
        // Returns null when the confirmation image is off, which agrees with hasVisitLevelExposure
        // returning false.
        return getConfirmExposure();
    }

    /**
     * Called from the constructor before the form layout; it only sets help text, editability and
     * the fixed module.
     */
    private void setupFields() {
        // Acq Exposure
        tacqExposure.readoutPatternField.setHelpInfo(NIRCAM_CORON_ACQ_TIME);

        // The acquisition filter is locked because cosiSetAcqFilterAndPupil sets it from the mask.
        acqFilter.setEditable(false);
        acqFilter.setHelpInfo(NIRCAM_CORON_ACQ);

        fModule.setEditable(false);
        fModule.set(A); // Can only do mod A
        fModule.setHelpInfo(NIRCAM_CORON_MODULE);

        // Optional Confirmation Image
        fAstrometricConfirmExp.readoutPatternField.setHelpInfo(NIRCAM_CORON_CONFIRM_TIME);

        // PSF References
        psfReferences.psfReference.setHelpInfo(NIRCAM_CORON_PSF);
        psfReferences.psfReferences.setHelpInfo(NIRCAM_CORON_PSF_OBS);
        psfReferences.psfJustification.setHelpInfo(NIRCAM_CORON_PSF_ADD);
    }


    @Override
    public boolean canHaveMosaic() {
        // Coronagraphic observations cannot be mosaicked.
        return false;
    }

    /**
     * Returns null before a module is chosen and the superclass count for FULL; any other
     * subarray, including a null one, gives 2.
     */
    @Override
    public Integer getNumberOfScas() {
        // If this is called before the module has been chosen, just return null.
        if (getModule() == null) return null;

        if (getSubarray() == NirCamSubarray.FULL) {
            return super.getNumberOfScas();
        }
        // Subarray exposures use two SCAs.
        return 2;
    }

    @Override
    public boolean acqAtFirstSciencePointing() {
        // The acquisition is tied to the first science pointing, which getTargetAcqPointings finds
        // through getAcqSciencePointing.
        return true;
    }

    // This method provides the confirmation aperture to match a given science aperture.
    SiafEntry getConfirmationExposureAperture(SiafEntry scienceAperture, String position) {
        // The confirmation name comes from the science name: "NRCA4_MASKSWB_NARROW" has its first
        // underscore replaced by "_FULL_" to give "NRCA4_FULL_MASKSWB_NARROW", while a name
        // containing "400X256" has "_400X256_" replaced by "_FULL_".
        String scienceApertureName = scienceAperture.getApertureName();
        SiafEntry confirmAperture;
        String confirmApertureName;
        // Objects.equals keeps the comparison null-tolerant; the default aperture and FULLSCA
        // apertures are used unchanged, so no lookup is needed.
        if (Objects.equals(scienceAperture, NirCamInstrument.DEFAULT_APERTURE)
                || scienceAperture.AperType == FULLSCA) {
            // The default and full frame apertures serve as their own confirmation apertures.
            confirmApertureName = scienceApertureName;
            confirmAperture = scienceAperture;
        } else {
            if (scienceApertureName.contains("400X256")) {
                confirmApertureName = scienceApertureName.replaceFirst("_400X256_", "_FULL_");
            } else {
                confirmApertureName = scienceApertureName.replaceFirst("_", "_FULL_");
            }
            // The lookup yields null when no aperture has the derived name; that case raises the
            // diagnostic below.
            confirmAperture = sPRD.getNamedAperture(confirmApertureName);
        }
        // Raises the missing-aperture error when the lookup failed and clears it otherwise;
        // position ("first" or "second") names the confirmation pointing that needed the aperture.
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.NIRCAM_CORON_MISSING_APERTURE, this, Diagnostic.ERROR, confirmAperture == null, confirmApertureName, position);

        if (confirmAperture == null) {
            // if we have failed, use the science aperture to make sure we don't end up with a null
            // aperture.
            confirmAperture = scienceAperture;
        }
        return confirmAperture;
    }


    /**
     * The first incoming pointing supplies the aperture, exposure order and base offset that the
     * confirmation pointings are built around; an empty list throws on the get call.
     */
    @Override
    public List<JwstPointing> expandVisitPointings(List<JwstPointing> tacqPointings) {
        // With a confirmation image, two confirmation pointings precede the science
        // pointings; the science pointings are shifted by the coronagraphic offset.
        JwstPointing acqSciPointing = tacqPointings.get(0);
        // The acquisition aperture for that pointing, not its own aperture, selects the
        // coronagraphic offset from the PRD.
        SiafEntry scienceAperture = getAcqAperture(acqSciPointing);
        Point2D.Double coronOffset = sPRD.getCoronOffset(scienceAperture.getApertureName());
        List<JwstPointing> visitPointings = new ArrayList<>();
        if (this.isOptionalConfirmImage()) {
            // The first confirmation image is taken on the acquisition target, which may be a
            // different target from the science one.
            NumberedTarget confirmationImageTarget = this.getActualAcqTarget();
            // Using expOrder - 2 and expOrder - 1 places the two confirmation pointings directly
            // before the first pointing in exposure order; with expOrder 5 they get 3 and 4.
            int expOrder = acqSciPointing.getExposureOrderNumber();
            SiafEntry aperture = this.getConfirmationExposureAperture(scienceAperture, "first");
            // First confirmation pointing: mosaic 1, zero offsets, on the aperture derived from
            // the acquisition aperture.
            JwstPointing confirmPointing = new JwstPointing(
                    this.fAstrometricConfirmExp,
                    1, // mosaic
                    1, // sci
                    expOrder - 2,
                    1,
                    aperture,
                    confirmationImageTarget,
                    new Point2D.Double(0.0, 0.0),
                    new Point2D.Double(0.0,0.0),
                    VisitBreakingLevel.TARGET,
                    SCIENCE,
                    EXPLICIT);
            visitPointings.add(confirmPointing);

            // The second confirmation aperture is derived from the first pointing's own aperture,
            // which can differ from the acquisition aperture used for the first one.
            aperture = this.getConfirmationExposureAperture(acqSciPointing.getAperture(), "second");
            // The observation target is cast to NumberedTarget, so a target of another type throws
            // here.
            NumberedTarget scienceTarget = (NumberedTarget) this.getObservation().getTarget();
            // Identity comparison: when the acquisition target is the science target both
            // confirmations share mosaic 1, otherwise the second one gets mosaic 2.
            int mosaic = confirmationImageTarget == scienceTarget ? 1 : 2;
            // Adds the coronagraphic offset to the first pointing's base offset, so the second
            // confirmation lines up with the shifted science pointings; for example (1.0, 0.5)
            // plus (0.2, -0.1) gives (1.2, 0.4).
            Point2D.Double baseOffset = new Point2D.Double(
                    acqSciPointing.getBaseOffset().getX() + coronOffset.getX(),
                    acqSciPointing.getBaseOffset().getY() + coronOffset.getY()
            );
            confirmPointing = new JwstPointing(
                    this.fAstrometricConfirmExp,
                    mosaic,
                    1, // sci
                    expOrder - 1,
                    1,
                    aperture,
                    scienceTarget,
                    baseOffset,
                    new Point2D.Double(0.0, 0.0),
                    VisitBreakingLevel.TARGET,
                    SCIENCE,
                    EXPLICIT);
            visitPointings.add(confirmPointing);
        }

        // Each incoming pointing is rebuilt with the coronagraphic offset applied as a base-offset
        // delta; pointing count and order are kept.
        List<JwstPointing> sciencePointings =
                tacqPointings.stream()
                    .map(p -> new JwstPointing.BuilderFromPointing(p))
                    .map(b -> {
                        b.baseOffsetDelta(coronOffset);
                        return b;
                    })
                    .map(b -> b.build())
                .collect(Collectors.toList());

        // Returns an immutable list with the confirmation pointings, if any, ahead of the shifted
        // pointings.
        return ImmutableList.<JwstPointing>builder().addAll(visitPointings).addAll(sciencePointings).build();
    }

    /**
     * A FULL subarray costs only the base duration; any other subarray adds four subarray
     * configurations and, with a confirmation image, a second base duration, because the
     * confirmation runs in FULL. With base B and step S that is B + 4S, or 2B + 4S with the
     * confirmation.
     */
    @Override
    public int computeSubarrayConfigOverhead() {
        // The confirmation exposure is performed in FULL subarray mode
        // and that means we need to add in the configuration time for it.
        int consumedTime = BASE_SUBARRAY_CONFIG_DUR;
        if (this.getSubarray() != FULL) {
            consumedTime += SUBARRAY_CONFIG_TIME * 4;
            if (this.isOptionalConfirmImage()) {
                consumedTime += BASE_SUBARRAY_CONFIG_DUR;
            }
        }
        return consumedTime;
    }

    /**
     * The confirmation subarray is always FULL, so this is true exactly when the confirmation
     * image is on and the science subarray is not FULL, including a null subarray.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        // When the coron template does the confirmation image;
        return isOptionalConfirmImage() &&
                // and the confirmation image and science subarrays differ.
                getConfirmExposure().getSubarray() != getSubarray();
    }

    /**
     * Acquisition is optional only when a limited-access manager exists and allows NONE as the
     * AcqTarget value for this class; without a manager it is required.
     */
    @Override
    protected boolean isTaOptional() {
        if (getLapManager() != null) {
            return getLapManager().isAccessAllowed(getClass(), "AcqTarget", PredefinedTarget.NONE.toString());
        } else {
            return false;
        }
    }

    /**
     * While the acquisition exposure is active, the inherited list loses acqSubarray, which
     * getAcqSubarray derives from the mask, and gains brightness, readout pattern, groups and
     * integrations.
     */
    @Override
    public List<TinaField> getAcqProperties() {
        if (getAcqExposure().isActive()) {
            // Copied into an ArrayList so that the removal does not touch the list returned by the
            // superclass.
            List<TinaField> props = new ArrayList<>(super.getAcqProperties());
            props.remove(acqSubarray);
            return ImmutableList.<TinaField>builder().addAll(props)
                    .add(fAcqTargetBrightness, tacqExposure.readoutPatternField, tacqExposure.numberOfGroupsField, tacqExposure.numberOfIntegrationsField)
                    .build();
        } else {
            return super.getAcqProperties();
        }
    }

    /**
     * Returns a new mutable list: science exposures in container order, then the acquisition
     * exposure, then the confirmation exposure when it is on.
     */
    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        final List<JwstExposureSpecification> exps = new ArrayList<>(getExposures());
        exps.add(getAcqExposure());
        if (isOptionalConfirmImage()) {
            exps.add(getConfirmExposure());
        }
        return exps;
    }

    // Occulting Mask
    public NirCamCoronMask getOccultingMask() {
        return fOccultingMask.get();
    }

    public String getOccultingMaskAsString() {
        return fOccultingMask.getValueAsString();
    }

    public void setOccultingMask(NirCamCoronMask mask) {
        fOccultingMask.set(mask);
    }

    public void setOccultingMaskFromString(String value) {
        fOccultingMask.setValueFromString(value);
    }

    // Target Brightness
    public AcqTargetBrightness getAcqTargetBrightness() {
        return fAcqTargetBrightness.getValue();
    }

    public void setAcqTargetBrightness(AcqTargetBrightness value) {
        fAcqTargetBrightness.set(value);
    }

    @Override
    CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
        return fSubarray;
    }

    // Subarray
    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.getValue();
    }

    // Optional Confirmation Image
    public boolean isOptionalConfirmImage() {
        // A null choice reads as false, so the confirmation image stays off until it is set to
        // true.
        return fConfirmImage.get() != null ? fConfirmImage.get() : false;
    }

    public String getOptionalConfirmImageAsString() {
        return fConfirmImage.getValueAsString();
    }

    public void setOptionalConfirmImageFromString(String newString) {
        fConfirmImage.setValueFromString(newString);
    }

    // Confirmation Image Readpat
    public String getConfirmationReadoutPatternAsString() {
        // These getters return "" or null while the confirmation image is off; the setters below
        // write to the exposure regardless of the choice.
        return isOptionalConfirmImage() ? getConfirmExposure().getReadoutPatternAsString() : "";
    }

    public NirCamReadoutPattern getConfirmationReadoutPattern() {
        return isOptionalConfirmImage() ? getConfirmExposure().getReadoutPattern() : null;
    }

    public void setConfirmationReadoutPatternFromString(String value) {
        fAstrometricConfirmExp.setReadoutPatternFromString(value);
    }

    // Confirmation Image Groups
    public String getConfirmationGroupsAsString() {
        return isOptionalConfirmImage() ? getConfirmExposure().getNumberOfGroupsAsString() : "";
    }

    public void setConfirmationGroupsFromString(String newValue) {
        fAstrometricConfirmExp.setNumberOfGroupsFromString(newValue);
    }

    // Confirmation Image Integrations
    public String getConfirmationIntegrationsAsString() {
        return isOptionalConfirmImage() ? getConfirmExposure().getNumberOfIntegrationsAsString() : "";
    }

    public void setConfirmationIntegrationsFromString(String newValue) {
        fAstrometricConfirmExp.setNumberOfIntegrationsFromString(newValue);
    }

    /**
     * MASK210R and MASKSWB acquire in SUBTA128 and every other mask in SUBTA64; without a mask
     * there is no acquisition subarray.
     */
    @Override
    public NirCamSubarray getAcqSubarray() {

        if (getOccultingMask() == null) {
            return null;
        }
        switch (getOccultingMask()) {
            case MASK210R:
            case MASKSWB:
                return SUBTA128;
            default:
                return SUBTA64;
        }
    }

    @Override
    public boolean hasDithering() {
        // Any chosen pattern other than NONE counts as dithering.
        return fDither.getDitherPattern() != NONE;
    }

    @Override
    public NirCamCoronSmallGridDither getDither() {
        return fDither;
    }

    public String getDitherPatternAsString() {
        return fDither.getDitherPatternAsString();
    }

    public void setDitherPatternFromString(String value) {
        fDither.setDitherPatternFromString(value);
    }

    /**
     * One aperture per science exposure, in container order, with duplicates kept.
     */
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        List<SiafEntry> result = new ArrayList<>();
        for (NirCamCoronExposureSpecification exposure : getExposures()) {
            result.add(exposure.getDefaultAperture());
        }
        return result;
    }

    /**
     * Starts from the default aperture and returns it unchanged when the mask or brightness is
     * unset, or when a bar mask has no pointing, exposure or primary filter to decide with.
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing acqPointing) {
        SiafEntry aperture = getDefaultAperture();
        final boolean brightTarget;
        if (this.getOccultingMask() == null || getAcqTargetBrightness() == null) {
            return aperture;
        } else {
            // The flag picks between the FSTA and TA aperture names below. BRIGHT sets it.
            brightTarget = getAcqTargetBrightness() == AcqTargetBrightness.BRIGHT;
        }
        // Each round mask maps straight to its FSTA name when bright and its TA name when faint;
        // masks without a case keep the default aperture.
        switch(getOccultingMask()) {
            case MASK210R:
                aperture = brightTarget ?
                        PrdManager.getInstance().getSiaf().getByName("NRCA2_FSTAMASK210R") :
                        PrdManager.getInstance().getSiaf().getByName("NRCA2_TAMASK210R");
                break;
            case MASK335R:
                aperture = brightTarget ?
                        PrdManager.getInstance().getSiaf().getByName("NRCA5_FSTAMASK335R") :
                        PrdManager.getInstance().getSiaf().getByName("NRCA5_TAMASK335R");
                break;
            case MASK430R:
                aperture = brightTarget ?
                        PrdManager.getInstance().getSiaf().getByName("NRCA5_FSTAMASK430R") :
                        PrdManager.getInstance().getSiaf().getByName("NRCA5_TAMASK430R");
                break;
            case MASKSWB:
            case MASKLWB:
                // Bar masks also depend on the acquisition pointing's primary filter, so a null
                // pointing keeps the default aperture.
                if (acqPointing == null) {
                    break;
                }
                // The pointing's exposure is cast, so a non-NIRCam exposure on the pointing throws
                // here.
                final NirCamExposureSpecification exposure = (NirCamExposureSpecification) acqPointing.getExposure();
                final NirCamFilter entryFilter = exposure == null ? null : exposure.getPrimaryFilter();
                if (entryFilter == null || getAcqTargetBrightness() == null) {
                    break;
                }
                // Example for MASKSWB: BRIGHT gives NRCA4_FSTAMASKSWB; FAINT with F200W or F212N
                // gives NRCA4_TAMASKSWB; FAINT with any other filter gives NRCA4_TAMASKSWBS.
                if (this.getOccultingMask() == MASKSWB) {
                    if (brightTarget) {
                        aperture = PrdManager.getInstance().getSiaf().getByName("NRCA4_FSTAMASKSWB");
                    } else if (entryFilter == F212N || entryFilter == F200W) {
                        aperture = PrdManager.getInstance().getSiaf().getByName("NRCA4_TAMASKSWB");
                    } else {
                        aperture = PrdManager.getInstance().getSiaf().getByName("NRCA4_TAMASKSWBS");
                    }
                } else {
                    // Example for MASKLWB: BRIGHT gives NRCA5_FSTAMASKLWB; FAINT with F444W, F460M
                    // or F480M gives NRCA5_TAMASKLWBL; FAINT with any other filter gives
                    // NRCA5_TAMASKLWB.
                    if (brightTarget) {
                        aperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_FSTAMASKLWB");
                    } else if (entryFilter == F444W || entryFilter == F460M || entryFilter == F480M) {
                        aperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_TAMASKLWBL");
                    } else {
                        aperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_TAMASKLWB");
                    }
                }
        }

        return aperture;
    }

    /**
     * Callers get null while the confirmation image is off, even though the exposure object still
     * exists.
     */
    public NirCamExposureSpecification getConfirmExposure() {
        return isOptionalConfirmImage() ? fAstrometricConfirmExp : null;
    }

    public IncludedElementContainer getExposureContainer() {
        return fCoronExposureContainer;
    }

    @Override
    public List<NirCamCoronExposureSpecification> getExposures() {
        // Only children of type NirCamCoronExposureSpecification are returned, in container order.
        return fCoronExposureContainer.getChildren(NirCamCoronExposureSpecification.class);
    }

    public void addExposure(NirCamCoronExposureSpecification exp) {
        fCoronExposureContainer.add(exp, true);
    }

    /**
     * Pointings without an exposure are skipped along with confirmation ones; null is returned
     * when none remain.
     */
    @Override
    public JwstPointing getAcqSciencePointing(List<JwstPointing> pointings) {
        // The first one that does not have CONFIRMATION type.
        return pointings.stream()
                .filter(
                        p -> {
                            final JwstExposureSpecification exp = p.getExposure();
                            return exp != null && exp.getExposureType() != CONFIRMATION;
                        })
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns an empty list unless an acquisition target exists and acquisition is enabled, or
     * when no science pointing qualifies.
     */
    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> sciencePointings) {
        if (getActualAcqTarget() != null && hasTargetAcqEnabled()) {

            final JwstPointing sciencePointing = getAcqSciencePointing(sciencePointings);
            if (sciencePointing == null) {
                return Collections.emptyList();
            }
            // The aperture comes from the first science pointing, so for bar masks the acquisition
            // aperture follows that pointing's filter.
            final SiafEntry aperture = getAcqAperture(sciencePointing);
            // The first acquisition dither becomes the base offset of the primary pointing and of
            // the closing placeholder pointing.
            final Point2D.Double baseOffset = getAcqDithers(aperture).get(0);
            // Every acquisition pointing has a zero dither offset; the positions are carried in
            // the base offsets.
            final Point2D.Double ditherOffset = new Point2D.Double();

            // The primary pointing is EXPLICIT; each remaining dither becomes an IMPLICIT pointing
            // with that dither as its base offset, in dither order.
            final List<JwstPointing> acqPointings = Stream.concat(
                    // Base dither at primary position.
                    Stream.of(new JwstPointing(
                            this.getAcqExposure(),
                            0, //mosaic
                            0, //sci
                            0,
                            0,
                            aperture,
                            this.getActualAcqTarget(),
                            ditherOffset,
                            baseOffset,
                            VisitBreakingLevel.TARGET,
                            PointingType.TARGET_ACQUISITION,
                            EXPLICIT)
                    ),
                    this.getAcqDithers(aperture).stream().skip(1).map(d -> new JwstPointing(
                                    this.getAcqExposure(),
                                    0, //mosaic
                                    0, //sci
                                    0,
                                    0,
                                    aperture,
                                    this.getActualAcqTarget(),
                                    ditherOffset,
                                    d,
                                    VisitBreakingLevel.TARGET,
                                    PointingType.TARGET_ACQUISITION,
                                    IMPLICIT)
                            ))
                    .collect(Collectors.toList());

            // With more than one acquisition pointing, a placeholder pointing returns to the first
            // dither position; three dithers give three acquisition pointings plus one
            // placeholder, four in all.
            if (acqPointings.size() > 1) {
                // Final pointing containing the NoExposure
                acqPointings.add(
                        new JwstPointing(
                                fNoExposure,
                                0,
                                0,
                                0,
                                0,
                                aperture,
                                this.getActualAcqTarget(),
                                ditherOffset,
                                baseOffset,
                                VisitBreakingLevel.TARGET,
                                PointingType.TARGET_ACQUISITION,
                                IMPLICIT));
            }

            return acqPointings;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Prefers a leading target-acquisition pointing and defers to the superclass when the list is
     * empty or starts with another pointing type.
     */
    @Override
    public JwstPointing getFirstTargetAcqPointing(List<JwstPointing> pointings) {
        if (!pointings.isEmpty() && pointings.get(0).getPointingType() == PointingType.TARGET_ACQUISITION) {
            return pointings.get(0);
        } else {
            return super.getFirstTargetAcqPointing(pointings);
        }
    }

    // PSF
    public PsfReferences getPsfReferences() {
        return psfReferences;
    }
    
    @Override
    public boolean isPsfReference() {
        return psfReferences.isPsfReference();
    }

    @Override
    public Set<JwstObservation> getPsfReferenceObservations() {
        return psfReferences.getPsfReferenceObservations();
    }

    @Override
    public boolean isSelfReferenceSurvey() {
        // Tracks the PSF justification option.
        return psfReferences.isPsfJustification();
    }

    /**
     * Another observation qualifies when it is a different NirCamCoronTemplate with the same
     * subarray and mask and at least one (short, long) filter pair in common; for example, both
     * having an exposure with the same pair.
     */
    @Override
    public boolean isCandidatePsfReferenceObservation(JwstObservation observation) {
        final JwstTemplate template = observation.getTemplate();
        return template != this
                && template instanceof NirCamCoronTemplate
                && Objects.equals(getSubarray(), ((NirCamCoronTemplate) template).getSubarray())
                && Objects.equals(getOccultingMask(), ((NirCamCoronTemplate) template).getOccultingMask())
                // there is a Filter set in common
                && !Sets.intersection(getFilters(this.getExposures()), getFilters(template.getExposures())).isEmpty();
    }

    /**
     * Builds the set of distinct (short filter, long filter) pairs; the intersection above
     * compares these pairs with equals.
     */
    private Set<?> getFilters(List<? extends NirCamCoronExposureSpecification> exposures) {
        return exposures.stream()
                .map(f -> Tuple2.of(f.getShortFilter(), f.getLongFilter()))
                .collect(Collectors.toSet());
    }

    /**
     * True for the SUB400X256ALWB subarray, or when any exposure sets a filter on the camera that
     * does not hold the mask: the long filter for a SHORT mask, the short filter for a LONG mask.
     */
    public boolean requiresOss9() {
        return getSubarray() == SUB400X256ALWB ||
                getExposures().stream().anyMatch(exp -> {
                    if (getOccultingMask() == null) {
                        return false;
                    } else {
                        switch (getOccultingMask().getCamera()) {
                            case SHORT:
                                return exp.getLongFilter() != null;
                            case LONG:
                                return exp.getShortFilter() != null;
                            default:
                                // Any camera value other than SHORT or LONG throws, but only once
                                // a mask is set and an exposure is checked.
                                throw new IllegalStateException("can't happen");
                        }
                    }
                });
    }


    /**
     * Called once from the constructor; it registers the filter-count constraint and a
     * limited-access diagnostic on the acquisition target.
     */
    void addDiagnosticConstraints() {
        // Add a constraint that requires that there be at least one Filter
        final DiagnosticConstraint coronFilterCount = new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                // Fires when the container holds no coronagraphic exposures, which asks the user
                // for at least one filter.
                return getExposures().size() < 1;
            }
        };
        // Registered with the propagator so that it is re-evaluated as the exposure list changes.
        Propagator.addConstraint(coronFilterCount);

        // The predicate is true only when an ancestor of type NirCamCoronTemplate is found and the
        // chosen acquisition target is PredefinedTarget.NONE; null targets give false.
        LimitedAccessParametersManager.addLapValueDiagnostic(acqTargetChooser, (o) -> {
            Target target = (Target) o;
            NirCamCoronTemplate nircam = getFirstAncestor(NirCamCoronTemplate.class);

            if (nircam == null || target == null) {
                return false;
            } else if (target == PredefinedTarget.NONE) {
                return true;
            } else {
                return false;
            }
        });
    }

    // CONSTRAINTS
    @CosiConstraint
    private void updateLegalAcqTargets() {
        ((AutoConstrainedSelection) acqTargetChooser).setCalc(JwstTemplateFieldFactory.getAcqTargetCalc(this, isTaOptional()));
    }

    // Constraint: if there is not target acquisition chosen, then set 'Confirmation Image' to 
    //             'No' and make it non-editable.
    @CosiConstraint
    private void cosiConfigureConfirmationImage() {
        if (!hasTargetAcqEnabled()) {
            fConfirmImage.set(false);
        }
        // Editability follows the acquisition state, so the choice unlocks again once acquisition
        // is enabled.
        fConfirmImage.setEditable(hasTargetAcqEnabled());
    }

    // Constraint: legal subarrays are FULL only if no occulting mask, else FULL and the mask's matched subarray
    @CosiConstraint
    private void setLegalSubarrays() {
        final NirCamCoronMask occultingMask = getOccultingMask();
        if (occultingMask == null) {
            fSubarray.setLegalValues(List.of(FULL));
        } else {
            // The extra legal subarray depends on both the mask and the module; setupFields fixes
            // the module to A.
            final NirCamSubarray matchedSubarray = occultingMask.getMatchedSubarray(getModule(), true);
            fSubarray.setLegalValues(List.of(
                    FULL,
                    matchedSubarray
            ));
        }
    }

    // Constraint: set valid dither patterns based on occulting mask
    @CosiConstraint
    private void setLegalDithers() {
        final NirCamCoronMask occultingMask = getOccultingMask();
        if (occultingMask == null) {
            // Without a mask, the legal dither list is left as it was.
            return;
        }

        // Set dithers depending on mask
        if (occultingMask == MASKSWB || occultingMask == MASKLWB) {
            fDither.setLegalDitherPatterns(LEGAL_BAR_DITHERS);
        } else {
            fDither.setLegalDitherPatterns(LEGAL_ROUND_DITHERS);
        }
    }

    // Constraint: Acq Filter is determined by Mask, and both Pupil values are dependent on the mask.
    @CosiConstraint
    private void cosiSetAcqFilterAndPupil() {
        // All three start null, so clearing the mask also clears the acquisition filter and both
        // pupils.
        NirCamFilter acqFilterValue = null;
        NirCamPupil pupilShort = null;
        NirCamPupil pupilLong = null;

        if (fOccultingMask.isSpecified()) {
            acqFilterValue = getOccultingMask().getTacqFilter();
            // Exactly one pupil is set: MASK210R puts MASKRND on the short side, MASKSWB puts
            // MASKBAR on the short side, MASKLWB puts MASKBAR on the long side, and any other
            // mask, such as MASK335R or MASK430R, puts MASKRND on the long side.
            switch (getOccultingMask()) {
                case MASK210R:
                    pupilShort = MASKRND;
                    break;
                case MASKSWB:
                    pupilShort = NirCamPupil.MASKBAR;
                    break;
                case MASKLWB:
                    pupilLong = NirCamPupil.MASKBAR;
                    break;
                default:
                    pupilLong = MASKRND;
            }
        }
        // Written even when null, so the acquisition exposure always reflects the current mask.
        this.setAcqFilter(acqFilterValue);
        this.tacqExposure.setShortPupil(pupilShort);
        this.tacqExposure.setLongPupil(pupilLong);
    }

    // Constraint: If the user instructs APT that there should be a Confirmation Image (Yes for the
    //             Field) then Activate the exposure and make Readpat, Integrations and Groups
    //             REQUIRED with limits on Integrations and Groups.
    @CosiConstraint
    private void toggleConfirmationExposureDiagnostics() {
        if (isOptionalConfirmImage()) {
            fAstrometricConfirmExp.setActive(true);
            fAstrometricConfirmExp.readoutPatternField.setRequired(true);
            fAstrometricConfirmExp.numberOfIntegrationsField.setRequired(true);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMin(1);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMax(10);
            fAstrometricConfirmExp.numberOfGroupsField.setRequired(true);
            fAstrometricConfirmExp.numberOfGroupsField.setMin(1);
            fAstrometricConfirmExp.numberOfGroupsField.setMax(10);
        } else {
            // When off, the exposure is deactivated and its requirements and limits are dropped,
            // so its empty fields are not enforced.
            fAstrometricConfirmExp.setActive(false);
            fAstrometricConfirmExp.readoutPatternField.setRequired(false);
            fAstrometricConfirmExp.numberOfIntegrationsField.setRequired(false);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMin(null);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMax(null);
            fAstrometricConfirmExp.numberOfGroupsField.setRequired(false);
            fAstrometricConfirmExp.numberOfGroupsField.setMin(null);
            fAstrometricConfirmExp.numberOfGroupsField.setMax(null);
        }
    }

    @CosiConstraint
    private void cosiFiducialPointOverride() {
        // Copies the override into a Cosi object so the narrow-aperture check depends on it; an
        // empty override becomes null.
        fFiducialPointOverride.set(getFiducialPointOverride().orElse(null));
    }

    // Constraint: the selected subarray must match the narrow aperture override.
    @CosiConstraint(priority = 20)
    private void cosiCheckSubarrayForNarrowApertures() {
        // Raises or clears the mismatch error on the subarray field, reporting the subarray and
        // the override aperture.
        DiagnosticManager.ensureDiagnostic(
                fSubarray,
                JwstDiagnosticText.NIRCAM_CORON_APERTURE_SUBARRAY_MISMATCH,
                this,
                Severity.ERROR,
                mismatchedSubarrayAndNarrowAperture(),
                getSubarray(),
                fFiducialPointOverride.get());
    }

    /**
     * Example: FULL with NRCA4_MASKSWB_NARROW, or a non-FULL subarray with
     * NRCA4_FULL_MASKSWB_NARROW, is a mismatch; a null subarray or null override never is.
     */
    private boolean mismatchedSubarrayAndNarrowAperture() {
        final NirCamSubarray subarray = getSubarray();
        final SiafEntry fiducialPointOverride = fFiducialPointOverride.get();
        return
                subarray != null &&
                        fiducialPointOverride != null &&
                        ((subarray == FULL && NARROW_SUB_APERTURES.contains(fiducialPointOverride))
                                ||
                        (subarray != FULL && NARROW_FULL_APERTURES.contains(fiducialPointOverride)))
                ;
    }

    //  SUB320ALWB is replaced by SUB400X256ALWB.
    @CosiConstraint
    private void cosiConfigureSubarrayForOSSVersion() {
        // Compares the stored value by its string form and replaces SUB320ALWB with
        // SUB400X256ALWB.
        if (NirCamSubarray.SUB320ALWB.name().equals(fSubarray.getValueAsString())) {
            fSubarray.set(NirCamSubarray.SUB400X256ALWB);
        }
    }

    /**
     * Acquisition exposure whose counts, durations and overheads are all zero; it closes a
     * multi-dither acquisition without adding time, detectors or parallels.
     */
    static class NirCamTaNoExposure extends NirCamAcqExposure {

        NirCamTaNoExposure(NirCamTargetAcqTemplate parent) {
            super(parent);
            // Null integrations and zero exposures keep the placeholder from adding to exposure
            // counts.
            setNumberOfIntegrations(null);
            setNumberOfExposures(0);

            // Completes Cosi initialization for this subclass, so its syncMechs constraint takes
            // part.
            Cosi.completeInitialization(this, NirCamTaNoExposure.class);
        }

        @Override
        public Integer getNumberOfScas() {
            return 0;
        }

        @Override
        public Integer getNumber() {
            return 0;
        }

        @Override
        public boolean allowsParallels() {
            return false;
        }

        @Override
        public Double getCalculatedPhotonCollectDuration() {
            return 0.0;
        }

        @Override
        public Double getExposureDuration(boolean isFirstExp) {
            return 0.0;
        }

        @Override
        public int getReadoutResetsTime() {
            return 0;
        }

        @Override
        protected int getFirstExposureSetupTime() {
            return 0;
        }

        @Override
        protected int getReducedExposureSetupTime() {
            return 0;
        }

        @Override
        public int getExposureCleanupTime() {
            return 0;
        }

        @Override
        public int getMechMoveTime(JwstExposureSpecification previousExp) {
            return 0;
        }

        /**
         * Copies both filters and both pupils from the template's acquisition exposure, so the
         * placeholder pointing keeps the same mechanism setup; getTemplate is cast to
         * NirCamTargetAcqTemplate.
         */
        @CosiConstraint
        private void syncMechs() {
            final NirCamAcqExposure authoritativeExposure = ((NirCamTargetAcqTemplate) getTemplate()).getAcqExposure();
            setShortFilter(authoritativeExposure.getShortFilter());
            setLongFilter(authoritativeExposure.getLongFilter());
            setShortPupil(authoritativeExposure.getShortPupil());
            setLongPupil(authoritativeExposure.getLongPupil());
        }
    }
}
