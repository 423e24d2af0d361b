/*
 * Offers the patterns of a document's pattern folder as selectable tiles, finding the folder
 * through the container's document each time the legal values are asked for.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.apt.model.pattern.AptPatterns;
import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Vector;

/**
 * Chooser of a pattern tile; the legal values are the patterns of the document's pattern folder,
 * each as a tile.
 */
public class PatternTileChooser extends ObjectChooser {

    public PatternTileChooser(TinaDocumentElement container, String fieldName) {
        super(container, fieldName);
    }

    @Override
    protected String getNameForBrokenLink() {
        return "Pattern " + getSelectionUID();
    }

    @Override
    protected TinaDocumentElement getObjectContainer() {
        // No container or no document gives no folder.
        TinaDocument document = getContainer() == null ? null : getContainer().getTinaDocument();
        if (document == null) {
            return null;
        }
        List<AptPatterns> folders = document.getChildren(AptPatterns.class);
        // Only the first pattern folder of the document is used; a document with none gives null.
        return folders.isEmpty() ? null : folders.get(0);
    }

    @Override
    protected List getLegalValuesFromContainer() {
        Vector<Object> tiles = new Vector<>();
        // Each pattern is offered as its tile, in the folder's child order, not as the pattern
        // itself.
        for (AbstractAptPattern pattern : getObjectContainer().getChildren(AbstractAptPattern.class)) {
            tiles.add(pattern.getPatternAsTile());
        }
        return tiles;
    }
}
