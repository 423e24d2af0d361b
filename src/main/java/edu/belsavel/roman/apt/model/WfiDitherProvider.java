/*
 * Offers the two WFI dither lists, which Tables builds once and every provider instance shares.
 * Loading puts NONE first, then one pattern per table entry in name order, with each point
 * converted through Offset.from. If reading fails, the error is logged and the list holds only
 * what was added before the failure. Both lists are unmodifiable, and patterns compare by class
 * and name.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.roman.prd.RomanDitherTable.RomanDitherFilePath;
import edu.belsavel.roman.prd.RomanPrdManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

/**
 * The WFI imaging dithers: the primary (gap filling) and the subpixel patterns of the PRD dither
 * tables, each list headed by NONE (a single point at the origin).
 */
public class WfiDitherProvider implements RomanDitherProvider {

    @Override
    public List<RomanPrimaryDither> availableDithers() {
        return Tables.PRIMARY;
    }

    @Override
    public List<RomanSubpixelDither> availableSubpixelDithers() {
        return Tables.SUBPIXEL;
    }

    /**
     * A named pattern of offsets; patterns are equal when their names are.
     */
    private abstract static class NamedDither implements RomanDither {
        private final String fName;
        private final List<Offset> fOffsets;

        NamedDither(String name, List<Offset> offsets) {
            fName = name;
            // Copies the offsets into an immutable list, so later changes to the caller's list do
            // not reach the pattern and getOffsets cannot be modified. A null offset throws here.
            fOffsets = List.copyOf(offsets);
        }

        @Override
        public List<Offset> getOffsets() {
            return fOffsets;
        }

        @Override
        public boolean equals(Object other) {
            // The class test keeps a primary and a subpixel pattern of the same name unequal. A
            // table entry named NONE would equal the NONE head of its list.
            return other != null && other.getClass() == getClass() && fName.equals(((NamedDither) other).fName);
        }

        @Override
        public int hashCode() {
            return fName.hashCode();
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public static final class RomanPrimaryDither extends NamedDither {
        public static final RomanPrimaryDither NONE = new RomanPrimaryDither("NONE", List.of(Offset.ZERO));

        private RomanPrimaryDither(String name, List<Offset> offsets) {
            super(name, offsets);
        }
    }

    public static final class RomanSubpixelDither extends NamedDither {
        public static final RomanSubpixelDither NONE = new RomanSubpixelDither("NONE", List.of(Offset.ZERO));

        private RomanSubpixelDither(String name, List<Offset> offsets) {
            super(name, offsets);
        }
    }

    /**
     * The tables are read once, when first asked for.
     */
    private static final class Tables {
        static final List<RomanPrimaryDither> PRIMARY = load(RomanDitherFilePath.WFI_IMAGING, RomanPrimaryDither.NONE, RomanPrimaryDither::new);
        static final List<RomanSubpixelDither> SUBPIXEL = load(RomanDitherFilePath.WFI_IMAGING_SUBPIXEL, RomanSubpixelDither.NONE, RomanSubpixelDither::new);

        private static <D extends RomanDither> List<D> load(RomanDitherFilePath path, D none, BiFunction<String, List<Offset>, D> maker) {
            final List<D> dithers = new ArrayList<>();
            dithers.add(none);
            try {
                // The TreeMap sorts entries by name, so the list order after NONE does not depend
                // on the map the PRD manager returns.
                final Map<String, List<Point2D.Double>> table = new TreeMap<>(RomanPrdManager.loadDitherFile(path));
                table.forEach((name, points) -> dithers.add(maker.apply(name, points.stream().map(Offset::from).toList())));
            } catch (RuntimeException e) {
                MessageLogger.getInstance().writeError(WfiDitherProvider.class, "Failed reading the dither table " + path.getPath() + ": " + e.getMessage());
            }
            return Collections.unmodifiableList(dithers);
        }
    }
}
