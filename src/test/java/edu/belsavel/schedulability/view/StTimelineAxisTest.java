package edu.belsavel.schedulability.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The week ticks of the axis start at the first Monday after its start date.
 */
class StTimelineAxisTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    void mondayStartFollowsTheStartDate() {
        StTimelineAxis axis = new StTimelineAxis();
        axis.setStartDate(0); // Thursday 1 January 1970, GMT
        // Day 0 is a Thursday, so the next Monday is day 4. Day 14 is also a Thursday, so its
        // Monday is day 18.
        assertEquals(4 * DAY, axis.getMondayStart());

        axis.setStartDate(14 * DAY);
        assertEquals(18 * DAY, axis.getMondayStart());
    }
}
