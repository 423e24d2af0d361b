/*
 * Abstract tree rules for auto-invisible target folders that refuse cut, copy and delete, while
 * paste and every other rule stay as inherited; each concrete folder type supplies a subclass.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public abstract class AutoInvisibleTargetFolderTreeRules<T extends AutoInvisibleTargetFolder> extends AbstractTinaDocumentElementTreeRules<T> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }
}
