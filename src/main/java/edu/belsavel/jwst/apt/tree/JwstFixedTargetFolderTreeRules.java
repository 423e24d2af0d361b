package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstAutoFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Manages drag-and-drop behavior for the folder that contains the fixed-position targets. Automatically created
 * fixed-position targets cannot be pasted or dragged into the fixed-position target folder.
 */
public class JwstFixedTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstFixedTargetFolder> {

    /**
     * Only user-created fixed targets may be dropped here. Auto fixed targets and MSA catalog
     * targets are rejected even though they are JwstFixedTarget instances.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof JwstFixedTarget
                && !(elementOrGroup instanceof JwstAutoFixedTarget)
                && !(elementOrGroup instanceof MsaCatalogTarget));
    }

}
