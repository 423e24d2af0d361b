/*
 * Provides a table cell editor that edits an InstrumentParameter in a modal dialog instead of in
 * the cell. getTableCellEditorComponent stores the parameter and returns an "Editing..."
 * placeholder. It then schedules the dialog with invokeLater, and the dialog shows a form from
 * FormFactory above a centered OK button. Changes go straight into the parameter object through
 * that form, which is why getCellEditorValue returns null. The static block registers the form
 * builder that FormFactory.getForm uses.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class InstrumentParameterEditor extends AbstractCellEditor implements TableCellEditor {

    private InstrumentParameter fOpParam = null;
    /**
     * One dialog is reused for every edit; showEditorDialog clears and refills its content each
     * time.
     */
    private TinaDialog fDialog = new TinaDialog();
    private Box fBox;
    
    static {
        FormFactory.registerFormBuilder(InstrumentParameter.class, new InstrumentParameterFormBuilder());
    }

    public InstrumentParameterEditor() {
        super();
        fDialog.getContentPane().setLayout(new BorderLayout());
        fDialog.setTitle("Instrument Parameter");
        fDialog.setModal(true);
        // Glue on both sides centers the OK button; the same box is re-added on each show.
        fBox = Box.createHorizontalBox();
        fBox.add(Box.createHorizontalGlue());
        JButton button = new JButton(new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Disposing the dialog ends the modal setVisible call in showEditorDialog, so the
                // deferred runnable then calls stopCellEditing again.
                fDialog.dispose();
                stopCellEditing();
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, "InstrumentParameterEditor/Ok");
            }
        });
        fBox.add(button);
        fBox.add(Box.createHorizontalGlue());
        // Enter triggers OK.
        fDialog.getRootPane().setDefaultButton(button);
   }

     
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // A mouse starts editing only on a double click; any other event, such as a key press,
        // starts it at once.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() == 2;
        } else {
            return true;
        }
    }
     
    @Override
    public Object getCellEditorValue() {
        return null;
    }
    
    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
        fOpParam = (InstrumentParameter) value;
        // Repack the dialog when the parameter name changes so the form fits
        fOpParam.addPropertyChangeListener("Parameter Name", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                fDialog.pack();
            }
        });
        // Deferring lets this method hand the placeholder to the table before the modal dialog
        // blocks.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                showEditorDialog(table);
                stopCellEditing();
            }
        });
        return new JLabel("Editing...");
    }

    protected void showEditorDialog(Component table) {
        fDialog.getContentPane().removeAll();
        fDialog.getContentPane().add(
                FormFactory.getForm(fOpParam, null, true),
                BorderLayout.CENTER);
        fDialog.getContentPane().add(fBox, BorderLayout.SOUTH);
        // getLocationOnScreen needs the table to be showing; the dialog opens at the table's
        // top-left corner.
        fDialog.setLocation(table.getLocationOnScreen());
        fDialog.pack();
        fDialog.setVisible(true);
    }
    
    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

}
