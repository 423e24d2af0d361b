/*
 * Builds the investigator form with HST cell editors. An address FAQ header comes first, then the
 * inherited investigator rows, a Co-Principal Investigator row and a row of lookup and refresh
 * editors. The principal investigator builder reuses the protected helpers in a different order.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.tina.util.HelpManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class HstInvestigatorFormBuilder extends InvestigatorFormBuilder {

    public HstInvestigatorFormBuilder() {
        // The HST editor source is passed directly here because this builder extends
        // InvestigatorFormBuilder rather than HstFormBuilder.
        super(new HstFormCellEditorSource());

        Cosi.completeInitialization(this, HstInvestigatorFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendAddressFAQ();

        super.appendEditors();

        appendFieldRow("Co-Principal Investigator", 1);

        appendRefreshButtons();
    }

    protected void appendAddressFAQ() {
        nextColumn(2);
        Box box = Box.createHorizontalBox();
        box.add(new JLabel("Address changed?, Investigator/Institution not listed?, Other questions?  "));
        box.add(new JButton(fFAQAction)); 
        append(box, -1000);
        nextLine(1);
        appendSeparator();
    }
    
    
    /**
     * Opens the AddressFAQ topic of the FAQ and Bug List help through the shared HelpManager; the
     * button built in appendAddressFAQ runs it.
     */
    protected AbstractAction fFAQAction = new AbstractAction("Address FAQ") {

        public void actionPerformed(ActionEvent e) {    // Show the address FAQ help topic
            HelpManager.getInstance().DisplayTopic("AddressFAQ", "FAQ and Bug List");

        }

    };
    
    @Override
    protected void appendName() {
    	// The lookup hint takes a row indented two columns, placed above the name row that the
    	// base class appends.
    	setLeadingColumnOffset(2);
    	append(new JLabel("<html><h3>Enter a partial last name and hit return to start the BelsaVel database lookup.</h3></html>"), -1000);
    	nextLine(1);
    	
    	super.appendName();
    }
    
    protected void appendRefreshButtons() {
        appendSeparator();
        // An empty label keeps the Address Lookup and RefreshAll editors in the editor columns.
        appendFieldLabel("");
        appendFieldEditor("Address Lookup", 5);
        appendFieldEditor("RefreshAll", 3);
        nextLine(1);
    }

}
