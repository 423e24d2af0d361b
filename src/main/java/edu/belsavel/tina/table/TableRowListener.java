/*
 * Callback for changes that a TableRow reports.
 */
package edu.belsavel.tina.table;

public interface TableRowListener {

   public void tableRowChanged(TableRowEvent iEvent);
}
