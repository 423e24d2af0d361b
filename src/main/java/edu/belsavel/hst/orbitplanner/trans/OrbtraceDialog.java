/*
 * Swing dialog that reads orbtrace recording settings and file descriptors through Trans, lets the
 * user edit them, and writes changes back. Reads and writes both travel as events on the shared
 * trans event queue. GetEvent fetches an orbtrace_message into input, fills the panel and shows
 * the dialog; SetEvent sends whatever output holds when it runs. The file list, kvModels and
 * input.descriptors share one index per descriptor. Each key/value model is created when its row
 * is first selected or deleted, and OK exports only the changed models.
 */
package edu.belsavel.hst.orbitplanner.trans;

import edu.belsavel.hst.orbitplanner.dmmapper.TransEventImpl;
import edu.belsavel.hst.orbitplanner.dmmapper.TransEventProcessor;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.orbtrace_fd;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.orbtrace_message;
import edu.belsavel.orbitplanner.view.OkDialog2;
import edu.belsavel.util.Queue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class OrbtraceDialog extends OkDialog2 {

    public OrbtraceDialog(final Queue aTransEventQueue) {
        super("Trans Orbtrace Control");
        transEventQueue = aTransEventQueue;
        // Fetching starts at construction, so the dialog appears only after the queued GetEvent
        // has run.
        activate();
    }

    public void activate() {
        transEventQueue.put(new GetEvent());
    }

    @Override
    protected JPanel content() {
        // The panel kept here is the one GetEvent fills and doOK exports from.
        panel = new OrbtracePanel();
        return panel;
    }

    orbtrace_message input;
    orbtrace_message output;
    OrbtracePanel panel;
    Queue transEventQueue;

    private class GetEvent extends TransEventImpl {

        public void doTransEvent(TransEventProcessor aTep, Trans aTrans) {
            // input is stored before importData runs, because importData reads it for the text
            // fields, checkboxes and file list; only then is the dialog shown.
            input = aTrans.orbtrace_get();
            panel.importData();
            OrbtraceDialog.this.show();
        }
    };

    private class SetEvent extends TransEventImpl {

        public void doTransEvent(TransEventProcessor aTep, Trans aTrans) {
            // Reads the output field when the event is processed, not when it was queued. A later
            // run or export that replaces output before then changes what is sent.
            aTrans.orbtrace_set(output);
        }
    };

    public static orbtrace_message newOrbtraceMessage() {
        // Defaults are recording enabled, empty directory, filename and replay strings, and no
        // descriptors; callers overwrite only the fields they need.
        orbtrace_message om = new orbtrace_message();
        om.enabled = true;
        om.dirname = "";
        om.filename = "";
        om.replay = "";
        om.descriptors = new orbtrace_fd[0];
        return om;
    }

    private void run(final String aFilename) {
        output = newOrbtraceMessage();
        // A replay request carries only the chosen name in replay. Everything else stays at the
        // newOrbtraceMessage defaults, including enabled set to true.
        output.replay = aFilename;
        transEventQueue.put(new SetEvent());
    }

    private void rename(final String aFilename) {
    }

    private void delete() {
        for (int i : fFileList.getSelectedIndices()) {
            System.out.println("doDelete at " + i);
            // A row needs a model before it can be flagged, so one is built from its descriptor if
            // missing. The repaint lets the renderer colour flagged rows red.
            kvTable.ensureTableModel(i);
            kvModels[i].markDeleted();
            fFileList.repaint();
        }
    }

    // Expects "key=value"
    private void newKey(final String aKV) {
        String kv[] = new String[2];
        // Splits at the first '=' and trims both sides: " exp = 3=4 " gives key exp and value 3=4.
        // Text without '=' is ignored.
        int i = aKV.indexOf('=');
        if (i < 0) {
            return;
        }
        kv[0] = aKV.substring(0, i).trim();
        kv[1] = aKV.substring(i + 1, aKV.length()).trim();
        if (kv.length > 1) {
            String k = kv[0];
            String v = kv[1];

            int[] ixs = fFileList.getSelectedIndices();
            System.out.println("newKey: " + k + "=" + v + " " + ixs);

            // Selected rows already have models because the selection listener creates them. A key
            // already present in a model is left unchanged by addRow.
            for (int ix = 0; ix < ixs.length; ++ix) {
                kvModels[ixs[ix]].addKV(k, v);
            }
        }
    }

    private void delKey(final String aKey) {
        int[] ixs = fFileList.getSelectedIndices();
        // Removes the key from every selected model; each model is marked dirty even when the key
        // was absent.
        for (int ix = 0; ix < ixs.length; ++ix) {
            kvModels[ixs[ix]].delKey(aKey);
        }
    }

    @Override
    protected void doOK() {
        // Sends the edited settings, since exportData ends by queuing a SetEvent.
        panel.exportData();
    }

    private class OrbtracePanel extends JPanel {

        public OrbtracePanel() {
            super();
            setLayout(new BorderLayout());
            add(new L_TopPanel(), BorderLayout.NORTH);
            add(new L_FileManagementArea(), BorderLayout.SOUTH);
        }

        KeyEvent e;

        private void importData() {
            fDirTF.setText(input.dirname);
            fFilenameTF.setText(input.filename);
            fRecordingOnBox.setSelected(input.enabled);
            fNewRecordingBox.setSelected(false);
            fFileList.importData();
            // Every slot starts null, one per descriptor, so models from a previous load are
            // dropped; new ones appear as rows are selected.
            kvModels = new KVTableModel[input.descriptors.length];
        }

        private void exportData() {
            // tear apart the GUI data structure and fill the orbtrace_fd array with the changed
            // descriptors
            // createa an orbtrace_message, fill in its data and call trans.orbtrace_set

            ArrayList list = new ArrayList(32);
            int n = input.descriptors.length;
            // Rows whose model is still null were never selected or deleted and are left out. For
            // example, with three descriptors where only row 1 has a model, one orbtrace_fd is
            // sent, carrying that row's name, deletion flag and current table contents.
            for (int row = 0; row < n; ++row) {
                KVTableModel tm = kvModels[row];
                if (tm != null && tm.hasChanged()) {
                    orbtrace_fd fd = new orbtrace_fd();
                    fd.name = input.descriptors[row].name;
                    fd.deleted = tm.isMarkedForDeletion();
                    int nrows = tm.getRowCount();
                    fd.keys = new String[nrows];
                    fd.values = new String[nrows];
                    for (int ix = 0; ix < nrows; ++ix) {
                        fd.keys[ix] = (String) tm.getValueAt(ix, 0);
                        fd.values[ix] = (String) tm.getValueAt(ix, 1);
                    }
                    list.add(fd);
                }
            }

            output = newOrbtraceMessage();
            output.dirname = fDirTF.getText();
            output.enabled = fRecordingOnBox.isSelected();
            // The filename is sent only when New Recording is ticked; otherwise it stays the empty
            // default.
            if (fNewRecordingBox.isSelected()) {
                output.filename = fFilenameTF.getText();
            }

            list.toArray();
            // Copies the collected descriptors into the message array in row order.
            output.descriptors = new orbtrace_fd[list.size()];
            for (int x = 0; x < output.descriptors.length; ++x) {
                output.descriptors[x] = (orbtrace_fd) list.get(x);
            }
            transEventQueue.put(new SetEvent());
        }
    }

    private class L_TopPanel extends JPanel {

        /**
         * Lays out three columns side by side: the labels, the directory/filename/key text fields,
         * and the two checkboxes.
         */
        public L_TopPanel() {
            super();

            JPanel labeled = new JPanel(new GridLayout(0, 1)) {

                {
                    add(new JLabel("Directory"));
                    add(new JLabel("Filename"));
                    add(new JLabel("Keys"));
                }
            };

            JPanel fields = new JPanel(new GridLayout(0, 1)) {

                {
                    add(fDirTF = new JTextField(40));
                    add(fFilenameTF = new JTextField(40));
                    add(fNewKey = new JTextField(40) {

                        {
                            // Enter in the key field adds its key=value text to the selected rows,
                            // and Delete removes the key typed there. Both strokes fire on key
                            // release and only while the field has focus.
                            registerKeyboardAction(
                                    new ActionListener() {

                                        public void actionPerformed(ActionEvent ae) {
                                            newKey(fNewKey.getText());
                                        }
                                    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
                                    JComponent.WHEN_FOCUSED);

                            registerKeyboardAction(
                                    new ActionListener() {

                                        public void actionPerformed(ActionEvent ae) {
                                            delKey(fNewKey.getText());
                                        }
                                    }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true),
                                    JComponent.WHEN_FOCUSED);
                        }
                    });
                }
            };

            JPanel checks = new JPanel(new GridLayout(0, 1)) {

                {
                    add(fRecordingOnBox = new JCheckBox("Recording Enabled"));
                    add(fNewRecordingBox = new JCheckBox("New Recording"));
                }
            };

            add(labeled);
            add(fields);
            add(checks);
        }
    }

    private class L_FileManagementArea extends JSplitPane {

        public L_FileManagementArea() {
            // File names go on the left and the selected row's key/value table on the right, with
            // the divider placed 300 pixels in.
            super(JSplitPane.HORIZONTAL_SPLIT);
            add(new JScrollPane(fFileList = new L_FileList()));
            add(new JScrollPane(kvTable = new L_KVTable()));
            setDividerLocation(300);
        }
    }

    private class L_KVTable extends JTable {

        public L_KVTable() {
        }

        /**
         * Builds a row's model from input.descriptors the first time it is needed and reuses it
         * afterwards, so edits survive switching between rows.
         */
        private DefaultTableModel ensureTableModel(final int aRow) {
            if (null == kvModels[aRow]) {
                kvModels[aRow] = new KVTableModel(aRow);
            }
            return kvModels[aRow];
        }

        public void display(final int aRow) {
            DefaultTableModel tm = ensureTableModel(aRow);
            // Swaps in the row's model, then refreshes the table so it shows that model's rows.
            setModel(tm);
            tableChanged(null);
        }
    }

    private class L_FileList extends JList {

        private DefaultListModel model;
        private JPopupMenu fFileMenu;
        private JMenuItem runItem;
        private JMenuItem deleteItem;
        private JMenuItem renameItem;

        public L_FileList() {
            super();
            setModel(model = new DefaultListModel());
            class MyCellRenderer extends JLabel implements ListCellRenderer {

                // This is the only method defined by ListCellRenderer.
                // We just reconfigure the JLabel each time we're called.
                public Component getListCellRendererComponent(
                        JList list,
                        Object value, // value to display
                        int index, // cell index
                        boolean iss, // is the cell selected
                        boolean chf) // the list and the cell have the focus
                {
                    setText(value.toString());

                    boolean deleted = false;
                    // Rows whose model is flagged for deletion are drawn red whether selected or
                    // not. The length and null checks cover rows that have no model yet.
                    if ((index < kvModels.length)
                            && (null != kvModels[index])) {
                        deleted = kvModels[index].isMarkedForDeletion();
                    }

                    if (iss) {
                        if (deleted) {
                            setBackground(Color.red);
                        } else {
                            setBackground(list.getSelectionBackground());
                        }
                        setForeground(list.getSelectionForeground());
                    } else {
                        if (deleted) {
                            setBackground(Color.red);
                        } else {
                            setBackground(list.getBackground());
                        }
                        setForeground(list.getForeground());
                    }
                    setEnabled(list.isEnabled());
                    setFont(list.getFont());
                    setOpaque(true);
                    return this;
                }
            }

            setCellRenderer(new MyCellRenderer());

            addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent ae) {
                    // Models are created for all selected rows on every event, even while the
                    // selection is still changing, so key edits and deletes can reach each of
                    // them.
                    int[] ixs = fFileList.getSelectedIndices();
                    for (int ix = 0; ix < ixs.length; ++ix) {
                        kvTable.ensureTableModel(ixs[ix]);
                    }

                    // The table switches only once the selection has settled on exactly one row.
                    if (!ae.getValueIsAdjusting() && singletonSelection()) {
                        kvTable.display(ixs[0]);
                    }
                }
            });

            fFileMenu = new JPopupMenu();
            runItem = new JMenuItem("Run");
            runItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    // Run is offered only for a single selection, so getSelectedIndex names that
                    // row's file.
                    String filename = (String) model.getElementAt(fFileList.getSelectedIndex());
                    run(filename);
                }
            });
            deleteItem = new JMenuItem("Delete") {

                {
                    addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent ae) {
                            delete();
                        }
                    });
                }
            };
            renameItem = new JMenuItem("Rename");
            renameItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    String filename = (String) model.getElementAt(fFileList.getSelectedIndex());
                    rename(filename);
                }
            });

            MouseAdapter ma = new MouseAdapter() {

                // The popup trigger comes on press on some platforms and on release on others, so
                // all three mouse events are checked.
                public void mousePressed(MouseEvent me) {
                    showMenu(me);
                }

                public void mouseReleased(MouseEvent me) {
                    showMenu(me);
                }

                public void mouseClicked(MouseEvent me) {
                    showMenu(me);
                }
            };

            addMouseListener(ma);
        }

        private void showMenu(final MouseEvent aME) {
            if (aME.isPopupTrigger()) {
                // The menu is rebuilt each time it opens: Run only for a single selection, Delete
                // always.
                fFileMenu.removeAll();
                if (singletonSelection()) {
                    fFileMenu.add(runItem);
                }
                fFileMenu.add(deleteItem);
                fFileMenu.show(this, aME.getX(), aME.getY());
            }
        }

        // Exactly one entry is selected
        private boolean singletonSelection() {
            // A min index of -1 means nothing is selected; otherwise equal min and max means
            // exactly one row.
            return (getMinSelectionIndex() != -1 && getMinSelectionIndex() == getMaxSelectionIndex());
        }

        public void importData() {
            // Names are appended in descriptor order, which keeps list indices equal to descriptor
            // and kvModels indices.
            for (int x = 0; x < input.descriptors.length; ++x) {
                orbtrace_fd fd = input.descriptors[x];
                model.addElement(fd.name);
            }
        }
    }

    protected boolean initiallyVisible() {
        // The dialog starts hidden; GetEvent shows it once data has arrived.
        return false;
    }

    private JTextField fDirTF;
    private JTextField fFilenameTF;
    private JTextField fNewKey;
    private JCheckBox fRecordingOnBox;
    private JCheckBox fNewRecordingBox;
    private L_FileList fFileList;
    private L_KVTable kvTable;

    /**
     * One slot per descriptor, in the same order as the file list; a slot is null until that row
     * is first selected or deleted.
     */
    KVTableModel[] kvModels;

    /**
     * Two-column key/value table for one descriptor. Its dirty and deleted flags decide whether
     * exportData sends it.
     */
    private class KVTableModel extends DefaultTableModel {

        public KVTableModel() {
            super();
            addColumn("Key");
            addColumn("Value");
        }

        boolean dirty = false;
        boolean deleted = false;

        public KVTableModel(final int aIx) {
            this(input.descriptors[aIx]);
        }

        public KVTableModel(final orbtrace_fd aFD) {
            this();
            // Rows are filled through the overriding addRow. A descriptor with any keys therefore
            // leaves the model dirty at once, and a duplicated key keeps only its first value.
            int n = aFD.keys.length;
            for (int x = 0; x < n; ++x) {
                Object[] okv = new Object[2];
                okv[0] = aFD.keys[x];
                okv[1] = aFD.values[x];
                this.addRow(okv);
            }
        }

        public boolean hasChanged() {
            // A model counts as changed after any add or delete call, or once it is flagged for
            // deletion.
            return dirty || deleted;
        }

        public boolean isMarkedForDeletion() {
            return deleted;
        }

        // Ignores rows whose key is already present
        public void addRow(final Object[] aKV) {
            dirty = true;
            boolean isDup = false;
            // Scans the key column one row at a time and appends the row only when no existing key
            // is equal; dirty is set either way.
            int n = getRowCount();
            String newKey = (String) aKV[0];
            for (int x = 0; x < n; ++x) {
                if (newKey.equals(getValueAt(x, 0))) {
                    isDup = true;
                    break;
                }
            }
            if (!isDup) {
                super.addRow(aKV);
            }
        }

        public void addKV(final String aK, final String aV) {
            Object[] kv = new Object[2];
            kv[0] = aK;
            kv[1] = aV;
            addRow(kv);
        }

        public void delKey(final String aKey) {
            dirty = true;
            int n = getRowCount();
            // Only the first row with the key is removed, then the scan stops.
            for (int x = 0; x < n; ++x) {
                if (((String) getValueAt(x, 0)).equals(aKey)) {
                    removeRow(x);
                    break;
                }
            }
        }

        public void markDeleted() {
            // Flags the whole descriptor for deletion; its rows stay in place and are still sent
            // along with the flag.
            deleted = true;
        }
    }
}
