/*
 * Models a MIRI WFSS observation template as a list of exposure sequences, plus one pure-parallel
 * exposure and observation associations used when the observation is pure parallel. Each sequence
 * holds an initial direct image, a WFSS exposure and a final direct image. Cosi constraints choose
 * between the sequence container and the parallel container by isPureParallel, and copy the
 * template-level dither settings into each sequence's WFSS dither. They also give each sequence
 * dither ids from its initial direct image filter. Within a sequence, the initial direct image
 * drives the final one's settings, and the WFSS exposure's readout pattern drives both direct
 * images. Inner dither classes build offsets by combining a direct image's offsets with the first
 * or last WFSS offset.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

public class MiriWfssTemplate extends MiriTemplate {

    public static final String EXPOSURE_TYPE_FIELD_NAME = "Exposure Type";
    /**
     * The detector is limited to this one-element array; the constructor sets it as both the
     * current value and the only legal value.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER};

    // Template-level dither definition
    private final MiriWfssDither fDither = new MiriWfssDither();

    // Initial direct image dither, made from the origin and the first WFSS exposure offset
    private final MiriDitherSpecification fInitialDiDither = new MiriWfssDither() {
        // This one instance is shared by the initial direct exposure of every sequence. It finds
        // which sequence owns the given exposure, then combines the origin with that sequence's
        // first WFSS offset.
        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
            Optional<MiriWfssExposureSequenceSelector> selector = getExposureSequenceSelector((MiriExposureSpecification<?>) exposure);
            // An exposure that belongs to no sequence gets only the origin.
            if (selector.isEmpty()) {
                return ImmutableList.of(new Point2D.Double(0, 0));
            }

            List<Point2D.Double> first = ImmutableList.of(new Point2D.Double(0, 0));
            List<Point2D.Double> last = getWfssExposureOffsets(selector.get().getWfssExposure());
            // With no WFSS offsets there is nothing to pair with, so the result is just the
            // origin.
            if (last.size() == 0) {
                return ImmutableList.of(new Point2D.Double(0, 0));
            }
            // Only the first WFSS offset is kept. For example, WFSS offsets (1,2),(3,4) reduce to
            // (1,2) before being combined with (0,0).
            last = ImmutableList.of(last.getFirst());

            return getOffsets(first, last);
        }
    };

    static {
        // Runs once when the class loads, so a form builder is registered before any template of
        // this type is shown.
        FormFactory.registerFormBuilder(MiriWfssTemplate.class, new MiriWfssTemplateFormBuilder());
    }

    /**
     * Supplies new, empty sequences to the sequence container; each call to makeInstance builds a
     * full three-exposure selector.
     */
    private final CreationAction<MiriWfssExposureSequenceSelector> fExposureSequenceFactory = new CreationAction<MiriWfssExposureSequenceSelector>(
            MiriWfssExposureSequenceSelector.class, "New Exposure Sequence", null, "Make Exposure Sequence Selector") {
        @Override
        public MiriWfssExposureSequenceSelector makeInstance() {
            return new MiriWfssExposureSequenceSelector();
        }
    };

    private final IncludedElementContainer fExposureSequenceContainer = new IncludedElementContainer("Exposure Sequence", fExposureSequenceFactory);
    private final IncludedElementContainer fParallelExposureContainer = new IncludedElementContainer("Pure Parallel Exposures", null);
    private final MiriWfssPureParallelExposureSpecification fPureParallelExposure = new MiriWfssPureParallelExposureSpecification(this);
    /**
     * Associations accept only observations that pass isValidWfss. The second lambda is true only
     * when associations are required and the given collection is empty.
     */
    private final ObservationAssociations fAssociations = new ObservationAssociations(
            this::isValidWfss,
            c -> requiresAssociations() && c.isEmpty(),
            this,
            JwstDiagnosticText.MIRI_WFSS_PURE_PARALLEL_DIRECT_ASSOCIATIONS,
            "Dispersed Observations");

    public MiriWfssTemplate(String labelRoot) {
        super(labelRoot);
        // Warns when this template's pure-parallel exposure is a direct image and any associated
        // MIRI WFSS template also has a direct-image pure-parallel exposure with a different
        // primary filter.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_WFSS_PURE_PARALLEL_FILTER_WARNING, fAssociations.getDiagnosticTarget(), Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                if (getPureParallelExposure().isDirectImage()) {
                    return fAssociations.getAssociations().stream()
                            .map(JwstObservation::getTemplate)
                            .filter(MiriWfssTemplate.class::isInstance)
                            .map(MiriWfssTemplate.class::cast)
                            .map(MiriWfssTemplate::getPureParallelExposure)
                            .filter(MiriWfssPureParallelExposureSpecification::isDirectImage)
                            .anyMatch(e -> e.getPrimaryFilter() != getPureParallelExposure().getPrimaryFilter());
                }
                return false;
            }
        });

        // Fixes the detector to IMAGER and restricts the legal values to that single choice.
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));

        add(fExposureSequenceContainer, true);
        add(fParallelExposureContainer, false);
        // The single pure-parallel exposure lives inside the parallel container, so activating or
        // deactivating that container affects it too.
        fParallelExposureContainer.add(fPureParallelExposure, true);

        // The template-level dither starts as a cycling pattern of default size. Sequence WFSS
        // dithers read their pattern size from it and copy its other settings via
        // setWfssDitherParams.
        add(fDither, true);
        fDither.setEmbedded(true);
        fDither.setDitherType(MiriImagingDither.MiriImagingDitherType.CYCLING);
        fDither.setPatternSize(MiriImagingDither.MiriImagingPatternSize.DEFAULT);

        add(fAssociations, false);

        // Must come after every child is added, so constraints see the full element tree.
        Cosi.completeInitialization(this, MiriWfssTemplate.class);
    }

    // Getters

    public final MiriWfssDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // Pure-parallel observations have no template-level dithering; the same flag deactivates
        // fDither in cosiSetPureParallelProperties.
        return !isPureParallel();
    }

    public IncludedElementContainer getExposureSequenceContainer() {
        return fExposureSequenceContainer;
    }

    public IncludedElementContainer getParallelExposureContainer() {
        return fParallelExposureContainer;
    }

    public MiriWfssPureParallelExposureSpecification getPureParallelExposure() {
        return fPureParallelExposure;
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    @Override
    public Optional<ObservationAssociations> getAssociations() {
        // The associations element is exposed only while requiresAssociations holds, that is pure
        // parallel with a direct-image parallel exposure; otherwise callers get an empty Optional.
        if (requiresAssociations()) {
            return Optional.of(fAssociations);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public List<? extends MiriExposureSpecification> getExposures() {
        // Collects direct children of this template whose type is MiriExposureSpecification.
        return getChildren(MiriExposureSpecification.class);
    }

    // End getters

    private boolean isValidWfss(JwstObservation obs) {
        // An observation qualifies only if it uses a MIRI WFSS template whose pure-parallel
        // exposure is not a direct image.
        if (!(obs.getTemplate() instanceof MiriWfssTemplate)) {
            return false;
        }
        MiriWfssTemplate template = (MiriWfssTemplate) obs.getTemplate();
        return !template.getPureParallelExposure().isDirectImage();
    }

    public boolean hasParallelDirectImage() {
        // True if any pure-parallel exposure in the parallel container is a direct image.
        return fParallelExposureContainer.getChildren(MiriWfssPureParallelExposureSpecification.class).stream()
                .anyMatch(MiriWfssPureParallelExposureSpecification::isDirectImage);
    }

    @Override
    public boolean containsDirectImageExposure() {
        return hasParallelDirectImage();
    }

    public boolean requiresAssociations() {
        return isPureParallel() && getPureParallelExposure().isDirectImage();
    }

    public String getAssociationsAsSerializationString() {
        return fAssociations.getSerializationString();
    }

    public void setAssociationsFromSerializationString(String string) {
        fAssociations.setFromSerializationString(string);
    }

    /**
     * Matching is by identity through contains, and the first sequence that holds the exposure
     * wins; an exposure in no sequence gives an empty Optional.
     */
    Optional<MiriWfssExposureSequenceSelector> getExposureSequenceSelector(MiriExposureSpecification<?> exposure) {
        return getExposureSequences().stream()
                .filter(selector -> selector.contains(exposure))
                .findFirst();
    }

    public List<MiriWfssExposureSequenceSelector> getExposureSequences() {
        return getExposureSequenceContainer().getChildren(MiriWfssExposureSequenceSelector.class);
    }

    public void addExposureSequenceSelector(MiriWfssExposureSequenceSelector selector) {
        getExposureSequenceContainer().add(selector, true);
    }

    @CosiConstraint
    private void updateDitherIds() {
        // Recomputed whenever Cosi re-runs the constraint, so each sequence's WFSS and final-image
        // dither ids follow its current direct image filter.
        getExposureSequences().forEach(MiriWfssExposureSequenceSelector::updateDitherIds);
    }

    @CosiConstraint
    private void updateWfssDitherParams() {
        getExposureSequences().forEach(MiriWfssExposureSequenceSelector::setWfssDitherParams);
    }

    @CosiConstraint
    private void cosiSetPureParallelProperties() {
        // Exactly one of the two exposure containers is active at a time: sequences for prime
        // observations, the parallel exposure for pure parallel. The template dither is both
        // deactivated and made read-only in pure-parallel mode.
        fExposureSequenceContainer.setActive(!isPureParallel());
        fParallelExposureContainer.setActive(isPureParallel());
        fAssociations.setActive(requiresAssociations());
        fDither.setActive(!isPureParallel());
        fDither.setEditable(!isPureParallel());
    }

    @CosiConstraint
    private void ensureUniqueSequenceFilters() {
        // Gathers the primary filter of each sequence's initial direct image, in sequence order.
        List<MiriInstrument.MiriFilter> seenFilters = getExposureSequences().stream()
                .filter(sequence -> sequence.getFirstDirectImage() != null)
                .map(sequence -> sequence.getFirstDirectImage().getPrimaryFilter())
                .toList();

        Set<MiriInstrument.MiriFilter> uniqueValues = new HashSet<>();
        // HashSet.add returns false on a repeat. Filters [F1, F2, F1] give true, true, false, so a
        // duplicate is found at the third entry.
        boolean duplicateFilterFound = seenFilters.stream()
                .anyMatch(filter -> !uniqueValues.add(filter));  // Returns false if `filter` is already in uniqueValues

        // Sets or clears the error on the sequence container according to duplicateFilterFound, so
        // the error disappears once filters are unique again.
        DiagnosticManager.ensureDiagnostic(fExposureSequenceContainer, JwstDiagnosticText.MIRI_WFSS_UNIQUE_DI_FILTERS,
                this, Severity.ERROR, duplicateFilterFound, new Object[0]);
    }

    /*** Base dither for the exposures of a sequence. ***/
    private abstract class MiriWfssTemplateDither extends MiriWfssDither {
        // Link to the parent selector
        final MiriWfssExposureSequenceSelector fSelector;
        /**
         * Starts at 1. The final-direct-image subclass overwrites it each time it computes
         * offsets, so readers see the count from the latest getOffsets call.
         */
        final CosiInt fNumDithers = new CosiInt(1);
        final int fBaseDitherId;

        MiriWfssTemplateDither(MiriWfssExposureSequenceSelector selector, int baseDitherId) {
            fSelector = selector;
            fBaseDitherId = baseDitherId;
            // Each level of this class hierarchy calls completeInitialization with its own class.
            Cosi.completeInitialization(this, MiriWfssTemplateDither.class);
        }

        @Override
        public int getNumPrimaryDithers() {
            return fNumDithers.get();
        }

        @Override
        public String getPatternSizeAsString() {
            // Use the template-level pattern size
            return MiriWfssTemplate.this.getDither().getPatternSizeAsString();
        }

        /**
         * Subclasses derive a dither id from the sequence's direct image filter; updateDitherIds
         * calls this only with a non-null filter.
         */
        abstract void computeDitherId(MiriInstrument.MiriFilter filter);
    }

    private class MiriWfssExpDither extends MiriWfssTemplateDither {
        MiriWfssExpDither(MiriWfssExposureSequenceSelector selector) {
            // Offsets and primary dither count come from the template-level dither, not from this
            // object, so every sequence's WFSS exposure shares one pattern.
            super(selector, 11);
            Cosi.completeInitialization(this, MiriWfssExpDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
            // Active only with assertions enabled; it checks that the dither is attached to a WFSS
            // exposure.
            assert exposure instanceof MiriWfssExposureSpecification;
            return MiriWfssTemplate.this.getDither().getOffsets(exposure);
        }

        @Override
        public int getNumPrimaryDithers() {
            return MiriWfssTemplate.this.getDither().getNumPrimaryDithers();
        }

        @Override
        public void computeDitherId(MiriInstrument.MiriFilter f) {
            // Id is 11 plus the filter's position in LEGAL_DI_FILTERS. A filter at index 2 gives
            // 13; a filter absent from the list gives indexOf -1, so 10.
            setDitherId(11 + MiriWfssDirectImageExposureSpecification.LEGAL_DI_FILTERS.indexOf(f));
        }
    }

    private class MiriWfssFinalDirectImageDither extends MiriWfssTemplateDither {
        MiriWfssFinalDirectImageDither(MiriWfssExposureSequenceSelector selector) {
            super(selector, 21);
            Cosi.completeInitialization(this, MiriWfssFinalDirectImageDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
            // The selector builds the final direct image before assigning fWfssExposure, so a call
            // made while the selector's constructor is still running sees null here and returns no
            // offsets.
            if (fSelector.getWfssExposure() == null) {
                return ImmutableList.of();
            }
            // Combines the final direct image's own dither offsets with the last WFSS offset,
            // mirroring the initial image's use of the first one.
            List<Point2D.Double> first = getDirectImageDitherOffsets(fSelector.getFinalDirectExposure());
            List<Point2D.Double> last = getWfssExposureOffsets(fSelector.getWfssExposure());
            if (last.size() == 0) {
                return ImmutableList.of(new Point2D.Double(0, 0));
            }
            last = ImmutableList.of(last.getLast());

            List<Point2D.Double> dithers = getOffsets(first, last);
            // Records the offset count as a side effect. getNumPrimaryDithers and getTotalDithers
            // therefore stay at 1 until this method has been called.
            fNumDithers.set(dithers.size());
            return dithers;
        }

        @Override
        public Integer getTotalDithers() {
            return fNumDithers.get();
        }

        @Override
        public void computeDitherId(MiriInstrument.MiriFilter f) {
            // Same scheme as the WFSS dither but based at 21. A filter at index 2 gives 23.
            setDitherId(21 + MiriWfssDirectImageExposureSpecification.LEGAL_DI_FILTERS.indexOf(f));
        }

        @Override
        public MiriImagingDither.MiriImagingDitherType getDitherType() {
            // The type is fixed regardless of any type set on this object, so
            // setWfssDitherParams-style copying would not change what is reported here.
            return MiriImagingDither.MiriImagingDitherType.WFSS_3_POINT_IMAGE;
        }

        @Override
        public String getDitherTypeAsString() {
            return getDitherType().toString();
        }
    }

    public static class MiriWfssInitialDirectExposureSpecification extends MiriWfssDirectImageExposureSpecification {
        MiriWfssInitialDirectExposureSpecification(MiriWfssTemplate template, MiriDitherSpecification dither) {
            super(template, dither);
            // Adds the group-count constraints before Cosi initialization completes, so they take
            // part in propagation; the final direct image is built without them.
            addNGroupsConstraints();
            Cosi.completeInitialization(this, MiriWfssInitialDirectExposureSpecification.class);
        }
    }


    /*** An initial direct image, a WFSS exposure and a final direct image. ***/
    public class MiriWfssExposureSequenceSelector extends AbstractTinaDocumentElement {

        /**
         * Initialized before the constructor body runs and uses the template's shared
         * fInitialDiDither. The other two exposures each get a dither bound to this selector.
         */
        private final MiriWfssInitialDirectExposureSpecification fInitialDirectExposure =
                new MiriWfssInitialDirectExposureSpecification(MiriWfssTemplate.this, fInitialDiDither);
        private final MiriWfssExposureSpecification fWfssExposure;
        private final MiriWfssDirectImageExposureSpecification fFinalDirectExposure;

        public MiriWfssExposureSequenceSelector() {

            // The final direct image is created first, with a dither that holds this selector;
            // fWfssExposure is still null at this point.
            fFinalDirectExposure = new MiriWfssDirectImageExposureSpecification(MiriWfssTemplate.this, new MiriWfssFinalDirectImageDither(this));
            fWfssExposure = new MiriWfssExposureSpecification(MiriWfssTemplate.this, new MiriWfssExpDither(this));

            // Children are added in observing order: initial direct image, WFSS exposure, final
            // direct image. getExposures returns them in the same order.
            add(fInitialDirectExposure, true);
            add(fWfssExposure, true);
            add(fFinalDirectExposure, true);

            fInitialDirectExposure.setEmbedded(true);
            fWfssExposure.setEmbedded(true);
            fFinalDirectExposure.setEmbedded(true);

            // Exposes the WFSS exposure's disperser, filter, readout pattern, group and
            // integration counts and ETC id as this selector's properties.
            setProperties(
                    fWfssExposure.fWfssDisperser, fWfssExposure.filter, fWfssExposure.readoutPatternField,
                    fWfssExposure.numberOfGroupsField, fWfssExposure.numberOfIntegrationsField, fWfssExposure.etcId
            );

            Cosi.completeInitialization(this, MiriWfssExposureSequenceSelector.class);
        }

        // Template pass-throughs

        public String getFilterAsString() {
            // The sequence's filter label comes from the WFSS exposure, not from the direct
            // images.
            return fWfssExposure.getPrimaryFilterAsString();
        }

        // Getters

        public MiriWfssExposureSpecification getWfssExposure() {
            return fWfssExposure;
        }

        public MiriWfssDirectImageExposureSpecification getFirstDirectImage() {
            return fInitialDirectExposure;
        }

        // End getters
        // WFSS Setters

        public void setWfssDisperserFromString(String string) {
            fWfssExposure.setWfssDisperserFromString(string);
        }

        public void setWfssReadoutPatternFromString(String string) {
            fWfssExposure.setReadoutPatternFromString(string);
        }

        public void setWfssNumberOfGroupsFromString(String string) {
            fWfssExposure.setNumberOfGroupsFromString(string);
        }

        public void setWfssNumberOfIntegrationsFromString(String string) {
            fWfssExposure.setNumberOfIntegrationsFromString(string);
        }

        public void setWfssEtcIdFromString(String string) {
            fWfssExposure.setEtcId(string);
        }

        // DI Setters

        public void setDiFilterFromString(String string) {
            // Direct-image setters target only the initial image; the constraints below copy the
            // values to the final image.
            fInitialDirectExposure.setFilterFromString(string);
        }

        public void setDiReadoutPatternFromString(String string) {
            fInitialDirectExposure.setReadoutPatternFromString(string);
        }

        public void setDiNumberOfGroupsFromString(String string) {
            fInitialDirectExposure.setNumberOfGroupsFromString(string);
        }

        public void setDiNumberOfIntegrationsFromString(String string) {
            fInitialDirectExposure.setNumberOfIntegrationsFromString(string);
        }

        public void setDiEtcId(String value) {
            fInitialDirectExposure.setEtcId(value);
        }

        // End setters

        boolean contains(MiriExposureSpecification<?> exposure) {
            // Uses reference equality, so an equal but distinct exposure object, such as a
            // clone's, is not matched.
            return fWfssExposure == exposure || fInitialDirectExposure == exposure || fFinalDirectExposure == exposure;
        }

        public List<MiriExposureSpecification<?>> getExposures() {
            // Inactive exposures are dropped, so the list may hold fewer than three entries.
            return Stream.<MiriExposureSpecification<?>>of(fInitialDirectExposure, fWfssExposure, fFinalDirectExposure)
                    .filter(AbstractTinaDocumentElement::isActive)
                    .collect(Collectors.toList());
        }

        MiriWfssDirectImageExposureSpecification getFinalDirectExposure() {
            return fFinalDirectExposure;
        }

        public void setDiShouldDither(Boolean shouldDither) {
            // A null argument is treated as false.
            fInitialDirectExposure.setShouldDither(shouldDither != null && shouldDither);
        }

        public Element getDomElement() {
            return null;
        }

        @Override
        public String getTypeName() {
            return "Miri WFSS Exposure Sequence";
        }

        @Override
        public MiriWfssExposureSequenceSelector clone() {
            // Builds a fresh selector with its own three exposures and dithers, then copies this
            // one's state onto it.
            final MiriWfssExposureSequenceSelector clone = new MiriWfssExposureSequenceSelector();
            JwstProposalFile.copyObject(this, clone);
            return clone;
        }

        @Override
        public String toString() {
            return getTypeName();
        }

        /*** Constraints to propagate the direct image filter ***/
        @CosiConstraint
        private void updateDirectImageFilter() {
            // The initial direct image is the source; the final image's filter always follows it.
            MiriInstrument.MiriFilter filter = fInitialDirectExposure.getPrimaryFilter();
            fFinalDirectExposure.setPrimaryFilter(filter);
        }

        /*** Constraints to propagate the readout pattern ***/
        @CosiConstraint
        private void updateReadoutPattern() {
            // The WFSS exposure's readout pattern overrides both direct images, so a pattern set
            // directly on a direct image is replaced on the next propagation.
            MiriInstrument.MiriReadoutPattern pattern = fWfssExposure.getReadoutPattern();
            fInitialDirectExposure.setReadoutPattern(pattern);
            fFinalDirectExposure.setReadoutPattern(pattern);
        }

        /*** Constraints to propagate the direct number of groups ***/
        @CosiConstraint
        private void updateDirectNumGroups() {
            // Takes the initial image's data-volume group count, not a plain group count, as the
            // final image's number of groups.
            Integer groups = fInitialDirectExposure.getDataVolumeNumberOfGroups();
            fFinalDirectExposure.setNumberOfGroups(groups);
        }

        @CosiConstraint
        private void updateDirectNumInts() {
            Integer ints = fInitialDirectExposure.getNumberOfIntegrations();
            fFinalDirectExposure.setNumberOfIntegrations(ints);
        }

        /*** Constraints to propagate the ETC id ***/
        @CosiConstraint
        private void updateDirectEtcId() {
            // The final image reuses the initial image's ETC id.
            String id = fInitialDirectExposure.getEtcId();
            fFinalDirectExposure.setEtcId(id);
        }

        @CosiConstraint
        private void updateShouldDither() {
            // Keeps the final image's dither choice equal to the initial image's, including the
            // value set via setDiShouldDither.
            boolean shouldDither = fInitialDirectExposure.shouldDither();
            fFinalDirectExposure.setShouldDither(shouldDither);
        }

        public void updateDitherIds() {
            // Does nothing while the initial direct image has no filter, so the previous ids stay
            // in place.
            MiriInstrument.MiriFilter filter = getFirstDirectImage().getPrimaryFilter();
            if (filter != null) {
                ((MiriWfssTemplateDither) fWfssExposure.getDither()).computeDitherId(filter);
                ((MiriWfssTemplateDither) fFinalDirectExposure.getDither()).computeDitherId(filter);
            }
        }

        /**
         * Copy the template-level dither parameters that are set to the WFSS exposure's dither.
         */
        public void setWfssDitherParams() {
            // The cast relies on the constructor giving the WFSS exposure a MiriWfssExpDither.
            // Each setting is copied only when non-null in the template dither, so unset template
            // values leave the sequence's existing values unchanged.
            MiriWfssTemplateDither dither = (MiriWfssTemplateDither) fWfssExposure.getDither();

            if (MiriWfssTemplate.this.getDither().getDitherType() != null) {
                dither.setDitherType(MiriWfssTemplate.this.getDither().getDitherType());
            }
            if (MiriWfssTemplate.this.getDither().getStartingPoint() != null) {
                dither.setStartingPoint(MiriWfssTemplate.this.getDither().getStartingPoint());
            }
            if (MiriWfssTemplate.this.getDither().getNumberOfPoints() != null) {
                dither.setNumberOfPoints(MiriWfssTemplate.this.getDither().getNumberOfPoints());
            }
            if (MiriWfssTemplate.this.getDither().getStartingSet() != null) {
                dither.setStartingSet(MiriWfssTemplate.this.getDither().getStartingSet());
            }
            if (MiriWfssTemplate.this.getDither().getNumberOfSets() != null) {
                dither.setNumberOfSets(MiriWfssTemplate.this.getDither().getNumberOfSets());
            }
            if (MiriWfssTemplate.this.getDither().getDirection() != null) {
                dither.setDirection(MiriWfssTemplate.this.getDither().getDirection());
            }
            if (MiriWfssTemplate.this.getDither().getOptimizedFor() != null) {
                dither.setOptimizedFor(MiriWfssTemplate.this.getDither().getOptimizedFor());
            }
            if (MiriWfssTemplate.this.getDither().getPatternSize() != null) {
                dither.setPatternSize(MiriWfssTemplate.this.getDither().getPatternSize());
            }
        }
    }
}
