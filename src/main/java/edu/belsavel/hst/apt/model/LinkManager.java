/*
 * Keeps save-offset, use-offset and ephemeris-correction ids in step with persistent links between
 * the visits of a proposal, and raises or clears the related diagnostics. updateSaveOffset,
 * updateUseOffset and updateEphemerisCorrection each take an exposure with its old and new id.
 * They update the id-to-exposure maps, recompute diagnostics through
 * ensurePersistentLinkDiagnostic, and add or remove SaveOffsetLink and EphemerisCorrectionLink
 * objects. A persistent link is recorded both in fPersistentLinks and on every visit it names.
 * Link queries either rebuild sets from the visits' own links or filter fPersistentLinks, and
 * getLinkSets groups the visit links for sorting and for diffLinks.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.ocm.Availability;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.linksetmanager.LinkSetManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LinkManager {
    
    /**
     * Supplies the visits whose links and diagnostics are gathered, and the proposal document
     * given to each link set.
     */
    final Visits fVisits;

    // SAVE/USE
    private static enum SaveUseDiags {
        DUPLICATE_SAVE, SAME_VISIT, NO_USE, NO_SAVE
    };

    // EP
    protected Map<String, Set<ExposureSpecification>> fEphemerisOrphanMap = new HashMap<String, Set<ExposureSpecification>>();

    // Generalized Use/Save map.
    protected Map<String, Set<ExposureSpecification>> fSaveExpMap = new HashMap<String, Set<ExposureSpecification>>();
    /**
     * Maps each use-offset id to the exposures that use it, paired with fSaveExpMap for save ids.
     * Entries are created lazily by ensureSet and are not deleted when they empty.
     */
    protected Map<String, Set<ExposureSpecification>> fUseExpMap = new HashMap<String, Set<ExposureSpecification>>();

    // The set of Persistent links.
    protected Set<VisitLink> fPersistentLinks = new HashSet<VisitLink>();

    protected LinkManager(final Visits aVisits) {
        fVisits = aVisits;

        Cosi.completeInitialization(this, LinkManager.class);
    }

    /**
     * Returns the live set for the id, creating and storing an empty HashSet when absent, so
     * callers can change it in place. A null map, null id or empty id throws NullPointerException
     * carrying the id.
     */
    private <T> Set<T> ensureSet(final Map<String, Set<T>> aMap, final String aNewId) {
        if ((aMap == null) || (aNewId == null) || ("".equals(aNewId))) {
            throw new NullPointerException(aNewId);
        }

        Set<T> theSet = aMap.get(aNewId);
        if (theSet == null) {
            theSet = new HashSet<T>();
            aMap.put(aNewId, theSet);
        }

        return theSet;
    }

    /**
     * The flag is the problem condition itself: callers pass true when it holds, for example more
     * than one saver of an id for DUPLICATE_SAVE, and false to clear it.
     */
    private void ensurePersistentLinkDiagnostic(final SaveUseDiags aDiag, final ExposureSpecification aExp, final boolean aIsValid) {
        switch (aDiag) {
            case DUPLICATE_SAVE:
                // The first three diagnostics are attached to the exposure's save-offset
                // requirement; NO_SAVE is attached to its use-offset requirement.
                DiagnosticManager.ensureDiagnostic(aExp.getSpecialRequirements().fSaveOffset, "DUPLICATE_SAVE_OFFSET_ERROR", aExp, Severity.ERROR,
                        "Save Offset Ids must be unique within a proposal.",
                        "Two or more Save Offset Special Requirements use the Same Id. Save Offset Ids must be unique",
                        aIsValid);
                break;
            case SAME_VISIT:
                DiagnosticManager.ensureDiagnostic(aExp.getSpecialRequirements().fSaveOffset, "SAVE_USE_SAME_VISIT_ERROR", aExp, Severity.ERROR,
                        "You can't specify SAVE OFFSET and USE OFFSET with the same id in the Same Visit.",
                        "You can't specify SAVE OFFSET and USE OFFSET with the same id in the Save Visit.",
                        aIsValid);
                break;
            case NO_USE:
                DiagnosticManager.ensureDiagnostic(aExp.getSpecialRequirements().fSaveOffset, "NO_USE_OFFSET_ERROR", aExp, Severity.ERROR,
                        "Save Offset Id specified, but no Use Offset specified with this Id.",
                        "Save Offset must have a corresponding Use Offset specified.",
                        aIsValid);
                break;
            case NO_SAVE:
                // For NO_SAVE, one DiagnosticConstraint is built per exposure, only on the first
                // call. It is added to Propagator and listens to the Target, Pure Parallel Visit
                // and Mode properties. Later calls only replace the Boolean in fSaveDiagUpdater
                // that isDiagNeeded reads.
                if (!fSaveDiagUpdater.containsKey(aExp)) {

                    DiagnosticConstraint diagConstraint = new DiagnosticConstraint(HstDiagnosticText.NO_SAVE_OFFSET,
                            aExp.getSpecialRequirements().fUseOffset) {
                        public Object[] getDiagStringArgs() {
                            return null;
                        }

                        @Override
                        public boolean isDiagNeeded() {
                            // The diagnostic is suppressed for ACS coronagraphic exposures using
                            // an external source without earth calibration outside a pure parallel
                            // visit, and for RESTRICTED availability. A missing flag counts as
                            // false.
                            final boolean acsCoronExpUsing = (aExp.isACSCoronExpUsingExternal() && !aExp.isACSCoronExpUsingEarthCalib() && !aExp
                                    .isPureParallelVisit());
                            final boolean restricted = Availability.RESTRICTED.equals(aExp.getAvailability());
                            return ((fSaveDiagUpdater.get(aExp) == null) ? false : fSaveDiagUpdater.get(aExp)) && !acsCoronExpUsing
                                    && !restricted;
                        }
                    };

                    Propagator.addConstraint(diagConstraint);
                    for (String propertyName : new String[] { "Target", "Pure Parallel Visit", "Mode" })
                    {
                        aExp.addPropertyChangeListener(propertyName, diagConstraint);
                    }
                }

                fSaveDiagUpdater.put(aExp, aIsValid);
                break;
            default:
                throw new IllegalArgumentException("Unknown diag enum: " + aDiag);
        }
    }

    /**
     * Per-exposure NO_SAVE condition read by each exposure's constraint; entries are only ever
     * overwritten.
     */
    private Map<ExposureSpecification, Boolean> fSaveDiagUpdater = CosiMap.hashMap();

    protected void updateSaveOffset(final ExposureSpecification exposureSpecification, final String oldSaveOffset, final String newSaveOffset) {
        // Returns early when old and new ids are the same reference (including both null), or the
        // exposure or its visit is null.
        if ((newSaveOffset == oldSaveOffset) || (exposureSpecification == null) || (exposureSpecification.getVisit() == null)) {
            return;
        }

        MessageLogger.getInstance().write(MessageLogger.DEBUG, this, "---Save " + exposureSpecification + " AddID: " + newSaveOffset + " RemoveID: " + oldSaveOffset);

        // Remove the Old ID if it existed.
        if (oldSaveOffset != null) {
            // This exposure's three save diagnostics are cleared first because they are recomputed
            // for the new id below.
            ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, exposureSpecification, false);
            ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, exposureSpecification, false);
            ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, exposureSpecification, false);

            final Set<ExposureSpecification> saveExpSet = ensureSet(fSaveExpMap, oldSaveOffset);

            saveExpSet.remove(exposureSpecification);

            // Remaining savers of the old id recheck duplication. For example, three savers of "A"
            // minus this one leaves two, still flagged; if only one remains, it is cleared.
            for (final ExposureSpecification exp : saveExpSet) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, exp, saveExpSet.size() > 1);
            }

            final Set<ExposureSpecification> useExpSet = ensureSet(fUseExpMap, oldSaveOffset);

            // Users of the old id get NO_SAVE only when no saver of it remains.
            for (ExposureSpecification use : useExpSet) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, use, saveExpSet.size() == 0);
            }

            // Check all the remaining Children of the visit to see if the SaveUseId is still there.
            // If there are no children with the id then remove the persistent link.
            boolean removeId = true;
            // The link survives if any child exposure of the visit still reports the old id as its
            // save offset.
            for (Iterator iterator = exposureSpecification.getVisit().getChildren(ExposureSpecification.class).iterator(); iterator.hasNext();) {
                final ExposureSpecification childExp = (ExposureSpecification) iterator.next();
                if (oldSaveOffset.equals(childExp.getSaveOffset())) {
                    removeId = false;
                }
            }

            if (removeId) {
                final VisitSpecification saveVisit = exposureSpecification.getVisit();
                // getSaveOffSetLinks returns a fresh set, so removing links from fPersistentLinks
                // inside this loop is allowed.
                for (final SaveOffsetLink link : getSaveOffSetLinks()) {
                    if ((link.getSaveOffsetVisit() == saveVisit) && oldSaveOffset.equals(link.getOffsetId())) {
                        removePersistentLink(link);
                    }
                }
            }
        }

        // If the newId isn't null
        if ((newSaveOffset != null) && !ensureSet(fSaveExpMap, newSaveOffset).contains(exposureSpecification)) {

            final Set<ExposureSpecification> saveExpSet = ensureSet(fSaveExpMap, newSaveOffset);
            saveExpSet.add(exposureSpecification);

            // Every saver of the new id, this one included, rechecks duplication.
            for (final ExposureSpecification exp : saveExpSet) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, exp, saveExpSet.size() > 1);
            }

            boolean visitInUseSet = false;
            final Set<ExposureSpecification> useExpSet = ensureSet(fUseExpMap, newSaveOffset);
            for (final ExposureSpecification exp : useExpSet) {
                // SAME_VISIT is raised when any user of the new id is in this exposure's visit.
                visitInUseSet |= (exposureSpecification.getVisit() == exp.getVisit());
            }

            ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, exposureSpecification, visitInUseSet);

            // Check all the remaining Children of the visit to see if the New SaveUseId is Present.
            // If there are no other children with the id then create the persistent link.
            boolean addId = true;
            for (final Iterator iterator = exposureSpecification.getVisit().getChildren(ExposureSpecification.class).iterator(); iterator.hasNext();) {
                final ExposureSpecification childExp = (ExposureSpecification) iterator.next();
                // addId stays true only when no other child of the visit already saves this id, so
                // links are made by the first saver in a visit.
                if (newSaveOffset.equals(childExp.getSaveOffset()) && (childExp != exposureSpecification)) {
                    addId = false;
                }
            }

            if (addId) {
                final VisitSpecification saveVisit = exposureSpecification.getVisit();
                final Set<ExposureSpecification> newUseExpSet = ensureSet(fUseExpMap, newSaveOffset);
                // One link per using visit: the set merges several users in one visit. Users in
                // V2, V2 and V3 give links to V2 and V3. Each user's NO_SAVE is cleared.
                final Set<VisitSpecification> usingVisits = new HashSet<VisitSpecification>();
                for (final ExposureSpecification exp : newUseExpSet) {
                    usingVisits.add(exp.getVisit());
                    ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, exp, false);
                }

                boolean anyPersistentLink = false;
                for (final VisitSpecification visitSpecification : usingVisits) {
                    addPersistentLink(new SaveOffsetLink(newSaveOffset, saveVisit, visitSpecification));
                    anyPersistentLink = true;
                }

                // NO_USE is raised when the id has no user at all.
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, exposureSpecification, !anyPersistentLink);
            }
        }
    }

    /**
     * Handles a use-offset change: the exposure leaves the old id's user set and joins the new
     * one. Save-offset links to this visit are removed or created, and NO_SAVE, NO_USE and
     * SAME_VISIT are updated on the savers and this exposure.
     */
    protected void updateUseOffset(final ExposureSpecification exposureSpecification, final String oldSaveOffset, final String newSaveOffset) {
        if (exposureSpecification == null) {
            return;
        }

        // For the same id reference, the maps are left unchanged and NO_SAVE is recomputed from
        // whether any save-offset link contains this visit.
        if (newSaveOffset == oldSaveOffset) {
            if (newSaveOffset != null) {
                final VisitSpecification useVisit = exposureSpecification.getVisit();
                boolean sawID = false;
                for (final SaveOffsetLink link : getSaveOffSetLinks()) {
                    sawID |= link.contains(useVisit);
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, exposureSpecification, !sawID);
            }
            return;
        }

        final VisitSpecification exposureSpecificationVisit = exposureSpecification.getVisit();

        if ((oldSaveOffset != null) && (exposureSpecificationVisit != null)) {
            // Update Diagnostics
            ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, exposureSpecification, false);

            // The exposure is removed before the scan below, so only other users of the old id are
            // counted.
            Set<ExposureSpecification> useExpSet = ensureSet(fUseExpMap, oldSaveOffset);
            useExpSet.remove(exposureSpecification);

            // hasSeparateVisit ends true when no remaining user of the old id is in this visit;
            // hasUse records whether any remaining user still reports the old id.
            boolean hasSeparateVisit = true;
            boolean hasUse = false;

            for (final ExposureSpecification use : useExpSet) {
                hasSeparateVisit &= (use.getVisit() != exposureSpecificationVisit) || (use == exposureSpecification);
                hasUse |= oldSaveOffset.equals(use.getUseOffset());
            }

            // Savers of the old id get NO_USE when no remaining user has it.
            for (final ExposureSpecification exp : ensureSet(fSaveExpMap, oldSaveOffset)) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, exp, !hasUse);
            }

            // If no other use of the old id remains in this visit, clear the same-visit
            // diagnostics and remove the persistent links that use this visit.
            if (hasSeparateVisit) {
                // With no other user left in this visit, savers here no longer share a visit with
                // a user, so SAME_VISIT is cleared for them.
                for (final ExposureSpecification exp : exposureSpecificationVisit.getChildren(ExposureSpecification.class)) {
                    if (oldSaveOffset.equals(exp.getSaveOffset())) {
                        ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, exp, false);
                    }
                }

                final VisitSpecification useVisit = exposureSpecificationVisit;
                // Iterates over a fresh set, so removePersistentLink inside the loop is allowed.
                for (final SaveOffsetLink link : getSaveOffSetLinks()) {
                    if ((link.getUseOffsetVisit() == useVisit) && oldSaveOffset.equals(link.getOffsetId())) {
                        removePersistentLink(link);
                    }
                }
            }
        }

        if ((newSaveOffset != null) && (exposureSpecificationVisit != null)) {
            // Every saver of the new id now has a user, so NO_USE is cleared.
            final Set<ExposureSpecification> saveExpSet = ensureSet(fSaveExpMap, newSaveOffset);

            for (final ExposureSpecification exp : saveExpSet) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, exp, false);
            }

            final Set<ExposureSpecification> useExpSet = ensureSet(fUseExpMap, newSaveOffset);

            // Computed before this exposure is added, so it is true only when no earlier user of
            // the new id is in this visit.
            boolean hasNoUsesFromDifferentVisits = true;

            for (final ExposureSpecification exp : useExpSet) {
                hasNoUsesFromDifferentVisits &= (exp.getVisit() != exposureSpecificationVisit);
            }

            useExpSet.add(exposureSpecification);

            // For the first user in this visit, one link is added from each saver's visit to this
            // visit, and SAME_VISIT is raised where they match. With no savers, the count stays 0
            // and NO_SAVE is raised.
            if (hasNoUsesFromDifferentVisits) {
                int anyPersistentLinks = 0;
                for (final ExposureSpecification exp : ensureSet(fSaveExpMap, newSaveOffset)) {
                    ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, exp, exposureSpecificationVisit == exp.getVisit());
                    addPersistentLink(new SaveOffsetLink(newSaveOffset, exp.getVisit(), exposureSpecificationVisit));
                    anyPersistentLinks++;
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, exposureSpecification, anyPersistentLinks == 0);
            } else {
                // Another user in this visit already triggered the links, so only NO_SAVE is
                // cleared.
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, exposureSpecification, false);
            }
        }
    }

    /**
     * An exposure whose id is not yet shared with another visit waits in fEphemerisOrphanMap. Once
     * visits of two or more exposures share an id, those orphans are dropped and one
     * EphemerisCorrectionLink covers the visits. The exposure must be non-null, since getVisit is
     * called on it at once.
     */
    protected void updateEphemerisCorrection(final ExposureSpecification exposureSpecification, final String oldEcId, final String newEcId) {
        VisitSpecification visitSpec = exposureSpecification.getVisit();

        if (visitSpec == null) {
            return;
        }
        if (oldEcId != null) {
            final Set<ExposureSpecification> orphanEcLinks = ensureSet(fEphemerisOrphanMap, oldEcId);

            // childWithoutEpCorrection becomes true when any child of the visit still reports the
            // old id.
            boolean childWithoutEpCorrection = false;
            for (Iterator iterator = exposureSpecification.getVisit().getChildren(ExposureSpecification.class).iterator(); iterator.hasNext();) {
                final ExposureSpecification childExp = (ExposureSpecification) iterator.next();
                if (oldEcId.equals(childExp.getRequiresEphemerisCorrection())) {
                    childWithoutEpCorrection = true;
                }
            }

            // If we didn't remove it already it was in a persistent link;
            // We just want to remove our visit and verify that there aren't children elsewhere.
            if (!(orphanEcLinks.remove(exposureSpecification)) && !childWithoutEpCorrection) {
                // The visit leaves a link only if the exposure was not an orphan and no child of
                // the visit still has the old id.
                for (EphemerisCorrectionLink persistentLink : getEphemerisCorrectionLinks()) {
                    final Set<VisitSpecification> linkedVisDecs = persistentLink.getLinkedVertices();
                    if (linkedVisDecs.contains(visitSpec)) {
                        // Only remove if we have more then two visits in the
                        // persistent link.
                        if (linkedVisDecs.size() > 2) {
                            // With more than two visits only this one drops out; for example, {V1,
                            // V2, V3} minus V2 leaves {V1, V3}.
                            persistentLink.removeVisit(visitSpec);
                        } else {
                            // With two visits, the other visit's exposures holding the old id go
                            // back to being orphans and the link is removed.
                            linkedVisDecs.remove(visitSpec);
                            final VisitSpecification lastVisit = linkedVisDecs.iterator().next();
                            for (final ExposureSpecification exposureSpec : lastVisit.getChildren(ExposureSpecification.class)) {
                                if (oldEcId.equals(exposureSpec.getRequiresEphemerisCorrection())) {
                                    orphanEcLinks.add(exposureSpec);
                                }
                            }
                            removePersistentLink(persistentLink);
                        }
                    }
                }
            }
        }

        if (newEcId != null) {
            boolean epCorrectInLink = false;
            // The visit joins every existing link with the new id.
            for (EphemerisCorrectionLink persistentLink : getEphemerisCorrectionLinks()) {
                if (newEcId.equals(persistentLink.getOffsetId())) {
                    persistentLink.addVisit(visitSpec);
                    epCorrectInLink = true;
                }
            }

            if (!epCorrectInLink) {
                // Otherwise, this visit is gathered with the orphans' visits. An orphan in V1 plus
                // this exposure in V2 gives {V1, V2}, so a link is made and the orphans are
                // cleared. Just {V2} makes this exposure an orphan.
                final Set<VisitSpecification> getSiblingEpCorrectId = new HashSet<VisitSpecification>();
                getSiblingEpCorrectId.add(visitSpec);
                for (final ExposureSpecification exp : ensureSet(fEphemerisOrphanMap, newEcId)) {
                    getSiblingEpCorrectId.add(exp.getVisit());
                }

                if (getSiblingEpCorrectId.size() > 1) {
                    fEphemerisOrphanMap.remove(newEcId);
                    addPersistentLink(new EphemerisCorrectionLink(newEcId, getSiblingEpCorrectId));
                } else {
                    final Set<ExposureSpecification> orphanEcLinks = ensureSet(fEphemerisOrphanMap, newEcId);
                    orphanEcLinks.add(exposureSpecification);
                }
            }
        }
    }

    /**
     * Compares the link sets with those of another proposal's visits: matching sets are diffed,
     * the others are reported as added here or removed there.
     */
    public void diffLinks(DifferenceManager manager, LinkManager other) {
        // A copy of the other manager's sets is used so that each match is removed once paired.
        // What is left after the loop is reported as removed.
        final List<VisitLinkSet> otherSets = new Vector<VisitLinkSet>(other.getLinkSets());
        for (final VisitLinkSet set : getLinkSets()) {
            VisitLinkSet match = null;
            for (final VisitLinkSet candidate : otherSets) {
                if (set.matches(candidate)) {
                    match = candidate;
                    break;
                }
            }
            if (match == null) {
                manager.added(set, set + " is new.");
            } else {
                otherSets.remove(match);
                set.diff(manager, match);
            }
        }
        for (final VisitLinkSet removed : otherSets) {
            manager.removed(removed, removed + " was removed.");
        }
    }

    public Collection<VisitLinkSet> getLinkSets() {
        // Builds new link sets from all visit links on every call and sorts them. The cast
        // requires the visits' document to be an HstProposalSpecification.
        final List<VisitLinkSet> allLinkSets = LinkSetManager.intoLinkSets(getAllLinks(), VisitLinkSet.VISITLINKSET_FACTORY, VisitLinkSet.TIMING_ORIENT_TYPER);
        Collections.sort(allLinkSets, VisitLinkSet.getComparator());

        for (final VisitLinkSet lset : allLinkSets) {
            lset.setProposal((HstProposalSpecification) fVisits.getTinaDocument());
            MessageLogger.getInstance().writeDebug(this, lset.toString());
        }

        return allLinkSets;
    }

    public Set<VisitLink> getAllLinks() {
        final Set<VisitLink> links = new HashSet<VisitLink>();
        // Union of every visit's links with nulls skipped; the HashSet keeps one copy of a link
        // held by several visits.
        for (Iterator iterator = fVisits.getChildren(VisitSpecification.class).iterator(); iterator.hasNext();) {
            final VisitSpecification visit = (VisitSpecification) iterator.next();
            final Collection<VisitLink> linksFromVisit = visit.getVisitLinks();
            for (final VisitLink link : linksFromVisit) {
                if (link != null) {
                    links.add(link);
                }
            }
        }
        return links;
    }

    /**
     * Rebuilds getAllLinks on every call and keeps the instances of the given type.
     */
    private <V extends VisitLink> Set<V> getLinksOfType(final Class<V> aType) {
        final Set<V> links = new HashSet<V>();
        for (final VisitLink link : getAllLinks()) {
            if (aType.isInstance(link)) {
                links.add((V) link);
            }
        }
        return links;
    }

    public Set<OrientFromLink> getOrientFromLinks() {
        return getLinksOfType(OrientFromLink.class);

    }

    public Set<SameOrientLink> getSameOrientLinks() {
        return getLinksOfType(SameOrientLink.class);

    }

    public Set<GroupWithinLink> getGroupWithinLinks() {
        return getLinksOfType(GroupWithinLink.class);

    }

    public Set<SequentialWithinLink> getSequentialWithinLinks() {
        return getLinksOfType(SequentialWithinLink.class);

    }

    public Set<SaveOffsetLink> getSaveOffSetLinks() {
        return getPersistentLinksOfType(SaveOffsetLink.class);

    }

    public Set<EphemerisCorrectionLink> getEphemerisCorrectionLinks() {
        return getPersistentLinksOfType(EphemerisCorrectionLink.class);

    }

    /**
     * Unlike getLinksOfType, reads only fPersistentLinks, so it sees only links registered through
     * addPersistentLink.
     */
    private <T extends VisitLink> Set<T> getPersistentLinksOfType(final Class<T> aType) {
        final Set<T> links = new HashSet<T>();
        for (final VisitLink link : fPersistentLinks) {
            if (aType.isInstance(link)) {
                links.add((T) link);
            }
        }
        return links;
    }

    public Set<SequentialLink> getSequentialLinks() {
        return getLinksOfType(SequentialLink.class);

    }

    public void removePersistentLink(final VisitLink linkToRemove) {
        MessageLogger.getInstance().write(MessageLogger.DEBUG, this, "Removing Persistent Link: " + linkToRemove);
        // A null link is logged and then ignored.
        if (linkToRemove == null) {
            return;
        }

        fPersistentLinks.remove(linkToRemove);
        for (final VisitSpecification visit : linkToRemove.getVisits()) {
            visit.removeLink(linkToRemove);
        }
    }

    public void addPersistentLink(final VisitLink aLinkToAdd) {
        MessageLogger.getInstance().write(MessageLogger.DEBUG, this, "Creating Persistent Link: " + aLinkToAdd);

        if (aLinkToAdd == null) {
            return;
        }

        // Visits are told only when the link is new to fPersistentLinks, so adding an equal link
        // again does not register it twice.
        if (fPersistentLinks.add(aLinkToAdd)) {
            for (final VisitSpecification visit : aLinkToAdd.getVisits()) {
                visit.addLink(aLinkToAdd);
            }
        }
    }

    /**
     * Returns the severe link diagnostics collected from all Visits.
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        List<Diagnostic> theList = new Vector<Diagnostic>();
        // Concatenates each visit's severe link diagnostics in child order.
        for (Iterator iterator = fVisits.getChildren(VisitSpecification.class).iterator(); iterator.hasNext();) {
            final VisitSpecification visit = (VisitSpecification) iterator.next();

            theList.addAll(visit.getSevereLinkDiagnostics());
        }
        return theList;
    }
}
