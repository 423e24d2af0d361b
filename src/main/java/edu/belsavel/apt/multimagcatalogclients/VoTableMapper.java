/*
 * Maps properties to column positions in a SAVOT-parsed VOTable and reads cell values by property.
 * mapPropertyIndeces is run once per table to build the index map; getPropertyValue and
 * getCoordinatesFromTable then look up cells of each row through it. The class holds no state and
 * cannot be instantiated.
 */
package edu.belsavel.apt.multimagcatalogclients;

import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;

import edu.belsavel.util.coords.Coords;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the columns of a VOTable's first table by the properties a column map names, and reads
 * the properties of its rows. The column map's keys are lower-case column names, IDs or UCDs; its
 * values the property names ("PosRa" and "PosDec" are the position).
 */
public final class VoTableMapper {

    private VoTableMapper() {
    }

    /** The column index of each property of the column map found in the first table. */
    public static Map<String, Integer> mapPropertyIndeces(SavotVOTable voTable, Map<String, String> columnMap) {
        Map<String, Integer> indices = new HashMap<>();
        // Looks only at the first resource's first table, the same one the clients read rows from;
        // without it the map stays empty and every lookup returns null.
        SavotResource resource = voTable.getResources().getItemAt(0);
        SavotTable table = resource == null ? null : resource.getTables().getItemAt(0);
        if (table == null) {
            return indices;
        }
        for (int i = 0; i < table.getFields().getItemCount(); i++) {
            SavotField field = table.getFields().getItemAt(i);
            // Tries the name, then the ID, then the UCD; the first that maps to a property wins
            // and the rest of that field is skipped.
            for (String key : new String[] {field.getName(), field.getId(), field.getUcd()}) {
                String property = columnMap.get(key.toLowerCase(Locale.ROOT));
                if (property != null) {
                    // Keeps the first column found for a property, e.g. when both an ID_MAIN
                    // column and a meta.id;meta.main column exist, TargetName uses whichever comes
                    // first.
                    indices.putIfAbsent(property, i);
                    break;
                }
            }
        }
        return indices;
    }

    /** The row's value of the property, null if the table has no column for it. */
    public static String getPropertyValue(TDSet row, String property, Map<?, Integer> indices) {
        Integer index = indices.get(property);
        return index == null ? null : row.getContent(index);
    }

    /**
     * The row's position from PosRa and PosDec: decimal degrees, or sexagesimal (RA in hours) with
     * colons or spaces.
     */
    public static Coords getCoordinatesFromTable(TDSet row, Map<?, Integer> indices) {
        String ra = getPropertyValue(row, "PosRa", indices);
        String dec = getPropertyValue(row, "PosDec", indices);
        // Space style is chosen only when the trimmed RA has an inner space, e.g. "12 30 45.1";
        // colon forms and decimal text like "187.68" have none and take colon style.
        Coords.SeparatorStyle style = ra != null && ra.trim().contains(" ") ? Coords.SPACE_SEPARATOR_STYLE : Coords.COLON_SEPARATOR_STYLE;
        return Coords.valueOf(style, ra, dec);
    }
}
