package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.jwst.apt.view.JwstInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class JwstPrincipalInvestigator extends BelsaVelPrincipalInvestigator {

    static {
        FormFactory.registerFormBuilder(JwstPrincipalInvestigator.class, new JwstInvestigatorFormBuilder());
    }

    public JwstPrincipalInvestigator() {

        // The unique ID is listed last, so the hidden form cell is the last column.
        setProperties(fLastNameLookup, fFullNameLabel, fInstitutionLabel, fEmailLabel, fContact, fUniqueID);

        // The unique ID is a property but gets no cell on the form.
        removeFormCell(fUniqueID);

        Cosi.completeInitialization(this, JwstPrincipalInvestigator.class);
    }

    public Object getEditingMode() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getColumnCount() {
        // Drops one column to match the unique ID cell that was removed from the form.
        return super.getColumnCount() - 1;
    }

    // Marks the investigator as no longer synced with ProPer once a unique ID is present.
    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        if (getUniqueID() != null) {
            setSyncedWithProPer(false);
        }
    }

    /** A GTO allocation that a GTO program's time is charged to, named by its holder's unique ID. */
    public static final class GTOTimeSource {
        public String UniqueID;
    }

    /** The program file records no GTO time source, so the PI has none. */
    public GTOTimeSource getGTOTimeSource() {
        return null;
    }
}
