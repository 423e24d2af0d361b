package edu.belsavel.schedulability.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The windows a visit planner engine reports: each window runs to the start of the next, and a
 * window is schedulable when its value reaches the threshold.
 */
class StDoubleSchedulingWindowsTest {

    @Test
    void windowsSplitIntoSchedulableAndNotByTheThreshold() throws StModelException {
        StDoubleSchedulingWindows windows = new StDoubleSchedulingWindows();
        windows.add(new Date(0), 1.0);
        windows.add(new Date(1000), 0.1);
        // The threshold is 0.25. A value equal to it counts as schedulable, so windows 0–1000 and
        // 3000–5000 are schedulable and 1000–3000 is not.
        windows.add(new Date(3000), StDoubleSchedulingWindows.sSCHEDULING_VALUE_THRESHOLD);
        // The latest date ends the last window.
        windows.setLatestDate(new Date(5000));

        assertEquals(new Date(0), windows.getEarliestDate());
        assertEquals(new Date(5000), windows.getLatestDate());
        assertEquals(2, windows.getSchedulableWindows().size());
        assertEquals(1, windows.getUnschedulableWindows().size());
        // A window's value holds up to, but not including, the next window's start.
        assertEquals(0.1, windows.getSchedulingValue(new Date(2999)));
        assertEquals(0.25, windows.getSchedulingValue(new Date(3000)));
        assertTrue(windows.isThereASchedulableWindow());
        // The latest date itself lies outside every window.
        assertThrows(IllegalArgumentException.class, () -> windows.getSchedulingValue(new Date(5000)));
        // Starts must be added in increasing order.
        assertThrows(StModelException.class, () -> windows.add(new Date(2000), 1.0));
    }

    @Test
    void sampleWindowsCoverTheWholeSpan() {
        StSampleSchedulingWindows windows = new StSampleSchedulingWindows(new Date(0), new Date(1000));

        // The span from 0 to 1000 ms is cut into 10 windows.
        assertEquals(10, windows.getSchedulingWindows().size());
        assertEquals(new Date(1000), windows.getLatestDate());
    }
}
