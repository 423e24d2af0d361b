package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.catalogs.ThinSource;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.util.coords.Coords;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class JwstSqlExporter implements SqlExporter {

    private final JwstProposalSpecification fProp;
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fUpdateRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fUpdateOrInsertRecords = new ArrayList<>();
    private final boolean fProposalChanged;

    private final Collection<JwstObservation> fObsToWrite;
    private final Collection<JwstVisit> fVisitsToWrite;
    private final Collection<NumberedTarget> fTargsToWrite;
    private final Collection<TargetOfOpportunityActivations.TargetOfOpportunityActivation> fToOActivationsToWrite;

    private final Map<NirSpecMosExposureSpec, List<Source>> fDmsSyntheticSources = new HashMap<>();

    /**
     * In insert mode the program row is inserted and the tracking row is not written. In update
     * mode both are written only when the proposal changed, and the tracking row is left alone
     * while reprocessing.
     */
    private void processProposalTable() {
        final ProgramRecord proposalRecord = new ProgramRecord(fProp, getProgramID());
        ProgramTrackRecord trackingRecord = new ProgramTrackRecord(getProgramID());
        if (!isUpdateMode()) {
            fInsertRecords.add(proposalRecord);
        } else if (fProposalChanged) {
            fUpdateRecords.add(new UpdateableDatabaseRecord.UpdateDecorator(proposalRecord));
            if (!isReprocessMode()) {
                fUpdateRecords.add(new UpdateableDatabaseRecord.UpdateDecorator(trackingRecord));
            }
        }
    }

    private void processNumberOfActivationsTable() {
        int programId = getProgramID();
        fToOActivationsToWrite.forEach(t -> createTargetOfOpportunityActivationsRecord(programId, t.type(), t.number()));
    }

    /**
     * In update mode an activation count is written only when the proposal changed. It is written
     * as update-or-insert so that a type with no existing row still gets one.
     */
    private void createTargetOfOpportunityActivationsRecord(int programId, TargetOfOpportunityActivations.ACTIVATION_TYPE type, int number) {
        final TargetOfOpportunityActivationsRecord activationsRecord = new TargetOfOpportunityActivationsRecord(programId, type.name(), number);
        if (!isUpdateMode()) {
            fInsertRecords.add(activationsRecord);
        } else if (fProposalChanged) {
            fUpdateRecords.add(new UpdateableDatabaseRecord.UpdateOrInsertDecorator(activationsRecord));
        }
    }

    private void processObservationTable() {
        for (JwstObservation observation : fObsToWrite) {
            final ObservationRecord obsRecord = new ObservationRecord(observation, getProgramID());
            fInsertRecords.add(obsRecord);
        }
    }

    /**
     * The cache must be filled before any sources are read: getSyntheticSources calls
     * fDmsSyntheticSources.get(exposure).stream() with no null check. It is built from every
     * observation in the proposal, not only the ones being written.
     */
    private void processNirSpecSourcesTable() {
        // Cache the synthetic sources of all observations
        fProp.getObservations().forEach(this::createDmsSyntheticSources);

        fObsToWrite.forEach(obs -> {
            List<Source> sources = getNirSpecSources(obs);
            if (!sources.isEmpty()) {
                // Observed sources come first, distinct and sorted, then synthetic sources in
                // slitlet order. The record is listed before filling, and the list holds the same
                // object.
                NirSpecSourceRecord sourcesRecord = new NirSpecSourceRecord(getProgramID(), obs);
                fInsertRecords.add(sourcesRecord);
                sources.forEach(sourcesRecord::addSource);
            }
        });
    }

    private List<Source> getNirSpecSources(JwstObservation obs) {
        List<Source> sources = getObservedSources(obs);
        sources.addAll(getSyntheticSources(obs));
        return sources;
    }

    private List<Source> getObservedSources(JwstObservation obs) {

        // Without an MPT plan there is no catalog, and fixed-slit sources are dropped. They are
        // also dropped while the fixed-slit metadata feature is off.
        SourceCatalog catalog = Optional.ofNullable(obs.getMptPlan()).map(Plan::getCatalog).orElse(null);
        return obs.getVisits().stream()
                .flatMap(v -> v.getExposures().stream())
                .filter(exposureSpec -> exposureSpec instanceof NirSpecMosExposureSpec)
                .map(NirSpecMosExposureSpec.class::cast)
                .flatMap(nriMosExposureSpec -> nriMosExposureSpec.getMsaExposures().stream())
                .flatMap(exposure ->
                                 Stream.concat(exposure.getTargetSet().stream(),
                                        exposure.getFixedSlitSource().filter(source -> catalog != null && Feature.NIRSPEC__FIXED_SLIT_METADATA.isEnabled())
                                                .map(source -> catalog.getSource(source.sourceId())).stream()))
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    private List<Source> getSyntheticSources(JwstObservation obs) {
        return obs.getVisits().stream()
                .flatMap(v -> v.getExposures().stream())
                .filter(exposureSpec -> exposureSpec instanceof NirSpecMosExposureSpec)
                .flatMap(exposure -> fDmsSyntheticSources.get(exposure).stream())
                .collect(Collectors.toList());
    }

    private void createDmsSyntheticSources(JwstObservation obs) {
        obs.getVisits().stream()
                .flatMap(v -> v.getExposures().stream())
                .filter(exposureSpec -> exposureSpec instanceof NirSpecMosExposureSpec)
                .map(NirSpecMosExposureSpec.class::cast)
                .forEach(this::createDmsSyntheticSources);
    }

    /**
     * Creates and caches the synthetic sources of a NirSpec exposure: one for each configured slitlet
     * that has no target assigned to it.
     */
    private void createDmsSyntheticSources(NirSpecMosExposureSpec exposureSpec) {

        JwstObservation obs = exposureSpec.getObservation();
        MsaConfigurationProvider msaExposureSpec = exposureSpec.getMsaConfiguration();

        List<Source> sources = Lists.newArrayList();
        // Synthetic sources are made only when slitlets are not singletons, planned exposures
        // exist, there is no master background and metadata is required. The isEmpty test also
        // keeps getFirst() at 175 from failing.
        if (!MsaSearchEngine.useSingletonSlitlets(msaExposureSpec, obs.getTarget() instanceof MsaCatalogTarget)
                && !exposureSpec.getMsaExposures().isEmpty() && !msaExposureSpec.getMasterBackground() && msaExposureSpec.requiresMetaData()) {

            // Only the first planned exposure's targets and pointing decide which shutters count
            // as occupied.
            PlannedExposure mptExposureSpec = exposureSpec.getMsaExposures().getFirst();
            MsaSearchEngine pathfinder = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
            List<Source> targetList = new ArrayList<>(exposureSpec.getTargetSet(mptExposureSpec));
            PointingAndOrient pano = mptExposureSpec.getPointingAndOrient();

            Map<InstrumentModel.ShutterIndex, Set<Source>> shutterMap = pathfinder.makeLocationSourceMap(targetList, pano);

            sources = syntheticSources(obs, shutterMap, msaExposureSpec, pano);
        }
        // An entry is stored for every MOS exposure spec, an empty list when the guard fails, so
        // lookups at 150 always find one.
        fDmsSyntheticSources.put(exposureSpec, sources);
    }

    /**
     * Makes a synthetic source at the reference shutter of each configured slitlet that has no source assigned,
     * and adds it to the shutter map.
     */
    private List<Source> syntheticSources(JwstObservation obs, Map<InstrumentModel.ShutterIndex, Set<Source>> shutterMap, MsaConfigurationProvider msaExposureSpec, PointingAndOrient pano) {

        assert !(MsaSearchEngine.useSingletonSlitlets(msaExposureSpec, obs.getTarget() instanceof MsaCatalogTarget)) : "Synthetic sources should not be generated in singleton-slitlet cases";

        List<Source> sources = Lists.newArrayList();
        MsaInstrumentModel msaInstrumentModel = MsaInstrumentModel.getInstance();
        MSA msa = MSA.getInstance();
        MsaSearchEngine pathfinder = MsaSearchEngine.forModel(msaInstrumentModel);

        // The filter runs lazily per slitlet, so the put at 206 is seen by later slitlets: a later
        // slitlet that shares a shutter which just got a synthetic source is skipped and gets no
        // second one.
        pathfinder.calculateConfigSlitlets(msaExposureSpec, false).stream()
                .filter(slitletWorld -> slitletWorld.stream().noneMatch(shutterMap::containsKey))
                .forEach(s -> {
                    InstrumentModel.ShutterIndex refShutter = getReferenceShutter(msaExposureSpec, s);
                    Coords skyCoord = msa.msaToSky(msa.getShutterCenterInMsaFrame(refShutter), pano).getCoords();
                    ThinSource ts = new ThinSource(getSyntheticSourceId(obs), skyCoord);
                    shutterMap.put(refShutter, Sets.newHashSet(ts));
                    sources.add(ts);
                });
        return sources;
    }

    /**
     * Uses the configured reference shutter only if it lies inside this slitlet. Otherwise it
     * takes the middle shutter by spatial index: with 3 shutters it skips 1 and takes the second,
     * and with 4 it skips 2 and takes the third. An empty slitlet would make get() throw.
     */
    private InstrumentModel.ShutterIndex getReferenceShutter(MsaConfigurationProvider msaExposureSpec, Collection<InstrumentModel.ShutterIndex> s) {
        InstrumentModel.ShutterIndex refShutter = msaExposureSpec.getReferenceShutter();
        if (refShutter == null || !s.contains(refShutter)) {
            // pick the middle shutter along the spatial direction
            refShutter = s.stream().sorted(Comparator.comparing(InstrumentModel.ShutterIndex::spatial)).skip(s.size() / 2).findFirst().get();
        }
        return refShutter;
    }

    /**
     * Covers every observation in the proposal, not only those being written.
     */
    private void processPsfReferenceObservationTable() {
        for (JwstObservation obs : fProp.getObservations()) {
            if (obs.getTemplate() instanceof PsfReferenceTemplate) {
                final PsfReferenceTemplate target = (PsfReferenceTemplate) obs.getTemplate();
                target.getPsfReferenceObservations().forEach(ref -> {
                    PsfReferenceObservation psfReferenceObservation = new PsfReferenceObservation(obs, ref, getProgramID());
                    fInsertRecords.add(psfReferenceObservation);
                });

            }
        }
    }


    /**
     * Every solar-system observation is examined, but only its visits that are being written get a
     * record.
     */
    private void processMovingTargetProcedure() {
        for (JwstObservation obs : fProp.getObservations()) {
            if (obs.getTarget() instanceof JwstSolarSystemTarget) {
                for (JwstVisit visit : obs.getVisits()) {
                    if (!fVisitsToWrite.contains(visit)) {
                        continue;
                    }
                    MovingTargetProcedureRecord movingTargetProcedureRecord = new MovingTargetProcedureRecord(obs, visit, getProgramID());
                    fInsertRecords.add(movingTargetProcedureRecord);
                }
            }
        }
    }

    private void processTargetTables() {
        // The sample string picks the formatter pattern, and the formatter prints in UTC for the
        // fixed-target records.
        DateTimeFormatter f = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);
        for (NumberedTarget t : fTargsToWrite) {
            // Any target type not listed here throws. Description records are written only for
            // fixed and solar-system targets, not for groups, shadows or generic targets.
            switch (t) {
                case JwstTargetGroup grp -> {
                    TargetRecord tarGroupRecord = new TargetRecord(grp, getProgramID());
                    fInsertRecords.add(tarGroupRecord);

                    // One row per member links each fixed target to its group.
                    for (JwstFixedTarget tar : grp.getTargets()) {
                        GroupTargetsRecord groupTargetsRecord = new GroupTargetsRecord(grp, getProgramID(), tar);
                        fInsertRecords.add(groupTargetsRecord);
                    }
                }
                case JwstFixedTarget fixedTarget -> {
                    TargetRecord tarRecord = new TargetRecord(fixedTarget, getProgramID());
                    fInsertRecords.add(tarRecord);

                    FixedTargetRecord fixedTargetRecord = new FixedTargetRecord(fixedTarget, getProgramID(), f);
                    fInsertRecords.add(fixedTargetRecord);

                    insertTargetDescriptionRecords(t);
                }
                case JwstSolarSystemTarget solarSystemTarget -> {
                    TargetRecord tarRecord = new TargetRecord(solarSystemTarget, getProgramID());
                    fInsertRecords.add(tarRecord);

                    SolarSystemTargetRecord solarSystemTargetRecord = new SolarSystemTargetRecord(solarSystemTarget, getProgramID());
                    fInsertRecords.add(solarSystemTargetRecord);

                    insertTargetDescriptionRecords(solarSystemTarget);
                }
                case JwstSolarSystemTarget.JwstMovingTargetShadow shadow -> {
                    TargetRecord tarShadowRecord = new TargetRecord(shadow, getProgramID());
                    fInsertRecords.add(tarShadowRecord);

                    SolarSystemTargetRecord solarSystemTargetRecord = new SolarSystemTargetRecord(shadow, getProgramID());
                    fInsertRecords.add(solarSystemTargetRecord);
                }
                case JwstGenericTarget genericTarget -> {
                    // Handle GENERIC_TARGET type
                    TargetRecord tarGenericRecord = new TargetRecord(genericTarget, getProgramID());
                    fInsertRecords.add(tarGenericRecord);

                    GenericTargetRecord genericTargetRecord = new GenericTargetRecord(genericTarget, getProgramID());
                    fInsertRecords.add(genericTargetRecord);
                }
                default -> throw new IllegalArgumentException("Unknown target type: " + t);
            }
        }
    }

    private void insertTargetDescriptionRecords(NumberedTarget t) {
        String category = t.getCategory();
        // Without a category no description rows are written. With one, each description entry
        // gives its own row and must be a String, or the loop throws ClassCastException.
        if (category != null) {
            for (String description : (List<String>) (List) t.getDescription()) {
                TargetDescriptionRecord targetDescRecord = new TargetDescriptionRecord(t, getProgramID(), category, description);
                fInsertRecords.add(targetDescRecord);
            }
        }
    }


    /**
     * Adds the visit records and their related records for all visits to write.
     */
    private void processVisitTables() {

        for (JwstVisit visit : fVisitsToWrite) {

            VisitRecord visitRecord = new VisitRecord(visit, getProgramID());
            fInsertRecords.add(visitRecord);

            fInsertRecords.add(new VisitOverheadsRecord(visit, getProgramID()));

            List<?> backgroundNoiseData = visit.getBackgroundNoiseData();
            // Noise rows need non-empty data and a non-null background_noise value in the visit
            // record. Each element is cast to PCGBackgroundNoiseData.
            if ((backgroundNoiseData != null) && !backgroundNoiseData.isEmpty() && (visitRecord.get("background_noise") != null)) {
                final BackgroundNoiseRecord record = new BackgroundNoiseRecord(visit, getProgramID());
                backgroundNoiseData.forEach(noiseData -> record.addBackgroundData((PCGBackgroundNoiseData) noiseData));

                fInsertRecords.add(record);
            }

            if (visitRecord.get("special_commanding") != null) {
                fInsertRecords.add(new SpecialCommandingApprovalRecord(visit, getProgramID()));
            }

            // Visit tracking is inserted normally, and becomes update-or-insert in update mode.
            insertOrUpdateRecord(new VisitTrackRecord(visit, getProgramID(), isReprocessMode()), false);

            // Schedule a confirmation chart for "Standard Target" solar system targets while not reprocessing
            if (!isReprocessMode() && visit.getTarget() instanceof JwstSolarSystemTarget target && "Standard Target".equals(target.getLevel1Type())) {
                fInsertRecords.add(new ConfirmationChartTrackRecord(visit, getProgramID()));
            }
            processInstrumentsRecords(visit);

            // Add record for the planned MSA PI angle
            Optional.ofNullable(visit.getTemplate())
                    .filter(NirSpecMosTemplate.class::isInstance)
                    .map(NirSpecMosTemplate.class::cast)
                    .flatMap(t -> t.getAperturePA().getAperturePA())
                    .ifPresent(pa -> fInsertRecords.add(new NirSpecMsaPiPlannedAngleRecord(getProgramID(), visit, pa)));
        }
    }


    /**
     * Adds the record for insertion, or for update-or-insert when in update mode or when forceInsert is set.
     */
    private void insertOrUpdateRecord(UpdateableDatabaseRecord<?> record, boolean forceInsert) {
        // With forceInsert set, the record goes to update-or-insert even outside update mode.
        if (!isUpdateMode() && !forceInsert) {
            ((List) fInsertRecords).add(record);
        } else {
            fUpdateOrInsertRecords.add(new UpdateableDatabaseRecord.UpdateOrInsertDecorator(record));
        }
    }


    private void processInstrumentsRecords(JwstVisit visit) {

        // Visits without an observation get no instrument records.
        JwstObservation observation = visit.getObservation();
        if (observation == null) {
            return;
        }

        // The first instrument is the prime. Each later one gives a record whose index is its
        // position, so [A, B, C] gives (1, A, B) and (2, A, C). An empty sequence makes next()
        // throw when assertions are off.
        final ListIterator<? extends JwstInstrument> instruments = observation.getTemplate().getInstrumentSequence().listIterator();
        assert (instruments.hasNext());// there should be at least one:
        String first = instruments.next().toString();
        boolean insertNullParallel = false;
        while (instruments.hasNext()) {
            String parallel = instruments.next().toString();
            int current = instruments.previousIndex();
            InstrumentsRecord rec = new InstrumentsRecord(visit, getProgramID(), current, first, parallel, null);
            fInsertRecords.add(rec);
            insertNullParallel = true;
        }

        // Without an instrument sequence, record the coordinated parallel instruments, if any
        if (!insertNullParallel) {
            if (observation.isCoordinatedParallel() && (observation.getParallelTemplateChooser() != null)) {
                List<?> instruments1 = observation.getParallelTemplateChooser().getParallelInstruments();
                for (int i = 0; i < instruments1.size(); i++) {
                    InstrumentsRecord rec = new InstrumentsRecord(visit, getProgramID(), i + 1, first, null, ((JwstInstrument) instruments1.get(i)).getName());
                    fInsertRecords.add(rec);
                }
            } else {
                // just a single instrument:
                InstrumentsRecord rec = new InstrumentsRecord(visit, getProgramID(), 1, first);
                fInsertRecords.add(rec);
            }
        }
    }

    private void processVisitTargetsTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            // The LinkedHashSet keeps the visit's target order and drops an acquisition target
            // that is already present. Otherwise that target is appended last.
            final Set<NumberedTarget> targets = new LinkedHashSet<>(visit.getTargets());
            if (visit.getTemplate() instanceof TargetAcqTemplate) {
                final TargetAcqTemplate template = ((TargetAcqTemplate) visit.getTemplate());
                Optional.ofNullable(template.getActualAcqTarget()).ifPresent(targets::add);
            }

            for (NumberedTarget target : targets) {
                // Only numbered individual targets get a visit-target row, never groups.
                assert (!(target instanceof TargetGroup));
                final VisitTargetsRecord record = new VisitTargetsRecord(visit, getProgramID(), target.getNumber());
                fInsertRecords.add(record);
            }
        }
    }

    /**
     * Numbering rules per visit. The pointing sequence number starts at 1 and rises whenever a
     * pointing is not atomic with the one before; pure-parallel slots supply it instead. The
     * exposure number goes up by one per pointing and resets to the aperture's start whenever
     * tile, exposure order or target order number changes. For example, tiles 1, 1, 2 with
     * everything else equal give exposure numbers 1, 2, 1.
     */
    private void processExposuresTable() {
        for (JwstVisit visit : fVisitsToWrite) {

            //--- Base Exposures
            JwstPointing basePointing = visit.getBasePointing();

            // The base record is added before the empty-pointings skip, so a visit with only a
            // base pointing still gets it.
            if (basePointing != null) {
                final BaseExposuresRecord baseRecord = new BaseExposuresRecord(visit, getProgramID(), basePointing);
                fInsertRecords.add(baseRecord);
            }

            // Not all visits have pointings; skip those that don't.
            List<JwstPointing> pointings = visit.getAllPointingsWithoutParallels();

            if (pointings.isEmpty()) {
                continue;
            }

            //--- Non-Base Exposures
            int pointingSequenceNumber = 0;
            int exposureNumber = 0;
            int tileNumber;
            int exposureOrderNumber;
            int targetOrderNo;
            boolean isPPSlot;

            PureParallelSlotServer.PureParallelSlot slot;

            // Set the first/previous pointing
            JwstPointing previousPointing = pointings.get(0);

            // Set variables from the first pointing
            if (previousPointing != null) {
                slot = previousPointing.getPureParallelSlot();
                // Whether pointings use pure-parallel slot numbers is decided from the first
                // pointing alone and applied to every pointing of the visit.
                isPPSlot = slot != null;

                tileNumber = previousPointing.getTileNumber();

                if (isPPSlot) {
                    exposureOrderNumber = slot.exposure_spec_order_number;
                } else {
                    exposureOrderNumber = previousPointing.getExposureOrderNumber();
                }

                targetOrderNo = previousPointing.getTargetOrderNumber();
                // On the first loop pass the first pointing is compared with itself for atomicity.
                pointingSequenceNumber = 1;
                exposureNumber = apertureStartingExposureNumber(previousPointing);

                // Parallel exposures have their own counter, reset together with the exposure
                // number. It runs across all prime pointings of the group: two primes with two
                // parallels each give 1, 2, 3, 4.
                int parallelExposureNumber = 1;

                // Execute "generate non-base exposures" for all pointings
                for (JwstPointing pointing : pointings) {
                    // Retrieve paralleling-specific variables for the pointing
                    final PureParallelSlotServer.PureParallelSlot ppSlotObject = pointing.getPureParallelSlot();
                    final int tileNumberTmp = pointing.getTileNumber();

                    final int exposureOrderNumberTmp;
                    if (isPPSlot) {
                        exposureOrderNumberTmp = ppSlotObject.exposure_spec_order_number;
                    } else {
                        exposureOrderNumberTmp = pointing.getExposureOrderNumber();
                    }
                    final int targetOrderNumberTmp = pointing.getTargetOrderNumber();

                    // If the pure-parallel slot is found, retrieve the pointing sequence number
                    if (isPPSlot) {
                        pointingSequenceNumber = pointing.getPureParallelSlot().pointing_sequence_number;
                    } else {
                        // *** Pointing Sequence Number ***
                        // Increment the Pointing Sequence Number if the pointing isn't atomic with the previous pointing.
                        if (!pointing.isAtomicWith(previousPointing)) {
                            pointingSequenceNumber += 1;
                        }
                    }

                    // *** Exposure Number ***
                    // If any attributes of the current pointing being written differ from those of the previous, then
                    // reset the exposure number to the aperture's starting number
                    if ((tileNumberTmp != tileNumber) || (exposureOrderNumberTmp != exposureOrderNumber) || (targetOrderNumberTmp != targetOrderNo)) {
                        exposureNumber = apertureStartingExposureNumber(pointing);
                        parallelExposureNumber = 1;
                        tileNumber = tileNumberTmp;
                        exposureOrderNumber = exposureOrderNumberTmp;
                        targetOrderNo = targetOrderNumberTmp;
                    }

                    // Generate a non-base-exposures record
                    final NonBaseExposuresRecord nonBaseExposuresRecord =
                            new NonBaseExposuresRecord(visit, getProgramID(), pointing, pointingSequenceNumber, exposureNumber);
                    fInsertRecords.add(nonBaseExposuresRecord);

                    // This must be updated after the record is written, because the next pass
                    // compares against it.
                    previousPointing = pointing;

                    if (visit.getObservation().isCoordinatedParallel()) {
                        // Add duplicate records for the parallels, but with an Exposure number based on the parallel exposure number, not the regular exposure number
                        final List<JwstPointing> parallelPointings = pointing.getParallelPointings();
                        for (JwstPointing parallel : parallelPointings) {
                            // Parallel records reuse the prime pointing's sequence number.
                            final NonBaseExposuresRecord parallelRecord = new NonBaseExposuresRecord(visit, getProgramID(), parallel, pointingSequenceNumber, parallelExposureNumber++);
                            fInsertRecords.add(parallelRecord);
                        }
                    }

                    // Increment the exposure number
                    exposureNumber += 1;
                }
            }
        }
    }

    /**
     * TABLOCK apertures number exposures from 0, all others from 1.
     */
    private int apertureStartingExposureNumber(JwstPointing pointing) {
        if (pointing.getAperture().equals(MiriCoronTemplate.TABLOCK) || pointing.getAperture().equals(MiriCoronTemplate.TABLOCK2)) {
            return 0;
        }
        return 1;
    }

}
