/*
 * Holds a MIRI LRS dither choice, plus four step fields that are used only by the MAPPING type.
 * Fixed patterns are read once at class load from the LRS dither file, keyed by each type's db
 * value. A second map drops ALONG_SLIT_NOD from that data and serves the limited-access types. The
 * CoSI constraints do three jobs: they make the mapping fields required, rebuild the legal dither
 * types from the template's subarray, time-series status and access manager, and raise a
 * time-series error diagnostic. getNumPrimaryDithers and getOffsets each return one of three
 * results: a file pattern, a computed mapping grid or a single origin.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsChildExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class MiriLrsDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

    /**
     * Each constant has a display text, returned by toString and used in access checks, and a db
     * value used as the dither-file key. The db value defaults to the constant name, and is
     * overridden where the key differs, for example ONE_PIXEL_SLIT_SCAN maps to
     * "1PIXEL_SLIT_SCAN".
     */
    public enum MiriLrsDitherType implements DitherType {
        NONE("NONE"),
        ALONG_SLIT_NOD("ALONG SLIT NOD"),
        MAPPING("MAPPING"),
        ONE_PIXEL_SLIT_SCAN("1-PIXEL SLIT SCAN") {
            @Override
            public String getDbValue() {
                return "1PIXEL_SLIT_SCAN";
            }
        },
        TWO_PIXEL_SLIT_SCAN("2-PIXEL SLIT SCAN") {
            @Override
            public String getDbValue() {
                return "2PIXEL_SLIT_SCAN";
            }
        },
        SEVEN_PIXEL_SLIT_SCAN("7-PIXEL SLIT SCAN") {
            @Override
            public String getDbValue() {
                return "7PIXEL_SLIT_SCAN";
            }
        },
        PIXEL_MAP_7_X_3_CENTER("7X3 PIXEL MAP CENTER") {
            @Override
            public String getDbValue() {
                return "7X3_PIXEL_MAP_CENTER";
            }
        },
        PIXEL_MAP_7_X_3_NOD_1("7X3 PIXEL MAP NOD1") {
            @Override
            public String getDbValue() {
                return "7X3_PIXEL_MAP_NOD1";
            }
        },
        PIXEL_MAP_7_X_3_NOD_2("7X3 PIXEL MAP NOD2") {
            @Override
            public String getDbValue() {
                return "7X3_PIXEL_MAP_NOD2";
            }
        },
        INTRAPIXEL_SLITLESS_SCAN("INTRAPIXEL SLITLESS SCAN"),
        INTRAPIXEL_SLIT_SCAN_CENTER("INTRAPIXEL SLIT SCAN CENTER"),
        INTRAPIXEL_SLIT_SCAN_NOD_1("INTRAPIXEL SLIT SCAN NOD1") {
            @Override
            public String getDbValue() {
                return "INTRAPIXEL_SLIT_SCAN_NOD1";
            }
        },
        INTRAPIXEL_SLIT_SCAN_NOD_2("INTRAPIXEL SLIT SCAN NOD2") {
            @Override
            public String getDbValue() {
                return "INTRAPIXEL_SLIT_SCAN_NOD2";
            }
        },
        LONG_CROSS_SCAN_CENTER("LONG CROSS SCAN CENTER"),
        LONG_CROSS_SCAN_NOD_1("LONG CROSS SCAN NOD1") {
            @Override
            public String getDbValue() {
                return "LONG_CROSS_SCAN_NOD1";
            }

        },
        LONG_CROSS_SCAN_NOD_2("LONG CROSS SCAN NOD2") {
            @Override
            public String getDbValue() {
                return "LONG_CROSS_SCAN_NOD2";
            }

        },
        SHORT_CROSS_SCAN_CENTER("SHORT CROSS SCAN CENTER"),
        SHORT_CROSS_SCAN_NOD_1("SHORT CROSS SCAN NOD1") {
            @Override
            public String getDbValue() {
                return "SHORT_CROSS_SCAN_NOD1";
            }
        },
        SHORT_CROSS_SCAN_NOD_2("SHORT CROSS SCAN NOD2") {
            @Override
            public String getDbValue() {
                return "SHORT_CROSS_SCAN_NOD2";
            }
        },
        ONE_PIXEL_SLITLESS_LONG("1-PIXEL SLITLESS SCAN LONG") {
            @Override
            public String getDbValue() {
                return "1PIXEL_SLITLESS_SCAN_LONG";
            }
        },
        ONE_PIXEL_SLITLESS_SHORT("1-PIXEL SLITLESS SCAN SHORT") {
            @Override
            public String getDbValue() {
                return "1PIXEL_SLITLESS_SCAN_SHORT";
            }
        },
        TWO_PIXEL_SLITLESS_SHORT("2-PIXEL SLITLESS SCAN SHORT") {
            @Override
            public String getDbValue() {
                return "2PIXEL_SLITLESS_SCAN_SHORT";
            }
        },
        PIXEL_MAP_7_X_3_SLITLESS("7X3 PIXEL MAP SLITLESS") {
            @Override
            public String getDbValue() {
                return "7X3_PIXEL_MAP_SLITLESS";
            }
        },
        SEVEN_PIXEL_9_X_3_SLITLESS("7-PIXEL 9X3 MAP SLITLESS") {
            @Override
            public String getDbValue() {
                return "7PIXEL_9X3_MAP_SLITLESS";
            }
        },
        FIVE_PIXEL_8_X_4_SLITLESS("5-PIXEL 8X4 MAP SLITLESS") {
            @Override
            public String getDbValue() {
                return "5PIXEL_8X4_MAP_SLITLESS";
            }
        },
        SEVEN_PIXEL_SLITLESS_SCAN("7-PIXEL SLITLESS SCAN") {
            @Override
            public String getDbValue() {
                return "7PIXEL_SLITLESS_SCAN";
            }
        },
        FIVE_PIXEL_SLITLESS_SCAN("5-PIXEL SLITLESS SCAN") {
            @Override
            public String getDbValue() {
                return "5PIXEL_SLITLESS_SCAN";
            }
        },
        SEVEN_PIXEL_FIVE_PIXEL_SLIT_SCAN("7PIX + 5PIX SLIT SCAN") {
            @Override
            public String getDbValue() {
                return "7PIX_5PIX_SLIT_SCAN";
            }
        },
        EXTENDED_FLAT_SLITLESS("EXTENDED FLAT SLITLESS");

        private final String stringValue;

        private MiriLrsDitherType(String stringValue) {
            this.stringValue = stringValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public String getDbValue() {
            return this.name();
        }

        /** Limited access dither types for slitted and slitless subarrays. **/

        public static List<MiriLrsDitherType> MIRI_LRS_SLITTED_LAP_DITHERS =
                ImmutableList.of(ONE_PIXEL_SLIT_SCAN, TWO_PIXEL_SLIT_SCAN, SEVEN_PIXEL_SLIT_SCAN, PIXEL_MAP_7_X_3_CENTER, PIXEL_MAP_7_X_3_NOD_1, PIXEL_MAP_7_X_3_NOD_2,
                        INTRAPIXEL_SLIT_SCAN_CENTER, INTRAPIXEL_SLIT_SCAN_NOD_1, INTRAPIXEL_SLIT_SCAN_NOD_2, LONG_CROSS_SCAN_CENTER, LONG_CROSS_SCAN_NOD_1, LONG_CROSS_SCAN_NOD_2,
                        SHORT_CROSS_SCAN_CENTER, SHORT_CROSS_SCAN_NOD_1, SHORT_CROSS_SCAN_NOD_2, SEVEN_PIXEL_FIVE_PIXEL_SLIT_SCAN);

        /**
         * calculateLegalDithers picks the slitless list for slitless-prism subarrays and the
         * slitted list otherwise, and filters either list by the access manager. List order sets
         * the order of the offered choices.
         */
        public static List<MiriLrsDitherType> MIRI_LRS_SLITLESS_LAP_DITHERS =
                ImmutableList.of(ONE_PIXEL_SLITLESS_LONG, ONE_PIXEL_SLITLESS_SHORT, TWO_PIXEL_SLITLESS_SHORT, PIXEL_MAP_7_X_3_SLITLESS, SEVEN_PIXEL_9_X_3_SLITLESS,
                        FIVE_PIXEL_8_X_4_SLITLESS, SEVEN_PIXEL_SLITLESS_SCAN, FIVE_PIXEL_SLITLESS_SCAN, INTRAPIXEL_SLITLESS_SCAN, EXTENDED_FLAT_SLITLESS);

    }

    // Field labels
    public static String DITHER_TYPE = "Dither Type";
    /**
     * These labels are also the field names, and DITHER_TYPE is the parameter name passed to the
     * access-manager checks.
     */
    public static String NUM_SPEC_STEPS = "No. Spectral Steps";
    public static String SPEC_STEP_OFFSET = "Spectral Step Offset";
    public static String NUM_SPATIAL_STEPS = "No. Spatial Steps";
    public static String SPATIAL_STEP_OFFSET = "Spatial Step Offset";

    // Fields
    private final CosiConstrainedSelection<MiriLrsDitherType> ditherType = CosiConstrainedSelection.<MiriLrsDitherType>builder(this, DITHER_TYPE, true).setLegalValues(MiriLrsDitherType.values()).build();
    /**
     * These four are created in the constructor and are required only while MAPPING is selected.
     */
    private CosiConstrainedInt numberOfSpectralSteps;
    private CosiConstrainedDouble spectralStepOffset;
    private CosiConstrainedInt numberOfSpatialSteps;
    private CosiConstrainedDouble spatialStepOffset;

    /**
     * Loaded once when the class initializes; each value is an ordered list of offset points for
     * one dither-file key.
     */
    private static final Map<String, List<Point2D.Double>> LRS_DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_LRS);

    /** The LRS dither offsets without ALONG_SLIT_NOD, used for the limited access dither types. **/
    private static final Map<String, List<Point2D.Double>> LRS_LAP_OFFSETS = new HashMap<String, List<Point2D.Double>>(){{
               // Static initializers run in textual order, so LRS_DITHER_OFFSETS must stay
               // declared above this map or putAll would receive null. The copy means that
               // removing ALONG_SLIT_NOD leaves the full map untouched.
               putAll(LRS_DITHER_OFFSETS);
               remove("ALONG_SLIT_NOD");
               }
    };

    // Register form builder
    static {
        // Registers the form builder once, at class load.
        FormFactory.registerFormBuilder(MiriLrsDither.class, new MiriLrsDitherFormBuilder());
    }

    public MiriLrsDither() {

        ditherType.setHelpInfo(JwstHelpInfo.MIRI_LRS_DITHER);

        // Step counts have a minimum of 1 and offsets a minimum of 0.0; none is required until the
        // constraint below selects MAPPING.
        numberOfSpectralSteps = new CosiConstrainedInt(this, NUM_SPEC_STEPS, false, 1, Integer.MAX_VALUE);
        spectralStepOffset = new CosiConstrainedDouble(this, SPEC_STEP_OFFSET, false, 0.0, Double.MAX_VALUE);
        numberOfSpatialSteps = new CosiConstrainedInt(this, NUM_SPATIAL_STEPS, false, 1, Integer.MAX_VALUE);
        spatialStepOffset = new CosiConstrainedDouble(this, SPATIAL_STEP_OFFSET, false, 0.0, Double.MAX_VALUE);

        //Set LAP dependencies.
        LimitedAccessParametersManager.addLapValueDiagnostic(ditherType, obj -> {
            // The value is true when the type is NONE on a subarray that is not a slitless prism,
            // or when its db value has an entry in the limited-access offsets. It is false when
            // there is no LRS template ancestor, no subarray or no value.
            MiriLrsDitherType dither = (MiriLrsDitherType) obj;
            MiriLrsTemplate miriLrsTemplate = getFirstAncestor(MiriLrsTemplate.class);

            if (miriLrsTemplate != null && miriLrsTemplate.getSubarray() != null && dither != null) {
                return (miriLrsTemplate.getSubarray() != null && !miriLrsTemplate.getSubarray().isSlitlessPrism() && dither == MiriLrsDitherType.NONE) || LRS_LAP_OFFSETS.containsKey(dither.getDbValue());
            }

            return false;
        });

        // Add fields in the order in which they should appear in the GUI
        setProperties(ditherType, numberOfSpectralSteps, spectralStepOffset, numberOfSpatialSteps, spatialStepOffset);

        // Runs after setProperties, so all five fields are registered before initialization
        // completes.
        Cosi.completeInitialization(this, MiriLrsDither.class);
    }

    @Override
    public Integer getNumber() {
        // An LRS dither always reports number 1.
        return 1;
    }

    public MiriLrsDitherType getDitherType() { return ditherType.get(); }
    @Override
    public String getDitherTypeAsString() { return ditherType.getValueAsString(); }
    public void setDitherType(MiriLrsDitherType ditherType) { this.ditherType.set(ditherType); }
    public void setDitherTypeFromString(String ditherType) { this.ditherType.setValueFromString(ditherType); }

    public Integer getNumberOfSpectralSteps() { return numberOfSpectralSteps.get(); }
    public String getNumberOfSpectralStepsAsString() { return numberOfSpectralSteps.getValueAsString(); }
    public void setNumberOfSpectralSteps(int n) { this.numberOfSpectralSteps.set(n); }
    public void setNumberOfSpectralStepsFromString(String s) { this.numberOfSpectralSteps.setValueFromString(s); }

    public Double getSpectralStepOffset() { return spectralStepOffset.get(); }
    public String getSpectralStepOffsetAsString() { return spectralStepOffset.getValueAsString(); }
    public void setSpectralStepOffset(double n) { this.spectralStepOffset.set(n); }
    public void setSpectralStepOffsetFromString(String s) { this.spectralStepOffset.setValueFromString(s); }

    public Integer getNumberOfSpatialSteps() { return numberOfSpatialSteps.get(); }
    public String getNumberOfSpatialStepsAsString() { return numberOfSpatialSteps.getValueAsString(); }
    public void setNumberOfSpatialSteps(int n) { this.numberOfSpatialSteps.set(n); }
    public void setNumberOfSpatialStepsFromString(String s) { this.numberOfSpatialSteps.setValueFromString(s); }

    public Double getSpatialStepOffset() { return spatialStepOffset.get(); }
    public String getSpatialStepOffsetAsString() { return spatialStepOffset.getValueAsString(); }
    public void setSpatialStepOffset(double n) { this.spatialStepOffset.set(n); }
    public void setSpatialStepOffsetFromString(String s) { this.spatialStepOffset.setValueFromString(s); }

    @Override
    public int getNumPrimaryDithers() {
        // The order matters. A dither-file entry wins first. Next, ALONG_SLIT_NOD counts 2 without
        // consulting the file. Next comes, for MAPPING, the product of the step counts when both
        // are set, e.g. 3 spatial × 2 spectral = 6. Otherwise the count is 1.
        if (getDitherType() != null && LRS_LAP_OFFSETS.get(getDitherType().getDbValue()) != null) {
            // Because ALONG_SLIT_NOD is removed from this map, that type always falls to the next
            // branch. Other file types count their listed points.
            return LRS_LAP_OFFSETS.get(getDitherType().getDbValue()).size();
        } else if (MiriLrsDitherType.ALONG_SLIT_NOD == getDitherType()) {
            return 2;
        } else if (MiriLrsDitherType.MAPPING == getDitherType() && getNumberOfSpatialSteps() != null && getNumberOfSpectralSteps() != null) {
            return getNumberOfSpatialSteps() * getNumberOfSpectralSteps();
        }

        return 1;
    }

    @Override
    public int getNumSecondaryDithers() {
        // LRS has no secondary dither pattern, so the count is fixed at 1.
        return 1;
    }

    /** Retrieve the offsets of this dither specification. */
    @Override
    public java.util.List<Point2D.Double> getOffsets(JwstExposureSpecification exp) {

        java.util.List<Point2D.Double> dithers = new Vector<>();
        if (MiriLrsDitherType.ALONG_SLIT_NOD == getDitherType()) {
            // Returns the list stored in the shared static map, the same instance on every call,
            // or null if the file has no such entry.
            return LRS_DITHER_OFFSETS.get(MiriLrsDitherType.ALONG_SLIT_NOD.getDbValue());
        }
        else if (MiriLrsDitherType.MAPPING == getDitherType() &&
                getNumberOfSpectralSteps() != null && getSpectralStepOffset() != null &&
                getNumberOfSpatialSteps() != null && getSpatialStepOffset() != null) {
            // If MAPPING lacks any of the four values, control skips to the last branch. That
            // branch returns a file entry for "MAPPING" if one exists and otherwise the empty
            // list.
            dithers = calculateMappingOffsets(getNumberOfSpatialSteps(), getSpatialStepOffset(),
                    getNumberOfSpectralSteps(), getSpectralStepOffset());
        } else if (MiriLrsDitherType.NONE == getDitherType() || getDitherType() == null) {
            // NONE and an unset type both give the single origin point.
            dithers.add(new Point2D.Double(0, 0));
        } else {
            // A type with no file entry returns the empty list here, while getNumPrimaryDithers
            // still counts 1 for it.
            if (LRS_LAP_OFFSETS.containsKey(getDitherType().getDbValue()))
                    return LRS_LAP_OFFSETS.get(getDitherType().getDbValue());
        }
        return dithers;

    }

    private java.util.List<Point2D.Double> applyOffsetsAtNod(java.util.List<Point2D.Double> siafOffsets, Point2D.Double landingPoint) {
        // Applies the given offsets about one landing point through the two-list getOffsets
        // overload.
        return getOffsets(siafOffsets, ImmutableList.of(landingPoint));
    }

    @Override
    public String getTypeName() {
        return "MIRI LRS Dither";
    }

    public Element getDomElement() {
        // Always throws; this element has no XML form.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Builds a grid with the spatial offset in x and the spectral offset in y; x varies fastest
     * within each spectral row. The numSpat × numSpec points match the count from
     * getNumPrimaryDithers. Example: numSpat = 3 and stepSpat = 2.0 give x values of -2, 0 and 2.
     */
    private java.util.List<Point2D.Double> calculateMappingOffsets(int numSpat, double stepSpat, int numSpec, double stepSpec) {
        java.util.List<Point2D.Double> mappingOffsets = new Vector<>();

        // Center the offsets about zero
        double mappingStart = -Math.floor(numSpat/2) * stepSpat;
        // numSpec/2 is integer division, so even counts are not symmetric. For example numSpec = 2
        // with stepSpec = 1.5 starts at -1.5 and gives y values of -1.5 and 0.
        double dispersionStart = -Math.floor(numSpec/2) * stepSpec;

        for (int dis = 0; dis < numSpec; dis ++) {
            for (int map = 0; map < numSpat; map++) {
                mappingOffsets.add(new Point2D.Double(mappingStart + map * stepSpat,
                        dispersionStart + dis * stepSpec));
            }
        }
        return mappingOffsets;
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    @CosiConstraint
    private void requiredParametersConstraint() {
        // MAPPING needs all four step values; every other type clears the requirement.
        if (MiriLrsDitherType.MAPPING.equals(getDitherType())) {
            this.numberOfSpectralSteps.setRequired(true);
            this.spectralStepOffset.setRequired(true);
            this.numberOfSpatialSteps.setRequired(true);
            this.spatialStepOffset.setRequired(true);
        } else {
            this.numberOfSpectralSteps.setRequired(false);
            this.spectralStepOffset.setRequired(false);
            this.numberOfSpatialSteps.setRequired(false);
            this.spatialStepOffset.setRequired(false);
        }
    }

    @CosiConstraint
    private void cosiUpdateAllowedDithers() {
        // With no access manager, every enum value is offered.
        if (getLapManager() == null) {
            ditherType.setLegalValues(Arrays.asList(MiriLrsDitherType.values()));
        }
        else {
            calculateLegalDithers();
        }
    }

    private void calculateLegalDithers() {
        // With no LRS template ancestor, the legal values are left as they were.
        MiriLrsTemplate lrsTemplate = getFirstAncestor(MiriLrsTemplate.class);

        if (lrsTemplate == null) {
            return;
        }

        ImmutableList.Builder<MiriLrsDitherType> allowedDitherTypes = ImmutableList.builder();

        // A slitless prism allows only NONE of the standard dither types.

        if (lrsTemplate.getSubarray() != null && lrsTemplate.getSubarray().isSlitlessPrism()) {
            // A slitless-prism subarray gets NONE without an access check.
            allowedDitherTypes.add(MiriLrsDitherType.NONE);
        }
            else {
                // On other subarrays NONE needs access permission, while ALONG_SLIT_NOD and
                // MAPPING are always added.
                if (getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, MiriLrsDitherType.NONE.toString()))
                    allowedDitherTypes.add(MiriLrsDitherType.NONE);
                allowedDitherTypes.add(MiriLrsDitherType.ALONG_SLIT_NOD);
                allowedDitherTypes.add(MiriLrsDitherType.MAPPING);
            }

          // Time-series observations get only the base types above, never the limited-access
          // lists.
          if (!MiriMrsChildExposureSpecification.isTimeSeriesObservation(lrsTemplate)) {
            if (lrsTemplate.getSubarray() != null && lrsTemplate.getSubarray().isSlitlessPrism()) {
                // Each limited-access type is kept only if the manager allows its display text for
                // DITHER_TYPE.
                allowedDitherTypes.addAll(MiriLrsDitherType.MIRI_LRS_SLITLESS_LAP_DITHERS.stream()
                        .filter(dither -> getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, dither.toString()))
                        .collect(Collectors.toList()));
            } else {
                allowedDitherTypes.addAll(MiriLrsDitherType.MIRI_LRS_SLITTED_LAP_DITHERS.stream()
                        .filter(dither -> getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, dither.toString()))
                        .collect(Collectors.toList()));
            }
        }


        // Replaces the whole set of legal values with the list built above.
        ditherType.setLegalValues(allowedDitherTypes.build());
    }

    @CosiConstraint
    private void cosiUpdateTsoDiag() {
        MiriLrsTemplate miriTemplate = getFirstAncestor(MiriLrsTemplate.class);

        if (getLapManager() != null && miriTemplate != null) {
            // lap is true only for a non-time-series observation on a slitless-prism subarray
            // whose current type is not access-allowed, for example NONE without permission.
            boolean lap = (!MiriMrsChildExposureSpecification.isTimeSeriesObservation(miriTemplate)
                    && miriTemplate.getSubarray() != null
                    && miriTemplate.getSubarray().isSlitlessPrism()
                    && !getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, getDitherTypeAsString()));

            // lap is passed as the condition for the error on the observation's
            // special-requirements tab; the template's observation must not be null.
            DiagnosticManager.ensureDiagnostic(miriTemplate.getObservation().getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.TIME_SERIES_REQUIRED, this, Diagnostic.ERROR, lap);
        }
    }

}
