/*
 * Builds the reference-star row for a NIRSpec MSA visit: identifiers, the detector that sees the
 * star, and, when the visit has an MSA acquisition pointing, the star's V2/V3 position and the
 * detector pixel where extraction starts. The constructor finds the detector first, because the
 * extraction location is computed on that detector. The system properties ref.det, ref.v2 and
 * ref.v3 take precedence over the computed detector and position.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecDetector;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory.ShutterPosition;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Map;
import java.util.Optional;

import static edu.belsavel.jwst.apt.io.sql.JwstSqlExporter.V2;
import static edu.belsavel.jwst.apt.io.sql.JwstSqlExporter.V3;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecDetector.NRS1;
import static edu.belsavel.util.angle.Angle.arcsecs;
import static edu.belsavel.util.angle.Angle.degrees;

class NirspecReferenceStarRecord extends JwstAbstractDatabaseRecord {

    /**
     * Quadrants 1 and 2 map to NRS2 and quadrants 3 and 4 map to NRS1. For any other quadrant, get
     * returns null, which empties the Optional in getDetector so that it falls back to NRS1.
     */
    private static final Map<Integer, NirSpecDetector> QUADRANT_DETECTORS = new ImmutableMap.Builder<Integer, NirSpecDetector>()
        .put(1, NirSpecDetector.NRS2)
        .put(2, NirSpecDetector.NRS2)
        .put(3, NirSpecDetector.NRS1)
        .put(4, NirSpecDetector.NRS1)
        .build();


    NirspecReferenceStarRecord(NirSpecMsaVisit visit, ShutterIndex shutterIndex, MsaSource rs, int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        put("reference_star", rs.getId());

        Optional<PointingAndOrient> msaAcqPointingAndOrient = visit.getMsaAcqPointingAndOrient();
        final String detector = getDetector(msaAcqPointingAndOrient.orElse(null), rs);
        put("detector", detector);

        // V2, V3 and the extraction columns are written only when an acquisition pointing exists;
        // otherwise the row has just the identifiers and the detector.
        if (msaAcqPointingAndOrient.isPresent()) {
            Coords v2v3 = getV2V3(rs, msaAcqPointingAndOrient.get());
            put (V2, v2v3.v2().inArcsecs());
            put (V3, v2v3.v3().inArcsecs());

            Point2D.Double extractLocation = extractLocation(v2v3, detector, visit.getAcqExposure().getAcqFilter(), shutterIndex);
            // The extraction origin is already floored, so rounding only turns it into an int
            // column value.
            put ("extract_start_column", (int) Math.round(extractLocation.getX()));
            put ("extract_start_row", (int) Math.round(extractLocation.getY()));
        }
    }

    private Point2D.Double extractLocation(Coords v2v3, String detector, Filter filter, ShutterIndex shutterIndex) {
        // Without a shutter index, the extraction start column and row are both written as 0.
        if (shutterIndex == null) {
            return new Point2D.Double(0, 0);
        }
        Point2D.Double v2v3asDouble = new Point2D.Double(v2v3.v2().inArcsecs(), v2v3.v3().inArcsecs());
        Point2D.Double detectors = MSA.getInstance().v2v3ToDetector(v2v3asDouble, filter, detector);
        // The pixel is floored and moved back by 16 in each axis, so a detector position of
        // (1040.7, 512.2) gives a start of (1024, 496).
        return new Point2D.Double(Math.floor(detectors.x)-16, Math.floor(detectors.y)-16);
    }

    private static Coords getV2V3(MsaSource rs, PointingAndOrient pointingAndOrient) {
        // Both ref.v2 and ref.v3 must be set to override the position; they are parsed as
        // arcseconds, and a non-numeric value throws NumberFormatException.
        String v2 = System.getProperty("ref.v2");
        String v3 = System.getProperty("ref.v3");
        if(v2 != null && v3 != null) {
            return new Coords(arcsecs(Double.parseDouble(v2)), arcsecs(Double.parseDouble(v3)));
        }
        else {
            // Otherwise the source's sky coordinates are projected through the acquisition
            // pointing, and the result comes back in degrees.
            Point2D pt = MSA.getInstance().skyToV2V3Degrees(rs.getCoords(), pointingAndOrient);
            return new Coords(degrees(pt.getX()), degrees(pt.getY()));
        }
    }

    private String getDetector(PointingAndOrient pointingAndOrient, MsaSource rs) {
        // A ref.det value is returned unchanged as the detector name, and no check is made against
        // the known detectors.
        String useDetector = System.getProperty("ref.det");
        if(useDetector != null) {
            return useDetector;
        }
        else {
            // The sky position is mapped to a shutter and its quadrant, and then to a detector;
            // NRS1 is used when no shutter location or mapped quadrant is found.
            return MSA.getInstance().skyToShutterLocation(rs.getCoords(), pointingAndOrient).map(ShutterPosition::quadrant).map(QUADRANT_DETECTORS::get).orElse(NRS1).name();
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_REFERENCE_STARS;
    }

}
