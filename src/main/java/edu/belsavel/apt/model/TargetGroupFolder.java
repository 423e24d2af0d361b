/*
 * An abstract folder of target groups under a Targets parent. Its creation action builds each new
 * group through makeTargetGroup, so the subclass chooses the concrete group type.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;

public abstract class TargetGroupFolder extends AutoInvisibleTargetFolder {
    public final CreationAction<TargetGroup> fNewTargetGroupAction =
            new CreationAction<TargetGroup>(TargetGroup.class, this, "New Target Group", TargetGroup.ICON, "Create a new Target Group") {
                @Override
                public TargetGroup makeInstance() {
                    return makeTargetGroup();
                }
            };

    public TargetGroupFolder() {
        Cosi.completeInitialization(this, TargetGroupFolder.class);
    }

    public Targets getParent() {
        // The parent must be a Targets instance, or this cast fails.
        return (Targets) super.getParent();
    }

    protected abstract TargetGroup makeTargetGroup();

    @Override
    public String toString() {
        return "Target Groups";
    }
}
