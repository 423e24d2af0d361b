/*
 * Compares a new JWST proposal with its matched older version and writes a plain-text change
 * report. The static initialize() reads the two proposals from DifferenceManager, then sorts
 * targets, observations, visits and links into added, removed, changed and unchanged sets. Targets
 * are sorted first because observation classification reads the changed-target set. Visits that
 * are changed or removed are checked against their status, which can switch off SQL generation.
 * All state is static and computed once, so every getter and the report reflect the first
 * initialize() call.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class JwstChangeChecker extends DifferenceManager {
	/**
	 * Tag passed to every MessageLogger call so this checker's messages can be told apart.
	 */
	private static String sNAME = "JWST Change Checker";

	private static JwstProposalSpecification sOldProp;
	private static JwstProposalSpecification sNewProp;

	private static boolean sProposalLevelChanged = false;
	/**
	 * Filled once in findChangedObservationsAndVisits from the visit IDs of both proposals; a
	 * visit absent from the map reads as null, which canChangeVisit treats as UNKNOWN.
	 */
	private static Map<String, JwstVisitStatus> sVisitStatusResults; // visitId-->status

	/**
	 * Four disjoint sorted sets ordered by one comparator; items that compare equal collapse into
	 * one entry, so the comparator decides identity within each set.
	 */
	public static class Differences<T> {
		public ImmutableSortedSet<T> added, removed, changed, unchanged;
		private final Comparator<? super T> fComp;
		private final ImmutableSortedSet<T> EMPTY = ImmutableSortedSet.of();

		/**
		 * Merges the three non-unchanged sets into one ordered set, which the report writers walk
		 * so each item is reported once in comparator order.
		 */
		public ImmutableSortedSet<T> getChangedAddedAndRemoved() {
			return new ImmutableSortedSet.Builder<T>(fComp)
					.addAll(changed)
					.addAll(removed)
					.addAll(added)
					.build();
		}

		public ImmutableSortedSet<T> getChangedAndAdded() {
			return new ImmutableSortedSet.Builder<T>(fComp)
					.addAll(changed)
					.addAll(added)
					.build();
		}

		public ImmutableSortedSet<T> getChangedAndRemoved() {
			return new ImmutableSortedSet.Builder<T>(fComp)
					.addAll(changed)
					.addAll(removed)
					.build();
		}

		/**
		 * Only the checker's static fields create instances, and a null comparator would break
		 * every builder, so it is rejected here.
		 */
		private Differences(Comparator<? super T> comp) {
			if (comp == null) {
				throw new NullPointerException("Comparator is required.  Use Ordering.natural() if that is desired.");
			}
			fComp = comp;
			clear();
		}

		/**
		 * Resets to a shared empty set; the find* methods call this so a rerun starts from
		 * nothing.
		 */
		private void clear() {
			added = EMPTY;
			removed = EMPTY;
			changed = EMPTY;
			unchanged = EMPTY;
		}

		/**
		 * Only runs with assertions enabled; compares the summed set sizes with the size of their
		 * equals-based union, so any item sitting in two sets makes the union smaller and trips
		 * the assert.
		 */
		private void assertNoOverlap() {
			assert (added.size() + removed.size() + changed.size() + unchanged.size()) ==
					(new ImmutableSet.Builder<T>().addAll(added).addAll(removed).addAll(changed).addAll(unchanged).build().size())
					: "Item(s) found in multiple sets.";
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

		/**
		 * Sets are immutable, so each mark rebuilds the whole set; adding an item already present
		 * by comparator leaves the size unchanged.
		 */
		private ImmutableSortedSet<T> addItem(ImmutableSortedSet<T> list, T item) {
			return new ImmutableSortedSet.Builder<T>(fComp)
					.addAll(list)
					.add(item)
					.build();
		}

		private ImmutableSortedSet<T> addItems(ImmutableSortedSet<T> list, Collection<T> items) {
			return new ImmutableSortedSet.Builder<T>(fComp)
					.addAll(list)
					.addAll(items)
					.build();
		}
	}

    /**
     * One Differences per kind; targets and observations order by number, links by natural order.
     */
    private static final Differences<NumberedTarget> sTargetDiffs = new Differences<NumberedTarget>(Target.getComparator());
	private static final Differences<JwstObservation> sObsDiffs = new Differences<JwstObservation>(JwstObservation.COMPARE_BY_NUMBER);
	private static final Differences<JwstVisit> sVisitDiffs = new Differences<JwstVisit>(JwstVisit.COMPARE_BY_NUMBER);
	private static final Differences<JwstLink> sLinkDiffs = new Differences<JwstLink>(Ordering.natural());

	private static boolean initialized = false;

	/**
	 * Starts true and is only ever cleared by determineChangesAllowed, never set back.
	 */
	private static boolean sSQL_ALLOWED = true;

	/**
	 * Filled while the observation report is written and read by the target report; it is never
	 * cleared, so repeated reports keep earlier entries.
	 */
	private static List<Target> sTargetsNotAllowedToChange = new Vector<Target>();

    private JwstChangeChecker() {
		// can't instantiate
	}

	/**
	 * The guard makes later calls no-ops, so the sets are computed once per run; targets must be
	 * classified before observations because getChangedTargetInObs reads sTargetDiffs.changed.
	 */
	public static void initialize() {
    	if (!initialized) {
			sNewProp = (JwstProposalSpecification) FIRST_DIFFABLE;
			sOldProp = (JwstProposalSpecification) SECOND_DIFFABLE;

			// Takes the proposal information from the new proposal; the level counts as changed if
			// either it or its matched counterpart reports differences.
			JwstProposalInformation oldInfo = sNewProp.getProposalInformation();
			sProposalLevelChanged = oldInfo.hasDifferences(true)
					|| ((JwstProposalInformation) getMatchedObject(oldInfo)).hasDifferences(true);

			findChangedTargets();
			findChangedObservationsAndVisits();
			findChangedLinks();

			initialized = true;
		}
	}

    @SuppressWarnings("unchecked")
    private static void findChangedObservationsAndVisits() {
		// A TreeSet merges visit IDs from both proposals without repeats, so one status lookup
		// covers new, kept and removed visits.
		Set<String> allVisits = new TreeSet<String>();

		for (JwstVisit newVisit : (List<JwstVisit>) (List) sNewProp.getChildren(JwstVisit.class)) {
			allVisits.add(newVisit.getVisitId());
		}

		for (JwstVisit oldVisit : (List<JwstVisit>) (List) sOldProp.getChildren(JwstVisit.class)) {
			allVisits.add(oldVisit.getVisitId());
		}

		List<String> visitList = new ArrayList<String>();
		visitList.addAll(allVisits);
		sVisitStatusResults = sNewProp.getVisitStatusResults(visitList);

		sObsDiffs.clear();
		sVisitDiffs.clear();

		// Each new observation falls into the first matching case, in order: added, physically
		// different, uses a changed target, has a changed link, else unchanged; its visits take
		// the same mark.
		for (JwstObservation newObs : (List<JwstObservation>) (List) sNewProp.getChildren(JwstObservation.class)) {
			JwstObservation oldObs = (JwstObservation) getMatchedObject(newObs);

			// Added or removed?
			if (wasAdded(newObs) || (oldObs == null)) {
				sObsDiffs.markAdded(newObs);
				sVisitDiffs.markAdded(newObs.getVisits());
				continue;
			}

			// Physically different?
			if (newObs.hasDifferences(true) || oldObs.hasDifferences(true)) {
				sObsDiffs.markChanged(newObs);
				sVisitDiffs.markChanged(newObs.getVisits());

				if (oldObs != null) {
					// Visits dropped from a changed observation come from the old proposal and are
					// recorded as removed alongside the new visits marked changed.
					for (JwstVisit oldVisit : oldObs.getVisits()) {
						if (wasRemoved(oldVisit)) sVisitDiffs.markRemoved(oldVisit);
					}
				}
				continue;
			}

			// Changed Target?
			if (getChangedTargetInObs(newObs, sTargetDiffs.changed) != null) {
				sObsDiffs.markChanged(newObs);
				sVisitDiffs.markChanged(newObs.getVisits());

				if (oldObs != null) {
					for (JwstVisit oldVisit : oldObs.getVisits()) {
						if (wasRemoved(oldVisit)) sVisitDiffs.markRemoved(oldVisit);
					}
				}
				continue;
			}

			// Changed Constraint?
			if (getChangedLinkOnObs(newObs) != null) {
				sObsDiffs.markChanged(newObs);
				sVisitDiffs.markChanged(newObs.getVisits());

				if (oldObs != null) {
					for (JwstVisit oldVisit : oldObs.getVisits()) {
						if (wasRemoved(oldVisit)) sVisitDiffs.markRemoved(oldVisit);
					}
				}
				continue;
			}

			// If it's not added, removed, nor changed, it is unchanged.
			sObsDiffs.markUnchanged(newObs);
			sVisitDiffs.markUnchanged(newObs.getVisits());
		}

		// Observations present only in the old proposal are found by walking the old side, since
		// the loop above only sees new ones.
		for (JwstObservation oldObs : (List<JwstObservation>) (List) sOldProp.getChildren(JwstObservation.class)) {
			if (wasRemoved(oldObs)) {
				sObsDiffs.markRemoved(oldObs);
				sVisitDiffs.markRemoved(oldObs.getVisits());
			}
		}

    	determineChangesAllowed();
	}

	/**
	 * Added visits are not checked; only changed and removed ones are. Only NOT_ALLOWED fails
	 * isAllowed, so other statuses pass silently.
	 */
	private static void determineChangesAllowed() {
		for (JwstVisit visit : sVisitDiffs.getChangedAndRemoved()) {
			ChangeAllowance canChange = canChangeVisit(sVisitStatusResults.get(visit.getVisitId()));

			if (!canChange.isAllowed()) {
				// Boolean.getBoolean reads the system property plib.force and is true only when it
				// equals "true", ignoring case; then the change is logged as a warning and SQL
				// stays allowed.
				if (Boolean.getBoolean("plib.force")) {
					// Let the SQL generator generate the SQL file, but warn the operator
					// that this is not an allowed operation
					warn("Attempted Illegal Change to visit " + visit.toString() + ":  "
							+ canChange.getMessage());
				} else {
					// Make no SQL file, warn the operator
					// that this is not an allowed operation
					setSqlGenerationAllowed(false);
					// Without the force property one disallowed visit is enough to turn off SQL
					// generation for the whole run.
					error("Attempted Illegal Change to visit " + visit.toString() + ":  "
							+ canChange.getMessage());
				}
			}
		}
	}

	/**
	 * Same pattern as targets, except matched links with no change are recorded as unchanged.
	 */
	private static void findChangedLinks() {
		sLinkDiffs.clear();

		for (JwstLink newLink : sNewProp.getLinks()) {
			JwstLink oldLink = (JwstLink) getMatchedObject(newLink);

			// Added or removed?
			if (wasAdded(newLink) || oldLink == null) {
				sLinkDiffs.markAdded(newLink);
				continue;
			}

			// Either side having a change counts, since an edit may show on the old or the new
			// object.
			if (wasChanged(newLink) || wasChanged(oldLink)) {
				sLinkDiffs.markChanged(newLink);
				continue;
			}

			// If not added, removed, nor changed, it is unchanged
			sLinkDiffs.markUnchanged(newLink);
		}

		for (JwstLink oldLink : sOldProp.getLinks()) {
			if (wasRemoved(oldLink)) sLinkDiffs.markRemoved(oldLink);
		}
	}

    @SuppressWarnings("unchecked")
    private static void findChangedTargets() {
		sTargetDiffs.clear();

		// Match up targets from the two proposals
		for (NumberedTarget newTarget : (List<NumberedTarget>) (List) sNewProp.getTargets().getNumberedTargets()) {
			NumberedTarget oldTarget = (NumberedTarget) getMatchedObject(newTarget);

			// Added or removed?
			if (wasAdded(newTarget) || oldTarget == null) {
				sTargetDiffs.markAdded(newTarget);
				continue;
			}

			// Matched targets with no change fall through without a mark, so
			// sTargetDiffs.unchanged stays empty.
			if (wasChanged(newTarget) || wasChanged(oldTarget)) {
				sTargetDiffs.markChanged(newTarget);
				continue;
			}

			// Matched, unchanged targets are not recorded
		}

		for (NumberedTarget oldTarget : (List<NumberedTarget>) (List) sOldProp.getTargets().getNumberedTargets()) {
			if (wasRemoved(oldTarget)) sTargetDiffs.markRemoved(oldTarget);
		}
	}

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

    private static void setSqlGenerationAllowed(boolean allow) {
    	sSQL_ALLOWED = allow;
	}

	public static boolean isSqlGenerationAllowed() {
    	return sSQL_ALLOWED;
	}

	/**
	 * Computes the differences on demand so the report can be written without an earlier
	 * initialize() call.
	 */
	public static void reportChangeMessages(File fFile) {
		if (!initialized) initialize();
		writeChangeMessageFile(fFile);
	}

	private static void writeChangeMessageFile(File filename) {
		try {
			FileWriter writer = new FileWriter(filename);

			writer.write(String.format("Change checking information for %s, Rev. %s%n",
					sNewProp.getProposalID(),
					AbstractTinaController.getProposalLibraryVersion()));
			// The release line is written only when the PEP_RELEASE environment variable is set.
			if (null != System.getenv("PEP_RELEASE")) {
				writer.write(String.format("  for %s release of PLIB.%n", System.getenv("PEP_RELEASE")));
			}
			writer.write("\n");

			// Write information from each type of change
			writer.write("\nChange Analysis");
			writer.write("\n===============");
			// Observation analysis must run before target analysis because it fills the list of
			// targets that may not change. The non-short-circuit &= still writes every section;
			// "No change" appears only when all four return true.
			boolean noChanges = writeObservationChangeAnalysis(writer);
			noChanges &= writeTargetChangeAnalysis(writer);
			noChanges &= writeLinkChangeAnalysis(writer);
			noChanges &= writeProposalChangeAnalysis(writer);
			if (noChanges) {
				writer.write("\n\n No change");
			}
			writer.write("\n");

			writer.close();

			System.out.println("Differences written to: " + filename);
		} catch (IOException e) {
			System.out.println("Error writing differences report: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when there were no observation changes, feeding the caller's noChanges flag.
	 */
	private static boolean writeObservationChangeAnalysis(FileWriter writer) throws IOException {

		// Write information for changed, added, & deleted observations
		SortedSet<JwstObservation> obsChanges = sObsDiffs.getChangedAddedAndRemoved();
		for (JwstObservation obsChange : obsChanges) {
			// Membership is tested in added, changed, removed order; the sets are disjoint, so
			// each observation gets one heading.
			if (sObsDiffs.added.contains(obsChange)) {
				writer.write("\n\n New Observation");
				writer.write("\n  Observation ID: " + obsChange.getNumber());
			} else if (sObsDiffs.changed.contains(obsChange)) {
				writer.write("\n\n Changed Observation");
				writer.write("\n  Observation ID: " + obsChange.getNumber());
				writer.write("\n  Reason: ");
				// Passes changed and added targets, a wider set than classification used, so the
				// reason can name a newly added target.
				reportObsChanges(writer, obsChange, sTargetDiffs.getChangedAndAdded());
				// Report all visit changes/deletions within this observation
				for (JwstVisit visit : sVisitDiffs.getChangedAddedAndRemoved()) {
					// Visits are matched to the observation by number, so removed visits from the
					// old proposal still appear under the new observation.
					if (visit.getObservation().getNumber() == obsChange.getNumber()) {

						JwstVisitStatus visitStatus = sVisitStatusResults.get(visit.getVisitId());
						ChangeAllowance canChange = canChangeVisit(visitStatus);
						writer.write("\n  Visit " + visit.getNumber() + " (Status=" + visitStatus + "): " + canChange.getMessage());

						// Targets used by a visit that may not change may not change either
						if (!canChange.isAllowed()) {
							// Recording both the visit target and any acquisition target lets
							// writeTargetChangeAnalysis flag them later.
							addTargetChangeNotAllowed(visit.getTarget());
							if (visit.getTemplate() instanceof TargetAcqTemplate) {
								addTargetChangeNotAllowed(((TargetAcqTemplate) visit.getTemplate()).getAcqTarget());
							}
						}
					}
				}
			} else if (sObsDiffs.removed.contains(obsChange)) {
				writer.write("\n\n Deleted Observation");
				writer.write("\n  Observation ID: " + obsChange.getNumber());
				// Report visits within this observation
				for (JwstVisit visit : obsChange.getVisits()) {
					JwstVisitStatus visitStatus = sVisitStatusResults.get(visit.getVisitId());
					ChangeAllowance canChange = canChangeVisit(visitStatus);
					writer.write("\n  Visit " + visit.getNumber() + " (Status=" + visitStatus + "): " + canChange.getMessage());
					// Targets used by a visit that may not change may not change either
					if (!canChange.isAllowed()) {
						addTargetChangeNotAllowed(visit.getTarget());
						if (visit.getTemplate() instanceof TargetAcqTemplate) {
							addTargetChangeNotAllowed(((TargetAcqTemplate) visit.getTemplate()).getAcqTarget());
						}
					}
				}
			}
		}
		return obsChanges.isEmpty();
	}

    private static void addTargetChangeNotAllowed(Target target) {
    	sTargetsNotAllowedToChange.add(target);
	}

    private static boolean isTargetChangeAllowed(Target target) {
		// Uses List.contains, so the lookup goes by equals and not by the target comparator.
		return !sTargetsNotAllowedToChange.contains(target);
	}

	private static boolean writeTargetChangeAnalysis(FileWriter writer) throws IOException {

		// Write information for changed, added, & deleted targets
		SortedSet<NumberedTarget> targetChanges = sTargetDiffs.getChangedAddedAndRemoved();
		for (NumberedTarget targetChange : targetChanges) {
			Integer number = targetChange.getNumber();
			// Reference stars are reported under their reference star name instead of getName().
			@SuppressWarnings("deprecation")
			String name = (targetChange instanceof JwstReferenceStar) ?
					((JwstReferenceStar) targetChange).getReferenceStarName() : targetChange.getName();
			if (sTargetDiffs.added.contains(targetChange)) {
				writer.write("\n\n New Target");
				writer.write("\n  Target Number: " + number);
				writer.write("\n  Target Name: " + name);
			} else if (sTargetDiffs.changed.contains(targetChange)) {
				writer.write("\n\n Changed Target");
				writer.write("\n  Target Number: " + number);
				writer.write("\n  Target Name: " + name);
				if (!isTargetChangeAllowed(targetChange)) {
					writer.write("\n  ** Not allowed to change this target.");
				}
			} else if (sTargetDiffs.removed.contains(targetChange)) {
				writer.write("\n\n Deleted Target");
				writer.write("\n  Target Number: " + number);
				writer.write("\n  Target Name: " + name);
				if (!isTargetChangeAllowed(targetChange)) {
					writer.write("\n  ** Not allowed to change this target.");
				}
			}
		}
		return targetChanges.isEmpty();
	}

	private static boolean writeLinkChangeAnalysis(FileWriter writer) throws IOException {

		// Write information for changed, added, & deleted links
		SortedSet<JwstLink> linkChanges = sLinkDiffs.getChangedAddedAndRemoved();
		for (JwstLink linkChange : linkChanges) {
			if (sLinkDiffs.added.contains(linkChange)) {
				writer.write("\n\n New Link\n");
				writer.write(printLinkInfo(linkChange));
			} else if (sLinkDiffs.changed.contains(linkChange)) {
				writer.write("\n\n Changed Link\n");
				writer.write(printLinkInfo(linkChange));
			} else if (sLinkDiffs.removed.contains(linkChange)) {
				writer.write("\n\n Deleted Link\n");
				writer.write(printLinkInfo(linkChange));
			}
		}
		return linkChanges.isEmpty();
	}

	/**
	 * Builds the two-line block printed under each link heading: the link ID, then the link's
	 * toString.
	 */
	private static String printLinkInfo(JwstLink link) {
		StringBuilder sb = new StringBuilder();
		sb.append("  LinkId: ").append(link.getLinkId());
		sb.append("\n  => ").append(link.toString());
		return sb.toString();
	}

	/**
	 * Returns true when nothing changed at proposal level, matching the other write methods' "no
	 * changes" result.
	 */
	private static boolean writeProposalChangeAnalysis(FileWriter writer) throws IOException {
		boolean propLevelChanged = isProposalLevelChanged();
		if (propLevelChanged) {
			writer.write("\n\n Changed Proposal-level");
			return false;
		} else {
			return true;
		}
	}

	protected static void reportObsChanges(Writer writer, JwstObservation obs, SortedSet<NumberedTarget> changedTargets) throws IOException {

		// Only say what's changed if there's a corresponding obs in the old prop
		JwstObservation oldObs = (JwstObservation) getMatchedObject(obs);
		Target changedTarget = getChangedTargetInObs(obs, changedTargets);
		JwstLinkRequirement changedLink = getChangedLinkOnObs(obs);

		// Tracks whether a reason has been written so later reasons start on a new, indented line.
		boolean startedReport = false;

		if (changedTarget != null) {
			startedReport = writePadded(writer, "changed target " + changedTarget.getName(), startedReport);
		}

		if (changedLink != null) {
			startedReport = writePadded(writer, "changed link " + changedLink, startedReport);
		}

		if (oldObs != null) {

			// Specific checks
			int newVisitCount = obs.getChildren(JwstVisit.class).size();
			int oldVisitCount = oldObs.getChildren(JwstVisit.class).size();
			// For example, old 3 visits and new 5 gives "added visit(s): old had 3 visits, new has
			// 5".
			if (newVisitCount != oldVisitCount) {
				startedReport = writePadded(writer, ((newVisitCount > oldVisitCount) ?
								"added" : "deleted") + " visit(s): old had " + oldVisitCount +
								" visits, new has " + newVisitCount, startedReport);
			}
			// Dither and exposure checks compare only counts, so a same-count edit is not reported
			// here but may show in the general check below.
			int newDitherCount = obs.getChildren(DitherSpecification.class).size();
			int oldDitherCount = oldObs.getChildren(DitherSpecification.class).size();
			if (newDitherCount != oldDitherCount) {
				startedReport = writePadded(writer, "added or deleted dither(s)", startedReport);
			}

			int newFilterCount = obs.getChildren(JwstExposureSpecification.class).size();
			int oldFilterCount = oldObs.getChildren(JwstExposureSpecification.class).size();
			if (newFilterCount != oldFilterCount) {
				startedReport = writePadded(writer, "added or deleted filter(s)", startedReport);
			}

			// Calls hasDifferences with false, unlike the true used when classifying the
			// observation.
			if (obs.hasDifferences(false) || oldObs.hasDifferences(false)) {
				startedReport = writePadded(writer, "changed observation information", startedReport);
			}
		}
		// An observation that was marked changed but matched no specific check still gets a
		// generic reason, so the Reason line is never blank.
		if (!startedReport) {
			startedReport = writePadded(writer, "changed observation level information", startedReport);
		}
	}

	/**
	 * Checks the observation's own target first, then the acquisition target of a
	 * TargetAcqTemplate, returning the first found in the given set, or null.
	 */
	protected static Target getChangedTargetInObs(JwstObservation obs, SortedSet<NumberedTarget> changedTargets) {
		Target obsTarget = obs.getTarget();
		if (obsTarget instanceof NumberedTarget) {
			if (changedTargets.contains(obsTarget)) {
				return obsTarget;
			}
		}
		// We have to check the acquisition target for target acquisition observations
		if (obs.getTemplate() instanceof TargetAcqTemplate) {
			NumberedTarget acqTarget = ((TargetAcqTemplate) obs.getTemplate()).getAcqTarget();
			if (acqTarget instanceof NumberedTarget) {
				if (changedTargets.contains(acqTarget)) {
					return acqTarget;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first link requirement of this observation that differs from its matched
	 * counterpart, or null when none do.
	 */
	protected static JwstLinkRequirement getChangedLinkOnObs(JwstObservation obs) {
		for (JwstLinkRequirement jobReq : obs.getLinkContainer().getLinks(obs)) {
			JwstLinkRequirement oldObsReq = (JwstLinkRequirement) getMatchedObject(jobReq);
			if (jobReq.hasDifferences(false) || oldObsReq.hasDifferences(false)) {
				return jobReq;
			}
		}
		return null;
	}

	/**
	 * Ten spaces line continuation reasons up under the text after "  Reason: ", which is ten
	 * characters wide; always returns true so callers can store it as the new flag.
	 */
	protected static boolean writePadded(Writer writer, String msg, boolean startedReport) throws IOException {
		if (startedReport) {
			writer.write("\n          ");
		}
		writer.write(msg);
		return true;
	}

	/**
	 * A missing status from the lookup map becomes UNKNOWN, which is allowed, so visits with no
	 * status never block SQL generation.
	 */
	public static ChangeAllowance canChangeVisit(JwstVisitStatus status) {

		if (status == null) {
			status = JwstVisitStatus.UNKNOWN;
		}

		switch (status) {
			case IMPLEMENTATION:
			case PI:
				return ChangeAllowance.OK;
			case FLIGHT_READY:
				return ChangeAllowance.LATE_CHANGE;
			case WITHDRAWN:
				return ChangeAllowance.NOT_ROUTINE;
			case SCHEDULED:
			case COMPLETED:
			case SKIPPED:
			case FAILED:
				return ChangeAllowance.NOT_ALLOWED;
			case UNKNOWN:
			default:
				return ChangeAllowance.UNKNOWN;
		}
	}

	private static void debug(String message) {
		MessageLogger.getInstance().writeDebug(sNAME, message);
	}

	private static void info(String message) {
		MessageLogger.getInstance().writeInfo(sNAME, message);
	}

	private static void warn(String message) {
		MessageLogger.getInstance().writeWarning(sNAME, message);
	}

	private static void error(String message) {
		MessageLogger.getInstance().writeError(sNAME, message);
	}

	/**
	 * Only NOT_ALLOWED is built with false; every other constant uses the one-argument constructor
	 * and is allowed. Messages begin with a newline so they sit under the visit line they follow,
	 * and OK adds nothing.
	 */
	public enum ChangeAllowance {
		NOT_ALLOWED(false,
				"\n  ** Not allowed to change this visit.  An empty SQL file will be generated unless using plib.force."),
		NOT_ROUTINE("\n  ** You are allowed to change this visit, but it is not routine."),
		LATE_CHANGE("\n  ** You may change this visit, but the SQL file generated will set\n   visit_track.visit_status from 'FLIGHT_READY' back to 'IMPLEMENTATION'."),
		OK(""),
		UNKNOWN("\n  ** UNKNOWN status for this visit, allowing changes anyway."),;

		private final boolean fAllowed;
		private final String fMessage;

		ChangeAllowance(boolean fAllowed, String fMessage) {
			this.fAllowed = fAllowed;
			this.fMessage = fMessage;
		}

		ChangeAllowance(String message) {
			this(true, message);
		}

		public boolean isAllowed() {
			return fAllowed;
		}

		public String getMessage() {
			return fMessage;
		}
	}
}
