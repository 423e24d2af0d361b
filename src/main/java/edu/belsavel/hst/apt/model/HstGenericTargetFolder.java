/*
 * Holds a proposal's generic targets and decides, both on creation and on reading, whether each
 * one is a plain generic target or a pure parallel one.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTargetFolder;

import org.jdom2.Element;

/**
 * This folder contains {@link HstGenericTarget}s.
 */
public class HstGenericTargetFolder extends GenericTargetFolder {

    /** Default constructor. */
    public HstGenericTargetFolder() {
        Cosi.completeInitialization(this, HstGenericTargetFolder.class);
    }

    /**
     * The folder sits in the proposal's {@link HstTargets}.
     */
    @Override
    public HstTargets getParent() {
        return (HstTargets) super.getParent();
    }

    /**
     * Targets created through this folder are {@link HstGenericTarget}s; in a pure parallel
     * proposal they are {@link PureParallelTarget}s, which choose the opportunities.
     */
    @Override
    public HstGenericTarget createNewTarget() {
        // False when the folder is not in a document or the document is not an HST proposal, in
        // which case a plain generic target is made.
        boolean pureParallel = getTinaDocument() instanceof HstProposalSpecification proposal && proposal.isPureParallel();
        return pureParallel ? new PureParallelTarget() : new HstGenericTarget();
    }

    /** Reads a target of this folder from its DOM element; a parallel target has Opportunities. */
    public HstGenericTarget createNewTarget(Element aDomElement) {
        // The test is only whether an Opportunities child exists; its content is not examined.
        return aDomElement.getChild(PureParallelTarget.OPPORTUNITIES) != null ? new PureParallelTarget(aDomElement) : new HstGenericTarget(aDomElement);
    }
}
