/*
 * Lets a link requirement be cut or deleted only when it is both explicit and editable, while copy
 * and paste keep the inherited behavior.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Disable cut and delete of implicit or non-editable links.
 *
 */
public class JwstLinkRequirementTreeRules extends AbstractTinaDocumentElementTreeRules<JwstLinkRequirement> {

    @Override
    public boolean isCutAcceptable() {
        return !getDelegate().isImplicit() && getDelegate().isEditable();
    }

    @Override
    public boolean isDeleteAcceptable() {
        return !getDelegate().isImplicit() && getDelegate().isEditable();
    }
}
