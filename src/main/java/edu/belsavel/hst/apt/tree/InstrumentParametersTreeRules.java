/*
 * Keeps the instrument parameters node fixed in the tree. Cut, copy, paste and delete are all
 * refused, while drops are left to the base class's defaults.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.InstrumentParameters;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class InstrumentParametersTreeRules extends AbstractTinaDocumentElementTreeRules<InstrumentParameters> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        /*
         * Instrument Parameters node is a permanent feature in the tree.
         */
        return false;
    }

}
