/*
 * Models the shutters of a 730 by 342 grid made of four 365 by 171 quadrants, each shutter
 * addressed by 1-based absolute dispersion (row) and spatial (column) indices. Canonical instances
 * live in a lazily built shared table reached through getLocation. Absolute lookups that are out
 * of range return the INVALID_LOCATION sentinel, while quadrant-relative lookups throw. Geometry
 * methods pass sky coordinates through the MsaPhysicalParameters singleton into the MSA frame,
 * then use each quadrant's QuadRegion and the shutter size to find the shutter under a point, its
 * corners and center, and a point's position within it. MsaShutterOffset counts whole-shutter
 * steps for offset() and the pointing calculations, and the Quadrant enum converts between
 * absolute and quadrant-relative indices.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable class to describe the position of a shutter
 * in a MSA look coordinate system.
 */
public class MsaLocation {

    /**
     * Sentinel returned for out-of-range lookups and for failed offsets. It is an anonymous
     * subclass with coordinates -1 and no quadrant, so equals never matches it against a real
     * location and callers test for it by identity. toString prints q? for its missing quadrant.
     */
    public static final MsaLocation INVALID_LOCATION = new MsaLocation() {};
    /**
     * Quadrants form a 2 by 2 grid, giving 730 absolute rows and 342 absolute columns.
     */
    public static final int MAX_COLUMNS_PER_QUADRANT = 171;
    public static final int MAX_ROWS_PER_QUADRANT = 365;
    public static final int MAX_COLUMNS = MAX_COLUMNS_PER_QUADRANT * 2;
    public static final int MAX_ROWS = MAX_ROWS_PER_QUADRANT * 2;

    /**
     * Absolute indices are 1-based and inclusive, rows 1 to 730 and columns 1 to 342; anything
     * else throws IllegalArgumentException.
     */
    public static void checkAbsoluteLocationValidity(int dispersion, int spatial) {
        Preconditions.checkArgument(isAbsoluteRowValid(dispersion), "The MSA row must be between " + MAX_ROWS + " and 1 got " + dispersion);
        Preconditions.checkArgument(isAbsoluteColumnValid(spatial), "The MSA row must be between " + MAX_COLUMNS + " and 1 got " + spatial);
    }

    public static boolean isAbsoluteColumnValid(int spatial) {
        return (spatial > 0 && spatial <= MAX_COLUMNS);
    }

    public static boolean isAbsoluteRowValid(int dispersion) {
        return (dispersion > 0 && dispersion <= MAX_ROWS);
    }

    /**
     * Same check for quadrant-relative indices: rows 1 to 365 and columns 1 to 171.
     */
    public static void checkQuadrantLocationValidity(int dispersion, int spatial) {
        Preconditions.checkArgument(dispersion > 0 && dispersion <= MAX_ROWS_PER_QUADRANT, "The MSA row must be between " + MAX_ROWS_PER_QUADRANT + " and 1 got " + dispersion);
        Preconditions.checkArgument(spatial > 0 && spatial <= MAX_COLUMNS_PER_QUADRANT, "The MSA row must be between " + MAX_COLUMNS_PER_QUADRANT + " and 1 got " + spatial);
    }

    private static int locationToIndex(int dispersion, int spatial) {
        // Row-major, zero-based slot in the table: (1,1) maps to 0, (2,1) to 342, and (730,342) to
        // 249659, the last of 249660 slots.
        int index = (dispersion - 1) * MAX_COLUMNS + spatial - 1;
        assert index >= 0 && index < MAX_COLUMNS * MAX_ROWS;
        return index;
    }

    private static int locationToIndex(MsaLocation loc) {
        return locationToIndex(loc.getDispersion(), loc.getSpatial());
    }

    /**
     * Lazily built table holding the canonical location for every absolute position, shared by the
     * lookup, iteration and offset methods.
     */
    private static volatile MsaLocation[] LOCATION_UNIVERSE;
    private static void initialize() {
        if (LOCATION_UNIVERSE != null) {
            return;
        }
        // The array is filled completely in a local variable and assigned to the volatile field
        // only at the end, so any thread that sees a non-null table sees every slot filled.
        MsaLocation[] universe = new MsaLocation[MAX_COLUMNS * MAX_ROWS];
        for (int i = 1; i <= MAX_ROWS; i++) {
            for (int j = 1; j <= MAX_COLUMNS; j++) {
                // The two-argument constructor derives each quadrant from the coordinates. This
                // initialises the Quadrant enum, which builds its own lists of separate but equal
                // instances.
                MsaLocation loc = new MsaLocation(i, j);
                universe[locationToIndex(loc)] = loc;
            }
        }
        LOCATION_UNIVERSE = universe;
    }

    public static Iterable<MsaLocation> getUniverseIterator() {
        initialize();
        // Fixed-size list view backed by the shared table, in row-major order: all 342 columns of
        // row 1, then row 2, and so on.
        return Arrays.asList(LOCATION_UNIVERSE);
    }

    public static MsaLocation getLocation(int dispersion, int spatial) {
        // Out-of-range absolute coordinates yield INVALID_LOCATION instead of throwing. The
        // dispersion iterator and offset rely on this to detect the grid edge.
        if (!isAbsoluteRowValid(dispersion) || !isAbsoluteColumnValid(spatial)) {
            return MsaLocation.INVALID_LOCATION;
        }
        initialize();
        return LOCATION_UNIVERSE[locationToIndex(dispersion, spatial)];
    }

    public static MsaFramePoint getNormalizedLocation(MsaCoords fov, Angle paRelativeToElement, MsaCoords raDec) {
        MsaLocation locInMsa = getShutterLocation(fov, paRelativeToElement, raDec);
        // Null when the sky point maps into no quadrant region.
        if (locInMsa == null) {
            return null;
        }
        return locInMsa.getNormalizedLocationInShutter(raDec, fov, paRelativeToElement);
    }

    /** Find the shutter an object (location) is located in */
    public static MsaLocation getShutterLocation(MsaCoords fov, Angle paRelativeToElement, MsaCoords raDec) {
        MsaCoords skyOffset = raDec;
        // The MsaPhysicalParameters singleton converts the sky position into the MSA frame using
        // the field of view and angle; the result is then matched to a shutter.
        MsaFramePoint offset = MsaPhysicalParameters.getInstance().skyToMsa(skyOffset, fov, paRelativeToElement);
        return getShutter(offset);
    }

    /** Find the shutter an object (location) is located in */
    public static MsaLocation getShutter(MsaFramePoint pointInFrameOfElement) {
        // Quadrants are tried in order from ONE to FOUR, and the first region containing the point
        // wins. Because containment is strict, a point on a region edge or outside every region
        // gives null.
        for (Quadrant quad : Quadrant.values()) {
            if (quad.getRegion().contains(pointInFrameOfElement)) {
                MsaFramePoint pointInQuad = quad.getRegion().getRelativeLocationInQuad(pointInFrameOfElement);
                // The offset from the region corner is divided by one shutter's size scaled by the
                // region size, then truncated. For example, a scaled shutter height of 0.01 and an
                // offset of 0.035 give 3.5, which truncates to 3, so the quadrant row is 4.
                int quadShutterRow = (int) (pointInQuad.getDispersion() / (DocumentDescription.sShutterSize.getDispersion() * quad.getRegion().getSize().getDispersion()));
                int quadShutterCol = (int) (pointInQuad.getSpatial() / (DocumentDescription.sShutterSize.getSpatial() * quad.getRegion().getSize().getSpatial()));
                // getLocation receives the 1-based quadrant indices and throws
                // IllegalArgumentException if they exceed 365 rows or 171 columns.
                return getLocation(quad, quadShutterRow + 1, quadShutterCol + 1);
            }
        }
        return null;
    }

    public boolean contains(MsaFramePoint pos) {
        MsaLocation loc = getShutter(pos);
        // Identity comparison: true only when this is the very instance getShutter returns from
        // the shared table, so an equal location taken from a Quadrant list gives false.
        if (loc == this) {
            return true;
        }
        return false;
    }

    /** Get object's location in the shutter */
    public MsaFramePoint getNormalizedLocationInShutter(MsaCoords raDec, MsaCoords posAngle, Angle msaParity) {
        DocumentDescription physicalParameters = MsaPhysicalParameters.getInstance();
        /* Task 1 - Find the absolute position of the object in the MSA frame */
        MsaFramePoint positionOfObjectInMsaFrame = physicalParameters.skyToMsa(raDec, posAngle, msaParity);

        /* Task 2 - Find the object's location relative to the shutter */
        MsaFramePoint shutterTR = getShutterTLInMsaFrame();
        // Subtracting the corner makes the object's position relative to this shutter's top-left
        // corner, in MSA frame units.
        MsaFramePoint shutterNormalizedPos = positionOfObjectInMsaFrame.minus(shutterTR);

        /* Task 3 - normalize the shutter size */
        return scaleShutterLocation(shutterNormalizedPos);
    }

    public MsaFramePoint scaleShutterLocation(MsaFramePoint relativeShutterLoc) {
        MsaFramePoint shutterTR = getShutterTLInMsaFrame();
        MsaFramePoint shutterBR = getShutterBRInMsaFrame();
        // The corner-to-corner extent of this shutter; dividing by it expresses the offset
        // relative to the shutter's size.
        MsaFramePoint shutterSize = shutterBR.minus(shutterTR);
        MsaFramePoint pos = relativeShutterLoc.dividedBy(shutterSize);
        return pos;
    }

    public MsaFramePoint getShutterTLInMsaFrame() {
        // Must apply the fact that each quadrant has its own scale
        double spatial = quadrant.getRegion().getTL().getX() + (getQuadrantRow() - 1) * DocumentDescription.sShutterSize.getX() * quadrant.getRegion().getSize().getX();
        double dispersion = quadrant.getRegion().getTL().getY() + (getQuadrantColumn() - 1) * DocumentDescription.sShutterSize.getY() * quadrant.getRegion().getSize().getY();
        return new MsaFramePoint(spatial, dispersion);
    }

    public MsaFramePoint getShutterBRInMsaFrame() {
        // Must apply the fact that each quadrant has its own scale
        double spatial = quadrant.getRegion().getTL().getX() + (getQuadrantRow()) * DocumentDescription.sShutterSize.getX() * quadrant.getRegion().getSize().getX();
        double dispersion = quadrant.getRegion().getTL().getY() + (getQuadrantColumn()) * DocumentDescription.sShutterSize.getY() * quadrant.getRegion().getSize().getY();
        return new MsaFramePoint(spatial, dispersion);
    }

    public MsaFramePoint getShutterCenterInMsaFrame() {
        // Must apply the fact that each quadrant has its own scale
        double spatial = quadrant.getRegion().getTL().getX() + (getQuadrantRow() - 0.5) * DocumentDescription.sShutterSize.getX() * quadrant.getRegion().getSize().getX();
        double dispersion = quadrant.getRegion().getTL().getY() + (getQuadrantColumn() - 0.5) * DocumentDescription.sShutterSize.getY() * quadrant.getRegion().getSize().getY();
        return new MsaFramePoint(spatial, dispersion);
    }

    public static MsaLocation getLocation(Quadrant quad, int dispersion, int spatial) {
        checkQuadrantLocationValidity(dispersion, spatial);
        initialize();
        // Quadrant-relative indices become zero-based, are shifted by the quadrant's offset, then
        // become 1-based again: FOUR with (1,1) gives absolute row 366 and column 172. Unlike the
        // absolute overload, bad indices throw.
        return LOCATION_UNIVERSE[locationToIndex(quad.convertToAbsoluteRow(dispersion - 1) + 1, quad.convertToAbsoluteColumn(spatial - 1) + 1)];
    }

    public static MsaLocation getLocation(int quad, int dispersion, int spatial) {
        // Quadrant numbers other than 1 to 4 throw IllegalArgumentException.
        return getLocation(Quadrant.getQuadrant(quad), dispersion, spatial);
    }

    /**
     * Used only to create INVALID_LOCATION; the -1 coordinates lie outside the valid range and no
     * quadrant is set.
     */
    private MsaLocation() {
        this.fDispersion = -1;
        this.fSpatial = -1;
        this.quadrant = null;
    }

    private MsaLocation(int dispersion, int spatial) {
        // Validates before assigning, so every location built here holds in-range coordinates and
        // a non-null quadrant.
        checkAbsoluteLocationValidity(dispersion, spatial);
        fDispersion = dispersion;
        fSpatial = spatial;
        this.quadrant = Quadrant.getQuadrant(dispersion, spatial);
    }

    /**
     * Called from the Quadrant constructor, where the enum constants are not all assigned yet, so
     * the quadrant is passed in rather than looked up through Quadrant.getQuadrant.
     */
    private MsaLocation(int dispersion, int spatial, Quadrant quadrant) {
        checkAbsoluteLocationValidity(dispersion, spatial);
        fDispersion = dispersion;
        fSpatial = spatial;
        this.quadrant = quadrant;
    }

    public int getRow() {
        return fDispersion;
    }

    /**
     * Immutable pair of whole-shutter steps along dispersion and spatial; constructor arguments
     * come in dispersion, spatial order.
     */
    public static final class MsaShutterOffset {

        public static MsaShutterOffset ZERO = new MsaShutterOffset(0, 0);
        public static Function<MsaShutterOffset, MsaFramePoint> TO_FRAME_POINT = new Function<MsaShutterOffset, MsaFramePoint>() {

            @Override
            public MsaFramePoint apply(MsaShutterOffset input) {
                return input.toFramePoint();
            }
        };
        private final int fSpatialOffset;
        private final int fDispersionOffset;

        /**
         * Takes absolute shutter (1,1) as reference: it finds the pointing that puts skyPoint in
         * that shutter, moves the reference by the offset, and converts back to sky through the
         * shifted shutter's center. Since (1,1) is the grid corner, any negative offset, or one
         * beyond 729 rows or 341 columns, leaves the grid. getLocation then returns
         * INVALID_LOCATION, whose missing quadrant makes getShutterCenterInMsaFrame throw
         * NullPointerException.
         */
        public static MsaCoords getPositionInOffsetShutter(MsaCoords skyPoint, MsaShutterOffset offset, Angle observingParity) {
            // Find the position for a particular element to match the sky point
            MsaLocation element = MsaLocation.getLocation(1, 1);
            MsaCoords offsetFromElementCenter = element.getMsaPointingToPlaceSourceInThisShutter(skyPoint, observingParity);

            // Move this point by the offset of the shutter
            MsaLocation offsetLocation = MsaLocation.getLocation(element.getDispersion() + offset.getDispersionOffset(), element.getSpatial() + offset.getSpatialOffset());

            // Place into physical units for the new shutter position
            return MsaPhysicalParameters.getInstance().msaToSky(offsetFromElementCenter, observingParity, offsetLocation.getShutterCenterInMsaFrame());
        }

        public MsaShutterOffset(int dispersion, int spatial) {
            this.fDispersionOffset = dispersion;
            this.fSpatialOffset = spatial;
        }

        public int getSpatialOffset() {
            return fSpatialOffset;
        }

        public int getDispersionOffset() {
            return fDispersionOffset;
        }

        public MsaShutterOffset negative() {
            return new MsaShutterOffset(-fDispersionOffset, -fSpatialOffset);
        }

        public boolean isZero() {
            return fDispersionOffset == 0 && fSpatialOffset == 0;
        }

        public MsaShutterOffset offset(MsaShutterOffset offset) {
            // Component-wise sum: (2,-1) plus (1,3) gives (3,2).
            return new MsaShutterOffset(getDispersionOffset() + offset.getDispersionOffset(), getSpatialOffset() + offset.getSpatialOffset());
        }
        /**
         * Frame size of one shutter, computed once when this nested class is initialised. It uses
         * quadrant ONE's region scale for every offset, whatever the quadrant.
         */
        private static MsaFramePoint SHUTTER_DIMENSIONS = new MsaFramePoint(
                DocumentDescription.sShutterSize.getDispersion() * MsaPhysicalParameters.getInstance().getQuadRegions().get(Quadrant.ONE).getSize().getDispersion(),
                DocumentDescription.sShutterSize.getSpatial() * MsaPhysicalParameters.getInstance().getQuadRegions().get(Quadrant.ONE).getSize().getSpatial());

        public MsaFramePoint toFramePoint() {
            // Scales whole-shutter steps to frame units: offset (2,-1) becomes twice the shutter's
            // dispersion size and minus one times its spatial size.
            return new MsaFramePoint(getDispersionOffset() * SHUTTER_DIMENSIONS.getDispersion(), getSpatialOffset() * SHUTTER_DIMENSIONS.getSpatial());
        }

        @Override
        public String toString() {
            return "MsaOffset: dispersion=" + fDispersionOffset + " spatial=" + fSpatialOffset;
        }

        @Override
        public int hashCode() {
            // Hash and equality both use the two offsets, so equal offsets always hash alike.
            return Objects.hashCode(fSpatialOffset, fDispersionOffset);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof MsaShutterOffset) {
                MsaShutterOffset that = (MsaShutterOffset) obj;
                return Objects.equal(this.fSpatialOffset, that.fSpatialOffset)
                        && Objects.equal(this.fDispersionOffset, that.fDispersionOffset);
            }
            return false;
        }
    }

    /**
     * Always starts at dispersion 1 of the initial location's spatial column, whatever the initial
     * row. It steps across the quadrant edge, so it yields all 730 shutters of that column. Once
     * exhausted, next() keeps returning INVALID_LOCATION.
     */
    private static class MsaDispersionDirectionIterator implements Iterator<MsaLocation> {

        private static MsaShutterOffset DISPERSION_INCREMENTER = new MsaShutterOffset(1, 0);
        /**
         * The location next() returns; it becomes INVALID_LOCATION once stepping passes row 730.
         */
        MsaLocation nextShutter;

        public MsaDispersionDirectionIterator(MsaLocation initial) {
            nextShutter = MsaLocation.getLocation(1, initial.getSpatial());
        }

        @Override
        public boolean hasNext() {
            return nextShutter != MsaLocation.INVALID_LOCATION;
        }

        @Override
        public MsaLocation next() {
            MsaLocation toReturn = nextShutter;
            // Steps one row through absolute getLocation, which neither throws nor checks
            // quadrants, so the walk goes on from row 365 into row 366 of the lower quadrant.
            nextShutter = MsaLocation.getLocation(nextShutter.getDispersion() + DISPERSION_INCREMENTER.getDispersionOffset(), nextShutter.getSpatial() + DISPERSION_INCREMENTER.getSpatialOffset());
            return toReturn;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
    }

    /**
     * Axis-aligned rectangle of one quadrant in the MSA frame, given by its top-left corner and
     * size. The shutter geometry methods also use the size to scale the shutter size.
     */
    public static final class QuadRegion {

        private final MsaFramePoint fTL;
        private final MsaFramePoint fSize;

        public QuadRegion(MsaFramePoint tl, MsaFramePoint size) {
            this.fTL = tl;
            this.fSize = size;
        }

        public MsaFramePoint getTL() {
            return fTL;
        }

        public MsaFramePoint getSize() {
            return fSize;
        }

        public boolean contains(MsaFramePoint pointInFrameOfReference) {
            // Strict inequalities put points on any edge outside, so a point on the boundary
            // between two quadrants belongs to neither.
            return pointInFrameOfReference.fDispersion > this.fTL.fDispersion
                    && pointInFrameOfReference.fSpatial > this.fTL.fSpatial
                    && pointInFrameOfReference.fDispersion < getBR().fDispersion
                    && pointInFrameOfReference.fSpatial < getBR().fSpatial;
        }

        public MsaFramePoint getBR() {
            // The bottom-right corner is recomputed on each call as corner plus size.
            return fTL.plus(fSize);
        }

        public MsaFramePoint getRelativeLocationInQuad(MsaFramePoint pos) {
            return pos.minus(getTL());
        }
    }
    /**
     * Null only for INVALID_LOCATION.
     */
    private final Quadrant quadrant;
    private final int fDispersion;
    private final int fSpatial;

    /**
     * For horizontal (long) dispersion slits, the dispersion is the focus direction in this coordinate system the spatial is
     * the direction along the length of the slit. For vertical (long) slits, the spatial is the focus direction for this
     * coordinate system (which is different definition from the camera's PhysicalCoords) and the dispersion is the
     * direction along the length of the slit.
     */
    public int getDispersion() {
        return fDispersion;
    }

    public int getColumn() {
        return fSpatial;
    }

    public int getSpatial() {
        return fSpatial;
    }

    public int getZeroIndexedRow() {
        // Row 1 maps to 0 and row 730 to 729.
        return getRow() - 1;
    }

    public int getZeroIndexedColumn() {
        return getColumn() - 1;
    }

    public Quadrant getQuadrant() {
        return this.quadrant;
    }

    public int getQuadrantRow() {
        // Quadrant-relative row, from 1 to 365; see toQuadrantRow.
        return getQuadrant().toQuadrantRow(fDispersion);
    }

    public int getQuadrantColumn() {
        return getQuadrant().toQuadrantColumn(fSpatial);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires exactly the same class, so INVALID_LOCATION, an anonymous subclass, never
        // equals a real location. The quadrant is not compared because the coordinates determine
        // it.
        return (obj != null && obj.getClass() == this.getClass() && ((MsaLocation) obj).fDispersion == this.fDispersion && ((MsaLocation) obj).fSpatial == this.fSpatial);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; shutter (1,1) hashes to 51.
        return 31 * this.fDispersion + 13 * this.fSpatial + 7;
    }

    @Override
    public String toString() {
        Quadrant quadrant = getQuadrant();
        // Absolute form, for example q2d1s172; INVALID_LOCATION prints q?d-1s-1.
        return "q" + (quadrant == null ? "?" : quadrant.getNumber()) + "d" + fDispersion + "s" + fSpatial;
    }

    public String toStringRelative() {
        // Quadrant-relative form, so absolute (1,172) prints q2d1s1.
        return "q" + getQuadrant().getNumber() + "d" + this.getQuadrantRow() + "s" + this.getQuadrantColumn();
    }

    /**
     * Translate this shutter to the MSA frame, then negate the location and apply it back to the sky so that the sky offset
     * is the location needed to move the point to the center of the MSA...
     */
    public MsaCoords getMsaPointingToPlaceSourceInThisShutter(MsaCoords SkyPositionOfObject, Angle observingParity) {
        // Transform the current shutter to a position in MSA space (i.e., normalized and offset by normal pointing center)
        MsaCoords shutterCenter = MsaCoords.ZERO;
        // Maps the zero MSA offset at this shutter's center to the sky, giving this shutter's sky
        // offset from the MSA reference.
        MsaCoords shutterCenterInSky = MsaPhysicalParameters.getInstance().msaToSky(shutterCenter, observingParity, this.getShutterCenterInMsaFrame());

        // Calculate the negative (since to go from current pointing to 0,0 in MSA space)
        MsaCoords toTranslateSkyByback = shutterCenterInSky;// location of shutter from 0,0 in MSA space
        // Shifts the object's sky point by the negated shutter offset and wraps the result as
        // arcseconds.
        MsaCoords toTranslateSkyByOfShutterInSkyFor00 = MsaCoords.arcsecs(MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(SkyPositionOfObject.asPoint(), new Point2D.Double(-toTranslateSkyByback.ra(), -toTranslateSkyByback.dec())));
        return toTranslateSkyByOfShutterInSkyFor00;
    }

    public MsaLocation offset(MsaShutterOffset offset) {
        // The sentinel stays the sentinel under any offset.
        if (this == MsaLocation.INVALID_LOCATION) {
            return this;
        }
        MsaLocation newShutter = MsaLocation.getLocation(getRow() + offset.getDispersionOffset(), getColumn() + offset.getSpatialOffset());
        // A move off the grid yields INVALID_LOCATION, whose null quadrant differs from this one,
        // and a move into another quadrant is rejected too. Example: (365,1) in ONE plus (1,0)
        // lands at (366,1) in THREE, so the result is INVALID_LOCATION.
        if (newShutter.getQuadrant() == getQuadrant()) {
            return newShutter;
        } else {
            return INVALID_LOCATION;
        }
    }

    public Iterable<MsaLocation> getDispersionDirectionIterator() {
        // Each call to iterator() starts a fresh walk from row 1 of this location's column.
        return new Iterable<MsaLocation>() {

            @Override
            public Iterator<MsaLocation> iterator() {
                return new MsaDispersionDirectionIterator(MsaLocation.this);
            }
        };
    }

    public enum Quadrant {

        /**
         * ONE covers rows 1 to 365 and columns 1 to 171, TWO the same rows with columns 172 to
         * 342, THREE rows 366 to 730 with columns 1 to 171, and FOUR rows 366 to 730 with columns
         * 172 to 342.
         */
        ONE(1, 0, 0), TWO(2, 0, 1), THREE(3, 1, 0), FOUR(4, 1, 1);
        private final List<List<MsaLocation>> quadrantLocations;
        private final int rowOffset;
        private final int columnOffset;
        private final int fNumber;

        Quadrant(int number, int rowOffset, int columnOffset) {
            this.rowOffset = rowOffset;
            this.columnOffset = columnOffset;
            fNumber = number;
            // Builds 365 immutable rows of 171 locations, 62415 per quadrant, when the enum is
            // initialised. These objects are equal to the shared table's entries but are not the
            // same instances.
            ImmutableList.Builder<List<MsaLocation>> builder = ImmutableList.<List<MsaLocation>>builder();
            for (int i = 1; i <= MAX_ROWS_PER_QUADRANT; i++) {
                ImmutableList.Builder<MsaLocation> rowBuilder = ImmutableList.<MsaLocation>builder();
                for (int j = 1; j <= MAX_COLUMNS_PER_QUADRANT; j++) {
                    rowBuilder.add(new MsaLocation(i + this.rowOffset * MAX_ROWS_PER_QUADRANT, j + this.columnOffset * MAX_COLUMNS_PER_QUADRANT, this));
                }
                builder.add(rowBuilder.build());
            }
            quadrantLocations = builder.build();
        }

        public QuadRegion getRegion() {
            // Looked up from the MsaPhysicalParameters singleton on every call.
            return MsaPhysicalParameters.getInstance().getQuadRegions().get(this);
        }

        public int getNumber() {
            return this.fNumber;
        }

        public List<List<MsaLocation>> getLocationsByRow() {
            return quadrantLocations;
        }

        public Iterable<MsaLocation> getUniverseIterator() {
            // Flattens the rows, so iteration is row-major within this quadrant.
            return Iterables.concat(quadrantLocations);
        }

        public int convertToAbsoluteRow(int quadrant) {
            // Adds the quadrant's row block; the shift works the same for zero- or one-based
            // input, so THREE maps 0 to 365.
            return rowOffset * MAX_ROWS_PER_QUADRANT + quadrant;
        }

        public int convertToAbsoluteColumn(int quadrant) {
            return columnOffset * MAX_COLUMNS_PER_QUADRANT + quadrant;
        }

        public int toQuadrantRow(int absolute) {
            // Only quadrants with no row offset hold absolute rows below 365, so those rows pass
            // through unchanged; otherwise the offset block is removed. Row 400 in THREE gives 35,
            // and row 365 in ONE gives 365.
            if (absolute < MAX_ROWS_PER_QUADRANT) {
                return absolute;
            }
            return absolute - rowOffset * MAX_ROWS_PER_QUADRANT;
        }

        public int toQuadrantColumn(int absolute) {
            // Same rule for columns with the 171-column block: column 200 in TWO gives 29.
            if (absolute < MAX_COLUMNS_PER_QUADRANT) {
                return absolute;
            }
            return absolute - columnOffset * MAX_COLUMNS_PER_QUADRANT;
        }

        public static Quadrant getQuadrant(int quadrant) {
            // Linear search over the four constants by number.
            for (Quadrant quad : Quadrant.values()) {
                if (quad.fNumber == quadrant) {
                    return quad;
                }
            }
            throw new IllegalArgumentException(quadrant + " must be 1, 2, 3 or 4.");
        }

        public static Quadrant getQuadrant(int absoluteRow, int absoluteColumn) {
            // Validates first, so out-of-range coordinates throw rather than receiving a quadrant.
            // The limits are inclusive: row 365 belongs to ONE or TWO and row 366 to THREE or
            // FOUR.
            MsaLocation.checkAbsoluteLocationValidity(absoluteRow, absoluteColumn);
            if (absoluteRow <= MAX_ROWS_PER_QUADRANT) {
                if (absoluteColumn <= MAX_COLUMNS_PER_QUADRANT) {
                    return ONE;
                } else {
                    return TWO;
                }
            } else {
                if (absoluteColumn <= MAX_COLUMNS_PER_QUADRANT) {
                    return THREE;
                } else {
                    return FOUR;
                }
            }
        }
    }
}
