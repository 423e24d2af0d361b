/*
 * Table cell editor that shows each legal option of a constrained multi-selection field as a check
 * box in a scrolling vertical box, plus a flagged check box for each stored string that matches no
 * legal value. getTableCellEditorComponent stores the field in a CosiObject, and update, marked as
 * a Cosi constraint, rebuilds the rows from it. Toggling a box gathers every selected row's string
 * into fNewValues and calls pushValue. commitValue then records a StringsEdit undo step and writes
 * those strings back to the field.
 */
package edu.belsavel.tina.table;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Tina cell editor for {@link CosiConstrainedMultiSelection} fields.
 */
public class CosiConstrainedMultiSelectionEditor<T> extends TinaFieldEditor
{
	/**
	 * Records nothing when TinaUndoManager.areValuesTheSame judges the old and new string lists
	 * equal, so a click that leaves the selection unchanged adds no undo step.
	 */
	private static <V> void createUndo(final CosiConstrainedMultiSelection<V> iField, final List<String> iOldValue, final List<String> iNewValue)
	{
		if (TinaUndoManager.areValuesTheSame(iOldValue, iNewValue))
		{
			return;
		}
		
		TinaUndoManager.getInstance().addEdit(new StringsEdit<V>(iField, iOldValue, iNewValue));
	}

	/**
	 * Guards update against reentry; it is reset in a finally block so an exception while
	 * rebuilding cannot leave updates blocked.
	 */
	private boolean fUpdating = false;

	private final Box fLayoutBox = Box.createVerticalBox();
	private final JScrollPane fScroll = new JScrollPane(fLayoutBox);
	private final List<MultiSelectionRow> fRows = new ArrayList<MultiSelectionRow>();
	private final CosiObject<CosiConstrainedMultiSelection<T>> fField = new CosiObject<CosiConstrainedMultiSelection<T>>();

	/**
	 * Strings selected after the latest toggle; commitValue reads it, so it must be filled before
	 * pushValue runs.
	 */
	protected List<String> fNewValues;

	public CosiConstrainedMultiSelectionEditor()
	{
		fScroll.setMinimumSize(new Dimension(200, 20));
		fScroll.setPreferredSize(new Dimension(350, 100));
		fScroll.setMaximumSize(new Dimension(600, 240));
		fScroll.getVerticalScrollBar().setUnitIncrement(10);

		Cosi.completeInitialization(this, CosiConstrainedMultiSelectionEditor.class);
	}

	@Override
	@CosiConstraint(priority = 40)
	public void update()
	{
		// There is nothing to show until a field is set, and the flag stops a nested call from
		// rebuilding the rows mid-rebuild.
		if (fField.get() == null || fUpdating) return;

		try
		{
			fUpdating = true;

			fLayoutBox.removeAll();
			fRows.clear();

			final List<T> lLegalOptions = fField.get().getLegalValues();
			final Set<T> lSelection = fField.get().get();
			final List<String> lIllegalSelection = new ArrayList<String>();
			// Each stored string that findMatchInLegalValues rejects with a BrokenLinkException is
			// collected as an illegal selection.
			for(String lVal : fField.get().getValueAsStrings())
			{
				try
				{
					fField.get().findMatchInLegalValues(lVal);
				}
				catch (TinaCosiField.BrokenLinkException e)
				{
					lIllegalSelection.add(lVal);
				}
			}
			if(lSelection != null)
			{
				for(String lIllegal : lIllegalSelection)
				{
					// Illegal rows start selected, so they stay in fNewValues on later toggles
					// until the user clears them.
					fRows.add(new MultiSelectionRow(lIllegal, true, false));
				}
			}

			for (T lLegalOption : lLegalOptions)
			{
				fRows.add(new MultiSelectionRow(fField.get().singleValueToString(lLegalOption), lSelection != null && lSelection.contains(lLegalOption), true));
			}

			// Rows are sorted by their strings only when the field does not report itself sorted.
			// For example, stored A and X with legal options B and A gives X, B, A unsorted, or A,
			// B, X after sorting.
			if (!fField.get().isSorted()) Collections.sort(fRows);
			for (MultiSelectionRow lRow : fRows)
			{
				lRow.fCheck.setEnabled(fField.get().isEditable());
				fLayoutBox.add(lRow.getComponent());
			}

			fLayoutBox.revalidate();
			fScroll.repaint();
			fLayoutBox.repaint();

			fScroll.setToolTipText(fField.get().getHTMLFormattedToolTipText());
		}
		finally
		{
			fUpdating = false;
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object iValue, boolean isSelected, int row, int column)
	{
		// This cell editor is only used for CosiConstrainedMultiSelections.
		if (iValue != null && !(iValue instanceof CosiConstrainedMultiSelection))
		{
			throw new IllegalArgumentException("CosiConstrainedMultiSelectionEditor can only edit CosiConstrainedMultiSelections.");
		}

		// A null value is allowed; update then returns early and leaves the existing rows in
		// place.
		fField.set((CosiConstrainedMultiSelection<T>) iValue);
		return fScroll;
	}

	@Override
	public Set<T> getCellEditorValue()
	{
		// Returns the field's current selection set, not the pending fNewValues.
		return fField.get() == null ? null : fField.get().get();
	}

	@Override
	public boolean fillEditor()
	{
		return false;
	}

	private class MultiSelectionRow implements Comparable<MultiSelectionRow>
	{
		private final String fStringVal;
		private boolean fIsSelected;
		private final JCheckBox fCheck;

		public MultiSelectionRow(String iStringVal, boolean iIsSelected, final boolean iIsLegalValue)
		{
			fStringVal = iStringVal;
			fIsSelected = iIsSelected;
			// Labels of illegal values get a suffix, and paint draws squiggles under them from a
			// fixed offset past the box.
			fCheck = new JCheckBox(fStringVal + (iIsLegalValue ? "" : " (Illegal Selection)"), iIsSelected)
			{
				@Override
				public void paint(Graphics g)
				{
					super.paint(g);
					if (!iIsLegalValue) DefaultTinaCosiFieldEditor.drawSquigles(getComponentGraphics(g), getBounds().x + 26, getBounds().width + getBounds().x - 5, getBounds().height - 2);
				}
			};
			fCheck.setEnabled(fField.get().isEditable());
			fCheck.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent iEvent)
				{
					setSelected(fCheck.isSelected());
				}
			});
		}

		public Component getComponent()
		{
			return fCheck;
		}

		/**
		 * Only an actual change recommits, so repeated events with the same state are ignored.
		 */
		public void setSelected(boolean iIsSelected)
		{
			if (iIsSelected != fIsSelected)
			{
				fIsSelected = iIsSelected;
				commitFieldValue();
			}
		}

		@Override
		public String toString()
		{
			return fStringVal;
		}

		/**
		 * Rebuilds the whole selection from every row, not just this one, in row display order.
		 */
		private void commitFieldValue()
		{
			fNewValues = new ArrayList<String>();
			for (MultiSelectionRow lRow : fRows)
			{
				if (lRow.fIsSelected)
				{
					fNewValues.add(lRow.fStringVal);
				}
			}
			pushValue();
		}

		@Override
		public int compareTo(MultiSelectionRow o)
		{
			return fStringVal.compareTo(o.fStringVal);
		}
	}

	/**
	 * Undo step that reapplies the old or new string lists through setValueFromStrings,
	 * highlighting the field first.
	 */
	private static class StringsEdit<T> extends AbstractTinaFieldUndoableEdit
	{
		private final CosiConstrainedMultiSelection<T> fField;
		private final List<String> fOldObject;
		private final List<String> fNewObject;

		public StringsEdit(final CosiConstrainedMultiSelection<T> iField, final List<String> iOldObject, final List<String> iNewObject)
		{
			super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
			Preconditions.checkNotNull(iField, "Field must exist.");
			fField = iField;
			fOldObject = iOldObject;
			fNewObject = iNewObject;
		}

		@Override
		public void undo() throws CannotUndoException
		{
			highlightField(fField);
			fField.setValueFromStrings(fOldObject);
		}

		@Override
		public void redo() throws CannotRedoException
		{
			highlightField(fField);
			fField.setValueFromStrings(fNewObject);
		}

		@Override
		public String getPresentationName()
		{
			return "Edit";
		}

		@Override
		public String toString()
		{
			return fField.getName() + " " + fNewObject;
		}
	}

	@Override
	protected void commitValue()
	{
		// The old strings are read before the set on the next line, so the undo step holds the
		// value from before the change.
		createUndo(fField.get(), fField.get().getValueAsStrings(),  fNewValues);
		fField.get().setValueFromStrings(fNewValues);		
	}

}
