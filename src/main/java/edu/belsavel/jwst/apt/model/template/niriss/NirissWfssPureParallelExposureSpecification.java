/*
 * Describes a pure-parallel WFSS exposure whose Mode selection, DIRECT by default, decides whether
 * it is a direct image or a grism exposure. A Cosi constraint keeps the grism in step with that
 * mode. It reuses the grism exposure's fields without a dither and without the exposure-type
 * label, adds the mode field in its place and makes the grism optional. A diagnostic flags
 * grism-mode exposures when observation associations are enabled and the association check finds
 * no linked observation. The move time is fixed at two wheel base times.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate.NirissWfssExposureSequence;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

public class NirissWfssPureParallelExposureSpecification extends NirissWfssExposureSpecification {

    public static final String MODE = "Mode";

    private final CosiConstrainedSelection<NirissWfssExposureSequence> fModeField;

    public NirissWfssPureParallelExposureSpecification(NirissWfssTemplate pTemplate) {
        // Passing null means this exposure never has a dither specification.
        super(pTemplate, null);
        fModeField = CosiConstrainedSelection.builder(this, MODE, true)
                .setLegalValues(NirissWfssExposureSequence.LEGAL_PARALLEL_EXP_TYPES)
                .setInitialValue(NirissWfssExposureSequence.DIRECT)
                .build();

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.WFSS_GRISM_REQUIRES_LINKED_DI, this) {

            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            // Approved documents get an error; all others get a warning.
            public Severity getSeverity() {
                // If the Observation is in an approved Phase 2 Proposal, issue an error instead of a warning.
                return getTinaDocument().isApproved() ? Severity.ERROR : Severity.WARNING;
            }

            @Override
            public boolean isDiagNeeded() {
                // Without a document there is nothing to check, and this guard keeps the
                // getTinaDocument calls below from running on null.
                if (getTinaDocument() == null) {
                    return false;
                }

                boolean observationAssociationsEnabled = getTemplate().enableObservationAssociations();
                // This is true when the association list is empty, or when the current observation
                // is not reported as linked; the lambda ignores its association argument and
                // checks getObservation each time.
                boolean noObservationInProposal = getTinaDocument().getAssociations().stream()
                        .noneMatch(association -> ObservationAssociations.isObservationLinkedToInProposal(getObservation()));

                return observationAssociationsEnabled && !isDirectImage() && noObservationInProposal;
            }

        });

        // The parent marks the grism as required, but DIRECT mode sets it to null, so it has to be
        // optional here.
        fGrism.setRequired(false);

        // Replaces the parent's property list, putting the mode field first and leaving out the
        // exposure-type label.
        setProperties(
                fModeField,
                filter,
                fGrism,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        // Runs after the parent has already finished initialization for its own class, so this
        // class's fields and constraints are included as well.
        Cosi.completeInitialization(this, NirissWfssPureParallelExposureSpecification.class);

    }

    public void setModeFromString(String value) {
        fModeField.setValueFromString(value);
    }

    public String getModeAsString() {
        return fModeField.getValueAsString();
    }

    public boolean isDirectImage() {
        return fModeField.get() == NirissWfssExposureSequence.DIRECT;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification prev) {
        // always two wheel moves
        return 2 * WHEEL_BASE_TIME;
    }

    @Override
    public ExposureType getExposureType() {
        // If this is called before fModeField is assigned, for example while the superclass
        // constructors are running, the result is SCIENCE.
        return (fModeField != null && NirissWfssExposureSequence.DIRECT.equals(fModeField.get())) ? ExposureType.DIRECT_IMAGE : ExposureType.SCIENCE;
    }

    @CosiConstraint
    private void cosiSetGrism() {
        // DIRECT clears the grism, and GR150C or GR150R sets the grism of the same name; any other
        // mode leaves the grism as it is.
        switch (fModeField.get()) {
            case DIRECT:
                setGrism(null);
                break;
            case GR150C:
                setGrism(NirissGrism.GR150C);
                break;
            case GR150R:
                setGrism(NirissGrism.GR150R);
                break;
            default:
        }
    }

}
