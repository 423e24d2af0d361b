/*
 * Models a special requirement that overrides an observation's fiducial point with a named
 * aperture held in one string field. The name is resolved to a SiafEntry through PrdManager, and a
 * constraint raises an error when it does not resolve. When it does resolve but is not among the
 * hints listed for the observation's instrument in sOverrideHints, the constraint raises a warning
 * instead. A nested variant is built non-editable.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.FiducialPointOverrideRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class FiducialPointOverrideRequirement extends AbstractJwstSpecialRequirement {

    public static final String FIDUCIAL_POINT_FIELD = "Fiducial Point";

    static {
        FormFactory.registerFormBuilder(FiducialPointOverrideRequirement.class, new FiducialPointOverrideRequirementFormBuilder());
    }

    /**
     * Suggested aperture names per instrument, kept in insertion order; they only drive the
     * warning and the suggestions list, and names outside them are still accepted.
     */
    static final ImmutableMultimap<JwstInstrument, String> sOverrideHints = ImmutableMultimap.<JwstInstrument, String>builder()
            .putAll(NirCamInstrument.getInstance(), "NRCALL_FULL", "NRCAS_FULL", "NRCBS_FULL", "NRCB1_FULL", "NRCA3_DHSPIL", "NRCB4_DHSPIL",
                    "NRCA3_FULL", "NRCB4_FULL", "NRCA3_FP1", "NRCA1_FP6", "NRCA3_FP2MIMF", "NRCA1_FP3MIMF", "NRCA2_FP4MIMF", "NRCA4_FP5MIMF",
                    "NRCB4_FP1", "NRCB4_FP2MIMF", "NRCB2_FP3MIMF", "NRCB1_FP4MIMF", "NRCB3_FP5MIMF")
            .putAll(NirissInstrument.getInstance(), "NIS_FP1MIMF", "NIS_FP2MIMF", "NIS_FP3MIMF", "NIS_FP4MIMF", "NIS_FP5MIMF")
            .putAll(FgsInstrument.getInstance(), "FGS1_FP1MIMF", "FGS1_FP2MIMF", "FGS1_FP3MIMF", "FGS1_FP4MIMF", "FGS1_FP5MIMF",
                    "FGS2_FP1MIMF", "FGS2_FP2MIMF", "FGS2_FP3MIMF", "FGS2_FP4MIMF", "FGS2_FP5MIMF")
            .putAll(MiriInstrument.getInstance(), "MIRIM_FP1MIMF", "MIRIM_FP2MIMF", "MIRIM_FP3MIMF", "MIRIM_FP4MIMF", "MIRIM_FP5MIMF",
                    "MIRIFU_CHANNEL1A", "MIRIFU_CHANNEL2A", "MIRIFU_CHANNEL3A", "MIRIFU_CHANNEL4A", "MIRIM_SLIT")
            .putAll(NirSpecInstrument.getInstance(), "NRS1_FP1MIMF", "NRS1_FP2MIMF", "NRS1_FP3MIMF", "NRS2_FP4MIMF", "NRS2_FP5MIMF")
            .build();

    protected TinaCosiStringField fFiducialPoint = new TinaCosiStringField(this, FIDUCIAL_POINT_FIELD, true);

    /*===============================================================
     * Public methods.
     *===============================================================*/

    /*-----------------------------------------------
     * Construction.
     *-----------------------------------------------*/

    public FiducialPointOverrideRequirement(String fiducialPoint) {
        super();

        fFiducialPoint.setHelpInfo(JwstHelpInfo.SR_FIDPPOINT);
        setProperties(new TinaField[]{fFiducialPoint});
        // The name is stored as text through the field's string setter, with no check here;
        // validity is reported by ensureValueDiagnostics.
        fFiducialPoint.setValueFromString(fiducialPoint);

        Cosi.completeInitialization(this, FiducialPointOverrideRequirement.class);
    }

    public FiducialPointOverrideRequirement() {
        super();

        fFiducialPoint.setHelpInfo(JwstHelpInfo.SR_FIDPPOINT);
        setProperties(new TinaField[]{fFiducialPoint});

        Cosi.completeInitialization(this, FiducialPointOverrideRequirement.class);
    }

    /*-----------------------------------------------
     * Getters and setters.
     *-----------------------------------------------*/

    @Override
    public String getRequirementNameForFormat() {
        return "Fiducial Point Override";
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fFiducialPoint);
    }

    public String getValue() {
        return (String)fFiducialPoint.getValue();
    }

    public String getValueAsString() {
        return fFiducialPoint.getValueAsString();
    }

    public void setValueFromString(String value) {
        fFiducialPoint.setValueFromString(value);
    }

    public SiafEntry getValueAsSiafEntry() {
        // Yields null when PrdManager has no aperture by that name, which is what the error check
        // relies on.
        return PrdManager.getInstance().getNamedAperture(getValue());
    }

    public List<String> getSuggestedAperturesForInstrument() {
        // Returns an empty list when there is no observation, when it has no instrument, or when
        // the instrument has no hints, since an ImmutableMultimap gives an empty collection for a
        // missing key.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getInstrument)
                .map(instrument -> sOverrideHints.get(instrument).asList())
                .orElse(ImmutableList.of());
    }

    /*===============================================================
     * Private methods.
     *===============================================================*/

    @CosiConstraint(priority = 20)
    private void ensureValueDiagnostics() {
        // An unset field raises neither diagnostic.
        boolean invalidAperture = fFiducialPoint.isSpecified() && (getValueAsSiafEntry() == null);
        DiagnosticManager.ensureDiagnostic(fFiducialPoint, JwstDiagnosticText.INVALID_FIDUCIAL_POINT, fFiducialPoint, Severity.ERROR, invalidAperture);

        // The warning is suppressed whenever the error is raised, so at most one of the two shows;
        // e.g. a name that resolves but is listed only for NIRCam, used in a NIRISS observation,
        // gives just the warning.
        boolean oddAperture = !invalidAperture && fFiducialPoint.isSpecified() && !getSuggestedAperturesForInstrument().contains(getValue());
        DiagnosticManager.ensureDiagnostic(fFiducialPoint, JwstDiagnosticText.ODD_FIDUCIAL_POINT, fFiducialPoint, Severity.WARNING, oddAperture);
    }

    /*===============================================================
     * Nested classes.
     *===============================================================*/

    public static class ImplicitFiducialPointOverrideRequirement extends FiducialPointOverrideRequirement {

        public ImplicitFiducialPointOverrideRequirement() {
            super();

            // The implicit variant cannot be edited, and Cosi.completeInitialization runs again
            // here with the subclass, after the parent constructor has already run it with
            // FiducialPointOverrideRequirement.
            setEditable(false);

            Cosi.completeInitialization(this, ImplicitFiducialPointOverrideRequirement.class);
        }

    }

}
