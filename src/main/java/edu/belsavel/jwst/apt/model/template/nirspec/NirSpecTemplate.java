package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.dithers.NirSpecDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class NirSpecTemplate extends JwstTemplate<NirSpecInstrument> {

    // A reference to the PRD
    static final PrdManager sPrd = PrdManager.getInstance();

    private static final int OSS_MAIN_COMPILATION_TIME = sPrd.getNirSpecScienceCompilationDuration();
    private static final int OSS_END_OF_VISIT_COMPILATION_TIME = sPrd.getNirSpecEovCompilationDuration();
    static final int MIN_LAMP_OFF_TIME = sPrd.getCurrentNirSpecLampCooldownTime();

    // Individual "Lamp Off Times": the time since a NirSpec lamp was last turned off during a visit.
    final EnumMap<NirSpecLamp, Integer> fLampOffTimes = new EnumMap<>(NirSpecLamp.class);

    private final CosiSet<PlannedConfiguration> fAutoConfigurations = CosiSet.linkedHashSet();
    private final CosiSet<ManualConfiguration> fManualConfigurations = CosiSet.linkedHashSet();

    public NirSpecTemplate(String name) {
        super(name, NirSpecInstrument.getInstance());

        // Error if a tile-first mosaic visit does not keep each configuration in one consecutive block.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MSA_MOSAIC_NON_CONSECUTIVE_CONFIGS, this, Severity.ERROR) {

            // Save the first non-conforming visit. We'll use this to display all the configs and types in the diag.
            private JwstVisit fVisit;

            public Object[] getDiagStringArgs() {
                return new Object[]{getConfigurationsAndTypes(fVisit)};
            }

            // We find the first non-conforming visit and save it in fVisit.
            @Override
            public boolean isDiagNeeded() {
                if (getObservation() == null) return false;
                for (JwstVisit visit: getObservation().getVisits()) {
                    if (visit != null && needsMosaicConfigError(visit)) {
                        // Only the first matching visit is kept. getDiagStringArgs reads fVisit,
                        // so it describes the visit found by the most recent isDiagNeeded call.
                        fVisit = visit;
                        return true;
                    }
                }
                return false;
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MSA_NON_MOSAIC_NON_CONSECUTIVE_CONFIGS, this, Severity.WARNING) {
            private JwstVisit fVisit;

            public Object[] getDiagStringArgs() {
                return new Object[]{getConfigurationsAndTypes(fVisit)};
            }

            // We find the first non-conforming visit and save it in fVisit.
            @Override
            public boolean isDiagNeeded() {
            JwstObservation observation = getObservation();
                if (observation == null) return false;
                for (JwstVisit visit: observation.getVisits()) {

                    // Visits that already get the mosaic error are skipped
                    if (visit != null && !needsMosaicConfigError(visit)) {

                        // Collect all of the distinct science configuration providers in the visit.
                        final List<Optional<MsaConfigurationProvider<ShutterConfiguration>>> scienceConfigs = getConfigurations(visit);
                        final Set<MsaConfigurationProvider<ShutterConfiguration>> distinctConfigs = new HashSet<>();

                        // The configuration of the previous configured pointing
                        MsaConfigurationProvider<ShutterConfiguration> previous = null;

                        // It is only a warning if a configuration occurs more than once nonconsecutively
                        assert scienceConfigs.size() == visit.getSciencePointingsWithoutParallels().size();
                        for (Optional<MsaConfigurationProvider<ShutterConfiguration>> currentConfig : scienceConfigs) {
                            // Comparison is by identity, not equals(), and empty entries are
                            // ignored without resetting previous. So [A, empty, A] is one
                            // consecutive use of A here, even though the mosaic check counts it as
                            // 3 blocks.
                            if (currentConfig.isPresent() && currentConfig.get() != previous) {
                                if (!distinctConfigs.contains(currentConfig.get())) {
                                    distinctConfigs.add(currentConfig.get());
                                    // previous only moves on when a new configuration is first
                                    // seen. A repeat of the immediately preceding one is skipped
                                    // by the identity check above and never reaches the duplicate
                                    // branch.
                                    previous = currentConfig.get();
                                } else {
                                    // We found a duplicate configuration - it's a warning.
                                    // The getDiagStringArgs() method will get the configs and types
                                    fVisit = visit;
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Just initialize the lamp off times to the minimum.
        fLampOffTimes.put(NirSpecLamp.LINE1, MIN_LAMP_OFF_TIME);
        fLampOffTimes.put(NirSpecLamp.LINE2, MIN_LAMP_OFF_TIME);
        fLampOffTimes.put(NirSpecLamp.LINE3, MIN_LAMP_OFF_TIME);
        fLampOffTimes.put(NirSpecLamp.LINE4, MIN_LAMP_OFF_TIME);

        // Called last, after both constraints and the lamp map are set up.
        Cosi.completeInitialization(this, NirSpecTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_MAIN_COMPILATION_TIME;
    }

    @Override
    public int getOssEovCompilationTime() {
        return OSS_END_OF_VISIT_COMPILATION_TIME;
    }

    /****************************************************************************/
    /* SUBARRAY getter                                                          */
    /****************************************************************************/

    /**
     * Returns this template's subarray.  Subclasses may override this method.
     *
     * @return this template's subarray
     */
    public NirSpecSubarray getSubarray() {
        return NirSpecSubarray.FULL;
    }

    /**
     * Subclasses that require a CosiConstrainedSelection<NirSpecSubarray> field instance may return it here.
     */
    CosiConstrainedSelection<NirSpecSubarray> getSubarrayField() {
        return null;
    }

    /**
     * This is for serialization and deserialization.
     *
     * @return "" if there is no subarray, otherwise the name of the subarray.
     */
    public final String getSubarrayAsString() {
        // Subclasses may return null from getSubarray; this maps that case to "".
        if (getSubarray() == null) {
            return "";
        }
        return getSubarray().getSubarrayName();
    }

    /**
     * This is for serialization and deserialization.  Does nothing if there is no subarray field.
     *
     * @param subarrayName a subarray name, converted to its user-facing name before it is set
     */
    public final void setSubarrayFromString(String subarrayName) {
        if (getSubarrayField() == null) {
            return;
        }
        // The stored name is translated to its user-facing form before it is set, since the field
        // holds user-facing values.
        getSubarrayField().setValueFromString(sPrd.getNirSpecSubarrayUserFacingName(subarrayName));
    }

    protected CreationAction getExposureFactory() {
        return null;
    }

    /****************************************************************************/
    /* MSA-related methods.                                                     */
    /****************************************************************************/

    Set<ManualConfiguration> getManualConfigurations() {
        // Read-only views; changes must go through addConfiguration, removeConfiguration or
        // clearAutoConfigurations.
        return Collections.unmodifiableSet(fManualConfigurations);
    }

    Set<PlannedConfiguration> getAutoConfigurations() {
        return Collections.unmodifiableSet(fAutoConfigurations);
    }

    void clearAutoConfigurations() {
        fAutoConfigurations.clear();
    }

    /**
     * Manual configurations are kept apart from automatically planned ones, so
     * clearAutoConfigurations leaves manual ones untouched.
     */
    public void addConfiguration(final PlannedConfiguration config) {
        if (config instanceof ManualConfiguration)
            fManualConfigurations.add((ManualConfiguration) config);
        else
            fAutoConfigurations.add(config);
    }

    public void removeConfiguration(final PlannedConfiguration config) {
        if (config instanceof ManualConfiguration)
            fManualConfigurations.remove((ManualConfiguration) config);
        else
            fAutoConfigurations.remove(config);
    }

    public Set<PlannedConfiguration> getConfigurations() {
        // This is a live view: later additions or removals in either set show through, and a
        // configuration present in both appears once.
        return Sets.union(fManualConfigurations, fAutoConfigurations);
    }

    /* --------------------------------------------------------------------------------- */

    @Override
    public Integer getNumberOfScas() {
        return 2;
    }

    @Override
    public SiafEntry getDefaultAperture() {
        return PrdManager.getInstance().getSiaf().getByName("NRS_FULL_MSA");
    }

    public NirSpecDitherSpecification getDither() {
        return null;
    }

    public int getVisitEovOverheads(final JwstPointing pointing) {
        int entOverhead = 0;

        // This assumes every pointing handled by a NirSpec template carries a
        // NirSpecExposureSpecification; any other type throws ClassCastException here.
        final NirSpecExposureSpecification exposure = (NirSpecExposureSpecification) pointing.getExposure();

        // Any primary filter other than OPAQUE adds one filter move to the end-of-visit overhead.
        if (exposure.getPrimaryFilter() != NirSpecFilter.OPAQUE) {
            entOverhead += NirSpecExposureSpecification.FILTER_MOVE_TIME;
        }

        // Figure out if we need to restore the planned MSA configuration
        if ((exposure.getMsaConfiguration() != PredefinedConfiguration.ALLCLOSED) || !exposure.isNoFileMsaConfig()) {
            entOverhead += MsaConfigModel.MSA_CONFIGURATION_NOFILE_OVERHEAD;
        }

        return entOverhead;
    }

    public int getVisitOverheads(final JwstPointing pointing) {
        // A non-prime coordinated parallel contributes no visit overhead, so the prime's overheads
        // are not counted twice.
        if (isCoordinatedParallelAndNonPrime()) {
            return 0;
        }
        return getVisitPreTargetAcqOverheads() + getVisitPostTargetAcqOverheads() + getVisitEovOverheads(pointing);
    }

    @Override
    public boolean mechanismMotionBetweenExposures(JwstExposureSpecification exp1, JwstExposureSpecification exp2) {
        final NirSpecExposureSpecification nirSpecExp1 = (NirSpecExposureSpecification) exp1;
        final NirSpecExposureSpecification nirSpecExp2 = (NirSpecExposureSpecification) exp2;

        // Beyond the base checks, a change of grating counts as mechanism motion. Objects.equals
        // treats two null gratings as no change.
        return super.mechanismMotionBetweenExposures(exp1, exp2) ||
                !Objects.equals(nirSpecExp1.getGrating(), nirSpecExp2.getGrating());
    }

    void updateLampOffTimes(int seconds) {
        for (Map.Entry<NirSpecLamp, Integer> lampEntry : fLampOffTimes.entrySet()) {
            // Adds the same elapsed seconds to every lamp. Example: with a cooldown of 600, after
            // 120 seconds each lamp reads 720, except lamps set to 0, which read 120.
            lampEntry.setValue(lampEntry.getValue() + seconds);
        }
    }

    // Resets all lamp off times to the minimum.
    void resetLampOffTimes() {
        for (Map.Entry<NirSpecLamp, Integer> lampEntry : fLampOffTimes.entrySet()) {
            lampEntry.setValue(MIN_LAMP_OFF_TIME);
        }
    }

    // Sets the lamp off time of the given lamp to zero.
    void setLampOffTimeToZero(NirSpecLamp lamp) {
        fLampOffTimes.put(lamp, 0);
    }

    // Used to update a single desired lamp off time.
    void updateSingleLampOffTime(NirSpecLamp lamp, int seconds) {
        // Throws NullPointerException for a lamp with no entry; only LINE1 to LINE4 are seeded by
        // the constructor.
        fLampOffTimes.put(lamp, fLampOffTimes.get(lamp).intValue() + seconds);
    }

    int getLampOffTime(NirSpecLamp targetLamp) {
        // Unboxing throws NullPointerException for a lamp never put in the map.
        return fLampOffTimes.get(targetLamp);
    }

    /**
     * Get a list of all the source catalogs that are configured for this
     * template (if the template has an MSACatalogTarget), otherwise return
     * empty list.
     *
     * @return the source catalogs of the template's MSA catalog target, or an empty list
     */
    public List<SourceCatalog> getSourceCatalogs() {
        // Evaluates to an empty list when there is no parent, no target, or a target that is not
        // an MsaCatalogTarget.
        return (List) Optional.ofNullable(getParent())
                .map(JwstObservation::getTarget)
                .filter(MsaCatalogTarget.class::isInstance)
                .map(MsaCatalogTarget.class::cast)
                .map(MsaCatalogTarget::getAllCatalogs)
                .orElse(Collections.emptyList());
    }

    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification setupExposureSpecification,
            @Nonnull JwstExposureSpecification science) {
        super.configureSetupExposure(setupExposureSpecification, science);
        if (setupExposureSpecification instanceof NirSpecExposureSpecification setupNirspecExp
                && science instanceof NirSpecExposureSpecification scienceNirspecExp) {
            // The setup exposure copies the science exposure's readout, filter, grating and
            // grating filter. This happens only when both are NIRSpec exposures; otherwise only
            // the base configuration applies.
            setupNirspecExp.setReadoutPattern(scienceNirspecExp.getReadoutPattern());
            setupNirspecExp.setFilter(scienceNirspecExp.getPrimaryFilter());
            setupNirspecExp.setGrating(scienceNirspecExp.getGrating());
            setupNirspecExp.setGratingFilter(scienceNirspecExp.getGratingFilter());
        }
    }

    /**
     * Get the configurations for a NirSpec visit
     *
     * The list has one entry per science pointing; the entry is empty if the pointing has no configuration.
     *
     * @param visit, the NirSpec visit
     * @return a list of the pointing configurations
     */
    private List<Optional<MsaConfigurationProvider<ShutterConfiguration>>> getConfigurations(final JwstVisit visit) {
        return visit.getSciencePointingsWithoutParallels().stream()
                .map(pt -> Optional.ofNullable((NirSpecExposureSpecification) pt.getExposure()).map(exp -> (MsaConfigurationProvider<ShutterConfiguration>) exp.getMsaConfiguration()))
                .collect(Collectors.toList());
    }

    /**
     * Get the exposure type and user-friendly description of the configurations for a NirSpec visit
     *
     * The list will contain a pair for each science pointing in the visit
     *
     * @param visit, the NirSpec visit
     * @return a list of pairs of exposure types and MSA configuration strings for each of the visit's science pointings
     */
    private List<Tuple2<ExposureType, String>> getConfigurationsAndTypes(final JwstVisit visit) {
       return visit.getSciencePointingsWithoutParallels().stream()
               .map(p -> Tuple2.of(
                       p.getExposure().getExposureType(),
                       Optional.ofNullable((NirSpecExposureSpecification) p.getExposure())
                               .map(NirSpecExposureSpecification::getMsaConfiguration)
                               .map(Object::toString)
                               .orElse("None")))
               .collect(Collectors.toList());
    }

    /**
     * Should we report a MOSAIC_NON_CONSECUTIVE_CONFIGS error for this NirSpec visit?
     *
     * @param visit, the NirSpec visit
     * @return true if and only visit contains a mosaic non-consecutive configs error; otherwise false
     *
     * A mosaic non-conformance is a tile-first visit with more than one tile whose number of
     * consecutive configuration blocks differs from its number of distinct configurations.
     */
    private boolean needsMosaicConfigError(final JwstVisit visit) {
        final var scienceConfigs = getConfigurations(visit);
        final long distinctScienceConfigs = scienceConfigs.stream().filter(Optional::isPresent).map(Optional::get).distinct().count();
        // A visit with no configured pointing can never be non-conforming, so it returns before
        // blocks are counted. This also keeps an empty pointing list away from the comparison
        // loop.
        if (distinctScienceConfigs == 0) return false;

        // Counts runs of equal neighbouring entries; empty entries are compared too, so [A, empty,
        // A] gives 3 blocks against 1 distinct configuration. Example: [A, A, B, B] gives 2 blocks
        // and 2 distinct, which passes, while [A, B, A] gives 3 blocks and 2 distinct, which
        // fails.
        long blocks = 1;
        for (int i = 0; i < scienceConfigs.size() - 1; i++)
            if (!scienceConfigs.get(i).equals(scienceConfigs.get(i + 1))) blocks++;

        // The error applies only when pointings span more than one tile; a single-tile visit with
        // repeated configurations falls through to the warning instead.
        final var distinctScienceTiles = visit.getSciencePointingsWithoutParallels().stream().map(JwstPointing::getTileNumber).distinct().count();
        assert scienceConfigs.size() == visit.getSciencePointingsWithoutParallels().size();
        // All three conditions must hold. The warning constraint skips exactly the visits this
        // returns true for, so a visit gets either the error or the warning, never both.
        return pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.TILE_FIRST
                && blocks != distinctScienceConfigs
                && distinctScienceTiles > 1;
    }
}
