/*
 * Generic-target folder rules. They restrict drops to HstGenericTarget instances and leave
 * everything else to AutoInvisibleTargetFolderTreeRules.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstGenericTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class HstGenericTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<HstGenericTargetFolder> {

    /**
     * Only HstGenericTarget objects can be dropped into this folder.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement child, int index) {
        // Any other element type, or null, fails the instanceof test, whatever the drop index.
        return (child instanceof HstGenericTarget);
    }

}
