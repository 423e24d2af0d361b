package edu.belsavel.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.addresstool.InvestigatorEditor;
import edu.belsavel.apt.addresstool.InvestigatorEditorListener;
import edu.belsavel.apt.io.ProPerClient;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.BrowserLauncher;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Cell editor for an investigator's last name. It adds a lookup button and receives the lookup
 * dialog's commands through InvestigatorEditorListener.
 */
public class AddressLookupEditor extends DefaultTinaFieldEditor implements InvestigatorEditorListener {

    private JButton fLookupButton;
    /**
     * The same object is used for every lookup. lookupAddress sets its last name and hands it to
     * the dialog, and command 2 builds the undoable edit from it.
     */
    private AddressInfo fAddressInfo = new AddressInfo();
    private Icon fLookupIcon = new ImageIcon(AddressLookupEditor.class.getResource("/resources/images/LookupIcon.png"));
    private Action fLookupAction = new AbstractAction("", fLookupIcon) {
        public void actionPerformed(ActionEvent e) {
            // The text is trimmed so leading or trailing spaces never reach the search.
            lookupAddress(AddressLookupEditor.this.getCellEditorValue().trim());
        }
    };

    public AddressLookupEditor() {
        super();
        fLookupButton = new JButton(fLookupAction);
        // This second listener only records the analytics event; the lookup itself runs through
        // fLookupAction.
        fLookupButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(
                        AnalyticsTracker.Category.FIELD_EDIT,
                        TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/LookupAddressButton/" + getToolName());
            }
        });
        fLookupButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        fLookupButton.setToolTipText("Lookup investigators matching this last name");
    }

    /**
     * Return the Component to show while editing, with a lookup button added
     * after the default editor.
     *
     * @param table      The table that is asking the editor to edit
     * @param value      The value of the cell to be edited
     * @param isSelected Whether the cell is selected
     * @param row        Row of the cell to be edited
     * @param column     Column of the cell to be edited
     * @return The component for editing
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A new box is built on each call, but the one button instance is placed in it every time.
        Box panel = Box.createHorizontalBox();
        panel.add(super.getTableCellEditorComponent(table, value, isSelected, row, column));
        panel.add(this.fLookupButton);
        return panel;
    }

    /**
     * Enables or disables the editing component; it also disables the lookup button to prevent invoking lookups.
     */
    public void setEnabled(boolean enabled) {
        fTextField.setEnabled(enabled);
        fLookupButton.setEnabled(enabled);
    }

    /**
     * Active method to be called from the lookup button.  Searches for the name
     * provided and shows likely matches.
     */
    public void lookupAddress(String lname) {
        InvestigatorEditor investigatorEditor = new InvestigatorEditor(this);
        fAddressInfo.setLname(lname);
        investigatorEditor.setModal(true);
        investigatorEditor.lookupAddress(fAddressInfo);
    }

    public boolean stopCellEditing() {
        // If the text is unchanged, editing ends normally and no lookup is shown.
        if (TinaUndoManager.areValuesTheSame((String) fField.getValue(), getCellEditorValue())) {
            return super.stopCellEditing();
        }

        /*
         * Show the lookup dialog even if the address lookup button was not clicked.
         */
        pushValue();
        lookupAddress(getCellEditorValue().trim());
        clearActiveEditor();
        fireEditingStopped();
        return true;
    }

    // **************************************************
    // InvestigatorEditorListener Methods
    // **************************************************

    public void actionPerformed(int command) {
        // Command 1 opens the new-address page and command 2 applies fAddressInfo; any other value
        // does nothing.
        switch (command) {
            case 1:
                // Open the page for entering a new address.
                try {
                    BrowserLauncher.openURL(ProPerClient.getProPerNewAddressURL(), true);
                } catch (IOException e) {
                    // A failure to open the browser is only logged and the editor stays as it is.
                    Logger.getLogger(AddressLookupEditor.class.getName()).log(Level.SEVERE, null, e);
                }
                break;
            case 2:
                // Apply the selected address as an undoable edit.
                final AddressInfoEdit edit = new AddressInfoEdit(fField, fAddressInfo);
                // The address is applied here, before the edit is registered. performRedo skips
                // the field highlight that redo adds.
                edit.performRedo();
                TinaUndoManager.getInstance().addEdit(edit);
                break;
        }
    }

    /**
     * An UndoableEdit that works with the full address and does not show up in the table editor.
     */
    private static final class AddressInfoEdit extends AbstractTinaFieldUndoableEdit {

        private final TinaField<String> fField;
        private final Investigator fInvestigator;

        private final AddressInfo fOldAddressInfo;
        private final AddressInfo fNewAddressInfo;

        private final CoInvestigator fOldAdminCoI;
        private final CoInvestigator fNewAdminCoI;

        public AddressInfoEdit(TinaField<String> field, AddressInfo newAddressInfo) {
            // This runs before the checks below, so a field without a container passes a null
            // document instead of failing at this point.
            super(field.getContainer() != null ? field.getContainer().getTinaDocument() : null);

            Preconditions.checkNotNull(field, "Field must exist.");
            fField = field;
            fInvestigator = (Investigator) field.getContainer();
            Preconditions.checkNotNull(fInvestigator, "Investigator must exist.");
            Preconditions.checkNotNull(newAddressInfo, "New address must exist.");

            // Snapshot of the investigator taken when the edit is created; undo restores exactly
            // these values.
            fOldAddressInfo = new AddressInfo();
            fOldAddressInfo.setLname(fInvestigator.getLastName());
            fOldAddressInfo.setHonorific(fInvestigator.getHonorific());
            fOldAddressInfo.setMi(fInvestigator.getMiddleInitial());
            fOldAddressInfo.setSuffix(fInvestigator.getSuffix());
            fOldAddressInfo.setFname(fInvestigator.getFirstName());
            fOldAddressInfo.setInstitution(fInvestigator.getInstitution());
            fOldAddressInfo.setEmail(fInvestigator.getEMail());
            // The ESA flag is held as the text "Y" or "N" and read back through isEsa when
            // applied.
            fOldAddressInfo.setEsa(fInvestigator.getESAMember() ? "Y" : "N");
            fOldAddressInfo.setUniqueID(fInvestigator.getUniqueID());
            fOldAddressInfo.setCountry(fInvestigator.getCountry());
            fOldAddressInfo.setState(fInvestigator.getState());

            // The admin CoI only exists for a principal investigator.
            fOldAdminCoI = getOldAdminCoInvestigator();
            // Computed once. Country null or "USA" gives a null admin CoI on redo; any other
            // country, such as "CAN", keeps the current one.
            fNewAdminCoI = getNewAdminCoInvestigator(newAddressInfo, fOldAdminCoI);

            // Copied, since from actionPerformed this is the editor's shared fAddressInfo.
            fNewAddressInfo = new AddressInfo();
            fNewAddressInfo.setLname(newAddressInfo.getLname());
            fNewAddressInfo.setHonorific(newAddressInfo.getHonorific());
            fNewAddressInfo.setMi(newAddressInfo.getMi());
            fNewAddressInfo.setSuffix(newAddressInfo.getSuffix());
            fNewAddressInfo.setFname(newAddressInfo.getFname());
            fNewAddressInfo.setInstitution(newAddressInfo.getInstitution());
            fNewAddressInfo.setEmail(newAddressInfo.getEmail());
            fNewAddressInfo.setEsa(newAddressInfo.isEsa() ? "Y" : "N");
            fNewAddressInfo.setUniqueID(newAddressInfo.getUniqueId());
            fNewAddressInfo.setCountry(newAddressInfo.getCountry());
            fNewAddressInfo.setState(newAddressInfo.getState());
        }

        private CoInvestigator getOldAdminCoInvestigator() {
            if (fInvestigator instanceof BelsaVelPrincipalInvestigator) {
                return ((BelsaVelPrincipalInvestigator) fInvestigator).getAdminCoI();
            } else {
                return null;
            }
        }

        private CoInvestigator getNewAdminCoInvestigator(AddressInfo newAddressInfo, CoInvestigator oldAdminCoInvestigator) {
            // The admin CoI is kept only for addresses with a country other than the USA.
            return newAddressInfo.getCountry() != null && !"USA".equals(newAddressInfo.getCountry()) ? oldAdminCoInvestigator : null;
        }

        /**
         * The admin CoI is written only for an BelsaVelPrincipalInvestigator; other investigators
         * ignore that argument.
         */
        private void applyAddressInfo(AddressInfo addressInfo, CoInvestigator adminCoInvestigator) {
            fInvestigator.setLastName(addressInfo.getLname());
            fInvestigator.setHonorific(addressInfo.getHonorific());
            fInvestigator.setFirstName(addressInfo.getFname());
            fInvestigator.setMiddleInitial(addressInfo.getMi());
            fInvestigator.setSuffix(addressInfo.getSuffix());
            fInvestigator.setInstitution(addressInfo.getInstitution());
            fInvestigator.setEMail(addressInfo.getEmail());
            fInvestigator.setESAMember(addressInfo.isEsa());
            fInvestigator.setUniqueID(addressInfo.getUniqueId());
            fInvestigator.setCountry(addressInfo.getCountry());
            fInvestigator.setState(addressInfo.getState());
            if (fInvestigator instanceof BelsaVelPrincipalInvestigator) {
                ((BelsaVelPrincipalInvestigator) fInvestigator).setAdminCoI(adminCoInvestigator);
            }
        }

        /**
         * Restores the snapshot together with the admin CoI held before the change.
         */
        public void undo() throws CannotUndoException {
            highlightField(fField);
            applyAddressInfo(fOldAddressInfo, fOldAdminCoI);
        }

        public void redo() throws CannotRedoException {
            highlightField(fField);
            performRedo();
        }

        public void performRedo() {
            applyAddressInfo(fNewAddressInfo, fNewAdminCoI);
        }

        public String getPresentationName() {
            return "Edit";
        }

        public String toString() {
            return "Change address for " + fInvestigator.getLastName();
        }

    }
}
