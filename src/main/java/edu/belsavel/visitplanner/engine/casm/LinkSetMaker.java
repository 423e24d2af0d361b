package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StVisitList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class is responsible for creating a set of linksets out of all the visits defined in the 
 * visit table. Linksets contains visits that all constrain each other and need to be run together.
 * 
 */
public class LinkSetMaker {

    protected List<List<VpVisit>>   fLinkSets           = null;
    protected List<SpikeVisit>      fVisitsAlreadyExamined = new Vector<SpikeVisit>();
    protected List<SpikeVisit>      fVisitsToExamine    = null;

    /**
     * Copies the input because examination removes visits from it. Every element must be a
     * SpikeVisit.
     */
    public LinkSetMaker(List<SpikeVisit> pVisits) throws VpDataUnavailableException {
        fVisitsToExamine = new Vector<SpikeVisit>(pVisits);
        fLinkSets = makeLinkSets();
    }

    public final List<List<VpVisit>> getLinkSets() {
        return fLinkSets;
    }

    /**
     * Make the linksets recursively, using link information stored in the
     * spikeProposal.
     * 
     * @return The linksets as a list of lists, sorted by visit names.
     */
    protected List<List<VpVisit>> makeLinkSets() throws VpDataUnavailableException {
        Set<List<SpikeVisit>> tLinkSets = new HashSet<List<SpikeVisit>>();

        // Always terminates: addRelatedLinks removes the visit at index 0, and each pass produces
        // one connected linkset.
        while (fVisitsToExamine.size() > 0) {
            SpikeVisit tVisit = fVisitsToExamine.get(0);

            // Make a set of visits to hold all the links that are related
            // directly and indirectly to the rootVisit.
            Set<SpikeVisit> tRelatedVisits = new HashSet<SpikeVisit>();

            // Add related links
            addRelatedLinks(tVisit, tRelatedVisits);

            // Store the related visits as one linkset
            tLinkSets.add(Arrays.asList(tRelatedVisits.toArray(new SpikeVisit[0])));
        }

        // Linksets are disjoint, so the HashSet loses none of them. Their order is set only by
        // sortLinkSets.
        return sortLinkSets(new ArrayList(tLinkSets));
    }

    /**
     * Adds the visit and, recursively, every visit linked to it that is still
     * waiting to be examined.
     * 
     * @param pVisit the visit to start from
     * @param pVisitsAlreadyExamined the set collecting the related visits
     */
    protected final void addRelatedLinks(SpikeVisit pVisit, Set<SpikeVisit> pVisitsAlreadyExamined) throws VpDataUnavailableException {
        // Each visit is processed once and removed before recursing, which stops cycles in the
        // links. The parameter collects the current linkset, unlike the field of the same name.
        if (fVisitsToExamine.contains(pVisit)) {
            pVisitsAlreadyExamined.add(pVisit);
            fVisitsToExamine.remove(pVisit);

            SpikeVisit[] tDirectlyLinkedVisits = getDirectlyLinkedVisits(pVisit);

            // This field spans all linksets, so a visit already placed is never queued again.
            fVisitsAlreadyExamined.add(pVisit);

            for (int i = 0; i < tDirectlyLinkedVisits.length; i++) {
                // Linked visits that were not in the input list are queued here, so the recursion
                // below pulls them into the same linkset.
                if ((!fVisitsAlreadyExamined.contains(tDirectlyLinkedVisits[i])) && (!fVisitsToExamine.contains(tDirectlyLinkedVisits[i]))) {
                    fVisitsToExamine.add(tDirectlyLinkedVisits[i]);
                }
            }

            for (int i = 0; i < tDirectlyLinkedVisits.length; i++) {
                addRelatedLinks(tDirectlyLinkedVisits[i], pVisitsAlreadyExamined);
            }
        }
    }

    /**
     * Union of all seven link kinds. A visit linked in several ways appears only once.
     */
    protected static final SpikeVisit[] getDirectlyLinkedVisits(SpikeVisit pVisit) throws VpDataUnavailableException {
        Set<SpikeVisit> pLinks = new HashSet<SpikeVisit>();

        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getEphemerisCorrectionLinks())));
        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getGroupWithinLinks())));
        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getOrientFromLinks())));
        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getSameOrientLinks())));
        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getSaveOffsetLinks())));
        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getSequentialLinks())));
        pLinks.addAll(Arrays.asList(getLinkedVisits(pVisit, pVisit.getSpikeProposal().getSequentialWithinLinks())));

        return pLinks.toArray(new SpikeVisit[0]);
    }

    protected final static SpikeVisit[] getLinkedVisits(SpikeVisit pVisit, SpikeLink[] pLinks) {
        Set<SpikeVisit> tRet = new HashSet<SpikeVisit>();

        // A null or empty link array contributes no visits.
        if (pLinks == null || pLinks.length <= 0) {
            // Nothing to do
        } else {
            for (int i = 0; i < pLinks.length; i++) {
                if (pLinks[i].contains(pVisit)) {
                    tRet.addAll(Arrays.asList(pLinks[i].getVisits()));
                }
            }
        }

        // A visit is never reported as linked to itself.
        tRet.remove(pVisit);

        return tRet.toArray(new SpikeVisit[0]);
    }

    protected final List<List<VpVisit>> sortLinkSets(List<List<VpVisit>> pLinkSets) {
        Map<String, List<VpVisit>> tSortMap = new TreeMap();

        for (int i = 0; i < pLinkSets.size(); i++) {
            List<VpVisit> tVisits = pLinkSets.get(i);

            // Each linkset is ordered by name, and the concatenated names become its sort key. For
            // example, {B, A} and {C} give keys "AB" and "C", in that order.
            tVisits = StVisitList.sortOnName(tVisits);

            String tId = "";

            for (int k = 0; k < tVisits.size(); k++) {
                tId += ((VpVisit) tVisits.get(k)).getStName();
            }

            // Keeps linksets whose keys collide. For example, names "A","BC" and "AB","C" both
            // give "ABC", so the second becomes "ABC1".
            while (tSortMap.containsKey(tId)) {
                tId = tId + "1";
            }

            tSortMap.put(tId, tVisits);
        }

        List<List<VpVisit>> tRet = new Vector();

        for (String pId : tSortMap.keySet()) {
            tRet.add(((List<VpVisit>) tSortMap.get(pId)));
        }

        return tRet;
    }
}
