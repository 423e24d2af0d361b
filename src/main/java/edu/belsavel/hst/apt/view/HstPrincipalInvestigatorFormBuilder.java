/*
 * Principal-investigator form: adds a US Admin CoI row ahead of the inherited co-PI and contact
 * rows and keeps the rest of the investigator layout unchanged.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;

public class HstPrincipalInvestigatorFormBuilder<T extends HstPrincipalInvestigator> extends HstInvestigatorFormBuilder<T> {

    public HstPrincipalInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, HstPrincipalInvestigatorFormBuilder.class);
    }

    @Override
    protected void appendExtras() {
        appendFieldRow("US Admin CoI", 1);
        super.appendExtras();
    }

}
