/*
 * Limits drops on a solar-system target folder to solar-system targets; every other tree rule
 * comes from the auto-invisible target folder base class.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstSolarSystemTargetFolder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstSolarSystemTargetFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstSolarSystemTargetFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The index is ignored, so a solar-system target may go at any position in the folder.
        return (element instanceof JwstSolarSystemTarget);
    }
}
