/*
 * Presents the group-within requirements of a VisitRequirements as a one-column Swing table, where
 * each row is a GroupWithin item that is drawn by an inner renderer and edited by
 * GroupWithinEditor. The renderer builds a "GROUP ... WITHIN ..." line from the row's visit list
 * and time. Visits that cannot be matched to a resolved specification are still shown and listed
 * in a tooltip. Removing a row first fires a property change carrying that row's visit set, and
 * diff compares two fields row by row.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.GroupWithinEditor;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.Diagnosable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

public class GroupWithinField extends AbstractTinaMultiField<GroupWithin>
{

	public GroupWithinField(VisitRequirements parent, String key)
	{
		super(parent, key);
	}
	
	@Override
	protected GroupWithin newField()
	{
		// Each new row is bound to the same VisitRequirements container as this field.
		return new GroupWithin(getContainer());
	}

	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public VisitRequirements getContainer()
	{
		return (VisitRequirements) super.getContainer();
	}
	
	@Override
	public void setContainer(TinaDocumentElement container)
	{
		// A null container is accepted so the field can be detached. Any other type is rejected
		// before the superclass stores it.
		if (container == null || container instanceof VisitRequirements)
		{
			super.setContainer(container);
		}
		else
		{
			throw new IllegalArgumentException("Group Within Field can't have a parent other than a VisitRequirements. Got: " + container + " (class: " + container.getClass() + ")");
		}
	}

	public void configureDefaultEditors(JTable table)
	{
		table.setDefaultRenderer(GroupWithin.class, new GroupWithinRenderer());
		table.setDefaultEditor(GroupWithin.class, new GroupWithinEditor());
	}
		

	/*
	 * Renderer which handles displaying the Visit Requirements table correctly.
	 */
	
	private class GroupWithinRenderer extends DefaultTableCellRenderer {

		@Override
		public DefaultTableCellRenderer getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c)
		{
			// The superclass call sets the selection colours and focus state. The text is replaced
			// only when the value is a GroupWithin, and the renderer returns itself.
			super.getTableCellRendererComponent(t, v, s, f, r, c);
			
			if (v instanceof GroupWithin)
			{
				GroupWithin groupWithin = (GroupWithin)v;
				StringBuffer stringRep = new StringBuffer("GROUP ");
				List<String> visitNames  = new ArrayList<String>();
				
				List<String> visits = groupWithin.fVisits.getValueAsStrings();
				List<VisitSpecification> vspecs = new ArrayList<VisitSpecification>(groupWithin.fVisits.get());
				Collections.sort(vspecs);
				for (VisitSpecification vspec : vspecs)
				{
					visitNames.add(vspec.getNumber());
					// Each resolved specification's string is removed from the raw strings, so
					// only unmatched entries remain in the list afterwards.
					visits.remove(vspec.toString());
				}

				// If any names are invalid, let them remain in the gui so the user can still see what he entered.  There will be diags in the table to show as well.
				for (String invisit : visits)
				{
					// Reduce the name to its visit number, marked with a trailing '*'.
					visitNames.add(invisit.replace("Visit", "").replace("Tile", "").replace(" ", "") + "*");
				}
				
				// A null requirement, or one with no parent, leaves the parent's number out.
				// Otherwise that number is inserted at index 0, ahead of the sorted visit numbers.
				VisitRequirements req = groupWithin.fVisitReq; // Get this from inside groupWithin
				if (req != null && req.getParent() != null)
				{
					visitNames.add(0, req.getParent().getNumber());
				}
				
				stringRep.append(CollectionFormatter.COMMA_SEP_COMPRESSED.format(visitNames));
				
				// Only show a tooltip when some selected visits are invalid, listing them.
				setToolTipText(visits.isEmpty() ? null : "Invalid visits selected. Please unselect the following: " + CollectionFormatter.AND_SEPARATED.format(visits));
				
				
				stringRep.append(" WITHIN ");
				// A null time leaves the text ending in " WITHIN ". For example, an unmatched
				// entry "Visit 99" is reduced to "99*" in the list before this point.
				Time requiredTime = (Time) groupWithin.fWithin.getValue();
				if (requiredTime != null)
				{
					stringRep.append(requiredTime.getStringValue() + requiredTime.propFileUnits());
				}
				
				setText(stringRep.toString());
			}
		 
			
			return this;
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// The row is refreshed across all columns without storing aValue. The editor's value is
		// not copied here.
		this.fireTableModelEvent(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	public String getColumnName(int column)
	{
		return "Group Within";
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		return GroupWithin.class;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The column index is ignored because the table has a single column.
		return fFields.get(rowIndex);
	}
	
	/**
	 * @return the fields of the specified field whose diagnostics are collected.
	 */
	protected List<Diagnosable> getFieldsToGetDiagsFrom(GroupWithin field)
	{
		// Only the visit list and the time of each row feed its diagnostics.
		List<Diagnosable> sourceFields = new ArrayList<Diagnosable>();
		sourceFields.add(field.fVisits);
		sourceFields.add(field.fWithin);
		return sourceFields;
	}

	public boolean diff(TinaField that)
	{
		if (!(that instanceof GroupWithinField)) return true;
		GroupWithinField f = (GroupWithinField) that;
		
		// A missing list on either side counts as a difference, as do a different type or a
		// different row count.
		if (this.fFields == null || f.fFields == null) return true;
		
		List<GroupWithin>mine = this.fFields;
		List<GroupWithin>theirs = f.fFields;
		
		if (mine.size() != theirs.size()) return true;
		
		boolean diff = false;
		
		// Rows are compared by position, so the same items in a different order can report a
		// difference.
		for (int i=0; i<mine.size(); ++i)
		{
			GroupWithin myFirst = mine.get(i);
			GroupWithin myOther = theirs.get(i);
			if (myFirst.isDifferent(myOther)) diff = true;
		}
		
		return diff;
	}	

	@Override
	public void removeField(int index)
	{
		// Announce the removed field's visits before removing it.
		GroupWithin toRemove = this.fFields.get(index);
		// The visit set is read before the superclass removes the row, so listeners get it as the
		// old value with null as the new value. An out-of-range index throws here, before anything
		// is fired.
		Set tmpReqs = (Set) toRemove.fVisits.getWithoutDependencies();
		this.firePropertyChange(tmpReqs, null);
		super.removeField(index);
	}
	
}
