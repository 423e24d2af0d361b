/*
 * A link tying a set of visits to a time interval; all data and checks come from WithinLink, and
 * this type changes only the text label and requires the other object to be a GroupWithinLink in
 * equals.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;

public class GroupWithinLink extends WithinLink implements SpikeGroupWithinLink {

    public GroupWithinLink(double timeIntervalSeconds, VisitSpecification[] visits) throws IllegalArgumentException {
        super(timeIntervalSeconds, visits);
    }

    @Override
    public String toString() {
        // The cast drops fractional seconds, so 90.7 seconds prints as "90 sec".
        return "GroupWithinLink(" + (int) fTimeIntervalSeconds + " sec):" + fVisits.toString();
    }

    public boolean equals(Object obj) {
        if (obj instanceof GroupWithinLink) {
            return super.equals(obj);
        }
        return false;
    }

}
