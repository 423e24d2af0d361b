/*
 * Extends the investigator form with a help row at the top, extra role rows after the inherited
 * editors, and a button that opens a browser page for updating the investigator's address. Both
 * actions are plain Swing actions wrapped by analytics-tracked buttons. A CoSI constraint enables
 * the address button only when the model has a unique ID, which the button uses to build the page
 * address.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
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

public class JwstInvestigatorFormBuilder<T extends Investigator> extends InvestigatorFormBuilder<T> {
    static {
        // Registers the default editors info for this builder class.
        TinaAdapterFactory.registerTinaAdapter(DocumentModelFormCellEditorsInfo.class,
                JwstInvestigatorFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstInvestigatorFormBuilder() {
        super();
        Cosi.completeInitialization(this, JwstInvestigatorFormBuilder.class);

    }


    protected AbstractAction fFAQAction = new AbstractAction("Address FAQ") {

        public void actionPerformed(final ActionEvent e) {
            // Opens the address FAQ help topic with the given title.
            HelpManager.getInstance().displayTopic("AddressFAQ", "JWST FAQ and Bug List");
        }
    };
    protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {
        public void actionPerformed(final ActionEvent e) {
            try {
                // The page address is built from the investigator's unique ID, the same value the
                // constraint below requires to be non-null.
                BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(getFormModel().getUniqueID()), true);
            } catch (java.io.IOException ex) {
                // No page to open: the ProPer service gave no address.
                ex.printStackTrace();
            }
        }
    };

    protected void appendFAQ() {
        // Help row for address questions.
        final Box fHelpBox = Box.createHorizontalBox();
        fHelpBox.add(new JLabel("Is your address not found? Other questions? "));
        // The FAQ button gets the FE analytics category.
        JButton action = AnalyticsAction.addAnalytics(new JButton(fFAQAction), AnalyticsTracker.Category.FE);
        fHelpBox.add(action);
        append(fHelpBox, -1000);
        nextLine(1);
    }

    @Override
    protected void appendEditors() {
        // Order of rows: help row, separator, inherited investigator editors, extra role rows,
        // separator, address button.
        appendFAQ();

        appendSeparatorSameColumnSpec();

        super.appendEditors();

        appendExtras();

        appendSeparatorSameColumnSpec();
        appendButtons();
    }

    protected void appendExtras() {
        // Each extra role field gets a row of its own.
        appendFieldRow("Co-Principal Investigator", -1000);
        appendFieldRow("US Admin CoI", -1000);
        appendFieldRow("Contact", -1000);
        appendFieldRow("GTO Time Source", -1000);
    }

    protected void appendButtons() {
        final Box box = Box.createHorizontalBox();

        //Move the button toward the right of the row.
        setLeadingColumnOffset(4);
        // The button is tracked like the FAQ button.
        final JButton addressChangeButton = AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE);
        box.add(addressChangeButton);

        append(box, -1000);
        nextLine(1);
    }

    @CosiConstraint
    private void constrainUpdateButtonState() {
        // With no model the action keeps its current state; otherwise it is enabled only when the
        // unique ID is not null.
        if (getFormModel() != null) {
            fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
        }
    }


}
