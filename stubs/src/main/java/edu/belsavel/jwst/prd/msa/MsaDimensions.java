// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the NIRSpec MSA
// layout (four quadrants of shutters in a 2 x 2 grid). The per-quadrant size comes from the PRD
// data resource; the whole-array sizes and the shutter count are computed from it.
package edu.belsavel.jwst.prd.msa;

import edu.belsavel.jwst.prd.JwstPrdManager;

public final class MsaDimensions {

    private static final int COLUMNS_PER_QUADRANT = JwstPrdManager.getParameterInt("MsaColumnsPerQuadrant");
    private static final int ROWS_PER_QUADRANT = JwstPrdManager.getParameterInt("MsaRowsPerQuadrant");

    private MsaDimensions() {
    }

    public static int getMaxColumnsPerQuadrant() {
        return COLUMNS_PER_QUADRANT;
    }

    public static int getMaxRowsPerQuadrant() {
        return ROWS_PER_QUADRANT;
    }

    public static int getMaxColumns() {
        return 2 * COLUMNS_PER_QUADRANT;
    }

    public static int getMaxRows() {
        return 2 * ROWS_PER_QUADRANT;
    }

    public static int getShutterCount() {
        return getMaxColumns() * getMaxRows();
    }
}
