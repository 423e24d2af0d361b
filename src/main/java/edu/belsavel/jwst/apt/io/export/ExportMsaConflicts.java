/*
 * Builds a plain-text report of planned NIRSpec MOS shutters that are affected by failed-open or
 * failed-closed shutters, and writes it to one file. generateReport builds two tables, one per
 * failure kind, from the editable MPT observations' exposures. It joins them under a heading, or
 * writes a single "No Shutter Conflicts Found" line when both are empty. Each row records the
 * observation, configuration, exposure and shutter. It also records the source assigned to the
 * shutter, if any, its weight and source type, and whether the shutter holds that source's
 * position ("Target") or not ("Background").
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.io.TabularReportBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ExportMsaConflicts extends MsaExportFileAction {

    /**
     * Used both as the export type and, in the menu label, as the bracketed extension.
     */
    private static final String EXPORT_MSA_CONFLICTS = "msaconflicts";

    // Column Names
    private static final String OBSERVATION = "Observation";
    private static final String CONFIG_ID = "Config ID";
    private static final String EXPOSURE_ID = "Exposure ID";
    private static final String AFFECTED = "Affected Shutter";
    private static final String SHUTTER_TYPE = "Shutter Type";
    private static final String FAILED_OPEN = "Failed Open";
    private static final String FAILED_CLOSED = "Failed Closed";
    private static final String SOURCE_ID = "Source ID";
    private static final String WEIGHT = "Weight";
    private static final String SOURCE_TYPE = "Source Type";

    public ExportMsaConflicts(JwstProposalSpecification document) {
        super("Export MSA Conflicts [." + EXPORT_MSA_CONFLICTS + "]...", document);
    }

    @Override
    public ExportFileResult exportFile(File outputFile) throws Exception {
        // The whole report is built in memory before anything is written. The file is flushed and
        // closed by try-with-resources even if printing fails.
        try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)))) {
            writer.print(generateReport());
        }
        return new ExportFileResult(outputFile, ExportStatus.SUCCESS);
    }


    @Override
    public String getType() {
        return EXPORT_MSA_CONFLICTS;
    }

    private String generateReport() {
        TabularReportBuilder failedOpenReport = generateFailedOpenReport();
        TabularReportBuilder failedClosedReport = generateFailedClosedReport();

        StringBuilder report = new StringBuilder();

        // The heading and both tables are emitted only if at least one table has rows. When only
        // one kind of conflict exists, the empty table is still appended after the other.
        if (failedOpenReport.isEmpty() && failedClosedReport.isEmpty()) {
            report.append("No Shutter Conflicts Found");
        } else {
            report.append("MSA Conflicts").append("\n").append("\n")
                    .append("This report describes the planned open MSA shutters that are impacted by failed open or failed closed shutters.").append("\n")
                    .append("\n");

            report.append(failedOpenReport)
                    .append("\n")
                    .append("\n");

            report.append(failedClosedReport)
                    .append("\n")
                    .append("\n");

        }
        return report.toString();

    }

    /**
     * Failed Open Shutters are assessed for conflict:
     * - Every affected shutter is recorded once for each failed open shutter that conflicts with it.
     */
    private TabularReportBuilder generateFailedOpenReport() {
        TabularReportBuilder report = new TabularReportBuilder();

        report.setColumnSeparator("   ");
        report.appendColumns(OBSERVATION, CONFIG_ID, EXPOSURE_ID, AFFECTED, SHUTTER_TYPE, FAILED_OPEN, SOURCE_ID, WEIGHT, SOURCE_TYPE);
        // Rows are sorted by observation, configuration, exposure and source before the failed and
        // affected shutters. This groups each source's conflicts together.
        report.setSortOrder(OBSERVATION, CONFIG_ID, EXPOSURE_ID, SOURCE_ID, FAILED_OPEN, AFFECTED);

        for (JwstObservation obs : getDocument().getObservations()) {
            // Only editable MPT observations are scanned, and their template is cast to
            // NirSpecMosTemplate. This relies on every such observation using a MOS template.
            if (obs.isEditable() && obs.isMptObservation()) {
                NirSpecMosTemplate template = (NirSpecMosTemplate) obs.getTemplate();
                for (NirSpecMosExposureSpec exposure : template.getExposures()) {

                    PointingAndOrient point = exposure.getMsaPointingAndOrient();
                    PlannedConfiguration msaPlan = (PlannedConfiguration) exposure.getMsaConfiguration();
                    // The map is keyed by the affected planned shutter. Each key lists the
                    // failed-open shutters that conflict with it.
                    Map<InstrumentModel.ShutterIndex, List<InstrumentModel.ShutterIndex>> open = exposure.failedOpenTraceConflicts();

                    for (InstrumentModel.ShutterIndex affected : open.keySet()) {
                        // One row is written per (affected, failed-open) pair. An affected shutter
                        // hit by three failed-open shutters therefore appears on three rows.
                        for (InstrumentModel.ShutterIndex failedOpen : open.get(affected)) {

                            Optional<Source> source = exposure.getSourceForShutter(affected);
                            String type = findShutterType(point, affected, source);
                            // When no source is assigned to the shutter, the weight, source ID and
                            // type cells receive null.
                            String weight = source.map(Source::getWeight).map(Object::toString).orElse(null);
                            String sourceType = sourceType(msaPlan, source.orElse(null));

                            // Put it in the report
                            report.appendData(OBSERVATION, obs.getNumberAsString());
                            report.appendData(CONFIG_ID, msaPlan.getName());
                            report.appendData(EXPOSURE_ID, String.valueOf(exposure.getNumber()));
                            report.appendData(AFFECTED, affected.toString());
                            report.appendData(SHUTTER_TYPE, type);
                            report.appendData(FAILED_OPEN, failedOpen.toString());
                            report.appendData(SOURCE_ID, source.map(Source::getName).orElse(null));
                            report.appendData(WEIGHT, weight);
                            report.appendData(SOURCE_TYPE, sourceType);
                        }

                    }
                }
            }
        }
        return report;
    }

    /**
     * Any failed closed shutters that conflict with the planned shutters are put on the report.
     */
    private TabularReportBuilder generateFailedClosedReport() {
        // Unlike the failed-open table, no sort order is set here. Rows keep the observation,
        // exposure and shutter iteration order.
        TabularReportBuilder report = new TabularReportBuilder();

        report.setColumnSeparator("   ");

        // The column order differs from the failed-open table: the shutter type comes last here.
        report.appendColumns(OBSERVATION, CONFIG_ID, EXPOSURE_ID, FAILED_CLOSED, SOURCE_ID, WEIGHT, SOURCE_TYPE, SHUTTER_TYPE);

        for (JwstObservation obs : getDocument().getObservations()) {
            if (obs.isEditable() && obs.isMptObservation()) {
                NirSpecMosTemplate template = (NirSpecMosTemplate) obs.getTemplate();

                for (NirSpecMosExposureSpec exposure : template.getExposures()) {
                    PointingAndOrient point = exposure.getMsaPointingAndOrient();
                    PlannedConfiguration msaPlan = (PlannedConfiguration) exposure.getMsaConfiguration();

                    // One row is written per failed-closed shutter that conflicts with this
                    // exposure's plan.
                    for (InstrumentModel.ShutterIndex shutter : exposure.failedClosedConflicts()) {
                        Optional<Source> source = exposure.getSourceForShutter(shutter);
                        String type = findShutterType(point, shutter, source);
                        String weight = source.map(Source::getWeight).map(Object::toString).orElse(null);
                        String sourceType = sourceType(msaPlan, source.orElse(null));

                        report.appendData(OBSERVATION, obs.getNumberAsString());
                        report.appendData(CONFIG_ID, msaPlan.getName());
                        report.appendData(EXPOSURE_ID, String.valueOf(exposure.getNumber()));
                        report.appendData(FAILED_CLOSED, shutter.toString());
                        report.appendData(SOURCE_ID, source.map(Source::getName).orElse(null));
                        report.appendData(WEIGHT, weight);
                        report.appendData(SOURCE_TYPE, sourceType);
                        report.appendData(SHUTTER_TYPE, type);
                    }
                }
            }
        }
        return report;
    }

    /**
     * Projects the source's sky coordinates onto the MSA at the given pointing and compares the
     * resulting shutter with the shutter being reported. A match gives "Target". A different
     * shutter, a position that maps to no shutter, or no source at all gives "Background". For
     * example, if the source falls in shutter Q1 (12,40) but the affected shutter is Q1 (12,41),
     * the result is "Background".
     */
    private String findShutterType(PointingAndOrient point, InstrumentModel.ShutterIndex affected, Optional<Source> source) {
        String type;
        Optional<InstrumentModel.ShutterIndex> ID = source.map(Source::getCoords).flatMap(p -> MSA.getInstance().skyToShutterLocation(p, point).map(InstrumentModel.ShutterIndex.class::cast))
                .filter(index -> index.equals(affected));
        if (ID.isPresent()) {
            type = "Target";
        } else {
            type = "Background";
        }
        return type;

    }
}
