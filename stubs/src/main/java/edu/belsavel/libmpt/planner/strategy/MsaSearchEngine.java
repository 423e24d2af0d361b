// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the search engine's geometry - it
// places sources in the shutters of an instrument model at a pointing, finds the slitlets (runs of open
// shutters) of a configuration, the sources a configuration observes and the per-shutter metadata. It
// searches nothing: no search for good pointings or configurations is made.
package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.MapConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class MsaSearchEngine {

    private final InstrumentModel<?> fModel;

    private MsaSearchEngine(InstrumentModel<?> model) {
        fModel = model;
    }

    public static MsaSearchEngine forModel(InstrumentModel<?> model) {
        return new MsaSearchEngine(model);
    }

    /** The field assessment strategy of the given name for the model. */
    public static FieldAssesmentStrategy createStrategy(InstrumentModel<?> model, String name) {
        return new FieldAssesmentStrategy(model, name);
    }

    /** Each open shutter is its own slitlet for configurations made of single-shutter slitlets. */
    public static boolean useSingletonSlitlets(MsaConfigurationProvider<?> config, boolean catalogTarget) {
        return config instanceof PlannedConfiguration planned && planned.isSingleShutterSlitletConfiguration();
    }

    /**
     * The shutter each source falls in at the pointing; sources in no shutter (outside the MSA or
     * between quadrants) are kept under the null key.
     */
    public Map<InstrumentModel.ShutterIndex, Set<Source>> makeLocationSourceMap(Collection<? extends Source> sources,
                                                                             PointingAndOrient pointingAndOrient) {
        Map<InstrumentModel.ShutterIndex, Set<Source>> result = new HashMap<>();
        if (sources == null || pointingAndOrient == null) {
            return result;
        }
        for (Source source : sources) {
            InstrumentModel.ShutterIndex shutter = shutterOf(source, pointingAndOrient).orElse(null);
            result.computeIfAbsent(shutter, k -> new LinkedHashSet<>()).add(source);
        }
        return result;
    }

    /** The map without the sources that fall in no shutter. */
    public Map<InstrumentModel.ShutterIndex, Set<Source>> makeLocationSourceMap(Map<? extends InstrumentModel.ShutterIndex, ? extends Set<Source>> locationSourceMap) {
        Map<InstrumentModel.ShutterIndex, Set<Source>> result = new HashMap<>();
        locationSourceMap.forEach((shutter, sources) -> {
            if (shutter != null) {
                result.computeIfAbsent(shutter, k -> new LinkedHashSet<>()).addAll(sources);
            }
        });
        return result;
    }

    /** The candidates that fall in a shutter at the pointing, by shutter. */
    @SuppressWarnings("unchecked")
    public <T extends InstrumentModel.ShutterIndex> Map<T, Set<Source>> candidateSetInMsaFrame(Collection<? extends Source> candidates,
                                                                                              PointingAndOrient pointingAndOrient) {
        return (Map<T, Set<Source>>) (Map<?, ?>) makeLocationSourceMap(makeLocationSourceMap(candidates, pointingAndOrient));
    }

    /** The candidates that fall in a shutter the configuration opens (OPEN) at the pointing. */
    public Set<Source> calculateTargetSet(Collection<? extends Source> candidates, PointingAndOrient pointingAndOrient,
                                          Configuration configuration) {
        Set<Source> result = new LinkedHashSet<>();
        if (configuration == null) {
            return result;
        }
        makeLocationSourceMap(candidates, pointingAndOrient).forEach((shutter, sources) -> {
            if (shutter != null && configuration.getShutterState(shutter).isPlannedOpen()) {
                result.addAll(sources);
            }
        });
        return result;
    }

    /**
     * The slitlets of the configuration: the slitlets it holds, else its open shutters grouped in
     * runs along the spatial direction (each shutter alone for singleton slitlets).
     */
    public List<Collection<InstrumentModel.ShutterIndex>> calculateConfigSlitlets(MsaConfigurationProvider<?> config, boolean singletonSlitlets) {
        if (config instanceof PlannedConfiguration planned) {
            return planned.getSlitletsInformation(singletonSlitlets);
        }
        return slitlets(fModel, config == null ? null : config.getShutterConfig(), singletonSlitlets);
    }

    /** Stores in each configuration the slitlets of its open shutters. */
    public void computeSlitlets(Collection<? extends PlannedConfiguration> configs, boolean singletonSlitlets) {
        for (PlannedConfiguration config : configs) {
            config.setSlitletsInformation(slitlets(fModel, config.getShutterConfig(), singletonSlitlets), singletonSlitlets);
        }
    }

    /**
     * The shutters the configuration opens (OPEN, not stuck open), grouped in runs of neighbours along the spatial
     * direction (same quadrant and dispersion column), or one by one for singleton slitlets.
     */
    public static List<Collection<InstrumentModel.ShutterIndex>> slitlets(InstrumentModel<?> model, Configuration configuration,
                                                                          boolean singletonSlitlets) {
        List<Collection<InstrumentModel.ShutterIndex>> result = new ArrayList<>();
        if (model == null || configuration == null) {
            return result;
        }
        List<InstrumentModel.ShutterIndex> open = model.locations()
                .filter(shutter -> configuration.getShutterState(shutter).isPlannedOpen())
                .sorted(Comparator.<InstrumentModel.ShutterIndex>comparingInt(InstrumentModel.ShutterIndex::quadrant)
                        .thenComparingInt(InstrumentModel.ShutterIndex::dispersion)
                        .thenComparingInt(InstrumentModel.ShutterIndex::spatial))
                .collect(Collectors.toList());
        List<InstrumentModel.ShutterIndex> run = new ArrayList<>();
        InstrumentModel.ShutterIndex previous = null;
        for (InstrumentModel.ShutterIndex shutter : open) {
            boolean continues = previous != null && !singletonSlitlets
                    && previous.quadrant() == shutter.quadrant()
                    && previous.dispersion() == shutter.dispersion()
                    && previous.spatial() + 1 == shutter.spatial();
            if (!continues && !run.isEmpty()) {
                result.add(run);
                run = new ArrayList<>();
            }
            run.add(shutter);
            previous = shutter;
        }
        if (!run.isEmpty()) {
            result.add(run);
        }
        return result;
    }

    /**
     * Metadata of the configuration's open shutters: a shutter holding sources is a target (a
     * contaminated target when it holds more than one), an open shutter without sources is
     * background. Shutters that are not open have no metadata.
     */
    public ConfigurationMetaData calculateMetaData(MsaConfigurationProvider<?> config,
                                                   Map<? extends InstrumentModel.ShutterIndex, ? extends Set<Source>> locationSourceMap,
                                                   boolean singletonSlitlets) {
        MapConfigurationMetaData metaData = new MapConfigurationMetaData();
        if (config == null) {
            return metaData;
        }
        Map<? extends InstrumentModel.ShutterIndex, ? extends Set<Source>> sources =
                locationSourceMap == null ? Collections.emptyMap() : locationSourceMap;
        for (Collection<InstrumentModel.ShutterIndex> slitlet : calculateConfigSlitlets(config, singletonSlitlets)) {
            for (InstrumentModel.ShutterIndex shutter : slitlet) {
                Set<Source> inShutter = sources.get(shutter);
                if (inShutter == null || inShutter.isEmpty()) {
                    metaData.setShutterMetaData(shutter, new ShutterMetaData(Collections.emptyList(), ShutterMetaData.Reason.BACKGROUND));
                } else {
                    metaData.setShutterMetaData(shutter, new ShutterMetaData(inShutter,
                            inShutter.size() > 1 ? ShutterMetaData.Reason.CONTAMINATED_TARGET : ShutterMetaData.Reason.TARGET));
                }
            }
        }
        return metaData;
    }

    /** Metadata of the configuration for the given targets placed at the pointing (none given: background only). */
    public ConfigurationMetaData calculateMetaData(MsaConfigurationProvider<?> config, Collection<? extends Source> targets,
                                                   PointingAndOrient pointingAndOrient, boolean singletonSlitlets) {
        Map<InstrumentModel.ShutterIndex, Set<Source>> map = new LinkedHashMap<>();
        if (targets != null && pointingAndOrient != null) {
            map = makeLocationSourceMap(makeLocationSourceMap(targets, pointingAndOrient));
        }
        return calculateMetaData(config, map, singletonSlitlets);
    }

    private Optional<? extends InstrumentModel.ShutterIndex> shutterOf(Source source, PointingAndOrient pointingAndOrient) {
        MsaModel<?> msa = fModel.msaModel();
        return msa.skyToMsa(source.getCoords(), pointingAndOrient).flatMap(msa::findShutterForPoint);
    }
}
