/*
 * Splits visits into link sets, the groups reached by following visit links transitively.
 * getLinkSets walks the input in order, and for each visit not yet grouped it runs a breadth-first
 * search through getLinkSet. That search expands each visit via getLinkedVisits into the other
 * vertices of its links.
 */
package edu.belsavel.visitplanner.engine.pcg;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class PcgLinkSetMaker {

    public final List<Set<PcgVpVisit>> getLinkSets(List<PcgVpVisit> visits) {
        Set<PcgVpVisit> visitsInLinkSets = new HashSet<>();
        List<Set<PcgVpVisit>> returnVal = new ArrayList<>();

        for (PcgVpVisit visit : visits) {
            // Skipping visits that are already grouped makes each group appear once, ordered by
            // its first member in the input; a group may also hold linked visits that are absent
            // from the input.
            if (!visitsInLinkSets.contains(visit)) {
                Set<PcgVpVisit> linkSet = getLinkSet(visit);
                returnVal.add(linkSet);
                visitsInLinkSets.addAll(linkSet);
            }
        }

        return returnVal;
    }

    private Set<PcgVpVisit> getLinkSet(PcgVpVisit visit) {
        Set<PcgVpVisit> returnVal = new HashSet<>();
        Queue<PcgVpVisit> queue = new LinkedList<>();
        queue.add(visit);

        while (!queue.isEmpty()) {
            PcgVpVisit nextVisit = queue.poll();
            returnVal.add(nextVisit);
            for (PcgVpVisit linkedVisit : getLinkedVisits(nextVisit)) {
                // A visit can still be queued twice before it is polled, and adding it to the set
                // again has no effect. For example, links A-B and B-C started from A give {A, B,
                // C}.
                if (!returnVal.contains(linkedVisit)) {
                    queue.add(linkedVisit);
                }
            }
        }

        return returnVal;
    }

    private Set<PcgVpVisit> getLinkedVisits(PcgVpVisit visit) {
        Set<PcgVpVisit> returnVal = new HashSet<>();

        for (PcgVpLink link : (Collection<PcgVpLink>) (Collection) visit.getVisitLinks()) {
            returnVal.addAll(link.getLinkedVertices());
        }

        // Removing the visit keeps it from being its own neighbour, whatever vertices its links
        // list.
        returnVal.remove(visit);
        return returnVal;
    }
}
