/*
 * Models a NIRCam wheel exercise template from a mechanism type, a rotation count and a container
 * of wheel elements that users add through a creation action. The module is not set by users. A
 * CoSI constraint recomputes it from the modules of the wheels present, and setModule rejects any
 * direct assignment. A diagnostic constraint flags the wheel container when it holds fewer than
 * one or more than four elements. Data volume comes from a dedicated calculator, and a static
 * block registers the GUI form builder.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory.makeMechTypeField;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory.makeNumberOfRotationsField;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamWheel;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWheelExerciseTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamWheelExerciseDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Defines the non-common template properties, constraints and behavior for
 * the NIRCam Wheel Exercise template and for the APT GUI.
 *
 */
public class NirCamWheelExerciseTemplate extends NirCamTemplate {

    private final CosiConstrainedSelection<NirCamMechanism> mechType = makeMechTypeField(this);

    private final CosiConstrainedInt numRotations = makeNumberOfRotationsField(this);

    // The wheel factory
    private final CreationAction<NirCamWheelElement> fFactory = new CreationAction<NirCamWheelElement>(NirCamWheelElement.class,
            "New Wheel", null, "New Wheel") {
        @Override
        public NirCamWheelElement makeInstance() {
            // Elements start with no wheel assigned, so getWheels skips them until one is set.
            return new NirCamWheelElement();
        }
    };

    // The model element that contains all of the wheels
    private IncludedElementContainer wheelsContainer = new IncludedElementContainer("Wheels", fFactory);

    public NirCamWheelExerciseTemplate(String name) {
        super(name, true);
        // The container is attached as a child before the diagnostic constraint below is
        // registered against it.
        add(wheelsContainer, true);
        this.setProperties(mechType, numRotations);
        // The module is derived from the wheels and is set to null when no wheel is chosen, so it
        // cannot be a required input.
        module.setRequired(false);
        addDiagnosticConstraints();

        // Runs last, after every field, the container and the constraints exist.
        Cosi.completeInitialization(this, NirCamWheelExerciseTemplate.class);
    }

    @Override
    public void setModule(NirCamModule module) {
        // The module is computed by cosiSetModule, so any direct call throws.
        throw new UnsupportedOperationException("Module is derived for this Template and should not be set.");
    }

    public NirCamMechanism getMechType() {
        return mechType.get();
    }

    public String getMechTypeAsString() {
        return mechType.getValueAsString();
    }

    public void setMechType(NirCamMechanism mechType) {
        this.mechType.set(mechType);
    }

    public List<NirCamWheel> getWheels() {
        // Elements whose wheel is still null are skipped, so this list can be shorter than
        // getWheelElements.
        List<NirCamWheel> wheels = new Vector<NirCamWheel>();
        for (NirCamWheelElement wheelElement : getWheelElements()) {
            if (wheelElement.getWheel() != null) {
                wheels.add(wheelElement.getWheel());
            }
        }
        return wheels;
    }

    public List<NirCamWheelElement> getWheelElements() {
        return wheelsContainer.getChildren(NirCamWheelElement.class, TinaDocumentElement.ALL);
    }

    /**
     * Appends to whatever the container already holds and does not clear it first. Calling this
     * twice with three wheels yields six elements, which is enough to trip the wheel-count
     * diagnostic.
     */
    public void setWheels(List<NirCamWheel> wheels) {
        for (NirCamWheel wheel : wheels) {
            NirCamWheelElement wheelElement = new NirCamWheelElement();
            wheelElement.setWheel(wheel);
            wheelsContainer.add(wheelElement, true);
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

    public void setNumRotations(Integer numRotations) {
        this.numRotations.set(numRotations);
    }

    public void setNumRotationsFromString(String numRotationsAsString) {
        this.numRotations.setValueFromString(numRotationsAsString);
    }

    protected void addDiagnosticConstraints() {

        Propagator.addConstraint(new DiagnosticConstraint(NirCamDiagnosticText.WHEELCHECK, wheelsContainer) {

            @Override
            public Object[] getDiagStringArgs() {
                // The WHEELCHECK text is shown without arguments.
                return null;
            }

            @Override
            public boolean isDiagNeeded() {
                List<NirCamWheelElement> wheelElements = getWheelElements();
                // Counts elements, not assigned wheels, so an element without a wheel still
                // counts. Zero or five elements are flagged, while one to four pass.
                return (wheelElements.size() < 1 || wheelElements.size() > 4);
            }
        });

    }

    @CosiConstraint
    private void cosiSetModule() {
        // Collects the distinct modules of the assigned wheels. No wheels gives null, a single
        // module is used as is, and mixed modules give ALL. For example, wheels from modules A, A
        // and B make a set of size 2, so the result is ALL.
        Set<NirCamModule> modules = new HashSet<NirCamModule>();
        if (getWheels().isEmpty()) {
            module.set(null);
        }
        else {
            for (NirCamWheel wheel : getWheels()) {
                modules.add(wheel.getModule());
            }
            if (modules.size() > 1) {
                module.set(NirCamModule.ALL);
            }
            else {
                module.set(modules.iterator().next());
            }
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Returns a new calculator on each call, built without any value from this template.
        return new NirCamWheelExerciseDvc();
    }

    static {

        // Runs once at class load, so the form builder is available before any instance is shown.
        FormFactory.registerFormBuilder(NirCamWheelExerciseTemplate.class, new NirCamWheelExerciseTemplateFormBuilder<NirCamWheelExerciseTemplate>());

    }
}
