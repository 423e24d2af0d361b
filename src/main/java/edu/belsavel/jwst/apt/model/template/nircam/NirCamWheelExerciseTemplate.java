/*
 * Defines the NIRCam wheel-exercise template. It holds a mechanism type, a rotation count and a
 * container of wheel elements. The module is not set directly: a CoSI constraint derives it from
 * the selected wheels. The overhead estimate combines wheel move times, rotation count and
 * compilation and visit overheads. A diagnostic flags a wheel count outside one to four.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamWheel;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWheelExerciseTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class NirCamWheelExerciseTemplate extends NirCamTemplate {
    /**
     * Read once from the PRD when the class loads and returned by getOssCompilationTime.
     */
    private static final int OSS_WHEEL_COMPILATION_TIME = sPrd.getNirCamWheelCompilationDuration();

    private final CosiConstrainedSelection<NirCamMechanism> mechType = NirCamTemplateFieldFactory.makeMechTypeField(this);
    private final CosiConstrainedInt numRotations = NirCamTemplateFieldFactory.makeNumberOfRotationsField(this);
    /**
     * Factory the wheels container uses to create new empty wheel elements.
     */
    private final CreationAction<NirCamWheelElement> fFactory = new CreationAction<NirCamWheelElement>(
            NirCamWheelElement.class, "New Wheel", null, "New Wheel") {
        @Override
        public NirCamWheelElement makeInstance() {
            return new NirCamWheelElement();
        }
    };

    private IncludedElementContainer wheelsContainer = new IncludedElementContainer("Wheels", fFactory);

    static {
        FormFactory.registerFormBuilder(NirCamWheelExerciseTemplate.class, new NirCamWheelExerciseTemplateFormBuilder<>());
    }

    public NirCamWheelExerciseTemplate(String name) {
        super(name);
        // Adds the container as a child, which makes it the parent that each NirCamWheelElement
        // scans for siblings.
        add(wheelsContainer, true);
        setProperties(new TinaField[]{mechType, (TinaField) numRotations});

        // The module is derived from the selected wheels, so it is not required.
        fModule.setRequired(false);

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirCamWheelExerciseTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_WHEEL_COMPILATION_TIME;
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public void setModule(final NirCamModule module) {
        // cosiSetModule sets fModule directly, so this override only blocks outside callers.
        throw new UnsupportedOperationException("Module is derived for this Template and should not be set.");
    }

    public NirCamMechanism getMechType() {
        return mechType.get();
    }

    public String getMechTypeAsString() {
        return mechType.getValueAsString();
    }

    public void setMechType(final NirCamMechanism mechType) {
        this.mechType.set(mechType);
    }

    /**
     * Skips elements whose wheel is unset, so the size can be smaller than the element count.
     */
    public List<NirCamWheel> getWheels() {
        final List<NirCamWheel> out = new Vector<>();
        for (final NirCamWheelElement wheel : getWheelElements()) {
            if (wheel.getWheel() != null) {
                out.add(wheel.getWheel());
            }

        }
        return out;
    }

    public List<NirCamWheelElement> getWheelElements() {
        return wheelsContainer.getChildren(NirCamWheelElement.class, TinaDocumentElement.ALL);
    }

    /**
     * Appends one new element per wheel and keeps any elements already present.
     */
    public void setWheels(final List<NirCamWheel> wheels) {
        for (final NirCamWheel wheel : wheels) {
            NirCamWheelElement fWheelElement = new NirCamWheelElement();
            fWheelElement.setWheel(wheel);
            wheelsContainer.add(fWheelElement, true);
        }
    }

    public IncludedElementContainer getWheelsContainer() {
        return wheelsContainer;
    }

    public Integer getNumRotations() {
        return numRotations.get();
    }

    public String getNumRotationsAsString() {
        return numRotations.getValueAsString();
    }

    public void setNumRotations(final Integer numRotations) {
        this.numRotations.set(numRotations);
    }

    public void setNumRotationsFromString(final String numRotations) {
        this.numRotations.setValueFromString(numRotations);
    }

    /**
     * NIRCam wheel template does not support mosaic.
     */
    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public Integer getTemplateSpecificOverhead() {
        // A missing rotation count counts as zero, which leaves only the fixed overheads.
        final int rotations = getNumRotations() == null ? 0 : getNumRotations();
        final int numWheels = getWheels().size();

        int rotationTime = 0;
        // The four-wheel move time is used only when the sole selected wheel is ALL.
        if (numWheels == 1 && getWheels().get(0) == NirCamWheel.ALL) {
            // Wheel ALL moves all four wheels, three moves per rotation:
            rotationTime += calcFourWheelMoveTime(NirCamPupil.CLEAR, NirCamPupil.CLEAR, null, null, null, null, false) * 3;
        } else if (numWheels != 0) {
            // Otherwise one wheel is moved, three moves per rotation:
            rotationTime += calcOneWheelMoveTime(NirCamPupil.CLEAR, null, false) * 3;
        }
        // For example, two wheels with 3 rotations and a one-wheel move time t give 2 × 3 × 3t =
        // 18t, plus compilation and visit overheads.
        return numWheels * rotations * rotationTime + getOssCompilationTime() + getOssEovCompilationTime() + getVisitOverheads();
    }

    /**
     * NIRCam wheel template does not use parallels.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * Raises WHEELCHECK on the wheels container when it holds no elements or more than four;
     * elements with no wheel chosen still count.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(NirCamDiagnosticText.WHEELCHECK, wheelsContainer) {
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public boolean isDiagNeeded() {
                final List<NirCamWheelElement> wheels = getWheelElements();
                return wheels.size() < 1 || wheels.size() > 4;
            }
        });
    }

    /**
     * CoSI constraint keeping the module in step with the wheels. No wheels clears it, wheels from
     * more than one module give ALL, and a single module is copied as is. For example, two wheels
     * reporting different modules give ALL.
     */
    @CosiConstraint
    private void cosiSetModule() {
        final Set<NirCamModule> modulesFromWheels = new HashSet<>();
        if (getWheels().isEmpty()) {
            fModule.set(null);
        } else {
            for (final NirCamWheel wheel : getWheels()) {
                modulesFromWheels.add(wheel.getModule());
            }
            if (modulesFromWheels.size() > 1) {
                fModule.set(NirCamModule.ALL);
            } else {
                fModule.set(modulesFromWheels.iterator().next());
            }
        }
    }
}
