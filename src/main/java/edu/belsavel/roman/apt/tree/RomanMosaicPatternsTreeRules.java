/*
 * Tree rules for the mosaic pattern folder. The folder refuses cut, copy, paste and delete, while
 * drops onto it are filtered by type.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The mosaic pattern folder stays in place; mosaic patterns may be dropped in it.
 */
public class RomanMosaicPatternsTreeRules extends AbstractTinaDocumentElementTreeRules<RomanMosaicPatternFolder> {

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

    /**
     * Only RomanMosaicPattern instances pass, and the drop position is not consulted. A null
     * element or a group of any other type fails the instanceof test.
     */
    @Override
    protected boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanMosaicPattern;
    }
}
