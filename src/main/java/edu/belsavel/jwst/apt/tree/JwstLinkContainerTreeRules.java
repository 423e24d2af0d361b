package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for the link container. It stays where it is, so every cut, copy, paste and delete is
 * refused, and the only accepted drop is a link requirement.
 */
public class JwstLinkContainerTreeRules extends AbstractTinaDocumentElementTreeRules<JwstLinkContainer> {

    /**
     * Not allowed. This can only be here, not moved.
     */
    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    /**
     * Not allowed. This can only be here, not copied.
     */
    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    /**
     * Not allowed. This can only be here, not pasted.
     */
    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    /**
     * Not allowed. This can only be here, not deleted.
     */
    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * Only JwstLinkRequirements can be dropped here.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The index is not checked, so a requirement may go at any position.
        return (element instanceof JwstLinkRequirement);
    }
}
