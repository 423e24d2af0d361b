/*
 * Holds the HST fixed targets of a proposal and creates new ones, either empty or from a saved
 * element, always as HstFixedTarget.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

import java.util.List;

import org.jdom2.Element;

/**
 * This folder contains {@link HstFixedTarget}s.
 */
public class HstFixedTargetFolder extends FixedTargetFolder {

    /** Default constructor. */
    public HstFixedTargetFolder() {
        Cosi.completeInitialization(this, HstFixedTargetFolder.class);
    }

    /**
     * The folder sits in the proposal's {@link HstTargets}.
     */
    @Override
    public HstTargets getParent() {
        // The cast throws ClassCastException if the folder is placed under any other parent; a
        // null parent gives null.
        return (HstTargets) super.getParent();
    }

    /**
     * Targets created through this folder are always {@link HstFixedTarget}s.
     */
    public HstFixedTarget createNewTarget() {
        return new HstFixedTarget();
    }

    /** Reads a target of this folder from its DOM element. */
    public HstFixedTarget createNewTarget(Element aDomElement) {
        return new HstFixedTarget(aDomElement);
    }

    public List<HstFixedTarget> getTargets() {
        // Only children of that class are returned.
        return getChildren(HstFixedTarget.class);
    }
}
