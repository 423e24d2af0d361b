/*
 * Holder for one roll report: the constructor stores its nine arguments in final fields, and each
 * getter returns its field unchanged. StPopupVisitRollChartFrame uses the label as the window
 * title and shows prefix, name, coordinates, date and roll ranges as header lines in that order,
 * skipping nulls. The constraint and the units feed its chart.
 */
package edu.belsavel.schedulability.model;

/**
 * The data of a roll range report of a visit: how the allowed roll (orient) of its target varies
 * over a period, as the windows of one constraint, with the labels the report is printed with.
 */
public class StSchedulabilityRollReportData {

    private final StVisit fVisit;
    private final String fLabel;
    private final String fRollRanges;
    private final String fName;
    private final String fDate;
    private final String fTargetCoordinates;
    private final String fPrefix;
    private final String fUnits;
    /**
     * The chart reads this as its StSchedulingWindows and draws each window's angle ranges over
     * that window's time span.
     */
    private final StDoubleConstraintSchedulingWindows fConstraint;

    /**
     * @param visit The visit reported on.
     * @param label The report's label.
     * @param rollRanges The roll ranges as text, or null.
     * @param name The name of the target (or visit) reported on.
     * @param date The period of the report as text.
     * @param targetCoordinates The target's coordinates as text.
     * @param prefix Text shown before the report.
     * @param units The units of the roll angles.
     * @param constraint The windows whose angle ranges are the allowed rolls.
     */
    public StSchedulabilityRollReportData(StVisit visit, String label, String rollRanges, String name,
            String date, String targetCoordinates, String prefix, String units,
            StDoubleConstraintSchedulingWindows constraint) {
        // Nothing is checked here. A null text field is simply skipped in the frame's header, and
        // a null constraint leaves the chart with its frame, angle labels and units only.
        fVisit = visit;
        fLabel = label;
        fRollRanges = rollRanges;
        fName = name;
        fDate = date;
        fTargetCoordinates = targetCoordinates;
        fPrefix = prefix;
        fUnits = units;
        fConstraint = constraint;
    }

    public StVisit getVisit() {
        return fVisit;
    }

    public String getLabel() {
        return fLabel;
    }

    public String getRollRanges() {
        return fRollRanges;
    }

    public String getName() {
        return fName;
    }

    public String getDate() {
        return fDate;
    }

    public String getTargetCoordinates() {
        return fTargetCoordinates;
    }

    public String getPrefix() {
        return fPrefix;
    }

    public String getUnits() {
        return fUnits;
    }

    public StDoubleConstraintSchedulingWindows getConstraint() {
        return fConstraint;
    }
}
