package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.GroupWithin;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that edits a GroupWithin value in a modal dialog
 * holding an editor for the visits and an editor for the time.
 *
 */
@SuppressWarnings("serial")
public class GroupWithinEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * The group-within value being edited.
	 */
	protected GroupWithin fGroup = null;

	/**
	 * How we edit.
	 */
	protected TableCellEditor fGroupEditor = null;
	protected TableCellEditor fTimeEditor = null;

	/**
	 * Widgets needed for dialog box.
	 */
	protected JLabel fLabel1 = new JLabel("Group With");
	protected JLabel fLabel2 = new JLabel("Within Time");
	protected Box fBox = Box.createVerticalBox();
	protected JPanel fPanel = new JPanel();
	protected JButton fOK = AnalyticsAction.addAnalytics(new JButton("OK"), AnalyticsTracker.Category.FE, "GroupWithinEditor/Ok" );
	protected GridBagLayout fLayout = new GridBagLayout();
	protected GridBagConstraints fConstraints = new GridBagConstraints();
	protected JDialog fDialog;

	/**
	 * Source for providing data entry components.
	 */
	private final FormCellEditorProvider fSource;

	/**
	 * Set up the dialog box using the HST form cell editors.
	 */
	public GroupWithinEditor() {
		this(new HstFormCellEditorsInfo());
	}
	
	public GroupWithinEditor(FormCellEditorProvider source) {
	    /**
	     * Prepare the layout manager and the layout panel.
	     */
	    fConstraints.fill = GridBagConstraints.BOTH;
	    fConstraints.insets = new Insets(2,4, 2,4);
	    fPanel.setLayout(fLayout);
	    fPanel.setBorder(new EmptyBorder(10,10,10,10));

	    /**
	     * Put the panel and the "OK" button in a box.
	     */
	    fBox.add(fPanel);
	    fBox.add(fOK);
	    fOK.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            // Hiding first lets the modal setVisible(true) call return before editing stops.
	            fDialog.setVisible(false);
	            stopCellEditing();
	        }
	    });
	    
	    /**
	     * Put the box in the dialog and add a listener to update the
	     * table when the dialog box is closed.
	     */
	    fDialog = new TinaDialog();
	    fDialog.getContentPane().add(fBox);
	    fDialog.setTitle("Group Within");
	    fDialog.addWindowListener(new WindowAdapter() {
	        public void windowClosed(WindowEvent event) {
	            // Fires only when the dialog is disposed, not when it is hidden, so closing the
	            // window some other way still ends the table's editing session.
	            stopCellEditing();
	        }
	    });
	    
	    /**
	     * Have the "OK" button pressed when Return is typed.
	     */
	    fDialog.getRootPane().setDefaultButton(fOK);
	    
	    fSource = source;
	}

	/** 
	 * Force the cell to stop editing if the editor is still running (basically
	 * killing the editor after the dialog dismisses).
	 */
	@Override
	public boolean stopCellEditing() {
		// Inner editors are null until configure() has run once, so a stop before the first dialog
		// opens is allowed.
		if (fGroupEditor != null) {
			fGroupEditor.stopCellEditing();
		}
		if (fTimeEditor != null) {
			fTimeEditor.stopCellEditing();
		}
		// Inner editors are stopped first so their components commit into the fields before the
		// table is told editing ended.
		return super.stopCellEditing();
	}

	/**
	 * Check the event.  MouseEvents have to have a click count of 2.  All others
	 * can skip this test.  We want the editor to appear when the cell is double
	 * clicked.
	 * @param event
	 */
	@Override
	public boolean isCellEditable(final EventObject event) {
		if (event instanceof MouseEvent) {
			// Only a double click starts editing; a single click never opens the dialog.
			return ((MouseEvent)event).getClickCount() == 2;
		} else {
			// Keyboard and programmatic starts, including a null event, always open the editor.
			return true;
		}
	}

	/**
	 * Open the dialog over the target table later and return a placeholder
	 * label to show in the cell while editing.
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param row
	 * @param column
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, 
			final Object value, final boolean isSelected, final int row, final int column) {

		/**
		 * Make the dialog show up as a modal dialog when we return.
		 */
		fGroup = (GroupWithin)value;
		// Deferred so the table finishes installing the editor before the modal dialog blocks;
		// configure() and setVisible run later on the event thread, after this method has
		// returned.
		SwingUtilities.invokeLater(new Runnable() {public void run() {
			configure();
			// Anchors the dialog at the table's top-left corner on screen, not at the edited cell.
			fDialog.setLocation(table.getLocationOnScreen());
			fDialog.setVisible(true);
		}});
		// The returned label only fills the cell while editing; all real input happens in the
		// dialog.
		return new JLabel("Editing...");
	}

	/**
	 * Rebuild the contents of the dialog with editors for the visits and
	 * the time of the current group.
	 */
	protected void configure() {

		/**
		 * Lay out the labels and the editors for the visits and the time.
		 */
		TinaField visitsField = fGroup.getVisitsField();
		TimeField timeField = fGroup.getTimeField();
		fGroupEditor = fSource.getCellEditor(visitsField);
		fTimeEditor = fSource.getCellEditor(timeField);
		// The panel is rebuilt on every open because fresh editors are fetched for the current
		// group each time.
		fPanel.removeAll();
		fConstraints.weightx = 0;
		// Only the visits row takes extra vertical space; the time row keeps weighty 0.
		fConstraints.weighty = 1;
		// RELATIVE puts each label next to last in its row and REMAINDER ends the row with the
		// editor, giving two label/editor rows.
		fConstraints.gridwidth = GridBagConstraints.RELATIVE;
		fPanel.add(fLabel1, fConstraints);
		fConstraints.weightx = 1;
		fConstraints.weighty = 1;
		fConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// A null table and row/column 0 are passed because the editor is shown outside any table.
		fPanel.add(fGroupEditor.getTableCellEditorComponent(null, visitsField, false, 0, 0), fConstraints);
		fConstraints.weightx = 0;
		fConstraints.weighty = 0;
		fConstraints.gridwidth = GridBagConstraints.RELATIVE;
		fPanel.add(fLabel2, fConstraints);
		fConstraints.weightx = 1;
		fConstraints.weighty = 0;
		fConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fPanel.add(fTimeEditor.getTableCellEditorComponent(null, timeField, false, 0, 0), fConstraints);

		/**
		 * Make the dialog modal and update its size.
		 */
		fDialog.setModal(true);
		// Packing after the rebuild sizes the dialog to the editors of the current group.
		fDialog.pack();
	}

	@Override
	public Object getCellEditorValue() {
		// Always null; edits are made through the fields themselves, not through a returned value.
		return null;
	}

}
