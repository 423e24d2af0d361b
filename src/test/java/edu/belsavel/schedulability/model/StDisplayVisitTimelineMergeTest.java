package edu.belsavel.schedulability.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.schedulability.view.StTimelineMaker;

import gov.nasa.gsfc.volt.util.StateTimeline;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A visit's timeline is merged from the timelines made of its constraints' scheduling windows: it
 * covers only the times all constraints cover, is schedulable only where all are, and offers as
 * selectable only the intervals at least as long as the visit.
 */
class StDisplayVisitTimelineMergeTest {

    private static StateTimeline timeline(long end, Object... startsAndValues) throws StModelException {
        StDoubleSchedulingWindows windows = new StDoubleSchedulingWindows();
        for (int i = 0; i < startsAndValues.length; i += 2) {
            windows.add(new Date(((Number) startsAndValues[i]).longValue()), (Double) startsAndValues[i + 1]);
        }
        windows.setLatestDate(new Date(end));
        return (StateTimeline) StTimelineMaker.make(windows);
    }

    private static String spans(java.util.List intervals) {
        StringBuilder text = new StringBuilder();
        for (Object interval : intervals) {
            TimeInterval ti = (TimeInterval) interval;
            text.append(ti.getStartTime().getTime()).append('-').append(ti.getEndTime().getTime()).append('=')
                    .append(ti.getValue()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void constraintWindowsMergeIntoTheVisitTimeline() throws StModelException {
        // Sun: schedulable 0-1000, not 1000-1500, schedulable 1500-6000; Moon: schedulable 500-5000.
        StateTimeline sun = timeline(6000, 0, 1.0, 1000, 0.0, 1500, 1.0);
        StateTimeline moon = timeline(5000, 500, 1.0);
        StDisplayVisit visit = new StDisplayVisit("V1", "1", "", null, null, null, 1000, "");

        StDisplayVisitTimeline merged = new StDisplayVisitTimeline(visit, "Total", "", new ArrayList(Arrays.asList(sun, moon)));

        assertEquals("500-1000=1.0 1000-1500=0.0 1500-5000=1.0", spans(merged.getIntervals()));
        assertEquals(new TimeRange(new Date(0), new Date(6000)), merged.getRange());
        assertEquals("1500-5000=1.0", spans(merged.getSelectableIntervals()));
        assertEquals(0.0, merged.getValue(new Date(1200)));
        assertEquals(1.0, merged.getValue(new Date(4000)));
    }
}
