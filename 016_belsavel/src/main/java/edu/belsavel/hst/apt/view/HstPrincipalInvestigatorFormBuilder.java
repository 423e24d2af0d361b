/*
 * Builds the principal investigator form by replacing the inherited editor list with its own rows.
 * It reuses the FAQ header, name row and refresh row of HstInvestigatorFormBuilder but adds no
 * Co-Principal Investigator row.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;

public class HstPrincipalInvestigatorFormBuilder extends HstInvestigatorFormBuilder {

    public HstPrincipalInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, HstPrincipalInvestigatorFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendAddressFAQ();
        appendName();
        appendFieldRow("Employer Institution", -1000);

        appendFieldRow("Institution Not In List", 1);
        appendFieldRow("Country", 5);
        appendFieldRow("State", 5);
        appendFieldRow("Email", 9);
        appendFieldRow("ESA Member", 1);
        appendFieldRow("US Admin CoI", 5);
        appendFieldRow("Contact CoI", 5);
        
        appendRefreshButtons();
    }

}
