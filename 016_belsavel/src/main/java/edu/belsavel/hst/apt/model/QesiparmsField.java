/*
 * Table model that shows a list of Qesiparm pairs as two columns, parameter and value, both of
 * class DefaultTinaField. getValueAt hands the table the field objects themselves, and
 * configureDefaultEditors registers the single editor for that class, so it must be called on the
 * table before editing.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;

import javax.swing.JTable;

public class QesiparmsField extends AbstractTinaMultiField<Qesiparm>
{

	public QesiparmsField(TinaDocumentElement owner, String fieldName)
	{
		super(owner, fieldName);

		setDisplayEditButton(false); // Suppress the edit button.
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Class getColumnClass(int i)
	{
		return DefaultTinaField.class;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// The cell value is cast to String; an index other than 0 or 1 is ignored here, while
		// reads of such an index fall to the value column.
		Qesiparm sph = fFields.get(rowIndex);
		switch (columnIndex)
		{
		case 0:
			sph.setParam((String)aValue);
			return;
		case 1:
			sph.setValue((String)aValue);

		}
	}

	public String getColumnName(int i)
	{
		switch (i)
		{
		default:
			return "Value";
		case 0:
			return "Parameter";

		}
	}

	@Override
	protected Qesiparm newField()
	{
		return new Qesiparm();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Qesiparm sph = (Qesiparm)fFields.get(rowIndex);
		switch (columnIndex)
		{
		default:
			return sph.fQesiValue;
		case 0:
			return sph.fQesiParam;
		}
	}

	public void configureDefaultEditors(JTable table)
	{
		table.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
	}
}
