/*
 * Writes a plain-text pointings report for a proposal's survey plan to a PrintWriter.
 * exportToWriter prints the header, then hands each survey step to exportStep, which walks the
 * step's pass-plan observations and calls exportObservation to print a fixed-width table of
 * prototype exposures. After the steps it prints the observation legend. When there are region
 * targets, it also prints a separator, one exportRegionTarget block per target (built with
 * TabularReportBuilder) and the target legend. The two static field maps supply both header names
 * and legend text, so their key order must match the format strings.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.io.TabularReportBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static edu.belsavel.util.EmptyUtils.ifNonNull;

/**
 * Exporter to a ROMAN Pointings Report.
 */
public class RomanPointingsReportExporter extends TinaExportActionImproved<RomanProposalSpecification> {

    /**
     * Maps column names to legend descriptions. LinkedHashMap keeps insertion order, so keySet
     * fills HEADER_FORMAT's thirteen slots in the same order that VALUE_FORMAT prints the values.
     */
    private static final Map<String, String> OBSERVATION_FIELDS;
    /**
     * Used only for the legend. The region points table builds its own columns (Index, RA, Dec,
     * V2, V3) in exportRegionTarget.
     */
    private static final Map<String, String> REGION_TARGET_FIELDS;
    static {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Tile", "Mosaic tile number");
        fields.put("Exposure", "Exposure specification number");
        fields.put("V2", "V2 in arcseconds relative to the pointing aperture");
        fields.put("V3", "V3 in arcseconds relative to the pointing aperture");
        fields.put("Dither X", "Ideal X offset from the dither");
        fields.put("Dither Y", "Ideal Y offset from the dither");
        fields.put("Subpixel X", "Ideal X offset from the subpixel dither");
        fields.put("Subpixel Y", "Ideal Y offset from the subpixel dither");
        fields.put("dDist", "Dither distance in degrees");
        fields.put("Tile X", "Ideal X offset from the mosaic, tile size if calculated from the dimensions of the Aperture");
        fields.put("Tile Y", "Ideal Y offset from the mosaic, tile size if calculated from the dimensions of the Aperture");
        fields.put("Total X", "Total X ideal offset, treated as being in the pointing aperture ideal frame for pointing calculations");
        fields.put("Total Y", "Total Y ideal offset, treated as being in the pointing aperture ideal frame for pointing calculations");
        // The map is wrapped before the variable is reassigned, so the target map below is a
        // separate LinkedHashMap, not further edits to this one.
        OBSERVATION_FIELDS = Collections.unmodifiableMap(fields);


        fields = new LinkedHashMap<>();
        fields.put("RA", "Right Ascension of the region target point in degrees");
        fields.put("Dec", "Declination of the region target point in degrees");
        fields.put("V2", "V2 in arcseconds relative to the reference position of the region target");
        fields.put("V3", "V3 in arcseconds relative to the reference position of the region target");
        REGION_TARGET_FIELDS = Collections.unmodifiableMap(fields);
    }

    /**
     * Number of decimal places kept by format(); a value of 5 gives a scale factor of 100000.
     */
    public static final int COORDINATE_PRECISION = 5;
    /**
     * Thirteen right-aligned widths, one per OBSERVATION_FIELDS key. Adding, removing or
     * reordering a key means changing both this string and VALUE_FORMAT.
     */
    public static final String HEADER_FORMAT = "    %8s%10s%14s%14s%10s%10s%12s%12s%12s%14s%14s%14s%14s%n";
    /**
     * Uses the same widths as HEADER_FORMAT. The ninth slot is %12.6f because dDist is passed as a
     * number, while the other columns are indices or strings already produced by format().
     */
    public static final String VALUE_FORMAT = "    %8s%10s%14s%14s%10s%10s%12s%12s%12.6f%14s%14s%14s%14s%n";

    public RomanPointingsReportExporter(String menuItemName, String description, HeaderProvider headerProvider, RomanProposalSpecification proposalSpecification) {
        super(menuItemName, description, headerProvider, proposalSpecification);
    }

    @Override
    public void exportToWriter(PrintWriter writer, String filePath, HeaderProvider headerProvider) throws IOException {
        // An empty prefix is passed because this report is plain text, unlike the SQL script,
        // which prefixes its header lines with "--".
        writer.println(headerProvider.getHeader(""));

        // Output the Survey Steps at the top...
        for (RomanSurveyStep step : getDocument().getSurveyPlan().getSurveySteps()) {
            writer.format("Survey Step %s%n", step.getNumber());
            exportStep(writer, step);
            writer.println();
        }

        // Output the Observation legend...
        writer.println("\n\n");
        writer.println("Legend:");
        for (Map.Entry<String, String> stringStringEntry : OBSERVATION_FIELDS.entrySet()) {
            writer.format("%10s: %s%n", stringStringEntry.getKey(), stringStringEntry.getValue());
        }

        // Output the Targets at the end...
        List<RomanRegionTarget> regionTargets = getDocument().getTargets().getRegionTargets();
        // The whole targets section, including its legend, is skipped when the proposal has no
        // region targets.
        if (!regionTargets.isEmpty()) {
            writer.println("\n\n" + "-".repeat(162));
            regionTargets.forEach(target -> exportRegionTarget(writer, target));

            // Output the Targets legend...
            writer.println("\n\n");
            writer.println("Legend:");
            for (Map.Entry<String, String> stringStringEntry : REGION_TARGET_FIELDS.entrySet()) {
                writer.format("%10s: %s%n", stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
    }

    private void exportStep(PrintWriter writer, RomanSurveyStep step) {
        writer.format("Total Visits: %s%n%n", step.getNumberOfVisits());
        // A step without a pass plan prints only its visit count and no observations.
        if (step.getPassPlan() == null) {
            return;
        }

        for (RomanObservation observation : step.getPassPlan().getObservations()) {
            writer.format("    Observation %s%n", observation.getNumber());
            // The initial slew distance is computed against the full observation list of the same
            // pass plan, not just this observation.
            writer.format("    Initial Slew Distance (deg) %9.6f%n", observation.getSlewDistanceToObs(step.getPassPlan().getObservations()));
            writer.format("    Slew Back Distance (deg) %9.6f%n", observation.getSlewBackDistance());
            exportObservation(writer, observation);
        }
    }

    private void exportObservation(PrintWriter writer, RomanObservation observation) {
        writer.format("    Aperture: %s%n", observation.getDefaultAperture());
        writer.format("    Pointing Aperture: %s%n", observation.getPointingAperture());

        writer.println("    Prototype Exposures:");
        // toArray yields an Object[], which format spreads as its varargs, giving one header per
        // column.
        writer.format(HEADER_FORMAT, OBSERVATION_FIELDS.keySet().toArray());

        RomanObservation.PrototypeExposure prev = null;
        for (RomanObservation.PrototypeExposure exposure : observation.getPrototypeExposures()) {
            // The first row has no predecessor, so its dDist is 0. Each later row shows the
            // distance in degrees from the previous exposure's V2/V3 to this one, so the order
            // returned by getPrototypeExposures changes the values.
            writer.format(VALUE_FORMAT,
                    exposure.getTileIndex(),
                    exposure.getExposureIndex(),
                    format(exposure.getV2V3().v2().inArcsecs()),
                    format(exposure.getV2V3().v3().inArcsecs()),
                    format(exposure.getDitherOffset().getX()),
                    format(exposure.getDitherOffset().getY()),
                    format(exposure.getSubDitherOffset().getX()),
                    format(exposure.getSubDitherOffset().getY()),
                    prev == null ? 0 : prev.getV2V3().distanceTo(exposure.getV2V3()).inDegrees(),
                    format(exposure.getTileOffset().getX()),
                    format(exposure.getTileOffset().getY()),
                    format(exposure.getTotalOffset().getX()),
                    format(exposure.getTotalOffset().getY())
            );
            // prev is updated only after the row is printed, so the next row measures from this
            // exposure.
            prev = exposure;
        }
    }

    private void exportRegionTarget(PrintWriter writer, RomanRegionTarget target) {
        writer.format("%n%nRegion Target: %s%n", target.getName());
        // Prints the reference position to six decimals, or "--" when the target has no reference
        // coordinates.
        ifNonNull(target.getReferenceCoordinates(),
                coord -> writer.format("    Reference Position: %9.6f, %9.6f%n", coord.ra().inDegrees(), coord.dec().inDegrees()),
                () -> writer.format("    Reference Position: --%n"));
        writer.format("    Planned Orient: %s%n", target.getPlannedOrientV3pa());

        // ---------- Output Target Points ----------

        writer.println("    Region Points:");
        // Each point appends a cell to all five columns in both the present and absent branches,
        // which keeps the rows aligned.
        TabularReportBuilder builder = new TabularReportBuilder();
        builder.appendColumns("Index", "RA", "Dec", "V2", "V3");
        int index = 0;

        for (RomanRegionTarget.RomanRegionTargetPoint point : target.getRegionTargetPoints()) {
            // The index is incremented before use, so points are numbered from 1.
            index++;
            builder.appendData("Index", index);

            ifNonNull(point.raDec(),
                    coord -> {
                        // RA and Dec use three decimals here, while the reference position above
                        // uses six.
                        builder.appendData("RA", String.format("%6.3f",coord.ra().inDegrees()));
                        builder.appendData("Dec", String.format("%6.3f", coord.dec().inDegrees()));
                    },
                    () -> {
                        builder.appendData("RA", "--");
                        builder.appendData("Dec", "--");
                    });

            ifNonNull(point.v2v3(),
                    coord -> {
                        builder.appendData("V2", String.format("%9.3f", coord.v2().inArcsecs()));
                        builder.appendData("V3", String.format("%9.3f", coord.v3().inArcsecs()));
                    },
                    () -> {
                        builder.appendData("V2", "--");
                        builder.appendData("V3", "--");
                    });
        }

        // Layout settings are applied after the data and before toString renders the table.
        builder.setIncludeHeaderUnderline(false);
        builder.setLeftIndent("    ");
        builder.setColumnSeparator("    ");
        writer.write(builder.toString());
    }

    /**
     * Rounds halves upward to COORDINATE_PRECISION decimals. For example, 12.3456789 × 100000 =
     * 1234567.89, which rounds to 1234568 and divides back to "12.34568". Double.toString keeps at
     * least one decimal (2 gives "2.0") and switches to E notation below 0.001 in magnitude, so
     * 0.0001 prints as "1.0E-4".
     */
    private String format(double val) {
        double powerof10 = Math.pow(10, COORDINATE_PRECISION);
        return Double.toString(Math.round(val * powerof10) / powerof10);
    }
}
