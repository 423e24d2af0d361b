package edu.belsavel.tina.controller;

/**
 * A TinaWEbservationTab has an order hint that is
 * used to guide how its view is laid in within the
 * owning observation editor.
 * <br>
 * Tools that extend or extend TinaWebservationTabs
 * specify the using one of the order hint values
 * that are specified in this interface.
 *
 *
 */
public interface ToolOrderHint {
    /**
     * Lower values are placed earlier; valid hints run from FIRST (1) to LAST (5).
     */
    int FIRST = 1;
    int EARLY = 2;
    int MIDDLE = 3;
    int LATE = 4;
    int LAST = 5;

    /**
     * The hints listed in placement order; this matches ascending numeric order.
     */
    int[] HINTORDER = new int[]{FIRST, EARLY, MIDDLE, LATE, LAST};

    int getOrderHint();
}
