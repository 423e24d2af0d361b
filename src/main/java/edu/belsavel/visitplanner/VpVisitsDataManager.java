/*
 * Keeps schedulability data for visits in three stores: a cache map keyed by visit, a `VpToolData`
 * store returned by `getVisitsData`, and a list of link sets, each a list of visits.
 * `cacheVisitData` fills only the cache, while `removeVisitDataFromCache` clears a visit from all
 * three stores. The `getDataOfType` overloads and `isVisitsReady` read the `VpToolData` store,
 * whereas `isVisitsUpToDate` and `getDomElement` read the cache. Static helpers walk a
 * `TinaDocumentElement` tree to find elements that adapt to `VpVisit`. Writing the cache to a JDOM
 * element under `VPCache` is supported, but reading it back is not.
 */
package edu.belsavel.visitplanner;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindow;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitDataList;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.jdombinding.JdomBinding;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;

public class VpVisitsDataManager implements JdomBinding
{



    ////////////////////////////////////////////////////
    //Member Variables
    ////////////////////////////////////////////////////
    private final VpToolData fVpData = new VpToolData();
    /**
     * Replaced wholesale by `setLinkSets`, and `getLinkSets` hands out this same list, so callers
     * that change it change the manager's state.
     */
    private List<List<VpVisit>> fLinkSets = Lists.newArrayList();




    ////////////////////////////////////////////////////
    //Business
    ////////////////////////////////////////////////////
    public final void cacheVisitData(StVisitData visitData)
    {
        // Keyed by the visit the data reports, so caching data for a visit that is already present
        // replaces the earlier entry; the `VpToolData` store is not touched here.
        getVisitDataCache().put(visitData.getVisit(), visitData);

    }

    public final void removeVisitDataFromCache(StVisit visit)
    {
        // The visit is cleared from the cache, every link set and the `VpToolData` store, so no
        // store still refers to it afterwards.
        getVisitDataCache().remove(visit);
        for (List<VpVisit> linkSet : fLinkSets) {
            // `List.remove(Object)` drops only the first equal element, and a link set left empty
            // stays in `fLinkSets`.
            linkSet.remove(visit);
        }
        fVpData.removeVisitData(visit);
    }

    public final List<List<VpVisit>> getLinkSets()
    {
        return fLinkSets;
    }

    public final StData getVisitsData()
    {
        return fVpData;
    }

    /**
     * Results are concatenated in the set's unspecified iteration order, and a visit that belongs
     * to two groups is included twice.
     */
    protected StVisitDataList getDataOfType(HashSet<StVisitGroup> visitGroups, String schedulabilityProperty)
    {

        StVisitDataList filteredList = new StVisitDataList();
        for (StVisitGroup visitGroup : visitGroups) {
            StVisitDataList newList = getDataOfType(visitGroup, schedulabilityProperty);
            filteredList.addAll(newList);
        }


        return filteredList;
    }

    protected StVisitDataList getDataOfType(StVisitGroup visitGroup, String schedulabilityProperty)
    {
        List<? extends StVisit> visits = visitGroup.getVisits();
        return getDataOfType(visits, schedulabilityProperty);
    }

    /**
     * Filter the data, and then put that filtered data in a block of
     * visit data.  We must filter the data on a visit by visit and window by
     * window basis.
     * @param visits the visits whose data is filtered
     * @param schedulabilityProperty the type of constraint windows to keep
     * @return the filtered visit data
     */

    protected StVisitDataList getDataOfType(List<? extends StVisit> visits, String schedulabilityProperty)
    {
        StVisitDataList filteredList = new StVisitDataList();
        for (StVisit visit : visits) {

            // Precondition: every visit has data in the `VpToolData` store and that data is a
            // `VpVisitData`, because the cast and the next call both need it.
            VpVisitData data = (VpVisitData) getVisitsData().getVisitData(visit);
            StVisitSchedulingWindows visitWindows = data.getSchedulingWindows();
            // Visits with no scheduling windows at all are left out of the result.
            if (visitWindows != null) {
                StConstraintSchedulingWindows constraintsWindows = data.getWindowsOfType(schedulabilityProperty);

                // Starts an empty window series for this visit, which is filled only with windows
                // of the requested type.
                StDoubleVisitSchedulingWindows constructedWindows = new StDoubleVisitSchedulingWindows(visit, new ArrayList(), new StSchedulabilityAncillaryData[0]);
                //if a window type is not in the list of possible windows types then it will be null here.
                if (constraintsWindows != null) {
                    for (Iterator it = constraintsWindows.getSchedulingWindows().iterator(); it.hasNext();) {
                        StDoubleSchedulingWindow window = (StDoubleSchedulingWindow) it.next();
                        try {
                            // Each window keeps its start, value and angle ranges; a window the
                            // model rejects is logged and skipped, and copying continues with the
                            // rest.
                            constructedWindows.add(window.getStartingDate(), (Double) window.getSchedulingValue(), window.getAngleRanges());
                        } catch (StModelException ex) {
                            Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    try {
                        // The end date comes from the visit's full windows and not from the
                        // constraint windows, so the filtered series ends where the complete
                        // series does.
                        constructedWindows.setLatestDate(visitWindows.getLatestDate());
                    } catch (StModelException ex) {
                        Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // Wraps the copy in new data with no diagnostics or ancillary data, leaving
                    // the stored data unchanged.
                    VpVisitData constructedData = new VpVisitData((VpVisit) visit);
                    constructedData.setSchedulingWindows(new StSchedulabilityVisitResults(visit,
                            constructedWindows,
                            new Diagnostic[0],
                            new StSchedulabilityAncillaryData[0]));
                    // Only visits that have windows of the requested type are added, so the result
                    // can be shorter than the input list.
                    filteredList.add(constructedData);
                }
            }
        }
        return filteredList;

    }



    ////////////////////////////////////////////////////
    //Stateless
    ////////////////////////////////////////////////////
    /*
     * The cache shouldn't be used directly, and should instead be accessed via an accessor.
     */
    private final Map<StVisit, StVisitData> fVisitDataCache = new HashMap<>();
    private final Map<StVisit, StVisitData> getVisitDataCache()
    {
        return fVisitDataCache;
    }

    public final StVisitData getDataForVisit(StVisit visit)
    {
        return getVisitDataCache().get(visit);
    }

    public final Set<StVisit> getVisitsWithCache()
    {
        // A read-only view of the key set: it reflects later cache changes but cannot be used to
        // change the cache.
        return Collections.unmodifiableSet(getVisitDataCache().keySet());
    }

    /**
     * Checks ancestors only, starting from the parent and recursing upward until the first one
     * that adapts to `VpVisit`, so the result holds at most one visit and is empty when no
     * ancestor adapts.
     */
    public static List<VpVisit> getVisitsAboveDocumentElement(TinaDocumentElement docEl)
    {
        Set<VpVisit> set = new LinkedHashSet();

        TinaDocumentElement parent = docEl.getParent();
        if (parent != null) {
            if (TinaAdapterFactory.canAdapt(parent, VpVisit.class)) {
                set.add(TinaAdapterFactory.adaptTo(parent, VpVisit.class));
            } else {
                set.addAll(getVisitsAboveDocumentElement(parent));
            }
        }
        return new ArrayList(set);
    }

    /**
     * Looks only at what `getAllChildren` returns and does not recurse; the linked set drops
     * duplicates and keeps first-seen order.
     */
    public static List<VpVisit> getVisitsBelowDocumentElement(TinaDocumentElement docEl)
    {
        Set<VpVisit> set = new LinkedHashSet();

        List<TinaDocumentElement> children = (List<TinaDocumentElement>) (List) docEl.getAllChildren();
        for (TinaDocumentElement child : children) {
            if (TinaAdapterFactory.canAdapt(child, VpVisit.class)) {
                set.add(TinaAdapterFactory.adaptTo(child, VpVisit.class));
            }
        }


        return new ArrayList(set);
    }

    public static List<SpikeVisit> getSpikeVisitsBelowDocumentElement(TinaDocumentElement docEl)
    {
        // Keeps only the visits found below the element that are `SpikeVisit` instances.
        return Lists.newArrayList(Iterables.filter(getVisitsBelowDocumentElement(docEl), SpikeVisit.class));
    }

    /**
     * An adaptable element is taken as it is; otherwise the visits below it and its nearest visit
     * ancestor are both added. The list is not de-duplicated, so two sibling elements under one
     * visit add that visit twice.
     */
    public final List<VpVisit> getVisitsFromDocumentElements(List<? extends TinaDocumentElement> elements)
    {
        List<VpVisit> vpVisits = Lists.newArrayList();
        for (TinaDocumentElement documentElement : elements) {
            if (TinaAdapterFactory.canAdapt(documentElement, VpVisit.class)) {
                vpVisits.add(TinaAdapterFactory.adaptTo(documentElement, VpVisit.class));
            } else {
                vpVisits.addAll(getVisitsBelowDocumentElement(documentElement));
                vpVisits.addAll(getVisitsAboveDocumentElement(documentElement));
            }
        }

        return vpVisits;
    }

    //True is that the window data for the given visits is all 'ready'.
    // We need to analyze the window data and the targets.
    public final boolean isVisitsReady(List visits)
    {
        // Two passes: first the Spike target checks, then input diagnostics; either pass alone can
        // clear the flag.
        boolean ready = true;
        for (Object visitObject : visits) {
            if (visitObject instanceof SpikeVisit) {
                SpikeVisit visit = (SpikeVisit) visitObject;
                List<SpikeTarget> targets = Arrays.asList(visit.getSpikeTargets());
                for (SpikeTarget target : targets) {
                    // Once a target has made the visits not ready, later targets are skipped, so
                    // at most one warning is logged per call. Null targets and targets with no
                    // proposal are ignored.
                    if (ready && target != null) {
                        SpikeProposal proposal = target.getSpikeProposal();

                        if (proposal != null) {
                            boolean proposalNotYetApproved = !proposal.getSpikeProposalPhase().isApproved();
                            boolean targetSpecIllegal = false;
                            // Only generic and moving targets count here; fixed targets never
                            // block, even when the proposal is unapproved.
                            if (target instanceof SpikeGenericTarget || target instanceof SpikeMovingTarget) {
                                targetSpecIllegal = true;
                            }
                            if (proposalNotYetApproved && targetSpecIllegal) {
                                ready = false;
                                // Names every visit in the list, not just the failing one, because
                                // the whole list is treated as one link set.
                                String visitName = CollectionFormatter.AND_SEPARATED.format(visits);
                                // Only generic or moving targets reach this line, so anything that
                                // is not generic is moving.
                                String targetType = (target instanceof SpikeGenericTarget ? "Generic" : "Moving") + " target.";
                                String message;
                                if (visits.size() == 1) {
                                    message = visitName + " won't be processed using the visit planner because it targets a " + targetType;
                                } else {
                                    message = visitName + " won't be processed using the visitplanner.\n" + "They are a linkset which includes an observation which targets a " + targetType;
                                }
                                MessageLogger.getInstance().writeWarning(this, message, true);
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < visits.size(); i++) {
            // Every element must be an `StVisit` for this cast to succeed. Visits with no data in
            // the `VpToolData` store contribute no diagnostics.
            StVisit visit = (StVisit) visits.get(i);
            StVisitData data = getVisitsData().getVisitData(visit);
            if (data != null) {
                Diagnostic[] diagnostics = data.getInputDiagnostics();
                for (Diagnostic diag : diagnostics) {
                    // The non-short-circuit `&` still evaluates each diagnostic, but once `ready`
                    // is false it stays false. For example, diagnostics that are not severe,
                    // severe, not severe give true, then false, then false.
                    ready = ready & !diag.isSevere();
                }
            }
        }
        return ready;
    }

    public final boolean isVisitsReady()
    {
        // Checks every visit held in the `VpToolData` store.
        return isVisitsReady(getVisitsData().getVisits());
    }

    public final boolean isVisitsUpToDate(List<VpVisit> visits) {

        boolean upToDate= true;

        for (VpVisit visit:visits) {
            // Checks the cache, not the `VpToolData` store: an uncached visit counts as stale, the
            // loop stops at the first stale visit, and an empty list gives true.
            StVisitData data = getVisitDataCache().get(visit);
            if (data == null || !data.isSchedulingWindowsUpToDate()) {
                upToDate = false;
                break;
            }
        }


        return upToDate;

    }



    ////////////////////////////////////////////////////
    //Business Setters
    ////////////////////////////////////////////////////
    public final void setLinkSets(List<List<VpVisit>> linkSets)
    {
        // Stores the caller's list itself, so the caller's later edits show up here.
        fLinkSets = linkSets;
    }



    ////////////////////////////////////////////////////
    //JdomBinding
    ////////////////////////////////////////////////////
    @Override
    public void initializeFromDom(Element element)
    {
        // Reading the cache back from a DOM element is not supported; any call throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Element getDomElement()
    {
        // Each cached entry becomes one child element, in the map's unspecified order; each entry
        // must be a `VpVisitData` for the cast to succeed.
        Element element = new Element("VPCache");
        Set<StVisit> keys = fVisitDataCache.keySet();
        for (StVisit visit : keys) {
            VpVisitData data = (VpVisitData) getDataForVisit(visit);
            Element dataElement = data.getDomElement();
            element.addContent(dataElement);
        }
        return element;
    }

    public Document getDom()
    {
        // Wraps a freshly built `VPCache` element as the document root.
        Document document = new Document(getDomElement());
        return document;
    }



}
