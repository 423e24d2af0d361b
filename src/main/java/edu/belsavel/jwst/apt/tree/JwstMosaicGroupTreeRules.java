/*
 * Tree rules for a mosaic group that refuse every drop, whatever the element or position, so
 * nothing can be dragged into it.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstMosaicGroupTreeRules extends AbstractTinaDocumentElementTreeRules<JwstMosaicGroup> {
    @Override
    public boolean isDropPermitted(TinaDocumentElement added, int droppedAt) {
        return false;
    }
}
