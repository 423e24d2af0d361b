/*
 * Specializes the fixed target folder so that its parent, its new targets and its child list are
 * all typed to the Roman classes.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

import java.util.List;

/**
 * Folder holding the Roman fixed targets.
 */
public class RomanFixedTargetFolder extends FixedTargetFolder {

    public RomanFixedTargetFolder() {
        Cosi.completeInitialization(this, RomanFixedTargetFolder.class);
    }

    @Override
    public RomanTargets getParent() {
        // Casts the parent, so a folder attached under anything but RomanTargets throws
        // ClassCastException here.
        return (RomanTargets) super.getParent();
    }

    @Override
    public RomanFixedTarget createNewTarget() {
        return new RomanFixedTarget();
    }

    public List<RomanFixedTarget> getTargets() {
        return getChildren(RomanFixedTarget.class);
    }
}
