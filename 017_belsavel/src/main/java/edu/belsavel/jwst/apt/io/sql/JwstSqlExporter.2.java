package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.Sets;
import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.tina.controller.AbstractTinaController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Builds the SQL delete and insert statements for one proposal. How much is deleted depends on
 * whether the run is a new diff, a diff against existing records, reprocessing, or a full write.
 */
public class JwstSqlExporter implements SqlExporter {

    private final JwstProposalSpecification fProp;

    /**
     * Delete statements are kept apart from inserts so all deletes can be built before any records
     * are inserted.
     */
    private final List<SqlStatement<?>> fDeleteRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();

    // The differences found by the change checker
    private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
    private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
    private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
    private final JwstChangeChecker.Differences<JwstTargetGroup> fTargetGroupDiffs;
    private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;

    private final Collection<JwstObservation> fObsToWrite;
    private final Collection<JwstVisit> fVisitsToWrite;
    private final Collection<JwstLink> fLinksToWrite;
    private final Collection<NumberedTarget> fTargsToWrite;
    private final Collection<JwstTargetGroup> fTargetGroupsToWrite;
    private final Collection<TargetOfOpportunityActivations.TargetOfOpportunityActivation> fToOActivationsToWrite;

    // Map of the observation number -> the visits removed by the differencer
    private final Map<Integer, Set<Integer>> fDeletedVisits;

    // The IDs of missing links, whose records are deleted along with the changed links.
    private final Set<String> fMissingLinks;

    /**
     * In update mode only entries for entities being rewritten are cleared. Otherwise every entry
     * of the program is cleared.
     */
    private void deleteOldDeletedEntitiesRecords() {
        String whereClause = "delete from " + JwstDbTable.DELETED_ENTITIES.tableName() + " where program = " + getProgramID();

        // If we're updating the DB, then we only want to delete things that we're updating.
        if (isUpdateMode()) {
            // Delete the DeletedEntity record for each item that is written.
            for (JwstObservation obs : fObsToWrite) {
                // Matching visit NULL removes only the observation's own entry, not the entries of
                // its visits.
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("observation", obs.getNumber())
                        .where("visit", SqlSpecialValue.NULL);
                fDeleteRecords.add(rec);
            }
            for (JwstVisit visit : fVisitsToWrite) {
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("observation", visit.getObservation().getNumber())
                        .where("visit", visit.getNumber());
                fDeleteRecords.add(rec);
            }
            for (NumberedTarget target : fTargsToWrite) {
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("target_id", target.getNumber());
                fDeleteRecords.add(rec);
            }
            for (JwstLink link : fLinksToWrite) {
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("link_id", LinkIdEncoder.getLinkId(link));
                fDeleteRecords.add(rec);
            }

        // Otherwise delete all DeletedEntity records of the program.
        } else {
            DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                    .where("program", getProgramID());
            fDeleteRecords.add(rec);
        }
    }

    /**
     * Adds delete records to fDeleteRecords, DELETED_ENTITIES first and then one pass per table
     * returned for deletion.
     */
    private void deleteOldRecords() {

        deleteOldDeletedEntitiesRecords();

        // Build the delete records for each table.
        for (JwstDbTable table : JwstDbTable.getTablesForDeletion()) {
            // Skip ones that don't need delete records.
            if (table == JwstDbTable.DELETED_ENTITIES || ((table == JwstDbTable.CONFIRMATION_CHART_TRACK) && isReprocessMode())) {
                continue;
            }

            // VISIT_TRACK has to be handled specially.
            if (table == JwstDbTable.VISIT_TRACK) {
                deleteOldVisitTrackRecords();
                continue;
            }
            // This table gets a delete record only for a new diff, and then for the whole program.
            // In every other mode its rows are left as they are.
            if (table == JwstDbTable.NIRSPEC_MSA_SELECTED_ANGLE) {
                if (isDiffNew()) {
                    DatabaseDeleteRecord delRecord = new DatabaseDeleteRecord(JwstDbTable.NIRSPEC_MSA_SELECTED_ANGLE)
                            .where("program", getProgramID());
                    fDeleteRecords.add(delRecord);
                }
                continue;
            }

            // Special handling for table pure parallel (different keys)
            String programFld, obsFld, visitFld;
            // Pure-parallel tables key their rows on the parallel program, observation and visit
            // columns.
            if (table.getLevel() == JwstDbTable.EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL) {
                programFld = "parallel_program";
                obsFld     = "parallel_observation";
                visitFld   = "parallel_visit";
            } else {
                programFld = "program";
                obsFld     = "observation";
                visitFld   = "visit";
            }

            // If we're updating the DB, then we only want to delete things that we're updating.
            if (isUpdateMode()) {
                switch (table.getLevel()) {
                    case PROGRAM_LEVEL: {
                        if (table == JwstDbTable.TARGET_OF_OPPORTUNITY_ACTIVATIONS) {
                            // Keeps one row per activation type being written, matched by the enum
                            // name in the urgency column, and deletes the program's other
                            // urgencies.
                            String[] urgencies = fToOActivationsToWrite.stream()
                                    .map(TargetOfOpportunityActivations.TargetOfOpportunityActivation::type)
                                    .map(Enum::name)
                                    .toArray(String[]::new);
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("urgency", "not in", urgencies);
                            fDeleteRecords.add(delRec);
                        } else {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                    case OBSERVATION_LEVEL: {
                        // The copy lets removeIf run without changing the diff or write
                        // collections. Reprocessing deletes what will be rewritten, and
                        // differencing deletes what changed, was added or was removed.
                        Collection<JwstObservation> obsToDelete = new ArrayList<>(isReprocessMode() ? fObsToWrite : fObsDiffs.getChangedAddedAndRemoved());
                        // Under soft force, observations that may not be changed keep their
                        // existing records.
                        if(AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE){
                            obsToDelete.removeIf(observation -> !JwstChangeChecker.isObservationChangeable(observation));
                        }
                        for (JwstObservation obs : obsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where(obsFld, obs.getNumber());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                    case VISIT_LEVEL:
                    case PURE_PARALLEL_VISIT_LEVEL: {
                        // Delete the records of removed observations by observation.
                        Collection<JwstObservation> obsToDelete = new ArrayList<>(isReprocessMode() ? Collections.emptyList() : fObsDiffs.getRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            obsToDelete.removeIf(observation -> !JwstChangeChecker.isObservationChangeable(observation));
                        }
                        for (JwstObservation obs : obsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where(obsFld, obs.getNumber());
                            fDeleteRecords.add(delRec);
                        }

                        // Now collect and delete the visits that have changed or been removed.
                         Collection<JwstVisit> visitsToDelete = new ArrayList<>(isReprocessMode() ? fVisitsToWrite : fVisitDiffs.getChangedAddedAndRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            // A visit is kept if either the visit or its observation may not be
                            // changed.
                            visitsToDelete.removeIf(visit -> !JwstChangeChecker.isVisitChangeable(visit) || !JwstChangeChecker.isObservationChangeable(visit.getObservation()));
                        }
                        // The copy keeps fDeletedVisits unchanged, since this loop runs again for
                        // every visit-level table, and the TreeMap emits the delete records in
                        // ascending observation order. Example: fDeletedVisits {3=[1]} and changed
                        // visit 3.2 give {3=[1, 2]}, one record for observation 3 with visit in
                        // (1, 2).
                        Map<Integer, Set<Integer>> deletedVisits = new TreeMap<>(fDeletedVisits);
                        // Visits of observations already deleted whole above are left out, so
                        // their rows are not deleted a second time by visit.
                        visitsToDelete.stream()
                                .filter(v -> !obsToDelete.contains(v.getObservation()))
                                .collect(Collectors.groupingBy(v -> v.getObservation().getNumber(), Collectors.mapping(JwstVisit::getNumber, Collectors.toSet())))
                                .forEach((k, v) -> deletedVisits.merge(k, v, Sets::union));

                        final Set<Integer> deletedObs = obsToDelete.stream()
                                .map(JwstObservation::getNumber)
                                .collect(Collectors.toSet());
                        // Entries for removed observations, including those taken from
                        // fDeletedVisits, are skipped because the observation-wide delete already
                        // covers them.
                        deletedVisits.forEach((obs, visits) -> {
                            if (!deletedObs.contains(obs)) {
                                DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                        .where(programFld, getProgramID())
                                        .where(obsFld, obs)
                                        .where(visitFld, "in", visits.toArray(Integer[]::new));
                                fDeleteRecords.add(delRec);
                            }
                        });
                        break;
                    }
                    case LINK_LEVEL: {
                        // Links get no soft-force filter. The set also merges missing-link IDs
                        // with changed ones, so each ID is deleted once.
                        Collection<JwstLink> linksToDelete = isReprocessMode() ? fLinksToWrite : fLinkDiffs.getChangedAddedAndRemoved();
                        Set<String> idsToDelete = new HashSet<>(fMissingLinks);
                        for (JwstLink link : linksToDelete) {
                            idsToDelete.add(LinkIdEncoder.getLinkId(link));
                        }
                        idsToDelete.forEach(id -> {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("link_id", id);
                            fDeleteRecords.add(delRec);
                        });
                        break;
                    }
                    case GROUP_LEVEL: {
                        Collection<JwstTargetGroup> groupsToDelete = new ArrayList<>(isReprocessMode() ? fTargetGroupsToWrite : fTargetGroupDiffs.getChangedAddedAndRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            // Groups are checked with the same changeability test as targets.
                            groupsToDelete.removeIf(group -> !JwstChangeChecker.isTargetChangeable(group));
                        }
                        for (JwstTargetGroup group : groupsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("group_id", group.getNumber());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                    case TARGET_LEVEL: {
                        Collection<NumberedTarget> targetsToDelete = new ArrayList<>(isReprocessMode() ? fTargsToWrite : fTargetDiffs.getChangedAddedAndRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            targetsToDelete.removeIf(target -> !JwstChangeChecker.isTargetChangeable(target));
                        }
                        for (NumberedTarget targ : targetsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("target_id", targ.getNumber());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                }
            }
            else { // If we're not updating, we can delete the whole program.
                // Outside update mode, including a new diff, every row of the program is deleted.
                DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                        .where(programFld, getProgramID());
                fDeleteRecords.add(delRec);
            }
        }
    }

    /**
     * VISIT_TRACK is not cleared per changed visit like other visit-level tables. Outside update
     * mode the whole program is deleted. In update mode only removed observations, visits that are
     * gone, and fDeletedVisits entries are deleted.
     */
    private void deleteOldVisitTrackRecords() {
        if(!isUpdateMode()) {
            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                    .where("program", getProgramID());
            fDeleteRecords.add(delRec);
        } else {
            Set<Integer> deletedObs = new HashSet<>();
            // Only true when differencing, so reprocessing never deletes whole observations here.
            if(isDiffing()) {
                fObsDiffs.getRemoved().stream()
                        .filter(o -> (AbstractTinaController.getPlibForceMode() != AbstractTinaController.PlibForce.SOFT_FORCE) || JwstChangeChecker.isObservationChangeable(o))
                        .forEach(
                                obs -> {
                                    deletedObs.add(obs.getNumber());
                                    final DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                                            .where("program", getProgramID())
                                            .where("observation", obs.getNumber());
                                    fDeleteRecords.add(delRec);
                                }
                        );
            }

            // Each written observation loses only the track rows of visits it no longer has. Rows
            // of visits that still exist are kept, even when the visit changed.
            fObsToWrite.forEach(
                    obs -> {
                        final Set<Integer> visits = obs.getVisits().stream()
                                .map(JwstVisit::getNumber)
                                .collect(Collectors.toSet());
                        final DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                                .where("program", getProgramID())
                                .where("observation", obs.getNumber())
                                .where("visit", "not in", visits.toArray(Integer[]::new));
                        fDeleteRecords.add(delRec);
                    }
            );
            fDeletedVisits.forEach(
                    (obs, visits) -> {
                        if (!deletedObs.contains(obs)) {
                            final DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                                    .where("program", getProgramID())
                                    .where("observation", obs)
                                    .where("visit", "in", visits.toArray(Integer[]::new));
                            fDeleteRecords.add(delRec);
                        }
                    }
            );
        }
    }

    /**
     * The assertion only runs with assertions enabled. It states the rule that reprocessing and
     * differencing are never both on.
     */
    private boolean isDiffing() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isDifferencing();
    }

    private boolean isDiffNew() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isNewDiff();
    }

    private boolean isReprocessMode() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isReprocessMode();
    }

    /**
     * Returns true when differencing against existing records or when reprocessing.
     */
    private boolean isUpdateMode() {
        // A new diff is not update mode, so its deletes cover the whole program.
        return (isDiffing() && !isDiffNew()) || isReprocessMode();
    }

    /**
     * The map is shared across all visits of this call, so a reference star used by several visits
     * of one observation gets one ReferenceStarRecord.
     */
    private void processObservationReferenceStars() {
        Map<JwstObservation, Set<MsaSource>> obsToTargetsMap = new HashMap<>();
        for (JwstVisit visit : fVisitsToWrite) {
            if (visit instanceof NirSpecMsaVisit) {
                processVisitReferenceStars((NirSpecMsaVisit) visit, obsToTargetsMap);
            }
        }
    }

    private void processVisitReferenceStars(NirSpecMsaVisit visit, Map<JwstObservation, Set<MsaSource>> obsToTargetsMap) {

        final JwstObservation obs = visit.getObservation();

        // Each reference star is recorded once per observation.
        Set<MsaSource> msaRefStars = obsToTargetsMap.computeIfAbsent(obs, o -> new HashSet<>());
        // Numbering restarts at 1 for each visit and only advances when a star maps to a shutter
        // location. Example: with three stars where the second has no location, the records get
        // ids 1 and 2.
        final AtomicInteger starId = new AtomicInteger(1);

        for (MsaSource refStar : visit.getMsaReferenceStars()) {

            // If we have not added this reference star yet, add it.
            if (msaRefStars.add(refStar)) {
                insertOrUpdateRecord(new ReferenceStarRecord(visit, refStar, getProgramID(), obs.getNumber()), false);
            }

            // Shutter records are made per visit, even for stars already recorded for the
            // observation. They need a target-acq pointing, a pointing and orient, and a
            // successful projection onto the shutters.
            if (visit.getFirstTargetAcqPointing() != null) {
                visit.getMsaAcqPointingAndOrient()
                        .flatMap(orient -> MSA.getInstance().skyToShutterLocation(refStar.getCoords(), orient))
                        .ifPresent(p -> fInsertRecords.add(new NirspecReferenceStarRecord(visit, p, refStar, getProgramID(), starId.getAndIncrement())));
            }

        }
    }

    /**
     * Special requirements are written only for observations being written, but between
     * requirements and orient ranges are processed for every observation in the proposal.
     */
    private void processObservationSpecialRequirements() {
        for (JwstObservation obs : fObsToWrite) {
            processObservationSpecialRequirements(obs);
        }

        for (JwstObservation obs : fProp.getObservations()) {
            processBetweenRequirements(obs);
        }

        for (JwstObservation obs : fProp.getObservations()) {
            processOrientRanges(obs);
        }
    }

}
