package edu.belsavel.mosaic.util;

import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.pattern.PatternTile;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * General constants and utility methods for mosaic tiling.
 */
public class General {

    /**
     * Offset in degrees added to a V3 position angle to obtain the aperture angle.
     */
    public static final double GAMMA_DEGREES = -60.0;

    // Fraction of the raw tile width and height given up to overlap between tiles
    private static final double WX_OVERLAP = 0.041;

    /**
     * These are the fractions of the raw tile width and height given up to overlap. Example: a
     * width of 1000 arcsec becomes 1000 × 0.959 = 959 arcsec.
     */
    private static final double WY_OVERLAP = 0.064;

    /**
     * This runs during class initialization. A missing aperture makes any first use of General
     * fail, which includes GAMMA_DEGREES used by AngleUtils.
     */
    private static PatternTile tileFromAperture() {

        // Get the SIAF aperture for WFI_TILE:
        final SiafEntry se = RomanPrdManager.getInstance().getAperture("WFI_TILE");
        // Get the vertex arrays from the SiafEntry

        final double[] pcXverts = se.XIdlVert;
        final double[] pcYverts = se.YIdlVert;
        final List<Point2D.Double> polyCoords = IntStream.range(0, pcXverts.length)
                .mapToObj(i -> new Point2D.Double(pcXverts[i], pcYverts[i]))
                .collect(Collectors.toList());

        // The tile is a single polygon taken from the ideal-frame vertex arrays. The Y array is
        // assumed to be at least as long as the X array.
        return new PatternTile(List.of(polyCoords));
    }

    // The instrument field of view (WxUnAdj, WyUnAdj):
    private static final PatternTile lPatternTile = tileFromAperture();

    // All of the WxUnAdj values need to be in arcsec
    public static final double WX_UNADJUSTED_ARCSEC = lPatternTile.getWidth();

    public static final double WY_UNADJUSTED_ARCSEC = lPatternTile.getHeight();

    public static final double WX_UNADJUSTED_ARCMIN = AngleUtils.arcsecsToArcmin(WX_UNADJUSTED_ARCSEC);

    public static final double WY_UNADJUSTED_ARCMIN = AngleUtils.arcsecsToArcmin(WY_UNADJUSTED_ARCSEC);

    /**
     * arcminToDegrees normalizes, which has no effect here because field-of-view widths are
     * positive and far below 360 degrees.
     */
    public static final double WX_UNADJUSTED_DEGREES = AngleUtils.arcminToDegrees(WX_UNADJUSTED_ARCMIN);

    public static final double WY_UNADJUSTED_DEGREES = AngleUtils.arcminToDegrees(WY_UNADJUSTED_ARCMIN);

    // We have to adjust the WFI field of view:
    public static final double WX_ADJUSTED_ARCSEC = WX_UNADJUSTED_ARCSEC * (1.0 - WX_OVERLAP);

    /**
     * Width and height are reduced independently, by 4.1% and 6.4%.
     */
    public static final double WY_ADJUSTED_ARCSEC = WY_UNADJUSTED_ARCSEC * (1.0 - WY_OVERLAP);

    public static final double WX_ADJUSTED_ARCMIN = AngleUtils.arcsecsToArcmin(WX_ADJUSTED_ARCSEC);

    public static final double WY_ADJUSTED_ARCMIN = AngleUtils.arcsecsToArcmin(WY_ADJUSTED_ARCSEC);

    public static final double WX_ADJUSTED_DEGREES = AngleUtils.arcminToDegrees(WX_ADJUSTED_ARCMIN);

    public static final double WY_ADJUSTED_DEGREES = AngleUtils.arcminToDegrees(WY_ADJUSTED_ARCMIN);

    public static final double WX = 0.78965;

    public static final double WY = 0.3948;

    private General() {}

}
