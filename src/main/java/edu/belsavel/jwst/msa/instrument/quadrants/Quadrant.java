/*
 * Names the four MSA quadrants and maps coordinates between absolute shutter positions and
 * positions inside a quadrant. Each constant's column and row offsets, 0 or 1, say how many
 * per-quadrant widths or heights come before it, so ONE and TWO share the lower columns and ONE
 * and THREE share the lower rows.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.msa.MsaDimensions;

public enum Quadrant {

    ONE(1, 0, 0),
    TWO(2, 0, 1),
    THREE(3, 1, 0),
    FOUR(4, 1, 1);

    private final int fColumnOffset;
    private final int fRowOffset;
    private final int fNumber;

    Quadrant(int number, int columnOffset, int rowOffset) {
        fColumnOffset = columnOffset;
        fRowOffset = rowOffset;
        fNumber = number;
    }

    /**
     * Fetching the region triggers MsaQuadRegionModel's static initialization on first use.
     */
    public QuadRegion getRegion() {
        return MsaQuadRegionModel.getRegion(fNumber);
    }

    public MSA.Quadrant getQuadrant() {
        return getRegion().getQuadrant();
    }

    public int getNumber() {
        return fNumber;
    }

    /**
     * Works in 0-based terms: quadrant FOUR with relative column 0 gives maxColumnsPerQuadrant.
     */
    public int convertToAbsoluteColumn(int relativeColumn) {
        return fColumnOffset * MsaDimensions.getMaxColumnsPerQuadrant() + relativeColumn;
    }

    public int convertToAbsoluteRow(int relativeRow) {
        return fRowOffset * MsaDimensions.getMaxRowsPerQuadrant() + relativeRow;
    }

    /**
     * Expects a 1-based absolute column; for THREE, column maxColumnsPerQuadrant + 1 gives 1.
     */
    public int toQuadrantColumn(int absoluteColumn) {
        if (absoluteColumn < MsaDimensions.getMaxColumnsPerQuadrant()) return absoluteColumn;
        return absoluteColumn - fColumnOffset * MsaDimensions.getMaxColumnsPerQuadrant();
    }

    public int toQuadrantRow(int absoluteRow) {
        if (absoluteRow < MsaDimensions.getMaxRowsPerQuadrant()) return absoluteRow;
        return absoluteRow - fRowOffset * MsaDimensions.getMaxRowsPerQuadrant();
    }

    /**
     * Linear search over values(); numbers other than 1 to 4 throw IllegalArgumentException.
     */
    public static Quadrant getQuadrant(int number) {
        for (Quadrant quad : Quadrant.values()) {
            if (quad.fNumber == number) return quad;
        }
        throw new IllegalArgumentException(number + " must be 1, 2, 3 or 4.");
    }

}
