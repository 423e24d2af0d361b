/*
 * Models a NIRISS AMI observation template on top of the target-acquisition template. It owns a
 * subarray selection, a container of exposure elements, an embedded science dither, an embedded
 * direct-image dither and PSF reference settings. The constructor wires these children and their
 * help texts and registers a diagnostic for an empty exposure list. It then calls
 * Cosi.completeInitialization last. From then on, the two @CosiConstraint methods tie the legal
 * subarrays to the acquisition target and tie the direct dither's active state to whether active
 * direct exposures exist. The exposure lists feed the aperture list, the dithering checks and the
 * PSF-reference candidate test.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiDirectDither;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiScienceDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAmiTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class NirissAmiTemplate extends NirissTargetAcqTemplate implements PsfReferenceTemplate {
    /* A constant to identify the AMI Direct exposures */
    public static String DIRECT_IMAGE = "Direct Image";

    static {
        // Registering in a static block ties the form builder to this class once, when the class
        // is first initialized, before any instance is built.
        FormFactory.registerFormBuilder(NirissAmiTemplate.class, new NirissAmiTemplateFormBuilder<>());
    }

    /**
     * This is the full subarray choice for the template; updatedLegalSubarrays narrows it to FULL
     * when the acquisition target is NONE and restores this list otherwise.
     */
    public static final List<NirissSubarray> legalSubarrays = ImmutableList.of(
            NirissSubarray.FULL,
            NirissSubarray.SUB80
    );

    /**
     * The field initializer runs before the constructor body, so the field already exists when the
     * constructor sets its legal values and default.
     */
    private final CosiConstrainedSelection<NirissSubarray> fSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);
    private final CreationAction<NirissAmiScienceExposureSpecification> fFactory;
    private final IncludedElementContainer fExpContainer;
    private final NirissAmiScienceDither fScienceDither;
    private final NirissAmiDirectDither fDirectDither;
    private final PsfReferences psfReferences;

    public NirissAmiTemplate(String name) {
        super(name);

        fSubarray.setLegalValues(legalSubarrays);
        // The default SUB80 is one of legalSubarrays, so it is legal until a constraint narrows
        // the list.
        fSubarray.setValue(NirissSubarray.SUB80);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRISS_AMI_SUBARRAY);

        // The container's creation action only ever builds science exposures bound to this
        // template; direct-image exposures are not made by this factory.
        fFactory = new CreationAction<NirissAmiScienceExposureSpecification>(NirissAmiScienceExposureSpecification.class, "New Filter", null, "AmiExp") {
            public NirissAmiScienceExposureSpecification makeInstance() {
                return new NirissAmiScienceExposureSpecification(NirissAmiTemplate.this);
            }
        };
        fExpContainer = new IncludedElementContainer(fFactory);

        /* NIRISS Normal Science dither */
        fScienceDither = new NirissAmiScienceDither();
        fScienceDither.setEmbedded(true);

        /* NIRISS Direct dither ... */
        fDirectDither = new NirissAmiDirectDither();
        fDirectDither.setEmbedded(true);

        psfReferences = new PsfReferences(this);
        psfReferences.setEmbedded(true);

        add(fExpContainer, true);

        // Only the two AMI acquisition modes are offered for target acquisition.
        fAcqMode.setLegalValues(ImmutableList.of(NirissAcqMode.AMIBRIGHT, NirissAcqMode.AMIFAINT));
        fAcqFilter.setHelpInfo(JwstHelpInfo.NIRISS_AMI_ACQ);
        fTacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRISS_AMI_ACQ_TIME);

        psfReferences.psfReference.setHelpInfo(JwstHelpInfo.NIRISS_AMI_PSF);
        psfReferences.psfReferences.setHelpInfo(JwstHelpInfo.NIRISS_AMI_PSF_OBS);
        psfReferences.psfJustification.setHelpInfo(JwstHelpInfo.NIRISS_AMI_PSF_ADD);

        addProperty(fSubarray);
        add(fScienceDither, true);
        add(fDirectDither, true);
        add(psfReferences, true);

        addDiagnosticConstraints();

        // Kept last so that every field, child and diagnostic referenced by the constraint methods
        // already exists when initialization completes.
        Cosi.completeInitialization(this, NirissAmiTemplate.class);
    }

    @Override
    public NirissSubarray getAcqSubarray() {
        // Acquisition always uses SUBTAAMI, whatever science subarray is selected.
        return NirissSubarray.SUBTAAMI;
    }

    @Override
    public NirissSubarray getSubarray() {
        return fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirissSubarray subarray) {
        fSubarray.set(subarray);
    }

    public void setSubarrayFromString(String value) {
        fSubarray.setValueFromString(value);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExpContainer;
    }

    @Override
	public List<NirissAmiExposureSpecification> getExposures() {
        // Science exposures are fetched without a visibility argument, while direct exposures are
        // limited to ACTIVE ones; science entries come first in the returned list.
        List list = new ArrayList<NirissAmiExposureSpecification>();
        list.addAll(fExpContainer.getChildren(NirissAmiScienceExposureSpecification.class));
        list.addAll(fExpContainer.getChildren(NirissAmiDirectExposureSpecification.class, TinaDocumentElement.Visibility.ACTIVE));
        return list;
    }

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        // Copies the same exposures into a list typed by the broader JwstExposureSpecification, so
        // callers of the superclass method see what getExposures returns.
        List list = new ArrayList<JwstExposureSpecification>();
        list.addAll(getExposures());
        return list;
    }

    /**
     * Added for the NIRISS Template
     * Convenience method to get the AMI Science exposures.
     *
     * @return a <code>List</code> of NirissAmiScienceExposureSpecification(s)
     */
    public List<NirissAmiScienceExposureSpecification> getAmiScienceExposures() {
        // Unlike getExposures, this passes ALL, so science exposures of any visibility are
        // returned.
        return fExpContainer.getChildren(NirissAmiScienceExposureSpecification.class, TinaDocumentElement.ALL);
    }

    /**
     * Convenience method to get the AMI Direct Exposures
     *
     * @return the <code>NirissAmiDirectExposureSpecification</code>' list of direct images
     */
    public List<NirissAmiDirectExposureSpecification> getAmiDirectExposures() {
        // Only ACTIVE direct exposures are returned; hasAnyDirectImages and the direct-dither
        // constraint both rest on this list.
        return fExpContainer.getChildren(NirissAmiDirectExposureSpecification.class, TinaDocumentElement.ACTIVE);
    }

    @Override
	public boolean hasDithering() {
        // True when either the science dither or the direct dither yields more than one position.
        return hasScienceDither() || hasDirectDither();
    }

    public boolean hasScienceDither() {
        // Science dithering counts when either count exceeds 1: for example, 1 primary and 2
        // secondary gives true, while 1 and 1 gives false.
        if (getDither().getNumPrimaryDithers() > 1 || getDither().getNumSecondaryDithers() > 1) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasAnyDirectImages() {
        return !getAmiDirectExposures().isEmpty();
    }

    public boolean hasDirectDither() {
        // The direct dither is ignored unless active direct exposures exist, so a direct dither
        // set to 3 primary positions still gives false with no direct images.
        if (hasAnyDirectImages()) {
            if (getDirectDither().getNumPrimaryDithers() > 1) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    @Override
    public NirissDitherSpecification getDither() {
        return fScienceDither;
    }

    public NirissDitherSpecification getDirectDither() {
        return fDirectDither;
    }

    /**
     * Returns the template's active dither types
     */
    @Override
    public List<? extends DitherSpecification> getDithers() {
        // Filtering on ACTIVE leaves out a dither that updateDirectDitherActiveStatus has switched
        // off.
        return getChildren(DitherSpecification.class, TinaDocumentElement.Visibility.ACTIVE);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public void addExposure(NirissAmiExposureSpecification exposure) {
        fExpContainer.add(exposure, true);
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing pointing) {
        // The acquisition aperture is looked up by a fixed SIAF name and does not depend on the
        // pointing passed in.
        return PrdManager.getInstance().getSiaf().getByName("NIS_AMITA");
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no subarray selected, the result is the single default aperture. Otherwise it holds
        // each exposure's default aperture, deduplicated, so two exposures sharing an aperture
        // give one entry and no exposures give an empty list.
        return fSubarray.get() == null ? List.of(getDefaultAperture()) :
                getExposures().stream().map(NirissAmiExposureSpecification::getDefaultAperture).distinct().collect(Collectors.toList());
    }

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
        // The self-reference survey answer comes from the PSF justification setting.
        return psfReferences.isPsfJustification();
    }

    @Override
    public boolean isCandidatePsfReferenceObservation(JwstObservation candidate) {
        // A candidate qualifies only if it is a different AMI template with the same subarray,
        // where two null subarrays count as equal, and shares at least one primary filter. For
        // example, filter sets {A,B} and {B,C} share B and pass, while a side with no exposures
        // gives an empty intersection and fails.
        JwstTemplate<?> candidateTemplate = candidate.getTemplate();
        return
                candidateTemplate != this &&
                        candidateTemplate instanceof NirissAmiTemplate &&
                        Objects.equals(getSubarray(), ((NirissAmiTemplate) candidateTemplate).getSubarray()) &&
                        !Sets.intersection(getExposures().stream().map(JwstExposureSpecification::getPrimaryFilter).collect(Collectors.toSet()), candidateTemplate.getExposures().stream().map(JwstExposureSpecification::getPrimaryFilter).collect(Collectors.toSet())).isEmpty();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * Add in a test to make sure that NIRISS AMI templates have atleast one exposure element ...
     */
    protected void addDiagnosticConstraints() {
        // Add constraint to check minimum number of filters.
         Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                // These are the arguments for the MIN_NUM_ELEMENTS message: a minimum of one,
                // counted as filters.
                return new Object[]{1, "Filters"};
            }
             @Override
             public boolean isDiagNeeded() {
                 // Only exposures that getExposures returns count, so direct exposures that are
                 // not ACTIVE do not meet the minimum.
                 return NirissAmiTemplate.this.getExposures().isEmpty();
             }
        });
    }

    /**
     * If the acquisition target is NONE, there is only legal subarray left, FULL.
     */
    @CosiConstraint
    protected void updatedLegalSubarrays() {
        // Only the NONE predefined target restricts the choice; a null or any other target
        // restores the full legalSubarrays list.
        if (getUserAcqTarget() != null && getUserAcqTarget() == PredefinedTarget.NONE) {
            fSubarray.setLegalValues(ImmutableList.of(NirissSubarray.FULL));
        }
        else {
            fSubarray.setLegalValues(legalSubarrays);
        }
    }

    /**
     * The direct dither is active only while there are direct images.
     */
    @CosiConstraint
    private void updateDirectDitherActiveStatus() {
        // As a constraint this tracks the direct exposure list, so the first active direct
        // exposure switches the dither on and removing the last one switches it off.
        if (hasAnyDirectImages()) {
            getDirectDither().setActive(true);
        }
        else {
            getDirectDither().setActive(false);
        }
    }
}
