/*
 * Builds the editor form for a reference star. The constructor finishes framework setup through
 * Cosi, and appendEditors adds one field row per property.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;

/**
 * The form of a reference star: its name, catalog name, number, coordinates and V magnitude.
 */
public class JwstReferenceStarFormBuilder extends JwstFormBuilder<JwstReferenceStar> {

    public JwstReferenceStarFormBuilder() {
        Cosi.completeInitialization(this, JwstReferenceStarFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Rows appear top to bottom in call order, with all five rows passing the same second
        // argument.
        appendFieldRow(JwstReferenceStar.REF_STAR_NAME, -1000);
        appendFieldRow(JwstReferenceStar.CATALOG_NAME, -1000);
        appendFieldRow(JwstReferenceStar.NUMBER, -1000);
        appendFieldRow(JwstReferenceStar.COORDINATES, -1000);
        appendFieldRow(JwstReferenceStar.MAGNITUDE, -1000);
    }
}
