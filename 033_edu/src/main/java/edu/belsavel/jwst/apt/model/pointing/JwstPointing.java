/*
 * Holds one telescope pointing, computed once and then read-only, plus the enums that classify it.
 * Each of the three constructors passes on to the fullest one. That constructor copies the two
 * offsets, then derives the V2/V3 position from their sum through the aperture. Pointing distance
 * adds the V2/V3 separation to the sky separation of fixed targets. toString() turns a pointing
 * into one fixed-width report row.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

/**
 * This class represents a JwstPointing object, and is not supposed to be
 * editable. Returned by JwstPointingListCalculator.calculate(). Used to provide
 * pointing information for export file generation.
 */
public final class JwstPointing implements PointingProvider {

    /**
     * Aperture names longer than this are cut so the %-25s column stays aligned.
     */
    private static final int APER_NAME_LENGTH = 25;
    public static final String POINTING_HEADER_FORMAT = "%3s %4s %3s %4s %-25s %-10s %-8s %-8s %-8s %-8s %-8s %-8s %-8s %-8s %-9s %-7s %-6s %-6s ";
    /**
     * Column order must match the arguments in toString(). The last two %6d columns take Integers
     * that may be null.
     */
    public static final String POINTING_FORMAT = "%3d %4d %3d %4d %-25s %-10s %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %-9s %-7s %6d %6d";

    public enum PointingType {

        BASE, TARGET_ACQUISITION, SCIENCE;
    };

    /**
     * Tells which loop level changed to reach this pointing, ordered from coarse to fine by
     * priority.
     */
    public enum PointingLevel {

        NONE(0),
        TARGET(1),
        APERTURE(2),
        TILE(3),
        MSA_CONFIG(4),
        FILTER(5),
        DITHER(6),
        SUBDITHER(7);

        private final int priority;

        PointingLevel(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    };
    private final JwstExposureSpecification exposure;
    private final int targetOrderNumber;
    private final int tileNumber;
    private final int exposureOrderNumber;
    private final int ditherIndexNumber;
    private final SiafEntry aperture;
    private final NumberedTarget target;
    /**
     * The offsets are owned copies. Constructor arguments are copied in and getters hand out new
     * objects, so no caller can change a stored offset.
     */
    private final Point2D.Double baseOffset = new Point2D.Double();
    private final Point2D.Double ditherOffset = new Point2D.Double();
    private final PointingLevel pointingLevel;
    private final PointingType pointingType;
    private final Configuration msaConfiguration;
    private final Exposure msaExposure;
    private final Boolean forceVisitSplit = Boolean.FALSE;
    /**
     * Unlike the other fields, this one can be set after construction, through
     * setDarkParallelSlotDuration.
     */
    private Integer fDarkParallelSlotDuration = null;
    private Coords v2v3;

    public JwstPointing(JwstExposureSpecification exposure, int targetOrderNumber, int tileNumber, int exposureOrderNumber,
            int ditherIndexNumber, SiafEntry aperture, NumberedTarget target, Point2D.Double baseOffset,
            Point2D.Double ditherOffset, PointingLevel pointingLevel) {
        // Defaults the pointing type to SCIENCE.
        this(exposure, targetOrderNumber, tileNumber, exposureOrderNumber,
                ditherIndexNumber, aperture, target, baseOffset, ditherOffset, pointingLevel, PointingType.SCIENCE);
    }

    public JwstPointing(JwstExposureSpecification exposure, int targetOrderNumber, int tileNumber, int exposureOrderNumber,
            int ditherIndexNumber, SiafEntry aperture, NumberedTarget target, Point2D.Double baseOffset,
            Point2D.Double ditherOffset, PointingLevel pointingLevel, PointingType pointingType) {
        // Non-MSA pointings have neither an MSA configuration nor an MSA exposure.
        this(exposure, targetOrderNumber, tileNumber, exposureOrderNumber, ditherIndexNumber, aperture, target, baseOffset,
                ditherOffset, pointingLevel, pointingType, null, null);
    }

    public JwstPointing(JwstExposureSpecification exposure, int targetOrderNumber, int tileNumber, int exposureOrderNumber,
            int ditherIndexNumber, SiafEntry aperture, NumberedTarget target, Point2D.Double baseOffset,
            Point2D.Double ditherOffset, PointingLevel pointingLevel, PointingType pointingType,
            Configuration msaConfiguration, Exposure msaExposure) {

        this.exposure = exposure;
        this.targetOrderNumber = targetOrderNumber;
        this.tileNumber = tileNumber;
        this.exposureOrderNumber = exposureOrderNumber;
        this.ditherIndexNumber = ditherIndexNumber;
        this.aperture = aperture;
        this.target = target;
        this.setBaseOffset(baseOffset);
        this.setDitherOffset(ditherOffset);
        this.pointingLevel = pointingLevel;
        this.pointingType = pointingType;        
        this.msaExposure = msaExposure;
        this.msaConfiguration = msaConfiguration;
        
        // MSA configuration and MSA exposure must be given together or both left out.
        assert ((this.msaExposure == null) == (this.msaConfiguration == null));

        // This must run after both offsets are set, because the V2/V3 position is derived from
        // them.
        setV2V3();

    }

    public JwstExposureSpecification getExposure() {
        return exposure;
    }

    public int getTargetOrderNumber() {
        return targetOrderNumber;
    }

    public int getTileNumber() {
        return tileNumber;
    }

    public int getExposureOrderNumber() {
        return exposureOrderNumber;
    }

    public int getDitherIndexNumber() {
        return ditherIndexNumber;
    }

    public SiafEntry getAperture() {
        return aperture;
    }

    public NumberedTarget getTarget() {
        return target;
    }

    public Coords getV2V3() {
        return v2v3;
    }

    /**
     * Adds base and dither offsets component by component. For example, (1,2) plus (0.5,-1) gives
     * (1.5,1), which the aperture converts with idlToVPrecise. A null aperture throws here.
     */
    private void setV2V3() {
        Point2D.Double p = new Point2D.Double();
        p.x = getBaseOffset().x + getDitherOffset().x;
        p.y = getBaseOffset().y + getDitherOffset().y;
        this.v2v3 = getAperture().idlToVPrecise(p);
    }

    public Point2D.Double getBaseOffset() {
        return new Point2D.Double(baseOffset.x, baseOffset.y);
    }

    /**
     * A null offset throws a NullPointerException.
     */
    private void setBaseOffset(Point2D.Double offset) {
        baseOffset.x = offset.x;
        baseOffset.y = offset.y;
    }

    public Point2D.Double getDitherOffset() {
        return new Point2D.Double(ditherOffset.x, ditherOffset.y);
    }

    private void setDitherOffset(Point2D.Double offset) {
        ditherOffset.x = offset.x;
        ditherOffset.y = offset.y;

    }

    public PointingLevel getPointingLevel() {
        return pointingLevel;
    }

    public PointingType getPointingType() {
        return pointingType;
    }

    public Boolean isForceVisitSplit() {
        return forceVisitSplit;
    }

    /**
     * The result is the V2/V3 separation, plus the sky distance between the two targets' computed
     * positions when both exist.
     */
    public Angle getPointingDistance(JwstPointing otherPointing) {
        assert otherPointing != null;
        Angle v2v3Distance = otherPointing.getV2V3().distanceTo(getV2V3());
        // When both pointings have different known target positions, add the sky distance between them.
        final Coords thisCoords = getCoords();
        final Coords otherCoords = otherPointing.getCoords();
        // The first test compares object references, so two distinct but equal coordinate objects
        // still add their (zero) separation.
        if (thisCoords != otherCoords && thisCoords != null && otherCoords != null) {
            v2v3Distance = v2v3Distance.plus(thisCoords.distanceTo(otherCoords));
        }
        return v2v3Distance;
    }
    
    /**
     * Only science pointings with an exposure get a value: the photon-collect duration rounded up,
     * so 12.1 becomes 13. Otherwise the result is null.
     */
    public Integer getExternalParallelSlotDuration() {        
        if (getPointingType() == PointingType.SCIENCE && getExposure() != null) {
            return (int) Math.ceil((getExposure().getCalculatedPhotonCollectDuration()));
        }
        return null;
    }

    /**
     * Non-science pointings always report null, whatever was set.
     */
    public Integer getDarkParallelSlotDuration() {
        if (getPointingType() == PointingType.SCIENCE) {
            return fDarkParallelSlotDuration;
        }
        return null;
    }

    public void setDarkParallelSlotDuration(Integer time) {
        fDarkParallelSlotDuration = time;
    }
    
    public Configuration getConfiguration() {
        return msaConfiguration;
    }
    
    public Exposure getMsaExposure() {
        return msaExposure;
    }
    
    /**
     * Only fixed targets have a position; any other target, or no target, gives null.
     */
    private Coords getCoords() {
        return (this.getTarget() != null && this.getTarget() instanceof FixedTarget)
                ? ((FixedTarget) this.getTarget()).getComputedPosition()
                : null;
    }

    @Override
    public String toString() {

        String aperName = getAperture().AperName;
        if (aperName.length() > APER_NAME_LENGTH) {
            aperName = aperName.substring(0, APER_NAME_LENGTH);
        }

        NumberedTarget target = getTarget();
        // Built as "number name" and cut to 10 characters for the %-10s column; "NONE" when there
        // is no target.
        String targetName = target != null
                ? target.getNumber() + " " + target.getName()
                : "NONE";
        if (targetName.length() > 10) {
            targetName = targetName.substring(0, 10);
        }

        double targetRa = 0.0;
        double targetDec = 0.0;
        // RA and Dec print as 0.0 unless the target is fixed and has coordinates. These come from
        // getCoordinates, not from the computed position used for distances.
        if (target instanceof FixedTarget && ((FixedTarget) target).getCoordinates() != null) {
            targetRa = ((FixedTarget) target).getCoordinates().ra().getValue();
            targetDec = ((FixedTarget) target).getCoordinates().dec().getValue();
        }

        // V2 and V3 are printed in arcseconds. Null parallel durations print as "null".
        return String.format(POINTING_FORMAT,
                getTargetOrderNumber(),
                getTileNumber(),
                getExposureOrderNumber(),
                getDitherIndexNumber(),
                aperName,
                targetName,
                targetRa,
                targetDec,
                getBaseOffset().x,
                getBaseOffset().y,
                getDitherOffset().x,
                getDitherOffset().y,
                getV2V3().v2().inArcsecs(),
                getV2V3().v3().inArcsecs(),
                getPointingLevel(),
                getPointingType(),
                getExternalParallelSlotDuration(),
                getDarkParallelSlotDuration()
        );
    }
}
