package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public interface Targeted extends TinaDocumentElement {

    List<Target> getTargets();
    boolean usesTarget(Target target);
    /**
     * Does this Targeted Object expects proper motion correction ?
     *
     * @return true if proper motion correction required, false otherwise. Default is false.
     */
    default boolean requiresProperMotion() {
        return false;
    };

    /**
     * Add this Targeted object to each of its Targets by calling Target.addTargetUser.
     * Call this method in post-setActive methods.
     */
    default void recordTargetUsage() {
        // Inactive elements register no usage, so their targets do not count them as users.
        if (isActive()) {
            getTargets().forEach(t -> t.addTargetUser(this));
        }
    }
}
