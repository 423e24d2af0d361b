package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for a data request folder. The folder cannot be cut, copied, pasted or deleted. It
 * only accepts observation groups and MSA observation folders.
 */
public class JwstDataRequestFolderTreeRules extends AbstractTinaDocumentElementTreeRules<JwstDataRequestFolder> {

    /**
     * No, you can't cut and paste groups of observations.
     */
    public boolean isCutAcceptable() {
        return false;
    }

    /**
     * No, you can't cut and paste groups of observations.
     */
    public boolean isCopyAcceptable() {
        return false;
    }

    /**
     * No, you can't cut and paste groups of observations.
     */
    public boolean isPasteAcceptable() {
        return false;
    }

    /**
     * Not allowed.
     */
    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * Drop is permitted if
     * 
     * * The passed element is a JwstObservationGroup.
     * * The passed element is a MsaObservationFolder.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The index is not checked, so either type may be dropped at any position.
        return (element instanceof JwstObservationGroup
                || element instanceof MsaObservationFolder);
    }
}
