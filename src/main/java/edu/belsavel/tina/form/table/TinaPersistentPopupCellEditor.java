/*
 * Edits a table cell by opening a modal dialog with the element's form, a read-only text field
 * showing the element's toString, and an OK button. A mouse click starts editing only on a double
 * click. A stack records the elements opened during one edit. Each showDialogLater pushes an
 * element. OK stops editing, pops the shown element, and if another remains, pops it and shows it
 * again, which pushes it back. A ReusePopup action replaces the dialog with another element while
 * keeping the current one stacked. The editor listens to the shown element, refreshing the text
 * field and repacking on each property change.
 */
package edu.belsavel.tina.form.table;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that shows a dialog that can be installed for a column in a table.  The cell 
 * remains in edit mode until the OK button is clicked on the pop up or the pop up is closed.
 * 
 */
public class TinaPersistentPopupCellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener, TinaActionPerformer {

	/**
	 * Receives every action from the form, including ReusePopup, before this editor reacts to it.
	 */
	private final TinaActionPerformer fPerformer;
	protected TinaDialog fDialog;
	/**
	 * Elements opened during the current edit; the top is the one whose dialog is shown.
	 */
	private final Stack<TinaDocumentElement> fStack = new Stack<TinaDocumentElement>();
	protected TinaDocumentElement fDocumentElement = null;
	/**
	 * The next dialog is placed here; it follows the table's screen position while the table is
	 * showing.
	 */
	private Point fLastDialogPos = new Point(0, 0); 
	protected JTextField fStringValueField = new JTextField();
	protected final FocusTraversalPolicy fFocusPolicy;
	protected final Action fOkAction;

	/**
	 * @param iPerformer The performer of actions from this form
	 */
	public TinaPersistentPopupCellEditor(TinaActionPerformer iPerformer) {
		fStringValueField.setEditable(false);
		// Leaving out the read-only text field keeps Tab moving only between the form and the OK
		// button.
		fFocusPolicy = new LayoutFocusTraversalPolicy() {
			@Override
			protected boolean accept(Component aComponent) {
				return aComponent == fStringValueField ? false : super.accept(aComponent); 
			}
		};
		fOkAction = new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Editing stops first, which disposes the current dialog and drops its listener.
				stopCellEditing();
				// Example: with the stack [A, B] and B shown, OK pops B and leaves [A]. The later
				// pop gives [] and showDialogLater(A) pushes it back to [A].
				fStack.pop();
				if (!fStack.isEmpty()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override public void run() {
							showDialogLater(fStack.pop());
						}
					});
				}
			}
		};
		fPerformer = iPerformer;
	}

	@Override
	public boolean isCellEditable(EventObject iEvent) {
		if (iEvent instanceof MouseEvent) {
			// A keyboard or programmatic start is accepted right away; a mouse start needs a
			// double click.
			return ((MouseEvent) iEvent).getClickCount() == 2;
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Object getCellEditorValue() {
		// Changes go through the form's actions, so the editor has no cell value to return.
		return null;
	}

	public void showDialogLater(TinaDocumentElement iValue) {
		// The listener moves from the previous element to the new one, so only the shown element
		// updates the text field.
		if (fDocumentElement != null) {
			fDocumentElement.removePropertyChangeListener(this);
		}
		fStack.push(iValue);
		// checkNotNull throws a NullPointerException with this message when the element is null.
		fDocumentElement = (TinaDocumentElement) Preconditions.checkNotNull(iValue, "Element must not be null");
		fDocumentElement.addPropertyChangeListener(this);
				
		// The dialog is built on a later event-dispatch turn and reads fDocumentElement as it
		// stands then.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				createDialog();
				fStringValueField.setText(fDocumentElement.toString());
				configure();
				fDialog.setLocation(fLastDialogPos);
				fDialog.setVisible(true);
			} 
		});  
	}

	/** {@inheritDoc} */
	@Override
	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
		
		// If the table is null or not on screen, the previous position is kept.
		fLastDialogPos = iTable != null && iTable.isShowing() ? iTable.getLocationOnScreen() : fLastDialogPos; 
		showDialogLater((TinaDocumentElement) iValue);
		// The cell shows this placeholder while the dialog does the actual editing.
		return new JLabel("Editing...");
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (fDocumentElement != null) {
			// The element's text may change length, so the dialog is repacked to fit it.
			fStringValueField.setText(fDocumentElement.toString());
		}
		if (fDialog != null) {
			fDialog.pack();
		}
	}


	@Override
	public boolean stopCellEditing(){
		// The dialog is closed before AbstractCellEditor notifies listeners that editing stopped.
		closeDialogAndCleanup();
		return super.stopCellEditing();
	}

	/**
	 * Each step checks for null, so a second call finds nothing left and does nothing.
	 */
	private void closeDialogAndCleanup() {
		if (fDialog != null) {
			fDialog.dispose();
		}
		if (fDocumentElement != null) {
			fDocumentElement.removePropertyChangeListener(this);
			fDocumentElement = null;
		}
		fDialog = null;
	}


	/**
	 * Subclasses override this; by default the title is empty.
	 */
	protected String getDialogTitle() {
		return "";
	}

	protected void createDialog() {
		fDialog = new TinaDialog();
		fDialog.setModal(true);
		fDialog.setResizable(false);
		fDialog.setTitle(getDialogTitle());
		fDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent iEvent) {
				// Closing the window any other way also ends the edit, so the cell never stays
				// stuck in edit mode, and no stacked element is reopened afterwards.
				if (iEvent.getWindow() == fDialog) {
					fStack.clear();
				}
				stopCellEditing();
			}
		});

		fDialog.setFocusTraversalPolicy(fFocusPolicy);
		fDialog.getContentPane().setLayout(getLayoutManager());
	}


	/**
	 * Stacks the children vertically in the order configure adds them.
	 */
	protected LayoutManager getLayoutManager() {
		return new BoxLayout(fDialog.getContentPane(), BoxLayout.Y_AXIS);
	}

	protected void configure() {
		// Components are added in order: form, text field, OK button. The dialog is packed once
		// all three are in.
		Component lForm = FormFactory.getForm(fDocumentElement, this, true);
		fDialog.add(lForm);
		fDialog.add(fStringValueField);
		addOkButton();
		fDialog.pack();
	}

	protected void addOkButton() {
		// The analytics label is the element's simple class name plus "/Ok". For example, an
		// element of class Foo is logged as "Foo/Ok".
		JButton lOkButton = AnalyticsAction.addAnalytics(new JButton(fOkAction), AnalyticsTracker.Category.FE, fDocumentElement.getClass().getSimpleName() + "/Ok");
		fDialog.add(lOkButton);
		lOkButton.setAlignmentX(.5f);
		// Pressing Enter in the dialog triggers OK.
		fDialog.getRootPane().setDefaultButton(lOkButton);
	}

	/** {@inheritDoc} */
	@Override
	public void performAction(TinaAction iPerformMe) {
		fPerformer.performAction(iPerformMe);
		// Only ReusePopup gets extra handling here, after the outer performer has seen it.
		if (iPerformMe instanceof ReusePopup) {
			// The dialog is released without stopping cell editing and without popping the stack.
			// The current element stays below the new one, so OK on the new dialog reopens it.
			closeDialogAndCleanup();
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					showDialogLater(((ReusePopup) iPerformMe).getElementToShow());
				}
			});
		}
	}

	/**
	 * An action that does nothing on the controller. It only tells the enclosing popup editor to
	 * show another element.
	 */
	public static class ReusePopup extends TinaAction {
		private final TinaDocumentElement fDocumentElementToShow;

		public ReusePopup(TinaDocumentElement iDocumentElementToShow) {
			fDocumentElementToShow = (TinaDocumentElement) Preconditions.checkNotNull(iDocumentElementToShow, "Need valid document element");
		}
		
		public TinaDocumentElement getElementToShow() {
			return fDocumentElementToShow;
		}

		/** {@inheritDoc} */
		@Override
		public void performAction(TinaController iC) {
			// Intentionally empty... we always pass this on to our parent.
		}

		/** {@inheritDoc} */
		@Override
		public String getActionDescription() {
			return "Reuse this pop up for a different element.";
		}
	}

}
