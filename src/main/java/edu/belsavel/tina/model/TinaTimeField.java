/*
 * Holds a jsky Time value as a document field, edited in tables through a TinaTimeEditor that is
 * created on first request and then reused. Both setValue overloads go through one check that
 * rejects non-Time input and fires a property change when the stored reference differs.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaTimeEditor;

import javax.swing.table.TableCellEditor;

import jsky.science.Time;

public class TinaTimeField extends AbstractTinaField {

	Time fValue;
	
	public TinaTimeField(final TinaDocumentElement parent, final String dataFieldName, Time defaultValue) {
		super(parent, dataFieldName);
		fValue = defaultValue;
	}
	
	public TinaTimeField(final TinaDocumentElement parent, final String dataFieldName) {
		this(parent, dataFieldName, null);
	}
	
	public Object getValue() {
		return fValue;
	}

	public void setValue(Object newValue) {
		setValue(newValue, true);
	}

	public void setValue(Object newValue, boolean fire) {
		// Null is accepted and clears the value; any other non-Time type throws
		// UnsupportedOperationException.
		if (newValue != null && ! (newValue instanceof Time) ) {
			throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + newValue.getClass());
		}
		
		// Comparison is by reference, so an equal but distinct Time instance still counts as a
		// change and fires.
		if (fValue != newValue) {
			Time oldValue = fValue;
			fValue = (Time) newValue;
			setValueAndFirePropertyChange(newValue, oldValue);
		}
	}
	
	@Override
	public String toString() {
		if (fValue == null) {
			return "";
		} else {
			return fValue.toString();
		}
	}
	
    private TableCellEditor fTableEditor = null;

    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
            fTableEditor = new TinaTimeEditor();
        }
        return fTableEditor;
    }
	

}
