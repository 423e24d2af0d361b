/*
 * Writes NIRSpec MSA target details as CSV files into a directory, one file per target-acquisition
 * visit and one per planned MOS exposure. exportFile limits the export to the observations
 * currently selected in the application, or takes all of the document's observations when none are
 * selected. For each observation it writes reference-star files when the template is a NIRSpec TA
 * template with acquisition enabled, and per-exposure target files when the template is MOS. Both
 * writers project each source through the MSA singleton to MSA coordinates, shutter index, offset
 * within the shutter and V2/V3. They emit rows sorted by source ID through formatCsv.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class ExportMsaTargetInfo extends MsaExportFileAction {

    private static final String EXPORT_MSA_TARGETS = "msatargets";
    private static final String CSV = "csv";
    /**
     * Patterns passed to String.format by formatCsv. DEGREES gives 8 decimals, ARCSEC 4, OFFSET 3
     * and POSITION 6. WAVELENGTH forces a sign, so 1.2 prints as "+1.20000000".
     */
    private static final String DEGREES = "%.8f";
    private static final String WAVELENGTH = "%+.8f";
    private static final String ARCSEC = "%.4f";
    private static final String OFFSET = "%.3f";
    private static final String POSITION = "%.6f";
    private static final String STRING = "%s";
    private static final String INT = "%d";

    public ExportMsaTargetInfo(JwstProposalSpecification document) {
        super("Export MSA Target Info [." + CSV + "]...", document);
    }

    @Override
    public File browseForFilename() {
        return browseForDirectory();
    }

    /**
     * The filename argument is ignored; files go to getDefaultDirectory().
     */
    @Override
    public ExportResult doExport(String filename) throws Exception {
        // Exports into the default directory.
        return exportFile(getDefaultDirectory());
    }


    @Override
    public ExportFileResult exportFile(File outputDir) throws IOException {

        // If there are any selected edit folders in APT, then only export target info for those observations.
        List<JwstObservation> selectedObservations = AbstractTinaController.getController().getContext().getCurrentDocumentElements().stream()
                .filter(JwstObservation.class::isInstance)
                .map(JwstObservation.class::cast)
                .collect(Collectors.toList());
        // A selection that contains no observations, for example only a proposal-level element,
        // falls back to exporting every observation.
        List<JwstObservation> allObservations = selectedObservations.isEmpty() ? getDocument().getChildren(JwstObservation.class) : selectedObservations;

        // A proposal ID of "1234" becomes the file-name prefix "1234-". A missing proposal
        // information block, or an empty ID, gives no prefix.
        String proposalID = (getDocument().getProposalInformation() != null) ? getDocument().getProposalInformation().getProposalIdAsString() : "";

        if (!proposalID.isEmpty()) {
            proposalID = proposalID + "-";
        }

        for (JwstObservation obs : allObservations) {
            JwstTemplate template = obs.getTemplate();
            // Export Reference Star Data if TA is enabled
            if (template instanceof NirSpecTargetAcqTemplate && template.hasTargetAcqEnabled()) {
                writeReferenceStarInfo(outputDir, proposalID, obs);
            }
            // These two checks are independent, so an observation matching both would get both
            // kinds of file.
            if (obs.getTemplate() instanceof NirSpecMosTemplate) {
                writeMsaTargetInfo(outputDir, proposalID, (NirSpecMosTemplate) obs.getTemplate());
            }
        }

        return new ExportFileResult(outputDir, ExportStatus.SUCCESS);
    }


    /**
     * Writes one CSV per NirSpecMsaVisit, named from the prefix, observation number and visit
     * number. Prefix "1234-", observation 7 and visit 2 give "1234-obs7-2-TA.csv".
     */
    private void writeReferenceStarInfo(File outputDir, String proposalID, JwstObservation obs) throws IOException {

        for (NirSpecMsaVisit visit : obs.getChildren(NirSpecMsaVisit.class)) {
            // Calls get() on the acquisition pointing, so a visit without one throws
            // NoSuchElementException and stops the export.
            PointingAndOrient point = visit.getMsaAcqPointingAndOrient().get();

            String baseName = proposalID + "obs" + obs.getNumberAsString() + "-" + visit.getNumber() + "-TA.csv";

            try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(new File(outputDir, baseName))))) {
                // The header lists 16 columns, matching the 16 values passed to formatCsv below,
                // in the same order.
                writer.format("ID, Source RA (Degrees), Source Dec (Degrees), Source MSA Disp (meters), Source MSA Spat (meters), "
                        + "Aperture PA (Degrees), True Angle To Target (Degrees), Fiducial RA (Degrees), Fiducial Dec (Degrees), "
                        + "V2 (arcsec), V3 (arcsec), "
                        + "Quadrant, Column (Disp), Row (Spat), Offset (x), Offset (y)");
                writer.println();

                visit.getMsaReferenceStars().stream().sorted(Comparator.comparing(MsaSource::getId)).forEach(source -> {
                    // Each projection is unwrapped with get(). A reference star that does not land
                    // on a shutter at this pointing throws and aborts the whole export.
                    MsaPoint msaPoint = MSA.getInstance().skyToMsa(source.getCoords(), point).get();
                    InstrumentModel.ShutterIndex shutter = MSA.getInstance().skyToShutterLocation(source.getCoords(), point).get();
                    MsaPoint offset = MSA.getInstance().getLocationOfSourceWithinShutter(source.getCoords(), point).get();

                    Point2D v2v3 = MSA.getInstance().skyToV2V3Degrees(source.getCoords(), point);
                    // The aperture PA and the true angle are given in degrees, but both use the
                    // 4-decimal ARCSEC pattern. The fiducial RA/Dec come from the acquisition
                    // pointing, not from the star.
                    writer.println(formatCsv(
                            Tuple2.of(source.getId(), INT),
                            Tuple2.of(source.getCoordinates().ra().inDegrees(), DEGREES),
                            Tuple2.of(source.getCoordinates().dec().inDegrees(), DEGREES),
                            Tuple2.of(msaPoint.getDispersion(), POSITION),
                            Tuple2.of(msaPoint.getSpatial(), POSITION),
                            Tuple2.of(point.getApa().inDegrees(), ARCSEC),
                            Tuple2.of(point.getTheta().inDegrees(), ARCSEC),
                            Tuple2.of(point.getPointing().getCoords().ra().inDegrees(), DEGREES),
                            Tuple2.of(point.getPointing().getCoords().dec().inDegrees(), DEGREES),
                            Tuple2.of(Angle.degrees(v2v3.getX()).inArcsecs(), ARCSEC),
                            Tuple2.of(Angle.degrees(v2v3.getY()).inArcsecs(), ARCSEC),
                            Tuple2.of(shutter.quadrant(), INT),
                            Tuple2.of(shutter.quadrantDispersion(), INT),
                            Tuple2.of(shutter.quadrantSpatial(), INT),
                            Tuple2.of(offset.getDispersion(), OFFSET),
                            Tuple2.of(offset.getSpatial(), OFFSET)));
                });
            }
        }
    }

    /**
     * Exports MSA target information to a CSV file per planned exposure.
     * Includes source coordinates, type of source, MSA coordinates,
     * APA, fiducial coordinates of the exposure, Shutter information, minimum and max wavelengths.
     */
    private void writeMsaTargetInfo(File outputDir, String proposalID, NirSpecMosTemplate template) throws IOException {
        // Each MOS exposure specification can have several planned exposures, and each planned
        // exposure gets its own file.
        for (NirSpecMosExposureSpec exposure : template.getExposures()) {
            PlannedConfiguration plannedConfig = (PlannedConfiguration) exposure.getMsaConfiguration();
            for (PlannedExposure plannedExposure : exposure.getMsaExposures()) {

                // Prefix "1234-", observation 5, exposure 2, planned exposure "A", grating "G" and
                // filter "F" give "1234-obs5-exp2-A-G-F.csv".
                String baseName = String.format("%sobs%d-exp%d-%s-%s-%s.%s",
                        proposalID,
                        template.getObservation().getNumber(),
                        exposure.getNumber(),
                        plannedExposure.getName(),
                        exposure.getGrating(),
                        exposure.getPrimaryFilter(),
                        CSV);

                PointingAndOrient point = plannedExposure.getPointingAndOrient();
                try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(new File(outputDir, baseName))))) {
                    writer.format("ID, Source RA (Degrees), Source Dec (Degrees), Source Type, Source MSA Disp (meters), "
                            + "Source MSA Spat (meters), Aperture PA (Degrees), Fiducial RA (Degrees), Fiducial Dec (Degrees), "
                            + "V2 (arcsec), V3 (arcsec), "
                            + "Quadrant, Column (Disp), Row (Spat), Offset (x), Offset (y), "
                            + "NRS1 Min Wave, NRS1 Max Wave, NRS2 Min Wave, NRS2 Max Wave");
                    writer.println();

                    exposure.getTargetSet(plannedExposure).stream().sorted(Comparator.comparing(Source::getId)).forEach(source -> {
                        // Assumes every source in the target set is an MsaSource; any other Source
                        // type throws ClassCastException.
                        MsaSource msaSource = (MsaSource) source;

                        MsaPoint msaPoint = MSA.getInstance().skyToMsa(msaSource.getCoords(), point).get();
                        InstrumentModel.ShutterIndex shutter = MSA.getInstance().skyToShutterLocation(msaSource.getCoords(), point).get();
                        MsaPoint offset = MSA.getInstance().getLocationOfSourceWithinShutter(msaSource.getCoords(), point).get();

                        Point2D v2v3 = MSA.getInstance().skyToV2V3Degrees(msaSource.getCoords(), point);
                        // The four returned values fill the NRS1 min/max and NRS2 min/max columns
                        // in index order 0 to 3. The array must have at least four entries.
                        float[] wavelengths = JwstPrdManager.getInstance().getDetectorWavelengths(exposure.getGratingFilterAsString(), shutter);

                        writer.println(formatCsv(
                                Tuple2.of(msaSource.getId(), INT),
                                Tuple2.of(msaSource.getCoordinates().ra().inDegrees(), DEGREES),
                                Tuple2.of(msaSource.getCoordinates().dec().inDegrees(), DEGREES),
                                Tuple2.of(sourceType(plannedConfig, msaSource), STRING),
                                Tuple2.of(msaPoint.getDispersion(), POSITION),
                                Tuple2.of(msaPoint.getSpatial(), POSITION),
                                Tuple2.of(plannedExposure.getApa().inDegrees(), ARCSEC),
                                Tuple2.of(plannedExposure.getPosition().getCoords().ra().inDegrees(), DEGREES),
                                Tuple2.of(plannedExposure.getPosition().getCoords().dec().inDegrees(), DEGREES),
                                Tuple2.of(Angle.degrees(v2v3.getX()).inArcsecs(), ARCSEC),
                                Tuple2.of(Angle.degrees(v2v3.getY()).inArcsecs(), ARCSEC),
                                Tuple2.of(shutter.quadrant(), INT),
                                Tuple2.of(shutter.quadrantDispersion(), INT),
                                Tuple2.of(shutter.quadrantSpatial(), INT),
                                Tuple2.of(offset.getDispersion(), OFFSET),
                                Tuple2.of(offset.getSpatial(), OFFSET),
                                Tuple2.of(wavelengths[0], WAVELENGTH),
                                Tuple2.of(wavelengths[1], WAVELENGTH),
                                Tuple2.of(wavelengths[2], WAVELENGTH),
                                Tuple2.of(wavelengths[3], WAVELENGTH)));
                    });
                }
            }
        }
    }
    /**
     * Formats each value with its paired pattern and then joins the results with commas. Any comma
     * produced inside a value is turned into a semicolon so it cannot split a column. A
     * source-type string such as "a,b" is written as "a;b". A value that does not match its
     * pattern, for example a string under "%d", throws IllegalFormatConversionException.
     */
    @SuppressWarnings("unchecked")
    private String formatCsv(Tuple2<Object, String>... values) {
        return Arrays.stream(values)
                .map(t -> String.format(t.getSecond(), t.getFirst()))
                .map(s -> s.replaceAll(",", ";"))
                .collect(Collectors.joining(","));
    }

    @Override
    public String getType() {
        return EXPORT_MSA_TARGETS;
    }
}
