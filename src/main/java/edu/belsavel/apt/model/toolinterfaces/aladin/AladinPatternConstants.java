/*
 * Property names for pattern settings: shape and point layout, type, purpose, frame and
 * orientation, centring, line spacing and side angle, and mosaic size and tile overlap. There is
 * also one event name for a manual pattern refresh.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinPatternConstants {

    /**
     * These first three names repeat PatternDataConstants exactly, so both sets match the same
     * properties.
     */
    public static final String SHAPE = "Shape";
    public static final String NUMBEROFPOINTS = "Number Of Points";
    public static final String POINTSPACING = "Point Spacing";

    public static final String TYPE = "Pattern Type";
    public static final String PURPOSE = "Purpose";
    public static final String COORDINATEFRAME = "Coordinate Frame";
    public static final String ORIENT = "Pattern Orientation";
    public static final String CENTERPATTERN = "Center Pattern";

    public static final String LINESPACING = "Line Spacing";
    public static final String SIDESANGLE = "Angle Between Sides";
    public static final String MOSAIC_WIDTH = "Mosaic Width";
    public static final String MOSAIC_HEIGHT = "Mosaic Height";
    /**
     * The name itself includes the percent unit, so the overlap is given in percent.
     */
    public static final String MOSAIC_TILE_OVERLAP = "Mosaic Tile Overlap (%)";

    /**
     * This is an event name, not a pattern property; it is a full sentence and must be matched
     * exactly.
     */
    public static final String MANUAL_PATTERN_RESET_EVENT = "Event to manually update Patterns in Aladin for Phase 1";

}
