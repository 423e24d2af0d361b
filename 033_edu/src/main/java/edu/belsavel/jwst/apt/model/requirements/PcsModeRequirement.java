/*
 * Represents a PCS Mode override held in one selection field that starts with no value. The enum
 * defines five modes, but the legal-values array given to the field leaves out FINEGUIDE. A
 * priority-20 Cosi constraint raises an error unless isAvailableForObservationTemplate finds a
 * parent observation whose template isn't internal.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class PcsModeRequirement extends AbstractJwstSpecialRequirement {

    public static enum PcsMode {
        NONE, COARSE, TRACK, MOVING, FINEGUIDE;
        public boolean hasPreciseGuiding() {
            // True for FINEGUIDE, TRACK and MOVING; NONE and COARSE return false.
            return (this == FINEGUIDE || this == TRACK || this == MOVING);
        }
    }

    /**
     * FINEGUIDE is not among the legal values here, even though the enum defines it.
     */
    public static final PcsMode[] sJwstLegalPcsModes = new PcsMode[]{PcsMode.NONE, PcsMode.COARSE, PcsMode.TRACK, PcsMode.MOVING};

    protected CosiConstrainedSelection<PcsMode> fPcsMode = CosiConstrainedSelection.<PcsMode>builder(this, "PCS Mode", true)
            .setLegalValues(sJwstLegalPcsModes)
            .setInitialValue(null)
            .build();

    /**
     * The field is registered before the mode is set, and Cosi initialization runs last. A null
     * mode leaves the field unset.
     */
    public PcsModeRequirement(PcsMode mode) {
        super();
        setProperties(new TinaField[]{fPcsMode});
        fPcsMode.setValue(mode);
        Cosi.completeInitialization(this, PcsModeRequirement.class);
    }

    public PcsModeRequirement() {
        // Delegates with null, so instances built this way begin with no mode.
        this(null);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "PCS Mode";
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder(fPcsMode);
    }

    public PcsMode getValue() {
        return fPcsMode.get();
    }

    public String getValueAsString() {
        return fPcsMode.getValueAsString();
    }

    public void setValueFromString(String value) {
        fPcsMode.setValueFromString(value);
    }

    @CosiConstraint(priority=20)
    private void ensureAvailableDiagnostics() {
        // The condition is the negation of availability, so the error appears when there is no
        // parent observation, no template, or an internal template.
        DiagnosticManager.ensureDiagnostic(this,
                "Pcs Mode Allowed Templates",
                this,
                Diagnostic.ERROR,
                "PCS Mode overrides are not available for internal templates",
                "PCS Mode overrides are not available for internal templates",
                !isAvailableForObservationTemplate());
    }

    public boolean isAvailableForObservationTemplate() {
        JwstObservation obs = getParentObservation();
        // A missing parent observation or template counts as unavailable, so the method returns
        // false.
        if (obs != null && obs.getTemplate() != null) {
            return !obs.getTemplate().isInternal(); }
        return false;
    }
}
