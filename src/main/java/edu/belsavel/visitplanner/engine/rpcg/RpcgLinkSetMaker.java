/*
 * Splits a list of visits into groups that are connected through shared links, using a
 * breadth-first walk from each visit not yet grouped. getLinkSets drives the walk, getLinkSet
 * grows one group from a queue, and getLinkedVisits returns the other vertices of each link not
 * yet expanded in that group's walk. Visits flagged as pass-plan are never entered from another
 * visit and stand alone as one-visit groups.
 */
package edu.belsavel.visitplanner.engine.rpcg;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class RpcgLinkSetMaker {

    public final List<Set<RpcgVpVisit>> getLinkSets(List<RpcgVpVisit> visits) {
        Set<RpcgVpVisit> processedVisits = new HashSet<RpcgVpVisit>();
        List<Set<RpcgVpVisit>> linkSets = new ArrayList<Set<RpcgVpVisit>>();

        for (RpcgVpVisit visit : visits) {
            // A visit already placed in an earlier group is skipped, so each group is built once;
            // with A linked to B and C unlinked, the result is [{A,B},{C}].
            if (!processedVisits.contains(visit)) {
                Set<RpcgVpVisit> linkSet = getLinkSet(visit);
                linkSets.add(linkSet);
                processedVisits.addAll(linkSet);
            }
        }

        return linkSets;
    }

    private Set<RpcgVpVisit> getLinkSet(RpcgVpVisit initialVisit) {
        Set<RpcgVpVisit> linkSet = new HashSet<RpcgVpVisit>();
        Queue<RpcgVpVisit> visitQueue = new LinkedList<RpcgVpVisit>();
        Set<RpcgVpLink> processedLinks = new HashSet<RpcgVpLink>();

        // A pass-plan start visit is returned alone without following its links.
        if (initialVisit.isPassPlan()) {
            linkSet.add(initialVisit);
            return linkSet;
        }

        visitQueue.add(initialVisit);
        while (!visitQueue.isEmpty()) {
            RpcgVpVisit visit = visitQueue.poll();
            linkSet.add(visit);

            Set<RpcgVpVisit> linkedVisits = getLinkedVisits(visit, processedLinks);
            for (RpcgVpVisit linkedVisit : linkedVisits) {
                // A visit queued twice before it is polled is still stored only once, since
                // linkSet is a set and its links are already marked processed.
                if (!linkSet.contains(linkedVisit) && !linkedVisit.isPassPlan()) {
                    visitQueue.add(linkedVisit);
                }
            }
        }

        return linkSet;
    }

    private Set<RpcgVpVisit> getLinkedVisits(RpcgVpVisit visit, Set<RpcgVpLink> processedLinks) {
        Set<RpcgVpVisit> linkedVisits = new HashSet<RpcgVpVisit>();
        if (visit.isPassPlan()) {
            return linkedVisits;
        }

        // processedLinks is shared across the whole walk of one group, so each link is expanded
        // only once even though both of its ends are visited.
        for (RpcgVpLink link : (Collection<RpcgVpLink>) (Collection) visit.getVisitLinks()) {
            if (!processedLinks.contains(link)) {
                linkedVisits.addAll(link.getLinkedVertices());
                processedLinks.add(link);
            }
        }
        // A link's vertices include the visit itself, which is removed here so it is not queued
        // again.
        linkedVisits.remove(visit);
        return linkedVisits;
    }
}
