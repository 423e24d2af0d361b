/*
 * Target folder rules that accept only HstFixedTarget drops and inherit all other behaviour from
 * AutoInvisibleTargetFolderTreeRules.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstFixedTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class HstFixedTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<HstFixedTargetFolder> {

    /**
     * Only HstFixedTarget objects can be dropped into this folder.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement child, int index) {
        // instanceof is false for null, so a null child is refused, and the index is ignored.
        return (child instanceof HstFixedTarget);
    }

}
