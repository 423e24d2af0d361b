/*
 * Builds the MOSAIC_PATTERN row for one mosaic pattern, recording its grid size, tile count,
 * overlaps, shifts, excluded tiles and slew-back flag. The row is keyed by program, execution plan
 * and pattern number. Its fixed column order is the base record's order followed by
 * mosaic_pattern.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MosaicPatternRecord extends AbstractRomanDatabaseRecord {

    /**
     * Column names for the grid settings, used as keys in the constructor's put calls.
     */
    final static String ROWS = "rows";
    final static String COLUMNS = "columns";
    final static String ROW_OVERLAP = "row_overlap";
    final static String COLUMN_OVERLAP = "column_overlap";
    final static String ROW_SHIFT = "row_shift";
    final static String COLUMN_SHIFT = "column_shift";
    final static String EXCLUDED_TILES = "excluded_tiles";
    final static String NUMBER_OF_TILES = "number_of_tiles";
    final static String SLEW_BACK_TO_START = "slew_back_to_start";

    public MosaicPatternRecord(
            Integer reprocessId,
            int programId,
            RomanMosaicPattern mosaicPattern
    ) {
        put("reprocess_id", reprocessId);
        put("program", programId);
        put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(mosaicPattern));
        put("mosaic_pattern", mosaicPattern.getNumber());
        put("label", mosaicPattern.getLabel());
        put(ROWS, mosaicPattern.getRowCount());
        put(COLUMNS, mosaicPattern.getColCount());
        put(NUMBER_OF_TILES, mosaicPattern.getTileCount());
        put(ROW_OVERLAP, mosaicPattern.getRowOverlap());
        put(COLUMN_OVERLAP, mosaicPattern.getColOverlap());
        put(ROW_SHIFT, mosaicPattern.getRowShift());
        put(COLUMN_SHIFT, mosaicPattern.getColShift());
        // Disabled tile indexes are joined with commas, for example tiles 2 and 5 give "2,5"; when
        // none are disabled the column is left out.
        String excludedTiles = mosaicPattern.getDisabledTileIndexes().map(Object::toString).collect(Collectors.joining(","));
        if (!excludedTiles.isEmpty()) {
            put(EXCLUDED_TILES, excludedTiles);
        }
        put(SLEW_BACK_TO_START, mosaicPattern.isSlewBackToStart());
    }

    @Override
    protected List<String> getFixedOrderFields() {
        // Copies the parent's cached list into a new ArrayList before appending mosaic_pattern,
        // because the parent's list is immutable. The result is cached under this class.
        return sFixedOrderFields.computeIfAbsent(MosaicPatternRecord.class, type -> {
            List<String> parentFields = new ArrayList<>(super.getFixedOrderFields());
            parentFields.add("mosaic_pattern");
            return parentFields;
        });
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.MOSAIC_PATTERN;
    }

}
