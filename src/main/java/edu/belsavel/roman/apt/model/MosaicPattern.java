/*
 * Describes a grid of tiles by its tile, row and column counts, disabled tile indexes, tiling
 * size, visiting sequence of RowColumn cells, and an Offset for each cell relative to a SIAF
 * entry.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.stream.Stream;

public interface MosaicPattern {

    int getTileCount();

    int getRowCount();

    int getColCount();

    Stream<Integer> getDisabledTileIndexes();

    boolean isSlewBackToStart();

    double getTilingHeight();

    double getTilingWidth();

    Stream<RowColumn> getSequence(boolean allowNonConsecutiveExposures);

    Offset getOffset(SiafEntry siaf, RowColumn id);

}
