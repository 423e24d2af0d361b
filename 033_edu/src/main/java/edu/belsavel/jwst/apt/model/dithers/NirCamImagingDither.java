/*
 * Models a NIRCam imaging dither as a set of CoSI-backed form fields and turns their values into a
 * list of 2D pointing offsets. The primary pattern depends on one of four types: FULL, INTRAMODULE
 * and INTRASCA read offset tables loaded by nested enums, while NONE keeps a single origin point.
 * getOffsets then expands each primary point by the chosen number of subpixel offsets. For
 * INTRASCA with the LONG camera, it also scales the result by the camera's dither size.
 * configureFields sets which fields are required for the current type, and the FULL-only and
 * non-FULL accessors throw when the other type is selected.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class NirCamImagingDither extends AbstractTinaDocumentElement implements NirCamDitherSpecification {

    static {
        // Registers the form builder once, when the class is first initialized, so the form
        // factory can build an editor for instances of this class.
        FormFactory.registerFormBuilder(NirCamImagingDither.class, new NirCamImagingDitherFormBuilder());
    }

    /**
     * Names given to the fields below when their builders create them.
     */
    public static String PRIMARY_DITHER_TYPE = "Primary Dither Type";
    public static String FULL_PRIMARY_DITHER_POSITIONS = "Full Primary Dithers";
    public static String PRIMARY_DITHER_POSITIONS = "Primary Dithers";
    public static String CAMERA = "Camera";
    public static String DITHER_SIZE = "Dither Size";
    public static String SUBPIXEL_POSITIONS = "Subpixel Positions";

    private final CosiConstrainedSelection<NirCamImagingDitherType> primaryDitherType
            = CosiConstrainedSelection.<NirCamImagingDitherType>builder(this, PRIMARY_DITHER_TYPE, true)
            .setLegalValues(NirCamImagingDitherType.values()).build();

    private final CosiConstrainedSelection<FullPrimaryDithers> fullPrimaryDithers
            = CosiConstrainedSelection.<FullPrimaryDithers>builder(this, FULL_PRIMARY_DITHER_POSITIONS, true)
            .setLegalValues(FullPrimaryDithers.values()).build();

    /**
     * Allowed range is 2 to 25 at construction. configureFields lowers the maximum to 16 for
     * INTRAMODULE and raises it back to 25 for INTRASCA.
     */
    private final CosiConstrainedInt primaryDithers = new CosiConstrainedInt(this, PRIMARY_DITHER_POSITIONS, true, 2, 25);

    private final CosiConstrainedSelection<NirCamInstrument.NirCamCamera> camera
            = CosiConstrainedSelection.<NirCamInstrument.NirCamCamera>builder(this, CAMERA, true)
            .setLegalValues(NirCamInstrument.NirCamCamera.values()).build();

    private final CosiConstrainedSelection<IntrascaDitherSize> ditherSize
            = CosiConstrainedSelection.<IntrascaDitherSize>builder(this, DITHER_SIZE, true)
            .setLegalValues(IntrascaDitherSize.values()).build();

    /**
     * Range is 1 to 64, but addSubpixelOffsets applies a count only when the subpixel table for
     * that count has at least that many rows.
     */
    private final CosiConstrainedInt subpixelPositions = new CosiConstrainedInt(this, SUBPIXEL_POSITIONS, true, 1, 64);

    public NirCamImagingDither() {
        // Subpixel positions defaults to 1.
        subpixelPositions.setValue(1);

        // The array fixes the set and order of fields this element exposes, and it must be filled
        // before Cosi.completeInitialization runs.
        setProperties(new TinaField[]{primaryDitherType, fullPrimaryDithers, (TinaField) primaryDithers, camera,
                ditherSize, (TinaField) subpixelPositions});
        // Called last, so the framework finishes setting up the element only after every field
        // exists and is registered.
        Cosi.completeInitialization(this, NirCamImagingDither.class);
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
        List<Point2D.Double> offsets;
        // A pattern needs both a type and a subpixel count; without either, the else branch
        // returns just the origin.
        boolean isReadyToGetOffsets = getPrimaryDitherType() != null && getSubpixelPositions() != null;

        if (isReadyToGetOffsets) {
            boolean includeSubpixelOffsets = true;
            offsets = new LinkedList<>();
            // Default result is a single origin point, which stays in place when the selected
            // table, size or count is still unset.
            offsets.add(new Point2D.Double(0, 0));

            switch (getPrimaryDitherType()) {
                case FULL:
                    if (getFullPrimaryDithers() != null) {
                        // The table rows for the chosen pattern replace the origin entirely, and
                        // the subpixel step below still expands them.
                        offsets = getFullPrimaryDithers().getOffsets();
                    }
                    break;
                case INTRAMODULE:
                    if (getPrimaryDithers() != null) {
                        final int numDithers = getPrimaryDithers();
                        offsets = IntramoduleDithers.INTRAMODULE.getOffsets();
                        // The list is cut to the requested count only when the table has enough
                        // rows; if the table is shorter, every row is kept. For example, a count
                        // of 4 keeps the first four rows.
                        if (numDithers <= offsets.size()) {
                            offsets = offsets.subList(0, numDithers);
                        }
                    }
                    break;
                case INTRASCA:
                    if (getPrimaryDithers() != null) {
                        final int numDithers = getPrimaryDithers();

                        if (getDitherSize() != null) {
                            offsets = getDitherSize().getOffsets();
                            if (numDithers <= offsets.size()) {
                                offsets = offsets.subList(0, numDithers);
                            }
                        }
                    }
                    // For the LONG camera, subpixel offsets are added here before magnifying, so
                    // they are scaled together with the primary offsets. Clearing
                    // includeSubpixelOffsets stops them from being added a second time. Other
                    // cameras get unscaled subpixel offsets below. This branch also runs when the
                    // count or size is unset, in which case it magnifies the expanded origin
                    // alone.
                    if (getCamera() == NirCamInstrument.NirCamCamera.LONG) {
                        includeSubpixelOffsets = false;
                        offsets = magnifyOffsets(addSubpixelOffsets(offsets), getCamera());
                    }
                    break;
                case NONE:
                    break;
                default:
                    includeSubpixelOffsets = false;
                    break;
            }

            if (includeSubpixelOffsets) {
                offsets = addSubpixelOffsets(offsets);
            }
        } else {
            offsets = new LinkedList<>();
            offsets.add(new Point2D.Double(0, 0));
        }

        return offsets;
    }

    /**
     * Builds the cross product of the given primary offsets with the first N rows of the subpixel
     * table, where N is getSubpixelPositions(), ordered primary-first. For example, 3 primary
     * points and N = 4 give 12 points, with the four shifts of the first point coming first. A
     * primary (10, 0) plus a subpixel row (0.5, 0.25) yields (10.5, 0.25). The input comes back
     * unchanged when N is unset or below 1, or when the table for N has fewer than N rows.
     */
    private List<Point2D.Double> addSubpixelOffsets(final List<Point2D.Double> offsets) {
        final List<Point2D.Double> result = new LinkedList<>();

        final Integer subpixelPositions = getSubpixelPositions();
        if (subpixelPositions == null || subpixelPositions < 1) {
            // No subpixelPositions was set.  Add nothing.
            return offsets;
        } else {
            // All counts of 9 and above share the one "9+" table, so the size check below decides
            // whether such a count can be applied.
            final SubpixelPositions subpixelEnum = SubpixelPositions.getSubpixelEnum(subpixelPositions);
            final List<Point2D.Double> subpixels = subpixelEnum.getOffsets();
            if (subpixelPositions > subpixels.size()) {
                // Subpixel positions bigger than the table are not applied.
                return offsets;
            } else {
                // Add subpixel positions.
                for (Point2D.Double offset : offsets) {
                    for (int i = 0; i < subpixelPositions; i++) {
                        final Point2D.Double subpixel = subpixels.get(i);
                        final double x = offset.x + subpixel.x;
                        final double y = offset.y + subpixel.y;
                        result.add(new Point2D.Double(x, y));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Scales both coordinates of each offset by the camera's integer dither size; with a factor of
     * 2, (0.5, -1) becomes (1, -2).
     */
    private List<Point2D.Double> magnifyOffsets(final List<Point2D.Double> offsets, final NirCamInstrument.NirCamCamera camera) {
        final List<Point2D.Double> result = new LinkedList<>();

        final int magnification = camera.getDitherSize();
        for (Point2D.Double offset : offsets) {
            final double x = offset.x * magnification;
            final double y = offset.y * magnification;
            result.add(new Point2D.Double(x, y));
        }

        return result;
    }

    /**
     * @return the primaryDitherType
     */
    public NirCamImagingDitherType getPrimaryDitherType() {
        return primaryDitherType.get();
    }

    public String getPrimaryDitherTypeAsString() {
        return primaryDitherType.getValueAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType aType) {
        primaryDitherType.set(aType);
    }

    public void setPrimaryDitherTypeFromString(String aType) {
        primaryDitherType.setValueFromString(aType);
    }

    /**
     * Valid only under the FULL type; any other type, including an unset one, throws
     * UnsupportedOperationException. Callers therefore check the type first, as getOffsets and
     * getNumPrimaryDithers do.
     */
    public FullPrimaryDithers getFullPrimaryDithers() {
        if (getPrimaryDitherType() == NirCamImagingDitherType.FULL) {
            return fullPrimaryDithers.get();
        } else {
            throw new UnsupportedOperationException("This method should only be called when using the FULL Dither Type.");
        }
    }

    public String getFullPrimaryDithersAsString() {
        if (getPrimaryDitherType() == NirCamImagingDitherType.FULL) {
            return fullPrimaryDithers.getValueAsString();
        } else {
            throw new UnsupportedOperationException("This method should only be called when using the FULL Dither Type.");
        }
    }

    /**
     * The opposite guard: allowed for every type except FULL, and also when no type is set.
     */
    public Integer getPrimaryDithers() {
        if (getPrimaryDitherType() != NirCamImagingDitherType.FULL) {
            return primaryDithers.get();
        } else {
            throw new UnsupportedOperationException("This method should not be called when using the FULL Dither Type.");
        }
    }

    public String getPrimaryDithersAsString() {
        if (getPrimaryDitherType() != NirCamImagingDitherType.FULL) {
            return primaryDithers.getValueAsString();
        } else {
            throw new UnsupportedOperationException("This method should not be called when using the FULL Dither Type.");
        }
    }

    /**
     * The type must already be FULL before a pattern can be stored, so the type has to be set
     * before this value.
     */
    public void setFullPrimaryDithers(FullPrimaryDithers someFullPrimaryDithers) {
        if (getPrimaryDitherType() == NirCamImagingDitherType.FULL) {
            fullPrimaryDithers.set(someFullPrimaryDithers);
        } else {
            throw new UnsupportedOperationException("This method should only be called when using the FULL Dither Type.");
        }
    }

    public void setFullPrimaryDithersFromString(String aFullPrimaryDithers) {
        if (getPrimaryDitherType() == NirCamImagingDitherType.FULL) {
            fullPrimaryDithers.setValueFromString(aFullPrimaryDithers);
        } else {
            throw new UnsupportedOperationException("This method should only be called when using the FULL Dither Type.");
        }
    }

    /**
     * Likewise, the type must be something other than FULL before the count is stored.
     */
    public void setPrimaryDithers(Integer somePrimaryDithers) {
        if (getPrimaryDitherType() != NirCamImagingDitherType.FULL) {
            primaryDithers.set(somePrimaryDithers);
        } else {
            throw new UnsupportedOperationException("This method should not be called when using the FULL Dither Type.");
        }
    }

    public void setPrimaryDithersFromString(String aPrimaryDithers) {
        if (getPrimaryDitherType() != NirCamImagingDitherType.FULL) {
            primaryDithers.setValueFromString(aPrimaryDithers);
        } else {
            throw new UnsupportedOperationException("This method should not be called when using the FULL Dither Type.");
        }
    }

    /**
     * Counts primary points without reading the tables. FULL uses the enum's declared point count,
     * and other types use the stored count; either falls back to 1 when unset. An unset type takes
     * the non-FULL branch.
     */
    @Override
    public int getNumPrimaryDithers() {
        if (getPrimaryDitherType() == NirCamImagingDitherType.FULL) {
            return getFullPrimaryDithers() != null ? getFullPrimaryDithers().getNumPoints() : 1;
        } else {
            return getPrimaryDithers() != null ? getPrimaryDithers() : 1;
        }
    }

    /**
     * @return the camera
     */
    public NirCamInstrument.NirCamCamera getCamera() {
        return camera.get();
    }

    public String getCameraAsString() {
        return camera.getValueAsString();
    }

    public void setCamera(NirCamInstrument.NirCamCamera someCamera) {
        camera.set(someCamera);
    }

    public void setCameraFromString(String aCamera) {
        camera.setValueFromString(aCamera);
    }

    /**
     * @return the ditherSize
     */
    public IntrascaDitherSize getDitherSize() {
        return ditherSize.get();
    }

    public String getDitherSizeAsString() {
        return ditherSize.getValueAsString();
    }

    public void setDitherSize(IntrascaDitherSize someDitherSize) {
        ditherSize.set(someDitherSize);
    }

    public void setDitherSizeFromString(String aDitherSize) {
        ditherSize.setValueFromString(aDitherSize);
    }

    @Override
    public int getNumSecondaryDithers() {
        // An unset subpixel count counts as one position.
        return getSubpixelPositions() != null ? getSubpixelPositions() : 1;
    }

    /**
     * @return the subpixelPositions
     */
    public Integer getSubpixelPositions() {
        return subpixelPositions.get();
    }

    public String getSubpixelPositionsAsString() {
        return subpixelPositions.getValueAsString();
    }

    public void setSubpixelPositions(Integer someSubpixelPositions) {
        subpixelPositions.set(someSubpixelPositions);
    }

    public void setSubpixelPositionsFromString(String aSubpixelPositions) {
        subpixelPositions.setValueFromString(aSubpixelPositions);
    }

    public String getTypeName() {
        return "NIRCAM Imaging Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    /**
     * Clears every required flag except the type's own, which keeps the value it was built with,
     * so configureFields can start from a blank state.
     */
    private void turnOffAllFields() {
        fullPrimaryDithers.setRequired(false);
        primaryDithers.setRequired(false);
        camera.setRequired(false);
        ditherSize.setRequired(false);
        subpixelPositions.setRequired(false);
    }

    /**
     * CoSI constraint that marks which fields the current type requires. It clears all flags first
     * so that fields required by a previously selected type stop being required. With no type
     * selected, every field except the type stays optional.
     */
    @CosiConstraint
    private void configureFields() {

        turnOffAllFields();
        if (getPrimaryDitherType() != null) {
            switch (getPrimaryDitherType()) {
                case FULL: {
                    fullPrimaryDithers.setRequired(true);
                    subpixelPositions.setRequired(true);
                }
                break;
                case INTRAMODULE: {
                    // INTRAMODULE allows at most 16 primary dithers.
                    primaryDithers.setMax(16);
                    primaryDithers.setRequired(true);
                    subpixelPositions.setRequired(true);
                }
                break;
                case INTRASCA: {
                    // Restores the maximum of 25, because an earlier INTRAMODULE selection may
                    // have lowered it to 16.
                    primaryDithers.setMax(25);
                    primaryDithers.setRequired(true);
                    camera.setRequired(true);
                    ditherSize.setRequired(true);
                    subpixelPositions.setRequired(true);
                }
                break;
                case NONE: {
                    subpixelPositions.setRequired(true);
                }
                break;
            }
        }
    }

    public enum NirCamImagingDitherType implements DitherType {

        FULL,
        INTRAMODULE,
        INTRASCA,
        NONE
    }

    /**
     * Subpixel counts 1 to 8 each have their own table key, and larger counts all use the "9+"
     * key.
     */
    public enum SubpixelPositions {

        S_1("1"),
        S_2("2"),
        S_3("3"),
        S_4("4"),
        S_5("5"),
        S_6("6"),
        S_7("7"),
        S_8("8"),
        S_9_PLUS("9+");

        private final String stringValue;
        /**
         * Loaded from the classpath path when the enum is first used. One table is shared by every
         * constant and is queried by each constant's string value.
         */
        private static final NircamImagingOffsetTable lOffsets =
                new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingSubpixel.txt");

        private SubpixelPositions(String stringValue) {
            this.stringValue = stringValue;
        }

        /**
         * Maps a count to its constant by building the name "S_" + i, so 3 gives S_3. An argument
         * of 0 or below builds a name with no matching constant, and valueOf then throws
         * IllegalArgumentException; addSubpixelOffsets rejects such counts before calling this.
         */
        public static SubpixelPositions getSubpixelEnum(int i) {
            if (i >= 9) {
                return S_9_PLUS;
            } else {
                return SubpixelPositions.valueOf("S_" + i);
            }
        }

        public List<Point2D.Double> getOffsets() {
            return lOffsets.getOffsets(stringValue);
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * INTRASCA pattern sizes, where each constant's name is its key in the shared table.
     */
    public enum IntrascaDitherSize {

        SMALL,
        MEDIUM,
        LARGE;

        private static final NircamImagingOffsetTable lOffsets =
                new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingIntrasca.txt");

        public List<Point2D.Double> getOffsets() {
            return lOffsets.getOffsets(name());
        }
    }

    /**
     * Single-constant enum whose only role is to hold the intramodule table and query it by the
     * name INTRAMODULE.
     */
    public enum IntramoduleDithers {

        INTRAMODULE;

        private static final NircamImagingOffsetTable lOffsets =
                new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingIntramodule.txt");

        public List<Point2D.Double> getOffsets() {
            return lOffsets.getOffsets(name());
        }
    }

    /**
     * Named FULL patterns. The string value is the table key, and the point count is what
     * getNumPrimaryDithers reports, so the two must agree with the table's rows. NCFULL_3 and
     * NCFULL_3_TIGHT both have three points but use different keys.
     */
    public enum FullPrimaryDithers {

        NCFULL_2("2", 2),
        NCFULL_3("3", 3),
        NCFULL_6("6", 6),
        NCFULL_9("9", 9),
        NCFULL_3_TIGHT("3TIGHT", 3),
        NCFULL_15("15", 15),
        NCFULL_21("21", 21),
        NCFULL_27("27", 27),
        NCFULL_36("36", 36),
        NCFULL_45("45", 45);

        private final String stringValue;
        private final int numberOfPoints;
        private static final NircamImagingOffsetTable lOffsets =
                new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingFull.txt");

        private FullPrimaryDithers(String stringValue, int numberOfPoints) {
            this.stringValue = stringValue;
            this.numberOfPoints = numberOfPoints;
        }

        public List<Point2D.Double> getOffsets() {
            return lOffsets.getOffsets(stringValue);
        }

        /**
         * Returns the declared count, not the number of rows the table actually holds.
         */
        public int getNumPoints() {
            return numberOfPoints;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }
}
