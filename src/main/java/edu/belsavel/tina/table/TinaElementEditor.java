/*
 * Declares how rows are handed to an editor that collects table rows.
 */
package edu.belsavel.tina.table;

public interface TinaElementEditor
{
    public void addTableRow(TableRow iRow);
}
