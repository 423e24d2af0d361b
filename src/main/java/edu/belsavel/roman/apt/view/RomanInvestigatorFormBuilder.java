/*
 * Builds the investigator form for Roman proposals on top of the shared investigator form. It adds
 * co-investigator and contact fields, plus a button that opens a web page for updating the
 * investigator's address. What is shown depends on whether the enclosing proposal is a GI draft:
 * drafts get a notice and never get the button. The CoSI constraint keeps the button enabled only
 * while the investigator has a unique ID, which the action needs to build the page address.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class RomanInvestigatorFormBuilder<T extends Investigator> extends InvestigatorFormBuilder<T> {

    static {
        TinaAdapterFactory.registerTinaAdapter(DocumentModelFormCellEditorsInfo.class, RomanInvestigatorFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * The address page URL is built from the investigator's unique ID and opened in a browser.
     */
    protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(getFormModel().getUniqueID()), true);
            } catch (java.io.IOException ex) {
                // No page to open: the ProPer service gave no address.
                ex.printStackTrace();
            }
        }
    };

    public RomanInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, RomanInvestigatorFormBuilder.class);
    }

    protected void appendFAQ() {
        Box box = Box.createHorizontalBox();
        box.add(new JLabel("Is your address not found? Other questions? "));
        append(box, -1000);
        nextLine(1);
    }

    @Override
    protected void appendEditors() {
        // Requires a RomanProposalInformation ancestor, because the result of the lookup is cast
        // and called directly.
        boolean edit_draft = ((RomanProposalInformation) (this.getFormModel()).getFirstAncestor(RomanProposalInformation.class)).isGiDraft();

        if (edit_draft) {
            append(new JLabel("GI programs will enter Investigators using the web form at the time of submission."), -1000);
            nextLine();
        }

        boolean defined = !StringUtils.isNullOrEmpty(getFormModel().getLastName());

        // GI drafts only show investigators that already have a last name
        if (!(edit_draft && !defined)) {
            super.appendEditors();
            appendExtras();
        }

        // Three outcomes: a non-draft shows the editors, the extras and the button; a draft
        // investigator with a last name shows the notice, the editors and the extras; a draft
        // investigator without one shows only the notice.
        if (!edit_draft) {
            appendSeparatorSameColumnSpec();
            appendButtons();
        }

    }

    protected void appendExtras() {
        appendFieldRow("Co-Principal Investigator", -1000);
        appendFieldRow("US Admin CoI", -1000);
        appendFieldLabel("Technical Contact");
        appendFieldEditor("Contact", -1000);
        nextLine(1);
    }

    protected void appendButtons() {
        Box box = Box.createHorizontalBox();
        setLeadingColumnOffset(4);
        // Clicks on the address button are tracked under analytics category FE.
        box.add(AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE));
        append(box, -1000);
        nextLine(1);
    }

    @CosiConstraint
    private void constrainUpdateButtonState() {
        if (getFormModel() != null) {
            fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
        }
    }

}
