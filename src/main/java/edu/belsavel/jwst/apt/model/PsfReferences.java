/*
 * Holds the PSF reference settings for one observation's template: a flag that marks it as a PSF
 * reference itself, a constrained multi-selection of other observations used as its references,
 * and a flag for giving additional justification instead. The constructor builds the selection
 * from the template's candidate observations. It orders them so PSF reference templates come
 * first, then those whose filter specs match this observation's exactly, and it renders each one
 * with the filters it shares. The constraint methods reset whether the justification flag can be
 * edited and raise or clear errors and warnings on the selection field. Filter specs are either a
 * single filter or an ordered pair of filters.
 */
package edu.belsavel.jwst.apt.model;

import static com.google.common.collect.Sets.difference;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.FAILED;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.SKIPPED;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.WITHDRAWN;
import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Category.CAL;
import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Category.COM;
import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Category.ENG;
import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Category.GO;
import static java.util.Comparator.naturalOrder;
import static java.util.Comparator.nullsLast;
import static java.util.stream.Collectors.toSet;

import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstProposalInformation.Category;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.view.PsfReferencesFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jdom2.Element;

public class PsfReferences extends AbstractTinaDocumentElement {

    /**
     * These bounds set the PA separation window: a link passes hasSuitablePALink only if its
     * minimum separation is at least 1 degree and its maximum separation is at most 14 degrees.
     */
    public static final Angle MIN_PA_SEPARATION = Angle.degrees(1.0);
    public static final Angle MAX_PA_SEPARATION = Angle.degrees(14.0);

    public static final String PSF_REFERENCE = "This is a PSF Reference Observation";
    public static final String PSF_REFERENCES = "PSF Reference Observations";
    public static final String PSF_JUSTIFICATION = "Additional justification";

    // Use a custom comparator to order the constrained menu
    private final Comparator<JwstObservation> psfReferenceObservationComparator = (o1, o2) -> {
        // Both templates are cast to PsfReferenceTemplate, so every candidate must use one. The
        // owning observation's filter set is read again on each comparison.
        PsfReferenceTemplate t1 = (PsfReferenceTemplate) o1.getTemplate();
        PsfReferenceTemplate t2 = (PsfReferenceTemplate) o2.getTemplate();
        final Set<PsfReferenceFilterSpec> psfFilters = getObservation().getPsfReferenceFilterSpecs();

        // Does this observation have the necessary filters?
        boolean o1HasSuitableFilters = psfFilters.equals(o1.getPsfReferenceFilterSpecs());
        boolean o2HasSuitableFilters = psfFilters.equals(o2.getPsfReferenceFilterSpecs());

        // Keys are applied in turn: PSF reference templates sort before others, then an exact
        // filter-set match sorts before no match, and otherwise the observations' natural order
        // decides. For example, a non-reference candidate with matching filters still sorts after
        // every reference candidate, whatever that candidate's filters are.
        if (t1.isPsfReference() && !t2.isPsfReference()) {
            return -1;
        } else if (!t1.isPsfReference() && t2.isPsfReference()) {
            return 1;
        } else if (o1HasSuitableFilters && !o2HasSuitableFilters) {
            return -1;
        } else if (!o1HasSuitableFilters && o2HasSuitableFilters) {
            return 1;
        } else {
            return o1.compareTo(o2);
        }
    };

    /**
     * The template this element belongs to. Its parent is the observation being described, as
     * getObservation shows.
     */
    private final PsfReferenceTemplate fTemplate;

    public final CosiBooleanField psfReference = new CosiBooleanField(this, PSF_REFERENCE, false);
    public final AutoConstrainedMultiSelection<JwstObservation> psfReferences;
    public final CosiBooleanField psfJustification = new CosiBooleanField(this, PSF_JUSTIFICATION, false);

    public PsfReferences(PsfReferenceTemplate template) {
        fTemplate = template;
        // The selection's legal values come from the template's candidate list through buildAuto.
        // hasSuitablePALink later reads that same list through getLegalValues.
        psfReferences = CosiConstrainedMultiSelection.<JwstObservation>builder(fTemplate, PSF_REFERENCES, false)
            .setComparator(psfReferenceObservationComparator)
            .setRenderer(observation -> {
                PsfReferenceTemplate t = (PsfReferenceTemplate) observation.getTemplate();
                // The text is the observation, then "PSF Reference; " when its template is one,
                // then the intersection of its filter specs with this observation's, so only
                // shared filters are listed.
                return String.format("%s (%sFilters %s)",
                    observation,
                    (t.isPsfReference()) ? "PSF Reference; " : "",
                    Sets.intersection(observation.getPsfReferenceFilterSpecs(), getObservation().getPsfReferenceFilterSpecs()));
            })
            .buildAuto(fTemplate::getCandidatePsfReferenceObservations);

        // All three fields are registered before completeInitialization, which is called last,
        // once every field exists.
        addProperty(psfReference);
        addProperty(psfReferences);
        addProperty(psfJustification);

        Cosi.completeInitialization(this, PsfReferences.class);
    }

    public Boolean isPsfReference() {
        return psfReference.get();
    }

    public void setPsfReference(Boolean v) {
        // A null argument is stored as false, so this setter never leaves the field null.
        psfReference.set(v != null && v);
    }

    public Set<JwstObservation> getPsfReferenceObservations() {
        return psfReferences.get();
    }

    public String getPsfReferenceObservationsAsString() {
        return psfReferences.getValueAsSerializationString();
    }

    public void setPsfReferenceObservationsFromString(String values) {
        psfReferences.setValueFromSerializationString(values);
    }

    public Boolean isPsfJustification() {
        return psfJustification.get();
    }

    public void setPsfJustification(Boolean v) {
        psfJustification.set(v != null && v);
    }

    // METHODS
    // -------

    public boolean isNirissAmiTemplate() {
        return fTemplate instanceof NirissAmiTemplate;
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    /**
     * Programs in the COM, ENG and CAL categories are lenient: some PSF checks are skipped for
     * them unless the template is NIRISS AMI.
     */
    private static final Set<Category> sNotRequiredPsfCategories = Set.of(COM, ENG, CAL);

    private Category getProgramCategory() {
        // If there is no document yet, or the proposal information or category is absent, GO is
        // assumed. GO is not lenient, so the checks apply in full.
        return Optional.ofNullable(getTinaDocument())
            .map(JwstProposalSpecification::getProposalInformation)
            .map(JwstProposalInformation::getCategory)
            .orElse(GO);
    }

    private boolean isLenientProgramCategory() {
        // AMI templates are never lenient, whatever the category.
        return !isNirissAmiTemplate() && sNotRequiredPsfCategories.contains(getProgramCategory());
    }

    private JwstObservation getObservation() {
        // The parent is cast to JwstObservation. Several constraints test the result for null
        // before using it.
        return (JwstObservation) fTemplate.getParent();
    }

    private boolean hasSuitablePALink(JwstObservation observation) {
        JwstObservation thisOb = getObservation();
        // An observation qualifies only if it is a legal candidate and has the same target as this
        // one (two null targets also match). One of this observation's orient-from links must also
        // include it, with both angles set, the minimum not above the maximum, and separations
        // inside the 1 to 14 degree window. For example, a link whose separations run from 0.5 to
        // 10 degrees fails, because 0.5 is below 1.
        return psfReferences.getLegalValues().contains(observation)
                && Objects.equals(thisOb.getTarget(), observation.getTarget())
                && thisOb.getOrientFromLinks()
                        .stream()
                        .anyMatch(f -> f.includes(observation)
                                && f.getMinAngle() != null
                                && f.getMaxAngle() != null
                                && !f.getMinAngle().isGreaterThan(f.getMaxAngle())
                                && f.minSeparation().isGreaterThanOrEqual(MIN_PA_SEPARATION)
                                && f.maxSeparation().isLessThanOrEqual(MAX_PA_SEPARATION));
    }

    public String toString() {
        return "PSF References for " + getObservation();
    }

    // REQUIRED CLASSES, METHODS AND FIELDS
    // ------------------------------------

    public static interface PsfReferenceFilterSpec extends Comparable<PsfReferenceFilterSpec> {

        // Marker interface
    }

    /**
     * A spec for one filter. compareTo places it before any spec of another kind.
     */
    public static class PsfSingleFilterSpec implements PsfReferenceFilterSpec {

        private final JwstFilter fFilter;

        public PsfSingleFilterSpec(JwstFilter filter) {
            fFilter = filter;
        }

        @Override
        public String toString() {
            return fFilter.toString();
        }

        @Override
        public int hashCode() {
            return Objects.hash(fFilter);
        }

        @Override
        public boolean equals(Object obj) {
            // It is equal only to another single-filter spec with an equal filter. hashCode uses
            // the same field, so set membership stays consistent with equals.
            return (obj instanceof PsfSingleFilterSpec) && Objects.equals(fFilter, ((PsfSingleFilterSpec) obj).fFilter);
        }

        @Override
        public int compareTo(PsfReferenceFilterSpec other) {
            // Any spec that is not a single-filter spec counts as larger, so the result is -1.
            if (!(other instanceof PsfSingleFilterSpec)) {
                return -1;
            }
            JwstFilter otherFilter = ((PsfSingleFilterSpec) other).fFilter;

            // We expect this constructor to be called only with Comparable element types.
            assert fFilter instanceof Comparable;
            // This delegates to the filter's own natural order. The assert checks that the filter
            // is Comparable only when assertions are enabled.
            return ((Comparable) fFilter).compareTo(otherFilter);
        }

    }

    /**
     * A spec for an ordered pair of filters. The order matters in equals, hashCode and toString,
     * so A/B and B/A are different specs.
     */
    public static final class PsfDoubleFilterSpec implements PsfReferenceFilterSpec {

        private final JwstFilter fFilterA;
        private final JwstFilter fFilterB;

        // CONSTRUCTORS

        public PsfDoubleFilterSpec(JwstFilter filterA, JwstFilter filterB) {
            fFilterA = filterA;
            fFilterB = filterB;
        }

        @Override
        public int hashCode() {
            return Objects.hash(fFilterA, fFilterB);
        }

        @Override
        public boolean equals(Object obj) {
            return obj.getClass() == this.getClass()
                    && Objects.equals(fFilterA, ((PsfDoubleFilterSpec) obj).fFilterA)
                    && Objects.equals(fFilterB, ((PsfDoubleFilterSpec) obj).fFilterB);
        }

        @Override
        public String toString() {
            return String.format("%s/%s", fFilterA, fFilterB);
        }

        @Override
        public int compareTo(PsfReferenceFilterSpec other) {

            // All PsfSingleFilterSpecs come first, followed by PsfDoubleFilterSpecs
            // We mean all other kinds of PsfReferenceFilterSpecs to falls around PsfDoubleFilterSpec
            // instances, so we check the class first so that we return 1 if it is not an instance of 
            // PsfSingleFilterSpec, any instances of which should properly go before PsfDoubleFilterSpec
            // instances.
            if (!(other instanceof PsfDoubleFilterSpec)) {
                // Any spec that is not a pair, including a single-filter spec, sorts before this
                // one.
                return 1;
            }

            // The first filters are compared by natural order with null placed last, and the
            // second filters are compared only on a tie. For example, (X, null) against (X, Y)
            // ties on X, then null sorts after Y, so the result is positive.
            int componentComparison = ((Comparator) nullsLast(naturalOrder())).compare(
                    (Comparable) fFilterA,
                    (Comparable) ((PsfDoubleFilterSpec) other).fFilterA);
            return (componentComparison != 0)
                    ? componentComparison
                    : ((Comparator) nullsLast(naturalOrder())).compare((Comparable) fFilterB, (Comparable) ((PsfDoubleFilterSpec) other).fFilterB);
        }
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return null;
    }

    static {
        // This runs once when the class loads and links this element type to its form builder.
        FormFactory.registerFormBuilder(PsfReferences.class, new PsfReferencesFormBuilder());
    }

    // CONSTRAINTS
    // -----------

    @CosiConstraint
    private void cosiJustificationNeeded() {
        // Justification is offered only when the element is active, this observation is not a PSF
        // reference, and none of the selected observations uses a PSF reference template.
        // Otherwise the flag is locked and reset to false, so a stale true cannot feed the warning
        // check that reads it.
        boolean IS_ACTIVE = isActive();
        boolean hasOtherPsfReferences = getPsfReferenceObservations().stream().anyMatch(ob -> ((PsfReferenceTemplate) ob.getTemplate()).isPsfReference());
        boolean value = IS_ACTIVE && !isPsfReference() && !hasOtherPsfReferences;

        psfJustification.setEditable(value);
        if (!value) {
            psfJustification.set(false);
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiPsfReferenceObservationsExpectedError() {
        Set<JwstObservation> psfReferenceObservations = getPsfReferenceObservations();

        boolean IS_ACTIVE = isActive();
        // An error is raised when the element is active, the category is not lenient, and one of
        // two cases holds. Either a non-AMI, non-reference observation has no references selected,
        // or justification is available but unchecked. For example, an active GO science
        // observation with no references and no justification meets both cases.
        boolean CONDITION = IS_ACTIVE
                && !isLenientProgramCategory()
                && ((!isNirissAmiTemplate() && !isPsfReference() && psfReferenceObservations.isEmpty())
                || (psfJustification.isEditable() && !psfJustification.get()));
        DiagnosticManager.ensureDiagnostic(
                psfReferences,
                JwstDiagnosticText.PSF_REFERENCE_OBSERVATIONS_EXPECTED_ERROR,
                this,
                Severity.ERROR,
                CONDITION);
    }

    @CosiConstraint(priority = 20)
    private void cosiPsfReferenceObservationsExpectedWarning() {
        boolean IS_ACTIVE = isActive();
        // A warning is raised when justification is checked but references are selected as well.
        // By the justification rule, any such references are not PSF reference templates
        // themselves.
        boolean CONDITION = IS_ACTIVE && !isPsfReference() && psfJustification.get() && !getPsfReferenceObservations().isEmpty();
        DiagnosticManager.ensureDiagnostic(
                psfReferences,
                JwstDiagnosticText.PSF_REFERENCE_OBSERVATIONS_EXPECTED_WARNING,
                this,
                Severity.WARNING,
                CONDITION);
    }

    @CosiConstraint(priority = 20)
    private void cosiPsfReferenceSeqNonIntDiagnostic() {
        JwstObservation observation = getObservation();
        if (observation == null) {
            return;
        }
        boolean IS_ACTIVE = isActive();
        // A warning is raised when references are selected but no non-interruptible group-within
        // link of this observation contains all of them. An observation with no group-within links
        // triggers it as soon as any reference is selected.
        boolean CONDITION = IS_ACTIVE
                && !getPsfReferenceObservations().isEmpty()
                && observation.getGroupWithinLinks().stream()
                        .noneMatch(nonInterruptibleGroupWithin -> nonInterruptibleGroupWithin.isNonInterruptible()
                                && nonInterruptibleGroupWithin.getObservations().containsAll(getPsfReferenceObservations()));
        DiagnosticManager.ensureDiagnostic(
                psfReferences,
                JwstDiagnosticText.PSF_REFERENCE_OBSERVATION_SEQ,
                this,
                Severity.WARNING,
                CONDITION);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckWellFormedSequence() {
        JwstObservation observation = getObservation();
        if (observation == null) {
            return;
        }

        boolean IS_ACTIVE = isActive();
        // A warning is raised unless some non-interruptible group-within link holds an observation
        // that uses a PSF reference template, is not itself a reference, and passes
        // hasSuitablePALink. Lenient, AMI and reference observations are exempt.
        boolean CONDITION = IS_ACTIVE
                && !isLenientProgramCategory()
                && !isNirissAmiTemplate()
                && !isPsfReference()
                && observation.getGroupWithinLinks().stream()
                        .noneMatch(nonInterruptibleGroupWithin -> nonInterruptibleGroupWithin.isNonInterruptible()
                                && nonInterruptibleGroupWithin.getObservations().stream()
                                        .filter(ob -> ob.getTemplate() instanceof PsfReferenceTemplate)
                                        .filter(ob -> !((PsfReferenceTemplate) ob.getTemplate()).isPsfReference())
                                        .anyMatch(this::hasSuitablePALink));
        DiagnosticManager.ensureDiagnostic(
                psfReferences,
                JwstDiagnosticText.WELL_FORMED_PSF_SEQUENCE,
                this,
                Severity.WARNING,
                CONDITION);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckNonTerminalLinkedToTerminalPsfReferenceThatWillNotFly() {
        JwstObservation observation = getObservation();
        if (observation == null) {
            return;
        }

        // This collects the numbers of selected observations whose status matches SKIPPED, FAILED
        // or WITHDRAWN. They are joined with ", " into the diagnostic text, for example "3, 7".
        List<String> terminalObservationNumbers = getPsfReferenceObservations().stream()
                .filter(ob -> ob.anyStatusMatches(SKIPPED, FAILED, WITHDRAWN))
                .map(JwstObservation::getNumberAsString)
                .toList();

        boolean IS_ACTIVE = isActive();
        boolean CONDITION = IS_ACTIVE
                && !isPsfReference()
                && isEditable()
                && !terminalObservationNumbers.isEmpty();
        DiagnosticManager.ensureDiagnostic(
                psfReferences,
                JwstDiagnosticText.PSF_REFERENCE_TO_AN_OBSERVATION_THAT_WONT_FLY,
                this,
                Severity.ERROR,
                CONDITION,
                String.join(", ", terminalObservationNumbers));
    }

    @CosiConstraint(priority = 20)
    private void cosiAllFilters() {
        if (getObservation() == null) return;

        // This is the set of this observation's filter specs not covered by the union of specs
        // across all selected references. For example, if this observation needs {F1, F2} and the
        // references offer {F1} and {F1, F3}, the union is {F1, F3} and F2 is missing.
        SetView<PsfReferenceFilterSpec> missingFilters
            = difference(
                getObservation().getPsfReferenceFilterSpecs(),
                getPsfReferenceObservations().stream()
                .flatMap(observation -> observation.getPsfReferenceFilterSpecs().stream())
                .collect(toSet()));
        boolean IS_ACTIVE = isActive();
        boolean CONDITION = IS_ACTIVE
            && (isNirissAmiTemplate() || !isLenientProgramCategory())
            && !isPsfReference()
            && !getPsfReferenceObservations().isEmpty()
            && !missingFilters.isEmpty();
        DiagnosticManager.ensureDiagnostic(
            psfReferences,
            JwstDiagnosticText.MISSING_PSF_REFERENCE_FILTERS,
            this,
            Severity.ERROR,
            CONDITION,
            missingFilters);
    }

}
