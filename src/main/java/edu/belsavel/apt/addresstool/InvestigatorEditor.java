/*
 * Looks up investigator records by last name in the address service and lets the user pick one
 * from a dialog list. lookupAddress either ends at once through exitForm (name too short, no
 * connection, no match, exception) or builds the window, fills it from the returned rows, selects
 * the first row and shows it. Choosing a row keeps selectedNode and the details pane in step.
 * Select, a double-click or Enter copies selectedNode into the caller's node and ends with code 3,
 * while the other buttons end with 0, 1 or 2. exitForm passes the code and the selected unique id
 * to the listener at most once.
 */
package edu.belsavel.apt.addresstool;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InvestigatorEditor extends TinaDialog {

    /**
     * currentNode is the caller's object passed to lookupAddress, and its fields are overwritten
     * on selection. selectedNode is the listNodes entry shown most recently.
     */
    private AddressInfo currentNode, selectedNode;

    private javax.swing.JButton saveButton;
    private javax.swing.JButton newButton;
    private javax.swing.JButton updateButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextArea jTAreaAllInfo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList<AddressInfo> jList1;
    /**
     * lItems and listNodes hold the same entries in the same order, so a list index can also be
     * used as an index into listNodes.
     */
    private DefaultListModel<AddressInfo> lItems;

    private List<AddressInfo> listNodes;
    /**
     * Set to null after the first notification, so later exitForm calls report nothing.
     */
    private InvestigatorEditorListener fListener;

    /**
     * Construct the dialog.
     */
    public InvestigatorEditor(InvestigatorEditorListener listener) {
        // Nothing is built here. The components exist only after lookupAddress finds at least one
        // match.
        fListener = listener;
    }

    /**
     * The node and its last name must be non-null, because both are read before any check.
     */
    public final void lookupAddress(AddressInfo currentNode) {
        // Remember the given node.
        this.currentNode = currentNode;

        String name = this.currentNode.getLname();
        // A name of zero or one characters is rejected before any server call is made.
        if (name.length() < 2) {
            TinaOptionPane.showMessageDialog(null, "Please enter at least the first two characters of your last name.");
            exitForm(0);
        } else {
            try {
                List<String[]> liste = APTServers.address(true).lookupAddress(name);
                // A null result means the service could not be reached, while an empty list means
                // the lookup found no match.
                if (liste == null) {
                    // Don't warn the user again if a connection warning was already given.
                    if (!ConnectionManager.wasWarningGiven()) {
                        TinaOptionPane.showMessageDialog(null, "Unable to contact BelsaVel Address database.\nPlease try again in a few minutes.");
                    }
                    exitForm(0);
                } else if (liste.isEmpty()) {
                    int answer = TinaOptionPane.showConfirmDialog(null, "No record found in database for " + name.toUpperCase()
                            + ". Add a new Address?", "Database look up",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    // OK gives code 1, the same code that the Add New Investigator button sends.
                    if (answer == JOptionPane.OK_OPTION) {
                        // Add a new address
                        exitForm(1);
                    } else {
                        exitForm(0);
                    }
                } else {
                    setTitle("Investigator Information Query");
                    // The order matters: initComponents creates jScrollPane1, which addListField
                    // needs, and listNodes must exist before getList fills it together with
                    // lItems.
                    initComponents();
                    addListField();
                    listNodes = new ArrayList<AddressInfo>();
                    setBounds(15, 95, 770, 410);
                    getList(liste);
                    // An empty model is possible, and selecting row 0 in it would fail.
                    if (!lItems.isEmpty()) {
                        selectEntry(0);
                    }
                    setVisible(true);
                }
            } catch (Exception e) {
                System.out.println("Exception retrieving addresses: " + e.getMessage());
                e.printStackTrace();
                if (!ConnectionManager.wasWarningGiven()) {
                    TinaOptionPane.showMessageDialog(null, "Error obtaining address.\nPlease try again in a few minutes.");
                }
                exitForm(0);
            }
        }
    }

    /**
     * Result codes are 0 for cancel or failure, 1 for a new investigator, 2 for an update and 3
     * for a selection. The id is null if no row was ever selected. isDisplayable is false when the
     * window was never shown, as on the early exits in lookupAddress.
     */
    private void exitForm(int retVal) {
        if (fListener != null) {
            fListener.actionPerformed(retVal, (selectedNode == null) ? null : selectedNode.getUniqueId());
            fListener = null;
        }
        if (isDisplayable()) {
            dispose();
        }
    }

    private void initComponents() {
        saveButton = new JButton("Select");
        newButton = new JButton("Add a New Investigator");
        updateButton = new JButton("Update This Address");
        cancelButton = new JButton("Cancel");
        // With a null layout, every component relies on its setBounds call for its pixel position
        // and size.
        getContentPane().setLayout(null);

        // Closing the window counts as a cancel. This also fires after dispose from the buttons,
        // but by then the listener has been cleared, so it adds no second report.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                exitForm(0);
            }
        });

        cancelButton.setToolTipText("Cancel");
        // The result is reported before the analytics event, which uses the button text as its
        // label.
        cancelButton.addActionListener(evt -> {
            exitForm(0);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, cancelButton.getText());
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(450, 300, 80, 30);

        updateButton.setToolTipText("Update the selected address in our database (opens a web page)");
        updateButton.addActionListener(evt -> {
            exitForm(2);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, updateButton.getText());
        });
        getContentPane().add(updateButton);
        updateButton.setBounds(530, 300, 220, 30);

        newButton.setToolTipText("Add a new investigator to our database (opens a web page)");
        newButton.addActionListener(evt -> {
            exitForm(1);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, newButton.getText());
        });
        getContentPane().add(newButton);
        newButton.setBounds(450, 330, 220, 30);

        saveButton.setToolTipText("Choose the selected record and insert data into proposal");
        // Stays disabled until selectEntry picks a row. A disabled default button ignores Enter,
        // so selection cannot run before a row exists.
        saveButton.setEnabled(false);
        saveButton.addActionListener(evt -> {
            selectCurrentAndExit();
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, saveButton.getText());
        });
        getContentPane().add(saveButton);
        getRootPane().setDefaultButton(saveButton);                  // pressing Enter key is same as saveButton click
        saveButton.setBounds(670, 330, 80, 30);

        jLabel1 = new javax.swing.JLabel();
        jTAreaAllInfo = new javax.swing.JTextArea();
        jScrollPane1 = new javax.swing.JScrollPane();

        jLabel1.setText("Investigators currently in our database:");
        jLabel1.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 0, 500, 30);

        jTAreaAllInfo.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.black));
        jTAreaAllInfo.getAccessibleContext().setAccessibleName("Investigator details");
        getContentPane().add(jTAreaAllInfo);
        jTAreaAllInfo.setBackground(new java.awt.Color(204, 204, 204));
        jTAreaAllInfo.setForeground(java.awt.Color.red);
        jTAreaAllInfo.setBounds(450, 30, 300, 250);
        // This red placeholder text is replaced by showData, which also switches the text colour
        // to blue.
        jTAreaAllInfo.setText("Please click on the list\non the left side\nto select");

        jTAreaAllInfo.setEditable(false);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.black));

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 420, 330);
        setResizable(false);
    }

    private void addListField() {
        lItems = new DefaultListModel<AddressInfo>();
        jList1 = new JList<>(lItems);

        jList1.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Every press refreshes the details from the list's current selection. The second
                // press of a double-click then accepts that row with code 3.
                jList1MouseClicked();
                if (evt.getClickCount() == 2) {
                    selectCurrentAndExit();
                }
            }
        });
        jList1.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent evt) {
            }

            public void keyPressed(KeyEvent evt) {
            }

            public void keyReleased(KeyEvent evt) {
                // The work is done on key release, after the list has already moved its selection
                // for the key press.
                jList1KeyClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jList1);
    }

    private void showData(AddressInfo selectedNode) {
        var all = new StringBuilder();

        // Non-empty parts are joined with a trailing space. For example, honorific "Dr", first
        // name "Ann", an empty middle initial and last name "Lee" give "Dr Ann Lee ", then the
        // suffix, then a new line with the institution.
        if (!selectedNode.getHonorific().isEmpty()) {
            all.append(selectedNode.getHonorific()).append(" ");
        }
        if (!selectedNode.getFname().isEmpty()) {
            all.append(selectedNode.getFname()).append(" ");
        }

        if (!selectedNode.getMi().isEmpty()) {
            all.append(selectedNode.getMi()).append(" ");
        }
        if (!selectedNode.getLname().isEmpty()) {
            all.append(selectedNode.getLname()).append(" ");
        }
        all.append(selectedNode.getSuffix());
        all.append('\n').append(selectedNode.getInstitution());

        // Mark retired scientists as "(Retired)".
        if (selectedNode.isRetired()) {
            all.append(" (Retired)");
        }

        if (selectedNode.isEsa()) {
            all.append("\nESA Member");
        }
        if (selectedNode.isCsa()) {
            all.append("\nCSA Member");
        }
        jTAreaAllInfo.setForeground(Color.blue);
        jTAreaAllInfo.setText(all.toString());

    }

    /**
     * row must be a valid index into listNodes. This keeps the list highlight, selectedNode, the
     * details pane and the Select button in agreement.
     */
    private void selectEntry(int row) {
        jList1.setSelectedIndex(row);
        selectedNode = listNodes.get(row);
        showData(selectedNode);
        saveButton.setEnabled(true);
    }

    private void jList1MouseClicked() {
        selectEntry(jList1.getSelectedIndex());
    }

    private void jList1KeyClicked(KeyEvent evt) {
        if (evt != null) {
            int keyCode = evt.getKeyCode();
            // Navigation keys, and any other key that moved the selection, refresh the details; the
            // number-pad keys cover navigation with Num Lock on.
            if ((keyCode == KeyEvent.VK_KP_DOWN) || (keyCode == KeyEvent.VK_DOWN) ||
                    (keyCode == KeyEvent.VK_KP_UP) || (keyCode == KeyEvent.VK_UP) ||
                    (keyCode == KeyEvent.VK_PAGE_DOWN) || (keyCode == KeyEvent.VK_PAGE_UP) ||
                    (keyCode == KeyEvent.VK_NUMPAD8) || (keyCode == KeyEvent.VK_NUMPAD3) ||
                    (keyCode == KeyEvent.VK_NUMPAD2) || (keyCode == KeyEvent.VK_NUMPAD9) ||
                    ((jList1.getSelectedIndex() >= 0) && (listNodes.get(jList1.getSelectedIndex()) != selectedNode))) {
                // The last test compares references. It catches any other key, such as Home, End
                // or typed letters, that moved the selection away from the node on display.
                jList1MouseClicked();
            }
        }
    }

    /**
     * Each raw row becomes an AddressInfo in listNodes. The display test reads only the text of
     * the last row, so lItems receives either every entry or none, and indices stay aligned with
     * listNodes.
     */
    private void getList(List<String[]> liste) {
        lItems.clear();
        listNodes.clear();
        String txtAddress = "";

        for (String[] node : liste) {
            AddressInfo addressText = new AddressInfo(node);
            txtAddress = addressText.toString();
            listNodes.add(addressText);
        }

        for (AddressInfo info : listNodes) {
            if (!txtAddress.trim().isEmpty()) {
                lItems.addElement(info);
            }
        }
    }

/**
 * selectedNode must be non-null. Name, institution, agency flags, unique id, country, state and
 * the retired flag are copied into the caller's object in place, so the caller sees the data after
 * the listener is told.
 */
private AddressInfo updateCurrentNode() {
        // Create the node if necessary.
        if (currentNode == null) {
            currentNode = new AddressInfo();
        }

        currentNode.setHonorific(selectedNode.getHonorific());
        currentNode.setFname(selectedNode.getFname());
        currentNode.setMi(selectedNode.getMi());
        currentNode.setLname(selectedNode.getLname());
        currentNode.setSuffix(selectedNode.getSuffix());
        currentNode.setInstitution(selectedNode.getInstitution());
        currentNode.setEsa(selectedNode.getEsa());
        currentNode.setCsa(selectedNode.getCsa());
        currentNode.setUniqueID(selectedNode.getUniqueId());
        currentNode.setCountry(selectedNode.getCountry());
        currentNode.setState(selectedNode.getState());
        currentNode.setRetired(selectedNode.isRetired());
        return currentNode;
    }

    // Update the node and close the window.
    private void selectCurrentAndExit() {
        // The copy must finish before exitForm, because exitForm notifies the listener, which may
        // read the node right away.
        currentNode = updateCurrentNode();
        exitForm(3);
    }
}
