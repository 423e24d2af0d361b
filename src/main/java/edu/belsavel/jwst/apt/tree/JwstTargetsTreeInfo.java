package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.TargetsTreeRules;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstTargetsTreeInfo extends TargetsTreeRules<JwstTargets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // These four types must match the branches of onDrop below. A type accepted here but not
        // handled there would reach the base drop and land on the root itself.
        return ((element instanceof JwstFixedTarget)
                || (element instanceof JwstSolarSystemTarget)
                || (element instanceof JwstReferenceStar)
                || (element instanceof PredefinedTarget));
    }

    /**
     * If a Fixed Target node is added to the root node (JwstTargets) then put it into the FixedTargetFolder.
     * If a SolarSystemTarget is added then put it in the SolarSystem TargetFolder. Reference stars and
     * predefined targets go into the reference target folder.
     */
    @Override
    protected void onDrop(TinaDocumentElement element, int index) {
        if (element instanceof JwstFixedTarget) {
            // The index is passed on unchanged, so it is read as a position among the folder's
            // children, not the root's.
            getDelegate().getFixedTargetFolder().getTreeRules().drop(element, index);
        } else if (element instanceof JwstSolarSystemTarget) {
            getDelegate().getSolarSystemTargetFolder().getTreeRules().drop(element, index);
        } else if (element instanceof JwstReferenceStar) {
            getDelegate().getReferenceTargetFolder().getTreeRules().drop(element, index);
        } else if (element instanceof PredefinedTarget) {
            // Predefined targets go to the same folder as reference stars.
            getDelegate().getReferenceTargetFolder().getTreeRules().drop(element, index);
        } else {
            super.onDrop(element, index);
        }
    }
}
