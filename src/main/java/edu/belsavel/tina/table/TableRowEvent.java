/*
 * Reports a change in one row: the changed column's index, STRUCTURECHANGED when the columns
 * themselves changed, or ALLCHANGED.
 */
package edu.belsavel.tina.table;

import java.util.EventObject;

public class TableRowEvent extends EventObject {

   protected int fChangedColumn;
   public static int STRUCTURECHANGED = -1;
   public static int ALLCHANGED = -2;

   public TableRowEvent(Object iSource, int iChangedColumn) {
      super(iSource);
      fChangedColumn = iChangedColumn;
   }

   public int getChangedColumn() {
      return fChangedColumn;
   }
}
