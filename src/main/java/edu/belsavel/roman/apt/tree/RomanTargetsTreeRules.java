/*
 * Tree rules for the targets container. They admit fixed and region targets and pass each drop on
 * to the tree rules of the matching folder instead of inserting into the container.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.apt.tree.TargetsTreeRules;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Fixed and region targets dropped on the targets container go to their own folder.
 */
public class RomanTargetsTreeRules extends TargetsTreeRules<RomanTargets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanFixedTarget || elementOrGroup instanceof RomanRegionTarget;
    }

    @Override
    protected void onDrop(TinaDocumentElement items, int dropLocation) {
        // Forwarding to the folder's own tree rules means the folder's checks and insertion run
        // with the same drop location; any other type falls back to the inherited drop handling.
        if (items instanceof RomanFixedTarget) {
            getDelegate().getFixedTargetFolder().getTreeRules().drop(items, dropLocation);
        } else if (items instanceof RomanRegionTarget) {
            getDelegate().getRegionTargetFolder().getTreeRules().drop(items, dropLocation);
        } else {
            super.onDrop(items, dropLocation);
        }
    }
}
