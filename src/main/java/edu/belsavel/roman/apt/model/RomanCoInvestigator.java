/*
 * Builds a co-investigator for Roman proposals on the shared base class. It sets Roman help text
 * on the lookup, co-PI and contact fields and hides the unique ID cell from the form. It
 * optionally loads state from a DOM element, then registers the displayed properties. A
 * Swing-class CoSI constraint marks the record as not synced with ProPer whenever a unique ID is
 * present.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import org.jdom2.Element;

public class RomanCoInvestigator
        extends BelsaVelCoInvestigator
        implements RomanTinaDocumentElement {
    static {
        FormFactory.registerFormBuilder(RomanCoInvestigator.class, new RomanInvestigatorFormBuilder<>());
    }

    public RomanCoInvestigator() {
        // A null element skips DOM loading, giving an empty investigator.
        this(null);
    }

    public RomanCoInvestigator(Element element) {
        super();

        fLastNameLookup.setHelpInfo(RomanHelpInfo.CO_SEARCH);
        fCoPI.setHelpInfo(RomanHelpInfo.CO_PI);
        fContact.setHelpInfo(RomanHelpInfo.CO_CONTACT);
        // The unique ID is removed from the form but still registered by setProperties below.
        removeFormCell(fUniqueID);

        if (element != null) {
            // Loads from the DOM after the help info is set and before properties are registered
            // and initialization completes.
            initializeFromDom(element);
        }

        setProperties(
                fLastNameLookup,
                fFullNameLabel,
                fInstitutionLabel,
                fCoPI,
                fContact,
                fUniqueID
        );

        Cosi.completeInitialization(this, RomanCoInvestigator.class);
    }


    @Override
    public int getColumnCount() {
        // Reports one column fewer than the base class.
        return super.getColumnCount() - 1;
    }


    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        // Mark as unsynced with ProPer whenever a unique ID is present.
        if (getUniqueID() != null) { setSyncedWithProPer(false); }
    }

}
