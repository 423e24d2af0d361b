/*
 * Holds solar system targets and keeps their editing phase in step with the folder. Subclasses
 * supply createNewTarget; the creation action calls it and gives the new target the folder's
 * current phase. propagateEditingMode stores the new phase, applies it to every child, then fires
 * an "Editing Phase" property change.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ProposalPhase;

import java.beans.PropertyChangeEvent;
import java.util.List;

public abstract class SolarSystemTargetFolder extends AutoInvisibleTargetFolder {

    /**
     * Without the propagation step a new target would not share the phase its existing siblings
     * were given.
     */
    public CreationAction<SolarSystemTarget> fNewSolarSystemTargetAction = new CreationAction<SolarSystemTarget>(SolarSystemTarget.class, this,
            "New Solar System Target", SolarSystemTarget.ICON, "Create a new Solar System Target") {
        @Override
        public SolarSystemTarget makeInstance() {
            SolarSystemTarget targ = createNewTarget();

            // The new target takes over the folder's editing phase.
            targ.propagateEditingMode(fPhase);
            return targ;
        }
    };


    public SolarSystemTargetFolder() {
        Cosi.completeInitialization(this, SolarSystemTargetFolder.class);
    }

    @Override
    protected boolean activeForParallelProp() {
        return false;
    }

    public abstract SolarSystemTarget createNewTarget();

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
    }

    @Override
    public void propagateEditingMode(ProposalPhase phase) {
        fPhase = phase;
        // The raw cast assumes every child returned by getChildren(ALL) is a SolarSystemTarget.
        for (SolarSystemTarget target : (List<SolarSystemTarget>) (List) this.getChildren(ALL)) {
            target.propagateEditingMode(phase);
        }
        // Fired after the children are updated, so listeners see targets already in the new phase.
        firePropertyChange(new PropertyChangeEvent(this, "Editing Phase", null, fPhase), false);
    }

    @Override
    public String toString() {
        return "Solar System Targets";
    }
}
