/*
 * Defines an internal-flat template that owns a container of internal flat exposures and a
 * pointing-type selection. The constructor defaults the pointing type to PRIME, adds the exposure
 * container, lists only the pointing field as a property, registers an empty-container diagnostic,
 * and completes CoSI initialization last. Whether the pointing type is PRIME decides every
 * special-requirement answer: slew-only parallel usage, the parallel requirement, and the
 * no-parallel-attachments rules all flip between allowed, disallowed and required on that one
 * test. New exposures come from the factory with this template as their parent.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.niriss.NirissInternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

/**
 * Internal flat template: a pointing type (default PRIME) decides the parallel and attachment
 * special-requirement rules.
 */
public class NirissInternalFlatTemplate extends NirissTemplate {

    /**
     * The container uses this action to build each new exposure, passing this template so the
     * exposure knows its parent.
     */
    private final CreationAction<NirissInternalFlatExposureSpecification> fFactory = new CreationAction<NirissInternalFlatExposureSpecification>(
            NirissInternalFlatExposureSpecification.class, "New Filter", null, "Internal Flat Exposure Specification") {
        @Override
        public NirissInternalFlatExposureSpecification makeInstance() {
            return new NirissInternalFlatExposureSpecification(NirissInternalFlatTemplate.this);
        }
    };
    /**
     * Field initializers run in textual order, so fFactory must stay declared above this line;
     * placed below, the container would receive a null factory.
     */
    private final IncludedElementContainer fExpContainer = new IncludedElementContainer(fFactory);

    /**
     * Only LEGAL_POINTING_TYPES can be chosen; the constructor then sets PRIME as the starting
     * value.
     */
    private final CosiConstrainedSelection<CalibrationPointingType> fPointingType = CosiConstrainedSelection.builder(this, "Pointing Type", true)
            .setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES)
            .build();

    static {
        // Runs once when the class loads, so every instance shares the same form builder.
        FormFactory.registerFormBuilder(NirissInternalFlatTemplate.class, new NirissInternalFlatTemplateFormBuilder<NirissInternalFlatTemplate>());
    }

    public NirissInternalFlatTemplate(String aName) {
        super(aName);

        // Defaults
        fPointingType.setValue(CalibrationPointingType.PRIME);

        // Container is added before setProperties, and the pointing field is the only listed
        // property.
        add(fExpContainer, true);
        setProperties(fPointingType);

        addDiagnosticConstraints();

        // Kept last so CoSI constraints and diagnostics see the container and the pointing field
        // already set up.
        Cosi.completeInitialization(this, NirissInternalFlatTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExpContainer;
    }

    public CalibrationPointingType getPointingType() {
        return (CalibrationPointingType) fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(CalibrationPointingType aPointingType) {
        fPointingType.setValue(aPointingType);
    }

    public void setPointingTypeFromString(String aPointingTypeString) {
        fPointingType.setValueFromString(aPointingTypeString);
    }

    @Override
    public List<NirissInternalFlatExposureSpecification> getExposures() {
        return fExpContainer.getChildren(NirissInternalFlatExposureSpecification.class);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(NirissInternalFlatExposureSpecification aExposure) {
        fExpContainer.add(aExposure, true);
    }

    /**
     * Pointed (PRIME) templates may not use the slew-only parallel requirement; unpointed ones
     * must.
     */
    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        // Example: PRIME gives DISALLOWED; any other type, or no type yet, gives REQUIRED.
        return this.isPointed() ? JwstSpecialRequirement.Usage.DISALLOWED : JwstSpecialRequirement.Usage.REQUIRED;
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    @Override
    public boolean isPointed() {
        // The null check on the field covers calls made before field initialisation finishes, such
        // as from a superclass constructor.
        if  (fPointingType == null ||  fPointingType.get() == null){
            return false;
        }
        return fPointingType.get() == CalibrationPointingType.PRIME;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        // For PRIME the parallel requirement is disallowed; for any other type it is allowed.
        return isPointed();
    }

    @Override
    public boolean isNoParallelAttachmentsSrDisallowed() {
        // The inverse of the parallel rule: non-PRIME templates may not use the
        // no-parallel-attachments requirement, while PRIME templates must (see
        // isNoParallelAttachmentsSrRequired).
        return !isPointed();
    }

    /**
     * Same condition as isPointed, but reads through getPointingType and equals; a null type gives
     * false.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return CalibrationPointingType.PRIME.equals(getPointingType());
    }

    /**
     * Error when there are no exposures; the message asks for at least 1 "Filters".
     */
    protected void addDiagnosticConstraints() {

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                // Re-checked each time the container changes, so the error clears as soon as one
                // exposure is added.
                return (getExposures().isEmpty());
            }
        });
    }

}
