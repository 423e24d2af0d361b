package edu.belsavel.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.addresstool.InvestigatorEditor;
import edu.belsavel.apt.addresstool.InvestigatorEditorListener;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.interfaces.proper.ProPerClient;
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
 * A cell editor that permits editing of an investigator's last name and launching the address lookup tool.
 */
@SuppressWarnings("serial")
public class AddressLookupEditor extends DefaultTinaFieldEditor implements InvestigatorEditorListener {

  private AddressInfo fAddressInfo = new AddressInfo();
  private Icon fLookupIcon = new ImageIcon(AddressLookupEditor.class.getResource("/resources/images/LookupIcon.png"));

  @SuppressWarnings("serial")
  private Action fLookupAction = new AbstractAction("", fLookupIcon) {

    @Override
    public void actionPerformed(ActionEvent e) {
      // The text typed in the cell, trimmed, is what the lookup searches on.
      lookupAddress(getCellEditorValue().trim());
    }
  };

  private JButton fLookupButton = new JButton(fLookupAction);

  public AddressLookupEditor() {
    super();
    // A second listener only records the button press with the analytics tracker; the lookup
    // itself runs from fLookupAction.
    fLookupButton.addActionListener(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT,
            TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/LookupAddressButton/" + getToolName());
      }
    });
    fLookupButton.setBorder(new BevelBorder(BevelBorder.RAISED));
    fLookupButton.setToolTipText("Lookup investigators matching this last name");
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // The text field and the lookup button are placed side by side in a new box on every edit.
    Box b = Box.createHorizontalBox();
    b.add(super.getTableCellEditorComponent(table, value, isSelected, row, column));
    b.add(fLookupButton);

    return b;
  }

  public void setEnabled(boolean enabled){
    fTextField.setEnabled(enabled);
    fLookupButton.setEnabled(enabled);
  }

  public void lookupAddress(String lastName) {
    InvestigatorEditor editor = new InvestigatorEditor(this);
    fAddressInfo.setLname(lastName);
    // Modal, so the lookup dialog blocks until the user closes it; any chosen address comes back
    // through actionPerformed.
    editor.setModal(true);
    editor.lookupAddress(fAddressInfo);
  }

  @Override
  public boolean stopCellEditing() {
    // An unchanged value ends editing the normal way and opens no lookup.
    if (TinaUndoManager.areValuesTheSame((String) fField.getValue(), getCellEditorValue())) {
      return super.stopCellEditing();
    }
    // A changed name is written to the field first, then the lookup tool opens for it; editing is
    // closed by hand instead of through super.
    pushValue();
    // Open tool to edit value
    lookupAddress(getCellEditorValue().trim());
    clearActiveEditor();
    fireEditingStopped();
    return true;
  }

  @Override
  public void actionPerformed(int caller, String uniqueId) {
    // Caller codes come from InvestigatorEditor: 1 opens the new address page, 2 the update page
    // for uniqueId, 3 applies the chosen address.
    switch (caller) {
      case 1: // open the page for a new address
        try {
          // A failure to open the browser is only logged; the editor stays open.
          BrowserLauncher.openURL(ProPerClient.getProPerNewAddressURL(), true);
        }
        catch (IOException ex) {
          Logger.getLogger(AddressLookupEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        break;
      case 2: // open the page to update an existing address
        try {
          BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(uniqueId), true);
        }
        catch (IOException ex) {
          Logger.getLogger(AddressLookupEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        break;
      case 3: // apply the selected investigator's address
        // fAddressInfo is the object the dialog filled in during lookupAddress, and the edit keeps
        // its own copy of it.
        AddressInfoEdit addressInfoEdit = new AddressInfoEdit(fField, fAddressInfo);
        // The edit is applied once here and only then registered, so the undo manager does not run
        // it a second time.
        addressInfoEdit.performRedo();
        TinaUndoManager.getInstance().addEdit(addressInfoEdit);
        break;
      default:
        ;
    }
  }

  /**
   * An {@code UndoableEdit} used to undo/redo changes to an address.
   */
  private static final class AddressInfoEdit extends AbstractTinaFieldUndoableEdit {

    private final TinaField<String> fField; // Highlighted on undo and redo.
    private final Investigator fInvestigator;
    private final AddressInfo fOldAddressInfo;
    private final AddressInfo fNewAddressInfo;
    private final CoInvestigator fOldAdminCoI;
    private final CoInvestigator fNewAdminCoI;

    public AddressInfoEdit(TinaField<String> field, AddressInfo newAddressInfo) {
      // The field is dereferenced here before the null check below, so a null field fails with a
      // NullPointerException instead of the check's message.
      super(field.getContainer() != null ? field.getContainer().getTinaDocument() : null);
      Preconditions.checkNotNull(field, "Field must exist.");
      this.fField = field;

      fInvestigator = (Investigator) field.getContainer();
      Preconditions.checkNotNull(fInvestigator, "Investigator must exist.");

      Preconditions.checkNotNull(newAddressInfo, "New address must exist.");

      // Save the old address information.
      fOldAddressInfo = new AddressInfo();
      fOldAddressInfo.setLname(fInvestigator.getLastName());
      fOldAddressInfo.setHonorific(fInvestigator.getHonorific());
      fOldAddressInfo.setMi(fInvestigator.getMiddleInitial());
      fOldAddressInfo.setSuffix(fInvestigator.getSuffix());
      fOldAddressInfo.setFname(fInvestigator.getFirstName());
      fOldAddressInfo.setInstitution(fInvestigator.getInstitution());
      // ESA membership is saved as "Y" or "N" and read back through isEsa when undone.
      fOldAddressInfo.setEsa(fInvestigator.getESAMember() ? "Y" : "N");
      fOldAddressInfo.setUniqueID(fInvestigator.getUniqueID());
      fOldAddressInfo.setCountry(fInvestigator.getCountry());
      fOldAddressInfo.setState(fInvestigator.getState());
      // Get the old Admin CoI.
      fOldAdminCoI = getOldAdminCoInvestigator();
      fNewAdminCoI = getNewAdminCoInvestigator(newAddressInfo, fOldAdminCoI);

      this.fNewAddressInfo = new AddressInfo();
      fNewAddressInfo.setLname(newAddressInfo.getLname());
      fNewAddressInfo.setHonorific(newAddressInfo.getHonorific());
      fNewAddressInfo.setMi(newAddressInfo.getMi());
      fNewAddressInfo.setSuffix(newAddressInfo.getSuffix());
      fNewAddressInfo.setFname(newAddressInfo.getFname());
      fNewAddressInfo.setInstitution(newAddressInfo.getInstitution());
      fNewAddressInfo.setEsa(newAddressInfo.isEsa() ? "Y" : "N");
      fNewAddressInfo.setUniqueID(newAddressInfo.getUniqueId());
      fNewAddressInfo.setCountry(newAddressInfo.getCountry());
      fNewAddressInfo.setState(newAddressInfo.getState());
    }


    /**
     * Return the Admin CoInvestigator from the field investigator if there is one.
     * 
     * @return The Admin CoInvestigator or null.
     */
    private CoInvestigator getOldAdminCoInvestigator() {
      return (fInvestigator instanceof BelsaVelPrincipalInvestigator) ? ((BelsaVelPrincipalInvestigator) fInvestigator).getAdminCoI() : null;
    }


    /**
     * Return the Admin CoInvestigator if it should be kept.
     * 
     * @param newAddressInfo
     *          The AddressInfo containing the address information for the Investigator
     * @param oldAdminCoInvestigator
     *          The Admin CoInvestigator before the Investigator's address was updated.
     * @return The old Admin CoInvestigator if the country is set and not USA, otherwise null.
     */
    private CoInvestigator getNewAdminCoInvestigator(AddressInfo newAddressInfo, CoInvestigator oldAdminCoInvestigator) {
      // The Admin CoI is kept only when the new country is known and is not "USA"; otherwise redo
      // clears it.
      return ((newAddressInfo.getCountry() != null) && !"USA".equals(newAddressInfo.getCountry())) ? oldAdminCoInvestigator : null;
    }


    /**
     * Apply the address information to the investigator, including setting the Admin CoI.
     * 
     * @param addressInfo
     *          The AddressInfo object containing the address data that should be applied.
     * @param coInvestigator
     *          The CoInvestigator to set as the Admin CoI. It can have a null value.
     */
    private void applyAddressInfo(AddressInfo addressInfo, CoInvestigator coInvestigator) {
      fInvestigator.setLastName(addressInfo.getLname());
      fInvestigator.setHonorific(addressInfo.getHonorific());
      fInvestigator.setFirstName(addressInfo.getFname());
      fInvestigator.setMiddleInitial(addressInfo.getMi());
      fInvestigator.setSuffix(addressInfo.getSuffix());
      fInvestigator.setInstitution(addressInfo.getInstitution());
      fInvestigator.setESAMember(addressInfo.isEsa());
      fInvestigator.setUniqueID(addressInfo.getUniqueId());
      fInvestigator.setCountry(addressInfo.getCountry());
      fInvestigator.setState(addressInfo.getState());

      // Only an BelsaVel principal investigator has an Admin CoI; for other investigators the
      // coInvestigator argument is ignored.
      if (fInvestigator instanceof BelsaVelPrincipalInvestigator) {
        ((BelsaVelPrincipalInvestigator) fInvestigator).setAdminCoI(coInvestigator);
      }
    }


    @Override
    public void undo() throws CannotUndoException {
      highlightField(fField);
      applyAddressInfo(fOldAddressInfo, fOldAdminCoI);
    }


    @Override
    public void redo() throws CannotRedoException {
      highlightField(fField);
      performRedo();
    }


    /**
     * Applies the new address without highlighting, so it can also run when the edit is first
     * made.
     */
    public void performRedo() {
      applyAddressInfo(fNewAddressInfo, fNewAdminCoI);
    }


    @Override
    public String getPresentationName() {
      return "Edit";
    }


    @Override
    public String toString() {
      return "Change address for " + fInvestigator.getLastName();
    }
  }
}
