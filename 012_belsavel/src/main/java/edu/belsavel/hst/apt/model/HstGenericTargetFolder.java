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
     * Targets created through this folder are always {@link HstGenericTarget}s.
     */
    @Override
    public HstGenericTarget createNewTarget() {
        return new HstGenericTarget();
    }

    /** Reads a target of this folder from its DOM element. */
    public HstGenericTarget createNewTarget(Element aDomElement) {
        return new HstGenericTarget(aDomElement);
    }
}
