/*
 * Drop rule for the region target folder, layered on the auto-invisible target folder rules. An
 * instanceof test admits RomanRegionTarget elements at any position and refuses anything else,
 * including null.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanRegionTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Only region targets may be dropped in the region target folder.
 */
public class RomanRegionTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<RomanRegionTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanRegionTarget;
    }
}
