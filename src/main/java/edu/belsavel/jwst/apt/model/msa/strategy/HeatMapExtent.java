/*
 * Computes the area a heat map covers around a set of planner sources. calculateExtent takes a
 * median position from calculateExactExtent, unless a forced median is given. It then offsets each
 * source from that median, rotated by an orient angle, and pads the per-axis bounds. Finally it
 * converts three corners of the padded box back to sky positions. The result holds an origin
 * corner, the corners along its x and y edges, the median and the padded offset-frame bounds, from
 * which getFourth and getMiddlePoint derive further points.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters.MsaSkyConverter;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class HeatMapExtent {
    
    /**
     * Corners of the extent: fXPoint and fYPoint are reached from fOrigin along the x and y edges,
     * so these three fix the box.
     */
    public final Point2D.Double fOrigin;
    public final Point2D.Double fXPoint;
    public final Point2D.Double fYPoint;
    public final Point2D.Double fMedian;
    /**
     * Bounds in the rotated offset frame around the median, not sky positions; calculateExtent
     * gives the same padded min and max objects to both the flat and the on-sky extents.
     */
    public final Point2D.Double fMsaFrameMin;
    public final Point2D.Double fMsaFrameMax;

    public HeatMapExtent(Point2D.Double origin, Point2D.Double xPoint, Point2D.Double yPoint, Point2D.Double median, Point2D.Double msaFrameMin, Point2D.Double msaFrameMax) {
        super();
        this.fOrigin = origin;
        this.fXPoint = xPoint;
        this.fYPoint = yPoint;
        this.fMedian = median;
        this.fMsaFrameMin = msaFrameMin;
        this.fMsaFrameMax = msaFrameMax;
    }
    
    public Point2D.Double getMedian() {
        return fMedian;
    }

    /**
     * Uses only the x of fXPoint and the y of fYPoint, so it is the box centre only when the edges
     * run along the axes. For example, origin (0,0), x corner (4,0) and y corner (0,6) give (2,3).
     */
    public Point2D.Double getMiddlePoint() {
        return new Point2D.Double(fOrigin.x + (fXPoint.x - fOrigin.x)/2, fOrigin.y + (fYPoint.y - fOrigin.y)/2);
    }

    public Point2D.Double getMsaFrameMin() {
        return this.fMsaFrameMin;
    }

    public Point2D.Double getMsaFrameMax() {
        return this.fMsaFrameMax;
    }

    /**
     * Moves fXPoint by the sky offset from fOrigin to fYPoint, giving the corner opposite fOrigin.
     */
    public Point2D.Double getFourth() {
        return MsaSkyConverter.offsetSkyPoint(fXPoint, MsaSkyConverter.offsetBetweenSkyPoints(fOrigin, fYPoint));
    }
    
    private double length(Point2D.Double v) {
        return Math.sqrt(v.x * v.x + v.y * v.y);
    }
    @Override
    public String toString() {
        return "o: " + fOrigin + "; " +
                "x: " + fXPoint + "; " +
                "y: " + fYPoint + "; " +
                "m: " + getMedian() + "; " +
                "size: " + length(MsaSkyConverter.offsetBetweenSkyPoints(fOrigin, fXPoint)) +
                       "x" + length(MsaSkyConverter.offsetBetweenSkyPoints(fOrigin, fYPoint));
    }

    
    /**
     * An empty source collection throws inside calculateExactExtent, even when a forced median is
     * supplied, because that call comes first.
     */
    public static HeatMapExtent calculateExtent(Collection<? extends PlannerSource> sources, Set<OrientRange> orientRanges, Point2D.Double requestedPadding, Point2D.Double forcedMedian) {
        Preconditions.checkNotNull(orientRanges);
        Preconditions.checkNotNull(requestedPadding);
        HeatMapExtent exactExtent = calculateExactExtent(Preconditions.checkNotNull(sources));
        Point2D.Double medianPoint = (forcedMedian != null) ? forcedMedian :exactExtent.getMedian();
        Point2D.Double minPoint = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
        Point2D.Double maxPoint = new Point2D.Double(-1.0 * Double.MAX_VALUE, -1.0 * Double.MAX_VALUE);
        
        // The angle comes from whichever range the set's iterator returns first, and only its
        // minOrient is read; with no ranges the angle is 0.
        double orientAngle = (orientRanges.isEmpty()) ? 0.0 : orientRanges.iterator().next().minOrient/3600.0;
        String minRaSource = "";
        String minDecSource = "";
        String maxRaSource = "";
        String maxDecSource = "";
        
        for (PlannerSource s : sources) {
            // Offsets are measured from the median in the rotated frame, so the bounds below align
            // with the orient, not with RA and Dec; the names of the sources that set each bound
            // are kept only for the log.
            Point2D.Double p = MsaSkyConverter.offsetBetweenSkyPoints(medianPoint, s.asPoint(), orientAngle);

            if (minPoint.x > p.x) {
                minPoint.x = p.x;
                minRaSource = s.getName();
            }
            if (maxPoint.x < p.x) {
                maxPoint.x = p.x;
                maxRaSource = s.getName();
            }
            if (minPoint.y > p.y) {
                minPoint.y = p.y;
                minDecSource = s.getName();
            }
            if (maxPoint.y < p.y) {
                maxPoint.y = p.y;
                maxDecSource = s.getName();
            }
        }
        MsaStrategyFactory.log("Not padded: " + maxPoint.x + " " + maxPoint.y + " " + minPoint.x + " " + minPoint.y + " ");
        MsaStrategyFactory.log("Sources MinRa: " + minRaSource + "; MinDec: " + minDecSource + "; " +
                                "MaxRa: " + maxRaSource + "; MaxDec: " + maxDecSource + " ");
        
        // Padding widens each side: an x span of -10 to 20 with an x padding of 5 becomes -15 to
        // 25.
        maxPoint.x = maxPoint.x + requestedPadding.x*1.0;
        maxPoint.y = maxPoint.y + requestedPadding.y*1.0;
        minPoint.x = minPoint.x - requestedPadding.x*1.0;
        minPoint.y = minPoint.y - requestedPadding.y*1.0;

        MsaStrategyFactory.log("Padded: " + maxPoint.x + " " + maxPoint.y + " " + minPoint.x + " " + minPoint.y + " ");

        // The flat extent is the padded box in offset coordinates with min as origin; its three
        // corners are then mapped to sky positions using the same angle and median.
        HeatMapExtent flat = new HeatMapExtent(minPoint, new Point2D.Double(maxPoint.x, minPoint.y), new Point2D.Double(minPoint.x, maxPoint.y), medianPoint, minPoint, maxPoint);
        HeatMapExtent onsky =
                new HeatMapExtent(
                        MsaSkyConverter.offsetSkyPoint(orientAngle, medianPoint, flat.fOrigin),
                        MsaSkyConverter.offsetSkyPoint(orientAngle, medianPoint, flat.fXPoint),
                        MsaSkyConverter.offsetSkyPoint(orientAngle, medianPoint, flat.fYPoint),
                        medianPoint, minPoint, maxPoint);
        
        MsaStrategyFactory.log("On sky: " + onsky);
        return onsky;
    }
    
    /**
     * calculateExtent reads only the median of this result; its frame bounds are left at (0,0).
     */
    private static HeatMapExtent calculateExactExtent(Collection<? extends PlannerSource> sources) {
        Double minPoint = Double.MAX_VALUE;
        Double maxPoint = -1.0 * Double.MAX_VALUE;
        Double minPoint2 = Double.MAX_VALUE;
        Double maxPoint2 = -1.0 * Double.MAX_VALUE;
        List<Double> ralist = new Vector<>();
        List<Double> declist = new Vector<>();
        
        for (PlannerSource s : sources) {
            Double ra = s.getCoords().ra();
            Double dec = s.getCoords().dec();
            
            if (minPoint > ra) minPoint = ra;
            if (maxPoint < ra) maxPoint = ra;
            
            if (minPoint2 > dec) minPoint2 = dec;
            if (maxPoint2 < dec) maxPoint2 = dec;
            
            ralist.add(s.getCoords().ra()); 
            declist.add(s.getCoords().dec());
        }
        Collections.sort(ralist);
        Collections.sort(declist);
        
        // Each sorted list gives its element at index size/2 separately, so for an even count the
        // median is the upper middle value: RA values 1, 3, 5, 7 give 5. An empty collection makes
        // get(0) throw.
        return new HeatMapExtent(new Point2D.Double(minPoint, minPoint2), new Point2D.Double(maxPoint, minPoint2), new Point2D.Double(minPoint, maxPoint2),
                new Point2D.Double(ralist.get(ralist.size()/2), declist.get(declist.size()/2)), new Point2D.Double(), new Point2D.Double());
    }
    
}
