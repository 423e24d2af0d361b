/*
 * Builds the editor form for an observation's orient requirements. The constructor finishes
 * framework setup through Cosi, and appendEditors adds one field row per property.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstOrientRequirements;

/**
 * The form of an observation's orient requirements: the observation its orient is taken from
 * with the offset range, and the observation it shares its orient with.
 */
public class JwstOrientRequirementsFormBuilder extends JwstFormBuilder<JwstOrientRequirements> {

    public JwstOrientRequirementsFormBuilder() {
        Cosi.completeInitialization(this, JwstOrientRequirementsFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Rows appear in call order, so the offset minimum and maximum sit directly under the
        // observation they offset.
        appendFieldRow(JwstOrientRequirements.ORIENTFROM, -1000);
        appendFieldRow(JwstOrientRequirements.ORIENTFROMMIN, -1000);
        appendFieldRow(JwstOrientRequirements.ORIENTFROMMAX, -1000);
        appendFieldRow(JwstOrientRequirements.SAMEORIENTAS, -1000);
    }
}
