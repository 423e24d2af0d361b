/*
 * Holds the string keys for pattern properties: type, purpose, coordinate frame, orientation,
 * centering, line spacing, side angle and mosaic size with tile overlap. It also holds one event
 * name.
 */
package edu.belsavel.hst.apt.model;

public interface HstPatternDataConstants {
    public static final String TYPE = "Pattern Type";
    public static final String PURPOSE = "Purpose";

    public static final String COORDINATEFRAME = "Coordinate Frame";
    public static final String ORIENT = "Pattern Orientation";
    public static final String CENTERPATTERN = "Center Pattern";
    public static final String LINESPACING = "Line Spacing";
    public static final String SIDESANGLE = "Angle Between Sides";
    public static final String MOSAIC_HEIGHT = "Mosaic Height";
    public static final String MOSAIC_WIDTH = "Mosaic Width";
    /**
     * The key text itself carries the percent unit of the overlap value.
     */
    public static final String MOSAIC_TILE_OVERLAP = "Mosaic Tile Overlap (%)";

    /**
     * This is an event name, not a property key, and it shares the same string space as the keys.
     */
    public static final String MANUAL_PATTERN_RESET_EVENT = "Event to manually update Patterns in Aladin for Phase 1";
}
