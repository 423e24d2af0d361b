/*
 * Builds an observation that copies a base observation by converting it to JAXB and back into this
 * object. It then renumbers the copy 500 above the base and locks the instrument, template and
 * target choosers. Its visits come only from its parent element, which is cast to JwstVisit, so it
 * has zero or one visit. It refuses to add or regenerate visits on its own. For diffing, one
 * override matches another by number.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.view.JwstObservationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.differences.Diffable;

import java.util.List;

import javax.swing.ImageIcon;

public class JwstObservationOverride extends JwstObservation {

    public static final String TYPE_NAME = "Observation Override";

    static {
        try {
            ICON = new ImageIcon(JwstObservationOverride.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(JwstObservationOverride.class, new JwstObservationFormBuilder<JwstObservation>());
    }

    private final JwstObservation baseObservation;

    public JwstObservationOverride(JwstObservation baseObservation) {
        this.baseObservation = baseObservation;
        // The copy must happen before the renumbering, because getNumber on the next line reads
        // the number just copied from the base.
        JwstProposalFile.convertToDm(JwstProposalFile.convertToJaxb(baseObservation), this);
        // For example, a base observation numbered 3 gives an override numbered 503.
        setNumber(getNumber() + 500);
        // These three choices stay as copied from the base and cannot be edited on the override.
        instrumentChooser.setEditable(false);
        templateChooser.setEditable(false);
        targetChooser.setEditable(false);

        Cosi.completeInitialization(this, JwstObservationOverride.class);
    }

    public JwstObservation getBaseObservation() {
        return baseObservation;
    }

    @Override
    protected JwstObservationVisits getBaseVisits() {
        return fBaseVisits.get();
    }

    @Override
    public List<JwstVisit> getVisits() {
        // The parent has to be a JwstVisit, or this cast throws ClassCastException. With no
        // parent, the list is empty.
        if (getParent() != null) {
            return ImmutableList.of((JwstVisit) getParent());
        }
        return ImmutableList.of();
    }

    @Override
    public boolean hasVisits() {
        return !getVisits().isEmpty();
    }

    @Override
    public JwstVisit getFirstVisit() {
        // Returns null when the override has no parent.
        if (!hasVisits()) {
            return null;
        }

        return getVisits().get(0);
    }

    @Override
    public boolean matches(Diffable aDiffable) {
        if (aDiffable instanceof JwstObservationOverride) {
            // Two overrides match only when their numbers are equal. Any other kind of Diffable is
            // compared by the inherited rule.
            return this.getNumber().equals(((JwstObservationOverride) aDiffable).getNumber());
        }
        return super.matches(aDiffable);
    }

    /**
     * Not supported.  Visits for override should be managed by the parent observation.
     */
    @Override
    protected void addVisit() {
        throw new UnsupportedOperationException("Adding visits is not supported for " + JwstObservationOverride.class);
    }

    @Override
    protected List<JwstVisit> ensureCorrectNumberOfVisits() {
        // Nothing is created or removed here; the current parent-derived list is returned as is.
        return getVisits();
    }

    /**
     * No-op.  Visits for override should be managed by the parent observation.
     */
    @Override
    @CosiConstraint(priority = 40)
    public void cosiEnsureVisits() {
    }
}
