/*
 * Lays out a titled section with one field row per activation type, each row named by the enum
 * constant's toString.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.model.TargetOfOpportunityActivations.ACTIVATION_TYPE;

/**
 * Form of the numbers of target-of-opportunity activations, one row a kind; the flexible kind only
 * where the mission allows it.
 */
public class TargetOfOpportunityActivationsFormBuilder extends DocumentModelFormBuilder<TargetOfOpportunityActivations> {

    public TargetOfOpportunityActivationsFormBuilder() {
        Cosi.completeInitialization(this, TargetOfOpportunityActivationsFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendSeparator(TargetOfOpportunityActivations.NUM_ACT_TITLE);
        appendFieldRow(ACTIVATION_TYPE.NON_DISRUPTIVE.toString(), 1);
        appendFieldRow(ACTIVATION_TYPE.DISRUPTIVE.toString(), 1);
        appendFieldRow(ACTIVATION_TYPE.ULTRA_DISRUPTIVE.toString(), 1);
        // Read from the form model while the rows are appended, so the FLEX row depends on the
        // model's flex setting at that moment.
        if (getFormModel().isFlexEnabled()) {
            appendFieldRow(ACTIVATION_TYPE.FLEX.toString(), 1);
        }
    }
}
