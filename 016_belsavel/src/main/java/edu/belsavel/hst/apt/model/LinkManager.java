/*
 * Keeps the links between visits that come from exposure special requirements, namely save/use
 * offset ids and ephemeris correction ids. It turns edits to those ids into link and diagnostic
 * changes. The three update methods each take an exposure with its old and new id. They maintain
 * id-to-exposure maps, create or drop persistent links through addPersistentLink and
 * removePersistentLink, which also attach or detach each link on its visits, and switch the
 * matching diagnostics on or off. The reading methods collect links from the visits, filter them
 * by class, group them into sorted link sets, and compare two managers' link sets for differences.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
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

// Internal class to track the various types of links.
public class LinkManager {
    /**
     * Owner of the visits; its child visits supply the links read by getAllLinks and the severe
     * diagnostics, and it becomes the parent of each link set.
     */
    final Visits fVisits;

    /**
     * Ephemeris correction id to the exposures that require it but are not yet in a link, because
     * only their own visit uses the id so far; the entry is dropped once a second visit joins and
     * a link is made.
     */
    protected Map<String, Set<ExposureSpecification>> fEphemerisOrphanMap = new HashMap<String, Set<ExposureSpecification>>();
    /**
     * Save offset id to every exposure that saves it; when a set has more than one member, each
     * member is flagged as a duplicate save.
     */
    protected Map<String, Set<ExposureSpecification>> fSaveExpMap = new HashMap<String, Set<ExposureSpecification>>();
    /**
     * Use offset id to every exposure that uses it, across all visits.
     */
    protected Map<String, Set<ExposureSpecification>> fUseExpMap = new HashMap<String, Set<ExposureSpecification>>();
    /**
     * Links created here for save offsets and ephemeris corrections; getSaveOffSetLinks and
     * getEphemerisCorrectionLinks search these, not the visits' full link lists.
     */
    protected Set<VisitLink> fPersistentLinks = new HashSet<VisitLink>();

    /**
     * If this is <code>true</code> when the NO_SAVE diag propagates,
     * the diagnostic will be turned on.
     */
    private Map<ExposureSpecification, Boolean> fSaveDiagUpdater = CosiMap.hashMap();

    /**
     * Cosi.completeInitialization is called last, once the field initialisers and fVisits are set.
     */
    protected LinkManager(Visits aVisits) {
        fVisits = aVisits;
        Cosi.completeInitialization(this, LinkManager.class);
    }

    /**
     * Returns the set stored under key, creating and storing an empty one on first use, so callers
     * can add to the result and see the change in the map. A null map, a null key or an empty key
     * is rejected with a NullPointerException. Looking up an id this way leaves an empty entry
     * behind.
     */
    private <T> Set<T> ensureSet(Map<String, Set<T>> map, String key) {
        if ((map == null) || (key == null) || ("".equals(key)))
            throw new NullPointerException(key);
        Set<T> set = map.get(key);
        if (set == null) {
            set = new HashSet<T>();
            map.put(key, set);
        }
        return set;
    }

    /**
     * The four save/use offset conditions; the first three are plain diagnostics on the exposure's
     * save offset, while NO_SAVE is a propagated constraint on its use offset.
     */
    private enum SaveUseDiags {
        DUPLICATE_SAVE,
        SAME_VISIT,
        NO_USE,
        NO_SAVE
    }

    /**
     * Switches one condition on or off for an exposure, with addDiag giving the wanted state. For
     * NO_SAVE only a flag is stored; whether the diagnostic shows follows from the constraint's
     * isDiagNeeded when it is evaluated.
     */
    private void ensurePersistentLinkDiagnostic(SaveUseDiags diags, ExposureSpecification anExposure, boolean addDiag) {
        switch (diags) {
        case DUPLICATE_SAVE:
            DiagnosticManager.ensureDiagnostic(anExposure.getSpecialRequirements().fSaveOffset, "DUPLICATE_SAVE_OFFSET_ERROR", anExposure, DiagnosticManager.ERROR,
                    "Save Offset Ids must be unique within a proposal.",
                    "Two or more Save Offset Special Requirements use the Same Id. Save Offset Ids must be unique", addDiag);
            break;
        case SAME_VISIT:
            DiagnosticManager.ensureDiagnostic(anExposure.getSpecialRequirements().fSaveOffset, "SAVE_USE_SAME_VISIT_ERROR", anExposure, DiagnosticManager.ERROR,
                    "You can't specify SAVE OFFSET and USE OFFSET with the same id in the Same Visit.",
                    "You can't specify SAVE OFFSET and USE OFFSET with the same id in the Save Visit.", addDiag);
            break;
        case NO_USE:
            DiagnosticManager.ensureDiagnostic(anExposure.getSpecialRequirements().fSaveOffset, "NO_USE_OFFSET_ERROR", anExposure, DiagnosticManager.ERROR,
                    "Save Offset Id specified, but no Use Offset specified with this Id.", "Save Offset must have a corresponding Use Offset specified.", addDiag);
            break;
        case NO_SAVE:
            // The keys of fSaveDiagUpdater also record which exposures already have a constraint,
            // so each exposure gets one constraint and one set of listeners however often NO_SAVE
            // is updated.
            if (!fSaveDiagUpdater.containsKey(anExposure)) {
                DiagnosticConstraint constraint = new DiagnosticConstraint(HstExposureDiagTextSource.NO_SAVE_OFFSET, anExposure.getSpecialRequirements().fUseOffset) {

                    @Override
                    public Object[] getDiagStringArgs() {
                        return null;
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        // The diagnostic is suppressed for an ACS coronagraphic exposure using an
                        // external source, unless it uses earth calibration or is in a pure
                        // parallel visit, and also for a restricted exposure; a missing flag
                        // counts as false.
                        boolean acs = anExposure.isACSCoronExpUsingExternal() && !(anExposure.isACSCoronExpUsingEarthCalib() || anExposure.isPureParallelVisit());
                        boolean unassigned = Availability.RESTRICTED.equals(anExposure.getAvailability());
                        return (fSaveDiagUpdater.get(anExposure) == null ? false : fSaveDiagUpdater.get(anExposure)) && !acs && !unassigned;
                    }
                };
                Propagator.addConstraint(constraint);
                // A change to any of these properties of the exposure is passed to the constraint.
                String[] LISTENED_PROPERTIES = { "Target", "Pure Parallel Visit", "Mode" };
                for (String prop : LISTENED_PROPERTIES) {
                    anExposure.addPropertyChangeListener(prop, constraint);
                }
            }
            // Stored on every call, including the first, so the flag read by isDiagNeeded always
            // holds the latest request.
            fSaveDiagUpdater.put(anExposure, addDiag);
            break;
        default:
            throw new IllegalArgumentException("Unknown diag enum: " + diags);
        }
    }

    /**
     * Moves an exposure's save offset from aRemoveId to aAddId; either may be null for a pure add
     * or a pure remove. Removal first clears this exposure's diagnostics and reruns the checks for
     * the id's remaining savers and users. Adding then records the exposure, rechecks duplicates
     * and same-visit use, and links this visit to every visit that uses the id.
     */
    protected void updateSaveOffset(ExposureSpecification anExposure, String aRemoveId, String aAddId) {
        // The ids are compared by reference, so only identical references, including both null,
        // end the call here; equal but distinct strings go through the remove and add steps.
        if ((aAddId == aRemoveId) || (anExposure == null) || (anExposure.getVisit() == null))
            return;
        MessageLogger.getInstance().write(16, this, "---Save " + anExposure + " AddID: " + aAddId + " RemoveID: " + aRemoveId);
        if (aRemoveId != null) {
            ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, anExposure, false);
            ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, anExposure, false);
            ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, anExposure, false);
            // Fix up save diagnostics.
            Set<ExposureSpecification> oldSaves = ensureSet(fSaveExpMap, aRemoveId);
            // Because the exposure is removed before the loop, each remaining saver is flagged as
            // a duplicate only if at least two others still share the id.
            oldSaves.remove(anExposure);
            for (ExposureSpecification oldSave : oldSaves) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, oldSave, oldSaves.size() > 1);
            }

            Set<ExposureSpecification> oldUses = ensureSet(fUseExpMap, aRemoveId);
            // Once the last saver is gone, every use of the id is flagged as having no save;
            // otherwise the flag is cleared.
            for (ExposureSpecification anOldUse : oldUses) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, anOldUse, oldSaves.size() == 0);
            }

            // Remove the Save Link if it is there.
            boolean foundSaveId = true;
            // Despite its name, foundSaveId stays true only when no exposure in this visit still
            // reports aRemoveId as its save offset. Only then is this visit's save link for the id
            // removed, because another saver in the same visit keeps it.
            for (ExposureSpecification anExp : anExposure.getVisit().getChildren(ExposureSpecification.class)) {
                if (aRemoveId.equals(anExp.getSaveOffset())) {
                    foundSaveId = false;
                }
            }

            // Remove a Persistent Link if There is no Other Exposure using the
            // Same ID.
            if (foundSaveId) {
                VisitSpecification visitWithThisSave = anExposure.getVisit();
                for (SaveOffsetLink oLink : getSaveOffSetLinks()) {
                    if ((oLink.getSaveOffsetVisit() == visitWithThisSave) && aRemoveId.equals(oLink.getOffsetId())) {
                        removePersistentLink(oLink);
                    }
                }
            }
        }
        if (aAddId != null) {
            // Nothing is done when the exposure is already recorded under this id, so repeated
            // adds make no extra links or flags.
            if (!ensureSet(fSaveExpMap, aAddId).contains(anExposure)) {
                // doubled bookeeping here -- maybe do a map from
                // ExposureSpecification to Set<String>?
                Set<ExposureSpecification> curSaves;
                curSaves = ensureSet(fSaveExpMap, aAddId);
                curSaves.add(anExposure);
                // Example: if E1 and E2 both save "A", the set has two members and both are
                // flagged; with only E1 the flag is cleared.
                for (ExposureSpecification aCurSave : curSaves) {
                    ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, aCurSave, curSaves.size() > 1);
                }

                boolean useSameVisit = false;
                Set<ExposureSpecification> curUses;
                curUses = ensureSet(fUseExpMap, aAddId);
                // The new save is flagged when any exposure using this id sits in the same visit.
                for (ExposureSpecification aCurUse : curUses) {
                    useSameVisit |= anExposure.getVisit() == aCurUse.getVisit();
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, anExposure, useSameVisit);

                // Add a Save Link if There is Not Other Save with the same id.
                boolean noOldSaveId = true;
                // Links for this id are made only by the first saver in a visit; if another
                // exposure in the visit already saves the id, its link already exists.
                for (ExposureSpecification anExp : anExposure.getVisit().getChildren(ExposureSpecification.class)) {
                    if (aAddId.equals(anExp.getSaveOffset()) && (anExp != anExposure)) {
                        noOldSaveId = false;
                    }
                }
                if (noOldSaveId) {
                    VisitSpecification visitWithThisSave = anExposure.getVisit();
                    Set<ExposureSpecification> uses = ensureSet(fUseExpMap, aAddId);
                    // Uses are gathered by visit, so several uses in one visit give one link.
                    // Example: for a save in V1, uses U1 and U2 in V2 and U3 in V3 give links
                    // V1-V2 and V1-V3 and clear NO_USE. With no uses, no link is made and NO_USE
                    // is set.
                    Set<VisitSpecification> useVisits = new HashSet<VisitSpecification>();

                    for (ExposureSpecification use : uses) {
                        useVisits.add(use.getVisit());
                        ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, use, false);
                    }

                    boolean hasUse = false;

                    for (VisitSpecification useVisit : useVisits) {
                        SaveOffsetLink link = new SaveOffsetLink(aAddId, visitWithThisSave, useVisit);
                        addPersistentLink(link);
                        hasUse = true;
                    }

                    ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, anExposure, !hasUse);
                }
            }
        }

    }

    /**
     * Moves an exposure's use offset from aRemoveId to aAddId, mirroring updateSaveOffset. Removal
     * clears this exposure's NO_SAVE flag and updates the old id's savers and links; adding
     * records the use and links each saving visit to this one.
     */
    protected void updateUseOffset(ExposureSpecification anExposure, String aRemoveId, String aAddId) {
        if (anExposure == null)
            return;
        // Handle a property change that doesn't affect this link.
        if (aAddId == aRemoveId) {
            // When both ids are the same reference the link is unchanged, so only the NO_SAVE flag
            // is recomputed: it is set when no save offset link, of any id, contains this visit.
            if (aAddId != null) {
                VisitSpecification anExpVisit = anExposure.getVisit();
                boolean hasSaveVisit = false;
                for (SaveOffsetLink link : getSaveOffSetLinks()) {
                    hasSaveVisit |= link.contains(anExpVisit);
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, anExposure, !hasSaveVisit);
            }
            return;
        }
        VisitSpecification visitWithThisUse = anExposure.getVisit();
        if ((aRemoveId != null) && (visitWithThisUse != null)) {
            ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, anExposure, false);
            // Unlike the other lookups this one uses get, so aRemoveId must already have an entry
            // in fUseExpMap.
            Set<ExposureSpecification> oldUses = fUseExpMap.get(aRemoveId);
            oldUses.remove(anExposure);
            boolean otherUseFromSameVisit = false;
            boolean otherUseFromOtherVisit = false;
            // otherUseFromOtherVisit is set when any remaining use still reports aRemoveId as its
            // use offset, whatever its visit; without one, every saver of the id is flagged as
            // having no use.
            for (ExposureSpecification oldUse : oldUses) {
                otherUseFromSameVisit |= oldUse.getVisit() == visitWithThisUse && oldUse != anExposure;
                otherUseFromOtherVisit |= aRemoveId.equals(oldUse.getUseOffset());
            }
            for (ExposureSpecification anOldSave : ensureSet(fSaveExpMap, aRemoveId)) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, anOldSave, !otherUseFromOtherVisit);
            }
            // Only when no other use of the id remains in this visit is the same-visit error on
            // this visit's savers cleared and this visit's save link for the id dropped, because a
            // remaining use still needs both.
            if (!otherUseFromSameVisit) {
                // Fix the Diagnostic
                for (ExposureSpecification anExp : visitWithThisUse.getChildren(ExposureSpecification.class)) {
                    if (aRemoveId.equals(anExp.getSaveOffset())) {
                        ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, anExp, false);
                    }
                }
                // Remove The Link
                for (SaveOffsetLink link : getSaveOffSetLinks()) {
                    if ((link.getUseOffsetVisit() == visitWithThisUse) && aRemoveId.equals(link.getOffsetId())) {
                        removePersistentLink(link);
                    }
                }
            }
        }
        if ((aAddId != null) && (visitWithThisUse != null)) {
            for (ExposureSpecification aCurSave : ensureSet(fSaveExpMap, aAddId)) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, aCurSave, false);
            }

            Set<ExposureSpecification> curUses;
            curUses = ensureSet(fUseExpMap, aAddId);
            // This is computed before the exposure is added, since afterwards its own visit would
            // always match. It is true when no earlier use of the id is in this visit, including
            // when there are none, so links and the NO_SAVE check happen only for the first use in
            // a visit.
            boolean useFromOtherVisit = true;
            for (ExposureSpecification aCurUse : curUses) {
                useFromOtherVisit &= aCurUse.getVisit() != visitWithThisUse;
            }

            curUses.add(anExposure);
            if (useFromOtherVisit) {
                Set<ExposureSpecification> curSaves = ensureSet(fSaveExpMap, aAddId);
                boolean hasSave = false;
                // Example: one save in V1 and a first use in V2 give link V1-V2 and clear NO_SAVE;
                // with no saves, no link is made and NO_SAVE is set.
                for (ExposureSpecification aCurSave : curSaves) {
                    ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, aCurSave, visitWithThisUse == aCurSave.getVisit());
                    hasSave = true;
                    SaveOffsetLink link = new SaveOffsetLink(aAddId, aCurSave.getVisit(), visitWithThisUse);
                    addPersistentLink(link);
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, anExposure, !hasSave);
            }
        }
    }

    /**
     * Moves an exposure's ephemeris correction id; anExposure must not be null. Visits that share
     * an id are joined in one EphemerisCorrectionLink, while a lone visit's exposures wait in
     * fEphemerisOrphanMap until a second visit uses the id.
     */
    protected void updateEphemerisCorrection(ExposureSpecification anExposure, String aRemoveId, String aAddId) {
        VisitSpecification visitOfThisExp = anExposure.getVisit();
        if (visitOfThisExp == null) {
            return;
        }
        if (aRemoveId != null) {
            Set<ExposureSpecification> noOrphantUses = ensureSet(fEphemerisOrphanMap, aRemoveId);
            boolean otherUseFromSameVisit = false;
            for (ExposureSpecification anExp : visitOfThisExp.getChildren(ExposureSpecification.class)) {
                if (aRemoveId.equals(anExp.getRequiresEphemerisCorrection())) {
                    otherUseFromSameVisit = true;
                }
            }
            // The remove call runs first and always, so the exposure leaves the orphan set in
            // every case; links are touched only when it was not an orphan and no exposure in its
            // visit still requires the id.
            if ((!noOrphantUses.remove(anExposure)) && (!otherUseFromSameVisit)) {
                // Each link holding this visit is checked, whatever its id. With more than two
                // visits only this visit is taken out; with two, the link is dropped and the other
                // visit's exposures that require the id go back to being orphans.
                for (EphemerisCorrectionLink link : getEphemerisCorrectionLinks()) {
                    Set<VisitSpecification> avoids = link.getLinkedVertices();
                    if (avoids.contains(visitOfThisExp)) {
                        if (avoids.size() > 2) {
                            link.removeVisit(visitOfThisExp);
                        }
                        else {
                            avoids.remove(visitOfThisExp);
                            for (ExposureSpecification anExp : avoids.iterator().next().getChildren(ExposureSpecification.class)) {
                                if (aRemoveId.equals(anExp.getRequiresEphemerisCorrection())) {
                                    noOrphantUses.add(anExp);
                                }
                            }
                            removePersistentLink(link);
                        }
                    }
                }
            }
        }
        if (aAddId != null) {
            boolean foundOther = false;
            // Every existing link for the id gains this visit.
            for (EphemerisCorrectionLink eLink : getEphemerisCorrectionLinks()) {
                if (aAddId.equals(eLink.getOffsetId())) {
                    eLink.addVisit(visitOfThisExp);
                    foundOther = true;
                }
            }

            // Without an existing link for this id, link all visits using it, or keep the exposure as an orphan.
            if (!foundOther) {
                // Example: E1 in V1 is an orphan for "X"; adding "X" to E2 in V2 gives two visits,
                // so the orphans are cleared and a V1-V2 link is made. If E2 were also in V1 there
                // would be one visit, and E2 would join the orphans. Links made here therefore
                // start with at least two visits.
                Set<VisitSpecification> anUsingVisits = new HashSet<VisitSpecification>();
                anUsingVisits.add(visitOfThisExp);
                for (ExposureSpecification anAvClUse : ensureSet(fEphemerisOrphanMap, aAddId)) {
                    anUsingVisits.add(anAvClUse.getVisit());
                }
                if (anUsingVisits.size() > 1) {
                    fEphemerisOrphanMap.remove(aAddId);
                    addPersistentLink(new EphemerisCorrectionLink(aAddId, anUsingVisits));
                }
                else {
                    ensureSet(fEphemerisOrphanMap, aAddId).add(anExposure);
                }
            }
        }
    }

    /**
     * Groups every visit link into link sets through LinkSetManager using the VisitLinkSet factory
     * and typer, sorts them with the VisitLinkSet comparator, and ties each set to fVisits and its
     * document before returning.
     */
    public Collection<VisitLinkSet> getLinkSets() {
        List<VisitLinkSet> linkSets = LinkSetManager.intoLinkSets(getAllLinks(), VisitLinkSet.VISITLINKSET_FACTORY,
                VisitLinkSet.TIMING_ORIENT_TYPER);
        Collections.sort(linkSets, VisitLinkSet.getComparator());

        for (VisitLinkSet vls : linkSets) {
            vls.setParent(fVisits);
            vls.setTinaDocument(fVisits.getTinaDocument());
            MessageLogger.getInstance().writeDebug(this, vls.toString());
        }
        return linkSets;
    }

    /**
     * A link is shared by the visits it joins, so collecting into a set keeps one copy of each by
     * equals; null entries are skipped.
     */
    public Set<VisitLink> getAllLinks() {
        Set<VisitLink> links = new HashSet<VisitLink>();
        for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
            for (VisitLink link : visit.getVisitLinks()) {
                if (link != null) {
                    links.add(link);
                }
            }
        }
        return links;
    }

    /**
     * Filters getAllLinks by class; the unchecked cast holds because isInstance is tested first.
     */
    private <V extends VisitLink> Set<V> getLinksOfType(Class<V> linkClass) {
        Set<V> result = new HashSet<V>();
        for (VisitLink linkWithType : getAllLinks()) {
            if (linkClass.isInstance(linkWithType)) {
                result.add((V) linkWithType);
            }
        }
        return result;
    }

    /**
     * Reports differences between this manager's link sets and other's: matching sets that differ
     * are reported as changed, sets only here as added, and sets only in other as removed.
     */
    protected void diffLinks(LinkManager other) {
        Collection<VisitLinkSet> linkSets = getLinkSets();
        Collection<VisitLinkSet> otherLinkSets = other.getLinkSets();

        for (VisitLinkSet linkSet : linkSets) {
            boolean foundMatch = false;
            // A matched set is taken out of otherLinkSets so it can match only once and is not
            // reported as removed. The loop tests foundMatch before hasNext, so the iterator is
            // not used after that removal.
            for (Iterator<VisitLinkSet> otherLinkSetIter = otherLinkSets.iterator(); !foundMatch && otherLinkSetIter.hasNext();) {
                VisitLinkSet otherLinkSet = (VisitLinkSet) otherLinkSetIter.next();
                if (linkSet.matches(otherLinkSet)) {
                    if (linkSet.diff(otherLinkSet)) {
                        DifferenceManager.difference(linkSet, otherLinkSet, linkSet, otherLinkSet, linkSet + " changed between " + DifferenceManager.FIRST_DIFFABLE + " and "
                                + DifferenceManager.SECOND_DIFFABLE);
                    }
                    foundMatch = true;
                    otherLinkSets.remove(otherLinkSet);
                }
            }
            if (!foundMatch) {
                DifferenceManager.added(linkSet, linkSet + " is in " + DifferenceManager.FIRST_DIFFABLE + " but not in " + DifferenceManager.SECOND_DIFFABLE);
            }
        }

        for (TinaDocumentElement otherLinkSet : otherLinkSets) {
            DifferenceManager.removed(otherLinkSet, otherLinkSet + " is in " + DifferenceManager.SECOND_DIFFABLE + " but not in " + DifferenceManager.FIRST_DIFFABLE);
        }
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

    /**
     * Save offset and ephemeris correction links come from fPersistentLinks, while the other
     * getters read all links of the visits.
     */
    public Set<SaveOffsetLink> getSaveOffSetLinks() {
        return getPersistentLinksOfType(SaveOffsetLink.class);
    }

    public Set<EphemerisCorrectionLink> getEphemerisCorrectionLinks() {
        return getPersistentLinksOfType(EphemerisCorrectionLink.class);
    }

    /**
     * Same filter as getLinksOfType, but over fPersistentLinks only.
     */
    private <T extends VisitLink> Set<T> getPersistentLinksOfType(Class<T> linkClass) {
        Set<T> links = new HashSet<T>();
        for (VisitLink link : fPersistentLinks) {
            if (linkClass.isInstance(link)) {
                links.add((T) link);
            }
        }
        return links;
    }

    public Set<SequentialLink> getSequentialLinks() {
        return getLinksOfType(SequentialLink.class);
    }

    /**
     * Drops the link from the persistent set and from each visit it joins; the message is logged
     * before the null check, so a null link is logged too.
     */
    public void removePersistentLink(VisitLink aLink) {
        MessageLogger.getInstance().write(16, this, "Removing Persistent Link: " + aLink);
        if (aLink == null) {
            return;
        }

        fPersistentLinks.remove(aLink);
        for (VisitSpecification child : aLink.getVisits()) {
            child.removeLink(aLink);
        }
    }

    public void addPersistentLink(VisitLink aLink) {
        MessageLogger.getInstance().write(16, this, "Creating Persistent Link: " + aLink);
        if (aLink == null) {
            return;
        }
        // Visits are attached only when the set did not already hold an equal link, so adding the
        // same link twice does not attach it twice.
        if (fPersistentLinks.add(aLink)) {
            for (VisitSpecification child : aLink.getVisits()) {
                child.addLink(aLink);
            }
        }
    }

    /**
     * Collects each visit's severe link diagnostics into one list, in visit order.
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        List<Diagnostic> diags = new Vector<Diagnostic>();
        for (VisitSpecification child : fVisits.getChildren(VisitSpecification.class)) {
            diags.addAll(child.getSevereLinkDiagnostics());
        }
        return diags;
    }
}
