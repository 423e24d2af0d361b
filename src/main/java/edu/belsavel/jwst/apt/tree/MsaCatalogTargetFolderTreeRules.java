/*
 * Tree rules for the MSA catalog target folder: the drop test admits MSA catalog targets only, and
 * the rest is inherited from the auto-invisible target folder rules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class MsaCatalogTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstFixedTargetFolder> {
    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof MsaCatalogTarget);
    }
}
