/*
 * Routes targets dropped on the targets node to the folder that matches their type.
 * isDropPermitted admits four target kinds. onDrop forwards fixed, solar system and generic
 * targets to their folder's own tree rules with the same insertion point, and leaves
 * PredefinedTarget to the base class.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.tree.TargetsTreeRules;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class HstTargetsTreeRules extends TargetsTreeRules<HstTargets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        if ((element instanceof HstFixedTarget)
            || (element instanceof HstSolarSystemTarget)
            || (element instanceof HstGenericTarget)
            || (element instanceof PredefinedTarget)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDrop(TinaDocumentElement droppedObj, int insertionPoint) {
        if (droppedObj instanceof HstFixedTarget) {
            // The insertion point was given for this node but is passed to the folder unchanged.
            getDelegate().getFixedTargetFolder().getTreeRules().drop(droppedObj, insertionPoint);
        }
        else if (droppedObj instanceof HstSolarSystemTarget) {
            getDelegate().getSolarSystemTargetFolder().getTreeRules().drop(droppedObj, insertionPoint);
        }
        else if (droppedObj instanceof HstGenericTarget) {
            getDelegate().getGenericTargetFolder().getTreeRules().drop(droppedObj, insertionPoint);
        }
        else {
            // This branch is reached for PredefinedTarget, the only other kind that
            // isDropPermitted admits.
            super.onDrop(droppedObj, insertionPoint);
        }
    }

}
