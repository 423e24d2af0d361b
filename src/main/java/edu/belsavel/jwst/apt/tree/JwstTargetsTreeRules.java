/*
 * Tree rules for the targets node. It accepts fixed, solar system, generic and predefined targets
 * as well as target groups. It then forwards each drop to the tree rules of the subfolder that
 * holds that kind of element, and anything matched by no branch uses the inherited onDrop.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.tree.TargetsTreeRules;
import edu.belsavel.jwst.apt.model.JwstAutoFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstTargetsTreeRules extends TargetsTreeRules<JwstTargets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof JwstFixedTarget) ||
                (elementOrGroup instanceof JwstSolarSystemTarget) ||
                (elementOrGroup instanceof JwstGenericTarget) ||
                (elementOrGroup instanceof TargetGroup) ||
                (elementOrGroup instanceof PredefinedTarget);
    }

    @Override
    protected void onDrop(TinaDocumentElement items, int dropLocation) {
        // Branch order matters: MSA catalog and automatic fixed targets are tested before
        // JwstFixedTarget, so an item that is both goes to its own folder and not to the
        // fixed-target folder.
        if (items instanceof MsaCatalogTarget) {
            getDelegate().getMsaCatalogTargetFolder().getTreeRules().drop(items, dropLocation);
        } else if (items instanceof JwstAutoFixedTarget) {
            getDelegate().getAutoTargetFolder().getTreeRules().drop(items, dropLocation);
        } else if (items instanceof JwstFixedTarget) {
            getDelegate().getFixedTargetFolder().getTreeRules().drop(items, dropLocation);
        } else if (items instanceof JwstSolarSystemTarget) {
            getDelegate().getSolarSystemTargetFolder().getTreeRules().drop(items, dropLocation);
        } else if (items instanceof GenericTarget) {
            getDelegate().getGenericTargetFolder().getTreeRules().drop(items, dropLocation);
        } else if (items instanceof TargetGroup) {
            getDelegate().getTargetGroupFolder().getTreeRules().drop(items, dropLocation);
        } else {
            super.onDrop(items, dropLocation);
        }
    }

}
