/*
 * A table cell editor that edits an InstrumentParameter cell in a modal dialog holding a generated
 * form, not inline. getTableCellEditorComponent stores the cell's parameter and returns a
 * placeholder label. It then queues showEditorDialog and stopCellEditing on the event thread. The
 * dialog and its OK row are built once in the constructor and reused. Each showing clears the
 * content and rebuilds the form from FormFactory, which the static block has already given the
 * matching builder.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class InstrumentParameterEditor extends AbstractCellEditor implements TableCellEditor {

    static {
        // Runs once at class load, so FormFactory.getForm in showEditorDialog finds this builder
        // for any InstrumentParameter.
        FormFactory.registerFormBuilder(InstrumentParameter.class, new InstrumentParameterFormBuilder());
    }

    /**
     * Set on each edit by getTableCellEditorComponent and read later by showEditorDialog.
     */
    private InstrumentParameter fOpParam = null;
    private final TinaDialog fDialog = new TinaDialog();
    /**
     * Holds the OK button between glue so it stays centred; it is re-added below the form on every
     * showing because the content pane is cleared.
     */
    private final Box fBox;

    public InstrumentParameterEditor() {
        fDialog.getContentPane().setLayout(new BorderLayout());
        fDialog.setTitle("Instrument Parameter");
        // Because the dialog is modal, setVisible(true) in showEditorDialog blocks until the
        // dialog is closed.
        fDialog.setModal(true);
        fDialog.setAlwaysOnTop(true);

        fBox = Box.createHorizontalBox();
        fBox.add(Box.createHorizontalGlue());
        JButton send = new JButton(new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent anEvent) {
                // Disposing closes the dialog and lets the blocked setVisible call return.
                fDialog.dispose();
                stopCellEditing();
                
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, "InstrumentParameterEditor/Ok");
            }
        });
        fBox.add(send);
        fBox.add(Box.createHorizontalGlue());

        fDialog.getRootPane().setDefaultButton(send);
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // A single click on the cell does nothing, a double click starts editing, and non-mouse
        // events such as keystrokes always start it.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() == 2;
        }
        return true;
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        fOpParam = (InstrumentParameter) value;

        // If one of the names change re-pack the dialog so its big enough.
        fOpParam.addPropertyChangeListener("Parameter Name", event ->
                SwingUtilities.invokeLater(() -> fDialog.pack()));

        // Show the dialog later, then stop editing once it is closed.
        SwingUtilities.invokeLater(() -> {
            // Deferred so the table can first install the placeholder; the modal call returns only
            // once the dialog closes, and only then does editing stop.
            showEditorDialog(table);
            stopCellEditing();
        });

        JComponent temp = new JLabel("Editing...");
        return temp;
    }

    protected void showEditorDialog(Component aAnchor) {
        // Without clearing, each edit would stack a new form on top of the previous one.
        fDialog.getContentPane().removeAll();
        fDialog.getContentPane().add(FormFactory.getForm(fOpParam, null, true), BorderLayout.CENTER);
        fDialog.getContentPane().add(fBox, BorderLayout.SOUTH);
        TinaBrowser browser = TinaBrowser.DefaultTinaBrowser;
        // The dialog's top-left corner goes to the browser's centre: a 1000x600 window at (100,50)
        // gives (600,350).
        Point point = browser.getLocationOnScreen();
        point.translate(browser.getWidth() / 2, browser.getHeight() / 2);
        fDialog.setLocation(point);
        // Packing after the content is in place sizes the dialog to the new form.
        fDialog.pack();
        fDialog.setVisible(true);
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

}
