/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): the panel in
 * which a user names a target and picks it from the catalog results listed in a table (column 0
 * holds the targets). It has no catalog access: it searches nothing, so the table stays empty
 * unless a subclass fills it.
 */
package gov.nasa.gsfc.sea;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class TargetSelectorModule extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JTextField fNameField = new JTextField(20);

    /** The results; each row holds a gov.nasa.gsfc.sea.science.Target in column 0. */
    protected final JTable fResultsTable = new JTable(new DefaultTableModel(new Object[] {"Target"}, 0));

    public TargetSelectorModule() {
        super(new BorderLayout());
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.add(new JLabel("Target name: "), BorderLayout.WEST);
        namePanel.add(fNameField, BorderLayout.CENTER);
        add(namePanel, BorderLayout.NORTH);
        add(new JScrollPane(fResultsTable), BorderLayout.CENTER);
    }

    /** Puts the keyboard focus in the target name field. */
    public void focusNameField() {
        fNameField.requestFocusInWindow();
    }
}
