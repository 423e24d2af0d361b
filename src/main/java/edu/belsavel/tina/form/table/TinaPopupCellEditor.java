/*
 * Table cell editor that edits a cell's document element in a modal popup dialog rather than in
 * the cell. The dialog holds a form for the element, a read-only text rendering of it, and an OK
 * button. getTableCellEditorComponent stores the element and defers building and showing the
 * dialog to a later EDT task, returning only a placeholder label for the cell. Pressing OK or
 * closing the window ends editing through stopCellEditing, which disposes the dialog and clears
 * the element. Actions raised by the form are forwarded to the performer given at construction.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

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

public class TinaPopupCellEditor extends AbstractCellEditor implements TableCellEditor, TinaActionPerformer {

    // Minimum width of the popup dialog.
    private static final int POPUP_MIN_WIDTH = 500;

    /**
     * Receives every action the popup form raises, via performAction.
     */
    private final TinaActionPerformer fPerformer;

    protected TinaDialog fDialog;

    /**
     * Holds the element being edited; it is set when editing starts and reset to null on close.
     */
    protected CosiObject<TinaDocumentElement> fDocumentElement = new CosiObject<TinaDocumentElement>();
    protected JTextField fStringValueField = new JTextField();

    protected final FocusTraversalPolicy fFocusPolicy;
    protected final Action fOkAction;

    public TinaPopupCellEditor(TinaActionPerformer iPerformer) {
        super();

        fStringValueField.setEditable(false);

        // Leaves the read-only text field out of focus traversal, so Tab moves only between the
        // form's fields and the OK button.
        fFocusPolicy = new LayoutFocusTraversalPolicy() {
            @Override
            protected boolean accept(Component aComponent) {
                if (aComponent == fStringValueField) {
                    return false;
                }
                return super.accept(aComponent);
            }
        };

        fOkAction = new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        };

        fPerformer = iPerformer;
        Cosi.completeInitialization(this, TinaPopupCellEditor.class);
    }

    // Only allow editing on a double click.
    @Override
    public boolean isCellEditable(EventObject iEvent) {
        // Mouse events start editing only on a double click; any non-mouse event, such as a key
        // press, starts it at once.
        if (iEvent instanceof MouseEvent) {
            return ((MouseEvent) iEvent).getClickCount() == 2;
        }
        return true;
    }

    @Override
    public Object getCellEditorValue() {
        // We will change all values on the fly, so this value isn't really needed.
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        // The cast requires the cell value to be a TinaDocumentElement; configure later also casts
        // it to FormModel.
        fDocumentElement.set((TinaDocumentElement) iValue);

        // Build and show the popup later on the EDT, after the table has settled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createDialog();
                fStringValueField.setText(fDocumentElement.get().toString());
                configure();
                // getLocationOnScreen throws when the table is not on screen, so the dialog is
                // placed at the table's top-left corner only while it is showing.
                if (iTable.isShowing()) {
                    fDialog.setLocation(iTable.getLocationOnScreen());
                }
                // Because the dialog is modal, this call blocks the EDT task until the dialog
                // closes.
                fDialog.setVisible(true);
            }
        });

        // The cell shows this placeholder while the popup is open.
        JLabel lLabel = new JLabel("Editing...");
        return lLabel;
    }

    @CosiConstraint(priority = 40)
    private void update() {
        // The element is null between editing sessions, and then the text is left unchanged.
        if (fDocumentElement.get() != null) {
            fStringValueField.setText(fDocumentElement.get().toString());
        }

        if (fDialog != null) {
            fDialog.pack();
        }
    }

    @Override
    public boolean stopCellEditing() {
        // Disposing the dialog also fires windowClosed, which calls stopCellEditing again; by then
        // fDialog is null, so dispose is not repeated.
        closeDialogAndCleanup();
        return super.stopCellEditing();
    }

    private void closeDialogAndCleanup() {
        if (fDialog != null) fDialog.dispose();
        fDocumentElement.set(null);
        fDialog = null;
    }

    protected String getDialogTitle() {
        return ("");
    }

    protected void createDialog() {
        fDialog = new TinaDialog();

        fDialog.setModal(true);

        fDialog.setResizable(false);
        fDialog.setTitle(getDialogTitle());

        // Keeps the dialog's default minimum height and raises only the width, to 500.
        int lMinHeight = fDialog.getMinimumSize().height;
        fDialog.setMinimumSize(new Dimension(POPUP_MIN_WIDTH, lMinHeight));

        fDialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent iEvent) {
                // Ends editing when the title-bar close button is used, as well as after disposal.
                stopCellEditing();
            }
        });

        fDialog.setFocusTraversalPolicy(fFocusPolicy);
        // The layout is set only after the dialog exists, because the default BoxLayout binds to
        // this dialog's content pane.
        fDialog.getContentPane().setLayout(getLayoutManager());
    }

    protected LayoutManager getLayoutManager() {
        return new BoxLayout(fDialog.getContentPane(), BoxLayout.Y_AXIS);
    }

    protected void configure() {
        // Passing this as the performer routes the form's actions through performAction.
        Component lForm = FormFactory.getForm((FormModel) fDocumentElement.get(), this, true);
        fDialog.add(lForm);
        fDialog.add(fStringValueField);
        addOkButton();
        fDialog.pack();
    }

    protected void addOkButton() {
        // The analytics label is the element's simple class name plus "/Ok", e.g. "Foo/Ok" for a
        // Foo element.
        JButton lOkButton = AnalyticsAction.addAnalytics(new JButton(fOkAction), AnalyticsTracker.Category.FE, fDocumentElement.get().getClass().getSimpleName() + "/Ok");

        fDialog.add(lOkButton);
        lOkButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Makes Enter trigger OK.
        fDialog.getRootPane().setDefaultButton(lOkButton);
    }

    @Override
    public void performAction(TinaAction iPerformMe) {
        fPerformer.performAction(iPerformMe);
    }

}
