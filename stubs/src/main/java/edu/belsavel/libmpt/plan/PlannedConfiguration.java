// Stand-in for the outside MSA planning library edu.belsavel.libmpt: one MSA configuration of a plan -
// its shutters, the sources it was made for (primaries/drivers and fillers), the exposures taken with
// it, its slitlets, gratings, conflict model and shutter constraint.
package edu.belsavel.libmpt.plan;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class PlannedConfiguration implements MsaConfigurationProvider<Configuration>, NamedMsaObject {

    private final InstrumentModel<?> fModel;
    protected String name;
    private Configuration.ModifiableConfiguration fShutterConfig;
    private boolean fSingleShutterSlitlets;
    private boolean fMasterBackground;
    private Configuration.Info fInfo;
    private final List<Collection<InstrumentModel.ShutterIndex>> fSlitlets = new ArrayList<>();
    private final Set<GratingFilter> fGratingFilters = new LinkedHashSet<>();
    private MsaShutterConflictModel fShutterConflictModel;
    private MsaSweetSpot fShutterConstraint;
    private final Set<Source> fDrivers = new LinkedHashSet<>();
    private final Set<Source> fFillers = new LinkedHashSet<>();
    private final List<Integer> fDriverIds = new ArrayList<>();
    private final List<Integer> fFillerIds = new ArrayList<>();
    private final List<PlannedExposure> fExposures = new ArrayList<>();

    public PlannedConfiguration(InstrumentModel<?> model) {
        fModel = model;
    }

    /** A copy of the given configuration (its shutters copied, its exposures now of this one). */
    public PlannedConfiguration(PlannedConfiguration other) {
        fModel = other.fModel;
        name = other.getName();
        fShutterConfig = other.fShutterConfig == null ? null
                : other.fModel == null ? other.fShutterConfig : other.fModel.copyConfiguration(other.fShutterConfig);
        fSingleShutterSlitlets = other.fSingleShutterSlitlets;
        fMasterBackground = other.fMasterBackground;
        fInfo = other.fInfo;
        fSlitlets.addAll(other.fSlitlets);
        fGratingFilters.addAll(other.fGratingFilters);
        fShutterConflictModel = other.fShutterConflictModel;
        fShutterConstraint = other.fShutterConstraint;
        fDrivers.addAll(other.fDrivers);
        fFillers.addAll(other.fFillers);
        fDriverIds.addAll(other.fDriverIds);
        fFillerIds.addAll(other.fFillerIds);
        setExposures(other.fExposures, false);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** The shutters; the instrument's current MSA state until a configuration is set. */
    @Override
    public Configuration.ModifiableConfiguration getShutterConfig() {
        if (fShutterConfig == null && fModel != null) {
            fShutterConfig = fModel.makeConfiguration(null);
        }
        return fShutterConfig;
    }

    public Configuration.ModifiableConfiguration getConfig() {
        return getShutterConfig();
    }

    public void setConfig(Configuration.ModifiableConfiguration config) {
        fShutterConfig = config;
    }

    @Override
    public void setShutterConfig(Configuration.ModifiableConfiguration config, boolean singleShutterSlitlets) {
        fShutterConfig = config;
        fSingleShutterSlitlets = singleShutterSlitlets;
    }

    public boolean isSingleShutterSlitletConfiguration() {
        return fSingleShutterSlitlets;
    }

    public boolean isPredefinedConfiguration() {
        return false;
    }

    @Override
    public boolean requiresMetaData() {
        return true;
    }

    @Override
    public InstrumentModel.ShutterIndex getReferenceShutter() {
        return null;
    }

    @Override
    public boolean getMasterBackground() {
        return fMasterBackground;
    }

    @Override
    public void setMasterBackground(boolean masterBackground) {
        fMasterBackground = masterBackground;
    }

    public Optional<Configuration.Info> getInfo() {
        return Optional.ofNullable(fInfo);
    }

    public void setInfo(Configuration.Info info) {
        fInfo = info;
    }

    public Optional<Configuration.FixedSlit> getFixedSlitInfo() {
        return getInfo().map(Configuration.Info::fixedSlit);
    }

    /**
     * The slitlets of this configuration, each the shutters it opens: those set, else its open
     * shutters in runs along the spatial direction. For singleton slitlets (or a single-shutter
     * configuration) each shutter is a slitlet of its own.
     */
    public List<Collection<InstrumentModel.ShutterIndex>> getSlitletsInformation(boolean singletonSlitlets) {
        boolean singletons = singletonSlitlets || fSingleShutterSlitlets;
        if (fSlitlets.isEmpty()) {
            return MsaSearchEngine.slitlets(fModel, getShutterConfig(), singletons);
        }
        if (!singletons) {
            return new ArrayList<>(fSlitlets);
        }
        List<Collection<InstrumentModel.ShutterIndex>> result = new ArrayList<>();
        fSlitlets.forEach(slitlet -> slitlet.forEach(shutter -> result.add(List.of(shutter))));
        return result;
    }

    /** Sets the slitlets (computed with or without singleton slitlets). */
    public void setSlitletsInformation(Collection<? extends Collection<InstrumentModel.ShutterIndex>> slitlets, boolean singletonSlitlets) {
        fSlitlets.clear();
        if (slitlets != null) {
            fSlitlets.addAll(slitlets);
        }
    }

    public Set<GratingFilter> getGratingFilters() {
        return Collections.unmodifiableSet(fGratingFilters);
    }

    public void setGratingFilters(Collection<? extends GratingFilter> gratingFilters) {
        fGratingFilters.clear();
        fGratingFilters.addAll(gratingFilters);
    }

    public MsaShutterConflictModel getShutterConflictModel() {
        return fShutterConflictModel;
    }

    public void setShutterConflictModel(MsaShutterConflictModel shutterConflictModel) {
        fShutterConflictModel = shutterConflictModel;
    }

    public MsaSweetSpot getShutterConstraint() {
        return fShutterConstraint;
    }

    public void setShutterConstraint(MsaSweetSpot shutterConstraint) {
        fShutterConstraint = shutterConstraint;
    }

    /** The primary sources this configuration was made for. */
    public Set<Source> getDrivers() {
        return Collections.unmodifiableSet(fDrivers);
    }

    public Set<Source> getFillers() {
        return Collections.unmodifiableSet(fFillers);
    }

    public void setDrivers(Collection<? extends Source> drivers) {
        fDrivers.clear();
        fDrivers.addAll(drivers);
        fDriverIds.clear();
        drivers.forEach(s -> fDriverIds.add(s.getId()));
    }

    public void setFillers(Collection<? extends Source> fillers) {
        fFillers.clear();
        fFillers.addAll(fillers);
        fFillerIds.clear();
        fillers.forEach(s -> fFillerIds.add(s.getId()));
    }

    /** The ids of the primary sources, resolved to sources by resolveDrivers. */
    public void setDriverIDs(Collection<Integer> ids) {
        fDriverIds.clear();
        if (ids != null) {
            fDriverIds.addAll(ids);
        }
    }

    public void setFillerIDs(Collection<Integer> ids) {
        fFillerIds.clear();
        if (ids != null) {
            fFillerIds.addAll(ids);
        }
    }

    /** Sets the primaries to the sources of the list whose ids this configuration holds. */
    public void resolveDrivers(List<? extends Source> sources) {
        fDrivers.clear();
        fDrivers.addAll(resolve(fDriverIds, sources));
    }

    public void resolveFillers(List<? extends Source> sources) {
        fFillers.clear();
        fFillers.addAll(resolve(fFillerIds, sources));
    }

    private static List<Source> resolve(List<Integer> ids, List<? extends Source> sources) {
        List<Source> result = new ArrayList<>();
        for (Integer id : ids) {
            for (Source source : sources) {
                if (id != null && source.getId() == id) {
                    result.add(source);
                    break;
                }
            }
        }
        return result;
    }

    public List<PlannedExposure> getExposures() {
        return Collections.unmodifiableList(fExposures);
    }

    /** The exposures taken with this configuration; with takeOwnership false they are copied. */
    public void setExposures(List<PlannedExposure> exposures, boolean takeOwnership) {
        List<PlannedExposure> copy = new ArrayList<>(exposures);
        fExposures.clear();
        for (PlannedExposure exposure : copy) {
            PlannedExposure e = takeOwnership ? exposure : new PlannedExposure(exposure);
            e.setConfig(this);
            fExposures.add(e);
        }
    }

    /** Valid when it has shutters and each of its exposures has a pointing. */
    public boolean isValid() {
        return getShutterConfig() != null && fExposures.stream().allMatch(e -> e.getPointingAndOrient() != null);
    }

    @Override
    public String toString() {
        return Objects.toString(getName(), "Configuration");
    }
}
