/*
 * Lays out the HST investigator form in this order: an FAQ prompt, the inherited investigator
 * editors, the HST extras and a button that opens the address-update page. The extras are a co-PI
 * row and a contact field whose label follows the editing phase. appendEditors fixes the order of
 * the sections, and appendExtras is the hook that subclasses override to add rows. The address
 * button is enabled only while the form model has a unique ID.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.hst.apt.model.HstInvestigator;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class HstInvestigatorFormBuilder<T extends Investigator & HstInvestigator> extends InvestigatorFormBuilder<T> {

    /**
     * Opens the AddressFAQ help topic; the button built in appendFAQ uses this action.
     */
    protected AbstractAction fFAQAction = new AbstractAction("Address FAQ") {
        @Override
        public void actionPerformed(ActionEvent ae) {
            HelpManager.getInstance().displayTopic("AddressFAQ", "HST FAQ and and Bug List");
        }
    };

    protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {
        @Override
        public void actionPerformed(ActionEvent ae) {
            try {
                // The page address is built from the model's unique ID, which
                // constrainUpdateButtonState requires to be non-null before it enables this
                // action.
                BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(getFormModel().getUniqueID()), true);
            } catch (java.io.IOException ex) {
                // No page to open: the ProPer service gave no address.
                ex.printStackTrace();
            }
        }
    };

    static {
        TinaAdapterFactory.registerTinaAdapter(HstFormCellEditorsInfo.class, HstInvestigatorFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public HstInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, HstInvestigatorFormBuilder.class);
    }

    protected void appendFAQ() {
        Box box = Box.createHorizontalBox();
        box.add(new JLabel("Is your address not found? Other questions? "));
        box.add(AnalyticsAction.addAnalytics(new JButton(fFAQAction), AnalyticsTracker.Category.FE));
        append(box, -1000);
        nextLine(1);
    }

    @Override
    protected void appendEditors() {
        appendFAQ();
        appendSeparatorSameColumnSpec();
        super.appendEditors();
        appendExtras();
        appendSeparatorSameColumnSpec();
        appendButtons();
    }

    protected void appendExtras() {
        appendFieldRow("Co-Principal Investigator", 1);
        // The label is chosen by comparing the editing mode with PHASE1MODE, and any other mode
        // gets the Phase II label. The Contact editor is then appended after whichever label was
        // chosen.
        if (HstProposalPhase.PHASE1MODE == getFormModel().getEditingMode()) {
            appendFieldLabel("Phase I Contact");
        } else {
            appendFieldLabel("Phase II Contact");
        }
        appendFieldEditor("Contact", -1000);

        nextLine(1);
    }

    protected void appendButtons() {
        Box box = Box.createHorizontalBox();
        setLeadingColumnOffset(4);
        box.add(AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE));
        append(box, -1000);
        nextLine(1);
    }

    @CosiConstraint
    private void constrainUpdateButtonState() {
        // With no model yet, the button keeps its current state. Otherwise it is enabled exactly
        // when a unique ID exists, since the update URL is built from that ID.
        if (getFormModel() != null) {
            fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
        }
    }

}
