/*
 * Edits a TinaMultiField, whose entries serve as the model of an inner JTable, through a panel
 * holding a scroll pane plus Add, Remove and, if chosen, Edit buttons. getTableCellEditorComponent
 * records the field and calls update, which installs the model and its editors, enables the
 * controls by the field's editable flag and picks the scroll pane's view. Button handlers first
 * stop any inner cell edit and then change the field's rows. Inner edits are also committed on
 * column changes, on selectAll, and when focus leaves the inner editor component.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaMultiField;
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

public class TinaMultiFieldEditor extends TinaFieldEditor {

	/**
	 * The factories ignore their argument and only choose whether the Edit button is shown.
	 */
	public static final HelperFactory<TinaTableCellEditor, AbstractTinaMultiField> WITH_EDIT_BUTTON =
		new HelperFactory<TinaTableCellEditor, AbstractTinaMultiField>() {
		
		public TinaTableCellEditor makeInstance(AbstractTinaMultiField obj) {
			return new TinaMultiFieldEditor(true);
		}
		
	};
	
    public static final HelperFactory<TinaTableCellEditor, AbstractTinaMultiField> NO_EDIT_BUTTON =
            new HelperFactory<TinaTableCellEditor, AbstractTinaMultiField>() {
        public TinaTableCellEditor makeInstance(AbstractTinaMultiField obj) {
            return new TinaMultiFieldEditor(false);
        }
        
    };
    
	protected TinaMultiField fField;

	protected Box fBox = Box.createVerticalBox();

	protected JTable fTable = new JTable() {

		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			Component component = super.prepareRenderer(renderer, row, column);

			boolean editable = isCellEditable(row, column);

			// A cell the table deems editable still counts as read-only when it holds a TinaField
			// that is not editable.
			if (editable && (fField.getValueAt(row, column) instanceof TinaField)) {
				editable = ((TinaField) fField.getValueAt(row, column)).isEditable();
			}

			// Read-only cells get a darker shade of the normal or selection background, so they
			// stand apart in both states.
			if (isCellSelected(row, column)) {
				if (editable) {
					component.setBackground(getSelectionBackground());
				} else {
					component.setBackground(getSelectionBackground().darker());
				}
			} else {
				if (editable) {
					component.setBackground(getBackground());
				} else {
					component.setBackground(getBackground().darker());
				}
			}
			return component;
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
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

		// Ends any edit in progress through editingStopped, so the edit is closed before the
		// column change or selection applies.
		private final void doStop() {
			if (isEditing()) {
				editingStopped(new ChangeEvent(this));
			}
		}
	};

	protected Box fLabelBox;

	protected JLabel fLabel;

	protected JButton fAdd;

	protected JButton fRemove;

	protected JButton fEdit;

	protected JScrollPane fScroll;

	protected TableCellEditor fEditor;

	protected final boolean fShowEditButton;

    protected Component fFocusComponent;
    protected FocusAdapter fFocusAdapter;

	/**
	 * Expects the constructor to have created every component and the focus adapter first; this
	 * method lays them out and wires the listeners.
	 */
	protected void initialize() {
		Box lBox = Box.createHorizontalBox();
		lBox.add(fAdd);
		lBox.add(fRemove);
		if (fShowEditButton) {
			lBox.add(fEdit);
		}

		// The strut indents the hint label that is shown while the list is empty.
		fLabelBox.add(Box.createHorizontalStrut(100));
		fLabelBox.add(fLabel);

		fBox.add(fScroll);
		fBox.add(lBox);
        fBox.setBorder(BorderFactory.createLoweredBevelBorder());

		fScroll.setPreferredSize(new Dimension(400, 100));
		fScroll.setMaximumSize(new Dimension(1000, 100));

		fAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (fTable.isEditing()) {
					fTable.getCellEditor().stopCellEditing();
				}
				addField();
			}
		}
		
		);

		fRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (fTable.isEditing()) {
					fTable.getCellEditor().stopCellEditing();
				}
				removeFields();
			}
		}

		);

		fEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (fTable.isEditing()) {
					fTable.getCellEditor().stopCellEditing();
				}
				editField();
			}
		}

		);

		// Handle losing focus for me
		fTable.setSurrendersFocusOnKeystroke(true);
		// On each focus loss from the table, the stop-editing adapter moves from the previous
		// editor component to the current one, so leaving that component stops this whole editor.
		fTable.addFocusListener(new FocusAdapter() {
			
		    @Override
            public void focusLost(FocusEvent fe) {
		    	if (fFocusComponent != null) {
		    		fFocusComponent.removeFocusListener(fFocusAdapter);
		    	}
		    	fFocusComponent = fTable.getEditorComponent();
		    	if (fFocusComponent != null) {
		    		fFocusComponent.addFocusListener(fFocusAdapter);
		    	}
			}

		});
		
		// Add listener for the currently installed focus component
		// - Note: the above adds the listener AFTER the focus has
		//   changed and thus would miss one call to focusLost.
		if (fFocusComponent != null) {
			fFocusComponent.addFocusListener(fFocusAdapter);
		}
    }

	public TinaMultiFieldEditor(boolean showEditButton) {
		fTable.setGridColor(Color.lightGray);
		fTable.setShowGrid(true);

		fLabelBox = Box.createHorizontalBox();
		fLabel = new JLabel("<html>Click <b>Add</b> button below to create a new entry</html>");
		fAdd = new JButton("Add");
		fRemove = new JButton("Remove");
		fEdit = new JButton("Edit");
		fScroll = new JScrollPane(fLabelBox);
		fEditor = null;
		fFocusComponent = null;
		// Ends editing of this whole editor when the watched inner editor component loses focus.
		fFocusAdapter = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent fe) {
                TinaMultiFieldEditor.this.stopCellEditing();
            }
		};
		fShowEditButton = showEditButton;
		initialize();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof TinaMultiField) {
			fField = (TinaMultiField) value;
			update();
		}
		return fBox;
	}

	public boolean stopCellEditing() {
		// Commits any inner cell edit before this editor reports its own stop, so
		// getCellEditorValue sees the latest entries.
		CellEditor activeEditor = fTable.getCellEditor();
		if (activeEditor != null) {
			activeEditor.stopCellEditing(); 
		}
		fTable.repaint();
		return super.stopCellEditing();
	}

	public void update() {
		fTable.setModel(fField);
		fField.configureDefaultEditors(fTable);

		fAdd.setEnabled(fField.isEditable());
		fRemove.setEnabled(fField.isEditable());
		fEdit.setEnabled(fField.isEditable());
		fTable.setEnabled(fField.isEditable());

		// An empty list shows the Add hint when adding is allowed and nothing when read-only; any
		// entries show the table.
		if (((List<?>) fField.getValue()).isEmpty()) {
			if (fAdd.isEnabled()) {
				fScroll.setViewportView(fLabelBox);
			} else {
				fScroll.setViewportView(null);
			}
		} else {
			fScroll.setViewportView(fTable);
		}
	}

	public Object getCellEditorValue() {
		return fField.getValue();
	}

	/**
	 * Example: with 2 rows, size is 2 and the row at index 2 is selected. With 0 rows, update
	 * first swaps the hint for the table, so the selection and edit apply to the table being
	 * shown.
	 */
	protected void addField() {
		int size = fField.getRowCount();
		fField.addField();
		if (size == 0) {
			update();
		}
		fTable.setRowSelectionInterval(size, size);
		// The new row's first cell goes straight into editing only when the Edit button is shown.
		if (fShowEditButton) {
			fTable.editCellAt(size, 0);
		}
		update();
	}

	protected void removeFields() {
		int[] rows = fTable.getSelectedRows();
		// Rows are removed from the highest selected index down, so no removal shifts an index
		// still to be removed; for example, rows 1 and 3 are removed as 3, then 1.
		Arrays.sort(rows);
		for (int i = rows.length - 1; i >= 0; i--) {
			fField.removeField(rows[i]);
		}
		// Only an emptied list needs update, to swap the table for the hint or a blank view.
		if (fField.getRowCount() == 0) {
			update();
		}
	}

	protected void editField() {
		fTable.editCellAt(fTable.getSelectedRow(), fTable.getSelectedColumn());
		update();
	}

	/**
	 *  Make sure that the editor fills the allowed space
	 * @see edu.belsavel.tina.table.TinaFieldEditor#fillEditor()
	 */
	public boolean fillEditor() {
		return true;
	}
}
