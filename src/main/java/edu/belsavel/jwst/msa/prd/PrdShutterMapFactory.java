/*
 * Converts between MSA shutter locations and shutter configurations through an injected instrument
 * model. mapAllLocations sends every location the model lists through a caller's transform. create
 * builds an ArrayConfiguration sized to the MSA shutter count and records only stuck shutters,
 * using the same model to turn each position into an index. isAllClosedVersion recognizes the
 * version "-1", and allClosedConfiguration returns a shared constant.
 */
package edu.belsavel.jwst.msa.prd;

import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.jwst.prd.msa.MsaPrdResources;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.function.Function;
import java.util.stream.Stream;

public class PrdShutterMapFactory implements MsaShutterMapFactory<Configuration> {
    private final InstrumentModel<? extends InstrumentModel.ShutterIndex> fInstrumentModel;

    public PrdShutterMapFactory(InstrumentModel<? extends InstrumentModel.ShutterIndex> instrumentModel) {
        fInstrumentModel = instrumentModel;
    }

    /**
     * Maps each location lazily, in the model's order, and passes its quadrant and its dispersion
     * and spatial indices within that quadrant to the transform.
     */
    public <T> Stream<T> mapAllLocations(LocationTransform<T> transform) {
        return fInstrumentModel.locations()
                .map(l -> transform.consume(l.quadrant(), l.quadrantDispersion(), l.quadrantSpatial()));
    }

    /** Turns one shutter location (quadrant, and dispersion and spatial index in the quadrant) into a value. */
    public interface LocationTransform<T> {
        T consume(int quadrant, int quadrantDispersion, int quadrantSpatial);
    }

    /**
     * Only the exact string "-1" matches, so null, " -1" or any other text gives false.
     */
    public boolean isAllClosedVersion(String shutterConfigurationVersion) {
        return "-1".equals(shutterConfigurationVersion);
    }

    @Override
    public <T extends ShutterPosition> Configuration create(Stream<T> positions, Function<T, MsaPrdResources.OperabilityShutterState> stateMapping, String version) {
        // The size is the full MSA shutter count however many positions the stream holds, and
        // shutters that no position sets keep the configuration's initial state.
        ArrayConfiguration configuration = new ArrayConfiguration(version, MsaDimensions.getShutterCount());

        positions.forEach(p -> {
            ShutterState shutterState;
            MsaPrdResources.OperabilityShutterState state = stateMapping.apply(p);

            // Only the two stuck operability states are copied over, so any other state, or null
            // from the mapping, leaves that shutter untouched.
            if (state == MsaPrdResources.OperabilityShutterState.STUCK_CLOSED) {
                shutterState = ShutterState.STUCK_CLOSED;
            }
            else if (state == MsaPrdResources.OperabilityShutterState.STUCK_OPEN) {
                shutterState = ShutterState.STUCK_OPEN;
            }
            else {
                shutterState = null;
            }
            if (shutterState != null) {
                // The model turns the position's quadrant, dispersion and spatial values into the
                // flat index that setShutterState takes.
                configuration.setShutterState(fInstrumentModel.shutterIndexOf(p.quadrant(), p.quadrantDispersion(), p.quadrantSpatial()), shutterState);
            }
        });

        return configuration;
    }

    @Override
    public ShutterConfiguration allClosedConfiguration() {
        // Returns the shared ALL_CLOSED constant instead of building a fresh configuration.
        return ShutterConfiguration.ALL_CLOSED;
    }
}
