package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Table cell editor for a CosiBooleanField: a plain check box for optional fields, or True/False
 * radio buttons that can also show neither (null) when the field is required.
 */
public class CosiBooleanEditor extends TinaFieldEditor implements ActionListener
	
{

	protected CosiBooleanField fCosiBooleanField;
	private boolean fIsRequiredEditingMode = false;

	private final JCheckBox fCheckBox = new JCheckBox();
	private final JRadioButton fTrueButton = new JRadioButton();
	private final JRadioButton fFalseButton = new JRadioButton();
	private final ButtonGroup fButtons = new ButtonGroup();
	private final JPanel fButtonPanel = new JPanel(new GridLayout(1, 0));
	private final JPanel fCombinedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

	public CosiBooleanEditor()
	{
		//Group the true/false radio buttons.
		fButtons.add(fTrueButton);
		fButtons.add(fFalseButton);

		//Add action listeners so when one of the buttons changes, the value, true/false/null is sent back to the model
		fTrueButton.addActionListener(this);
		fFalseButton.addActionListener(this);

		//Create the panel for the radio buttons
		fButtonPanel.add(fTrueButton);
		fButtonPanel.add(fFalseButton);

		//Add an action listener to the checkbox and update the cosi field if it changes.
		fCheckBox.addActionListener(this);

		//Combine the check box and the Radio buttons in one panel.
		fCombinedPanel.add(fCheckBox);
		fCombinedPanel.add(fButtonPanel);
	}
	
	/**
	 * A null value is accepted and stored, but update() then returns early, so the widgets keep
	 * whatever the previous field left in them.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) 
	{
		if (iValue == null || iValue instanceof CosiBooleanField)
		{
			fCosiBooleanField = (CosiBooleanField) iValue;
			update();
		}
		
		return fCombinedPanel;
	}

	@Override
	public boolean stopCellEditing() 
	{
		if (fCosiBooleanField != null)
		{
			pushValue();
		}
		// Moves focus off the radio buttons before the table takes the editor away.
		fFalseButton.transferFocus();
		return super.stopCellEditing();
	}
	
	@Override
	public Boolean getCellEditorValue()
	{
		// In required mode the value can be null when neither radio button is selected; the check
		// box path never returns null.
		if (fIsRequiredEditingMode) return getRequiredEditorValue();
		else return Boolean.valueOf(fCheckBox.isSelected());
	}

	private Boolean getRequiredEditorValue()
	{
		return fTrueButton.isSelected() ?
				Boolean.TRUE : (fFalseButton.isSelected() ? 
						Boolean.FALSE : null);
	}
	
	@Override
	public void update()
	{
		if (fCosiBooleanField == null) return;

		// Decide whether to display a tri-state editor or not.
		fIsRequiredEditingMode = fCosiBooleanField.isRequired();

		// Update the various required and optional widgets.
		if (fIsRequiredEditingMode)
		{			
			// Enable or disable the button panel.
			fButtonPanel.setEnabled(fCosiBooleanField.isEditable()); 
			fTrueButton.setEnabled(fCosiBooleanField.isEditable());
			fFalseButton.setEnabled(fCosiBooleanField.isEditable());
			fButtonPanel.setToolTipText(fCosiBooleanField.getHTMLFormattedToolTipText());
			// Label the buttons with the field's words.
			fTrueButton.setText(fCosiBooleanField.getTrueWord()); 
			fFalseButton.setText(fCosiBooleanField.getFalseWord()); 
			// Show only the tri-state control.
			fCheckBox.setVisible(false);
			fButtonPanel.setVisible(true);
		}
		else
		{
			// Enable or disable the check box.
			fCheckBox.setEnabled(fCosiBooleanField.isEditable()); 
			// Set the tool tip
			fCheckBox.setToolTipText(fCosiBooleanField.getHTMLFormattedToolTipText());
			// Show only the check box.
			fCheckBox.setVisible(true);
			fButtonPanel.setVisible(false);
		}

		// A null field value clears both radio buttons and the check box, which is how the
		// tri-state editor shows "unset".
		if (fCosiBooleanField != null && fCosiBooleanField.get() != null)
		{
			if(fCosiBooleanField.get().booleanValue()) 
			{
				fTrueButton.setSelected(true);
				fCheckBox.setSelected(true);
			}
			else 
			{
				fFalseButton.setSelected(true);
				fCheckBox.setSelected(false);
			}
		}
		else 
		{
			// Deselecting a grouped JRadioButton with setSelected(false) does not clear the
			// group's selection, so the group itself is cleared as well.
			fButtons.clearSelection();
			fFalseButton.setSelected(false);
			fTrueButton.setSelected(false);
			fCheckBox.setSelected(false);
		}
	}

	@Override
	public boolean fillEditor() 
	{
		return false;
	}

	/**
	 * Every click on the check box or a radio button ends the edit at once, which pushes the new
	 * value to the field.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		stopCellEditing();
	}

	/**
	 * The undo entry is registered before set() so it captures the old value; both calls read the
	 * widgets, so they get the same new value.
	 */
	@Override
	protected void commitValue()
	{
		registerUndo(fCosiBooleanField, fCosiBooleanField.get(), getCellEditorValue(), getToolName());
		fCosiBooleanField.set(getCellEditorValue());		
	}
	
}
