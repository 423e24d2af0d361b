/*
 * Builds the JWST investigator form. In order it adds an FAQ line with a help button, a separator,
 * the inherited investigator editors, a Phase II contact row, another separator, and a button that
 * opens the address-update page for this investigator. Both buttons are wrapped with FE analytics
 * tracking. A Cosi constraint enables the address button only when the model has a unique ID.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class JwstInvestigatorFormBuilder<T extends Investigator> extends InvestigatorFormBuilder<T> {

    static {
        TinaAdapterFactory.registerTinaAdapter(JwstFormCellEditorsInfo.class, JwstInvestigatorFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, JwstInvestigatorFormBuilder.class);
    }

    /**
     * Instance initializers like this run before the constructor body, so both actions exist
     * before Cosi.completeInitialization is called.
     */
    protected AbstractAction fFAQAction = new AbstractAction("Address FAQ") {
        @Override
        public void actionPerformed(ActionEvent e) {
            HelpManager.getInstance().displayTopic("AddressFAQ", "FAQ and Bug List");
        }
    };

    protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // The URL is built from the model's unique ID. An IOException is only logged at
                // SEVERE level.
                BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(getFormModel().getUniqueID()), true);
            } catch (IOException ex) {
                Logger.getLogger(JwstInvestigatorFormBuilder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    };

    protected void appendFAQ() {
        Box line = Box.createHorizontalBox();
        line.add(new JLabel("Is your address not found? Other questions? "));
        line.add(AnalyticsAction.addAnalytics(new JButton(fFAQAction), AnalyticsTracker.Category.FE));
        append(line, -1000);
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
        appendFieldLabel("Phase II Contact");
        appendFieldEditor("Contact", -1000);
        nextLine(1);
    }

    protected void appendButtons() {
        Box line = Box.createHorizontalBox();
        // An offset of 4 shifts the button row right past the leading columns. It is not reset
        // afterwards.
        setLeadingColumnOffset(4);
        line.add(AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE));
        append(line, -1000);
        nextLine(1);
    }

    @CosiConstraint
    private void constrainUpdateButtonState() {
        // With no form model, the button's enabled state is left unchanged.
        if (getFormModel() != null) {
            fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
        }
    }

}
