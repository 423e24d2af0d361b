/*
 * A target group whose members are treated as fixed targets. Its background-target answers are
 * derived from those members. The constructor first sets the field help and name rules, then
 * queues an unused-target warning through Cosi.delayInitialization, and finally completes CoSI
 * initialisation.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class JwstTargetGroup extends TargetGroup implements JwstTarget {

    public JwstTargetGroup() {
        setupFields();
        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        Cosi.completeInitialization(this, JwstTargetGroup.class);
    }

    @Override
    public Set<JwstFixedTarget> getTargets(){
        // Unchecked raw cast: it assumes every member returned by the base class is a
        // JwstFixedTarget. Otherwise the error appears only when a member is used as one.
        return (Set)super.getTargets();
    }

    @Override
    public boolean requiresBackgroundTarget() {
        // The group needs background observations if at least one member does.
        return getTargets().stream().anyMatch(t -> t.requiresBackgroundTarget());
    }

    public boolean hasAllBackgroundTargets() {
        // True when every member either needs no background or has all of its background targets
        // inside this same group. An empty group is true.
        return getTargets().stream()
                .allMatch(t -> !t.requiresBackgroundTarget() || t.getBackgroundTargets().stream().allMatch(getTargets()::contains));
    }
    @Override
    public Collection<JwstObservation> getBackgroundGroup(Collection<JwstObservation> allObservations) {
        // Union of each member's background group, deduplicated and ordered by JwstObservation's
        // natural ordering.
        return getTargets().stream()
                .flatMap(t -> t.getBackgroundGroup(allObservations).stream())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Returns the observations whose target is the group itself, but only when the group is
     * self-contained as hasAllBackgroundTargets defines it. Otherwise it returns an empty list.
     */
    public Collection<JwstObservation> getInternalBackgroundGroups(List<JwstObservation> allObservations) {
        List<JwstObservation> internal = new ArrayList<>();
        if (hasAllBackgroundTargets()) {
            internal.addAll(allObservations.stream()
                    .filter(o -> Objects.equals(o.getTarget(), this))
                    .collect(Collectors.toList()));
        }
        return internal;
    }

    /* ===================== PRIVATE =====================*/

    /**
     * Set up the target group specific field help and name rules
     */
    private void setupFields() {
        fNumber.setHelpInfo(JwstHelpInfo.TG_TARGNUM);
        fName.setHelpInfo(JwstHelpInfo.TG_NAME);
        // The message describes the name rule that sJwstStyleTargetNameRegex enforces.
        fName.setRE(
                sJwstStyleTargetNameRegex,
                "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters."
        );
        // Group names keep the case the user typed.
        fName.setUpperCase(false);
        fTargets.setHelpInfo(JwstHelpInfo.TG_SELECT);
        fComments.setHelpInfo(JwstHelpInfo.TG_COMMENTS);
    }
}
