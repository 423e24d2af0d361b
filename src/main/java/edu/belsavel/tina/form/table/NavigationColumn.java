/*
 * Shows each row's document element as a raised button-like label reading "Edit <label>...".
 * Clicking it and releasing the mouse asks the supplied performer to switch the context to that
 * element. The click is also logged to analytics, and then the cell leaves edit mode. The cell
 * value is the row element itself, so the shared renderer and the per-column editor both build
 * their text from it through getEditingText. The editor only learns its table and value when
 * getTableCellEditorComponent is called, and the mouse listener relies on that.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class NavigationColumn extends DocumentElementColumn<TinaDocumentElement> {
	
	/**
	 * One static label is shared by every column and every cell. Its text is reset on each call,
	 * so it holds no per-row state between paints.
	 */
	private static TableCellRenderer RENDER_AS_BUTTON = new TableCellRenderer() {
		private final JLabel label = new JLabel();
		{
			label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			label.setAlignmentX(.5f);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) { 
			label.setText(getEditingText(value));
			return label; 
		}
		
	};
	
	/**
	 * Both the renderer and the editor use this, so they show the same text. A null value or a
	 * non-element value yields a message instead of an exception.
	 */
	private static String getEditingText(Object value) {
		if (value == null) {
			return "NULL!";
		}
		if (value instanceof TinaDocumentElement) {
			TinaDocumentElement lField = (TinaDocumentElement)value;
			return "Edit " + lField.getHierarchialEditorLabel() + "...";
		}
		return "Value was a bad type! " + value.getClass();
	}
	
	/**
	 * The editor is drawn as a lowered grey label. It acts on the value and table saved by the
	 * most recent getTableCellEditorComponent call.
	 */
	private static class ButtonTableCellEditor implements TableCellEditor {
		private final JLabel label = new JLabel();
		private JTable fTable = null;
		/**
		 * Stays null until editing starts, so a release before that fails the instanceof check and
		 * changes no context.
		 */
		private Object value = null;
		private final TinaActionPerformer fPerformer;

		public ButtonTableCellEditor(TinaActionPerformer iPerformer, String iAnalyticsLabel) {
			fPerformer = iPerformer;
			label.setBackground(Color.GRAY);
			label.setOpaque(true);
			label.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			label.setAlignmentX(.5f);
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// A null performer is allowed; the click then only ends editing.
					if ( (value instanceof TinaDocumentElement) && (fPerformer != null) ) {
						fPerformer.performAction(new ChangeContextAction((TinaDocumentElement)value));
						AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, iAnalyticsLabel);
					}
					// removeEditor returns the cell to the renderer without writing any value back
					// to the model.
					if (fTable != null) {
						fTable.removeEditor();
					}
				}
			});
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object iValue, boolean isSelected, int row, int column) {
			fTable = table;
			value = iValue;
			label.setText(getEditingText(value));
			return label;
		}

		@Override public void cancelCellEditing() {}		
		/**
		 * The editor never produces a value; its only effect is the context change in the mouse
		 * listener.
		 */
		@Override public Object getCellEditorValue() { return null; }
		@Override public boolean isCellEditable(EventObject anEvent) { return true; }
		@Override public void addCellEditorListener(CellEditorListener l) {}
		@Override public void removeCellEditorListener(CellEditorListener l) {}
		@Override public boolean shouldSelectCell(EventObject anEvent) { return true; }
		@Override public boolean stopCellEditing() { return true; }
		
	}
	
	public NavigationColumn(TinaActionPerformer iPerformer, String iElementType) {
		super("Continue Editing...");
		setResizable(false);
		setCellRenderer(RENDER_AS_BUTTON);
		// The analytics label is the element type and this column's name from getColName, joined
		// by "/".
		setCellEditor(new NavigationColumn.ButtonTableCellEditor(iPerformer, iElementType + "/" + getColName() ) );
	}

	@Override
	public Object get(TinaDocumentElement getFrom) {
		// The cell value is the element itself, which the renderer and the editor turn into "Edit
		// ..." text.
		return getFrom;
	}

	@Override
	public TableCellEditor getEditorForRow(TinaDocumentElement toEdit) {
		// Every row gets the same editor instance installed in the constructor.
		return getCellEditor();
	}

	@Override
	public TableCellRenderer getRenderer(TinaDocumentElement getMyRenderer) {
		return getCellRenderer();
	}

	@Override
	public boolean isEditable(TinaDocumentElement canIGetSomeEditOn) {
		return true;
	}
}
