/*
 * Limits drops on a reference-star folder to reference stars; every other tree rule comes from the
 * auto-invisible target folder base class.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.AutoInvisibleTargetFolderTreeRules;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstReferenceStarFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class JwstReferenceStarFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<JwstReferenceStarFolder> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The index is ignored, so a reference star may go at any position.
        return (element instanceof JwstReferenceStar);
    }
}
