/*
 * Tree rules for the generic target folder: the drop test admits generic targets only, and the
 * rest comes from the auto-invisible target folder rules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Manages drag-and-drop behavior for the folder that contains the generic targets.
 */
public class JwstGenericTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstGenericTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof JwstGenericTarget);
    }

}
