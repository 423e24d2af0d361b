/*
 * Checks that VpVisitData survives a round trip through its DOM element. Each test fills a
 * VpVisitData for a visit and writes it with getDomElement. It reads that element into an empty
 * VpVisitData with initializeFromDom(Element), then attaches the visit with
 * initializeFromDom(visit). Finally it checks the version, the visit and constraint windows, and
 * the ancillary data. The helper readBack does this write-then-read sequence for one ancillary
 * entry, so the two ancillary tests share the same path.
 */
package edu.belsavel.visitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.DefaultVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindow;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityRollReportData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StSchedulingWindow;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * The Visit Planner keeps a visit's last results with the document (its VP cache) and reads them
 * back when the document is opened, so the visit need not be planned again.
 */
class VpVisitDataTest {

    @Test
    void aVisitsResultsAreReadBackFromTheCache() throws Exception {
        VpVisit visit = new DefaultVpVisit("1", VpVisit.class, "Name", "PreferredInterface");

        // The sun constraint gets two adjacent windows, 1000–4000 ms at value 0.0 and 4000–9000 ms
        // at 1.0. The same pair goes into the visit-level windows below, so both levels can be
        // checked after reading back.
        StDoubleConstraintSchedulingWindows sun = new StDoubleConstraintSchedulingWindows(
                new StConstraintDescription("Sun Avoidance", "sun", new String[0], new String[0]));
        sun.getSchedulingWindows().add(new StDoubleSchedulingWindow(new Date(1000L), new Date(4000L), 0.0));
        sun.getSchedulingWindows().add(new StDoubleSchedulingWindow(new Date(4000L), new Date(9000L), 1.0));
        List<StConstraintSchedulingWindows> constraints = new ArrayList<>();
        constraints.add(sun);
        StDoubleVisitSchedulingWindows windows = new StDoubleVisitSchedulingWindows(visit, constraints);
        windows.getSchedulingWindows().add(new StDoubleSchedulingWindow(new Date(1000L), new Date(4000L), 0.0));
        windows.getSchedulingWindows().add(new StDoubleSchedulingWindow(new Date(4000L), new Date(9000L), 1.0));

        // The writer is built with its visit, while the reader below starts empty and only gets
        // the visit after parsing the element.
        VpVisitData data = new VpVisitData(visit);
        data.setVersion("casm 1.0");
        data.setSchedulingWindows(new StSchedulabilityVisitResults(visit, windows, new Diagnostic[0],
                new StSchedulabilityAncillaryData[0]));
        Element cache = data.getDomElement();

        VpVisitData read = new VpVisitData();
        // The cached element is parsed first and the visit attached second, the same order
        // readBack uses.
        read.initializeFromDom(cache);
        read.initializeFromDom(visit);

        assertEquals("casm 1.0", read.getVersion());
        // Of the two windows only the second has a nonzero value (1.0), so this depends on that
        // window surviving the round trip.
        assertTrue(read.getSchedulingWindows().isThereASchedulableWindow());
        // The collection is copied into a list for indexed access; index 1 must be the 4000–9000
        // window, so the stored order is checked too.
        List<StSchedulingWindow> visitWindows = new ArrayList<>(read.getSchedulingWindows().getSchedulingWindows().getWindowCollection());
        assertEquals(2, visitWindows.size());
        assertEquals(4000L, visitWindows.get(1).getStartingDate().getTime());
        assertEquals(9000L, visitWindows.get(1).getEndingDate().getTime());
        assertEquals(1.0, visitWindows.get(1).getSchedulingValue());

        // The lookup uses the type string "sun", the second argument of StConstraintDescription,
        // while getName returns the first, "Sun Avoidance". No "moon" constraint was ever added,
        // so that lookup yields null.
        StConstraintSchedulingWindows sunRead = read.getWindowsOfType("sun");
        assertEquals("Sun Avoidance", sunRead.getName());
        assertEquals(2, sunRead.getSchedulingWindows().getWindowCollection().size());
        assertNull(read.getWindowsOfType("moon"));
    }

    /** The ancillary data of a visit's results, as read back from the VP cache of those results. */
    private static StSchedulabilityAncillaryData[] readBack(VpVisit visit, StSchedulabilityAncillaryData report) throws Exception {
        // Minimal results: no constraint windows and a single 1000–4000 ms window with value 1.0,
        // so only the ancillary entry varies between callers.
        StDoubleVisitSchedulingWindows windows = new StDoubleVisitSchedulingWindows(visit,
                new ArrayList<StConstraintSchedulingWindows>());
        windows.getSchedulingWindows().add(new StDoubleSchedulingWindow(new Date(1000L), new Date(4000L), 1.0));

        VpVisitData data = new VpVisitData(visit);
        // The given report is the only ancillary entry, so callers read it back at index 0.
        data.setSchedulingWindows(new StSchedulabilityVisitResults(visit, windows, new Diagnostic[0],
                new StSchedulabilityAncillaryData[] {report}));

        VpVisitData read = new VpVisitData();
        read.initializeFromDom(data.getDomElement());
        read.initializeFromDom(visit);
        return read.getAncillaryData();
    }

    @Test
    void anAncillaryDataHeaderIsReadBackFromTheCache() throws Exception {
        VpVisit visit = new DefaultVpVisit("1", VpVisit.class, "Name", "PreferredInterface");
        // The third constructor argument is the header that must come back unchanged.
        StSchedulabilityAncillaryData[] read = readBack(visit, new StSchedulabilityAncillaryData("Report", "Report",
                "Date Value", new String[] {"3/15/07 0.5"}));

        assertEquals(1, read.length);
        assertEquals("Date Value", read[0].getHeader());
    }

    @Test
    void aRollReportsDateIsReadBackFromTheCache() throws Exception {
        VpVisit visit = new DefaultVpVisit("1", VpVisit.class, "Name", "PreferredInterface");
        // The roll constraint's one window is handed to the roll report data, so the report
        // carries constraint windows as well as its strings.
        StDoubleConstraintSchedulingWindows roll = new StDoubleConstraintSchedulingWindows(
                new StConstraintDescription("Roll", "roll", new String[0], new String[0]));
        roll.getSchedulingWindows().add(new StDoubleSchedulingWindow(new Date(1000L), new Date(4000L), 1.0));
        // Here the header is null and the fourth argument is a StSchedulabilityRollReportData
        // rather than a string array.
        StSchedulabilityAncillaryData[] read = readBack(visit, new StSchedulabilityAncillaryData("Roll Report", "Roll Report", null,
                new StSchedulabilityRollReportData(visit, "Roll", "0-360", "NGC-188", "2024.100", "00:48:26 +85:15:18",
                        "V3", "Degrees", roll)));

        // The cast only succeeds if the round trip rebuilds the same data type, not just its text.
        StSchedulabilityRollReportData readReport = (StSchedulabilityRollReportData) read[0].getData();
        assertEquals("2024.100", readReport.getDate());
        assertEquals("NGC-188", readReport.getName());
    }
}
