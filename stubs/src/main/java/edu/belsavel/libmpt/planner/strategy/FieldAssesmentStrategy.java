// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a strategy that assesses a field of
// sources. It keeps its name and the margin (padding) it leaves around the MSA field; it plans no
// shutters.
package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.awt.geom.Point2D;

public class FieldAssesmentStrategy {

    /** Half the extent (arcsec) of the MSA field in the dispersion and spatial directions (3.6' x 3.4'). */
    private static final double HALF_FIELD_DISPERSION_ARCSEC = 108.0;
    private static final double HALF_FIELD_SPATIAL_ARCSEC = 102.0;

    private final InstrumentModel<?> fModel;
    private final String fName;

    public FieldAssesmentStrategy(InstrumentModel<?> model, String name) {
        fModel = model;
        fName = name;
    }

    /** The margin (arcsec) between the edge of the source field and the pointings searched. */
    public Point2D.Double getPadding() {
        return new Point2D.Double(HALF_FIELD_DISPERSION_ARCSEC, HALF_FIELD_SPATIAL_ARCSEC);
    }
}
