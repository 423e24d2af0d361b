package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.utilities.offsets.Offset;

import java.util.List;

/**
 * Describes the dithers available for a particular instrument.
 */
public interface RomanDitherProvider {

    /**
     * Describes a single dither pattern.
     */
    public interface RomanDither {
        public List<Offset> getOffsets();
        /**
         * One dither point per offset, so the point count always equals the offset list size.
         */
        public default int getNumberOfPoints() {return getOffsets().size();}
    }

    public List<? extends RomanDither> availableDithers();
    public List<? extends RomanDither> availableSubpixelDithers();
}
