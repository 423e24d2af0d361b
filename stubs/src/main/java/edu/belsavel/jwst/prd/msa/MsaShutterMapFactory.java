// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: how the PRD
// turns its MSA operability table into the caller's shutter-configuration type T (the caller's
// factory, e.g. PrdShutterMapFactory, builds it).
package edu.belsavel.jwst.prd.msa;

import java.util.function.Function;
import java.util.stream.Stream;

public interface MsaShutterMapFactory<T> {

    /** A shutter by quadrant (1-4) and its dispersion and spatial index within the quadrant. */
    interface ShutterPosition {
        int quadrant();

        int quadrantDispersion();

        int quadrantSpatial();
    }

    <P extends ShutterPosition> T create(Stream<P> positions, Function<P, MsaPrdResources.OperabilityShutterState> stateMapping, String version);

    boolean isAllClosedVersion(String shutterConfigurationVersion);

    T allClosedConfiguration();
}
