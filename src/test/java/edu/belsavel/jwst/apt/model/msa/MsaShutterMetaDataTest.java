package edu.belsavel.jwst.apt.model.msa;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Shutter metadata: two background shutters that cover different sources are different metadata.
 */
class MsaShutterMetaDataTest {

    /**
     * Only the name differs between sources. The record component named getName supplies that
     * method, and the other values are fixed because the test compares by source alone.
     */
    private record Source(String getName) implements PlannerSource {
        public Double getFlux() { return 0.0; }
        public Double getFluxUncertainty() { return 0.0; }
        public MsaCoords getCoords() { return null; }
        public Point2D.Double asPoint() { return null; }
        public Coords getCoordinates() { return null; }
    }

    @Test
    void shuttersCoveringDifferentSourcesAreNotEqual() {
        // The reason is the same, so only the covered source makes the two different.
        assertNotEquals(new MsaShutterMetaData(List.of(new Source("a")), MsaShutterMetaData.Reason.BACKGROUND),
                new MsaShutterMetaData(List.of(new Source("b")), MsaShutterMetaData.Reason.BACKGROUND));
    }
}
