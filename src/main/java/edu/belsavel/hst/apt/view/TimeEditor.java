/*
 * Edits a TimeField in a JTable cell as a numeric text field next to a units combo box, or next to
 * a plain units label when the field has fixed units. getTableCellEditorComponent binds the field,
 * rebuilds the box and calls update, which copies the field's value, units, editability and
 * tooltip into the widgets while fUpdating is set. Picking a unit ends cell editing.
 * stopCellEditing pushes the value unless an update is running. getCellEditorValue builds a new
 * Time from the text and the selected unit, and commitValue records an undo step before storing
 * that Time on the field.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.table.DoubleField;
import edu.belsavel.tina.table.TinaAccessibleComboBox;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class TimeEditor extends TinaFieldEditor
	{
	private static final Color UNITS_LABEL_COLOR = new Color(0x404040);

	protected TimeField fTime;
	protected DoubleField fValue = new DoubleField();
	protected JComboBox<String> fUnits = new TinaAccessibleComboBox(Time.getUnitsVector());
	protected JLabel fFixedUnitsLabel = new JLabel();
	
	protected Box fBox = Box.createHorizontalBox();
	
	protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
	protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
	
	/**
	 * Set only while update() fills the widgets, so the combo's action listener, fired by
	 * setSelectedItem, does not make stopCellEditing push half-set values back.
	 */
	protected boolean fUpdating;

	public TimeEditor() 
		{
		super();
		
		fBox.add(fValue);
		fBox.add(fUnits);
		
		fValue.setBorder(DEFAULTBORDER);
		
		fUnits.addActionListener(
				new ActionListener()
					{
					public void actionPerformed(ActionEvent e)
						{
						stopCellEditing();
						}
					});
		
		fValue.addActionListener(
				new ActionListener()
					{
					public void actionPerformed(ActionEvent e)
						{
						// Enter moves focus away from the value field, and the focus-lost handler
						// then ends field editing.
						fValue.transferFocus();
						}
					});
		
		fValue.addFocusListener(
				new FocusAdapter(){
				public void focusLost(FocusEvent e){
					// Temporary focus changes, such as switching windows, leave the border and the
					// editing state as they are.
					if( !e.isTemporary()){
						setBorderHighlight(DEFAULTBORDER);
						stopFieldEditing();
						}
					}
				
				public void focusGained(FocusEvent e){
					if( !e.isTemporary()){
						setBorderHighlight(SELECTEDBORDER);
						startFieldEditing();
						}
					}
				});
		
		fUpdating = false;
		}


	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
		{
		if (value instanceof TimeField)
			{
			fTime = (TimeField)value;
			
			// If fixed units are set, swap out the fUnits combo box with a label
			// that just displays the units.
			
			fBox.removeAll();
			// The box is rebuilt on every call because the row edited before may have swapped the
			// combo for the label.
			fBox.add(fValue);
			fBox.add(fUnits);
			String fixedUnits = fTime.getFixedUnits();
			if (fixedUnits != null)
				{
				fBox.remove(fUnits);
				fFixedUnitsLabel.setText(fixedUnits);
				fFixedUnitsLabel.setForeground(UNITS_LABEL_COLOR);
				Time time = fTime.getValue();
				if (time == null)
					time = new Time();
			
		        // Set the power of the time to the fixed unit, and convert the time to the fixed unit. This is
				// only done if the unit is actually different.
				if (!fixedUnits.equals(time.getUnits()))
				    {
				    time.setValue(time.getValueInUnits(fTime.getFixedUnits()));
				    time.setUnits(fixedUnits);
				    }
				fBox.add(Box.createHorizontalStrut(2));
				fBox.add(fFixedUnitsLabel);
				}
			update();
			}
		return fBox;
		}
	
	public boolean stopCellEditing()
   		{
		if (!fUpdating)
			{
			// Update the field with the newCellEditorValue
			pushValue();
			}
 
		return super.stopCellEditing();
   		}

    public Time getCellEditorValue()
    	{
		String strTime = fValue.getValue();
		String strUnits = (String)fUnits.getSelectedItem();
    	// Empty text gives a null Time, so commitValue stores null on the field.
    	if (strTime == null)
			return null;
    	return new Time(strTime, strUnits);
    	}
    
	public void update()
		{
		try {
			fUpdating = true;
			
			Time time = fTime.getValue();
			// With no value, the unit shown falls back from the fixed units to the default units
			// and then to "Secs".
			if (time == null)
				{
				fValue.setText("");
				if (fTime.getFixedUnits() != null)
					fUnits.setSelectedItem(fTime.getFixedUnits());
				else if (fTime.getDefaultUnits() != null)
					fUnits.setSelectedItem(fTime.getDefaultUnits());
				else
					fUnits.setSelectedItem("Secs");
				}
			else
				{
				fValue.setText(time.getStringValue());
				fUnits.setSelectedItem(time.getUnits());
				}
			fValue.setEditable(fTime.isEditable());
			fUnits.setEnabled(fTime.isEditable());
			
			final String tip = fTime.getHTMLFormattedToolTipText();
			fBox.setToolTipText(tip);
			fValue.setToolTipText(tip);
		}
		finally
		{
			fUpdating = false;
		}
		}
	
	protected void setBorderHighlight(Border border){
		// Read-only fields keep their border, so focus never highlights them.
		if(fValue.isEditable())
			fValue.setBorder(border);
	}
	
	protected void commitValue()
		{
		// The old value is read before setValue replaces it. getCellEditorValue is called twice
		// here, so the undo entry and the field each get a separate Time.
		registerUndo(fTime, fTime.getValue(), getCellEditorValue(), getToolName());
		fTime.setValue(getCellEditorValue());
		}
	}
