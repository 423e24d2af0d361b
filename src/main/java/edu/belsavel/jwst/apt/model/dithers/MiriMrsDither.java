/*
 * Models the dither for the MIRI medium-resolution spectrometer: a dither-type selection plus the
 * inherited optimized-for and direction fields. getOffsets turns those choices into a list of
 * offsets taken from a static table keyed by strings. Two constraints keep the fields consistent.
 * One narrows the legal directions from the optimized-for and type values. The other narrows the
 * legal dither types from the parent template's primary channel and the access manager. A
 * predefined subclass supplies a shared "None" instance that always yields a single zero offset.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiriMrsDither extends MiriAbstractDither {
    public static final String DITHER_TYPE = "Dither Type";

    static final Set<MiriDitherSpecification.MiriDitherDirection> LEGAL_EXTENDED_DIRECTIONS = Collections.singleton(MiriDitherSpecification.MiriDitherDirection.NEGATIVE);
    static final Set<MiriDitherSpecification.MiriDitherDirection> LEGAL_POINT_DIRECTIONS = EnumSet.allOf(MiriDitherSpecification.MiriDitherDirection.class);

    private static final MiriMrsDitherType[] DITHER_TYPE_LEGAL_VALUES = new MiriMrsDitherType[]{
        MiriMrsDitherType.MIRI_2_POINT,
        MiriMrsDitherType.MIRI_4_POINT,
        MiriMrsDitherType.MIRI_SCAN_CAL
    };

    /**
     * Loaded once at class initialization. Keys are the strings built in getOffsets and
     * getOffsetsForChannel, so a key with no entry gives null from get.
     */
    private static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_MRS);

    /**
     * Shared instance whose type is always NONE and whose offsets are always the single point (0,
     * 0).
     */
    public static final MiriMrsDither NO_DITHER = new PredefinedMiriMrsDither("None");

    private final CosiConstrainedSelection<MiriMrsDitherType> fDitherType;

    public MiriMrsDither() {
        fDitherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true)
                .setLegalValues(DITHER_TYPE_LEGAL_VALUES)
                .build();

        // Sets the field order of the dither. The defaults below are applied only after the fields
        // are registered as properties.
        setProperties(new TinaField[]{fDitherType, fOptimizedFor, fDirection});
        fDirection.set(MiriDitherSpecification.MiriDitherDirection.NEGATIVE);
        fDitherType.set(MiriMrsDitherType.MIRI_4_POINT);

        // Runs last, so every field and default already exists when the constraints are first
        // evaluated.
        Cosi.completeInitialization(this, MiriMrsDither.class);
    }

    public MiriMrsDitherType getDitherType() {
        return fDitherType.get();
    }

    public void setDitherType(MiriMrsDitherType aDitherType) {
        fDitherType.set(aDitherType);
    }

    public CosiConstrainedSelection<MiriMrsDitherType> getDitherTypeField() {
        return fDitherType;
    }

    @Override
    public String getDitherTypeAsString() {
        return fDitherType.getValueAsString();
    }

    @Override
    public void setDitherTypeFromString(String aStringValue) {
        fDitherType.setValueFromString(aStringValue);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification anExpSpec) {
        // Result when the specification is not an MRS one or has no template: one zero offset,
        // meaning no dither.
        List<Point2D.Double> list = new LinkedList<>();
        list.add(new Point2D.Double(0, 0));

        if (anExpSpec instanceof MiriMrsExposureSpecification ||
            anExpSpec instanceof MiriMrsChildExposureSpecification) {
            if (anExpSpec.getTemplate() != null) {

                if (getDitherType() == MiriMrsDitherType.MIRI_SCAN_CAL) {
                    // The table key comes from the database value with underscores turned into
                    // hyphens, so "SCAN_CALIBRATION" looks up "SCAN-CALIBRATION". The whole list
                    // is returned, not trimmed.
                    list = DITHER_OFFSETS.get(getDitherType().getDbValue().replaceAll("_", "-"));

                } else if (getOptimizedFor() == MiriDitherSpecification.OptimizedFor.BACKGROUND) {
                    // Background dithers share one "DEDICATED-BG" entry trimmed to the type's
                    // point count, e.g. 2-Point keeps the first 2 entries.
                    list = DITHER_OFFSETS.get("DEDICATED-BG").subList(0, getDitherType().getNumPoints());

                } else {
                    // Only the template's primary channel picks the row, so other channels of the
                    // template do not change the offsets.
                    MiriMrsTemplate template = (MiriMrsTemplate) anExpSpec.getTemplate();
                    MiriInstrument.MiriChannel channel = template.getPrimaryChannel();

                    list = getOffsetsForChannel(channel);
                }
            }
        }
        return list;
    }

    /**
     * Package-visible so offsets can be computed for a channel without an exposure specification.
     * The result is trimmed to the first getNumPoints entries of the matching row.
     */
    List<Point2D.Double> getOffsetsForChannel(MiriInstrument.MiriChannel channel) {
        List<Point2D.Double> list;
        MiriDitherSpecification.OptimizedFor optimized = getOptimizedFor();
        MiriDitherSpecification.MiriDitherDirection direction = getDirection();
        MiriMrsDitherType ditherType = getDitherType();

        // Any missing choice falls back to a single zero offset. Direction counts as missing only
        // for point sources, because only their key includes it.
        if ((channel == null) || (optimized == null) || (ditherType == null) ||
                ((optimized == MiriDitherSpecification.OptimizedFor.POINT_SOURCE) && (direction == null))) {
            list = ImmutableList.of(new Point2D.Double(0, 0));
        } else {

            // Key is "<channel>-<optimizedFor>", plus "-<direction>" for point sources
            StringBuilder idx = new StringBuilder();
            String channelStr;
            if (optimized == MiriDitherSpecification.OptimizedFor.POINT_SOURCE) {
                // For point sources, ALL uses the CHANNEL1 row. Other optimizations look up the
                // ALL row under its own database value.
                channelStr = channel == MiriInstrument.MiriChannel.ALL ? MiriInstrument.MiriChannel.CHANNEL1.getDbValue() : channel.getDbValue();
                idx.append("-");
                idx.append(direction.toString());
            } else {
                channelStr = channel.getDbValue();
            }

            // The direction suffix is appended first, then the optimized name, the hyphen and the
            // channel are each inserted at index 0 in reverse order. The key therefore reads
            // channel-optimized or channel-optimized-direction.
            idx.insert(0, optimized.dbName());
            idx.insert(0, "-");
            idx.insert(0, channelStr);

            list = DITHER_OFFSETS.get(idx.toString()).subList(0, ditherType.getNumPoints());
        }

        return list;
    }

    @Override
    public int getNumPrimaryDithers() {
        // A missing type counts as one pointing, matching the single zero offset returned
        // elsewhere.
        if (getDitherType() == null) {
            return 1;
        } else {
            return getDitherType().getNumPoints();
        }
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "MIRI MRS Dither";
    }

    @CosiConstraint
    private void updateLegalDirections() {
        // Direction is free only for point-source, non-scan dithers. Every other case restricts it
        // to NEGATIVE, the constructor's default.
        if ((getOptimizedFor() != MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE) &&
                (getOptimizedFor() != MiriDitherSpecification.OptimizedFor.BACKGROUND) &&
                (getDitherType() != MiriMrsDitherType.MIRI_SCAN_CAL)) {
            fDirection.setLegalValues(LEGAL_POINT_DIRECTIONS);
        } else {
            fDirection.setLegalValues(LEGAL_EXTENDED_DIRECTIONS);
        }
    }

    @CosiConstraint
    private void cosiUpdateAllowedDithers() {
        // Null when this dither is not yet attached under an MRS template.
        MiriMrsTemplate parent = (MiriMrsTemplate) getFirstAncestor(MiriMrsTemplate.class);

        if (getLapManager() == null) {
            // If no lap manager is available there's nothing we can do except allow all dithers
            fDitherType.setLegalValues(Arrays.asList(MiriMrsDitherType.values()));

        } else if ((parent != null) && (parent.getPrimaryChannel() != null)) {
            // Reached only with a parent that has a primary channel. Otherwise the legal list is
            // left as it was.
            ImmutableList.Builder<MiriMrsDitherType> builder = ImmutableList.builder();
            builder.add(MiriMrsDitherType.MIRI_2_POINT);
            builder.add(MiriMrsDitherType.MIRI_4_POINT);
            // Scan calibration is offered only when the primary channel is ALL and the access
            // manager permits the "Scan" value of the Dither Type field.
            if ((parent.getPrimaryChannel() == MiriInstrument.MiriChannel.ALL) &&
                    getLapManager().isAccessAllowed(MiriMrsTemplate.class, DITHER_TYPE, MiriMrsDitherType.MIRI_SCAN_CAL.toString())) {
                builder.add(MiriMrsDitherType.MIRI_SCAN_CAL);
            }

            fDitherType.setLegalValues(builder.build());
        }
    }

    /**
     * Computes a 1-based position among sibling MRS dithers, e.g. the second child gives 2. It
     * gives 0 with no parent, and also when this dither is absent from the list, since indexOf
     * then returns -1.
     */
    private class DitherIdCalculator implements Calculator<Integer> {
        @Override
        public Integer calculate() {
            int num = 0;
            if (getParent() != null) {
                num = 1 + getParent().getChildren(MiriMrsDither.class).indexOf(MiriMrsDither.this);
            }
            return num;
        }
    }

    /**
     * Each constant carries a display string used by toString, a database value used in table
     * keys, and the point count used to trim offset rows and count primary dithers.
     */
    public enum MiriMrsDitherType implements DitherType {
        NONE("NONE", "NONE", 1),
        MIRI_2_POINT("2-Point", "2_POINT", 2),
        MIRI_4_POINT("4-Point", "4_POINT", 4),
        MIRI_SCAN_CAL("Scan", "SCAN_CALIBRATION", 57);

        private final String fStringValue;
        private final String fDbValue;
        private final int fNumPoints;

        MiriMrsDitherType(String aStringValue, String aDbValue, int aNumPoints) {
            fStringValue = aStringValue;
            fDbValue = aDbValue;
            fNumPoints = aNumPoints;
        }

        public String getDbValue() {
            return fDbValue;
        }

        @Override
        public String toString() {
            return fStringValue;
        }

        int getNumPoints() {
            return fNumPoints;
        }
    }

    /**
     * Fixed, named dither whose type and offsets ignore every field, so field changes do not alter
     * its output.
     */
    public static class PredefinedMiriMrsDither extends MiriMrsDither {

        private String name;

        public PredefinedMiriMrsDither(String aName) {
            name = aName;

            // Initializes the subclass after the superclass constructor has already done so for
            // MiriMrsDither.
            Cosi.completeInitialization(this, MiriMrsDither.PredefinedMiriMrsDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification anExpSpec) {
            List<Point2D.Double> list = new LinkedList<>();
            list.add(new Point2D.Double(0, 0));
            return list;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public MiriMrsDitherType getDitherType() {
            return MiriMrsDitherType.NONE;
        }
    }
}
