/*
 * Tree rules for visits that refuse paste, delete, cut and copy unconditionally, while drops and
 * other behavior are inherited.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Disable cut/copy/paste and delete of Visits.
 *
 */
public class JwstVisitTreeRules extends AbstractTinaDocumentElementTreeRules<JwstVisit> {
    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

}
