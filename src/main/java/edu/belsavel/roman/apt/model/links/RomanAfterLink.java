/*
 * Models a timing link saying one survey step's pass comes after another step's pass, with an
 * optional minimum and maximum separation. getAllLinksFor pairs every pass of the first step with
 * every pass of the second and calls the constructor for each pair. The constructor runs
 * detectBadData on its arguments before it stores any field. Equality and ordering use the two
 * steps, the two passes' repeat indexes and the separations. Links of other types are ordered by
 * their RomanLinkType.
 */
package edu.belsavel.roman.apt.model.links;

import static com.google.common.base.Objects.equal;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStep.RomanPass;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Objects;
import java.util.SortedSet;

public class RomanAfterLink extends RomanLink implements TimingLink {

    /**
     * Each pass is stored next to its step, and detectBadData requires the pass's planStep to be
     * that same step instance.
     */
    private final RomanPass fPassFromFirstSurveyStep;
    private final RomanPass fPassFromSecondSurveyStep;
    /**
     * Either bound may be null: a null bound skips its range checks in detectBadData and gives
     * null from the matching seconds getter.
     */
    private final Duration fMinSeparation;
    private final Duration fMaxSeparation;
    private final RomanSurveyStep fFirstSurveyStep;
    private final RomanSurveyStep fSecondSurveyStep;

    /**
     * Creates and returns a SortedSet of Roman Links for the given SurveyStep combination,
     * factoring in the available passes from each of the two SurveyStep elements.
     *
     * @return A SortedSet of RomanLinks containing a Link between each valid pair of passes
     */
    public static SortedSet<RomanLink> getAllLinksFor(
            RomanLinkProvider provider, Duration minSeparation, Duration maxSeparation, RomanSurveyStep step1, RomanSurveyStep step2) throws IllegalArgumentException {

        // The constructor throws only for illegal values; such pass pairs are skipped
        ImmutableSortedSet.Builder<RomanLink> allLinks = ImmutableSortedSet.naturalOrder();
        // Cross product of passes: 2 passes in step1 and 3 in step2 give 6 candidate pairs. A
        // rejected pair becomes null and is filtered out before it reaches the builder.
        step1.getPasses().stream()
                .flatMap(
                        pass1 -> step2.getPasses().stream()
                                .map(
                                        pass2 -> {
                                            RomanAfterLink link = null;
                                            try {
                                                link = new RomanAfterLink(provider, pass1, pass2, minSeparation, maxSeparation, step1, step2);
                                            } catch (IllegalArgumentException ee) {
                                                //Intentionally empty
                                            }
                                            return link;
                                        }))
                .filter(Objects::nonNull)
                .forEach(allLinks::add);

        // The set is immutable and ordered by compareTo, so candidates that compare as 0 end up as
        // a single entry.
        return allLinks.build();
    }


    public RomanAfterLink(
            RomanLinkProvider provider,
            RomanPass passFromFirstSurveyStep,
            RomanPass passFromSecondSurveyStep,
            Duration minSeparation,
            Duration maxSeparation,
            RomanSurveyStep firstStep,
            RomanSurveyStep secondStep) throws IllegalArgumentException {

        super(provider);
        // Validation runs after the super call but before any field is assigned, so a rejected
        // link never holds partial state.
        detectBadData(passFromFirstSurveyStep, passFromSecondSurveyStep, minSeparation, maxSeparation, firstStep, secondStep);

        this.fPassFromFirstSurveyStep = passFromFirstSurveyStep;
        this.fPassFromSecondSurveyStep = passFromSecondSurveyStep;
        this.fMinSeparation = minSeparation;
        this.fMaxSeparation = maxSeparation;
        this.fFirstSurveyStep = firstStep;
        this.fSecondSurveyStep = secondStep;
    }

    private void detectBadData(
            RomanPass firstPass,
            RomanPass secondPass,
            Duration minSeparation,
            Duration maxSeparation,
            RomanSurveyStep firstStep,
            RomanSurveyStep secondStep) throws IllegalArgumentException {

        // A null first step raises NullPointerException rather than IllegalArgumentException, so
        // getAllLinksFor's catch does not absorb it.
        if (firstStep == null) {
            throw new NullPointerException("SurveyStep 1 may not be null");
        }

        // This is an identity comparison: two distinct step objects that are equal still pass this
        // check.
        if (firstStep == secondStep) {
            throw new IllegalArgumentException("Can't create a link that points to itself.");
        }

        // Each pass must belong, by identity, to the step passed alongside it.
        if (firstPass.planStep() != firstStep) {
            throw new IllegalArgumentException("Pass is not from SurveyStep 1");
        }

        if (secondPass.planStep() != secondStep) {
            throw new IllegalArgumentException("Pass is not from SurveyStep 2");
        }

        // A repeat index above the step's repeat count is rejected, and an equal one is accepted:
        // with a repeat count of 3, index 3 passes and index 4 throws.
        if (firstStep.getRepeatCount() < firstPass.repeatIndex()) {
            throw new IllegalArgumentException("Invalid Pass # from SurveyStep 1");
        }

        if (secondStep.getRepeatCount() < secondPass.repeatIndex()) {
            throw new IllegalArgumentException("Invalid Pass # from SurveyStep 2");
        }

        // A zero minimum is allowed, but the maximum below must be strictly positive, so min 0
        // with max 0 fails on the max check.
        if (minSeparation != null && minSeparation.isLessThan(Duration.seconds(0.0))) {
            throw new IllegalArgumentException("Min duration must be >=0.");
        }

        if (maxSeparation != null && maxSeparation.isLessThanOrEqual(Duration.seconds(0.0))) {
            throw new IllegalArgumentException("Max duration must be positive.");
        }

        // This is checked only when both bounds are set: min 10 s with max 5 s throws, while min 5
        // s with max 5 s is accepted.
        if (minSeparation != null && maxSeparation != null && minSeparation.isGreaterThan(maxSeparation)) {
            throw new IllegalArgumentException("Min duration must be less than max.");
        }
    }

    /**
     * equals uses these seconds values rather than the Duration objects, so two Durations of the
     * same length compare equal there.
     */
    public Double getMinSeparationSecs() {
        return fMinSeparation == null ? null : fMinSeparation.inSeconds();
    }

    public Duration getMinSeparation() {
        return fMinSeparation;
    }

    public Double getMaxSeparationSecs() {
        return fMaxSeparation == null ? null : fMaxSeparation.inSeconds();
    }

    public Duration getMaxSeparation() {
        return fMaxSeparation;
    }

    public final RomanSurveyStep getFirstSurveyStep() {
        return fFirstSurveyStep;
    }

    public final RomanPass getFirstSurveyStepPass() {
        return fPassFromFirstSurveyStep;
    }

    public final RomanSurveyStep getSecondSurveyStep() {
        return fSecondSurveyStep;
    }

    public final RomanPass getSecondSurveyStepPass() {
        return fPassFromSecondSurveyStep;
    }

    /**
     * Returns the first survey step, followed by the second one when it is set.
     */
    @Override
    public List<RomanSurveyStep> getSurveySteps() {

        RomanSurveyStep surveyStep1 = getFirstSurveyStep();
        RomanSurveyStep surveyStep2 = getSecondSurveyStep();

        // The second step may be null here, and then a one-element list is returned; both branches
        // build a new mutable list.
        if (getSecondSurveyStep() != null) {
            return Lists.newArrayList(surveyStep1, surveyStep2);
        } else {
            return Lists.newArrayList(surveyStep1);
        }
    }

    @Override
    public boolean isOrderSpecified() {
        // Always true, because an after-link orders its passes: first step's pass, then second
        // step's pass.
        return true;
    }

    @Override
    public String toString() {
        // Prints the link type (from RomanLink.toString), then both separations and both steps.
        return "%s:(%s to %s)[%s,%s]".formatted(super.toString(), getMinSeparation(), getMaxSeparation(), getFirstSurveyStep(), getSecondSurveyStep());
    }

    @Override
    public List<RomanPass> getLinkedPasses() {
        // List.of rejects null elements, so this call throws if either pass is null.
        return List.of(fPassFromFirstSurveyStep, fPassFromSecondSurveyStep);
    }

    @Override
    public RomanLinkType getLinkType() {
        return RomanLinkType.AFTER_BY;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        } else if (obj instanceof RomanAfterLink) {
            RomanAfterLink otherLink = (RomanAfterLink) obj;

            // Passes are matched only by repeat index, alongside the step identities. Separations
            // are matched by their seconds values.
            return equal(otherLink.getFirstSurveyStep(), getFirstSurveyStep())
                    && equal(otherLink.getSecondSurveyStep(), getSecondSurveyStep())
                    && equal(otherLink.getFirstSurveyStepPass().repeatIndex(), this.getFirstSurveyStepPass().repeatIndex())
                    && equal(otherLink.getSecondSurveyStepPass().repeatIndex(), this.getSecondSurveyStepPass().repeatIndex())
                    && equal(otherLink.getMinSeparationSecs(), this.getMinSeparationSecs())
                    && equal(otherLink.getMaxSeparationSecs(), this.getMaxSeparationSecs());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return com.google.common.base.Objects.hashCode(getMinSeparationSecs(), getMaxSeparationSecs(), getFirstSurveyStep(), getSecondSurveyStep(), getFirstSurveyStepPass(), getSecondSurveyStepPass());
    }

    @Override
    public int compareTo(RomanLink o) {

        // Returning 0 for equal links first keeps compareTo in step with equals for the sorted
        // sets built by getAllLinksFor and by the container.
        if (equals(o)) {
            return 0;
        } else if (o instanceof RomanAfterLink) {
            RomanAfterLink otherLink = (RomanAfterLink) o;

            // Same-type links sort by first-step number, then second-step number, then the two
            // repeat indexes, then min and max separation with nulls first. For example, two links
            // that differ only in min separation, null versus 10 s, put the null one first.
            return (ComparisonChain.start()
                    .compare(this.getFirstSurveyStep(), otherLink.getFirstSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(this.getSecondSurveyStep(), otherLink.getSecondSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER))
                    .compare(this.getFirstSurveyStepPass().repeatIndex(), otherLink.getFirstSurveyStepPass().repeatIndex())
                    .compare(this.getSecondSurveyStepPass().repeatIndex(), otherLink.getSecondSurveyStepPass().repeatIndex())
                    .compare(this.getMinSeparation(), otherLink.getMinSeparation(), Ordering.natural().nullsFirst())
                    .compare(this.getMaxSeparation(), otherLink.getMaxSeparation(), Ordering.natural().nullsFirst())
                    .result();
        } else {
            // Links of different types sort by RomanLinkType declaration order; AFTER_BY is
            // declared first, so an after-link precedes every other type.
            return getLinkType().compareTo(o.getLinkType());
        }

    }
}
