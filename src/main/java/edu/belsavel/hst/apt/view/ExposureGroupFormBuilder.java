/*
 * Builds the exposure-group form. When the group's type is "Pattern", it first puts a navigation
 * button to the document's Patterns folder and a hint on one line, then continues with the default
 * editor layout.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.tina.table.TinaNavigationButton;

public class ExposureGroupFormBuilder extends DefaultHstFormBuilder<ExposureGroup> {

    public ExposureGroupFormBuilder() {
        Cosi.completeInitialization(this, ExposureGroupFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The constant-first equals makes this false rather than throwing when the type is null.
        if ("Pattern".equals(getFormModel().getType())) {
            // The button gets a method reference, so the folder is looked up through
            // getPatternsFolder instead of being stored here.
            append(new TinaNavigationButton(this::getPatternsFolder), 1);
            this.appendExplanatoryText("To create or edit patterns, go to \"Patterns\" in the hierarchical editor.", 1);
            nextLine();
        }
        super.appendEditors();
    }

    /**
     * @return the document's Patterns folder, or null if there is no form model or document.
     */
    protected Patterns getPatternsFolder() {
        if (getFormModel() != null && getFormModel().getTinaDocument() != null) {
            return ((HstProposalSpecification) getFormModel().getTinaDocument()).getPatterns();
        } else {
            return null;
        }
    }

}
