/*
 * A co-investigator form element. It optionally fills itself from a DOM element, attaches help to
 * its lookup and contact fields, and sets the fields it shows. It reports one column fewer than
 * its superclass. A Swing-bound constraint marks the record as out of sync whenever a unique ID is
 * present.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import org.jdom2.Element;

public class JwstCoInvestigator extends BelsaVelCoInvestigator{

    static {
        FormFactory.registerFormBuilder(JwstCoInvestigator.class,
                new JwstInvestigatorFormBuilder<>());
    }

    public JwstCoInvestigator() {
        // A null element means no DOM initialization, so the fields keep their defaults.
        this(null);
    }

    public JwstCoInvestigator(Element aElement) {
        // Help is attached before the DOM values are loaded and before the properties are set.
        setupFieldsForHelp();
        removeFormCell(fUniqueID);
        if (aElement != null) {
            initializeFromDom(aElement);
        } 
        // The unique ID is still listed, after its form cell was removed above.
        setProperties(new TinaField[] {
            fLastNameLookup,
            fFullNameLabel,
            fInstitutionLabel,
            fCoPI,
            fContact, fUniqueID
        });

        Cosi.completeInitialization(this, JwstCoInvestigator.class);
    }
    
    private void setupFieldsForHelp() {
        fLastNameLookup.setHelpInfo(JwstHelpInfo.CO_SEARCH);
        fContact.setHelpInfo(JwstHelpInfo.CO_CONTACT);
        fCoPI.setHelpInfo(JwstHelpInfo.CO_PI);
    }
    
    @Override
    public int getColumnCount() {
        return super.getColumnCount()-1;
    }
    
    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        // Records with no unique ID are left untouched.
        if (getUniqueID() != null) {
            this.setSyncedWithProPer(false);
        }
    }
}
