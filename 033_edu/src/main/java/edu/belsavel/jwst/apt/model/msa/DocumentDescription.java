/*
 * Declares the geometry an MSA drawing needs: quadrant and detector regions, the SVG document
 * size, and conversions in both directions between sky coordinates and MSA frame points for a tile
 * at an offset angle. getCoorners gives the corner coordinates for such a tile.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.angle.Angle;

import java.util.List;

public interface DocumentDescription {

    /**
     * One shutter spans 1/365 of the frame along dispersion and 1/171 along spatial, since the
     * MsaFramePoint constructor takes dispersion first.
     */
    public static final MsaFramePoint sShutterSize = new MsaFramePoint(1.0 / 365.0, 1.0 / 171.0);

    // Multiplier to calculate the stroke width of shutter paths.
    public static final double sStrokeWidthMultiplier = 0.2;

    public ImmutableMap<MsaLocation.Quadrant, MsaLocation.QuadRegion> getQuadRegions();

    public ImmutableList<MsaLocation.QuadRegion>  getDetectorRegions();

    public MsaFramePoint getSvgDocumentSize();

    public MsaFramePoint skyToMsa(MsaCoords tile, MsaCoords point, Angle offsetAngle);

    public List<MsaCoords> getCoorners(MsaCoords tile, Angle offsetAngle);

    public MsaCoords msaToSky(MsaCoords tile, Angle offsetAngle, MsaFramePoint point);

}
