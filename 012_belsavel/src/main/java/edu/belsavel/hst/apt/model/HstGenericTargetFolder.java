package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTargetFolder;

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
}
