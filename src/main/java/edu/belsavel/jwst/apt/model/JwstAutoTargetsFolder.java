/*
 * An auto-targets folder that the user cannot edit directly. Its creation action builds a target
 * through createAutoTarget and copies the folder's fPhase into it.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.tina.model.CreationAction;

public class JwstAutoTargetsFolder extends AutoInvisibleTargetFolder {

    public JwstAutoTargetsFolder() {
        super();

        setEditable(false);

        Cosi.completeInitialization(this, JwstAutoTargetsFolder.class);
    }

    /**
     * Create specific type of auto target for folder
     */
    public JwstFixedTarget createAutoTarget() {
        return new JwstFixedTarget();
    }

    /**
     * The field initializer runs before the rest of the constructor body, so the action exists
     * before completeInitialization. makeInstance calls createAutoTarget, so an override of that
     * method changes what the action creates.
     */
    public CreationAction<JwstFixedTarget> fNewFixedTargetAction = new CreationAction<JwstFixedTarget>(JwstFixedTarget.class, this, "New Auto Target", JwstFixedTarget.ICON, "Create a new Auto Target") {
        @Override
        public JwstFixedTarget makeInstance() {
            JwstFixedTarget retval = createAutoTarget();
            retval.propagateEditingMode(fPhase);
            return retval;
        }
    };

    @Override
    public String toString() {
        return "Auto Targets";
    }
}
