package edu.belsavel.hst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

/**
 * Export the HST Exposure Coverage polygons.
 *
 */
public class HstExposureCoverageExporter {

    static final String ECE_MSG = "Exposure Coverage Exporter";

    private static final String COMMA = ",";

    /**
     * Write the exposure coverage to a given Print writer. This method will write the coverage and catalog records to
     * the respective writers. Additional building of the header and coverage catalog is done by this class.
     *
     * @param pWriter - Print writer for the exposure coverage file lines to be written to.
     * @param pCatalogWriter - Print writer for the coverage catalog file lines to be written to.
     * @param pToExport - List of ExposureCopy elements
     * @param pExportHelper - Provider of the orient and coverage shapes of each exposure copy
     * @return boolean - true if records were written. false if no records.
     */
    public static boolean writeExposureCoverage(PrintWriter pWriter, PrintWriter pCatalogWriter, Iterable<ExposureCopy> pToExport,
            ExposureExtentProvider pExportHelper) {
        boolean exportedSomething = false;
        // The first line of the file is the header.
        String header = buildCoverageHeaderLine();

        // Write the header to the coverage file.
        pWriter.println(header);

        // The header for the coverage catalog file is the coverage file header preceded by Name, RA and DEC columns.
        String catalogHeader = buildCatalogHeaderLine(header);

        // Write the catalog header to the catalog file.
        pCatalogWriter.println(catalogHeader);

        for (final ExposureCopy lCopy : pToExport) {
            // Copies without a spec, or whose target is neither fixed nor predefined, produce no
            // record and do not count as exported.
            if ((lCopy.getExposureSpecification() == null)
                    || !((lCopy.getExposureSpecification().getTarget() instanceof HstFixedTarget)
                            || lCopy.getExposureSpecification().getTarget() instanceof PredefinedTarget)) {
                continue; // skip targets that are neither fixed nor predefined
            }

            List<String> pRecords = buildCoverageLine(lCopy, pExportHelper);
            int numRecords = pRecords.size();
            // An empty list means the orient or the coverage shapes were unavailable, so the copy
            // is skipped.
            if (numRecords > 0) {
                exportedSomething = true;

                // The first record is the coverage line.
                String first = pRecords.get(0);
                // Write to the coverage file.
                pWriter.println(first);

                // All other records are catalog records.
                ListIterator<String> myIter = pRecords.listIterator(1); // Start after the first element
                String lRecord = null;

                while (myIter.hasNext()) {
                    lRecord = myIter.next();
                    // Write the record to the coverage catalog file
                    pCatalogWriter.println(lRecord);
                }
            }

        } // end for

        // The headers are always written, even when this returns false.
        return exportedSomething;
    }

    /**
     * Get the set of ExposureCopy elements that are to be exported.
     *
     * If the user selected specific ExposureCopy elements, then this function will return just these elements. If the
     * user did not it will return the full list of ExposureCopy elements in the document.
     *
     * @param pDocument - Document for the exposure coverage export.
     * @return The set of ExposureCopy elements for this export
     */
    public static Iterable<ExposureCopy> getExposureCopies(TinaDocument pDocument) {
        List<ExposureCopy> allCopies = pDocument.getChildren(ExposureCopy.class);
        Set<ExposureCopy> desiredCopies = new LinkedHashSet<ExposureCopy>(allCopies);

        Set<ExposureCopy> currentCopies = new LinkedHashSet<ExposureCopy>();
        // Both selected copies and copies under any selected element count as selected.
        for (TinaDocumentElement lCurrent : AbstractTinaController.getController().getContext().getCurrentDocumentElements()) {
            if (lCurrent instanceof ExposureCopy) {
                currentCopies.add((ExposureCopy) lCurrent);
            }
            currentCopies.addAll(lCurrent.getChildren(ExposureCopy.class));
        }

        // Keeps document order from allCopies while limiting to the selection; a LinkedHashSet
        // keeps duplicates out.
        desiredCopies.retainAll(currentCopies);

        // If the user selected a specific set of ExposureCopy elements then return this set.
        // Otherwise return all the ExposureCopy element in the tree.
        if (desiredCopies.isEmpty()) {
            return allCopies;
        } else {
            return desiredCopies;
        }
    }

    /**
     * Write the exposure coverage to a file named &lt;ProposalID&gt;_exposure_coverage.csv. This method will write the
     * coverage and catalog records to the respective files. Additional building of the header and coverage catalog is
     * done by this class.
     *
     * @param pFile - artifacts directory for exposure coverage file to be written into.
     * @param pHstProposalSpec - Document for the exposure coverage export.
     * @param pExportHelper - Provider of the orient and coverage shapes of each exposure copy
     * @return the coverage file, or null if writing failed
     */

    public static File exportExposureCoverage(File pFile, HstProposalSpecification pHstProposalSpec, ExposureExtentProvider pExportHelper) {
        File lResult = null;
        Iterable<ExposureCopy> lToExport = getExposureCopies(pHstProposalSpec);
        String lProposalID = pHstProposalSpec.getProposalID();

        // Establish the PrintWriters here and then pass them off for writing. Will be used by writeExposureCoverage
        PrintWriter lCoverageWriter = null;
        PrintWriter lCatalogWriter = null;

        try {
            // Files are named from the proposal ID inside the given directory, for example
            // 12345_exposure_coverage.csv and 12345_coverage_catalog.csv.
            String lCoverageDir_string = pFile.getCanonicalPath() + "/" + lProposalID
                    + "_exposure_coverage.csv";
            File lCoverageDir = new File(lCoverageDir_string);
            lCoverageWriter = new PrintWriter(lCoverageDir);

            String catalogDir = pFile.getCanonicalPath() + "/" + lProposalID + "_coverage_catalog.csv";
            File catalogFile = new File(catalogDir);
            lCatalogWriter = new PrintWriter(catalogFile);

            // The return value is ignored, so the file is returned even when it holds only the
            // header.
            writeExposureCoverage(lCoverageWriter, lCatalogWriter, lToExport, pExportHelper);
            lResult = lCoverageDir;
        } catch (IOException ioe) {
            // On failure the null result tells the caller nothing was written; the writers are
            // still closed.
            MessageLogger.getInstance().writeError(ECE_MSG, "Error writing exposure coverage file: " + ioe);
        } finally {
            if (lCoverageWriter != null) {
                lCoverageWriter.close();
            }
            if (lCatalogWriter != null) {
                lCatalogWriter.close();
            }
        }
        return lResult;
    }

    /**
     * Build the List of String data for the coverage lines of the current ExposureCopy.
     *
     * The first element is the coverage line: the comma separated exposure data followed by the compound STC string of
     * all coverage shapes. It is followed by one catalog record for <b>each</b> coordinate position of <b>each</b>
     * shape. An empty list is returned when the orient or the coverage shapes are not available.
     *
     * Commas in the exposure specification fields are replaced by '_'.
     *
     * @param pCopy - Current ExposureCopy for which the text data is being written
     * @param pExportHelper - Provider of the orient and coverage shapes of the copy
     * @return List<String> of coverage data
     */
    private static List<String> buildCoverageLine(ExposureCopy pCopy, ExposureExtentProvider pExportHelper) {
        // The list to hold coverage data.
        List<String> coverageData = new Vector<String>();

        // General info about this exposure copy
        String pExpId = null;
        String copyNum = null;
        String splitNum = null;
        String primaryPosition = null;
        String secondaryPosition = null;

        // Exposure Spec info
        String config = null;
        String mode = null;
        String aperture = null;
        String specElem1 = null;
        String specElem2 = null;
        String expTime = null;
        String nsamp = null;
        String sampSeq = null;
        String primeOrParallel = "Prime";

        // Target that this exposure is associated with.
        String target = null;

        // Display orient and other footprint components.
        String orient = null;
        String ra = null;
        String dec = null;

        ExposureSpecification spec = pCopy.getExposureSpecification();
        // Get the expId for this exposure.
        pExpId = getExpId(spec);

        // Split up some of the exposure copy/split info
        copyNum = normalizeIndex(pCopy.getCopyNumber());

        splitNum = normalizeIndex(pCopy.getSplitNumber());

        primaryPosition = normalizeIndex(pCopy.getPrimaryPatternPosition());

        secondaryPosition = normalizeIndex(pCopy.getSecondaryPatternPosition());

        // Normalize Exposure specification data
        config = normalize(spec.getConfig());
        mode = normalize(spec.getOpmode());
        aperture = normalize(spec.getAperture());
        specElem1 = normalize(spec.getSpectralElement());
        specElem2 = normalize(spec.getSpectralElement2());

        // Exposure Time can be in the tables as an explicit line item or
        // it needs to be calculated from the exposure.
        expTime = getExpTime(spec, pCopy);

        // The cast assumes these optional parameters are stored as strings.
        nsamp = normalize((String) spec.getOptionalParameterByName("NSAMP"));
        sampSeq = normalize((String) spec.getOptionalParameterByName("SAMP-SEQ"));

        // Set to Parallel should the exposure be Parallel.
        if (spec.isParallel()) {
            primeOrParallel = "Parallel";
        }

        // The target name is not normalized for commas.
        target = spec.getTarget().getName();

        // The orient and the RA/Dec of the center of rotation
        String[] footPrintDisplay = pExportHelper.getDisplayOrientAndCenterRot(pCopy);

        // Index 0 is the orient, 1 the RA and 2 the Dec of the center of rotation; any missing one
        // drops the copy.
        if ((footPrintDisplay[0] == null) || (footPrintDisplay[1] == null) || (footPrintDisplay[2] == null)) {
            return ImmutableList.of();
        }

        orient = footPrintDisplay[0];
        ra = footPrintDisplay[1];
        dec = footPrintDisplay[2];

        // Assemble the coverage line for this exposure copy.
        String coverageLine = null;
        List<STCShape> shapes = pExportHelper.getSTCSCoverageShapes(pCopy);
        if (shapes == null) {
            return ImmutableList.of();
        }

        // Write out all the STCShapes for an Exposure Copy on one line.
        // Get a single string representation of all that footprint STCShape data.
        String shapeData = STCShape.getCompoundSTCString(shapes);

        // The line ends with a comma so the shape string lands in the last column, s_region.
        coverageLine = pExpId + COMMA + copyNum + COMMA + splitNum + COMMA + primaryPosition + COMMA
                + secondaryPosition + COMMA + config + COMMA + mode + COMMA + aperture + COMMA + specElem1 + COMMA + specElem2 + COMMA
                + expTime + COMMA + nsamp + COMMA + sampSeq + COMMA + primeOrParallel + COMMA + target + COMMA + orient + COMMA + ra + COMMA + dec + COMMA;

        coverageData.add(coverageLine + shapeData);

        // Tracking variable for the shape # for an exposure copy.
        int coverageShapeNumber = 0;

        // For each shape in this exposure copy, write out a catalog record for each coordinate position of each shape.
        for (STCShape shape : shapes) {
            // Shape numbers start at 1 while vertex numbers start at 0.
            coverageShapeNumber++; // Increment the number of shapes in the exposure.
            Coords coords[] = shape.getCoords();

            // Write out catalog lines for each coordinate pair of a shape lying on the footprint.
            for (int j = 0; j < coords.length; j++) {
                // Create a name for the catalog record.
                // The name will be in the form of: ExpId - shape # - shape name - vertex #
                Object[] nameData = new Object[8];
                // The Exposure ID
                nameData[0] = pExpId;
                // The Copy #
                nameData[1] = copyNum;
                // The Split #
                nameData[2] = splitNum;
                // The Primary Pattern Position #
                nameData[3] = primaryPosition;
                // The Secondary Pattern Position #
                nameData[4] = secondaryPosition;
                // Coverage shape index #
                nameData[5] = coverageShapeNumber;
                // Shape name
                nameData[6] = shape.getShortType();
                // Vertex number
                nameData[7] = j; // Don't increment coordinate value.

                String name = String.format("%s-%s.%s.%s.%s-%d%s-V%d", nameData);

                // Determine the RA/Dec and format accordingly
                Coords coord = coords[j];
                double raDouble = coord.ra().inDegrees();
                double decDouble = coord.dec().inDegrees();

                double[] raDecData = { raDouble, decDouble };

                // Format the RA/Dec and the coverage information into a single catalog line.
                String catalogRecord = String.format("%s,%f,%f,%s", name, raDecData[0], raDecData[1], coverageLine);
                // Write the catalog line to the output stream.
                coverageData.add(catalogRecord);

            } // end for j
        } // end for shape

        return coverageData;
    }

    /**
     * Build the header for for the coverage file.
     *
     * @return String - Exposure coverage header
     */
    private static String buildCoverageHeaderLine() {
        // The column order must match the coverage line built in buildCoverageLine.
        String exposureCopyHeader = "Exp ID" + COMMA + "Copy" + COMMA + "Split" + COMMA + "Prim Pattern Pos" + COMMA + "Sec Pattern Pos" + COMMA
                + "Config" + COMMA + "Mode" + COMMA + "Aperture" + COMMA + "Spec Elt 1" + COMMA + "Spec Elt 2" + COMMA + "Exp Time" + COMMA
                + "NSAMP" + COMMA
                + "SAMP-SEQ" + COMMA + "Prime/Parallel" + COMMA + "Target" + COMMA + "Orient Used" + COMMA + "RA Center Rot" + COMMA
                + "Dec Center Rot" + COMMA + "s_region";

        return exposureCopyHeader;
    }

    /**
     * Given the header text for the coverage file, build a header line for the catalog file.
     *
     * @param coverageHeader - the line written at the top of the file
     * @return String - header for the accompanying catalog file.
     */
    private static String buildCatalogHeaderLine(String coverageHeader) {
        // The Name, RA and DEC columns come first in the catalog file.
        return "Name" + COMMA + "RA" + COMMA + "DEC" + COMMA + coverageHeader;
    }

    /**
     * Return the ExpId, defined as VisitNumber.NNN where NNN is the 0 padded exposure number.
     *
     * @param pSpec - Exposure Spec for which the ExpId us required.
     * @return String containing the ExpId.
     */
    private static String getExpId(ExposureSpecification pSpec) {
        // The number for this spec.
        String number = "00" + pSpec.getNumber();
        // Left-pads to three digits by keeping the last three characters: 7 becomes 007, 42
        // becomes 042, but 1234 becomes 234.
        int length = number.length();
        number = number.substring(length - 3, length);
        if (number == null) {
            number = "Undefined";
        }
        String expId = pSpec.getVisitNumber() + "." + number;
        return expId;
    }

    /**
     * Compute the Exposure Time in seconds.
     *
     * The actual time of the copy is used when there is one. Otherwise the exposure time is divided among the splits;
     * for WFPC2 the first split gets the CR-SPLIT fraction (0.5 by default) and the others the rest.
     *
     * This is the Exp Time we expect to be written out to the catalog files.
     *
     * @param pSpec - Spec for which to determine the Exp Time
     * @param pCopy - ExposureCopy for which the text data is being written.
     * @return String containing the exposure time.
     */
    private static String getExpTime(ExposureSpecification pSpec, ExposureCopy pCopy) {

        String expTime = "";
        HstTime hstExpTime = pSpec.getExposureTime();

        // Is there an exp time in this exposure spec?
        if (hstExpTime != null) {
            // Time is in seconds; with no exposure time at all the field is left empty.
            Double time = hstExpTime.getValueInUnits("Secs");
            // If an actual time has already been calculated then use it instead.
            HstTime hstActualTime = pCopy.getActualTime();

            // Get the number of splits that this exposure has
            int numSplits = pSpec.getNumberOfSplits();

            // Fill in the exp time
            if (hstActualTime != null) {
                time = hstActualTime.getValueInUnits("Secs"); // Use what ever actual time there is.
            } else if (numSplits > 1) {
                // Check first to see if this exposure is part of a WFPC2 configuration, in which case the split can be unequal
                if (!"WFPC2".equals(pSpec.getConfig())) {
                    // Equal split: 600 s over 3 splits gives 200.0 per copy.
                    time = time / numSplits;
                }
                else { // WFPC2
                    // Get the optional parameter
                    String crSplitPct = (String) pSpec.getOptionalParameterByName("CR-SPLIT");
                    double pct = 0.5;
                    if (crSplitPct != null) {
                        try {
                            // An unparseable CR-SPLIT value keeps the 0.5 default.
                            pct = Double.parseDouble(crSplitPct);
                        }
                        catch (NumberFormatException nfe) {
                            // keep the default fraction
                        }
                    }
                    String splitNum = normalizeIndex(pCopy.getSplitNumber());
                    if ("1".equals(splitNum)) {
                        // With 1000 s and CR-SPLIT 0.3, split 1 gets 300.0 and every other split
                        // gets 700.0.
                        time = time * pct;
                    }
                    else {
                        time = time * (1 - pct);
                    }
                }

            } // end if hstActualTime/ else

            // Written with Java's default double text, for example 200.0.
            expTime = time + "";
        }

        return expTime;
    }

    /**
     * <p>
     * Normalize data field for commas.
     * </p>
     */
    private static String normalize(String s) {
        // Commas are replaced with '_'; a null value is returned as an empty field.
        if (s == null) {
            return "";
        }
        // replaceAll takes a regex, so the comma here is literal only because it has no special
        // meaning in a regex.
        return s.replaceAll(COMMA, "_");
    }

    /**
     * Convert a split or copy number containing 0 to 1.
     *
     * @param s - String value for the index to normalize.
     * @return String containing the normalized value
     */
    private static String normalizeIndex(Integer s) {
        // The number must not be null; the conversion throws on null.
        String index = s.toString();

        // A zero index is reported as 1, so unsplit or uncopied exposures read as copy or split 1.
        if (("0".equals(index))) {
            index = "1";
        }
        return index;
    }

}
