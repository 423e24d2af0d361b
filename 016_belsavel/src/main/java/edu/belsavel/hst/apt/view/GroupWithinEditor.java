/*
 * Table cell editor that edits a GroupWithin value in a separate dialog holding two sub-editors:
 * one for the group's visits field and one for its time field. getTableCellEditorComponent stores
 * the value and returns a placeholder label. On a later event-queue turn, configure rebuilds the
 * panel from sub-editors supplied by the FormCellEditorSource, and the dialog is shown modally.
 * The OK button and closing the window both end editing, which first stops any existing
 * sub-editors.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.GroupWithin;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.form.FormCellEditorSource;
import edu.belsavel.tina.model.TinaField;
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
 * Table cell editor for group-within visit relations.
 */
public class GroupWithinEditor extends AbstractCellEditor implements TableCellEditor {

    protected GroupWithin fGroup = null;
    protected TableCellEditor fGroupEditor = null;
    protected TableCellEditor fTimeEditor = null;

    protected JLabel fLabel1 = new JLabel("Group With");
    protected JLabel fLabel2 = new JLabel("Within Time");
    protected Box fBox = Box.createVerticalBox();
    protected JPanel fPanel = new JPanel();
    protected JButton fOK = new JButton("OK");
    protected GridBagLayout fLayout = new GridBagLayout();
    protected GridBagConstraints fConstraints = new GridBagConstraints();
    protected JDialog fDialog;
    /**
     * Supplies the sub-editors; the no-argument constructor uses an HstFormCellEditorSource.
     */
    private final FormCellEditorSource fSource;

    public GroupWithinEditor() {
        this(new HstFormCellEditorSource());
    }

    public GroupWithinEditor(FormCellEditorSource aSource) {

        fConstraints.fill = GridBagConstraints.BOTH;
        fConstraints.insets = new Insets(2, 4, 2, 4);
        fPanel.setLayout(fLayout);
        fPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        fBox.add(fPanel);
        fBox.add(fOK);

        fOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aE) {
                // Hides the dialog before stopping editing; once the modal dialog is hidden,
                // setVisible(true) in the deferred task returns.
                fDialog.setVisible(false);
                stopCellEditing();
            }
        });

        fDialog = new TinaDialog();
        fDialog.getContentPane().add(fBox);
        fDialog.setTitle("Group Within");
        fDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent aEvent) {
                stopCellEditing();
            }
        });

        this.fSource = aSource;
    }

    @Override
    public boolean stopCellEditing() {
        // The sub-editors are null until configure has run once; each is stopped before this
        // editor reports stopping to its listeners.
        if (fGroupEditor != null) fGroupEditor.stopCellEditing();
        if (fTimeEditor != null) fTimeEditor.stopCellEditing();
        return super.stopCellEditing();
    }

    /**
     * A mouse event starts editing only on a double click; keyboard and other events always start
     * it.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent)
            return ((MouseEvent) anEvent).getClickCount() == 2;
        else
            return true;
    }


    @Override
    public Component getTableCellEditorComponent(final JTable aTable, Object aValue, boolean aIsSelected, int aRow, int aColumn) {

        // Save group
        fGroup = (GroupWithin)aValue;

        // Deferred so the dialog opens after the table has installed the returned label; configure
        // must run first because it reads fGroup and builds the panel.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                configure();
                fDialog.setLocation(aTable.getLocationOnScreen());
                fDialog.setVisible(true);
            }
        });

        return new JLabel("Editing...");
    }

    /**
     * Configure subeditors for group and time fields and add them to the panel.
     */
    protected void configure() {

        TinaField lGroupField = fGroup.getVisitsField();
        TimeField lTimeField = fGroup.getTimeField();

        fGroupEditor = fSource.getCellEditor(lGroupField);
        fTimeEditor = fSource.getCellEditor(lTimeField);

        // The panel is cleared and rebuilt on every edit, since new sub-editors are fetched each
        // time.
        fPanel.removeAll();

        // Each row is a label with RELATIVE width, then an editor with REMAINDER, which ends the
        // row. Labels get no extra width and editors get all of it. Only the group row gets extra
        // height (weighty 1.0).
        fConstraints.weightx = 0.0;
        fConstraints.weighty = 1.0;
        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fPanel.add(fLabel1,fConstraints);
        fConstraints.weightx = 1.0;
        fConstraints.weighty = 1.0;
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The sub-editors get a null table, row and column 0, and the field object itself as the
        // value.
        fPanel.add(fGroupEditor.getTableCellEditorComponent(null,lGroupField,false,0,0),fConstraints);
        fConstraints.weightx = 0.0;
        fConstraints.weighty = 0.0;
        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fPanel.add(fLabel2,fConstraints);
        fConstraints.weightx = 1.0;
        fConstraints.weighty = 0.0;
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fPanel.add(fTimeEditor.getTableCellEditorComponent(null,lTimeField,false,0,0),fConstraints);

        // Made modal before it is shown, so the later setVisible(true) blocks until OK is pressed
        // or the window is closed.
        fDialog.setModal(true);
        fDialog.pack();

    }

    /**
     * Always returns null, not the GroupWithin being edited.
     */
    public Object getCellEditorValue() {
        return null;
    }

}
