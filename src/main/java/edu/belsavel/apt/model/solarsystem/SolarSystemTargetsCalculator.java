/*
 * Collects every solar system target beneath the targets container of the proposal that owns the
 * given element, asking getChildren for all levels. When the element or its document is missing,
 * it returns a new empty list instead of reaching the proposal.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collection;

public class SolarSystemTargetsCalculator implements Calculator<Collection<? extends SolarSystemTarget>> {

    private final TinaDocumentElement fElement;

    public SolarSystemTargetsCalculator(TinaDocumentElement element) {
        fElement = element;
    }

    @Override
    public Collection<SolarSystemTarget> calculate() {
        // The owning document is cast to ProposalSpecification, so a document of any other type
        // fails the cast.
        return (fElement != null) && (fElement.getTinaDocument() != null)
                ? ((ProposalSpecification) fElement.getTinaDocument()).getTargets()
                .getChildren(SolarSystemTarget.class, TinaDocumentElement.ALL)
                : new ArrayList<SolarSystemTarget>();
    }

}
