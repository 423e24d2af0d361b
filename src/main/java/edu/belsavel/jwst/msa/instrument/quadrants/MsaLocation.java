/*
 * Represents a single MSA shutter by its absolute 1-based column (dispersion) and row (spatial),
 * together with the quadrant that contains it. Valid locations are built into a lazily filled
 * array indexed column by column, and lookups return those shared instances, so identity
 * comparison works between them. Lookups outside the array return the INVALID_LOCATION sentinel
 * rather than throwing, which lets offset, adjacentLocations and the row iterator walk off the
 * edge and stop. The Quadrant enum converts between quadrant-relative and absolute coordinates,
 * and MsaDimensions supplies every bound.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class MsaLocation implements InstrumentModel.ShutterIndex {

    /**
     * Sentinel for a position outside the array. The empty body makes it an anonymous subclass, so
     * the getClass check in equals never matches it to an ordinary location; its fields are -1 and
     * it has no quadrant.
     */
    public static final MsaLocation INVALID_LOCATION = new MsaLocation() {};

    private final int fDispersion;

    private final int fSpatial;

    private final Quadrant quadrant;

    /**
     * Checks 1-based coordinates against the size of a single quadrant, not the whole array.
     */
    public static boolean isQuadrantLocationValid(int dispersion, int spatial) {
       return dispersion > 0 &&
               dispersion <= MsaDimensions.getMaxColumnsPerQuadrant() &&
               spatial    > 0 &&
               spatial    <= MsaDimensions.getMaxRowsPerQuadrant();
    }

    /**
     * Null until the first call to locations(); after that it holds one instance per shutter, in
     * the slot given by locationToIndex.
     */
    private static volatile MsaLocation[] LOCATION_UNIVERSE;

    /**
     * Fills a local array first and assigns the field only after every slot is set. Each
     * constructor call validates its coordinates and works out the quadrant.
     */
    private static void initialize() {
        if (LOCATION_UNIVERSE == null) {
            MsaLocation[] universe = new MsaLocation[MsaDimensions.getMaxColumns() * MsaDimensions.getMaxRows()];
            for (int d = 1; d <= MsaDimensions.getMaxColumns(); d++) {
                for (int s = 1; s <= MsaDimensions.getMaxRows(); s++) {
                    MsaLocation location = new MsaLocation(d, s);
                    universe[location.index()] = location;
                }
            }
            LOCATION_UNIVERSE = universe;
        }
    }

    public static MsaLocation[] locations() {
        initialize();
        return LOCATION_UNIVERSE;
    }

    public static MsaLocation indexToLocation(int i) {
        return locations()[i];
    }

    public static Iterable<MsaLocation> getUniverseIterator() {
        return Arrays.asList(locations());
    }

    public static Stream<MsaLocation> getUniverseStream() {
        return Arrays.stream(locations());
    }

    /**
     * Unlike the private constructor, out-of-range input, including zero or negative values,
     * yields INVALID_LOCATION instead of an IllegalArgumentException.
     */
    public static MsaLocation getLocation(int dispersion, int spatial) {
        if (isAbsoluteColumnValid(dispersion) && isAbsoluteRowValid(spatial)) {
            return locations()[locationToIndex(dispersion, spatial)];
        }
        return INVALID_LOCATION;
    }

    /**
     * Columns up to the per-quadrant width fall in quadrant ONE or TWO, and higher columns in
     * THREE or FOUR. Within each pair, rows up to the per-quadrant height pick the first quadrant.
     * Coordinates outside the array throw IllegalArgumentException.
     */
    public static Quadrant getQuadrant(int dispersion, int spatial) {
        checkAbsoluteLocationValidity(dispersion, spatial);
        if (dispersion <= MsaDimensions.getMaxColumnsPerQuadrant()) {
            if (spatial <= MsaDimensions.getMaxRowsPerQuadrant()) {
                return Quadrant.ONE;
            }
            else {
                return Quadrant.TWO;
            }
        }
        else {
            if (spatial <= MsaDimensions.getMaxRowsPerQuadrant()) {
                return Quadrant.THREE;
            }
            else {
                return Quadrant.FOUR;
            }
        }
    }

    /**
     * Takes 1-based coordinates inside the quadrant, shifts them to 0-based for the Quadrant
     * conversion and back to 1-based; for quadrant THREE, column 1 becomes absolute column
     * maxColumnsPerQuadrant + 1.
     */
    public static MsaLocation getLocation(Quadrant quadrant, int dispersion, int spatial) {
        checkQuadrantLocationValidity(dispersion, spatial);
        return MsaLocation.locations()[
                MsaLocation.locationToIndex(quadrant.convertToAbsoluteColumn(dispersion-1)+1,
                                            quadrant.convertToAbsoluteRow(   spatial-1)   +1)];
    }

    public static MsaLocation getLocation(int quadrantNumber, int dispersion, int spatial) {
        return getLocation(Quadrant.getQuadrant(quadrantNumber), dispersion, spatial);
    }

    /**
     * Maps every source position to the shutter positions it falls on under the given pointing,
     * then counts the distinct quadrants among them; an empty set gives 0.
     */
    public static int getNumberOfQuads(PointingAndOrient pointingAndOrient, Set<? extends Source> sources) {
        return (int) sources.stream().
                flatMap(source ->
                        MSA.getInstance().skyToShutterLocation(MsaCoords.fromCoords(source.position()), pointingAndOrient).stream()).map(MsaShutterMapFactory.ShutterPosition::quadrant).distinct().count();
    }

    private MsaLocation() {
        fDispersion = -1;
        fSpatial    = -1;
        quadrant = null;
    }

    /**
     * Only initialize() calls this constructor, so lookups hand out the instances it builds.
     */
    private MsaLocation(int dispersion, int spatial) {
        checkAbsoluteLocationValidity(dispersion, spatial);
        this.fDispersion = dispersion;
        this.fSpatial = spatial;
        this.quadrant = getQuadrant(dispersion, spatial);
    }

    /**
     * Each call to iterator() starts a fresh walk; see MsaDispersionDirectionIterator for where
     * that walk begins.
     */
    public Iterable<MsaLocation> getDispersionDirectionIterator() {
        return () -> new MsaDispersionDirectionIterator(this);
    }

    @Override
    public int dispersion() {
        return fDispersion;
    }

    @Override
    public int spatial() {
        return fSpatial;
    }

    /**
     * Needs a valid location, because INVALID_LOCATION has no quadrant.
     */
    @Override
    public int quadrant() {
        return quadrant.getNumber();
    }

    /**
     * INVALID_LOCATION gives -1; any other location gives its slot in the universe array.
     */
    public int index() {
        if (fDispersion < 0) return -1;
        return locationToIndex(this);
    }

    public boolean isValid() {
        return this != INVALID_LOCATION;
    }

    public Quadrant getQuadrant() {
        return quadrant;
    }

    /**
     * Compares class and coordinates only; the quadrant follows from the coordinates.
     */
    @Override
    public boolean equals(Object that) {
        return that != null &&
               that.getClass() == this.getClass()   &&
               ((MsaLocation) that).fDispersion == fDispersion  &&
               ((MsaLocation) that).fSpatial    == fSpatial;
    }

    @Override
    public int hashCode() {
        return fDispersion * 31 + fSpatial * 13 + 7;
    }

    public String toString() {
        return "q" + (getQuadrant() == null ? "?" : getQuadrant().getNumber()) +
               "d" + fDispersion +
               "s" + fSpatial;
    }

    /**
     * Prints quadrant-relative coordinates, whereas toString prints absolute ones; needs a valid
     * location.
     */
    public String toStringRelative() {
        return "q" + getQuadrant().getNumber()   +
               "d" + quadrantDispersion() +
               "s" + quadrantSpatial();
    }

    @Override
    public MsaLocation offset(InstrumentModel.ShutterOffset offset) {
        return offset(offset, false);
    }

    /**
     * Works in absolute coordinates, so a step past the array edge gives INVALID_LOCATION. When
     * quadrant changes are not allowed, a target in another quadrant also gives INVALID_LOCATION,
     * and so does an off-array target, whose quadrant is null. A null offset leaves the location
     * unchanged.
     */
    @Override
    public MsaLocation offset(InstrumentModel.ShutterOffset offset, boolean allowChangingQuadrant) {
        if (this == INVALID_LOCATION || offset == null) {
            return this;
        }
        MsaLocation targetLocation = getLocation(dispersion() + offset.getDispersionOffset(), spatial() + offset.getSpatialOffset());
        if (!allowChangingQuadrant  &&  targetLocation.getQuadrant() != this.getQuadrant()) {
            return INVALID_LOCATION;
        }
        return targetLocation;
    }

    @Override
    public int quadrantDispersion() {
        return getQuadrant().toQuadrantColumn(fDispersion);
    }

    @Override
    public int quadrantSpatial() {
        return getQuadrant().toQuadrantRow(fSpatial);
    }

    /**
     * Collects every in-range location in the box that spans numAdjacentDispersion columns and
     * numAdjacentSpatial rows on each side of the center, crossing quadrant edges; with counts of
     * 1 and 1 and includeCenter false, an interior center gives 8 locations. The center is skipped
     * by identity, which matches the shared instance from the universe array. A null center or
     * negative counts give an empty list.
     */
    public static List<InstrumentModel.ShutterIndex> adjacentLocations(InstrumentModel.ShutterIndex center, int numAdjacentDispersion,
                                                       int numAdjacentSpatial, boolean includeCenter) {
        ImmutableList.Builder<InstrumentModel.ShutterIndex> result = ImmutableList.builder();
        if (center != null) {
            int dispersion = center.dispersion();
            int spatial = center.spatial();
            for (int d = dispersion - numAdjacentDispersion; d <= dispersion + numAdjacentDispersion; d++) {
                for (int s = spatial - numAdjacentSpatial; s <= spatial + numAdjacentSpatial; s++) {
                    MsaLocation adjacent = getLocation(d, s);
                    if (adjacent != MsaLocation.INVALID_LOCATION && (adjacent != center || includeCenter)) {
                        result.add(adjacent);
                    }
                }
            }
        }
        return result.build();
    }

    /**
     * Lazily filters every location by its state in the given configuration, in index order.
     */
    public static Stream<MsaLocation> openShutters (Configuration configuration){

        return getUniverseStream().filter(x-> configuration.getShutterState(x).isOpen());
    }


    private static void checkAbsoluteLocationValidity(int dispersion, int spatial) {
        Preconditions.checkArgument(isAbsoluteColumnValid(dispersion), "The MSA column must be between "+MsaDimensions.getMaxColumns()+" and 1 got "  + dispersion);
        Preconditions.checkArgument(isAbsoluteRowValid(spatial), "The MSA row must be between "+MsaDimensions.getMaxRows()+" and 1 got " + spatial);
    }

    private static boolean isAbsoluteColumnValid(int dispersionCoord) {
        return dispersionCoord > 0 && dispersionCoord <= MsaDimensions.getMaxColumns();
    }

    private static boolean isAbsoluteRowValid(int spatialCoord) {
        return spatialCoord > 0 && spatialCoord <= MsaDimensions.getMaxRows();
    }

    private static void checkQuadrantLocationValidity(int dispersion, int spatial) {
        Preconditions.checkArgument((dispersion >0) && (dispersion <= MsaDimensions.getMaxColumnsPerQuadrant()),
                "The MSA column must be between "+MsaDimensions.getMaxColumnsPerQuadrant()+" and 1 got "  + dispersion);
        Preconditions.checkArgument((spatial >0) && (spatial <= MsaDimensions.getMaxRowsPerQuadrant()),
                "The MSA row must be between "+MsaDimensions.getMaxRowsPerQuadrant()+" and 1 got " + spatial);
    }

    private static int locationToIndex(int dispersion, int spatial) {
        // Column-major layout: each column holds getMaxRows() consecutive slots, so (1, 1) maps to
        // 0 and (2, 3) maps to getMaxRows() + 2.
        int index = (dispersion - 1) * MsaDimensions.getMaxRows() + spatial - 1;
        assert index >= 0 && index < MsaDimensions.getMaxRows() * MsaDimensions.getMaxColumns();
        return index;
    }

    public static int locationToIndex(InstrumentModel.ShutterIndex coord) {
        return locationToIndex(coord.dispersion(), coord.spatial());
    }


    /**
     * Walks one row from column 1 across the whole array, whatever the starting location's column.
     */
    private static class MsaDispersionDirectionIterator implements Iterator<MsaLocation> {

        private static MsaShutterOffset DISPERSION_INCREMENTER = new MsaShutterOffset(1, 0);

        MsaLocation next;

        public MsaDispersionDirectionIterator(MsaLocation start) {
            next = getLocation(1, start.spatial());
        }

        @Override
        public boolean hasNext() {
            // next becomes INVALID_LOCATION once offset steps past the last column.
            return next != INVALID_LOCATION;
        }

        @Override
        public MsaLocation next() {
            MsaLocation result = next;
            // Steps across the quadrant edge, so iteration covers every column of the row and stops
            // after the last one.
            next = next.offset(DISPERSION_INCREMENTER, true);
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
    }


}
