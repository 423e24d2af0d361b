/*
 * Writes a plain-text timing report for a proposal's survey plan: a header, one block for each
 * survey step that has a pass plan, the plan's charged hours, and a legend. exportToWriter walks
 * the survey steps in order and hands each one to exportStep. exportStep prints step-level
 * distance and overhead figures, a column header built from the OBSERVATION_FIELDS keys, one row
 * per observation through exportObservation, and the segment and pass execution times. The column
 * header, value rows and legend all rely on OBSERVATION_FIELDS keeping seven entries in insertion
 * order, matching the seven conversions in HEADER_FORMAT and VALUE_FORMAT.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates timing report for all segments
 */
public class RomanTimesReportExporter extends TinaExportActionImproved<RomanProposalSpecification> {

    /**
     * Maps each short column label to its legend text. The LinkedHashMap keeps insertion order, so
     * header columns, value columns and legend lines all come out in the same sequence.
     */
    private static final Map<String, String> OBSERVATION_FIELDS;

    static {
        Map<String, String> temp = new LinkedHashMap<>();
        temp.put("Observation", "Observation number");
        temp.put("Tiles", "Number of tiles");
        temp.put("Repeats", "Observation repeats");
        temp.put("VSD", "Visit Science Duration");
        temp.put("First Init", "First initial overhead");
        temp.put("Intervisit", "Intervisit Overhead");
        temp.put("Slew Back", "Slew-back overhead");
        OBSERVATION_FIELDS = Collections.unmodifiableMap(temp);
    }

    /**
     * The fourth and fifth header widths (11 and 17) add up to the same 28 characters as the value
     * widths (14 and 14). From the fifth column on, header and value right edges therefore line
     * up, for example at 56 characters after the four-space indent.
     */
    public static final String HEADER_FORMAT = "    %8s%10s%10s%11s%17s%14s%14s%n";
    public static final String VALUE_FORMAT = "    %8s%10s%10s%14.3f%14.3f%14.3f%14.3f%n";

    public RomanTimesReportExporter(
            String displayableName, String acceleratorMnemonic,
            HeaderProvider headerProvider,
            RomanProposalSpecification document) {
        super(displayableName, acceleratorMnemonic, headerProvider, document);
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(PrintWriter writer, String fileName, HeaderProvider headerProvider) throws IOException {
        writer.println(headerProvider.getHeader(""));

        RomanSurveyPlan surveyPlan = getDocument().getSurveyPlan();
        // Steps without a pass plan produce no output, because exportStep returns early for them.
        for (RomanSurveyStep step : surveyPlan.getSurveySteps()) {
            exportStep(writer, step);
        }

        // The charged total is read from the survey plan itself rather than added up from the
        // per-step times printed above.
        double sum = surveyPlan.getChargedTimeHours();
        writer.format("Survey plan charged time(h): %,12.3f%n%n", sum);

        writer.println("Legend:");
        // The legend lists every label in the same order as the table columns.
        for (Map.Entry<String, String> entry : OBSERVATION_FIELDS.entrySet()) {
            writer.format("%10s: %s%n", entry.getKey(), entry.getValue());
        }

    }

    private void exportStep(final PrintWriter writer, final RomanSurveyStep step) {
        final RomanPassPlan plan = step.getPassPlan();
        // A step with no pass plan prints nothing at all, not even its number, so the report can
        // have gaps in step numbering.
        if (plan == null) {
            return;
        }

        writer.format("Survey Step: %s%n", step.getNumber());
        writer.format("Repeat: %s%n", step.getRepeatCount());
        writer.format("Segments per Pass: %s%n", plan.getSegmentCount());

        writer.format("For non-interruptible passes:%n");
        // The distance is computed once and passed into computeNonIntOverhead, so the printed
        // overhead is always the one derived from the printed distance.
        double nonIntDistance = plan.computeNonIntDistance();
        writer.format("  Inter-segment distance: %5.2f degrees %n", nonIntDistance);
        final double segmentOverheadTime = plan.computeNonIntOverhead(nonIntDistance);
        writer.format("  Inter-segment overhead: %5.2f seconds %n", segmentOverheadTime);
        writer.format("Total Visits: %s%n%n", step.getNumberOfVisits());

        // keySet().toArray() supplies the seven labels as varargs, one for each %s in
        // HEADER_FORMAT.
        writer.format(HEADER_FORMAT, OBSERVATION_FIELDS.keySet().toArray());

        for (RomanObservation observation : plan.getObservations()) {
            // The whole observation list is passed along because the first-visit overhead is
            // calculated against the other observations of the same plan.
            exportObservation(writer, observation, plan.getObservations());
        }
        writer.println();

        writer.format("Segment execution time(s): %,12.3f%n",
                plan.getSegmentExecutionTimeSecs());
        writer.format("Pass execution time(s): %,12.3f%n",
                plan.getExecutionTimeSecs());
        writer.println();
    }

    private void exportObservation(PrintWriter writer, RomanObservation observation,
                                   List<RomanObservation> allObservations) {

        // Argument order must match both OBSERVATION_FIELDS and VALUE_FORMAT. The first three are
        // printed with %s, and the last four must be numeric for %14.3f.
        writer.format(VALUE_FORMAT,
                observation.getNumber(),
                observation.getMosaicPattern().getTileCount(),
                observation.getRepeatCount(),
                observation.computeVisitScienceDuration(),
                observation.calculateFirstVisitOverhead(allObservations),
                observation.computeTotalBetweenVisitSlewDuration(),
                observation.calculateSlewBackDuration());
    }

}
