package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Manages copy and paste behavior for observations.
 *
 */
public class JwstObservationTreeRules extends AbstractTinaDocumentElementTreeRules<JwstObservation> {

    /**
     * An observation inside a mosaic group can't accept a paste. Observations elsewhere always
     * can.
     */
    @Override
    public boolean isPasteAcceptable() {
        //
        // Disable paste of single observation into mosaic group.
        //
        if (getDelegate().getParent() instanceof JwstMosaicGroup) {
            return false;
        }

        return true;
    }

    /**
     * An observation can't be copied out of a mosaic group. Everywhere else copy is allowed.
     */
    @Override
    public boolean isCopyAcceptable() {
        //
        // Disable copy of single observations from mosaic group.
        //
        if (getDelegate().getParent() instanceof JwstMosaicGroup) {
            return false;
        }

        return true;
    }
}
