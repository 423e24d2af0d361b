/*
 * Models the MSA as a singleton. It converts sky positions to V2/V3 angles and then to MSA-plane
 * points in meters, and back again, using a SIAF aperture, the telescope matrix from a
 * PointingAndOrient and a DVA correction. Points on the MSA plane are assigned to one of four
 * Quadrant objects. Each Quadrant rotates a point into its own frame to find the shutter, the
 * position inside that shutter, and whether the point lies clear of the shutter border. Sky-to-MSA
 * results are memoized per pointing, and the stuck-open and stuck-closed shutter sets are computed
 * once and kept in static fields.
 */
package edu.belsavel.jwst.msa.instrument;

import Jama.Matrix;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaFile;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

/**
 * Holds no instance state, since every field is static, so the single instance from getInstance
 * only gives callers an MsaModel to pass around.
 */
public class MSA implements MsaModel<MsaLocation> {
    private static final MSA sINSTANCE = new MSA();
    private static final JwstPrdManager<Configuration> sPrdManager = JwstPrdManager.getInstance();

    /**
     * Read from the PRD manager during class initialization; the mean shutter size turns
     * shutter-unit offsets into meters in getPointingForShutterOffset.
     */
    private static final int COLUMNS_PER_QUADRANT = sPrdManager.getMsaColumnsPerQuadrant();
    private static final int ROWS_PER_QUADRANT = sPrdManager.getMsaRowsPerQuadrant();
    private static final double MEAN_SHUTTER_WIDTH = sPrdManager.getMeanMsaShutterWidthMeters();
    private static final double MEAN_SHUTTER_HEIGHT = sPrdManager.getMeanMsaShutterHeightMeters();

    /**
     * Declared after the per-quadrant counts because the Quadrant constructor reads them during
     * static initialization; moved above them, those counts would still be zero when the quadrant
     * size is computed.
     */
    private static final Quadrant quadrant1 = new Quadrant(sPrdManager.getQuadrant(1), 1);
    private static final Quadrant quadrant2 = new Quadrant(sPrdManager.getQuadrant(2), 2);
    private static final Quadrant quadrant3 = new Quadrant(sPrdManager.getQuadrant(3), 3);
    private static final Quadrant quadrant4 = new Quadrant(sPrdManager.getQuadrant(4), 4);
    private static final Quadrant[] quadrants = new Quadrant[]{quadrant1, quadrant2, quadrant3, quadrant4};

    /**
     * Aperture looked up by name among the SIAF entries; it supplies the V2/V3 reference point
     * used for DVA, the PA conversions and the ideal-frame conversion.
     */
    private static final SiafEntry fConverter = sPrdManager.getSiafEntries().getByName("NRS_FULL_MSA");

    private static final Coords V2V3Ref = new Coords(fConverter.V2Ref, fConverter.V3Ref);
    private static final Point2D V2V3RefAsPoint = V2V3Ref.asDegreesPoint();

    /**
     * Filled on the first call to failedOpenShutters or failedClosedShutters and never reset, so
     * they reflect the configuration that was current at that first call.
     */
    private static Set<MsaLocation> FAILED_OPEN = null;
    private static Set<MsaLocation> FAILED_CLOSED = null;

    /**
     * Return the cached MSA instance
     */
    public static MSA getInstance() {
        return sINSTANCE;
    }

    public Filter getDefaultFilter() {
        return () -> "CLEAR";
    }

    public Angle apaToV3pa(Angle apa) {
        return fConverter.idlYPosAngToVOrient(apa);
    }

    public Angle v3paToApa(Angle v3pa) {
        return fConverter.vOrientToIdlYPosAng(v3pa);
    }

    public SiafEntry getAperture() {
        return fConverter;
    }

    public Coords getReferenceCoords() {
        return V2V3Ref;
    }

    public Quadrant getQuadrant(int number) {
        // Quadrants are numbered 1 to 4; any other number falls outside the array and throws
        // ArrayIndexOutOfBoundsException.
        return quadrants[number - 1];
    }

    Optional<Quadrant> findQuadrantForPoint(MsaPoint point) {
        // Checks quadrants in order 1 to 4 and returns the first that contains the point, or empty
        // when none does, for example a point lying exactly on a quadrant edge.
        return Arrays.stream(quadrants).filter(_q -> _q.containsPoint(point)).findFirst();
    }

    private Point2D v2v3ToMsa(Point2D v2v3, Filter filter) {
        // Both directions pass the filter's name and reference wavelength to NirSpecTransforms, so
        // the same sky point can land at different MSA positions for different filters.
        return NirSpecTransforms.v2v3ToMsa(v2v3, filter.name(), filter.getRefWavelength());
    }

    private Point2D.Double msaToV2v3(Point2D msa, Filter filter) {
        return NirSpecTransforms.msaToV2v3(msa, filter.name(), filter.getRefWavelength());
    }

    public Point2D.Double v2v3ToDetector(Point2D v2v3, Filter filter, String detector) {
        return NirSpecTransforms.v2v3ToDetector(v2v3, filter.name(), detector);
    }

    public Point2D skyToV2V3Degrees(MsaCoords coords, PointingAndOrient pointingAndOrient) {
        // The sky position is taken into the V frame with the inverse telescope matrix, then the
        // DVA correction is applied about the aperture's V2/V3 reference point using the orient's
        // theta.
        final Matrix inverseTelescopeMatrix = pointingAndOrient.getInverseTelescopeMatrix();

        return MsaTransforms.applyDva(
                Transform.skyPositionAtVCoord(coords.getCoords(), inverseTelescopeMatrix).asDegreesPoint(),
                V2V3RefAsPoint,
                pointingAndOrient.getTheta()
        );
    }

    public MsaCoords v2v3DegreesToSky(Point2D.Double v2V3, PointingAndOrient orient) {
        // Reverses skyToV2V3Degrees in the opposite order: DVA is removed first, then the
        // telescope matrix, recovered by inverting the stored inverse, maps the V2/V3 angles back
        // to the sky.
        Matrix telescopeMatrix = orient.getInverseTelescopeMatrix().inverse();
        Point2D v2V3Unapplied = MsaTransforms.unApplyDva(v2V3, V2V3RefAsPoint, orient.getTheta());
        return MsaCoords.fromCoords(
                Transform.skyPositionAtVCoord(
                        Angle.degrees(v2V3Unapplied.getX()),
                        Angle.degrees(v2V3Unapplied.getY()),
                        telescopeMatrix));
    }

    /**
     * A convenience method that gracefully handles the case that the given location lies far from the pointing, and thus cannot project
     * to a location on the MSA. Calling these methods with far-flung locations returns an empty result, not an exception.
     */
    private static final double SOURCE_FILTER_DISTANCE_ARCSEC = 165.0;

    /**
     * Two-level memo. The outer cache holds up to 50 pointings and, because of weakKeys, compares
     * them by identity, so an equal but distinct PointingAndOrient gets its own inner cache. Each
     * inner cache holds up to 20000 results keyed by sky coordinates.
     */
    private static final Cache<PointingAndOrient, Cache<MsaCoords, MsaPoint>> skyToMsaCache =
            CacheBuilder.newBuilder().maximumSize(50).weakKeys().build();

    /**
     * Used as the theta of the PointingAndOrient that getPointingForShutterOffset builds for its
     * projections.
     */
    public static final Angle NO_DVA_ANGLE = Angle.degrees(90.0);

    public Optional<MsaPoint> skyToMsa(MsaCoords coords, PointingAndOrient pointingAndOrient) {
        return skyToMsa(coords, pointingAndOrient, SOURCE_FILTER_DISTANCE_ARCSEC);
    }

    public Optional<MsaPoint> skyToMsa(MsaCoords coords, PointingAndOrient pointingAndOrient, double maxDistance) {
        try {
            // Sources farther than maxDistance from the pointing return empty without touching the
            // caches; otherwise the inner cache for this pointing is created on demand, and each
            // coordinate is converted only once.
            return coords.distanceTo(pointingAndOrient.getPointing()) > maxDistance
                    ? Optional.empty() : Optional.of(
                    skyToMsaCache.get(pointingAndOrient, () -> CacheBuilder.newBuilder().maximumSize(20000).build())
                            .get(coords, () -> _skyToMsa(coords, pointingAndOrient))
            );
        } catch (ExecutionException anE) {
            // Cache.get wraps a checked exception from a loader in ExecutionException; it is
            // rethrown unchecked here.
            throw new RuntimeException(anE);
        }
    }

    private MsaPoint _skyToMsa(MsaCoords coords, PointingAndOrient pointingAndOrient) {
        // The uncached conversion: sky to V2/V3 degrees, then to the MSA plane with the pointing's
        // filter.
        final Point2D v2v3 = skyToV2V3Degrees(coords, pointingAndOrient);
        return new MsaPoint(v2v3ToMsa(v2v3, pointingAndOrient.getFilter()));
    }

    public MsaCoords msaToSky(MsaPoint msa, PointingAndOrient pointingAndOrient) {
        Preconditions.checkNotNull(msa);
        Preconditions.checkNotNull(pointingAndOrient);

        // Inverse path of _skyToMsa: the MSA point goes to V2/V3 using the filter, then back to
        // the sky with DVA removed.
        return v2v3DegreesToSky(msaToV2v3(msa.toPoint2D(), pointingAndOrient.getFilter()), pointingAndOrient);
    }

    public Optional<MsaLocation> skyToShutterLocation(MsaCoords coords, PointingAndOrient pointingAndOrient) {
        // Empty when the source is too far from the pointing or lands outside every quadrant.
        return skyToMsa(coords, pointingAndOrient)
                .flatMap(this::findShutterForPoint);
    }

    public Optional<MsaLocation> findShutterForPoint(MsaPoint msaPoint) {
        final Optional<Quadrant> quadrant = findQuadrantForPoint(msaPoint);
        return quadrant.map(_q -> _q.getShutterForPoint(msaPoint));
    }

    public boolean isSourceInSweetSpot(MsaCoords coords, PointingAndOrient pointingAndOrient, double borderSize) {
        final Optional<MsaPoint> msaPoint = skyToMsa(coords, pointingAndOrient);
        // msaPoint.get() inside map only runs once the optional holds a value; a source off the
        // MSA counts as outside the sweet spot.
        return msaPoint.flatMap(this::findQuadrantForPoint)
                .map(_q -> _q.isPointInSweetSpot(msaPoint.get(), borderSize))
                .orElse(Boolean.FALSE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Configuration getConfiguration(String stateVersion) {
        // A null version selects the current shutter configuration; any other string is looked up
        // as a stored MSA state.
        return stateVersion == null
                ? sPrdManager.getCurrentMsaShutterConfiguration()
                : sPrdManager.getMsaStateByVersion(stateVersion);
    }

    public Set<MsaLocation> failedOpenShutters() {
        if (FAILED_OPEN == null) {
            final Configuration currentMsaShutterConfiguration = sPrdManager.getCurrentMsaShutterConfiguration();

            // Scans every MSA location once and keeps those marked STUCK_OPEN; later calls return
            // this same set.
            FAILED_OPEN = MsaLocation.getUniverseStream()
                    .filter(_l ->
                            currentMsaShutterConfiguration.getShutterState(_l) == ShutterState.STUCK_OPEN)
                    .collect(Collectors.toSet());
        }
        return FAILED_OPEN;
    }

    public Set<MsaLocation> failedClosedShutters() {
        if (FAILED_CLOSED == null) {
            final Configuration currentMsaShutterConfiguration = sPrdManager.getCurrentMsaShutterConfiguration();

            FAILED_CLOSED = MsaLocation.getUniverseStream()
                    .filter(_l ->
                            currentMsaShutterConfiguration.getShutterState(_l) == ShutterState.STUCK_CLOSED)
                    .collect(Collectors.toSet());
        }
        return FAILED_CLOSED;
    }

    /**
     * Get a sky location that will place the point source in the shutter center when the given orientation is used.
     */
    public MsaCoords getPointingForShutterOffset(InstrumentModel.ShutterOffset offset, PointingAndOrient orient) {
        // A zero offset needs no projection, so the pointing is returned as it is.
        return offset.isZero() ? orient.getPointing() :
                getPointingForShutterOffset(offset.getDispersionOffset(), offset.getSpatialOffset(), orient);
    }

    public MsaCoords getPointingForShutterOffset(double dispersion, double spatial, PointingAndOrient orient) {
        // Offsets are in shutter units: a dispersion of 0.5 becomes half the mean shutter width in
        // meters, and a spatial of 1 becomes one full mean shutter height.
        return getPointingForShutterOffset(
                new MsaPoint(dispersion * MEAN_SHUTTER_WIDTH, spatial * MEAN_SHUTTER_HEIGHT), orient);
    }

    public MsaCoords getPointingForShutterOffset(MsaPoint shutterOffset, PointingAndOrient orient) {
        final MsaPoint msaPoint = MsaPoint.ORIGIN;
        // Same pointing, V3 PA and filter as the caller's, but with theta set to NO_DVA_ANGLE, so
        // both projections below share one frame without the caller's DVA.
        final PointingAndOrient origin = new PointingAndOrient(MSA.getInstance(), orient.getPointing(), orient.getV3Pa(),
                NO_DVA_ANGLE, orient.getFilter());
        final MsaCoords sky = msaToSky(msaPoint, origin);
        final MsaCoords shutterOffsetMsaCoords = msaToSky(shutterOffset, origin);
        // Need two offset vectors so we can reapply the dva once pointing is recalculated
        final MsaCoords offset = MsaCoords.arcsecs(
                shutterOffsetMsaCoords.ra() - sky.ra(), shutterOffsetMsaCoords.dec() - sky.dec());
        // The offset is the ra/dec difference between the sky positions of the shifted point and
        // the MSA origin, and it is subtracted from the original pointing.
        return MsaCoords.arcsecs(
                orient.getPointing().ra() - offset.ra(), orient.getPointing().dec() - offset.dec());
    }

    public MsaPoint getShutterCenterInMsaFrame(InstrumentModel.ShutterIndex shutterIndex) {
        // The shutter index carries its quadrant number, which selects the Quadrant that computes
        // the center.
        return getQuadrant(shutterIndex.quadrant()).getShutterCenterInMsaFrame(shutterIndex);
    }

    public Optional<MsaPoint> getLocationOfSourceWithinShutter(MsaCoords coords, PointingAndOrient pointingAndOrient) {
        final Optional<MsaPoint> msaPoint = skyToMsa(coords, pointingAndOrient);
        // Gives the fractional position inside the shutter, with each coordinate in [0,1), or
        // empty when the source is off the MSA.
        return msaPoint.flatMap(this::findQuadrantForPoint)
                .map(_q -> _q.getLocationOfPointWithinShutter(msaPoint.get()));
    }

    public Point2D.Double skyToIdl(MsaCoords skyCoords, PointingAndOrient pointingAndOrient) {
        final Matrix inverseTelescopeMatrix = pointingAndOrient.getInverseTelescopeMatrix();
        final Coords vCoords = Transform.skyPositionAtVCoord(skyCoords.getCoords(), inverseTelescopeMatrix);
        // Uses the aperture's precise V-to-ideal conversion; unlike skyToV2V3Degrees, no DVA
        // correction is applied on this path.
        final Point2D point2D = fConverter.vToIdlPrecise(vCoords);

        return (Point2D.Double) point2D;
    }

    /**
     * A representation of a MSA quadrant. Provides methods for manipulating these quadrants using {@link MsaPoint}s.
     */
    public static class Quadrant {
        private final int number;

        private final MsaPoint originMeters;
        private final MsaPoint sizeMeters;
        private final MsaPoint shutterSizeMeters;

        // Just pieces of the shutter size needed to make calculations easier and faster
        private final double shutterWidthMeters;
        private final double shutterHeightMeters;
        private final double shutterRatio; // Aspect ratio of the shutter
        private final Angle orientation;

        // Cosines and sines of the orientation, used in most methods, so they are computed once
        private final double cosOrient;
        private final double sinOrient;

        private Quadrant(MsaFile.Quadrant quadrant, int number) {
            this.number = number;

            shutterWidthMeters = quadrant.getShutterWidthMeters();
            shutterHeightMeters = quadrant.getShutterHeightMeters();

            // Width over height; isPointInSweetSpot multiplies the border by it.
            shutterRatio = shutterWidthMeters / shutterHeightMeters;
            // Offset the reference point by half of the shutter width and height so this is the corner of the first shutter
            final Point2D referencePointMeters = quadrant.getReferencePointMeters();
            // Example: width 2, height 4 and reference point (10, 20) give origin (9, 18).
            originMeters = new MsaPoint(referencePointMeters.getX() - (0.5 * shutterWidthMeters), referencePointMeters.getY() - (0.5 * shutterHeightMeters));
            // Full quadrant extent: columns times shutter width by rows times shutter height.
            sizeMeters = new MsaPoint(COLUMNS_PER_QUADRANT * shutterWidthMeters, ROWS_PER_QUADRANT * shutterHeightMeters);
            shutterSizeMeters = new MsaPoint(shutterWidthMeters, shutterHeightMeters);

            orientation = Angle.radians(quadrant.getOrientRadians());

            cosOrient = Math.cos(orientation.inRadians());
            sinOrient = Math.sin(orientation.inRadians());
        }

        public int getNumber() {
            return number;
        }

        /**
         * The quadrant origin: the reference point offset by half a shutter in each direction, in meters.
         *
         * @return The origin
         */
        public MsaPoint getOrigin() {
            return originMeters;
        }

        /**
         * The dispersion and spatial lengths of the quadrant, in meters
         */
        public MsaPoint getSize() {
            return sizeMeters;
        }

        /**
         * The size of an individual shutter in this quadrant, in meters
         */
        public MsaPoint getShutterSize() {
            return shutterSizeMeters;
        }

        /**
         * The quadrant orientation, as an angle
         */
        public Angle getOrientation() {
            return orientation;
        }

        private boolean containsPoint(MsaPoint point) {
            // We need to rotate the points to accurately detect when a set of points is inside the quadrant
            final MsaPoint rotated = relativeLocationInQuadrant(point);
            // Bounds are strict, so a point exactly on an edge belongs to no quadrant. In the
            // rotated frame the quadrant is an axis-aligned rectangle starting at 0.
            return rotated.getDispersion() > 0 && rotated.getDispersion() < shutterWidthMeters * COLUMNS_PER_QUADRANT
                    && rotated.getSpatial() > 0 && rotated.getSpatial() < shutterHeightMeters * ROWS_PER_QUADRANT;
        }

        /**
         * Returns the position of {@code point} relative to the {@link Quadrant} origin and rotated to match the quadrant orientation
         */
        private MsaPoint relativeLocationInQuadrant(MsaPoint point) {
            // Translation comes before rotation, so the rotation turns about the quadrant origin
            // rather than the MSA origin.
            return rotate(point.minus(originMeters));
        }

        /**
         * Rotates by minus the orientation: at 90 degrees (cos 0, sin 1) the point (1, 0) becomes
         * (0, -1).
         */
        private MsaPoint rotate(MsaPoint point) {
            // Rotate the point into the quadrant frame
            return new MsaPoint(
                    cosOrient * point.getDispersion() + sinOrient * point.getSpatial(),
                    cosOrient * point.getSpatial() - sinOrient * point.getDispersion()
            );
        }

        /**
         * Rotates by plus the orientation: at 90 degrees (0, -1) returns to (1, 0).
         */
        private MsaPoint unRotate(MsaPoint point) {
            // Inverse of rotate
            return new MsaPoint(
                    cosOrient * point.getDispersion() - sinOrient * point.getSpatial(),
                    cosOrient * point.getSpatial() + sinOrient * point.getDispersion()
            );
        }

        MsaLocation getShutterForPoint(MsaPoint globalLocation) {
            final MsaPoint quadrantRelative = relativeLocationInQuadrant(globalLocation);
            // Shutter indices are 1-based, counted from the quadrant origin
            int dispersion = (int) Math.ceil(quadrantRelative.getDispersion() / shutterWidthMeters);
            int spatial = (int) Math.ceil(quadrantRelative.getSpatial() / shutterHeightMeters);
            return MsaLocation.getLocation(number, dispersion, spatial);
        }

        /**
         * Find the fractional location of a point within its shutter; each coordinate lies in [0,1)
         */
        MsaPoint getLocationOfPointWithinShutter(MsaPoint point) {
            final MsaPoint quadrantRelative = relativeLocationInQuadrant(point);
            final double scaledDispersion = quadrantRelative.getDispersion() / shutterWidthMeters;
            final double scaledSpatial = quadrantRelative.getSpatial() / shutterHeightMeters;
            // Floor keeps each fraction in [0,1) even for negative values: 2.5 shutters gives 0.5,
            // and -0.25 gives 0.75.
            return new MsaPoint(scaledDispersion - Math.floor(scaledDispersion),
                    scaledSpatial - Math.floor(scaledSpatial));
        }

        /**
         * Get the center of a shutter from a {@link InstrumentModel.ShutterIndex}.
         */
        MsaPoint getShutterCenterInMsaFrame(InstrumentModel.ShutterIndex shutterIndex) {
            // Inverse of getShutterForPoint. Shutter (3, 1) with width 2 and height 4 has center
            // (5, 2) in the quadrant frame, which is then unrotated and shifted by the origin;
            // mapping it back gives ceil(2.5)=3 and ceil(0.5)=1.
            return unRotate(new MsaPoint(
                    (shutterIndex.quadrantDispersion() - 0.5d) * shutterWidthMeters,
                    (shutterIndex.quadrantSpatial() - 0.5d) * shutterHeightMeters))
                    .plus(originMeters);
        }

        boolean isPointInSweetSpot(MsaPoint msaPoint, double proportionOfShutterBorder) {
            final MsaPoint relativePoint = getLocationOfPointWithinShutter(msaPoint);

            // Shutter height and width differ, so the spatial border is scaled by the aspect ratio
            final double verticalProp = proportionOfShutterBorder;
            // With a border of 0.1 and a ratio of 0.5, the dispersion fraction must lie in (0.1,
            // 0.9) and the spatial fraction in (0.05, 0.95); points exactly on a bound fail.
            final double horizProp = verticalProp * shutterRatio;

            return relativePoint.getDispersion() > verticalProp
                    && relativePoint.getDispersion() < 1 - verticalProp
                    && relativePoint.getSpatial() > horizProp
                    && relativePoint.getSpatial() < 1 - horizProp;
        }

        @Override
        public String toString() {
            return String.format("Quadrant %d: Origin (%.4f,%.4f) Size [%.4f,%.4f]", number, originMeters.getDispersion(),
                    originMeters.getSpatial(), sizeMeters.getDispersion(), sizeMeters.getSpatial());
        }
    }
}
