package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

import java.util.List;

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
        return (HstTargets) super.getParent();
    }

    /**
     * Targets created through this folder are always {@link HstFixedTarget}s.
     */
    public HstFixedTarget createNewTarget() {
        return new HstFixedTarget();
    }

    public List<HstFixedTarget> getTargets() {
        return getChildren(HstFixedTarget.class);
    }
}
