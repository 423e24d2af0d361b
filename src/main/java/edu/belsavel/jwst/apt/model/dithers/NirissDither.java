/*
 * Holds the shared state of a NIRISS dither as three constrained selections: primary dither
 * positions, subpixel positions and pattern size. Each can be read and written as an enum or as a
 * string. The primary selection is built in the constructor so a subclass can pass its own field
 * name. The subpixel and pattern-size selections are field initializers, so they exist before any
 * constructor body runs. Point counts come from the chosen DitherPositions constant, and an unset
 * selection counts as one position. Subclasses widen legal values, choose which fields are
 * exposed, and supply offsets and a type name.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jdom2.Element;

public abstract class NirissDither extends AbstractTinaDocumentElement implements NirissDitherSpecification {
    
    public static String IMAGE_DITHER_POSITIONS = "Image Dithers";
    public static String SUBPIXEL_POSITIONS = "Subpixel Positions";
    public static final String PATTERN_SIZE = "Pattern Size";
    
    final CosiConstrainedSelection<DitherPositions> fNumberOfPrimaryDitherPositions;
    /**
     * Starts with NISDITHER_NONE as its only legal value, so unless a subclass replaces the legal
     * list the only subpixel choice is a single position.
     */
    final CosiConstrainedSelection<DitherPositions> fNumberOfSubpixelDitherPositions = CosiConstrainedSelection.builder(this, SUBPIXEL_POSITIONS, true)
            .setLegalValues(ImmutableList.of(DitherPositions.NISDITHER_NONE))
            .build();
    /**
     * Accepts every PatternSizes constant; no default value is set here.
     */
    final CosiConstrainedSelection<PatternSizes> fPatternSize = CosiConstrainedSelection.builder(this, PATTERN_SIZE, false)
            .setLegalValues(ImmutableList.copyOf(PatternSizes.values()))
            .build();

    public NirissDither() {
        // Uses IMAGE_DITHER_POSITIONS as the field name of the primary selection.
        this(IMAGE_DITHER_POSITIONS);
    }

    /**
     * Takes the field name for the primary selection; the legal values set here are NONE and 2 to
     * 4 positions, which subclasses may replace.
     */
    public NirissDither(String primaryName) {
        fNumberOfPrimaryDitherPositions = CosiConstrainedSelection.builder(this, primaryName, true)
                .setLegalValues(ImmutableList.of(DitherPositions.NISDITHER_NONE,
                        DitherPositions.NISDITHER_2,
                        DitherPositions.NISDITHER_3,
                        DitherPositions.NISDITHER_4))
                .build();
        // Preselects NONE so a fresh dither reports one subpixel position instead of an empty
        // selection.
        fNumberOfSubpixelDitherPositions.setValue(DitherPositions.NISDITHER_NONE);
        Cosi.completeInitialization(this, NirissDither.class);
    }

    @Override
    public Integer getNumber() {
        return 1;
    }
    
    @Override
    public int getNumPrimaryDithers() {
        // Goes through getPrimaryDithers, which subclasses override, so the count follows
        // whichever field the subclass reads; null counts as 1, NISDITHER_NONE also yields 1
        // through its point count, and NISDITHER_3 gives 3.
        return getPrimaryDithers() == null ? 1 : getPrimaryDithers().getNumberOfPoints();
    }
    
    @Override
    public int getNumSecondaryDithers() {
        // Same rule for the subpixel selection: null or NISDITHER_NONE give 1.
        return getSubpixelPositions() == null ? 1 : getSubpixelPositions().getNumberOfPoints();
    }

    @Override
    public DitherPositions getPrimaryDithers() {
        return (DitherPositions) fNumberOfPrimaryDitherPositions.get();
    }
    
    @Override
    public String getPrimaryDithersAsString() {
        return fNumberOfPrimaryDitherPositions.getValueAsString();
    }

    public void setPrimaryDithers(DitherPositions dithers) {
        fNumberOfPrimaryDitherPositions.setValue(dithers);
    }
    
    @Override
    public void setPrimaryDithersFromString(String dithers) {
        fNumberOfPrimaryDitherPositions.setValueFromString(dithers);
    }

    protected DitherPositions getSubpixelPositions() {
        return (DitherPositions) fNumberOfSubpixelDitherPositions.get();
    }
    
    @Override
    public String getSubpixelPositionsAsString() {
        return fNumberOfSubpixelDitherPositions.getValueAsString();
    }

    public void setSubpixelPositions(DitherPositions positions) {
        fNumberOfSubpixelDitherPositions.setValue(positions);
    }
    
    @Override
    public void setSubpixelPositionsFromString(String positions) {
        fNumberOfSubpixelDitherPositions.setValueFromString(positions);
    }
    
    @Override
    public String getPatternSizeAsString() {
        return fPatternSize.getValueAsString();
    }

    @Override
    public void setPatternSizeFromString(String sizes) {
        fPatternSize.setValueFromString(sizes);
    }
    
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
    
    @Override
    public String toString() {
        // Delegates to getTypeName, which each subclass here returns as a fixed label.
        return getTypeName();
    }

    /**
     * Each constant pairs a display label, returned by toString, with the number of pointings it
     * makes. NISDITHER_NONE counts as one pointing, so a "no dither" choice still yields a single
     * position. The MIRI and NIRCam entries reuse counts already held by plain entries and differ
     * only in label; for example, NIS_NRC_9S and NISDITHER_9 both give 9.
     */
    public enum DitherPositions {

        NISDITHER_NONE("NONE", 1),
        NISDITHER_2("2", 2),
        NISDITHER_3("3", 3),
        NISDITHER_4("4", 4),
        NISDITHER_5("5", 5),
        NISDITHER_6("6", 6),
        NISDITHER_8("8", 8),
        NISDITHER_9("9", 9),
        NISDITHER_12("12", 12),
        NISDITHER_16("16", 16),
        NISDITHER_25("25", 25),
        NIS_MIR056_2("2-POINT-MIRI-F560W", 2),
        NIS_MIR056_3("3-POINT-MIRI-F560W", 3),
        NIS_MIR077_3("3-POINT-MIRI-F770W", 3),
        NIS_MIR077_9("9-POINT-MIRI-F770W", 9),
        NIS_MIR100_2("2-POINT-MIRI-F1000W", 2),
        NIS_MIR100_3("3-POINT-MIRI-F1000W", 3),
        NIS_MIR100_4("4-POINT-MIRI-F1000W", 4),
        NIS_MIR128_2("2-POINT-MIRI-F1280W", 2),
        NIS_MIR128_3("3-POINT-MIRI-F1280W", 3),
        NIS_MIR128_4("4-POINT-MIRI-F1280W", 4),
        NIS_MIR128_9("9-POINT-MIRI-F1280W", 9),
        NIS_MIR150_2("2-POINT-MIRI-F1500W", 2),
        NIS_MIR150_3("3-POINT-MIRI-F1500W", 3),
        NIS_MIR150_4("4-POINT-MIRI-F1500W", 4),
        NIS_MIR150_9("9-POINT-MIRI-F1500W", 9),
        NIS_MIR180_2("2-POINT-MIRI-F1800W", 2),
        NIS_MIR180_3("3-POINT-MIRI-F1800W", 3),
        NIS_MIR180_4("4-POINT-MIRI-F1800W", 4),
        NIS_MIR180_9("9-POINT-MIRI-F1800W", 9),
        NIS_MIR210_2("2-POINT-MIRI-F2100W", 2),
        NIS_MIR210_3("3-POINT-MIRI-F2100W", 3),
        NIS_MIR210_4("4-POINT-MIRI-F2100W", 4),
        NIS_MIR210_9("9-POINT-MIRI-F2100W", 9),
        NIS_MIR255_2("2-POINT-MIRI-F2550W", 2),
        NIS_MIR255_3("3-POINT-MIRI-F2550W", 3),
        NIS_MIR255_4("4-POINT-MIRI-F2550W", 4),
        NIS_MIR255_9("9-POINT-MIRI-F2550W", 9),
        NIS_NRC_2L("2-POINT-LARGE-NIRCam", 2),
        NIS_NRC_2M("2-POINT-MEDIUM-NIRCam", 2),
        NIS_NRC_3L("3-POINT-LARGE-NIRCam", 3),
        NIS_NRC_3M("3-POINT-MEDIUM-NIRCam", 3),
        NIS_NRC_3S("3-POINT-SMALL-NIRCam", 3),
        NIS_NRC_4L("4-POINT-LARGE-NIRCam", 4),
        NIS_NRC_4M("4-POINT-MEDIUM-NIRCam", 4),
        NIS_NRC_4S("4-POINT-SMALL-NIRCam", 4),
        NIS_NRC_9L("9-POINT-LARGE-NIRCam", 9),
        NIS_NRC_9M("9-POINT-MEDIUM-NIRCam", 9),
        NIS_NRC_9S("9-POINT-SMALL-NIRCam", 9);

        private String fStringValue;
        private int fNumberOfPoints;
        /**
         * Contains every constant whose name does not start with NISDITHER, that is, all the MIRI
         * and NIRCam labelled patterns; the unmodifiable wrapper stops callers from changing its
         * contents.
         */
        public static Set<DitherPositions> PARALLEL_DITHERS = Collections.unmodifiableSet(EnumSet.of(NIS_MIR056_2, NIS_MIR056_3, NIS_MIR077_3, NIS_MIR077_9,
                NIS_MIR100_2, NIS_MIR100_3, NIS_MIR100_4, NIS_MIR128_2, NIS_MIR128_3, NIS_MIR128_4, NIS_MIR128_9, NIS_MIR150_2, NIS_MIR150_3, NIS_MIR150_4, NIS_MIR150_9,
                NIS_MIR180_2, NIS_MIR180_3, NIS_MIR180_4, NIS_MIR180_9, NIS_MIR210_2, NIS_MIR210_3, NIS_MIR210_4, NIS_MIR210_9,
                NIS_MIR255_2, NIS_MIR255_3, NIS_MIR255_4, NIS_MIR255_9,
                NIS_NRC_2L, NIS_NRC_2M, NIS_NRC_3L, NIS_NRC_3M, NIS_NRC_3S, NIS_NRC_4L, NIS_NRC_4M, NIS_NRC_4S, NIS_NRC_9L, NIS_NRC_9M, NIS_NRC_9S));

        DitherPositions(String pStringValue, int pNumberOfPoints) {
            fStringValue = pStringValue;
            fNumberOfPoints = pNumberOfPoints;
        }

        /**
         * Returns the label rather than the constant name, e.g. "NONE" for NISDITHER_NONE and
         * "9-POINT-SMALL-NIRCam" for NIS_NRC_9S; NirissExternalCalDither.getPrimaryDithersAsString
         * builds its string from this.
         */
        @Override
        public String toString() {
            return fStringValue;
        }

        public int getNumberOfPoints() {
            return fNumberOfPoints;
        }

    }

    /**
     * Package-private; fPatternSize offers all three constants as its legal values.
     */
    enum PatternSizes {

        SMALL,
        MEDIUM,
        LARGE
    }

}
