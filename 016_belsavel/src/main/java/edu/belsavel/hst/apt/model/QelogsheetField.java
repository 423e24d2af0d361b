/*
 * Table model that shows a list of Qelogsheet entries as two editable columns, parameter and
 * value. Reads hand back the entries' field objects rather than plain strings, so the JTable picks
 * an editor by column class: a selection editor for the constrained parameter and the default
 * field editor for the value. configureDefaultEditors must be called on the table for those
 * editors to be registered.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;

import javax.swing.JTable;

public class QelogsheetField extends AbstractTinaMultiField<Qelogsheet>
{

	public QelogsheetField(TinaDocumentElement owner, String fieldName)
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
		switch (i)
		{
		default:
			return DefaultTinaField.class;
		// Column 0 reports ConstrainedString so the table uses the selection editor registered
		// below; every other index falls to DefaultTinaField.
		case 0:
			return ConstrainedString.class;
		case 1:
			return DefaultTinaField.class;

		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Qelogsheet sph = fFields.get(rowIndex);
		switch (columnIndex)
		{
		case 0:
			// Edited values must be Strings; setParam also picks the value pattern that fits the
			// new parameter.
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
	protected Qelogsheet newField()
	{
		return new Qelogsheet();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Qelogsheet sph = (Qelogsheet)fFields.get(rowIndex);
		switch (columnIndex)
		{
		default:
			return sph.fQelogValue;
		case 0:
			return sph.fQelogParam;
		}
	}

	public void configureDefaultEditors(JTable table)
	{
		table.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
		table.setDefaultEditor(ConstrainedString.class, new TinaConstrainedSelectionEditor());
	}
}
