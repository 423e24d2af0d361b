// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the plan rule made from a planner
// specification. It builds a plan from what it is sent - the candidate sets it finds by name, the
// pointings asked for (fixed pointings, else the search area center, else the catalog's reference
// pointing) that have guide stars, and one exposure per grating/filter at each. Each pointing gets a
// configuration of the instrument's current MSA state in which the shutter each candidate falls in is
// opened (primaries first, then fillers, in catalog order), when that shutter can be commanded, the
// primary/filler mask leaves it available, the wavelength availability checker says its spectrum reaches
// the source's wavelength ranges and its spectrum overlaps no shutter opened before (the instrument's
// shutter conflict model). It searches no pointings, angles or slitlets.
package edu.belsavel.libmpt.planner.rules;

import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.DebuggingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

public class ConcretePlanRule implements PlanRule {

    /** Theta of the pointings made: 90 degrees, no velocity aberration applied. */
    private static final Angle NO_DVA_THETA = Angle.degrees(90.0);

    private final InstrumentModel<?> fModel;
    private final PlannerSpecification<?, ?> fSpecification;
    // The debugging output is kept as sent.
    private final DebuggingSpecification fDebugging;
    private final GuideStarService fGuideStarService;
    private final Mask fPrimaryMask;
    private final Mask fFillerMask;
    private final WavelengthChecker fWavelengthChecker;
    private final WavelengthAvailabilityChecker fWavelengthAvailabilityChecker;
    private final BiFunction<String, String, Optional<SourceCatalog>> fCandidateSetRetriever;

    public ConcretePlanRule(InstrumentModel<?> model,
                            PlannerSpecification<?, ?> specification,
                            DebuggingSpecification debugging,
                            GuideStarService guideStarService,
                            Mask primaryMask,
                            Mask fillerMask,
                            WavelengthChecker wavelengthChecker,
                            WavelengthAvailabilityChecker wavelengthAvailabilityChecker,
                            BiFunction<String, String, Optional<SourceCatalog>> candidateSetRetriever) {
        fModel = model;
        fSpecification = specification;
        fDebugging = debugging;
        fGuideStarService = guideStarService;
        fPrimaryMask = primaryMask;
        fFillerMask = fillerMask;
        fWavelengthChecker = wavelengthChecker;
        fWavelengthAvailabilityChecker = wavelengthAvailabilityChecker;
        fCandidateSetRetriever = candidateSetRetriever;
    }

    @Override
    public Optional<Plan> generatePlan(ProgressReporter progressReporter) {
        CandidateSpecification candidates = fSpecification.getCandidates();
        String catalogName = candidates == null ? null : candidates.getCatalog();
        SourceCatalog primaries = find(catalogName, candidates == null ? null : candidates.getPrimaries());
        SourceCatalog fillers = find(catalogName, candidates == null ? null : candidates.getFillers());
        SourceCatalog catalog = primaries != null ? primaries.getCatalog() : find(null, catalogName);

        Plan plan = new Plan();
        plan.setName(fSpecification.getPlanName());
        plan.setCatalog(catalog);
        plan.setPrimaryCatalog(primaries);
        plan.setFillerCatalog(fillers);
        plan.setApa(fSpecification.getPlanAngle());
        plan.setTheta(NO_DVA_THETA);
        plan.setPlannerSpecification(fSpecification);
        if (fSpecification.getSlitSpecification() != null) {
            plan.setNodPattern(fSpecification.getSlitSpecification().getSlitlet());
        }

        Set<Source> drivers = compatible(primaries, true);
        Set<Source> fill = compatible(fillers, false);
        fill.removeAll(drivers);

        List<GratingFilter> gratings = fSpecification.getGratingSpecification() == null
                ? List.of() : fSpecification.getGratingSpecification().getGratings();
        List<Coords> pointings = pointings(catalog);
        List<PlannedConfiguration> configs = new ArrayList<>();
        MsaSearchEngine engine = MsaSearchEngine.forModel(fModel);
        for (Coords pointing : pointings) {
            if (progressReporter != null && progressReporter.isCanceled()) {
                return Optional.empty();
            }
            PointingAndOrient pao = new PointingAndOrient(fModel.msaModel(), fSpecification.getPlanAngle(),
                    MsaCoords.fromCoords(pointing), NO_DVA_THETA, fModel.msaModel().getDefaultFilter());
            if (fGuideStarService == null || fGuideStarService.hasGuideStars(pao)) {
                PlannedConfiguration config = new PlannedConfiguration(fModel);
                config.setName("Configuration " + (configs.size() + 1));
                MsaShutterConflictModel conflicts = fModel.makeShutterConflictModel(fSpecification);
                config.setShutterConfig(openShutters(pao, drivers, fill, conflicts), false);
                config.setShutterConflictModel(conflicts);
                config.setDrivers(drivers);
                config.setFillers(fill);
                config.setGratingFilters(gratings);
                if (fSpecification.getSlitSpecification() != null) {
                    config.setShutterConstraint(fSpecification.getSlitSpecification().getSweetSpot());
                }
                List<PlannedExposure> exposures = new ArrayList<>();
                for (GratingFilter grating : gratings) {
                    Setup setup = new Setup(null, grating);
                    if (fSpecification.getSlitSpecification() != null) {
                        setup.setMsaSlitlet(fSpecification.getSlitSpecification().getSlitlet());
                    }
                    PlannedExposure exposure = new PlannedExposure(setup, pao);
                    exposure.setName(config.getName() + " " + grating.name());
                    List<SourceCatalog> sets = new ArrayList<>();
                    Optional.ofNullable(primaries).ifPresent(sets::add);
                    Optional.ofNullable(fillers).ifPresent(sets::add);
                    exposure.setCandidates(sets);
                    exposure.setTargetSet(engine.calculateTargetSet(exposure.getAllCandidates(), pao, config.getShutterConfig()));
                    exposures.add(exposure);
                }
                config.setExposures(exposures, true);
                configs.add(config);
            }
            if (progressReporter != null) {
                progressReporter.next();
            }
        }
        plan.setConfigs(configs);
        return Optional.of(plan);
    }

    /** The current MSA state with the candidates' shutters opened (see the head of this file). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Configuration.ModifiableConfiguration openShutters(PointingAndOrient pao, Set<Source> drivers, Set<Source> fill,
            MsaShutterConflictModel conflicts) {
        Configuration.ModifiableConfiguration config = fModel.makeConfiguration(null);
        MsaModel<?> msa = fModel.msaModel();
        List<InstrumentModel.ShutterIndex> opened = new ArrayList<>();
        for (Source source : Iterables.concat(drivers, fill)) {
            Mask mask = drivers.contains(source) ? fPrimaryMask : fFillerMask;
            Optional<? extends InstrumentModel.ShutterIndex> shutter = msa.skyToMsa(source.getCoords(), pao).flatMap(msa::findShutterForPoint);
            if (shutter.isPresent() && config.getShutterState(shutter.get()) == ShutterState.CLOSED
                    && (mask == null || mask.isAvailable(shutter.get()))
                    && (fWavelengthAvailabilityChecker == null
                        || fWavelengthAvailabilityChecker.isShutterAvailable(shutter.get(), new Request(source), drivers.contains(source)))
                    && opened.stream().noneMatch(o -> conflicts.doShuttersConflict(o, shutter.get()))) {
                config.setShutterState(shutter.get(), ShutterState.OPEN);
                opened.add(shutter.get());
            }
        }
        return config;
    }

    private SourceCatalog find(String catalogName, String setName) {
        if (setName == null || fCandidateSetRetriever == null) {
            return null;
        }
        return fCandidateSetRetriever.apply(catalogName, setName).orElse(null);
    }

    /** The candidates of the set whose wavelength ranges the wavelength checker accepts. */
    private Set<Source> compatible(SourceCatalog set, boolean primary) {
        Set<Source> result = new LinkedHashSet<>();
        if (set != null) {
            for (Source source : set.getCandidates()) {
                if (fWavelengthChecker == null
                        || Boolean.TRUE.equals(fWavelengthChecker.areWavelengthsCompatible(new Request(source), primary))) {
                    result.add(source);
                }
            }
        }
        return result;
    }

    /** The fixed pointings asked for, else the center of the search area, else the catalog's reference pointing. */
    private List<Coords> pointings(SourceCatalog catalog) {
        PointingSpecification pointing = fSpecification.getPointingSpecification();
        if (pointing != null && pointing.getPointingMode() == PointingSpecification.PointingMode.FIXED_POINTING
                && pointing.getFixedPointings() != null && !pointing.getFixedPointings().isEmpty()) {
            return pointing.getFixedPointings();
        }
        if (fSpecification.getSearchGridSpecification() != null
                && fSpecification.getSearchGridSpecification().getSearchAreaCenter() != null) {
            return List.of(fSpecification.getSearchGridSpecification().getSearchAreaCenter());
        }
        if (catalog != null && catalog.getReferencePointing() != null) {
            return List.of(catalog.getReferencePointing());
        }
        return List.of();
    }
}
