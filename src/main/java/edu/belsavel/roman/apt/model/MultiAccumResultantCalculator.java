/*
 * Supplies an observation's legal multi-accum resultants as a Calculator result, for a field that
 * offers those resultants as choices.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

public class MultiAccumResultantCalculator implements Calculator<Collection<? extends MultiAccumResultant>> {

    private final RomanObservation fObservation;

    public MultiAccumResultantCalculator(RomanObservation observation) {
        fObservation = observation;
    }

    @Override
    public Collection<MultiAccumResultant> calculate() {
        // With no multi-accum table, or if getLegalResultants returns null, the result is an empty
        // list rather than null.
        return Optional.ofNullable(fObservation.getMultiAccumTable())
                .map(RomanMultiAccumTable::getLegalResultants)
                .orElse(Collections.emptyList());
    }
}
