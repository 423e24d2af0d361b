/*
 * Describes a MIRI imaging dither as a set of Cosi fields (dither type, starting point, point
 * count, pattern size, subpixel flag, 4-point sets, optimization, direction and sparse points) and
 * expands them into pointing offsets. getOffsets picks a path by dither type. The 4-point sets are
 * sliced from the PRD table DITHER_OFFSETS, and the other named patterns are copied from it.
 * CYCLING, SPARSE_CYCLING, REULEAUX and GAUSSIAN read CSV-backed MiriImagingOffsetTable rows at a
 * pattern size derived from filter, subarray and type, optionally fanned out by four subpixel
 * offsets. The @CosiConstraint methods set which fields are required or editable for each type,
 * and narrow the legal types and sizes by the enclosing template's subarray.
 */
package edu.belsavel.jwst.apt.model.dithers;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F560W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.BRIGHTSKY;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB128;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB256;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB64;
import static edu.belsavel.tina.model.fields.CosiConstrainedSelection.builder;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Dither settings for MIRI imaging: the dither type, starting point, number of points, pattern
 * size and subpixel flag, the 4-point pattern's starting set, number of sets, direction and
 * optimization, the sparse-cycling points, plus how they expand into a list of pointing offsets.
 */
public class MiriImagingDither extends MiriAbstractDither {

    /**
     * These strings are the field names passed to the Cosi fields built in the constructor.
     */
    public static String DITHER_TYPE = "Dither Type";
    public static String STARTING_POINT = "Starting Point";
    public static String NUMBER_OF_POINTS = "Number of Points";
    public static String PATTERN_SIZE = "Pattern Size";
    public static String SUBPIXEL_SAMPLING = "Subpixel Sampling";
    public static String STARTING_SET = "Starting Set";
    public static String NUMBER_OF_SETS = "Number of Sets";
    public static String POINTS = "Points";

    /**
     * The PRD's MIRI imaging table: the 4-point sets under "4-POINT-" + optimized for + "-" +
     * direction (four rows a set), the 2-point, micro-cycling, CPC and NIRCam-compromise patterns
     * under their names.
     */
    protected static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_IMAGING);

    /**
     * Filled by every constructor call and keyed by subarray; the constraints read these maps to
     * restrict the dither types and pattern sizes.
     */
    private static final Map<MiriSubarray, List<MiriImagingDitherType>> LEGAL_SUBARRAY_DITHERS = new HashMap<MiriSubarray, List<MiriImagingDitherType>>();
    private static final Map<MiriSubarray, List<MiriImagingPatternSize>> LEGAL_SUBARRAY_SIZES = new HashMap<MiriSubarray, List<MiriImagingPatternSize>>();

    /**
     * The shared "None" choice, whose getOffsets yields a single zero offset.
     */
    public static MiriImagingDither NO_DITHER = new PredefinedMiriImagingDither("None");

    /**
     * Each constant carries an optional CSV offset table, loaded once when the enum initializes,
     * and a fixed point count. A count of 0 marks types whose length comes from a user field, a
     * point list or DITHER_OFFSETS instead.
     */
    public static enum MiriImagingDitherType implements DitherType {
        /**
         * The 4-point sets and the patterns after REULEAUX and GAUSSIAN come from DITHER_OFFSETS
         * (no CSV table); SPARSE_CYCLING picks its points from the CYCLING table.
         */
        MIRI_4_POINT(null, 4),
        MIRI_2_POINT(null, 2),
        /**
         * CYCLING and SPARSE_CYCLING each build their own table from the same file, so that file
         * is read twice.
         */
        CYCLING("/resources/dither-tables/miri/MiriImagingCycling.csv", 0),
        SPARSE_CYCLING("/resources/dither-tables/miri/MiriImagingCycling.csv", 0),
        REULEAUX("/resources/dither-tables/miri/MiriImagingReuleaux.csv", 12),
        GAUSSIAN("/resources/dither-tables/miri/MiriImagingGaussian.csv", 5),
        CYCLING_MICRO(null, 0),
        WFSS_3_POINT_IMAGE(null, 3),
        MIR077_NRC_4(null, 4),
        MIR077_NRC_9(null, 9),
        MIR100_NRC_4(null, 4),
        MIR128_NRC_4(null, 4),
        MIR128_NRC_9(null, 9),
        MIR150_NRC_4(null, 4),
        MIR150_NRC_9(null, 9);

        private final MiriImagingOffsetTable offsetTable;
        private final int numPoints;

        MiriImagingDitherType(String resourcePath, int numPoints) {
            offsetTable = resourcePath == null ? null : new MiriImagingOffsetTable(name(), resourcePath);
            this.numPoints = numPoints;
        }

        /**
         * The index is 1-based, and this check keeps index 0 out of the table, where (0 - 1) %
         * size would be -1 and the list lookup would throw. Types without a CSV table return null
         * rather than an offset.
         */
        public Point2D.Double getOffset(int index, MiriImagingPatternSize patternSize) {
            if (index < 1) {
                throw new IllegalArgumentException("Offset Table Index must be 1 or more.");
            }

            return offsetTable == null ? null : offsetTable.getOffset(index, patternSize);
        }

        public int getNumPoints() {
            return numPoints;
        }

        /** The pattern's rows in DITHER_OFFSETS (those not read from a CSV table). */
        public List<Point2D.Double> getTableOffsets() {
            // The key is the constant's name, e.g. "MIR077_NRC_4". The copy lets callers change
            // the returned list without touching the shared table, and a missing key gives an
            // empty list.
            List<Point2D.Double> offsets = DITHER_OFFSETS.get(name());
            return offsets == null ? new ArrayList<>() : new ArrayList<>(offsets);
        }
    }

    /**
     * Static holder for the four subpixel offsets; the private constructor keeps it from being
     * instantiated.
     */
    public static class MiriImagingSubpixelSamplingDitherType implements DitherType {
        private static final MiriImagingOffsetTable offsetTable
            = new MiriImagingOffsetTable("SUBPIXEL", "/resources/dither-tables/miri/MiriImagingSubpixel.csv");

        private MiriImagingSubpixelSamplingDitherType() {
        }

        public static Point2D.Double getOffset(int  index) {
            if (index < 1) {
                throw new IllegalArgumentException("Offset Table Index must be 1 or more.");
            }
            // All rows are read under DEFAULT, which is the size three-column CSV rows are filed
            // under, so this lookup relies on the subpixel file using that layout.
            return offsetTable.getOffset(index, MiriImagingPatternSize.DEFAULT);
        }
    }

    /**
     * DEFAULT means "not chosen": getEffectivePatternSize replaces it with SMALL, MEDIUM or LARGE,
     * while offset tables file their three-column rows under it.
     */
    public static enum MiriImagingPatternSize {
        DEFAULT,
        SMALL,
        MEDIUM,
        LARGE
    }

    protected final CosiConstrainedSelection<MiriImagingDitherType> ditherType;
    protected CosiConstrainedInt startingPoint;
    protected CosiConstrainedInt numberOfPoints;
    protected final CosiConstrainedSelection<MiriImagingPatternSize> patternSize;
    private CosiBooleanField subpixelSampling;
    protected final CosiConstrainedInt startingSet;
    protected final CosiConstrainedInt numberOfSets;
    protected final TinaCosiStringField fPoints;

    //-------------------------------------------------------------------------



    public MiriImagingDither() {

        // Each put replaces the entry with lists of the same content, so the maps end up identical
        // after every construction. FULL, BRIGHTSKY and SUB256 allow the large patterns, while
        // SUB128 and SUB64 allow only 4-point or GAUSSIAN.
        LEGAL_SUBARRAY_DITHERS.put(FULL, Arrays.asList(MiriImagingDitherType.MIRI_4_POINT, MiriImagingDitherType.CYCLING, MiriImagingDitherType.SPARSE_CYCLING, MiriImagingDitherType.REULEAUX));
        LEGAL_SUBARRAY_DITHERS.put(BRIGHTSKY, Arrays.asList(MiriImagingDitherType.MIRI_4_POINT, MiriImagingDitherType.CYCLING, MiriImagingDitherType.SPARSE_CYCLING, MiriImagingDitherType.REULEAUX));
        LEGAL_SUBARRAY_DITHERS.put(SUB256, Arrays.asList(MiriImagingDitherType.MIRI_4_POINT, MiriImagingDitherType.CYCLING, MiriImagingDitherType.SPARSE_CYCLING, MiriImagingDitherType.REULEAUX));
        LEGAL_SUBARRAY_DITHERS.put(SUB128, Arrays.asList(MiriImagingDitherType.MIRI_4_POINT, MiriImagingDitherType.GAUSSIAN));
        LEGAL_SUBARRAY_DITHERS.put(SUB64, Arrays.asList(MiriImagingDitherType.MIRI_4_POINT, MiriImagingDitherType.GAUSSIAN));

        LEGAL_SUBARRAY_SIZES.put(FULL, Arrays.asList(MiriImagingPatternSize.values()));
        LEGAL_SUBARRAY_SIZES.put(BRIGHTSKY, Arrays.asList(MiriImagingPatternSize.values()));
        LEGAL_SUBARRAY_SIZES.put(SUB256, Arrays.asList(MiriImagingPatternSize.values()));
        // SUB128 excludes LARGE and SUB64 allows only SMALL, matching the sizes
        // getDefaultPatternSize picks for those subarrays.
        LEGAL_SUBARRAY_SIZES.put(SUB128, Arrays.asList(MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM));
        LEGAL_SUBARRAY_SIZES.put(SUB64, Arrays.asList(MiriImagingPatternSize.SMALL));

        ditherType = builder(this, DITHER_TYPE, true).build();
        // The starting point is a 1-based cycling row between 1 and 311, and the number of points
        // must be at least 3.
        startingPoint = new CosiConstrainedInt(this, STARTING_POINT, true, 1, 311);
        numberOfPoints = new CosiConstrainedInt(this, NUMBER_OF_POINTS, true, 3, Integer.MAX_VALUE);
        patternSize = builder(this, PATTERN_SIZE, true).build();
        subpixelSampling = new CosiBooleanField(this, SUBPIXEL_SAMPLING, false);
        // A set is four rows of the 4-point table; the upper limits are the sets the table holds.
        startingSet = new CosiConstrainedInt(this, STARTING_SET, false, 1, Integer.MAX_VALUE);
        numberOfSets = new CosiConstrainedInt(this, NUMBER_OF_SETS, false, 1, Integer.MAX_VALUE);
        fPoints = new TinaCosiStringField(this, POINTS, false);


        // fOptimizedFor and fDirection are inherited from MiriAbstractDither. Every field passed
        // here must already be built, so this call stays after the assignments above.
        setProperties(
                ditherType,
                startingPoint,
                numberOfPoints,
                patternSize,
                subpixelSampling,
                fOptimizedFor,
                fDirection,
                startingSet,
                numberOfSets,
                fPoints
        );

        // Runs last, once every field has been built and passed to setProperties.
        Cosi.completeInitialization(this, MiriImagingDither.class);
    }

    //-------------------------------------------------------------------------
    // Accessors - Dither Type

    public MiriImagingDitherType getDitherType() {
        return ditherType.get();
    }

    public String getDitherTypeAsString() {
        return ditherType.getValueAsString();
    }

    public void setDitherType(MiriImagingDitherType ditherType) {
        this.ditherType.set(ditherType);
    }

    @Override
    public void setDitherTypeFromString(String ditherTypeName) {
        this.ditherType.setValueFromString(ditherTypeName);
    }

    /** The dither types offered; the subclasses and the template's subarray narrow them. */
    public void setLegalDitherTypes(Collection<MiriImagingDitherType> legalTypes) {
        this.ditherType.setLegalValues(legalTypes);
    }

    public void setLegalPatternSizes(Collection<MiriImagingPatternSize> legalSizes) {
        this.patternSize.setLegalValues(legalSizes);
    }

    //-------------------------------------------------------------------------
    // Accessors - 4-point sets and sparse-cycling points

    public Integer getStartingSet() {
        return startingSet.get();
    }

    public String getStartingSetAsString() {
        return startingSet.getValueAsString();
    }

    public void setStartingSet(Integer startingSet) {
        this.startingSet.set(startingSet);
    }

    public void setStartingSetFromString(String startingSet) {
        this.startingSet.setValueFromString(startingSet);
    }

    public Integer getNumberOfSets() {
        return numberOfSets.get();
    }

    public String getNumberOfSetsAsString() {
        return numberOfSets.getValueAsString();
    }

    public void setNumberOfSets(Integer numberOfSets) {
        this.numberOfSets.set(numberOfSets);
    }

    public void setNumberOfSetsFromString(String numberOfSets) {
        this.numberOfSets.setValueFromString(numberOfSets);
    }

    public String getPointsAsString() {
        return fPoints.getValueAsString();
    }

    public void setPointsFrom(String points) {
        fPoints.setValueFromString(points);
    }

    /** The sparse-cycling points (1-based rows of the cycling table); empty when unparseable. */
    public List<Object> getDitherPoints() {
        // The text is parsed on every call, so each caller sees the current Points field. A null
        // parse result becomes an empty list.
        PointsParser.Result result = PointsParser.parsePoints(getPointsAsString());
        return result.fParsed == null ? new ArrayList<>() : new ArrayList<>(result.fParsed);
    }

    /**
     * The 4-point sets from the starting set on, four offsets a set, for the optimization and
     * direction chosen; empty when one is missing or the table has no such pattern.
     */
    public List<Point2D.Double> getFourPointOffsets(JwstExposureSpecification exposure) {
        List<Point2D.Double> offsets = new ArrayList<>();
        // If any of these four fields is unset, the result is an empty list rather than a partial
        // pattern.
        if (getOptimizedFor() == null || getDirection() == null || getStartingSet() == null || getNumberOfSets() == null) {
            return offsets;
        }
        List<Point2D.Double> table = DITHER_OFFSETS.get("4-POINT-" + getOptimizedFor().name() + "-" + getDirection().name());
        if (table != null) {
            // Sets are 1-based and four rows long. For example, starting set 2 with 3 sets gives
            // rows 4 to 15, and a 10-row table cuts that to rows 4 to 9.
            int first = (getStartingSet() - 1) * 4;
            int last = Math.min(table.size(), first + getNumberOfSets() * 4);
            for (int i = first; i < last; i++) {
                offsets.add(table.get(i));
            }
        }
        return offsets;
    }

    //-------------------------------------------------------------------------
    // Accessors - Starting Point

    public Integer getStartingPoint() {
        return startingPoint.get();
    }

    public String getStartingPointAsString() {
        return startingPoint.getValueAsString();
    }

    public void setStartingPoint(int startingPoint) {
        this.startingPoint.set(startingPoint);
    }

    public void setStartingPointFromString(String startingPoint) {
        this.startingPoint.setValueFromString(startingPoint);
    }

    //-------------------------------------------------------------------------
    // Accessors - Number of Points

    public Integer getNumberOfPoints() {
        return numberOfPoints.get();
    }

    public String getNumberOfPointsAsString() {
        return numberOfPoints.getValueAsString();
    }

    public void setNumberOfPoints(int numberOfPoints) {
        this.numberOfPoints.set(numberOfPoints);
    }

    public void setNumberOfPointsFromString(String numberOfPoints) {
        this.numberOfPoints.setValueFromString(numberOfPoints);
    }


    @Override
    public int getNumPrimaryDithers() {
        // CYCLING counts the number-of-points field, REULEAUX and GAUSSIAN their fixed 12 and 5,
        // MIRI_4_POINT four per set, SPARSE_CYCLING the parsed points, and the remaining types
        // their DITHER_OFFSETS rows. An unset input, an empty list or a missing type counts as 1.
        if(getDitherType() != null) {
            switch(getDitherType()) {
                case CYCLING:
                    return getNumberOfPoints() != null ? getNumberOfPoints() : 1;
                case GAUSSIAN:
                case REULEAUX:
                    return getDitherType().getNumPoints();
                case MIRI_4_POINT:
                    return getNumberOfSets() != null ? 4 * getNumberOfSets() : 1;
                case SPARSE_CYCLING:
                    return Math.max(1, getDitherPoints().size());
                case MIRI_2_POINT:
                case CYCLING_MICRO:
                case WFSS_3_POINT_IMAGE:
                case MIR077_NRC_4:
                case MIR077_NRC_9:
                case MIR100_NRC_4:
                case MIR128_NRC_4:
                case MIR128_NRC_9:
                case MIR150_NRC_4:
                case MIR150_NRC_9:
                    return Math.max(1, getDitherType().getTableOffsets().size());
                default:
                    return 1;
            }
        }
        return 1;
    }

    @Override
    public int getNumSecondaryDithers() {
        // When the flag is on, getOffsets turns each primary point into four subpixel points.
        return hasSubpixelSampling() ? 4 : 1;
    }

    //-------------------------------------------------------------------------
    // Accessors - Pattern Size

    public MiriImagingPatternSize getPatternSize() {
        return patternSize.get();
    }

    public String getPatternSizeAsString() {
        return patternSize.getValueAsString();
    }

    public void setPatternSize(MiriImagingPatternSize patternSize) {
        this.patternSize.set(patternSize);
    }

    /**
     * Get the pattern size, but if that's not set, use a default depending on the filter, subarray, and dither type.
     */
    public MiriImagingPatternSize getEffectivePatternSize(MiriFilter filter, MiriImagingDitherType ditherType, MiriSubarray subarray) {
        MiriImagingPatternSize size = getPatternSize();
        // DEFAULT counts as unset, so the result is never DEFAULT, because getDefaultPatternSize
        // returns only SMALL, MEDIUM or LARGE.
        if (size == null || MiriImagingPatternSize.DEFAULT == size) {
            size = getDefaultPatternSize(filter, ditherType, subarray);
        }
        return size;
    }

    private MiriImagingPatternSize getDefaultPatternSize(MiriFilter filter, MiriImagingDitherType ditherType, MiriSubarray subarray) {
        MiriImagingPatternSize newPatternSize = MiriImagingPatternSize.MEDIUM; // default for all cases not described below

        // Without both a dither type and a subarray, MEDIUM is returned.
        if (ditherType != null & subarray != null) {
            switch (subarray) {
                // On these three subarrays, CYCLING with F560W gives SMALL. REULEAUX gives SMALL
                // for F560W or F770W and LARGE for F1800W, F2100W or F2550W; e.g. FULL, REULEAUX
                // and F2100W give LARGE. Other combinations keep MEDIUM.
                case FULL:
                case BRIGHTSKY:
                case SUB256:
                    switch (ditherType) {
                        case CYCLING:
                            if (F560W.equals(filter)) {
                                newPatternSize = MiriImagingPatternSize.SMALL;
                            }
                            break;
                        case REULEAUX:
                            if (filter != null) {
                                switch (filter) {
                                    case F560W:
                                    case F770W:
                                        newPatternSize = MiriImagingPatternSize.SMALL;
                                        break;
                                    case F1800W:
                                    case F2100W:
                                    case F2550W:
                                        newPatternSize = MiriImagingPatternSize.LARGE;
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // On SUB128 the dither type is ignored: F560W or F770W give SMALL and other
                // filters MEDIUM. SUB64 always gets SMALL, the only size it allows.
                case SUB128:
                    if (filter != null) {
                        switch (filter) {
                            case F560W:
                            case F770W:
                                newPatternSize = MiriImagingPatternSize.SMALL;
                                break;
                        }
                    }
                    break;
                case SUB64:
                    newPatternSize = MiriImagingPatternSize.SMALL;
                    break;
                default:
                    break;
            }
        }
        return newPatternSize;
    }

    //-------------------------------------------------------------------------
    // Accessors - Subpixel Sampling

    public boolean hasSubpixelSampling() {
        return subpixelSampling.get();
    }

    public String getSubpixelSamplingAsString() {
        return subpixelSampling.getValueAsString();
    }

    public void setSubpixelSampling(boolean subpixelSampling) {
        this.subpixelSampling.set(subpixelSampling);
    }


    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification expSpec) {
        // Stays empty for any specification that is not a MiriExposureSpecification.
        List<Point2D.Double> offsets = new Vector<>();
        if (expSpec instanceof MiriExposureSpecification) {
            MiriFilter filter = ((MiriExposureSpecification<?>) expSpec).getPrimaryFilter();
            // The template's subarray is cast to MiriSubarray and is used only to choose the
            // default pattern size.
            MiriSubarray subarrayType = (MiriSubarray) expSpec.getTemplate().getSubarray();

            boolean success = true;
            int pointStart = 1;
            int pointEnd = 1;

            MiriImagingDitherType ditherType = getDitherType();
            // MIRI_4_POINT ignores filter, pattern size and subpixel sampling; its offsets are the
            // PRD rows as stored.
            if (ditherType == MiriImagingDitherType.MIRI_4_POINT) {
                offsets.addAll(getFourPointOffsets(expSpec));
                return offsets;
            }
            if (ditherType == MiriImagingDitherType.SPARSE_CYCLING) {
                // The points chosen are rows of the cycling table, in the size the filter gives.
                for (Object point : getDitherPoints()) {
                    // Each parsed point is cast to Integer and read as a 1-based cycling row, and
                    // rows past the table end wrap to its start. A point below 1 throws from
                    // getOffset, and a null offset is skipped.
                    Point2D.Double offset = MiriImagingDitherType.CYCLING.getOffset((Integer) point,
                            getEffectivePatternSize(filter, MiriImagingDitherType.CYCLING, subarrayType));
                    if (offset != null) {
                        if (hasSubpixelSampling()) {
                            // Each of the four subpixel offsets is added to the primary one. For
                            // example, points [3, 7] give eight offsets in the order 3+s1 to 3+s4,
                            // then 7+s1 to 7+s4.
                            for (int subpixelOffsetNumber = 1; subpixelOffsetNumber <= 4; subpixelOffsetNumber++) {
                                Point2D.Double subOffset = MiriImagingSubpixelSamplingDitherType.getOffset(subpixelOffsetNumber);
                                offsets.add(new Point2D.Double(offset.x + subOffset.x, offset.y + subOffset.y));
                            }
                        }
                        else {
                            offsets.add(offset);
                        }
                    }
                }
                return offsets;
            }
            // Every other type is copied from DITHER_OFFSETS as stored, with no pattern size or
            // subpixel offsets applied.
            if (ditherType != null && ditherType != MiriImagingDitherType.CYCLING
                    && ditherType != MiriImagingDitherType.REULEAUX && ditherType != MiriImagingDitherType.GAUSSIAN) {
                offsets.addAll(ditherType.getTableOffsets());
                return offsets;
            }
            // CYCLING, REULEAUX and GAUSSIAN need a filter because their pattern size depends on
            // it; without a filter, or with no type at all, the list stays empty.
            if (filter != null && ditherType != null) {

                if (ditherType == MiriImagingDitherType.CYCLING) {
                    // An unset or non-positive starting point or count sets success to false, and
                    // no offsets are produced.
                    if (getStartingPoint() == null
                            || getNumberOfPoints() == null
                            || getStartingPoint() < 1
                            || getNumberOfPoints() < 1) {
                        success = false;
                    }
                    else {
                        pointStart = getStartingPoint();
                        // pointEnd holds a count, not a last row: the loop runs from pointStart to
                        // pointStart + count - 1.
                        pointEnd = getNumberOfPoints();
                    }
                }
                else if (ditherType == MiriImagingDitherType.REULEAUX) {
                    pointStart = 1;
                    pointEnd = MiriImagingDitherType.REULEAUX.getNumPoints();
                }
                else if (ditherType == MiriImagingDitherType.GAUSSIAN) {
                    pointStart = 1;
                    pointEnd = MiriImagingDitherType.GAUSSIAN.getNumPoints();
                }

                if (success) {
                    // For example, CYCLING starting at 5 with 3 points reads rows 5, 6 and 7,
                    // REULEAUX reads rows 1 to 12 and GAUSSIAN rows 1 to 5. Rows past the table
                    // end wrap to its start.
                    for (int i = pointStart; i < pointStart + pointEnd; ++i) {
                        Point2D.Double nextDitherOffset =
                                ditherType.getOffset(i, getEffectivePatternSize(filter, ditherType, subarrayType));

                        if (hasSubpixelSampling()) {
                            for (int subpixelOffsetNumber = 1; subpixelOffsetNumber <= 4; subpixelOffsetNumber++) {
                                Point2D.Double nextSubPixelOffset =
                                        MiriImagingSubpixelSamplingDitherType.getOffset(subpixelOffsetNumber);
                                Point2D.Double nextTotalDitherOffset = new Point2D.Double(
                                        nextDitherOffset.x + nextSubPixelOffset.x,
                                        nextDitherOffset.y + nextSubPixelOffset.y);
                                offsets.add(nextTotalDitherOffset);
                            }
                        }
                        else {
                            offsets.add(nextDitherOffset);
                        }
                    }
                }
            }
        }
        return offsets;
    }

    @Override
    public String getTypeName() {
        return "Miri Imaging Dither";
    }

    //-------------------------------------------------------------------------
    // Constraints

    @CosiConstraint
    public void requiredParametersConstraint() {
        // Without a type nothing changes, so every field keeps its previous required and editable
        // state.
        MiriImagingDitherType type = getDitherType();
        if (type != null) {
            // The 4-point sets, direction and optimization belong to MIRI_4_POINT, the points to
            // SPARSE_CYCLING.
            boolean fourPoint = type == MiriImagingDitherType.MIRI_4_POINT;
            startingSet.setRequired(fourPoint);
            startingSet.setEditable(fourPoint);
            numberOfSets.setRequired(fourPoint);
            numberOfSets.setEditable(fourPoint);
            fOptimizedFor.setRequired(fourPoint);
            fOptimizedFor.setEditable(fourPoint);
            fDirection.setRequired(fourPoint);
            fDirection.setEditable(fourPoint);
            fPoints.setRequired(type == MiriImagingDitherType.SPARSE_CYCLING);
            fPoints.setEditable(type == MiriImagingDitherType.SPARSE_CYCLING);
            // Only CYCLING keeps the starting point and count editable. SPARSE_CYCLING, REULEAUX
            // and GAUSSIAN keep pattern size and subpixel sampling but clear the point fields. All
            // other types clear the point fields and lock pattern size and subpixel sampling.
            switch (type) {
                case CYCLING:
                    startingPoint.setRequired(true);
                    startingPoint.setEditable(true);
                    numberOfPoints.setRequired(true);
                    numberOfPoints.setEditable(true);
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    subpixelSampling.setEditable(true);
                    break;
                case SPARSE_CYCLING:
                case REULEAUX:
                case GAUSSIAN:
                    startingPoint.setRequired(false);
                    startingPoint.setEditable(false);
                    // Clearing through the string setter means a value left hidden from an earlier
                    // CYCLING choice is not kept.
                    setStartingPointFromString("");
                    numberOfPoints.setRequired(false);
                    numberOfPoints.setEditable(false);
                    setNumberOfPointsFromString("");
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    subpixelSampling.setEditable(true);
                    break;
                default:
                    startingPoint.setRequired(false);
                    startingPoint.setEditable(false);
                    setStartingPointFromString("");
                    numberOfPoints.setRequired(false);
                    numberOfPoints.setEditable(false);
                    setNumberOfPointsFromString("");
                    patternSize.setRequired(false);
                    patternSize.setEditable(false);
                    subpixelSampling.setEditable(false);
                    break;
            }
        }
    }

    @CosiConstraint
    protected void updateLegalDithersConstraint() {
        MiriSubarray subarray = getTemplateSubarray();
        if (subarray != null) {
            // With no enclosing template, the legal types set earlier stay in force; otherwise the
            // subarray's list from LEGAL_SUBARRAY_DITHERS replaces them.
            ditherType.setLegalValues(LEGAL_SUBARRAY_DITHERS.get(subarray));
        }
    }

    @CosiConstraint
    protected void patternSizesConstraint() {
        MiriSubarray subarray = getTemplateSubarray();
        if (subarray != null) {
            // Works the same way for pattern sizes; e.g. SUB64 narrows the choice to SMALL.
            patternSize.setLegalValues(LEGAL_SUBARRAY_SIZES.get(subarray));
        }
    }

    /** Any MIRI optimization but background may be chosen for the 4-point pattern. */
    @CosiConstraint
    protected void legalOptimizedConstraint() {
        fOptimizedFor.setLegalValues(OptimizedFor.DEFAULT_LEGAL_VALUES);
    }

    /** The subarray of the enclosing MiriImagingTemplate (null without one or without a subarray). */
    private MiriSubarray getTemplateSubarray() {
        MiriImagingTemplate template = getFirstAncestor(MiriImagingTemplate.class);
        return template == null ? null : template.getSubarray();
    }

    //-------------------------------------------------------------------------
    // PredefinedMiriDither

    public static class PredefinedMiriImagingDither extends MiriImagingDither {
        private String name;

        /**
         * The implicit super() builds the inherited fields and completes initialization for
         * MiriImagingDither before the name is stored and initialization completes again for this
         * subclass.
         */
        public PredefinedMiriImagingDither(String name) {
            this.name = name;
            Cosi.completeInitialization(this, PredefinedMiriImagingDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification expSpec) {
            // Ignores every field and the specification, so the result is always a single (0, 0)
            // offset.
            List<Point2D.Double> result = new LinkedList<>();
            result.add(new Point2D.Double(0, 0));
            return result;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
