/*
 * Stores a Date as a document field and supplies a nested table editor that wraps a YearDayPanel.
 * A "date" property change from the panel pushes the value and ends editing, and commitValue
 * writes the panel's date back through setValue. setValue fires a property change only when the
 * date differs by equals, and getValue hands out copies, so callers cannot change the stored date
 * through them.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaEditorWithHook;
import edu.belsavel.tina.table.YearDayPanel;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TinaYearDayField extends AbstractTinaField<Date> {
    private Date lThisDate=null;
    
    public TinaYearDayField(final TinaDocumentElement parent, final String dataFieldName) {
		super(parent, dataFieldName);
	}
		
	private TableCellEditor fTableEditor = null;

	public TableCellEditor getTableCellEditor() {
		if (fTableEditor == null){
			fTableEditor = new YearDayEditor(this);
		}
		return fTableEditor;
	}
	
    public Date getValue() {
        // Null stays null; otherwise a new Date with the same time is returned.
        return lThisDate==null ? null : new Date(lThisDate.getTime());
    }
	
    public void setValue(final Date value) {
	    setValue(value,true);
	}
	
    public void setValue(final Date newValue, boolean flush) {
	    // Null to null and equal dates are ignored; the new Date reference is stored as given, not
	    // copied.
	    if((this.lThisDate==null && newValue!=null) || (this.lThisDate!=null && !this.lThisDate.equals(newValue)) ){
	        final Date tmpvalue=lThisDate;
	        lThisDate=newValue;
	        setValueAndFirePropertyChange(lThisDate, tmpvalue);
	    }
	}

	public static class YearDayEditor extends TinaEditorWithHook {
	    private final YearDayPanel lPanel=new YearDayPanel();
	    private final TinaYearDayField fMyData;
	    public YearDayEditor(final TinaYearDayField data){
	        fMyData=data;
	        lPanel.setDate(fMyData.getValue());
	        lPanel.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent evt) {
                    System.out.println(evt.getPropertyName()+" Editor: "+lPanel.getDate() + " Old:"+evt.getOldValue()+" New: "+evt.getNewValue());
                    if("date".equals(evt.getPropertyName())){
                        pushValue();
                        stopCellEditing();
                    }
                }
	        });
	    }
	    @Override
	    protected void commitValue() {
	        fMyData.setValue(lPanel.getDate());
	    }
	    public void update(){
	        // When the field holds no date and the panel text is not legal, the panel keeps its
	        // current text instead of being reset to null.
	        if(fMyData.lThisDate!=null || lPanel.isTextLegal()){
	            lPanel.setDate(fMyData.lThisDate);
	        } 
	    }
	    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
	        return lPanel;
	    }
	    /**
	     * Returns the field object itself, not the panel's Date.
	     */
	    public Object getCellEditorValue() {
	        return fMyData;
	    }
	    public boolean fillEditor() {
	        return false;
	    }
	}
}
