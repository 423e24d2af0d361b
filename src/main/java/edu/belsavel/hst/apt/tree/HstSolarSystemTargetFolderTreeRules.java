/*
 * Limits drops on a solar system target folder to HstSolarSystemTarget elements. Every other
 * element, including other target kinds, is refused, and the insertion point is not consulted.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.hst.apt.model.HstSolarSystemTargetFolder;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class HstSolarSystemTargetFolderTreeRules  extends AutoInvisibleTargetFolderTreeRules<HstSolarSystemTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement droppedObject, int insertionPoint) {
        if (droppedObject instanceof HstSolarSystemTarget) {
            return true;
        } else {
            return false;
        }
    }

}
