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

/**
 * This class provides a method which groups a set of linked visits into
 * maximal link sets - sets in which every visit is linked to another.
 */
public class PcgLinkSetMaker {

    /**
     * Group {@link PcgVpVisit}s into maximal link sets - sets which are connected through
     * links to other visits, and are not connected to any outside visits.
     */
    public final List<Set<PcgVpVisit>> getLinkSets(List<PcgVpVisit> linkedVisits) {
        Set<PcgVpVisit> visitsDiscovered = new HashSet<>();
        List<Set<PcgVpVisit>> linkSets = new ArrayList<>();
        for (PcgVpVisit visit : linkedVisits) {
            // Skips visits already placed in an earlier set, so each visit lands in exactly one
            // set and output order follows the first member seen.
            if (!visitsDiscovered.contains(visit)) {
                Set<PcgVpVisit> set = getLinkSet(visit);
                linkSets.add(set);
                visitsDiscovered.addAll(set);
            }
        }
        return linkSets;
    }

    /**
     * Performs a breadth-first search for all visits connected through links
     * to the given visit.  Those links will form a maximal link set for that visit.
     */
    private Set<PcgVpVisit> getLinkSet(PcgVpVisit firstVisit) {
        // The returned set of linked visits
        Set<PcgVpVisit> linkedVisits = new HashSet<>();

        // The frontier of linked visits to look for in the current search
        Queue<PcgVpVisit> searchQueue = new LinkedList<>();

        // The visit links already encountered during search
        Set<PcgVpLink> knownLinks = new HashSet<>();

        searchQueue.add(firstVisit);
        while (!searchQueue.isEmpty()) {
            PcgVpVisit currentVisit = searchQueue.poll();
            // A visit may be queued more than once before it is polled; adding to the set makes
            // repeats harmless.
            linkedVisits.add(currentVisit);

            // Shared knownLinks means each link is followed only once per search, which bounds the
            // work on cyclic link graphs.
            Set<PcgVpVisit> linkedVisitsToCurrent = getLinkedVisits(currentVisit, knownLinks);
            for (PcgVpVisit v : linkedVisitsToCurrent) {
                if (!linkedVisits.contains(v)) {
                    searchQueue.add(v);
                }
            }
        }

        return linkedVisits;
    }

    /** Return all visits linked to this visit through links that aren't already in the set of known links. */
    private Set<PcgVpVisit> getLinkedVisits(PcgVpVisit visit, Set<PcgVpLink> knownLinks) {
        Set<PcgVpVisit> linkedVisits = new HashSet<>();
        for (PcgVpLink link : (Collection<PcgVpLink>) (Collection) visit.getVisitLinks()) {
            if (!knownLinks.contains(link)) {
                linkedVisits.addAll(link.getLinkedVertices());
                knownLinks.add(link);
            }
        }
        // Links include the visit itself among their vertices, so it is dropped to avoid
        // re-queuing it.
        linkedVisits.remove(visit);
        return linkedVisits;
    }

}
