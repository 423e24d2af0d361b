package edu.belsavel.roman.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The tiling height and width of a grid mosaic pattern: its tiles less the overlaps between
 * neighbouring rows and columns.
 */
class RomanMosaicPatternTilingTest {

    /**
     * The overlaps are percentages of a tile: 10% between rows, which shortens the height, and 20%
     * between columns, which shortens the width.
     */
    private static RomanMosaicPattern grid(int rows, int cols) {
        RomanProposalSpecification program = new RomanProposalSpecification();
        program.setTinaDocument(program);
        RomanMosaicPattern mosaic = new RomanMosaicPattern();
        program.getMosaicPatternFolder().add(mosaic, true);
        mosaic.setNumRows(rows);
        mosaic.setNumCols(cols);
        mosaic.setRowOverlap(10.0);
        mosaic.setColumnOverlap(20.0);
        return mosaic;
    }

    @Test
    void aSingleTileIsOneTileHighAndWide() {
        RomanMosaicPattern mosaic = grid(1, 1);
        // Tile sizes are in arcsec, tiling sizes in arcmin.
        assertEquals(RomanMosaicPattern.getTileHeight() / 60.0, mosaic.getTilingHeight(), 1e-9);
        assertEquals(RomanMosaicPattern.getTileWidth() / 60.0, mosaic.getTilingWidth(), 1e-9);
    }

    @Test
    void aThreeByTwoGridOverlapsTwoRowsAndOneColumn() {
        RomanMosaicPattern mosaic = grid(3, 2);
        double height = RomanMosaicPattern.getTileHeight() / 60.0;
        double width = RomanMosaicPattern.getTileWidth() / 60.0;
        // Three rows have two overlaps: 3h − 2 × 0.10h = 2.8h. Two columns have one overlap: 2w −
        // 0.20w = 1.8w.
        assertEquals(3 * height - 2 * 0.10 * height, mosaic.getTilingHeight(), 1e-9);
        assertEquals(2 * width - 0.20 * width, mosaic.getTilingWidth(), 1e-9);
    }
}
