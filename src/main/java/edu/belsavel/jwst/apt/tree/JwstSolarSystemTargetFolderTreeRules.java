/*
 * Tree rules for the solar system target folder: the drop test admits moving targets only, and
 * other behavior comes from the auto-invisible target folder rules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstSolarSystemTargetFolder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Manages drag-and-drop behavior for the folder that contains the solar system targets.
 *
 */
public class JwstSolarSystemTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstSolarSystemTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof JwstMovingTarget);
    }

}
