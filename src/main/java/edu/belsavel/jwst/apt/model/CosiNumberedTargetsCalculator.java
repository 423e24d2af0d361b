/*
 * Lists the numbered targets of an element's proposal for CoSI selection fields. Moving-target
 * shadows are always dropped, and target groups are dropped unless requested. calculateStream does
 * the work and calculate collects it into a list. withNull returns a copy that prepends a null
 * entry. withPredefinedTargets wraps the stream in a calculator that inserts fixed targets just
 * after any leading null.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Calculator for NumberedTarget Collections that excludes moving target shadows.
 * Includes options to include TargetGroups and a leading null entry.
 */
public class CosiNumberedTargetsCalculator implements Calculator<Collection<NumberedTarget>> {

    private final TinaDocumentElement fElement;
    private final boolean fIncludeTargetGroups;
    private final boolean fIncludeNull;

    public CosiNumberedTargetsCalculator(TinaDocumentElement AptElement, boolean includeTargetGroups) {
        this(AptElement, false, includeTargetGroups);
    }

    public CosiNumberedTargetsCalculator(TinaDocumentElement element, boolean includeNull, boolean includeTargetGroups) {
        fElement = element;
        fIncludeNull = includeNull;
        fIncludeTargetGroups = includeTargetGroups;
    }

    @Override
    public Collection<NumberedTarget> calculate() {
        return calculateStream().collect(Collectors.toList());
    }

    protected Stream<NumberedTarget> calculateStream() {
        // A document that is null yields an empty stream instead of failing.
        final Stream<NumberedTarget> stream = Optional.ofNullable(fElement.getTinaDocument())
                .map(JwstProposalSpecification.class::cast)
                .map(JwstProposalSpecification::getTargets)
                .map(tl -> tl.getChildren(NumberedTarget.class, TinaDocumentElement.ALL))
                .orElse(Collections.emptyList())
                .stream()
                .filter(target -> !(target instanceof JwstSolarSystemTarget.JwstMovingTargetShadow))
                .filter(target -> fIncludeTargetGroups || !(target instanceof TargetGroup));
        // Concatenating null in front puts the empty choice first.
        return fIncludeNull ? Stream.concat(Stream.of((NumberedTarget) null), stream) : stream;
    }

    public CosiNumberedTargetsCalculator withNull() {
        return new CosiNumberedTargetsCalculator(fElement, true, fIncludeTargetGroups);
    }

    public Calculator<Collection<? extends Target>> withPredefinedTargets(final PredefinedTarget... targets) {
        // The lambda calls calculateStream on every evaluation, so it reflects the proposal's
        // targets at that moment.
        return () -> {
            // Ensure that any null values always come before predefined targets
            List<Target> result = calculateStream().<Target>map(target -> target).collect(Collectors.toCollection(LinkedList::new));
            // Inserts at index 1 only when the list starts with null. For example, [null, T1] plus
            // P becomes [null, P, T1], while [T1] plus P becomes [P, T1].
            result.addAll((result.isEmpty() || (result.get(0) != null) ? 0 : 1), Arrays.asList(targets));
            return result;
        };
    }


}
