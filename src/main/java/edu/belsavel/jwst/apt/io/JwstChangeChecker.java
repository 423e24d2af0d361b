package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.io.AbstractChangeChecker;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.sql.LinkIdEncoder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.email.EmailMessage;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.MessagingException;

import org.jdom2.Element;

/**
 * AbstractChangeChecker implementation for JWST.
 */
public final class JwstChangeChecker extends AbstractChangeChecker<JwstChangeChecker> {

    // Localized Strings
    private static final String sNAME = "JWST Change Checker";

    // Private Data Members

    /**
     * Indent for multi-line differences.
     */
    private static final String sGAP = "\n" + " ".repeat(10);

    /**
     * Stores the old proposal version.
     */
    private static JwstProposalSpecification sOldProp;

    /**
     * Stores the new proposal version.
     */
    private static JwstProposalSpecification sNewProp;

    /**
     * Flag indicates if the proposal level information has changed.
     */
    private static boolean sProposalLevelChanged = false;

    /**
     * Used to compare OSS statuses against proposal statuses.
     */
    private static Map<String, StatusServer.JwstVisitStatusAndStructure> sVisitStatusResults;

    /**
     * Target Differences.
     */
    private static final Differences<NumberedTarget> sTargetDiffs = new Differences<>(Target.getComparator());

    /**
     * Target Group Differences
     */
    private static final Differences<JwstTargetGroup> sGroupDiffs = new Differences<>(JwstTargetGroup.COMPARE_TARGET_BY_NUMBER_NULL_FIRST);

    /**
     * Observation Differences.
     */
    private static final Differences<JwstObservation> sObsDiffs = new Differences<>(JwstObservation.COMPARE_BY_NUMBER);

    /**
     * Visit Differences.
     */
    private static final Differences<JwstVisit> sVisitDiffs = new Differences<>(JwstVisit.COMPARE_BY_NUMBER);

    /**
     * Link Differences.
     */
    private static final Differences<JwstLink> sLinkDiffs = new Differences<>(Ordering.natural());

    /**
     * Whether the differences have already been determined.
     */
    private static boolean initialized = false;

    private final DifferenceManager differenceManager;

    /**
     * Whether SQL file generation is allowed.
     */
    private static boolean sSQL_ALLOWED = true;

    private static final List<Target> sTargetsNotAllowedToChange = new Vector<>();

    public JwstChangeChecker(DifferenceManager differenceManager) {
        this.differenceManager = differenceManager;
    }

    @Override
    public void initialize() {
        // Every result lives in static fields, so the first call fixes them for the whole process.
        // Later instances, even with a different DifferenceManager, reuse those results until the
        // flag is reset, and nothing here resets it.
        if (!initialized) {

            // This only logs an error and carries on. Without status results, the visit status and
            // OSS/PRD version checks below have no cached data to compare against.
            if (!AbstractTinaController.isStatusEnabled()) {
                MessageLogger.getInstance().writeError(JwstChangeChecker.class, "Option -nostatus is incompatible with the JWST Change Checker.");
            }

            // The first diffable is taken as the new proposal and the second as the old one.
            // Swapping them would reverse the meaning of every added and removed mark.
            sNewProp = (JwstProposalSpecification) differenceManager.getFirstDiffable();
            sOldProp = (JwstProposalSpecification) differenceManager.getSecondDiffable();

            // Check for proposal level changes.
            JwstProposalInformation proposalInformation = sNewProp.getProposalInformation();
            // The new and old sides are both checked because a difference may be recorded on
            // either matched element.
            sProposalLevelChanged = (proposalInformation.hasDifferences(true)
                    || ((JwstProposalInformation) differenceManager.getMatchedObject(proposalInformation)).hasDifferences(true));

            // Find Changed Targets and Links and Observations
            findChanged(sNewProp.getTargets().getNumberedTargets(), sOldProp.getTargets().getNumberedTargets(), sTargetDiffs);
            findChanged(sNewProp.getTargets().getTargetGroups(), sOldProp.getTargets().getTargetGroups(), sGroupDiffs);

            // Targets must be classified before this call, since observation changes consult
            // sTargetDiffs.changed.
            findChangedObservationsAndVisits();
            findChangedLinks();

            // Change status for added visits from NULL to IMPLEMENTATION
            sVisitDiffs.getAdded().forEach(visit -> {
                assert (visit.getStatus() == null);
                visit.setOverrideStatus(StatusServer.JwstVisitStatus.IMPLEMENTATION);
            });

            // This is set only after every step succeeds, so an exception above leaves the checker
            // uninitialized and the next call starts over.
            initialized = true;
        }
    }

    /**
     * Figure out what Observations and Visits differ between new and old proposals. This includes taking
     * OSS verson and status and parameter space version compatibility into account, and inferring some
     * visit changes based on the presence or absence of others.
     */
    private void findChangedObservationsAndVisits() {
        // The sets are cleared on entry so that marks never build up across repeated runs.
        // assertNoOverlap would fail once an item landed in two categories.
        sObsDiffs.clear();
        sVisitDiffs.clear();

        sVisitStatusResults = sNewProp.getVisitStatusResults();

        for (JwstObservation newObs : sNewProp.getDataRequestFolder().getObservations()) {
            JwstObservation oldObs = (JwstObservation) differenceManager.getMatchedObject(newObs);
            // A matched object of null is handled like an addition even when the manager does not
            // report it as added. The branches below need oldObs to be non-null.
            if (differenceManager.wasAdded(newObs) || (oldObs == null)) {
                sObsDiffs.markAdded(newObs);
                sVisitDiffs.markAdded(newObs.getVisits());
            } else {
                // If the number of visits has changed or any of the dither patterns (terms) or number of exposures have
                // changed, then all visits are assumed changed.  If there were any direct target changes, then all observations
                // with that target are assumed changed.
                boolean obsHasStructuralChanges = obsHasStructuralChanges(newObs);
                // Non-timing differences on the observation or its non-visit children, on either
                // side, count as a target-level change that affects every visit.
                boolean affectedByTargetChange = (hasNonTimingDiffsIncludingNonVisitChildren(newObs)
                        || hasNonTimingDiffsIncludingNonVisitChildren(oldObs)
                        || (getChangedTargetInObs(newObs, sTargetDiffs.changed) != null));

                if (obsHasStructuralChanges || affectedByTargetChange) {
                    markObsAndVisitsChanged(newObs, oldObs);
                } else {
                    // No quick assumptions can be made.  Look at more details.
                    if (newObs.hasDifferences(true) || oldObs.hasDifferences(true)) {

                        List<JwstVisit> descendedChangeVisits = new ArrayList<>();
                        List<JwstVisit> unchangedVisits = new ArrayList<>();

                        for (JwstVisit newVis : newObs.getVisits()) {

                            // Within the Obs, they can also can be changes on a visit by visit basis.

                            // Non-timing differences in the visit or any of its children.
                            boolean hasOtherChanges = hasNonTimingDifferencesInclChildren(newVis);

                            // Any differences on the visit itself.
                            boolean hasChangesToAllowedFields = newVis.hasDifferences(false);

                            // Categorize the visit as changed or not changed.
                            if (hasOtherChanges || (hasChangesToAllowedFields && isVisitChangeable(newVis))) {
                                descendedChangeVisits.add(newVis);
                            } else {
                                unchangedVisits.add(newVis);
                            }
                        }

                        // Finished with visit by visit check

                        // None were detected as changed.
                        if (descendedChangeVisits.isEmpty()) {
                            sObsDiffs.markUnchanged(newObs);
                            newObs.getVisits().forEach(sVisitDiffs::markUnchanged);
                        } else {
                            // Some visit do qualify for special treatment

                            if (isObservationChangeable(newObs)) {
                                // mark the observation as normally handled changed.
                                sObsDiffs.markChanged(newObs);

                                // All visits within this observation qualify as changed.
                                newObs.getVisits().forEach(sVisitDiffs::markChanged);
                            } else {
                                // mark the observation as special handled changed.
                                sObsDiffs.markInferredChanged(newObs);

                                // Mark the Changed Visits as changed
                                descendedChangeVisits.forEach(sVisitDiffs::markChanged);

                                // Mark the remaining Visits as unchanged
                                unchangedVisits.forEach(sVisitDiffs::markUnchanged);
                            }
                        }
                    } else {
                        // Since there are no differences for the Obs, visit changes can only be
                        // inferred from special cases (OSS version, PRD version, MIRI GW positions).
                        markInferredVisitChanges(newObs);
                    }
                }
            }
        }

        // Now find those Observations that were removed
        for (JwstObservation oldObs : sOldProp.getDataRequestFolder().getObservations()) {

            // A removed observation is never matched in the first loop, so it is recorded only
            // here, together with all of its visits.
            if (differenceManager.wasRemoved(oldObs)) {

                // Observation removed completely
                sObsDiffs.markRemoved(oldObs);
                sVisitDiffs.markRemoved(oldObs.getVisits());
            } else {

                // Now find those Visits that were removed.
                // Observation remains but Visit(s) may have been removed.
                oldObs.getVisits()
                        .stream()
                        .filter(differenceManager::wasRemoved) // Visit removed from Obs.
                        .forEach(sVisitDiffs::markRemoved);
            }
        }

        // This must run after obs and visit marks are complete. It reads the changed and removed
        // sets to decide whether SQL generation stays allowed.
        determineChangesAllowed();
    }

    /**
     * For the limited case in which changes cannot be determined to occur at the Observation level,
     * we try to determine if any visits could be considered changed.  If one is to be marked changed,
     * we will mark the observation changed as well.
     */
    private void markInferredVisitChanges(JwstObservation obs) {
        obs.getVisits()
                .forEach(visit -> {
                    if (hasSpecialCaseVisitChange(visit)) {
                        sVisitDiffs.markChanged(visit);
                        // The observation may be marked inferred changed more than once. Adding to
                        // a sorted set ignores duplicates, so this is harmless.
                        sObsDiffs.markInferredChanged(obs);
                    } else {
                        sVisitDiffs.markUnchanged(visit);
                    }
                });

        // For the case when sObsDiffs has not been marked Inferred Change.
        if (!sObsDiffs.inferredChanged.contains(obs)) {
            sObsDiffs.markUnchanged(obs);
        }
    }

    private boolean hasSpecialCaseVisitChange(JwstVisit visit) {

        return ossVersionChanged(visit) || // OSS version changed.
                prdVersionChanged(visit) || // PRD version changed (parameter space).
                miriGwChanged(visit); // MIRI GW changed.
    }

    /**
     * Detects whether the OSS version of a changeable visit differs from the cached status version.
     */
    private boolean ossVersionChanged(JwstVisit visit) {

        // Must always look at the stored cache and OSS status cache.
        StatusServer.JwstVisitStatusAndStructure visitStatusResults = sVisitStatusResults.get(visit.getVisitId());
        String cachedOssVersion = ((visitStatusResults != null) ? visitStatusResults.getOssVersion() : null);
        String newOssVersion = visit.getOss().getVersion();
        // A missing cache entry or version counts as no change, so visits the status server has
        // never seen are not flagged.
        boolean versionChanged = ((cachedOssVersion != null) && !cachedOssVersion.equals(newOssVersion));
        return isVisitChangeable(visit) && versionChanged;
    }

    /**
     * Detects whether the PRD version of a changeable visit differs from the current PRD version.
     */
    private boolean prdVersionChanged(JwstVisit visit) {
        // Must always look at the stored cache and OSS status cache.
        StatusServer.JwstVisitStatusAndStructure visitStatusResults = sVisitStatusResults.get(visit.getVisitId());
        String cachedPrdVersion = ((visitStatusResults != null) ? visitStatusResults.getPrdVersion() : null);
        String newPrdVersion = JwstPrdManager.getInstance().getCurrentVersion();
        // This compares against the currently loaded PRD rather than the visit's own data. Loading
        // a new PRD can therefore mark previously untouched visits as changed.
        boolean prdVerChanged = ((cachedPrdVersion != null) && !cachedPrdVersion.equals(newPrdVersion));
        return isVisitChangeable(visit) && prdVerChanged;
    }

    /**
     * Utility method to detect if the MIRI grating wheel positions of a changeable visit
     * differ from the current positions of its visit plan.
     */
    private boolean miriGwChanged(JwstVisit visit) {
        boolean miriGwChanged = false;

        // Retrieve the MIRI GW visit plan for this visit.
        StatusServer.MiriGwVisitPlan miriGwVisitPlan = sNewProp.getMiriGwVisitPlan(visit.getVisitId());

        // The comparison applies only to MIRI grating wheel templates that have a plan. Null
        // positions on both sides compare as equal.
        if (visit.getTemplate() instanceof MiriGratingWheelTemplate && miriGwVisitPlan != null) {

            String movesFromOss = visit.getGratingWheelAPositions();
            String movesFromPlan = miriGwVisitPlan.currentPositions();

            miriGwChanged = !Objects.equals(movesFromOss, movesFromPlan);
        }

        return isVisitChangeable(visit) && miriGwChanged;
    }

    /**
     * Utility method used to set the proper difference manager sets and allowances.
     */
    private void markObsAndVisitsChanged(JwstObservation newObs, JwstObservation oldObs) {
        // Observation changed completely.
        sObsDiffs.markChanged(newObs); // changed
        {
            // Mark visits in this obs as either purely added or changed.
            for (JwstVisit visit : newObs.getVisits()) {
                // Inside a changed observation, a visit that was newly added stays added and is
                // not marked changed, so it is never in both sets.
                if (differenceManager.wasAdded(visit)) {
                    sVisitDiffs.markAdded(visit);
                } else {
                    sVisitDiffs.markChanged(visit);
                }    // changed
            }

            // Mark visits as removed
            oldObs.getVisits()
                    .stream()
                    .filter(differenceManager::wasRemoved) // removed
                    .forEach(sVisitDiffs::markRemoved);
        }
    }

    private static List<TinaDocumentElement> getChildrenExcludingVisits(JwstObservation obs) {
        return obs.getChildren()
                .stream()
                .filter(x -> !(x instanceof JwstVisit))
                .collect(Collectors.toList());
    }

    private static boolean hasNonTimingDiffsIncludingNonVisitChildren(JwstObservation obs) {
        return hasNonTimingDifferences(obs) ||
                getChildrenExcludingVisits(obs).stream().anyMatch(diffable -> diffable.hasDifferences(true));
    }

    /**
     * Checks the element and, recursively, its children that are not instances of the excluded classes.
     */
    @SafeVarargs
    private static boolean hasNonTimingDifferencesInclChildren(
            TinaDocumentElement diffable, Class<? extends TinaDocumentElement>... excludedClasses) {
        // The element's own non-timing differences decide first. Otherwise the search recurses
        // into children, skipping any child that is an instance of an excluded class. The single
        // call site passes no exclusions.
        if (!getNonTimingDifferences(diffable).isEmpty()) {
            return true;
        }

        return diffable.getChildren().stream()
                .filter(child -> Arrays.stream(excludedClasses).noneMatch(excl -> excl.isInstance(child)))
                .anyMatch(child -> JwstChangeChecker.hasNonTimingDifferencesInclChildren(child, excludedClasses));

    }

    private static List<Diagnostic> getNonTimingDifferences(TinaDocumentElement diffable) {
        return diffable.getDiagnostics()
                .stream()
                .filter(diag -> Severities.isDifferenceSeverity(diag.getSeverity()))
                .filter(diag -> !FieldDifferenceCategory.isTimingDifference(diag))
                .collect(Collectors.toList());
    }

    private static boolean hasNonTimingDifferences(TinaDocumentElement diffable) {
        List<Diagnostic> allDiffs = getNonTimingDifferences(diffable);
        return !allDiffs.isEmpty();
    }

    private static boolean obsHasStructuralChanges(JwstObservation obs) {
        int iSizeFromStatus = getNumberOfVisitsFromStatus(obs);
        // A count of 0 means the status knows nothing about this observation, so it is not taken
        // as a structural change. Otherwise any mismatch counts, e.g. status lists 3 visits but
        // the observation now has 2.
        return (iSizeFromStatus != obs.getVisits().size() && iSizeFromStatus != 0);
    }

    private static void determineChangesAllowed() {
        {
            // Check for Observations that need absolute synchronization
            if (sObsDiffs.getChanged()
                    .stream()
                    .anyMatch(JwstObservation::hasInvalidStructureCache) &&
                    !AbstractTinaController.getPlibForceMode().isForce()) {
                disableSqlGeneration();
            }
        }

        {
            // Check for any illegal changes of visits
            for (JwstVisit visit : sVisitDiffs.getChangedAndRemoved()) {
                // A null status is treated as UNKNOWN. In ops change checking, an UNKNOWN status
                // is disallowed.
                ChangeAllowance changeAllowance = getChangeAllowance(visit.getStatus());
                if (!changeAllowance.isAllowed()) {
                    String errMsg = "Attempted Illegal Change to visit " + visit + ":  " + changeAllowance.getMessage();
                    // In force mode an illegal change is only warned about. Otherwise it both
                    // disables SQL and logs an error.
                    if (AbstractTinaController.getPlibForceMode().isForce()) {
                        warn(errMsg);
                    } else {
                        disableSqlGeneration();
                        error(errMsg);
                    }
                }
            }
        }
    }

    private void findChangedLinks() {
        sLinkDiffs.clear();

        for (JwstLink newLink : sNewProp.getLinks()) {
            JwstLink oldLink = (JwstLink) differenceManager.getMatchedObject(newLink);
            if (differenceManager.wasAdded(newLink) || oldLink == null) {
                sLinkDiffs.markAdded(newLink);
            } else {
                // A link counts as changed when either side changed, or when any linked
                // observation's visit count no longer matches the status.
                if (differenceManager.wasChanged(newLink) ||
                        differenceManager.wasChanged(oldLink) ||
                        newLink.getObservations()
                                .stream()
                                .anyMatch(JwstChangeChecker::obsHasStructuralChanges)) {
                    sLinkDiffs.markChanged(newLink);
                } else {
                    sLinkDiffs.markUnchanged(newLink);
                }
            }
        }
        sOldProp.getLinks()
                .stream()
                .filter(differenceManager::wasRemoved)
                .forEach(sLinkDiffs::markRemoved);
    }

    private <T extends NumberedTarget> void findChanged(
            Collection<? extends T> newTargets, Collection<? extends T> oldTargets, Differences<T> diffs) {
        diffs.clear();

        for (T target : newTargets) {
            NumberedTarget matchedTarget = (NumberedTarget) differenceManager.getMatchedObject(target);

            if (differenceManager.wasAdded(target) || (matchedTarget == null)) {
                diffs.markAdded(target);
            } else {
                // If the target, its matched target or a child target of a group was changed, then mark the current target changed.
                boolean targetChanged = differenceManager.wasChanged(target);
                boolean matchedTargetChanged = differenceManager.wasChanged(matchedTarget);
                // For a group, a change to any member target marks the group changed even if the
                // group's own fields are identical.
                boolean childTargetChanged = ((target instanceof JwstTargetGroup)
                            && ((JwstTargetGroup) target).getTargets()
                            .stream()
                            .anyMatch(differenceManager::wasChanged));

                if (targetChanged || matchedTargetChanged || childTargetChanged) {
                    diffs.markChanged(target);
                } else {
                    diffs.markUnchanged(target);
                }
            }
        }
        // Removed targets are detected only by the manager's removed flag, not by a missing match.
        oldTargets.stream()
                .filter(differenceManager::wasRemoved)
                .forEach(diffs::markRemoved);
    }

    /**
     * Counts the visits of the observation from the string-based keys of the visit status results.
     *
     * @param obs
     * @return number of visits in obs according to status
     */
    private static int getNumberOfVisitsFromStatus(JwstObservation obs) {
        // This counts the status entries whose observation number matches, one per visit known to
        // the status results. It returns 0 when the status has no entries for this observation.
        return (int) (obs.getTinaDocument().getVisitStatusResults().keySet().stream()
                .map(JwstChangeChecker::extractObsAndVisNumbers)
                .filter(obsAndVisNum -> (obsAndVisNum.getFirst().equals(obs.getNumber())))
                .count());
    }

    /**
     * Extracts the obs and visit number pair from a string-based visit status key.
     */
    private static Tuple2<Integer, Integer> extractObsAndVisNumbers(String visitStatusKey) {
        // Keys are read by fixed character positions: characters 5-7 hold the observation number
        // and 8-10 the visit number. A key shorter than 11 characters throws
        // StringIndexOutOfBoundsException, and non-digit text there throws NumberFormatException.
        // Either exception escapes to the caller.
        return new Tuple2<>(Integer.parseInt(visitStatusKey.substring(5, 8)),
                Integer.parseInt(visitStatusKey.substring(8, 11)));
    }

    //
    // Data Accessor methods
    //

    public static boolean isProposalLevelChanged() {
        return sProposalLevelChanged;
    }

    public static Differences<JwstObservation> getObsDiffs() {
        return sObsDiffs;
    }

    public static Differences<JwstVisit> getVisitDiffs() {
        return sVisitDiffs;
    }

    public static Differences<NumberedTarget> getTargetDiffs() {
        return sTargetDiffs;
    }

    public static Differences<JwstLink> getLinkDiffs() {
        return sLinkDiffs;
    }

    public static Differences<JwstTargetGroup> getTargetGroupDiffs() {
        return sGroupDiffs;
    }

    /**
     * Convenience method for changing the plan status of the SQL generation.
     */
    private static void disableSqlGeneration() {
        // Nothing in this class turns this flag back on, so once disabled it stays false for the
        // rest of the process.
        sSQL_ALLOWED = false;
    }

    /**
     * @return status of the SQL file generation
     */
    public static boolean isSqlGenerationAllowed() {
        return sSQL_ALLOWED;
    }

    public static boolean isOpsMode() {
        // This returns true on the local server or when the system property apt.ops.mode is
        // "true".
        return (APTServers.getLocalServer() || Boolean.getBoolean("apt.ops.mode"));
    }

    public static boolean isOpsChangeChecking() {
        return AbstractTinaController.isDifferencing() && !AbstractTinaController.isNewDiff() && isOpsMode();
    }

    /**
     * Report the differences and all the Diffable attributes which changed.
     *
     * @param diffFile Stores the difference information.
     */
    public void reportChangeMessages(File diffFile) {
        if (!initialized) {
            initialize();
        }

        writeChangeMessageFile(sNewProp.getProposalID(), diffFile);
    }

    /**
     * Sends the Spec Com email when changed, added or removed observations request special commanding.
     */
    public static void notifySpecialCommanding() {
        // Get Observations that request special commanding
        Set<JwstObservation> changedOrAdded = sObsDiffs.getChangedAndAdded()
                .stream()
                .filter(JwstChangeChecker::isSpecComObservation)
                .collect(Collectors.toSet());
        Set<JwstObservation> removed = sObsDiffs.getRemoved()
                .stream()
                .filter(JwstChangeChecker::isSpecComObservation)
                .collect(Collectors.toSet());

        if (!changedOrAdded.isEmpty() || !removed.isEmpty()) {
            sendSpecComEmail(sNewProp.getProposalInformation(), changedOrAdded, removed);
        }
    }

    private static boolean isSpecComObservation(JwstObservation obs) {
        return obs.getRequirements().hasSpecialCommanding();
    }

    private static void sendSpecComEmail(
            JwstProposalInformation propInfo, Set<JwstObservation> changedOrAdded, Set<JwstObservation> removed) {
        int propId = propInfo.getProposalID();
        SpecialCommandingEmail email = new SpecialCommandingEmail(propId);
        email.addRecipients(getSpecComMailAddress());

        StringBuilder body = new StringBuilder();
        body.append(propInfo.propFileProposalInfo());

        body.append("Observation List\n")
                .append("==========\n");
        for (JwstObservation obs : changedOrAdded) {
            body.append("Observation ID: ").append(obs.getNumber()).append("\n");
        }

        // Add in all the Removed
        body.append("\nRemoved Observation List\n")
                .append("==================\n");
        for (JwstObservation obs : removed) {
            body.append("Observation ID: ").append(obs.getNumber()).append("\n");
        }

        // Set the body of the email.
        email.setBody(body.toString());

        // Send the Mail Message
        try {
            email.sendMessage();
        } catch (MessagingException e) {
            error("Failure to send Spec Com email: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Default address for the Spec Com Email.
     */
    private static String getSpecComMailAddress() {
        return AbstractTinaController.isTestMode() ? "spec-com-test@observatory.example" : "spec-com-notice@observatory.example";
    }

    @Override
    protected boolean writeChangeAnalyses(Writer wrtr) throws IOException {
        // The non-short-circuit | ensures every section is written even after an earlier one
        // reports changes.
        boolean hasChanges = (writeObservationChangeAnalysis(wrtr) |
                writeTargetChangeAnalysis(wrtr) |
                writeLinkChangeAnalysis(wrtr) |
                writeProposalChangeAnalysis(wrtr));
        return hasChanges;
    }

    private Map<FieldDifferenceCategory, Long> getDiagTypeCounts(JwstObservation obs0, JwstObservation obs1) {
        // This returns an empty map when neither observation has its own difference. In that case
        // child differences are not counted.
        if (obs0.hasDifferences(false) || obs1.hasDifferences(false)) {
            // Stash away the Static Logger object for ease of use.
            MessageLogger logger = MessageLogger.getInstance();

            return Stream.of(obs0, obs1)
                    .map(AbstractTinaDocumentElement::getDiagnosticsIncludingChildren)
                    .flatMap(Collection::stream)
                    .filter(diag -> Severities.isDifferenceSeverity(diag.getSeverity()))
                    .peek(diag -> {
                        Diagnosable diagnosable = diag.getDiagnosable();
                        if (diagnosable instanceof TinaField) {
                            TinaField<?> field = (TinaField<?>) diagnosable;
                            logger.writeInfo(
                                    JwstChangeChecker.class,
                                    String.format("%s:%s:%s",
                                            field.getContainer().getClass().getSimpleName(),
                                            field.getContainer(),
                                            field.getName()));
                        } else if (diagnosable instanceof TinaDocumentElement) {
                            TinaDocumentElement element = (TinaDocumentElement) diagnosable;
                            logger.writeInfo(
                                    JwstChangeChecker.class,
                                    String.format("%s:%s",
                                            element.getClass().getSimpleName(),
                                            element));
                        } else {
                            logger.writeInfo(
                                    JwstChangeChecker.class,
                                    diag.getClass().getSimpleName());
                        }

                    })
                    .collect(Collectors.groupingBy(FieldDifferenceCategory::getCategory, Collectors.counting()));
        }
        return Collections.<FieldDifferenceCategory, Long>emptyMap();
    }

    private boolean writeObservationChangeAnalysis(Writer wrtr) throws IOException {
        // Report all Observations that have changed
        SortedSet<JwstObservation> allObs = sObsDiffs.getChangedAddedRemovedAndSpecial();

        for (JwstObservation aObs : allObs) {
            String sObservationNum = "%d".formatted(aObs.getNumber());

            if (sObsDiffs.added.contains(aObs)) {
                wrtr.write("\n\nNew Observation " + sObservationNum);
            } else if ((sObsDiffs.changed.contains(aObs)) || (sObsDiffs.inferredChanged.contains(aObs))) {
                wrtr.write("\n\nChanged Observation " + sObservationNum);
                // The uneditable note is written only when the cache is also invalid.
                if (!aObs.isEditable() && aObs.hasInvalidStructureCache()) {
                    wrtr.write(String.format("%n\tVisit(s) are uneditable."));
                }

                wrtr.write("\n  Reason: ");

                // With an invalid cache no reasons are listed and no visit details are written for
                // this observation.
                if (aObs.hasInvalidStructureCache()) {
                    wrtr.write(
                            "\n  ** Visit structure could not be preserved. Please contact APT developers.\n"
                                    + "     An empty SQL file will be generated unless using plib.force.");
                } else {
                    boolean alreadyChange = false;

                    {
                        // Target changed
                        NumberedTarget changedTarget = getChangedTargetInObs(aObs, sTargetDiffs.changed);
                        if (changedTarget != null) {
                            // Every reason after the first starts on a new line indented by sGAP.
                            // For example, "Changes in target 4" is followed by a newline, ten
                            // spaces, then "added visit(s)...".
                            wrtr.write((alreadyChange ? sGAP : "") + "Changes in target " + changedTarget.getNumber());
                            alreadyChange = true;

                            // if the observation is not changeable, keep track of the target.
                            if (!isObservationChangeable(aObs)) {
                                addTargetChangeNotAllowed(changedTarget);
                            }
                        }

                        JwstObservation oldObs = (JwstObservation) differenceManager.getMatchedObject(aObs);
                        if (oldObs != null) {
                            {
                                // Added or deleted visits
                                int newNumChildren = aObs.getChildren(JwstVisit.class).size();
                                // The old visit count is the larger of the old model's count and
                                // the status count. This way visits known only to the status still
                                // register as deleted.
                                int oldNumChildren = Math.max(
                                        oldObs.getChildren(JwstVisit.class).size(),
                                        getNumberOfVisitsFromStatus(aObs));
                                if (newNumChildren != oldNumChildren) {
                                    String sAdded = (newNumChildren > oldNumChildren) ? "added" : "deleted";
                                    wrtr.write((alreadyChange ? sGAP : "") + sAdded + " visit(s): old had " + oldNumChildren + " visits, new has " + newNumChildren);
                                    alreadyChange = true;
                                }
                            }

                            {
                                // Add or delete Dither
                                int iNewNumDithers = aObs.getChildren(DitherSpecification.class).size();
                                int iOldNumDithers = oldObs.getChildren(DitherSpecification.class).size();
                                if (iNewNumDithers != iOldNumDithers) {
                                    wrtr.write((alreadyChange ? sGAP : "") + "added or deleted dither(s)");
                                    alreadyChange = true;
                                }
                            }

                            {
                                // added or Delete Filter
                                int iNewNumFilter = aObs.getChildren(JwstExposureSpecification.class).size();
                                int iOldNumFilter = oldObs.getChildren(JwstExposureSpecification.class).size();
                                if (iNewNumFilter != iOldNumFilter) {
                                    wrtr.write((alreadyChange ? sGAP : "") + "added or deleted filter(s)");
                                    alreadyChange = true;
                                }
                            }

                            {
                                Map<FieldDifferenceCategory, Long> diffTypeCounts = getDiagTypeCounts(aObs, oldObs);

                                for (FieldDifferenceCategory bc : FieldDifferenceCategory.values()) {
                                    if (diffTypeCounts.containsKey(bc)) {
                                        wrtr.write((alreadyChange ? sGAP : "") + bc.getMessage());
                                        alreadyChange = true;
                                    }
                                }
                            }
                        }

                        List<JwstVisit> visits = aObs.getVisits();
                        if (visits.stream().anyMatch(this::ossVersionChanged)) {
                            wrtr.write((alreadyChange ? sGAP : "") + "OSS Version Change");
                            alreadyChange = true;
                        }

                        if (visits.stream().anyMatch(this::prdVersionChanged)) {
                            wrtr.write((alreadyChange ? sGAP : "") + "PRD Version Change");
                            alreadyChange = true;
                        }

                        if (visits.stream().anyMatch(this::miriGwChanged)) {
                            wrtr.write((alreadyChange ? sGAP : "") + "MIRI GW Version Change");
                            alreadyChange = true;
                        }

                        // This fallback ensures at least one reason is always written for a
                        // changed observation.
                        if (!alreadyChange) {
                            wrtr.write((alreadyChange ? sGAP : "") + "changed observation level information");
                            alreadyChange = true;
                        }

                        writeDifferences(wrtr, oldObs, aObs);
                    }

                    // Get all changed visits and write out why each changed.
                    for (JwstVisit visit : sVisitDiffs.getChangedAddedAndRemoved()) {
                        // Visits are grouped by observation number, not identity. A removed visit
                        // from the old observation with the same number is therefore reported here
                        // too.
                        if (Objects.equals(visit.getObservation().getNumber(), aObs.getNumber())) {
                            reportVisitChangeAnalysis(wrtr, visit);
                        }
                    }
                }
            } else if (sObsDiffs.removed.contains(aObs)) {
                wrtr.write("\n\nDeleted Observation " + sObservationNum);

                for (JwstVisit visit : aObs.getVisits()) {
                    reportVisitChangeAnalysis(wrtr, visit);
                }
            }
        }
        return !allObs.isEmpty();
    }

    private static void reportVisitChangeAnalysis(Writer wrtr, JwstVisit visit) throws IOException {
        StatusServer.JwstVisitStatus visitStatus = visit.getStatus();
        JwstChangeChecker.ChangeAllowance changeAllowance = getChangeAllowance(visitStatus);
        String reason = getVisitMessage(visit, changeAllowance);

        wrtr.write("\n  Visit " + visit.getNumber() + " (Status=" + visitStatus + "): " + reason);
        // If this visit is disallowed, keep track of the target for future disallowed change checks.
        if (!changeAllowance.isAllowed()) {
            // The target is recorded as unchangeable only as a side effect of writing the report.
            // isTargetChangeable therefore gives meaningful answers only after the observation
            // analysis has run.
            addTargetChangeNotAllowed(visit.getTarget());

            // this visit is disallowed, so keep track of the referenced target as well.
            if (visit.getTemplate() instanceof TargetAcqTemplate) {
                addTargetChangeNotAllowed(((TargetAcqTemplate) visit.getTemplate()).getActualAcqTarget());
            }
        }
    }

    private static String getVisitMessage(JwstVisit visit, JwstChangeChecker.ChangeAllowance changeAllowance) {
        if (sVisitDiffs.getAdded().contains(visit)) {
            return "\n  ** Added Visit";
        } else if (sVisitDiffs.getRemoved().contains(visit)) {
            return "\n  ** Deleted Visit";
        }
        return changeAllowance.getMessage();
    }

    /**
     * Utility class to define the status on allowed changed visits and targets.
     */
    // ToDo: This list can be better defined by the status definitions and be strictly data driven.
    public enum ChangeAllowance {
        // @formatter:off
        NOT_ALLOWED    ( false, "\n  ** Not allowed to change this visit.  An empty SQL file will be generated unless using plib.force."),
        NOT_ROUTINE    ( true,  "\n  ** You are allowed to change this visit, but it is not routine."),
        LATE_CHANGE    ( true,  "\n  ** You may change this visit, but the SQL file generated will set\n   visit_track.visit_status from 'FLIGHT_READY' back to 'IMPLEMENTATION'."),
        OK             ( true,  ""),
        UNKNOWN        ( true,  "\n  ** UNKNOWN status for this visit, allowing changes anyway.");
        // @formatter:on

        /***********************************************************************
         * Data                                                                *
         **********************************************************************/
        private final boolean fAllowed;
        private final String fMessage;

        /***********************************************************************
         * Construction                                                        *
         **********************************************************************/
        ChangeAllowance(boolean allowed, String message) {
            fAllowed = allowed;
            fMessage = message;
        }

        /***********************************************************************
         * Access                                                              *
         **********************************************************************/
        public boolean isAllowed() {
            return fAllowed;
        }

        public String getMessage() {
            return fMessage;
        }
    }

    public static void addTargetChangeNotAllowed(Target target) {
        sTargetsNotAllowedToChange.add(target);
    }

    public static boolean isTargetChangeable(Target target) {
        // The list is static and never cleared, so entries persist for the rest of the process.
        // Duplicates are allowed.
        return !sTargetsNotAllowedToChange.contains(target);
    }

    private boolean writeTargetChangeAnalysis(Writer wrtr) throws IOException {
        // Report all Targets and Groups that have changed
        SortedSet<NumberedTarget> allTargetItems = ImmutableSortedSet.<NumberedTarget>naturalOrder()
                .addAll(sTargetDiffs.getChangedAddedAndRemoved())
                .addAll(sGroupDiffs.getChangedAddedAndRemoved())
                .build();

        for (NumberedTarget aTarget : allTargetItems) {
            Integer targetNum = aTarget.getNumber();
            String name = aTarget.getName();

            if (sTargetDiffs.added.contains(aTarget) || sGroupDiffs.added.contains(aTarget)) {
                wrtr.write("\n\nNew Target" + "\n  Target Number: " + targetNum + "\n  Target Name: " + name);
            } else if (sTargetDiffs.changed.contains(aTarget) || sGroupDiffs.changed.contains(aTarget)) {
                wrtr.write("\n\nChanged Target" + "\n  Target Number: " + targetNum + "\n  Target Name: " + name);
                if (!isTargetChangeable(aTarget)) {
                    wrtr.write("\n  ** Not allowed to change this target.");
                }

                NumberedTarget matchedTarget = (NumberedTarget) differenceManager.getMatchedObject(aTarget);
                // With the handlers internals dumping differences
                writeDifferences(wrtr, matchedTarget, aTarget);
            } else if (sTargetDiffs.removed.contains(aTarget) || sGroupDiffs.removed.contains(aTarget)) {
                wrtr.write("\n\nDeleted Target" + "\n  Target Number: " + targetNum + "\n  Target Name: " + name);

                if (!isTargetChangeable(aTarget)) {
                    wrtr.write("\n  ** Not allowed to change this target.");
                }
            }
        }
        return !allTargetItems.isEmpty();
    }

    private boolean writeLinkChangeAnalysis(Writer wrtr) throws IOException {
        // Report all Links that have changed
        SortedSet<JwstLink> allLinkItems = sLinkDiffs.getChangedAddedAndRemoved();

        for (JwstLink linkItem : allLinkItems) {
            if (sLinkDiffs.added.contains(linkItem)) {
                wrtr.write("\n\nNew Link" + "\n" + printLinkInfo(linkItem, true));
            } else if (sLinkDiffs.changed.contains(linkItem)) {
                wrtr.write("\n\nChanged Link" + "\n" + printLinkInfo(linkItem, false));
                // The old link may be null. writeDifferences receives it as it is.
                JwstLink oldLinkItem = (JwstLink) differenceManager.getMatchedObject(linkItem);
                if (oldLinkItem != null) {
                    wrtr.write("\n" + sINDENT + "was: " + oldLinkItem);
                }
                // With the handlers internals dumping differences
                writeDifferences(wrtr, oldLinkItem, linkItem);
            } else if (sLinkDiffs.removed.contains(linkItem)) {
                wrtr.write("\n\nDeleted Link" + "\n" + printLinkInfo(linkItem, true));
            }
        }
        return !allLinkItems.isEmpty();
    }

    private static String printLinkInfo(JwstLink link, boolean withLinkDetails) {
        return ("  LinkId: " + LinkIdEncoder.getLinkId(link)) +
                (withLinkDetails ? "\n" + "  " + link.toString() : "");
    }

    private static boolean writeProposalChangeAnalysis(Writer wrtr) throws IOException {
        if (isProposalLevelChanged()) {
            wrtr.write("\n\nChanged Proposal-level");
            writeDifferences(wrtr, sOldProp.getProposalInformation(), sNewProp.getProposalInformation());
            return true;
        }
        return false;
    }

    private static NumberedTarget getChangedTargetInObs(JwstObservation aObs, SortedSet<NumberedTarget> changedTargets) {

        // Is the Obs's Target one of the changed targets.
        Target newTarget = aObs.getTarget();

        // The observation's own target is checked first, then a group containing a changed member,
        // and finally the acquisition target of a target acquisition template.
        if (newTarget instanceof NumberedTarget && changedTargets.contains(newTarget)) {
            return (NumberedTarget) newTarget;

        } else if (newTarget instanceof JwstTargetGroup && ((JwstTargetGroup) newTarget).getTargets().stream().anyMatch(changedTargets::contains)) {
            return (JwstTargetGroup) newTarget;

        } else if (aObs.getTemplate() instanceof TargetAcqTemplate) {
            NumberedTarget targetAcqTarget = ((TargetAcqTemplate) aObs.getTemplate()).getActualAcqTarget();
            if ((targetAcqTarget != null) && changedTargets.contains(targetAcqTarget)) {
                return targetAcqTarget;
            }
        }
        return null;
    }

    /**
     * Based on the Visits status, the class determines if changes to the visit should be considered
     * NOT routine and therefore should require ops approval before being released in SQL files.
     *
     * @param visitStatus current status of the visit.
     * @return the change allowance for the visit status
     */
    public static ChangeAllowance getChangeAllowance(StatusServer.JwstVisitStatus visitStatus) {

        // A null status is mapped to UNKNOWN, so a missing status falls through to the default
        // case.
        if (visitStatus == null) visitStatus = StatusServer.JwstVisitStatus.UNKNOWN;

        ChangeAllowance changeAllowance;
        switch (visitStatus) {
            case RESERVED:
            case SCHEDULED:
            case COMPLETED:
            case SKIPPED:
            case FAILED:
                changeAllowance = ChangeAllowance.NOT_ALLOWED;
                break;

            case WITHDRAWN:
                changeAllowance = ChangeAllowance.NOT_ROUTINE;
                break;

            case FLIGHT_READY:
                changeAllowance = ChangeAllowance.LATE_CHANGE;
                break;

            case IMPLEMENTATION:
            case PI:
                changeAllowance = ChangeAllowance.OK;
                break;

            default:
                // If we can't check the status for whatever reason and Ops Change Checking is on,
                // treat it as though the visit is not allowed to change
                changeAllowance = (isOpsChangeChecking() ? ChangeAllowance.NOT_ALLOWED : ChangeAllowance.UNKNOWN);
        }

        return changeAllowance;
    }

    /**
     * Can this visit be changed.
     */
    public static boolean isVisitChangeable(JwstVisit visit) {
        StatusServer.JwstVisitStatus visitStatus = visit.getStatus();
        // A visit with no status is always changeable, even in ops change checking. This differs
        // from getChangeAllowance, which maps null to UNKNOWN.
        if (visitStatus == null) {
            return true;
        } else {
            ChangeAllowance changeAllowance = getChangeAllowance(visitStatus);
            return changeAllowance.isAllowed();
        }
    }

    /**
     * Can this observation be changed.
     */
    public static boolean isObservationChangeable(JwstObservation observation) {
        List<JwstVisit> visits = observation.getVisits();
        // An observation with no visits counts as changeable, because allMatch over an empty
        // stream is true.
        return visits.stream().allMatch(JwstChangeChecker::isVisitChangeable);
    }

    //
    // Private Methods
    //

    private static void debug(String text) {
        MessageLogger.getInstance().writeDebug(sNAME, text);
    }

    private static void info(String text) {
        MessageLogger.getInstance().writeInfo(sNAME, text);
    }

    private static void warn(String text) {
        MessageLogger.getInstance().writeWarning(sNAME, text);
    }

    private static void error(String text) {
        MessageLogger.getInstance().writeError(sNAME, text);
    }

    /**
     * Class stores the differences of a specific kind Target, Observation, Link.
     *
     * @param <T> Type of object that differences are to be stored.
     */
    public static class Differences<T> {

        // Here we organize the more complete changed list into different categories
        private SortedSet<T> added;
        private SortedSet<T> removed;
        private SortedSet<T> changed;
        private SortedSet<T> unchanged;
        private SortedSet<T> inferredChanged;

        private final Comparator<? super T> fComp;
        /**
         * Every category starts as one shared immutable empty set. Marks replace the set rather
         * than mutating it, so the sets handed out never change later.
         */
        private final ImmutableSortedSet<T> EMPTY = ImmutableSortedSet.of();

        public SortedSet<T> getChangedAddedRemovedAndSpecial() {
            // The builder uses the same comparator as the categories, so items that compare equal
            // across categories collapse to a single entry.
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(changed)
                    .addAll(removed)
                    .addAll(added)
                    .addAll(inferredChanged)
                    .build();
        }

        public SortedSet<T> getChangedAddedAndRemoved() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(changed)
                    .addAll(removed)
                    .addAll(added)
                    .build();
        }

        public SortedSet<T> getChangedAndAdded() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(changed)
                    .addAll(added)
                    .build();
        }

        public SortedSet<T> getChangedAndRemoved() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(changed)
                    .addAll(removed)
                    .build();
        }

        public SortedSet<T> getChanged() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(changed)
                    .build();
        }

        public SortedSet<T> getAdded() { return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(added)
                    .build();
        }

        public SortedSet<T> getRemoved() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(removed)
                    .build();
        }

        public SortedSet<T> getUnchanged() { return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(unchanged)
                    .build();
        }

        public SortedSet<T> getAllInProposal(){
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(unchanged)
                    .addAll(changed)
                    .addAll(added)
                    .addAll(inferredChanged)
                    .build();
        }

        //
        // Constructor
        //

        /**
         * This constructs an empty set of differences.
         *
         * @param comp The comparator is required.  Please use {@link Ordering#natural()} if that is desired.
         */
        private Differences(Comparator<? super T> comp) {
            // Verify the required comparator is actually supplied
            if (comp == null) throw new NullPointerException("Comparator is required.  Use Ordering.natural() if that is desired.");

            // Set the comparator.
            fComp = comp;

            // Clear all of the Sets
            clear();
        }

        /*
         * Resets the sets to provide them as empty ImmutableSortedSet
         */
        private void clear() {
            added = EMPTY;
            removed = EMPTY;
            changed = EMPTY;
            unchanged = EMPTY;
            inferredChanged = EMPTY;
        }

        // Utility method to determine if any elements have been inserted into multiple categories.
        private void assertNoOverlap() {
            int size = added.size() + removed.size() + changed.size() + unchanged.size() + inferredChanged.size();
            // The overlap check uses equals and hashCode, not the comparator. It is active only
            // when Java assertions are enabled.
            ImmutableSet<T> aCompareSet = new ImmutableSet.Builder<T>()
                    .addAll(added)
                    .addAll(removed)
                    .addAll(changed)
                    .addAll(unchanged)
                    .addAll(inferredChanged)
                    .build();
            assert (size == aCompareSet.size()) : "Item(s) found in multiple sets.";
        }

        private void markAdded(T item) {
            added = addItem(added, item);
            assertNoOverlap();
        }

        private void markAdded(Collection<T> items) {
            added = addItems(added, items);
            assertNoOverlap();
        }

        private void markRemoved(T item) {
            removed = addItem(removed, item);
            assertNoOverlap();
        }

        private void markRemoved(Collection<T> items) {
            removed = addItems(removed, items);
            assertNoOverlap();
        }

        private void markChanged(T item) {
            changed = addItem(changed, item);
            assertNoOverlap();
        }

        private void markChanged(Collection<T> items) {
            changed = addItems(changed, items);
            assertNoOverlap();
        }

        private void markUnchanged(T item) {
            unchanged = addItem(unchanged, item);
            assertNoOverlap();
        }

        private void markUnchanged(Collection<T> items) {
            unchanged = addItems(unchanged, items);
            assertNoOverlap();
        }

        private void markInferredChanged(T items) {
            inferredChanged = addItem(inferredChanged, items);
            assertNoOverlap();
        }

        private ImmutableSortedSet<T> addItem(SortedSet<T> items, T newItem) {
            // Each mark copies the whole set, so marking n items one at a time costs about n²/2
            // element copies.
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(items)
                    .add(newItem)
                    .build();
        }

        private ImmutableSortedSet<T> addItems(SortedSet<T> items, Collection<T> newItems) {
            return new ImmutableSortedSet.Builder<T>(fComp)
                    .addAll(items)
                    .addAll(newItems)
                    .build();
        }
    }

    /**
     * This class defines the type of difference that occurred in an observation
     */
    private enum FieldDifferenceCategory {
        GENERAL("changed observation information"),
        TIMING("changed timing information");

        // @formatter:off
        // This defines the fields in a Observation/Visit whose differences are treated as timing differences.
        private static final Map<Class<? extends TinaDocumentElement>, Set<String>> sTimingFields = Map.of(
                JwstObservation.class,  JwstObservation.TIMING_FIELDS,
                JwstVisit.class,        JwstVisit.TIMING_FIELDS,
                NirSpecMsaVisit.class,  JwstVisit.TIMING_FIELDS                                                              );
        // @formatter:on

        /***********************************************************************
         * Data                                                                *
         **********************************************************************/
        private final String fMessage;

        /***********************************************************************
         * Construction                                                        *
         **********************************************************************/
        FieldDifferenceCategory(String message) {
            fMessage = message;
        }

        /***********************************************************************
         * Access                                                              *
         **********************************************************************/

        public String getMessage() {
            return fMessage;
        }

        /***********************************************************************
         * Operations                                                          *
         **********************************************************************/

        public static FieldDifferenceCategory getCategory(Diagnostic diag) {
            Diagnosable diagnosable = diag.getDiagnosable();
            if (diagnosable instanceof TinaField) {
                TinaField<?> field = (TinaField<?>) diagnosable;
                if (isDerivedTimingField(field)) {
                    return TIMING;
                }
            }

            return GENERAL;
        }

        private static boolean isTimingDifference(Diagnostic diag) {
            Objects.requireNonNull(diag);
            // Callers must pass only difference-severity diagnostics. getNonTimingDifferences
            // filters for this before calling.
            assert Severities.isDifferenceSeverity(diag.getSeverity());

            return (getCategory(diag) == FieldDifferenceCategory.TIMING);
        }

        /**
         * Compare this field against the timing field set above.
         * This set is more a deterministic case handling of each change
         * than a set of timing fields.
         */
        private static boolean isDerivedTimingField(TinaField<?> field) {
            String name = field.getName();
            TinaDocumentElement cont = field.getContainer();
            // A field without a container, or with a null name, is never treated as timing.
            if (cont == null) return false;

            Set<String> timingFields = sTimingFields.get(cont.getClass());
            return (timingFields != null && name != null && timingFields.contains(name));
        }

    }

    // Class defines the email that is sent when a special commanding change occurs for an Observation.
    private static class SpecialCommandingEmail extends EmailMessage {

        SpecialCommandingEmail(int aProposalID) {
            fEmailSender = "APTChangeChecker@observatory.example";
            fSubject = "Special Commanding Requested for " + aProposalID;
            setSubject(fSubject);

            fElement = new Element("SpecComMail");
        }
    }
}
