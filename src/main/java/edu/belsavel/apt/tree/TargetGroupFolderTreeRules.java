/*
 * Adds a drop filter to the auto-invisible target folder rules, which are otherwise inherited
 * unchanged; the drop index plays no part.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.TargetGroupFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Only target groups can be dropped on the target group folder.
 */
public class TargetGroupFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<TargetGroupFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        return element instanceof TargetGroup;
    }
}
