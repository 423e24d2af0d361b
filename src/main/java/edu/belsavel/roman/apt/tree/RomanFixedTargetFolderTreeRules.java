/*
 * Drop rule for the fixed target folder, layered on the auto-invisible target folder rules. An
 * instanceof test admits RomanFixedTarget elements at any position and refuses anything else,
 * including null.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanFixedTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Only Roman fixed targets may be dropped in the fixed target folder.
 */
public class RomanFixedTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<RomanFixedTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanFixedTarget;
    }
}
