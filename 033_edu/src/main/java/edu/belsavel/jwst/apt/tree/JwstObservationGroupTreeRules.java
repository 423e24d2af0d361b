package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The tree info for an observation group. This class determines what you can do, such as drop and cut,
 * when a user right-clicks or drags on an observation group.
 *
 * @see edu.belsavel.jwst.apt.model.JwstObservationGroup
 */
public class JwstObservationGroupTreeRules extends AbstractTinaDocumentElementTreeRules<JwstObservationGroup> {

    /**
     * Rules for drop:
     *
     * - You can drop an observation at any index.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // Any JwstObservation is accepted at any index, since the index is not checked. Every
        // other element, including another group, is refused.
        return element instanceof JwstObservation;
    }
}
