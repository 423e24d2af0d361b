/*
 * Models the NIRISS wide-field slitless spectroscopy template as a list of exposure sequences plus
 * one exposure used only when the template is a pure parallel. Each sequence is a selector whose
 * grism choice (one grism or both) turns on the matching chain of direct-image and grism
 * exposures. The selector's constraints copy the first grism exposure's settings to the second
 * grism exposure, and the initial direct image's settings to the later direct images. Each
 * exposure has its own dither object that builds offsets from the template dither returned by
 * getDither, which switches to the coordinated-parallel dither when NIRISS is prime. Template
 * constraints activate either the sequence container or the pure parallel container, pick the
 * active dither, and switch on observation associations for direct-image pure parallels past cycle
 * 2.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssCoordinatedParallelDither;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jdom2.Element;

/**
 * NIRISS wide-field slitless spectroscopy template.
 * <p>
 * Exposures are organized into exposure sequences, each represented by a
 * <code>NirissWfssExposureSequenceSelector</code> that holds an initial direct image, one or two
 * grism exposures and the intermediate and final direct images.  A pure parallel uses a single
 * exposure kept in a separate container.
 * <p>
 * When NIRISS is the prime of a coordinated parallel, the dither is taken from
 * {@link NirissWfssCoordinatedParallelDither }.
 */
public class NirissWfssTemplate extends NirissTemplate {

    public static final String EXPOSURE_TYPE_FIELD_NAME = "Exposure Type";

    /**
     * Grism choices for an exposure sequence. DIRECT is not in LEGAL_PRIME_EXP_SEQUENCES or
     * LEGAL_COORDINATED_PARALLEL_EXP_TYPES, so a sequence selector never offers it; it appears
     * only in LEGAL_PARALLEL_EXP_TYPES.
     */
    public enum NirissWfssExposureSequence {
        DIRECT,
        GR150C,
        GR150R,
        BOTH,
        ;

        /**
         * Choices offered to a sequence selector unless the template is a non-prime coordinated
         * parallel, which drops BOTH.
         */
        public static final List<NirissWfssExposureSequence> LEGAL_PRIME_EXP_SEQUENCES = ImmutableList.of(GR150C, GR150R, BOTH);

        /**
         * Exposure types that are allowed by a coordinated parallel.
         */
        public static final List<NirissWfssExposureSequence> LEGAL_COORDINATED_PARALLEL_EXP_TYPES = ImmutableList.of(GR150C, GR150R);

        /**
         * Exposure types that are allowed for the parallel instrument.
         */
        public static final List<NirissWfssExposureSequence> LEGAL_PARALLEL_EXP_TYPES = ImmutableList.of(DIRECT, GR150C, GR150R);
    }

    /**
     * Initial direct image of an exposure sequence.
     */
    public static class NirissWfssInitialDirectExposureSpecification extends NirissWfssDirectImageExposureSpecification {

        /**
         * The dither passed in is the template's fInitialDiDither, so every sequence's initial
         * direct image shares that one dither object.
         */
        NirissWfssInitialDirectExposureSpecification(NirissWfssTemplate aParent, NirissDitherSpecification aDither) {
            super(aParent, aDither);
            // Kept last so the superclass state is set up before initialization for this class
            // level completes.
            Cosi.completeInitialization(this, NirissWfssInitialDirectExposureSpecification.class);
        }
    }

    /**
     * One exposure sequence: an initial direct image, a first grism exposure, and an intermediate
     * direct image, a second grism exposure and two alternative final direct images. Only the
     * subset matching the grism choice is active at a time. Each grism and later direct image gets
     * a dither object bound to this selector, so its offsets and dither id follow this sequence's
     * choices.
     */
    public class NirissWfssExposureSequenceSelector extends AbstractTinaDocumentElement {

        /**
         * Set in the constructor, not here, together with fSecondGrismExposure; both carry dithers
         * that keep a reference to this selector.
         */
        private final NirissWfssExposureSpecification fFirstGrismExposure;

        private final NirissWfssExposureSpecification fSecondGrismExposure;

        /**
         * The "Grism" selection that drives which exposures are active and which grism each grism
         * exposure uses; its legal values are narrowed later by updateLegalExposureTypes.
         */
        private final CosiConstrainedSelection<NirissWfssExposureSequence> fExposureSequence =
                CosiConstrainedSelection.builder(this, "Grism", true)
                        .setLegalValues(NirissWfssExposureSequence.LEGAL_PRIME_EXP_SEQUENCES)
                        .build();

        /**
         * Uses the outer template's fInitialDiDither, so this selector's initial direct image is
         * dithered by the shared anonymous dither defined on the template.
         */
        private final NirissWfssInitialDirectExposureSpecification fInitialDirectExposure = new NirissWfssInitialDirectExposureSpecification(NirissWfssTemplate.this, fInitialDiDither);

        private final NirissWfssDirectImageExposureSpecification fIntermediateDirectExposure = new NirissWfssDirectImageExposureSpecification(NirissWfssTemplate.this, new NirissWfssIntermediateDirectImageDither(this));

        /**
         * Final direct image used when one grism is chosen; fDualGrismFinalDirectExposure is its
         * counterpart for BOTH, and setExposureActivation keeps exactly one of the two active once
         * a choice is made.
         */
        private final NirissWfssDirectImageExposureSpecification fSingleGrismFinalDirectExposure = new NirissWfssDirectImageExposureSpecification(NirissWfssTemplate.this, new NirissWfssFinalDirectImageDither(this));

        private final NirissWfssDirectImageExposureSpecification fDualGrismFinalDirectExposure = new NirissWfssDirectImageExposureSpecification(NirissWfssTemplate.this, new NirissWfssFinalDirectImageDither(this));

        public NirissWfssExposureSequenceSelector() {
            fFirstGrismExposure = new NirissWfssExposureSpecification(NirissWfssTemplate.this, new NirissWfssFirstGrismDither(this));
            fSecondGrismExposure = new NirissWfssExposureSpecification(NirissWfssTemplate.this, new NirissWfssSecondGrismDither(this));

            // The grism is set from the exposure sequence selection.
            fFirstGrismExposure.fGrism.setRequired(false);
            fSecondGrismExposure.fGrism.setRequired(false);

            // The initial direct image and first grism exposure are added with true and the other
            // four with false.
            add(fInitialDirectExposure, true);
            add(fFirstGrismExposure, true);
            add(fIntermediateDirectExposure, false);
            add(fSecondGrismExposure, false);
            add(fSingleGrismFinalDirectExposure, false);
            add(fDualGrismFinalDirectExposure, false);

            fFirstGrismExposure.setEmbedded(true);
            fSecondGrismExposure.setEmbedded(true);
            fInitialDirectExposure.setEmbedded(true);
            fIntermediateDirectExposure.setEmbedded(true);
            fSingleGrismFinalDirectExposure.setEmbedded(true);
            fDualGrismFinalDirectExposure.setEmbedded(true);

            // Only the sequence choice and the first grism exposure's filter, readout pattern,
            // groups, integrations and ETC id are exposed as this element's properties; the
            // constraints below copy them to the other exposures.
            setProperties(new TinaField[] {fExposureSequence,
                    fFirstGrismExposure.filter, fFirstGrismExposure.readoutPatternField, fFirstGrismExposure.numberOfGroupsField, fFirstGrismExposure.numberOfIntegrationsField, fFirstGrismExposure.etcId
            });

            // Called after all six exposures are created, added and embedded, so the constraints
            // below see a complete sequence.
            Cosi.completeInitialization(this, NirissWfssExposureSequenceSelector.class);
        }

        NirissWfssExposureSequence getExposureSequence() {
            return fExposureSequence.get();
        }

        public String getExposureSequenceAsString() {
            return fExposureSequence.getValueAsString();
        }

        public String getFilterAsString() {
            // The sequence's filter is the first grism exposure's primary filter; updateFilter
            // copies it to the other five exposures.
            return fFirstGrismExposure.getPrimaryFilterAsString();
        }

        public NirissWfssExposureSpecification getFirstGrismExposure() {
            return fFirstGrismExposure;
        }

        public NirissWfssDirectImageExposureSpecification getFirstDirectImage() {
            return fInitialDirectExposure;
        }

        /**
         * The setters below write only to the first grism exposure or the initial direct image;
         * the other exposures pick these values up through the copying constraints.
         */
        public void setExposureSequenceFromString(String aString) {
            fExposureSequence.setValueFromString(aString);
        }

        public void setFilterFromString(String aString) {
            fFirstGrismExposure.setFilterFromString(aString);
        }

        public void setGrismReadoutPatternFromString(String aString) {
            fFirstGrismExposure.setReadoutPatternFromString(aString);
        }

        public void setGrismNumberOfGroupsFromString(String aString) {
            fFirstGrismExposure.setNumberOfGroupsFromString(aString);
        }

        public void setGrismNumberOfIntegrationsFromString(String aString) {
            fFirstGrismExposure.setNumberOfIntegrationsFromString(aString);
        }

        public void setGrismEtcIdFromString(String aString) {
            fFirstGrismExposure.setEtcId(aString);
        }

        public void setDiReadoutPatternFromString(String aString) {
            fInitialDirectExposure.setReadoutPatternFromString(aString);
        }

        public void setDiNumberOfGroupsFromString(String aString) {
            fInitialDirectExposure.setNumberOfGroupsFromString(aString);
        }

        public void setDiNumberOfIntegrationsFromString(String aString) {
            fInitialDirectExposure.setNumberOfIntegrationsFromString(aString);
        }

        public void setDiEtcId(String aString) {
            fInitialDirectExposure.setEtcId(aString);
        }

        /**
         * Compares by reference, so only these exact exposure objects count, not equal copies; the
         * template uses it to find which selector owns an exposure.
         */
        boolean contains(NirissExposureSpecification<?> aExposureSpec) {
            return fFirstGrismExposure == aExposureSpec ||
                   fSecondGrismExposure == aExposureSpec ||
                   fDualGrismFinalDirectExposure == aExposureSpec ||
                   fSingleGrismFinalDirectExposure == aExposureSpec ||
                   fInitialDirectExposure == aExposureSpec ||
                   fIntermediateDirectExposure == aExposureSpec;
        }

        /**
         * Returns the active exposures in observing order. With GR150R or GR150C that gives the
         * initial direct image, first grism and single-grism final image; with BOTH it gives the
         * initial image, first grism, intermediate image, second grism and dual-grism final image.
         * The initial direct image is not switched off by any constraint here.
         */
        public List<NirissExposureSpecification> getExposures() {

            return Stream.<NirissExposureSpecification>of(fInitialDirectExposure,
                             fFirstGrismExposure,
                             fIntermediateDirectExposure,
                             fSecondGrismExposure,
                             fSingleGrismFinalDirectExposure,
                             fDualGrismFinalDirectExposure)
                    .filter(x -> x.isActive())
                    .collect(Collectors.toList());
        }

        public Element getDomElement() {
            return null;
        }

        @Override
        public String getTypeName() {
            return "NIRISS WFSS Exposure Sequence";
        }

        @Override
        public NirissWfssExposureSequenceSelector clone() {
            // A fresh selector builds its own exposures and dithers bound to itself; copyObject
            // then copies this selector's values onto it.
            NirissWfssExposureSequenceSelector clone = new NirissWfssExposureSequenceSelector();
            JwstProposalFile.copyObject(this, clone);
            return clone;
        }

        @Override
        public String toString() {
            return getTypeName();
        }

        public int getSequenceNumber() {
            // Zero-based position among the template's sequences; List.indexOf gives -1 when this
            // selector is not in the container.
            return getExposureSequences().indexOf(this);
        }

        /**
         * True if the direct images are dithered, which follows the initial direct image.
         *
         * @return true if the initial direct image should be dithered; otherwise, false.
         */
        boolean hasFinalDirectDithering() {
            // The later direct images copy their dither flag from this one in updateShouldDither,
            // so it stands for all direct images of the sequence.
            return getFirstDirectImage().shouldDither();
        }

        /**
         * Limits the exposure sequence choices when the template is a non-prime coordinated parallel.
         */
        @CosiConstraint
        private void updateLegalExposureTypes() {
            // A non-prime coordinated parallel loses BOTH and may choose only GR150C or GR150R.
            if (isCoordinatedParallelAndNonPrime()) {
                fExposureSequence.setLegalValues(NirissWfssExposureSequence.LEGAL_COORDINATED_PARALLEL_EXP_TYPES);
            } else {
                fExposureSequence.setLegalValues(NirissWfssExposureSequence.LEGAL_PRIME_EXP_SEQUENCES);
            }
        }

        @CosiConstraint
        private void setGrismFromExposureSequence() {
            // With no choice made (null) no branch runs and neither grism is set; the grism fields
            // were made not required in the constructor for this reason.
            final NirissWfssExposureSequence expSeq = fExposureSequence.get();
            if (expSeq == NirissWfssExposureSequence.GR150R) {
                fFirstGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150R);
            } else if (expSeq == NirissWfssExposureSequence.GR150C) {
                fFirstGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150C);
            } else if (expSeq == NirissWfssExposureSequence.BOTH) {
                // BOTH observes GR150R first and GR150C second.
                fFirstGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150R);
                fSecondGrismExposure.setGrism(NirissInstrument.NirissGrism.GR150C);
            }
        }

        @CosiConstraint
        private void setExposureActivation() {
            // With no choice made (null) neither branch runs, so activation stays as it was.
            final NirissWfssExposureSequence expSeq = fExposureSequence.get();
            if (expSeq == NirissWfssExposureSequence.GR150R || expSeq == NirissWfssExposureSequence.GR150C) {
                fFirstGrismExposure.setActive(true);
                fIntermediateDirectExposure.setActive(false);
                fSecondGrismExposure.setActive(false);
                fSingleGrismFinalDirectExposure.setActive(true);
                fDualGrismFinalDirectExposure.setActive(false);
            } else if (expSeq == NirissWfssExposureSequence.BOTH) {
                fFirstGrismExposure.setActive(true);
                fIntermediateDirectExposure.setActive(true);
                fSecondGrismExposure.setActive(true);
                fSingleGrismFinalDirectExposure.setActive(false);
                fDualGrismFinalDirectExposure.setActive(true);
            }
        }

        // Link the secondary grism exposure properties to that of the first grism.
        @CosiConstraint
        private void updateGrismExposureReadoutPattern() {
            // Each of these four constraints copies one setting from the first to the second grism
            // exposure, so the second grism is never edited on its own.
            fSecondGrismExposure.setReadoutPattern(fFirstGrismExposure.getReadoutPattern());
        }
        @CosiConstraint
        private void updateGrismExposureNumGroups() {
            fSecondGrismExposure.setNumberOfGroups(fFirstGrismExposure.getNumberOfGroups());
        }
        @CosiConstraint
        private void updateGrismExposureNumInts() {
            fSecondGrismExposure.setNumberOfIntegrations(fFirstGrismExposure.getNumberOfIntegrations());
        }
        @CosiConstraint
        private void updateGrismEtcId() {
            fSecondGrismExposure.setEtcId(fFirstGrismExposure.getEtcId());
        }

        // Keep all of the other exposures in sync with the first grism exposure's filter.
        @CosiConstraint
        private void updateFilter() {
            NirissInstrument.NirissFilter filter = fFirstGrismExposure.getPrimaryFilter();
            fSecondGrismExposure.setFilter(filter);
            fIntermediateDirectExposure.setFilter(filter);
            fSingleGrismFinalDirectExposure.setFilter(filter);
            fDualGrismFinalDirectExposure.setFilter(filter);
            fInitialDirectExposure.setFilter(filter);
        }

        @CosiConstraint
        private void updateDirectReadoutPattern() {
            // The intermediate and both final direct images take the readout pattern, groups,
            // integrations and ETC id of the initial direct image through this and the next three
            // constraints.
            NirissInstrument.NirissReadoutPattern readoutPattern = fInitialDirectExposure.getReadoutPattern();
            fIntermediateDirectExposure.setReadoutPattern(readoutPattern);
            fSingleGrismFinalDirectExposure.setReadoutPattern(readoutPattern);
            fDualGrismFinalDirectExposure.setReadoutPattern(readoutPattern);
        }

        @CosiConstraint
        private void updateDirectNumGroups() {
            Integer groups = fInitialDirectExposure.getNumberOfGroups();
            fIntermediateDirectExposure.setNumberOfGroups(groups);
            fSingleGrismFinalDirectExposure.setNumberOfGroups(groups);
            fDualGrismFinalDirectExposure.setNumberOfGroups(groups);
        }

        @CosiConstraint
        private void updateDirectNumInts() {
            Integer ints = fInitialDirectExposure.getNumberOfIntegrations();
            fIntermediateDirectExposure.setNumberOfIntegrations(ints);
            fSingleGrismFinalDirectExposure.setNumberOfIntegrations(ints);
            fDualGrismFinalDirectExposure.setNumberOfIntegrations(ints);
        }

        @CosiConstraint
        private void updateDirectEtcId() {
            String etc = fInitialDirectExposure.getEtcId();
            fIntermediateDirectExposure.setEtcId(etc);
            fSingleGrismFinalDirectExposure.setEtcId(etc);
            fDualGrismFinalDirectExposure.setEtcId(etc);
        }

        @CosiConstraint
        private void updateShouldDither() {
            // Copies the initial direct image's dither flag to the later direct images; combined
            // with updateShouldDitherFromParallel, parallels end up with no direct image dithering
            // at all.
            final boolean shouldDither = fInitialDirectExposure.shouldDither();
            fIntermediateDirectExposure.setShouldDither(shouldDither);
            fSingleGrismFinalDirectExposure.setShouldDither(shouldDither);
            fDualGrismFinalDirectExposure.setShouldDither(shouldDither);
        }

        /**
         * The initial direct image is not dithered for a non-prime coordinated parallel or a pure parallel.
         */
        @CosiConstraint
        private void updateShouldDitherFromParallel() {
            // Only ever clears the flag; in every other case the user's or setDiShouldDither's
            // value stays.
            if (isCoordinatedParallelAndNonPrime() || isPureParallel()) {
                fInitialDirectExposure.setShouldDither(false);
            }
        }

        NirissWfssExposureSpecification getSecondGrismExposure() {
            return fSecondGrismExposure;
        }

        NirissWfssDirectImageExposureSpecification getFinalDirectExposure() {
            // Chooses between the two final direct images by the same rule setExposureActivation
            // uses, so it returns the active one once a choice is made; with no choice it returns
            // the single-grism one.
            if (getExposureSequence() == NirissWfssExposureSequence.BOTH) {
                return fDualGrismFinalDirectExposure;
            }
            return fSingleGrismFinalDirectExposure;
        }

        NirissWfssDirectImageExposureSpecification getIntermediateDirectImage() {
            return fIntermediateDirectExposure;
        }

        public void setDiShouldDither(Boolean aBoolean) {
            // A null argument is stored as false.
            fInitialDirectExposure.setShouldDither(aBoolean == null ? false : aBoolean);
        }
    }

    /**
     * The template's own dither, active unless the template is a coordinated parallel;
     * configureDitherFields chooses between this and fCoordinatedParallelDither.
     */
    private final NirissWfssDither fDither = new NirissWfssDither();

    private final NirissWfssCoordinatedParallelDither fCoordinatedParallelDither = new NirissWfssCoordinatedParallelDither();

    /**
     * Dither shared by every sequence's initial direct image. It finds the sequence that owns the
     * exposure, takes the first grism exposure's primary offsets and the first image dither
     * offset, and passes both to the two-list getOffsets. An exposure that belongs to no sequence
     * gets a single zero offset.
     */
    private final NirissDitherSpecification fInitialDiDither = new NirissWfssDither() {
        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
            final Optional<NirissWfssExposureSequenceSelector> selector = getExposureSequenceSelector((NirissExposureSpecification)aExposure);
            if (!selector.isPresent()) return ImmutableList.of(new Point2D.Double(0, 0));

            final List<Point2D.Double> grismExposureOffsets = getPrimaryOffsets(selector.get().getFirstGrismExposure());
            // Only the first image dither offset is used; the getImageDitherOffsets list must be
            // non-empty or get(0) throws.
            final List<Point2D.Double> diOffsets = ImmutableList.of(getDither().getImageDitherOffsets().get(0));

            return getOffsets(grismExposureOffsets, diOffsets);
        }
    };

    /**
     * Creates new exposure sequence selectors.
     */
    private final CreationAction<NirissWfssExposureSequenceSelector> fExposureSequenceFactory
            = new CreationAction<NirissWfssExposureSequenceSelector>(NirissWfssExposureSequenceSelector.class, "New Exposure Sequence", (Icon)null, "Make Exposure Sequence Selector") {
        @Override
        public NirissWfssExposureSequenceSelector makeInstance() {
            return new NirissWfssExposureSequenceSelector();
        }
    };
    /**
     * Holds the sequence selectors; new entries come from fExposureSequenceFactory.
     * cosiSetProperties keeps it active only when the template is not a pure parallel.
     */
    private final IncludedElementContainer fExposureSequenceContainer = new IncludedElementContainer("Exposure Sequence", fExposureSequenceFactory);

    private final IncludedElementContainer fParallelExposureContainer = new IncludedElementContainer("Pure Parallel Exposures", null);

    /**
     * The one exposure used in pure parallel mode, placed in fParallelExposureContainer by the
     * constructor.
     */
    private final NirissWfssPureParallelExposureSpecification fPureParallelExposure = new NirissWfssPureParallelExposureSpecification(this);

    /**
     * Links this template to other observations: isValidGrism decides which observations may be
     * chosen, and the second predicate is true when associations are required but none are set.
     */
    private final ObservationAssociations fAssociations =
            new ObservationAssociations(
                    this::isValidGrism,
                    associations -> requiresAssociations() && associations.isEmpty(),
                    this,
                    JwstDiagnosticText.NIRISS_WFSS_PURE_PARALLEL_DIRECT_ASSOCIATIONS,
                    "GRISM Observations");

    static {
        // Runs once when the class is loaded, registering the form builder for every instance of
        // this template.
        final NirissWfssTemplateFormBuilder formBuilder = new NirissWfssTemplateFormBuilder();
        FormFactory.registerFormBuilder(NirissWfssTemplate.class, formBuilder);
    }

    /**
     * Constructor for <code>NirissWfssTemplate</code>.
     */
    public NirissWfssTemplate(String aName) {
        super(aName);

        // Warns when this pure parallel takes a direct image and an associated WFSS observation's
        // pure parallel exposure uses a different primary filter. The filters are compared by
        // reference, which for enum values matches on identity.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRISS_WFSS_PURE_PARALLEL_FILTER_WARNING,
                                                          fAssociations.getDiagnosticTarget(),
                                                          Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return getPureParallelExposure().isDirectImage() &&
                        fAssociations.getAssociations().stream()
                        .map(JwstObservation::getTemplate)
                        .filter(NirissWfssTemplate.class::isInstance)
                        .map(NirissWfssTemplate.class::cast)
                        .map(NirissWfssTemplate::getPureParallelExposure)
                        .anyMatch(spec -> spec.getPrimaryFilter() != getPureParallelExposure().getPrimaryFilter());
            }
        });

        add(fExposureSequenceContainer, true);
        add(fParallelExposureContainer, false);
        // The pure parallel exposure always sits in its container; cosiSetProperties decides
        // whether the container is active.
        fParallelExposureContainer.add(fPureParallelExposure, true);
        add(fDither, true);
        fDither.setEmbedded(true);
        add(fCoordinatedParallelDither, false);
        fCoordinatedParallelDither.setEmbedded(true);
        add(fAssociations, false);

        // Default template dither: four primary dithers with a MEDIUM pattern, set before
        // initialization completes so constraints start from these values.
        fDither.setPrimaryDithersFromString("4");
        fDither.setPatternSizeFromString("MEDIUM");

        // Diagnostics are registered before completeInitialization, like the filter warning above.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirissWfssTemplate.class);
    }

    @Override
    public boolean hasDithering() {
        // Non-prime coordinated parallels and pure parallels don't dither.
        return !isCoordinatedParallelAndNonPrime() && !isPureParallel();
    }

    @Override
    public NirissWfssDither getDither() {
        // For coordinated parallel where NIRISS is prime, we use a special dither object that
        // is linked to the parallel instrument's dither settings.
        if (isCoordinatedParallelAndPrime()) {
            return fCoordinatedParallelDither;
        }
        return fDither;
    }

    /**
     * Exposure containers.
     */
    public IncludedElementContainer getExposureSequenceContainer() {
        return fExposureSequenceContainer;
    }

    public IncludedElementContainer getParallelExposureContainer() {
        return fParallelExposureContainer;
    }

    /**
     * Exposure specification used when this template is a pure parallel.
     */
    public NirissWfssPureParallelExposureSpecification getPureParallelExposure() {
        return fPureParallelExposure;
    }

    /**
     * Predicate used to determine (at runtime) which observations are valid targets for a
     * NIRISS WFSS pure parallel.
     */
    private boolean isValidGrism(JwstObservation aObservation) {
        // Accepts only WFSS observations whose pure parallel exposure is not a direct image. The
        // check uses that exposure even when the other template is not in pure parallel mode.
        if (!(aObservation.getTemplate() instanceof NirissWfssTemplate)) {
            return false;
        }

        final NirissWfssTemplate template = (NirissWfssTemplate)aObservation.getTemplate();
        return !template.getPureParallelExposure().isDirectImage();
    }

    boolean exposureSequenceUsesBothGrisms(NirissWfssExposureSpecification aParallelExposure) {
        // False when the exposure belongs to no sequence or when its sequence has not chosen BOTH.
        return getExposureSequenceSelector(aParallelExposure).map(selector -> selector.getExposureSequence() == NirissWfssExposureSequence.BOTH).orElse(false);
    }

    Optional<NirissWfssExposureSequenceSelector> getExposureSequenceSelector(NirissExposureSpecification aParallelExposure) {
        // Linear scan with reference matching through contains; the first owning selector is
        // returned, and none gives an empty Optional.
        return getExposureSequences().stream().filter(selector -> selector.contains(aParallelExposure)).findFirst();
    }

    /**
     * Determines if the pure parallel exposure container holds an exposure without a grism.
     *
     * @return true if the parallel exposures include a direct image.
     */
    public boolean hasParallelDirectImage() {
        // A direct image is recognised by a null grism. Only the pure parallel container is
        // searched, so direct images inside exposure sequences do not count.
        return getParallelExposureContainer().getChildren(NirissWfssExposureSpecification.class).stream().anyMatch(spec -> spec.getGrism() == null);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public List<? extends NirissExposureSpecification> getExposures() {
        // The result depends on what getChildren returns for this template's children.
        return getChildren(NirissExposureSpecification.class);
    }

    @Override
    public boolean containsDirectImageExposure() {
        // True only through the pure parallel container, as described for hasParallelDirectImage.
        return hasParallelDirectImage();
    }

    public List<NirissWfssExposureSequenceSelector> getExposureSequences() {
        return getExposureSequenceContainer().getChildren(NirissWfssExposureSequenceSelector.class);
    }

    public void addExposureSequenceSelector(NirissWfssExposureSequenceSelector aExposure) {
        getExposureSequenceContainer().add(aExposure, true);
    }

    @Override
    public String getAbbreviatedName() {
        return "NIRISS WFSS";
    }

    /**
     * Observation associations are required for NIRISS WFSS pure parallels in Cycle 3 and beyond.
     */
    @Override
    public Optional<ObservationAssociations> getAssociations() {
        // Empty unless requiresAssociations holds, so callers see no associations for prime or
        // coordinated-parallel templates.
        return requiresAssociations() ? Optional.of(fAssociations) : Optional.empty();
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        // Follows a feature switch instead of the template's state.
        return Feature.NIRISS_SUSCEPTIBILITY.isEnabled();
    }

    /**
     * Add general diagnostics for the template that are independent of any sub-elements
     */
    void addDiagnosticConstraints() {
        // At least one exposure sequence
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureSequenceContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[] {1, "Exposure Sequences"};
            }

            @Override
            public boolean isDiagNeeded() {
                return getExposureSequences().size() < 1;
            }
        });

        // Warning unless the exposure sequences cover both grisms.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SINGLE_NIRISS_GRISM_OVERLAP, fExposureSequenceContainer, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                final List<NirissWfssExposureSequence> expSeqs = getExposureSequences()
                                                                         .stream()
                                                                         .map(seq -> seq.getExposureSequence())
                                                                         .collect(Collectors.toList());
                return (!expSeqs.contains(NirissWfssExposureSequence.BOTH) &&
                        (!expSeqs.contains(NirissWfssExposureSequence.GR150C) || !expSeqs.contains(NirissWfssExposureSequence.GR150R)));
            }
        });
    }

    @CosiConstraint
    private void configureDitherFields() {
        // Three cases: NIRISS as prime uses the coordinated-parallel dither; a non-prime
        // coordinated parallel uses neither; anything else uses fDither. At most one dither is
        // active.
        if (isCoordinatedParallelAndPrime()) {
            fCoordinatedParallelDither.setActive(true);
            fDither.setActive(false);
        } else if (isCoordinatedParallelAndNonPrime()) {
            // None of this stuff is needed.
            fCoordinatedParallelDither.setActive(false);
            fDither.setActive(false);
        } else {
            fCoordinatedParallelDither.setActive(false);
            fDither.setActive(true);
        }
    }

    @CosiConstraint
    private void configureParallelDithers() {
        if (isCoordinatedParallelAndPrime()) {
            // The coordinated-parallel dither is given the observation's parallel templates only
            // when NIRISS is prime, which is the only case where getDither returns it.
            fCoordinatedParallelDither.setParallelTemplates(getObservation().getOnlyParallelTemplates());
        }
    }

    @CosiConstraint
    private void cosiSetProperties() {
        // Exactly one of the two exposure containers is active, chosen by pure parallel mode.
        fExposureSequenceContainer.setActive(!isPureParallel());
        fParallelExposureContainer.setActive(isPureParallel());
        fAssociations.setActive(requiresAssociations());
    }

    /**
     * @return true if this pure parallel template requires the construction of association with
     *         GRISM exposures.
     *         <p>
     *         Associations are required for Cycle 3 and beyond.
     */
    public boolean requiresAssociations() {
        // All three must hold: pure parallel, proposal past cycle 2, and a pure parallel exposure
        // that is a direct image.
        return isPureParallel() && enableObservationAssociations() && getPureParallelExposure().isDirectImage();
    }

    public boolean enableObservationAssociations() {
        // Any missing link (no document, no proposal information or no cycle) gives false;
        // otherwise true only for a cycle number above 2, for example cycle 3 gives true and cycle
        // 2 gives false.
        return Optional.ofNullable(getTinaDocument())
                       .map(JwstProposalSpecification::getProposalInformation)
                       .map(JwstProposalInformation::getCycle)
                       .map(cycle -> cycle.getCycle() > 2)
                       .orElse(false);
    }

    public String getAssociationsAsSerializationString() {
        return fAssociations.getSerializationString();
    }

    public void setAssociationsFromSerializationString(String aString) {
        fAssociations.setFromSerializationString(aString);
    }

    /**
     * Base for the per-exposure dithers of one sequence. fNumDithers starts at 1, and the
     * intermediate and final direct image dithers overwrite it from getOffsets, so their counts
     * are only current after getOffsets has run. fBaseDitherId is the starting value each subclass
     * adds to when computing its dither id.
     */
    private abstract class NirissWfssTemplateDither extends NirissWfssDither {
        final NirissWfssExposureSequenceSelector fSelector;
        final CosiInt fNumDithers = new CosiInt(1);
        final int fBaseDitherId;

        NirissWfssTemplateDither(NirissWfssExposureSequenceSelector aSelector, int aBaseDitherId) {
            fSelector = aSelector;
            fBaseDitherId = aBaseDitherId;

            Cosi.completeInitialization(this, NirissWfssTemplateDither.class);
        }

        @Override
        public int getNumPrimaryDithers() {
            return fNumDithers.get();
        }

        @Override
        public String getPatternSizeAsString() {
            // Pattern size comes from getDither, so these dithers follow the template or
            // coordinated-parallel dither; the direct image dithers override this.
            return getDither().getPatternSizeAsString();
        }

        @Override
        public NirissDitherPatternType getPatternType() {
            return NirissDitherPatternType.WFSS;
        }

        abstract int computeDitherId();

        @CosiConstraint
        protected void updateDitherId() {
            // The dither id is recomputed from computeDitherId whenever this constraint runs, so
            // it follows the sequence's grism choice and filter.
            setDitherId(computeDitherId());
        }
    }

    /**
     * Dither used by the first grism exposure.
     * <p>
     * The grism dither pattern uses the parent template's dither object except in the case of coordinated parallel
     * where the parallel instrument/dither is put in charge.
     */
    private class NirissWfssFirstGrismDither extends NirissWfssTemplateDither {
        NirissWfssFirstGrismDither(NirissWfssExposureSequenceSelector aSelector) {
            super(aSelector, 11);
            Cosi.completeInitialization(this, NirissWfssFirstGrismDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
            // Offsets, dither count and pattern type all come from getDither, so the first grism
            // exposure follows the template dither pattern, or the coordinated-parallel dither
            // when NIRISS is prime.
            assert(aExposure instanceof NirissWfssExposureSpecification);
            return getDither().getOffsets(aExposure);
        }

        @Override
        public int getNumPrimaryDithers() {
            return getDither().getNumPrimaryDithers();
        }

        @Override
        public NirissDitherPatternType getPatternType() {
            return getDither().getPatternType();
        }

        @Override
        public int computeDitherId() {
            // For BOTH the id is 11 plus the filter's index in lLegalFilters, for example index 3
            // gives 14. GR150R gives 11 plus the list size, and GR150C or no choice gives one more
            // than that. List.indexOf gives -1 for a filter not in the list, which puts the id at
            // 10.
            final int count = NirissWfssExposureSpecification.lLegalFilters.size();
            if (fSelector.getExposureSequence() == NirissWfssExposureSequence.BOTH) {
                return fBaseDitherId + NirissWfssExposureSpecification.lLegalFilters.indexOf(fSelector.getFirstDirectImage().getPrimaryFilter());
            } else if (fSelector.getExposureSequence() == NirissWfssExposureSequence.GR150R) {
                return fBaseDitherId + count;
            } else {
                return fBaseDitherId + count + 1;
            }
        }
    }

    private class NirissWfssSecondGrismDither extends NirissWfssTemplateDither {

        NirissWfssSecondGrismDither(NirissWfssExposureSequenceSelector aSelector) {
            super(aSelector, 41);

            Cosi.completeInitialization(this, NirissWfssSecondGrismDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
            assert(aExposure instanceof NirissExposureSpecification);
            return getDither().getOffsets(aExposure);
        }

        @Override
        public int getNumPrimaryDithers() {
            return getDither().getNumPrimaryDithers();
        }

        @Override
        public NirissDitherPatternType getPatternType() {
            return getDither().getPatternType();
        }

        @Override
        public int computeDitherId() {
            // 41 plus the initial direct image's filter index, for example index 2 gives 43; the
            // grism choice does not enter, as this dither is only used for the second grism of a
            // BOTH sequence.
            return fBaseDitherId + NirissWfssExposureSpecification.lLegalFilters.indexOf(fSelector.getFirstDirectImage().getPrimaryFilter());
        }
    }

    /**
     * The intermediate direct image is dithered according to a pattern created by juxtaposing the
     * GRISM dithers with the Direct image dithers.
     */
    private class NirissWfssIntermediateDirectImageDither extends NirissWfssTemplateDither {
        NirissWfssIntermediateDirectImageDither(NirissWfssExposureSequenceSelector aSelector) {
            super(aSelector, 21);
            Cosi.completeInitialization(this, NirissWfssIntermediateDirectImageDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
            assert(aExposure instanceof NirissExposureSpecification);

            // getImageDitherOffsets must be non-empty: the last offset is joined to the first
            // grism's offsets, and the first offset to the second grism's offsets.
            final List<Point2D.Double> imageDitherOffsets = getDither().getImageDitherOffsets();
            final List<Point2D.Double> grism1ToDirectOffsets = getOffsets(
                                                                getPrimaryOffsets(fSelector.getFirstGrismExposure()),
                                                                ImmutableList.of(imageDitherOffsets.get(imageDitherOffsets.size() - 1)));
            // The first grism result is then combined with the intermediate direct image's own
            // direct image offsets before the second grism part is appended.
            final List<Point2D.Double> grism1ToDirectToGrism2Offsets = getOffsets(grism1ToDirectOffsets, getDither().getDirectImageOffsets(fSelector.getIntermediateDirectImage()));
            final List<Point2D.Double> grism2EndToDirectStrart = getOffsets(getPrimaryOffsets(fSelector.getSecondGrismExposure()), ImmutableList.of(imageDitherOffsets.get(0)));

            // The combined list length becomes this dither's count, so getNumPrimaryDithers
            // reports the size of the most recent getOffsets result.
            final List<Point2D.Double> offsets = Stream.concat(grism1ToDirectToGrism2Offsets.stream(), grism2EndToDirectStrart.stream()).collect(Collectors.toList());
            fNumDithers.set(offsets.size());

            return offsets;
        }

        @Override
        public String getPatternSizeAsString() {
            // Pattern size follows the direct image pattern derived from the initial direct image,
            // not the grism pattern.
            return getDither().getDirectImagePatternSizeAsString(fSelector.getFirstDirectImage());
        }

        // Dither id is offset by the filter index, and by a further 10 when the direct images are dithered.
        @Override
        public int computeDitherId() {
            // For example a filter at index 2 gives 2 + 21 = 23 without direct dithering and 2 +
            // 31 = 33 with it.
            return NirissWfssExposureSpecification.lLegalFilters.indexOf(fSelector.getFirstDirectImage().getPrimaryFilter()) +
                    (fSelector.hasFinalDirectDithering() ? fBaseDitherId + 10 : fBaseDitherId);
        }

    }

    /**
     * The single grism and dual grism final direct images are dithered according to a pattern created by juxtaposing the
     * GRISM dithers with the Direct image dithers.
     */
    private class NirissWfssFinalDirectImageDither extends NirissWfssTemplateDither {
        NirissWfssFinalDirectImageDither(NirissWfssExposureSequenceSelector aSelector) {
            super(aSelector, 51);
            Cosi.completeInitialization(this, NirissWfssFinalDirectImageDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
            // The final direct image follows the last grism exposure of the sequence: the second
            // grism for BOTH, otherwise the first.
            final NirissWfssExposureSpecification finalGrismExposure = fSelector.getExposureSequence() == NirissWfssExposureSequence.BOTH ? fSelector.getSecondGrismExposure() : fSelector.getFirstGrismExposure();
            if (finalGrismExposure == null) return ImmutableList.of();

            final List<Point2D.Double> grismExposureOffsets = getPrimaryOffsets(finalGrismExposure);
            // As in the intermediate dither, the list must be non-empty because its last element
            // is used.
            final List<Point2D.Double> imageDitherOffsets = getDither().getImageDitherOffsets();
            final List<Point2D.Double> grismExpToDirectOffsets = getOffsets(grismExposureOffsets,
                                                                     ImmutableList.of(imageDitherOffsets.get(imageDitherOffsets.size() - 1)));
            final List<Point2D.Double> grismExpToDirectToGrismExpOffsets = getOffsets(grismExpToDirectOffsets, getDither().getDirectImageOffsets(fSelector.getFinalDirectExposure()));
            // Stored so getTotalDithers and getNumPrimaryDithers report the size of the latest
            // offset list; before any getOffsets call they report the initial value of 1.
            fNumDithers.set(grismExpToDirectToGrismExpOffsets.size());

            return grismExpToDirectToGrismExpOffsets;
        }

        @Override
        public Integer getTotalDithers() {
            return fNumDithers.get();
        }

        @Override
        public String getPatternSizeAsString() {
            return getDither().getDirectImagePatternSizeAsString(fSelector.getFirstDirectImage());
        }

        @Override
        int computeDitherId() {
            // Mirrors the first grism dither with base 51: BOTH gives 51 plus the filter index,
            // GR150R gives the list size plus 51, and GR150C or no choice gives one more. For
            // example with BOTH and a filter at index 1 the id is 52.
            final int count = NirissWfssExposureSpecification.lLegalFilters.size();
            final NirissExposureSpecification firstDirectExp = fSelector.getFirstDirectImage();

            if (fSelector.getExposureSequence() == NirissWfssExposureSequence.BOTH) {
                return NirissWfssExposureSpecification.lLegalFilters.indexOf(firstDirectExp.getPrimaryFilter()) + fBaseDitherId;
            } else if (fSelector.getExposureSequence() == NirissWfssExposureSequence.GR150R) {
                return count + fBaseDitherId;
            } else {
                return count + fBaseDitherId + 1;
            }
        }
    }
}
