/*
 * Limits drops on a fixed-target folder to fixed-target elements; every other tree rule comes from
 * the auto-invisible target folder base class.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstFixedTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstFixedTargetFolder> {
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The index is ignored, so a fixed target may go at any position.
        return (element instanceof JwstFixedTarget);
    }
}
