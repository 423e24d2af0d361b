/*
 * Tells listeners which column of a table row changed, or uses a negative marker to say that its
 * structure or all of its columns changed.
 */
package edu.belsavel.tina.table;

import java.util.EventObject;

public class TableRowEvent extends EventObject {

	protected int fChangedColumn;
	
	public static int STRUCTURECHANGED = -1;
	public static int ALLCHANGED = -2;

	public TableRowEvent(Object source, int changedColumn) {
		super(source);
		fChangedColumn = changedColumn;
	}
	
	public int getChangedColumn() {
		return fChangedColumn;
	}
	
}
