/*
 * Edits an ObservingWindow table cell in a separate modal dialog instead of inside the cell. When
 * the table asks for the editor component, it registers itself as a property listener on the
 * window value and rebuilds a two-column panel from the window's within flag, its type and its
 * spec fields. It then opens the dialog on a later event-thread turn while the cell shows a
 * placeholder label. Combo selections write straight into the window, so the value is changed in
 * place, and property changes refresh a read-only summary field. OK or closing the dialog ends
 * editing.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.ObservingWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.tina.form.FormCellEditorSource;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class ObservingWindowEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {

    protected ObservingWindow fWindow = null;

    protected JComboBox fWithin = new JComboBox(new String[] { "Within", "Not Within" });

    protected JComboBox fType;

    protected JLabel fLabel1;

    protected JLabel fLabel2;

    protected Box fBox;

    protected JTextField fWindowLabel;

    protected JPanel fPanel;

    protected JButton fOK;

    protected GridLayout fLayout;

    protected JLabel fEditingLabel;

    protected JDialog fDialog;

    private final FormCellEditorSource fSource;

    public ObservingWindowEditor(FormCellEditorSource source) {
        fWithin.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                fWindow.setWithin(fWithin.getSelectedItem() == "Within");
            }
        });

        fType = new JComboBox(SolarSystemConstants.sTYPES_MENU);
        fType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The menu text is translated to a type through sTYPES_MAP. configure then
                // rebuilds the panel, since a new type can bring a different window spec with
                // different fields.
                String selectedOption = (String) fType.getSelectedItem();
                fWindow.setType((String) SolarSystemConstants.sTYPES_MAP.get(selectedOption));
                configure();
            }
        });

        fLabel1 = new JLabel("Within or Without");
        fLabel2 = new JLabel("Window Type");

        fBox = Box.createVerticalBox();
        fWindowLabel = new JTextField();
        fPanel = new JPanel();
        fOK = new JButton("OK");

        // Zero rows lets the grid grow as needed, with each row holding a label in one column and
        // its editor in the other.
        fLayout = new GridLayout(0, 2);
        fPanel.setLayout(fLayout);
        fPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        fPanel.add(fLabel1);
        fPanel.add(fWithin);
        fPanel.add(fLabel2);
        fPanel.add(fType);
        // These blank pairs only pad the first layout; configure removes everything and re-adds
        // just the labels, combos and spec rows.
        fPanel.add(new JLabel(" "));
        fPanel.add(new JLabel(" "));
        fPanel.add(new JLabel(" "));
        fPanel.add(new JLabel(" "));

        fWindowLabel.setEditable(false);

        fBox.add(fPanel);
        fBox.add(fWindowLabel);
        fBox.add(fOK);

        fOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The dialog is hidden before editing stops, so the modal dialog is closed first.
                fDialog.setVisible(false);
                stopCellEditing();
            }
        });

        fEditingLabel = new JLabel("Editing...");

        fDialog = new TinaDialog();
        fDialog.getContentPane().add(fBox);
        fDialog.setTitle("Observing Window");
        fDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                stopCellEditing();
            }
        });

        // fSource is only read in configure, which runs from getTableCellEditorComponent, after
        // construction.
        fSource = source;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // Mouse events need a double click to start editing; any other event, such as a key press,
        // starts it at once.
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            return (mouseEvent.getClickCount() == 2);
        }
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {

        // Detaching from the previous window keeps its later changes from overwriting the summary
        // of the window now being edited.
        if (fWindow != null) {
            fWindow.removePropertyChangeListener(this);
        }

        fWindow = (ObservingWindow) value;
        fWindow.addPropertyChangeListener(this);
        configure();

        // A modal setVisible blocks until the dialog is hidden, so it is deferred. That lets this
        // method return the placeholder label to the table first.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fDialog.setLocation(table.getLocationOnScreen());
                fDialog.setModal(true);
                fDialog.setVisible(true);
            }
        });

        return new JLabel("Editing...");
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        fWindowLabel.setText(fWindow.toString());
    }

    protected void configure() {
        fWithin.setSelectedItem(fWindow.getWithin() ? "Within" : "Not Within");
        // This looks up the same map used by the type combo's listener, but keyed by the window's
        // type, to select the matching menu entry.
        fType.setSelectedItem(SolarSystemConstants.sTYPES_MAP.get(fWindow.getType()));
        fPanel.removeAll();
        fPanel.add(fLabel1);
        fPanel.add(fWithin);
        fPanel.add(fLabel2);
        fPanel.add(fType);

        if (fWindow != null && fWindow.getWindowSpec() != null) {
            // Each spec field adds one grid row: its name, and an editor component from fSource
            // built with no table and row and column 0.
            TinaField[] specs = fWindow.getWindowSpec().getEditorSpec();

            for (int i = 0; i < specs.length; i++) {
                fPanel.add(new JLabel(specs[i].getName()));
                fPanel.add(fSource.getCellEditor(specs[i]).getTableCellEditorComponent(null, specs[i], false, 0, 0));
            }

            fWindowLabel.setText(fWindow.toString());
        }

        // pack resizes the dialog to fit however many rows the current spec produced.
        fDialog.pack();
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }
}
