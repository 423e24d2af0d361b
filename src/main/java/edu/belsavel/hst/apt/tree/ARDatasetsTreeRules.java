/*
 * Tree rules for the AR datasets container accept only ARDataset drops and refuse cut, copy, paste
 * and delete of the container itself.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ARDataset;
import edu.belsavel.hst.apt.model.ARDatasets;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class ARDatasetsTreeRules extends AbstractTinaDocumentElementTreeRules<ARDatasets> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // Any other element type, another ARDatasets container included, is refused.
        return element instanceof ARDataset;
    }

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
        return false;
    }
}
