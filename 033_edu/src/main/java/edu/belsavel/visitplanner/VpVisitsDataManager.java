package edu.belsavel.visitplanner;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.jdombinding.JdomBinding;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * <p> This is a class that is used to manage the previous scheduling results
 * for visits.  It maintains a list of linksets, as well
 * as a mapping between StVisits and their most recent StVisitData
 * results.  It also has the rather odd responsibility of figuring out the
 * relationship between document elements and the VpVisits that they
 * represent.</p>
 */
public class VpVisitsDataManager implements JdomBinding {

    /**
     * This is the data (specifically, internal scheduling windows data) for the
     * entire Proposal.
     */
    private final VpToolData fVpData = new VpToolData();

    /**
     * The current set of LinkSets for this proposal
     */
    private List<List<VpVisit>> fLinkSets = Lists.newArrayList();

    /**
     * Cache result data for a particular visit.
     */
    private final Map<StVisit, StVisitData> fVisitDataCache
            = new HashMap<StVisit, StVisitData>();

    /**
     * Store the StVisitData for a visit in the cache.
     */
    public final void cacheVisitData(StVisitData visitData) {
        // Keyed by the visit the data reports, so caching new data for a visit replaces the
        // earlier entry for that visit.
        getVisitDataCache().put(visitData.getVisit(), visitData);
    }

    /**
     * Remove StVisitData from the cache for a visit.
     */
    public final void removeVisitDataFromCache(StVisit visit) {
        // Removal also drops the visit from every linkset and from fVpData, keeping the cache, the
        // linksets and the proposal data in step. A linkset emptied this way stays in fLinkSets.
        getVisitDataCache().remove(visit);
        for (List linkSet : fLinkSets) {
            linkSet.remove(visit);
        }

        fVpData.removeVisitData(visit);

    }

    /**
     * @return Returns the current linksets.
     */
    public final List<List<VpVisit>> getLinkSets() {
        // Returns the live list, not a copy; changes made by callers change this manager's
        // linksets.
        return fLinkSets;
    }

    public final StData getVisitsData() {
        return fVpData;
    }

    private final Map<StVisit, StVisitData> getVisitDataCache() {
        return fVisitDataCache;
    }

    public final StVisitData getDataForVisit(StVisit visit) {
        return getVisitDataCache().get(visit);
    }

    public final Set<StVisit> getVisitsWithCache() {
        // Read-only view backed by the cache, so it reflects later caching and removals.
        return Collections.unmodifiableSet(getVisitDataCache().keySet());
    }

    /**
     * <p>Given a DocumentElement, return the list of all VpVisits that
     * are <b>above</b> the DocumentElement in the DocumentElement
     * tree. This could be 0, 1, or more visits.
     */
    public static List<VpVisit> getVisitsAboveDocumentElement(
            TinaDocumentElement documentElement) {
        // Only the parent is tested. If it is not a visit, the walk moves up one level and stops
        // at the nearest visit ancestor. The result therefore holds at most one visit, and is
        // empty at the root.
        Set<VpVisit> visits = new HashSet<VpVisit>();
        TinaDocumentElement parent = documentElement.getParent();
        if (parent != null) {
            // PcgVpVisit is tried before VpVisit, so an element adaptable to both is returned as
            // its PcgVpVisit adapter.
            if (TinaAdapterFactory.canAdapt(parent, PcgVpVisit.class)) {
                visits.add(TinaAdapterFactory.adaptTo(parent, PcgVpVisit.class));
            } else if (TinaAdapterFactory.canAdapt(parent, VpVisit.class)) {
                visits.add(TinaAdapterFactory.adaptTo(parent, VpVisit.class));
            } else {
                visits.addAll(getVisitsAboveDocumentElement(parent));
            }
        }
        return new ArrayList<VpVisit>(new Vector<VpVisit>(visits));
    }

    /**
     * <p>Given a DocumentElement, return the list of all VpVisits that
     * are <b>below</b> the DocumentElement in the DocumentElement
     * tree. This could be 0, 1, or more visits.
     */
    public static List<VpVisit> getVisitsBelowDocumentElement(
            TinaDocumentElement documentElement) {
        Set<VpVisit> visits = new HashSet<>();

        // Only the returned children are tested; a child that is not a visit is not searched
        // further.
        List<TinaDocumentElement> children = documentElement.getAllChildren();
        for (TinaDocumentElement child : children) {
            if (TinaAdapterFactory.canAdapt(child, PcgVpVisit.class)) {
                visits.add(TinaAdapterFactory.adaptTo(child, PcgVpVisit.class));
            } else if (TinaAdapterFactory.canAdapt(child, VpVisit.class)) {
                visits.add(TinaAdapterFactory.adaptTo(child, VpVisit.class));
            }
        }

        // The set removes duplicates; the list order follows hash-set iteration, not document
        // order.
        return new ArrayList(new Vector(visits));
    }

    /**
     * <p>Given a DocumentElement, return the list of all SpikeVisits that
     * are <b>below</b> the DocumentElement in the DocumentElement
     * tree. This could be 0, 1, or more visits.
     */
    public static List<SpikeVisit> getSpikeVisitsBelowDocumentElement(
            TinaDocumentElement documentElement) {
        // Keeps only the visits that are SpikeVisits.
        return Lists.newArrayList(Iterables.filter(getVisitsBelowDocumentElement(documentElement), SpikeVisit.class));
    }

    /**
     * Given a collection of TinaDocumentElements, return the list of
     * visits that these elements correspond to.  Elements that are not
     * visits themselves contribute the visits below and above them.
     *
     * @return	The visits associated with these DocumentElements.
     */
    public final List<VpVisit> getVisitsFromDocumentElements(
            List<TinaDocumentElement> documentElements) {
        // Results are appended in element order without removing duplicates, so two elements under
        // the same visit both add it.
        List<VpVisit> visits = Lists.newArrayList();

        for (TinaDocumentElement documentElement : documentElements) {
            if (TinaAdapterFactory.canAdapt(documentElement, PcgVpVisit.class)) {
                visits.add(TinaAdapterFactory.adaptTo(documentElement, PcgVpVisit.class));
            } else if (TinaAdapterFactory.canAdapt(documentElement, VpVisit.class)) {
                visits.add(TinaAdapterFactory.adaptTo(documentElement, VpVisit.class));
            } else {
                // A non-visit element contributes visits from both directions, those below first.
                visits.addAll(getVisitsBelowDocumentElement(documentElement));
                visits.addAll(getVisitsAboveDocumentElement(documentElement));
            }
        }
        return visits;
    }

    /**
     * <p> Return <code>true</code> iff these visits don't have any diagnostics
     * indicating we can't proceed.</p>
     */
    public final boolean isVisitsReady(List visits) {
        // Starts true. The target check can clear it only once; the diagnostic check can clear it
        // for any visit.
        boolean ready = true;

        // Next bit of code checks:
        //	1) proposals in phase 1 with generic or moving targets
        for (Object visit : visits) {
            if (visit instanceof SpikeVisit) {
                for (SpikeTarget i : ((SpikeVisit) visit).getSpikeTargets()) {
                    // Once ready is false no later target is tested, so at most one warning is
                    // written per call.
                    if (ready && i != null) {
                        SpikeProposal proposal = i.getSpikeProposal();
                        if (proposal != null) {
                            boolean phase1 = proposal.getSpikeProposalPhase()
                                    == TinaDocument.ProposalPhase.PHASE1MODE;
                            boolean genericTarget = i instanceof SpikeGenericTarget;
                            boolean movingTarget = i instanceof SpikeMovingTarget;
                            // Moving targets are rejected like generic ones; targetType below
                            // tells them apart in the message.
                            genericTarget = genericTarget || movingTarget;
                            if (phase1 && genericTarget) {
                                ready = false;

                                String visitNames = CollectionFormatter.AND_SEPARATED.format(visits);
                                String message;
                                String targetType = (i instanceof SpikeGenericTarget) ? "Generic" : "Moving";
                                targetType += " target.";
                                // Singular wording for one visit, linkset wording otherwise.
                                if (visits.size() == 1) {
                                    message = visitNames + " won't be processed using the visit planner because it "
                                            + "targets a " + targetType;
                                } else {
                                    message = visitNames + " won't be processed using the visitplanner.\n"
                                            + "They are a linkset which includes an observation which "
                                            + "targets a " + targetType;
                                }

                                MessageLogger.getInstance().writeWarning(this, message, true);
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < visits.size(); i++) {
            // Every element must be an StVisit, or this cast throws ClassCastException.
            StVisit visit = (StVisit) visits.get(i);
            // Read from fVpData, not the cache; a visit with no data there counts as ready.
            StVisitData visitData = getVisitsData().getVisitData(visit);
            if (visitData != null) {
                Diagnostic[] diagnostics = visitData.getInputDiagnostics();
                for (Diagnostic diagnostic : diagnostics) {
                    // One severe input diagnostic on any visit makes the result false, and &=
                    // keeps it false.
                    ready &= !diagnostic.isSevere();
                }
            }
        }

        return ready;
    }

    public final boolean isVisitsReady() {
        // Checks every visit held in fVpData.
        return isVisitsReady(getVisitsData().getVisits());
    }

    /**
     * @param visits
     * @return Returns <code>true</code> iff this visit is up to date (ie, has
     * been updated since the last time a constraint was changed)
     */
    public final boolean isVisitsUpToDate(List<VpVisit> visits) {
        boolean upToDate = true;
        // Stops at the first visit that is not up to date; an empty list gives true.
        for (Iterator<VpVisit> i = visits.iterator(); i.hasNext() && (upToDate); ) {
            VpVisit visit = i.next();
            // A visit with no cached data counts as not up to date.
            StVisitData visitData = getVisitDataCache().get(visit);
            upToDate = visitData != null && visitData.isSchedulingWindowsUpToDate();
        }
        return upToDate;
    }

    public final void setLinkSets(List<List<VpVisit>> linkSets) {
        // Keeps the caller's list itself, not a copy.
        fLinkSets = linkSets;
    }

    public void initializeFromDom(Element element) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Element getDomElement() {
        Element result = new Element("VPCache");
        for (StVisit visit : fVisitDataCache.keySet()) {
            // Every cached value must be a VpVisitData for this cast. Children follow hash-map
            // order.
            result.addContent(((VpVisitData) getDataForVisit(visit)).getDomElement());

        }

        return result;
    }

    public Document getDom() {
        return new Document(getDomElement());
    }
} // end class VpVisitsDataManager
