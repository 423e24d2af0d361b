/*
 * Roman's program description element: it registers a large-text form for the "Observing
 * Description" field, attaches Roman help text, and appears in the tree as "Program Description".
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.form.FormFactory;

public class RomanObservingDescription extends ProposalDescription implements RomanTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(RomanObservingDescription.class, new BigTextFormBuilder(new String[]{"Observing Description"}));
    }

    public RomanObservingDescription() {
        fObservingDescription.setHelpInfo(RomanHelpInfo.PROP_DESC);
        // Completes CoSI setup only after the help text is in place.
        Cosi.completeInitialization(this, RomanObservingDescription.class);
    }

    @Override
    public String toString() {
        return "Program Description";
    }

}
