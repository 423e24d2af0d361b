/*
 * A JWST co-investigator record shown in forms and tables. It registers six fields but hides the
 * unique ID from the form and drops one table column. It can optionally be filled from an XML
 * element. A Swing-class constraint clears the synced-with-ProPer flag whenever a unique ID is
 * present.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.jwst.apt.view.JwstInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import org.jdom2.Element;

public class JwstCoInvestigator extends BelsaVelCoInvestigator {
    static {
        FormFactory.registerFormBuilder(JwstCoInvestigator.class, new JwstInvestigatorFormBuilder<>());
    }

    public JwstCoInvestigator() {
        this(null);
    }

    /**
     * A null element leaves the fields at their defaults; otherwise initializeFromDom fills them
     * before completeInitialization runs.
     */
    public JwstCoInvestigator(Element aninvestigator) {
        super();

        setProperties(new TinaField[]{(TinaField) fLastNameLookup, (TinaField) fFullNameLabel,
                (TinaField) fInstitutionLabel, (TinaField) fEmailLabel, (TinaField) fContact, (TinaField) fUniqueID});

        // Don't display the Investigator ID to the user
        removeFormCell((TinaField) fUniqueID);

        if (aninvestigator != null) {
            initializeFromDom(aninvestigator);
        }

        Cosi.completeInitialization(this, JwstCoInvestigator.class);
    }

    public Object getEditingMode() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Hides the last column in the table.
     */
    @Override
    public int getColumnCount() {
        return super.getColumnCount() - 1;
    }

    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        // The flag is cleared every time this constraint runs while an ID is set; a record with no
        // ID is left alone.
        if (getUniqueID() != null) {
            setSyncedWithProPer(false);
        }
    }
}
