/*
 * Holds fixed targets for a proposal: its creation action asks the subclass to build each new
 * target, and drops are accepted only for fixed targets.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Hashtable;

public abstract class FixedTargetFolder extends AutoInvisibleTargetFolder {

    /**
     * makeInstance defers to the abstract createNewTarget, so each subclass decides how a new
     * target is built.
     */
    public final CreationAction<FixedTarget> fNewFixedTargetAction = new CreationAction<FixedTarget>(FixedTarget.class, this,
            "New Fixed Target", FixedTarget.ICON, "Create a new Fixed Target") {
        @Override
        public FixedTarget makeInstance() {
            return createNewTarget();
        }
    };

    /**
     * Both tables are static, so every instance of every subclass shares them.
     */
    protected static final Hashtable sIds = new Hashtable();
    protected static final Hashtable sNames = new Hashtable();

    public FixedTargetFolder() {
        // Field initializers run before this body, so the creation action already exists here.
        Cosi.completeInitialization(this, FixedTargetFolder.class);
    }

    @Override
    public String toString() {
        return "Fixed Targets";
    }

    public boolean isDropAcceptable(TinaDocumentElement tde, int index) {
        // The index is ignored, and a null element fails instanceof and is refused.
        return tde instanceof FixedTarget;
    }

    public abstract FixedTarget createNewTarget();
}
