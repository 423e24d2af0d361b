/*
 * Cell editor that, on a double click, opens a modal dialog listing every property of a
 * Phase1Config cell value. Each property appears as its name beside an editor component taken from
 * an HstFormCellEditorsInfo provider. getTableCellEditorComponent stores the config and registers
 * this editor as its property-change listener. It then defers configure and the showing of the
 * dialog to the event queue. configure rebuilds the grid on each call and listens for "IsEditable"
 * changes on each property. Any such change, or any change on the config, calls update on every
 * editor built. OK hides the dialog and ends editing, and closing the window ends editing too.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.Phase1Config;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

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
 * Editor associated with a Phase1Config object.  Shows its fields
 * in a dialog.
 */
public class Phase1ConfigEditor extends AbstractCellEditor
        implements TableCellEditor,
        PropertyChangeListener {

    //====================================================================
    // Constructor

    /**
     * Creates a new Phase1ConfigEditor.
     */
    public Phase1ConfigEditor() {
        // Components fill their cells both ways, with 2-pixel vertical and 4-pixel horizontal
        // insets.
        fConstraints.fill = GridBagConstraints.BOTH;
        fConstraints.insets = new Insets(2, 4, 2, 4);

        fPanel.setLayout(fLayout);
        fPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        // The property panel sits above the OK button in the vertical box.
        fBox.add(fPanel);
        fBox.add(fOK);
        fOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Hiding the modal dialog unblocks the setVisible call in the deferred runnable.
                fDialog.setVisible(false);
                stopCellEditing();
            }
        });

        // The OK listener reads fDialog only when clicked, so assigning it after the listener is
        // created is sufficient.
        fDialog = new TinaDialog();
        fDialog.getContentPane().add(fBox);
        fDialog.setTitle("Instrument Setup");
        fDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent iE) {
                stopCellEditing();
            }
        });

        // Supplies a TinaTableCellEditor for each property in configure.
        fSource = new HstFormCellEditorsInfo<>();
    }

    //=========================================================================
    // Non-public data

    private final FormCellEditorProvider fSource;

    protected Phase1Config fGroup = null;
    /**
     * Holds the TinaTableCellEditors from the latest configure, which propertyChange refreshes.
     */
    protected Vector fEditors = new Vector();

    protected Box fBox = Box.createVerticalBox();
    protected JPanel fPanel = new JPanel();
    protected JButton fOK = new JButton("OK");

    protected GridBagLayout fLayout = new GridBagLayout();
    protected GridBagConstraints fConstraints = new GridBagConstraints();
    protected JDialog fDialog;

    //=====================================================================
    // TableCellEditor implementation
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    /**
     * Overriding isCellEditable() to make sure it only activates with a
     * double click.
     */
    public boolean isCellEditable(final EventObject eo) {
        if (eo instanceof MouseEvent) {
            final MouseEvent me = (MouseEvent) eo;
            // A mouse must click exactly twice; keyboard and other events start editing
            // immediately.
            return me.getClickCount() == 2;
        }
        return true;
    }

    public Object getCellEditorValue() {
        // The edited config is not returned; null is given back.
        return null;
    }

    public java.awt.Component getTableCellEditorComponent(final JTable iTable, Object value,
                                                          boolean isSelected, int row, int column) {
        fGroup = (Phase1Config) value;
        // Listening on the config makes any of its property changes refresh the editors through
        // propertyChange.
        fGroup.addPropertyChangeListener(this);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Deferring lets the table install the returned label first; configure also makes
                // the dialog modal before it is shown.
                configure();
                // getLocationOnScreen requires the table to be showing; the dialog opens at its
                // top-left screen corner.
                fDialog.setLocation(iTable.getLocationOnScreen());
                fDialog.setVisible(true);
            }
        });

        return new JLabel("Editing...");
    }

    /**
     * Builds the panel with a label and an editor for each field
     */
    protected void configure() {
        TinaField[] properties = fGroup.getProperties();
        // The panel and editor list are cleared so a repeat edit shows only the current config's
        // properties.
        fPanel.removeAll();
        fEditors.clear();

        for (int i = 0; i < properties.length; i++) {
            fConstraints.weightx = 0;
            fConstraints.weighty = 1;
            // RELATIVE puts the label next-to-last and REMAINDER ends the row with the editor, so
            // each property takes one row; 3 properties give 3 rows.
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            fPanel.add(new JLabel(properties[i].getName()), fConstraints);

            // Only the editor column has horizontal weight, so extra width goes to editors and
            // labels keep their natural width.
            fConstraints.weightx = 1;
            fConstraints.weighty = 1;
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            TinaTableCellEditor editor = fSource.getCellEditor(properties[i]);
            fEditors.add(editor);

            // The editor component is built with no table and row and column 0, passing the
            // property itself as the value.
            fPanel.add(editor.getTableCellEditorComponent(null, properties[i], false, 0, 0), fConstraints);


            properties[i].addPropertyChangeListener("IsEditable", this);
        }

        // Modality is set before the deferred runnable shows the dialog, so setVisible blocks
        // until OK hides it.
        fDialog.setModal(true);
        fDialog.pack();
    }

    /**
     * PropertyChangeListener implementation
     */
    public void propertyChange(PropertyChangeEvent iEvent) {
        Iterator iter = fEditors.iterator();
        // Every editor built by the last configure is refreshed, whichever property changed.
        while (iter.hasNext()) {
            TinaTableCellEditor editor = (TinaTableCellEditor) iter.next();
            editor.update();
        }
    }
}
