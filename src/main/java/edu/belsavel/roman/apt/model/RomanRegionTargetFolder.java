/*
 * Holds the region targets of a proposal and offers a creation action that adds new, empty
 * RomanRegionTarget instances to it.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

/** Folder holding the Region Targets.
 */

public class RomanRegionTargetFolder extends AutoInvisibleTargetFolder {

    /**
     * Each use of this action builds a fresh RomanRegionTarget through its no-argument
     * constructor.
     */
    public CreationAction<RomanRegionTarget> fNewRegionTargetAction = new CreationAction<>(
            RomanRegionTarget.class, this, "New Region Target", FixedTarget.ICON, "Create a new Region Target") {

        @Override
        public RomanRegionTarget makeInstance() {
            return new RomanRegionTarget();
        }
    };


    public RomanRegionTargetFolder() {
        Cosi.completeInitialization(this, RomanRegionTargetFolder.class);
    }

    /**
     * Throws ClassCastException if the folder's parent is not RomanTargets.
     */
    @Override
    public RomanTargets getParent() {
        return (RomanTargets) super.getParent();
    }

    public String toString() {
        return "Region Targets";
    }

    /**
     * Returns the RomanRegionTarget children found by getChildren.
     */
    public List<RomanRegionTarget> getTargets() {
        return getChildren(RomanRegionTarget.class);
    }


}
