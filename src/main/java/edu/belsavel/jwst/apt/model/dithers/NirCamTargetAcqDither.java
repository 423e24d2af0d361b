/*
 * Supplies target-acquisition dither offsets for each aperture, from a table loaded once when the
 * class loads.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class NirCamTargetAcqDither {

    // Loaded offsets keyed by aperture name.
    private final static Map<String, List<Point2D.Double>> sNirCamAcqDithers;

    static {
        sNirCamAcqDithers = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRCAM_TA);
    }

    public List<Point2D.Double> getOffsets(SiafEntry aAperture) {
        // An aperture missing from the table gets one offset at the origin, in an immutable list.
        return sNirCamAcqDithers.getOrDefault(aAperture.AperName, List.of(new Point2D.Double()));
    }
}
