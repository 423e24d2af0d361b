/*
 * Adapts the shared principal investigator for Roman proposals. It attaches Roman help text,
 * removes the unique ID cell from the form while keeping the field among its properties, and
 * reports one column fewer than the superclass. Investigator details are required only inside a
 * proposal information element that has an observing description and is not a GI draft. A
 * constraint run through the Swing constraint class clears the ProPer sync flag when it runs and a
 * unique ID is set.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class RomanPrincipalInvestigator extends BelsaVelPrincipalInvestigator implements RomanTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(RomanPrincipalInvestigator.class, new RomanInvestigatorFormBuilder<>());
    }

    /**
     * These are listed in display order. fUniqueID stays a property even though the constructor
     * removes its form cell.
     */
    private final TinaField[] fProperties = {
            fLastNameLookup,
            fFullNameLabel,
            fInstitutionLabel,
            fContact,
            fAdminCoI,
            fUniqueID
    };

    // TODO Consolidate duplicate Propers fields and DocElements into a single model, probably by promoting in APTLib
    public RomanPrincipalInvestigator() {
        fLastNameLookup.setHelpInfo(RomanHelpInfo.PI_NAME);
        fAdminCoI.setHelpInfo(RomanHelpInfo.PI_ADMIN);
        fContact.setHelpInfo(RomanHelpInfo.CO_CONTACT);
        removeFormCell(fUniqueID);
        setProperties(fProperties);
        Cosi.completeInitialization(this, RomanPrincipalInvestigator.class);
    }

    @Override
    protected boolean isInvestigatorSpecificationRequired() {
        final RomanProposalInformation lParent = (RomanProposalInformation) getFirstAncestor(RomanProposalInformation.class);
        // We only care about PI info when there's an Observing Description and it's not a GI Draft
        if (lParent != null && !lParent.getImmediateChildren(RomanObservingDescription.class).isEmpty() && !lParent.isGiDraft()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getColumnCount() {
        // Reports one column fewer than the superclass, alongside the unique ID cell removed in
        // the constructor.
        return super.getColumnCount() - 1;
    }

    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        // Any unique ID that is set marks the investigator as no longer synced with ProPer. A null
        // ID leaves the flag as it is.
        if (getUniqueID() != null) {
            setSyncedWithProPer(false);
        }
    }
}
