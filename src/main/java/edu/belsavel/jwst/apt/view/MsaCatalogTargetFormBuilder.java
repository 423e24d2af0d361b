/*
 * Builds the form for an MSA catalog target: a number row, then proposal and archive name rows
 * with short hints, then a Candidate Sets section and a Comments section. The candidate sets are
 * drawn by a separate builder on the same model.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;

public class MsaCatalogTargetFormBuilder extends JwstFixedTargetFormBuilder<MsaCatalogTarget> {

    /**
     * Created once per form builder and reused each time appendEditors runs.
     */
    private final FormBuilder<MsaCatalogTarget> fCandidatesFormBuilder = new CandidateSetsPaneFormBuilder();

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Construction
    //                                                                        //
    //------------------------------------------------------------------------//

    public MsaCatalogTargetFormBuilder() {
        Cosi.completeInitialization(this, MsaCatalogTargetFormBuilder.class);
    }

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Overrides
    //                                                                        //
    //------------------------------------------------------------------------//
    @Override
    protected void appendEditors() {

        // Set before either appendSeparator call, so both sections use this provider.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());

        appendFieldRowAutoSpan("Number");
        appendFieldLabel("Name in the Proposal", 1);
        // The editor spans 11 columns, and the hint follows it on the same row.
        appendFieldEditor("Name", 11);
        appendExplanatoryText("(unique within proposal)", 1);
        nextLine(1);
        appendFieldLabel("Name for the Archive", 1);
        appendFieldEditor("Archive Name", 11);
        appendExplanatoryText("(standard resolvable name)", 1);
        nextLine(1);

        appendSeparator("Candidate Sets");
        // The nested builder draws the candidate sets for this same target.
        appendForm((MsaCatalogTarget) getFormModel(), fCandidatesFormBuilder, -1000);

        appendSeparator("Comments");
        appendFieldRowAutoSpan("Comments");

    }

}
