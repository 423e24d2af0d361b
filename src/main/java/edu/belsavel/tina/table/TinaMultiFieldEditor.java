/*
 * Edits a table cell whose value is a TinaMultiField by showing that field's rows in an inner
 * JTable, inside a scroll pane with Add, Remove and an optional Edit button.
 * getTableCellEditorComponent stores the field and calls update, which binds the inner table to it
 * and enables the controls by its editability. Add and remove change the field directly and record
 * AddEdit or RemoveEdit objects with TinaUndoManager. Each button first ends any edit in progress
 * in the inner table, so a typed value is committed before rows change.
 */
package edu.belsavel.tina.table;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaMultiField;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * TinaMultiFeildEditor handles data in a two dimensional model that contains
 * TinaFields It also allows the insertion and removal of new fields.
 */
public class TinaMultiFieldEditor extends TinaFieldEditor {
	// This claims to be a constant, but it's really just a factory for
	// TinaTableCellEditor objects
	public static final HelperFactory<TinaTableCellEditor, AbstractTinaMultiField> WITH_EDIT_BUTTON = new HelperFactory<TinaTableCellEditor, AbstractTinaMultiField>() {
		// Each call builds a new editor; the field passed as the key is not used.
		@Override
		public TinaTableCellEditor makeInstance(AbstractTinaMultiField iKey) {
			return new TinaMultiFieldEditor(true);
		}
	};
	
	/**
	 * Same as WITH_EDIT_BUTTON, but the editor leaves the Edit button out of the layout.
	 */
	public static final HelperFactory<TinaTableCellEditor, AbstractTinaMultiField> NO_EDIT_BUTTON = new HelperFactory<TinaTableCellEditor, AbstractTinaMultiField>() {
		@Override
		public TinaTableCellEditor makeInstance(AbstractTinaMultiField iKey) {
			return new TinaMultiFieldEditor(false);
		}
	};
	
	/**
	 * Set only by getTableCellEditorComponent and null until then; update and the button handlers
	 * dereference it.
	 */
	protected TinaMultiField fField;
	protected Box fBox;
	protected final JTable fTable;
	protected Box fLabelBox;
	protected JLabel fLabel;
	protected JButton fAdd;
	protected JButton fRemove;
	protected JButton fEdit;
	/**
	 * update switches this viewport between the hint label box, the inner table, or nothing.
	 */
	protected JScrollPane fScroll;
	protected final boolean fShowEditButton;
	/**
	 * The current editor component of the inner table, remembered so fFocusAdapter can be moved
	 * off it before it is added to the next one.
	 */
	protected Component fFocusComponent;
	protected FocusAdapter fFocusAdapter;

	/**
	 * Called once from the constructor, after every component exists and fShowEditButton is set.
	 */
	protected void initialize() {

		// setup the layout
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(fAdd);
		buttonBox.add(fRemove);
		if (fShowEditButton) {
			buttonBox.add(fEdit);
		}

		// The strut pushes the hint label 100 pixels to the right inside the scroll pane.
		fLabelBox.add(Box.createHorizontalStrut(100));
		fLabelBox.add(fLabel);

		fBox.add(fScroll);
		fBox.add(buttonBox);
		fBox.setBorder(BorderFactory.createLoweredBevelBorder());
		fScroll.setPreferredSize(new Dimension(400, 100));
		fScroll.setMaximumSize(new Dimension(1000, 100));

		// setup the buttons
		fAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/Add/" + getToolName());
				// Ending the inner edit first commits its value before addField changes the rows.
				if (fTable.isEditing()) {
					fTable.getCellEditor().stopCellEditing();
				}
				addField();
			}
		});

		fRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/Remove/" + getToolName());
				if (fTable.isEditing()) {
					fTable.getCellEditor().stopCellEditing();
				}
				removeFields();
			}
		});

		// The listener is attached even when the button is not in the layout; it then only fires
		// if the button is clicked in code.
		fEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/Edit/" + getToolName());
				editField();
			}
		});

		// Typing in a cell moves focus into the editor component, so that component later gets the
		// focus-lost event the adapter below listens for.
		fTable.setSurrendersFocusOnKeystroke(true);
		// When the table loses focus, often to its own editor component, fFocusAdapter moves to
		// that component; when it in turn loses focus, the whole outer cell edit stops. Removing
		// the adapter first keeps it from piling up on older editor components.
		fTable.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent iEvent) {
				if(fFocusComponent != null) {
					fFocusComponent.removeFocusListener(fFocusAdapter);
				}
				
				fFocusComponent = fTable.getEditorComponent();
				
				if(fFocusComponent != null) {
					fFocusComponent.addFocusListener(fFocusAdapter);
				}
			}
		});
		if(fFocusComponent != null) {
			fFocusComponent.addFocusListener(fFocusAdapter);
		}
	}

	/**
	 * Constructs a TinaMultiFieldEditor object.
	 * 
	 * @param iShowEditButton flag if the Edit button should be shown.
	 */
	@SuppressWarnings("serial")
	public TinaMultiFieldEditor(boolean iShowEditButton) {
		fBox = Box.createVerticalBox();
		fTable = new JTable() {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component comp = super.prepareRenderer(renderer, row, column);

				// A cell counts as enabled only if the table allows editing and, when it holds a
				// TinaField, that field is editable too. Disabled cells get a darker background,
				// selected or not.
				boolean enabled = isCellEditable(row, column);
				if (enabled && (fField.getValueAt(row, column) instanceof TinaField)) {
					enabled = ((TinaField<?>) fField.getValueAt(row, column)).isEditable();
				}

				if (isCellSelected(row, column)) {
					if (enabled) {
						comp.setBackground(getSelectionBackground());
					}
					else {
						comp.setBackground(getSelectionBackground().darker());
					}
				}
				else {
					if (enabled) {
						comp.setBackground(getBackground());
					}
					else {
						comp.setBackground(getBackground().darker());
					}
				}
				return comp;
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
				// Column changes, margin changes and selectAll all end an active edit first;
				// editingStopped writes the editor's value into the model and removes the editor.
				doStop();
				super.columnAdded(e);
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				doStop();
				super.columnMarginChanged(e);
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				doStop();
				super.columnMoved(e);
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				doStop();
				super.columnRemoved(e);
			}

			@Override
			public void selectAll() {
				doStop();
				super.selectAll();
			}

			private final void doStop() {
				if (isEditing()) {
					this.editingStopped(new ChangeEvent(this));
				}
			}

			@Override
			public Component prepareEditor(TableCellEditor anEditor, int row, int column) {
				// The outer editor is told a field edit is starting before the inner editor
				// component is prepared.
				TinaMultiFieldEditor.this.startFieldEditing();
				return (super.prepareEditor(anEditor, row, column));
			}
		};
		fTable.setGridColor(Color.lightGray);
		fTable.setShowGrid(true);

		/* Pressing enter brings up the editor.
		 * If the enter key is pressed and multiple items are selected only one
		 * dialog will display.
		 */
		AbstractAction editAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
			    editField();
			}
		};
		JSortedTinaTable.onlyEnterKeyForEdits(fTable, editAction);

		fLabelBox = Box.createHorizontalBox();
		fLabel = new JLabel("<html>Click <b>Add</b> button below to create a new entry</html>");
		fAdd = new JButton("Add");
		fRemove = new JButton("Remove");
		fEdit = new JButton("Edit");
		// The scroll pane starts out showing the hint label until update decides what to show.
		fScroll = new JScrollPane(fLabelBox);
		fFocusComponent = null;

		fFocusAdapter = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				stopCellEditing();
			}
		};

		// Set before initialize, which reads it to decide whether the Edit button is added.
		fShowEditButton = iShowEditButton;
		initialize();
	}

	@Override
	public Component getTableCellEditorComponent(final JTable t, final Object value, final boolean isSelected, final int row, final int column) {
		// Any other value leaves the previous field and display unchanged. The same fBox is
		// returned on each call.
		if (value instanceof TinaMultiField) {
			fField = (TinaMultiField) value;
			update();
		}
		return (fBox);
	}

	@Override
	public boolean stopCellEditing() {
		// The inner edit is committed and the table repainted before the outer edit is finished by
		// the superclass.
		CellEditor editor = fTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
		fTable.repaint();
		return super.stopCellEditing();
	}

	/**
	 * Method update.
	 */
	@Override
	@CosiConstraint
	public void update() {
		// The model is set again on each update, and the field's default editors are installed
		// after it, on the table that now shows it.
		fTable.setModel(fField);
		fField.configureDefaultEditors(fTable);
		fAdd.setEnabled(fField.isEditable());
		fRemove.setEnabled(fField.isEditable());
		fEdit.setEnabled(fField.isEditable());
		fTable.setEnabled(fField.isEditable());
		// An empty list shows the Add hint only when adding is allowed; a read-only empty list
		// shows an empty viewport.
		if (((List<?>) fField.getValue()).isEmpty()) {
			if (fAdd.isEnabled()) {
				fScroll.setViewportView(fLabelBox);
			}
			else {
				fScroll.setViewportView(null);
			}
		}
		else {
			fScroll.setViewportView(fTable);
		}
	}

	@Override
	public Object getCellEditorValue() {
		// The outer table gets the whole value of the field back, not a single row.
		return (fField.getValue());
	}

	/**
	 * Method addField.
	 */
	protected void addField() {
		// create the object and cause the table to change
		Object obj = fField.newField();
		// The undo entry keeps the new object, its value when created and the index the field
		// placed it at.
		int position = fField.addField(obj);
		{ // record the event
			TinaUndoManager.getInstance().addEdit(new AddEdit(fField, obj, fField.getFieldValue(obj), position));
		}
		// A row at index 0 may be the first in a list that was empty, so update runs first to swap
		// the hint label for the table before the row is selected.
		if (position == 0) {
			update();
		}
		fTable.setRowSelectionInterval(position, position);
		if (fShowEditButton) {
			// With an Edit button, the new row opens at once in its first column.
			fTable.editCellAt(position, 0);
		}
		update();
	}

	/**
	 * Method removeFields.
	 */
	protected void removeFields() {
		// get selected indices
		int[] indices = fTable.getSelectedRows();
		// Rows are removed from highest index down so each removal leaves the indices still to do
		// unchanged. For selected rows 1 and 3, row 3 goes first; removing row 1 first would shift
		// old row 3 to 2.
		Arrays.sort(indices);

		// remove fields
		try {
			// All removals are recorded inside one "Remove" update; endUpdate sits in finally so
			// the update is closed even if a removal throws.
			TinaUndoManager.getInstance().beginUpdate("Remove");
			for (int i = indices.length - 1; i >= 0; --i) {
				Object obj = fField.getField(indices[i]);
				{ // record the event
					// The value is read and recorded while the row is still in the field.
					TinaUndoManager.getInstance().addEdit(new RemoveEdit(fField, obj, fField.getFieldValue(obj), indices[i]));
				}
				fField.removeField(indices[i]);
			}
		}
		finally {
			TinaUndoManager.getInstance().endUpdate();
		}

		// Only the step to an empty list needs update, to bring back the hint label or the empty
		// viewport.
		if (fField.getRowCount() == 0) {
			update();
		}
	}

	/**
	 * Method editField.
	 */
	protected void editField() {
		if (fTable.isEditing()) {
			fTable.getCellEditor().stopCellEditing();
		}
		// With no selection both indices are -1, and editCellAt returns false without starting an
		// edit.
		fTable.editCellAt(fTable.getSelectedRow(), fTable.getSelectedColumn());
		update();
	}

	@Override
	public boolean shouldGrowToFill() {
		return (true);
	}

	@Override
	protected void commitValue() {
		throw (new UnsupportedOperationException("This method has not been implemented."));
	}

	@Override
	public AccessibleContext getAccessibleContext(final Component component) {
		// Screen readers get the inner table's context, not the surrounding box's.
		return fTable.getAccessibleContext();
	}

	/**
	 * AddEdit Class AddEdit records data about the addition of a row in an
	 * unsorted TinaTable without an immediate sort operation.
	 */
	public static final class AddEdit extends AbstractTinaFieldUndoableEdit {
		/**
		 * fParameter is the row object itself and fValue its value when the edit was made;
		 * fPosition is its index in the field.
		 */
		private final TinaMultiField fField;
		private final Object fParameter;
		private final Object fValue;
		private final int fPosition;

		/**
		 * Constructs an AddEdit object.
		 */
		public AddEdit(final TinaMultiField iField, final Object iParameter, final Object iValue, final int iPosition) {
			// The edit belongs to the document of the field's container, or to null when the field
			// has no container.
			super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
			Preconditions.checkNotNull(iField, "Field must exist.");
			fField = iField;
			fParameter = iParameter;
			fPosition = iPosition;
			fValue = iValue;
		}

		/** {@inheritDoc} */
		@Override
		public void undo() throws CannotUndoException {
			// Undo removes by index, so it relies on the rows up to fPosition matching those
			// present when the row was added.
			fField.removeField(fPosition);
		}

		/** {@inheritDoc} */
		@Override
		public void redo() throws CannotRedoException {
			// Redo puts the same object back at its old index, then restores the value recorded
			// when it was added.
			fField.insertField(fPosition, fParameter);
			fField.setFieldValue(fParameter, fValue);
		}

		/** {@inheritDoc} */
		@Override
		public String getPresentationName() {
			return "Add";
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return "Added " + fParameter.toString();
		}
	}

	/**
	 * RemoveEdit Class RemoveEdit records data about the removal of a row in an
	 * TinaTable.
	 */
	public static final class RemoveEdit extends AbstractTinaFieldUndoableEdit {
		private final TinaMultiField fField;
		private final Object fParameter;
		private final Object fValue;
		private final int fPosition;

		/**
		 * Constructs an RemoveEdit object.
		 */
		public RemoveEdit(final TinaMultiField iField, final Object iParameter, final Object iValue, final int iPosition) {
			super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
			fField = iField;
			fParameter = iParameter;
			fPosition = iPosition;
			fValue = iValue;
		}

		/** {@inheritDoc} */
		@Override
		public void undo() throws CannotUndoException {
			// removeFields records rows from highest index down; undoing those edits in reverse
			// order puts the lowest row back first. For rows 1 and 3, that is index 1 and then
			// index 3, which restores the old order.
			fField.insertField(fPosition, fParameter);
			fField.setFieldValue(fParameter, fValue);
		}

		/** {@inheritDoc} */
		@Override
		public void redo() throws CannotRedoException {
			// Redo removes by index again, like the original removal.
			fField.removeField(fPosition);
		}

		/** {@inheritDoc} */
		@Override
		public String getPresentationName() {
			return "Remove";
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return "Removed " + fParameter.toString();
		}
	}
}
