// Stand-in for the outside MSA planning library edu.belsavel.libmpt: how the planner searches - weights,
// Monte Carlo shuffles, the spectral overlap threshold and shutter offset map, the number of
// configurations, stuck-open shutters and multi-source shutters.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

public class SearchParametersSpecification {

    private final Boolean fUseWeights;
    private final Boolean fEnableMonteCarlo;
    private final Integer fMonteCarloShuffles;
    private final Double fSpectralOverlapThreshold;
    private final Enum<?> fSpectralOverlapShutterOffsetMap;
    private final Integer fNumberOfConfigurations;
    private final Boolean fIgnoreStuckOpen;
    private final Boolean fAllowMultiSourceShutters;

    public SearchParametersSpecification(Boolean useWeights, Boolean enableMonteCarlo, Integer monteCarloShuffles,
                                         Double spectralOverlapThreshold, Enum<?> spectralOverlapShutterOffsetMap,
                                         Integer numberOfConfigurations, Boolean ignoreStuckOpen,
                                         Boolean allowMultiSourceShutters) {
        fUseWeights = useWeights;
        fEnableMonteCarlo = enableMonteCarlo;
        fMonteCarloShuffles = monteCarloShuffles;
        fSpectralOverlapThreshold = spectralOverlapThreshold;
        fSpectralOverlapShutterOffsetMap = spectralOverlapShutterOffsetMap;
        fNumberOfConfigurations = numberOfConfigurations;
        fIgnoreStuckOpen = ignoreStuckOpen;
        fAllowMultiSourceShutters = allowMultiSourceShutters;
    }

    public Boolean getUseWeights() {
        return fUseWeights;
    }

    public Boolean getEnableMonteCarlo() {
        return fEnableMonteCarlo;
    }

    public Integer getMonteCarloShuffles() {
        return fMonteCarloShuffles;
    }

    public Double getSpectralOverlapThreshold() {
        return fSpectralOverlapThreshold;
    }

    /** The shutter offset map (an enum constant of the PRD's offset maps), null if none. */
    @SuppressWarnings("unchecked")
    public <E extends Enum<?>> E getSpectralOverlapShutterOffsetMap() {
        return (E) fSpectralOverlapShutterOffsetMap;
    }

    public Integer getNumberOfConfigurations() {
        return fNumberOfConfigurations;
    }

    public Boolean getIgnoreStuckOpen() {
        return fIgnoreStuckOpen;
    }

    public Boolean getAllowMultiSourceShutters() {
        return fAllowMultiSourceShutters;
    }
}
