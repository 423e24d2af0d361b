package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Class that exports exposure coverage file for a proposal if asked to.
 *
 */
public class ExposureCoverageExporter {

    static final String ECE_MSG = "Exposure Coverage Exporter";

    /**
     * Export exposure coverage file and coverage catalog file for the
     * fixed and predefined target exposures in the proposal.
     *
     * @param aBaseDir directory into which the files should be exported
     * @param aProp proposal being exported
     * @param aEC exposure coverage shape model
     * @return file that points to written coverage file, or null if there was
     * an error.
     */
    static public File exportExposureCoverage(File aBaseDir,
            HstProposalSpecification aProp, ExposureExtentProvider aEC) {
        File rcCovFile = null;

        List lExps = aProp.getChildren(ExposureCopy.class);

        String lProposalID = aProp.getProposalID();

        // Create output directory if it doesn't exist
        ensureDirectory(aBaseDir);

        PrintWriter covWriter = null;
        PrintWriter catalogWriter = null;
        try {
            //Set up writer for detailed coverage file
            String coverageFileString = aBaseDir.getCanonicalPath() + "/"
                    + lProposalID + "_exposure_coverage.csv";
            File covFile = new File(coverageFileString);
            rcCovFile = covFile;
            covWriter = new PrintWriter(covFile);

            //Set up writer for coverage catalog file
            String catalogFileString = aBaseDir.getCanonicalPath() + "/"
                    + lProposalID + "_coverage_catalog.csv";
            File catalogFile = new File(catalogFileString);
            catalogWriter = new PrintWriter(catalogFile);

            //Write the header line to both files
            String headerLine = buildCoverageHeaderLine();
            covWriter.println(headerLine);
            catalogWriter.println(buildCatalogHeaderLine(headerLine));

            //Loop over all exposures in the proposal
            Iterator iter = lExps.iterator();
            while (iter.hasNext()) {
                ExposureCopy lExpC = (ExposureCopy) iter.next();

                // Don't do anything unless it's a fixed or predefined target
                if (lExpC.getExposureSpecification() != null &&
                        (lExpC.getExposureSpecification().getTarget() instanceof HstFixedTarget
                        || lExpC.getExposureSpecification().getTarget() instanceof PredefinedTarget))
				{
					// The first entry is the coverage row. Each following entry is one catalog row
					// per shape vertex.
					List lines = buildCoverageLine(lExpC, aEC);

					// The list always holds at least the coverage row, so this check never skips
					// an exposure.
					if (lines.size() > 0) {
						//Write one line to the coverage file
						covWriter.println((String) lines.get(0));

						//Write all lines except the first to the catalog
						ListIterator liter = lines.listIterator(1);
						while (liter.hasNext()) {
							catalogWriter.println((String) liter.next());
						}
					}
				}
			}

		} catch (IOException e) {
			MessageLogger.getInstance().writeError(ECE_MSG,
					"Error writing exposure coverage file: " + e);
			// Returning null tells the caller the coverage file may be incomplete. Both writers
			// are still closed in the finally block.
			rcCovFile = null; // Don't guarantee the integrity of the file
		} finally {
			if (covWriter != null) {
				covWriter.close();
			}
			if (catalogWriter != null) {
				catalogWriter.close();
			}
		}

		return rcCovFile;
	}

	private static List<String> buildCoverageLine(ExposureCopy expC, ExposureExtentProvider eec) {
		// Only config, mode, aperture and spectral elements pass through normalize; the target
		// name and other values could still contain commas.
		Vector lines = new Vector<String>();
		// Get all the fields we must write out as a row.
		ExposureSpecification expS = expC.getExposureSpecification();
		String expId = getExpId(expS);
		String copy = ExposureCoverageExporter.normalizeIndex(expC.getCopyNumber());
		String split = ExposureCoverageExporter.normalizeIndex(expC.getSplitNumber());
		String primPos = ExposureCoverageExporter.normalizeIndex(expC.getPrimaryPatternPosition());
		String secPos = ExposureCoverageExporter.normalizeIndex(expC.getSecondaryPatternPosition());
		String config = ExposureCoverageExporter.normalize(expS.getConfig());
		String opmode = ExposureCoverageExporter.normalize(expS.getOpmode());
		String aperture = ExposureCoverageExporter.normalize(expS.getAperture());
		String spel1 = ExposureCoverageExporter.normalize(expS.getSpectralElement());    //Spec Elt 1
		String spel2 = ExposureCoverageExporter.normalize(expS.getSpectralElement2());	//Spec Elt 2

		String expTime = getExpTime(expS, expC);
		String nsamp = ExposureCoverageExporter.normalize((String) expS.getOptionalParameterByName("NSAMP"));
		String sampseq = ExposureCoverageExporter.normalize((String) expS.getOptionalParameterByName("SAMP-SEQ"));
		String primeOrPar = "Prime"; if (expS.isParallel()) primeOrPar = "Parallel";
		String targetName = expS.getTarget().getName();

		// Get the orientation and center rotation for this exposure instance.
		String[] orientCenRot = eec.getDisplayOrientAndCenterRot(expC);

		//Get the compound STC-S coverage for the exposure
		List shapes = eec.getSTCSCoverageShapes(expC);
		// Every row for this exposure ends in the same compound STC-S coverage string, built from
		// all of its shapes.
		String coverage = STCShape.getCompoundSTCString(shapes);

		// Prepare the portion of the line for the detailed coverage file.
		String stdLine = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,",
				expId,
				copy,
				split,
				primPos,
				secPos,
				config,
				opmode,
				aperture,
				spel1,
				spel2,
				expTime,
				nsamp,
				sampseq,
				primeOrPar,
				targetName,
				orientCenRot[0],
				orientCenRot[1],
				orientCenRot[2]);

		//Build the line for the detailed coverage file and add it to the vector
		//we'll return to the caller
		String expLine = stdLine + coverage;
		lines.add(expLine);

		//Add the name and coordinates of each vertex to a line in the catalog array
		int nsc = 0;
		Iterator siter = shapes.iterator();
		STCShape shape = null;
		while (siter.hasNext()) {
			shape = (STCShape) siter.next();
			nsc = nsc + 1;
			Coords[] coords = shape.getCoords();

			for (int i = 0; i < coords.length; i++) {
				String name = String.format("%s-%s.%s.%s.%s-%d%s-V%d",
						expId, copy, split, primPos, secPos,
						nsc, shape.getShortType(), i);
				// Catalog rows put the name, RA and Dec first, followed by the same columns as the
				// coverage row. This matches buildCatalogHeaderLine.
				lines.add(String.format("%s,%f,%f,%s",
						name,
						coords[i].ra().inDegrees(),
						coords[i].dec().inDegrees(),
						stdLine));
			}
		}

		return lines;
	}

	private static String buildCoverageHeaderLine() {
		//Full header line for the detailed coverage file
		String headerLine = "Exp ID,Copy,Split,Prim Pattern Pos,Sec Pattern Pos,"
				+ "Config,Mode,Aperture,Spec Elt 1,Spec Elt 2,Exp Time,NSAMP,SAMP-SEQ,"
				+ "Prime/Parallel,Target,Orient Used,RA Center Rot,Dec Center Rot,STC-S Coverage";
		// The column order here must match the format in buildCoverageLine.
		return headerLine;
	}
	private static String buildCatalogHeaderLine(String aHeader) {
		//The header for the catalog file has the RA and Dec of each vertex
		//in columns at the beginning of the line
		return "Name,RA,DEC," + aHeader;
	}

    /**
     * Return a string representation of an exposure id of the following form:
     * "V.EEE"
     * where 'V' is the visit number and 'EEE' is the exposure number padded
     * to three digits.
     * @param aExpS
     * @return exposure id
     */
    static private String getExpId(ExposureSpecification aExpS) {
        // Pads the exposure number to three digits, so 7 becomes "007" and 42 becomes "042".
        // Numbers with more than three digits keep only their last three.
        String eNum = "00" + aExpS.getNumber();
        int l = eNum.length();
        eNum = eNum.substring(l - 3, l);
        if (eNum == null) {
            eNum = "Undefined";
        }

        String vNum = aExpS.getVisitNumber();

        String rcExpId = vNum + "." + eNum;

        return rcExpId;
    }

    /**
     * Return a string representation of the time for the exposure.
     *
     * @param aExpS
     * @param aExpC
     * @return time
     */
    static private String getExpTime(ExposureSpecification aExpS,
            ExposureCopy aExpC) {
        // With no proposed time, the field is written empty even if an actual time exists.
        String rcExpTime = "";

        HstTime aProposedTime = aExpS.getExposureTime();

        if (aProposedTime != null) {
            Double lNewTime = aProposedTime.getValueInUnits("Secs");
            HstTime lActualTime = aExpC.getActualTime();
            int lSplits = aExpS.getNumberOfSplits();

            // A recorded actual time always takes precedence over any value derived from the
            // proposed time and splits.
            if (lActualTime != null) {
                lNewTime = lActualTime.getValueInUnits("Secs");
            } else if (lSplits > 1) {
                if (!"WFPC2".equals(aExpS.getConfig())) {
                    // Outside WFPC2, the proposed time is shared evenly between splits, so 1200 s
                    // with 3 splits gives 400 s per copy.
                    lNewTime = lNewTime / lSplits;
                } else {
                    /*	the CR-SPLIT fraction determines the time of the first split; the rest goes to the other */
                    String CRSplit = (String) aExpS.getOptionalParameterByName("CR-SPLIT");
                    // A missing or unparsable CR-SPLIT defaults to half of the time going to each
                    // part.
                    Double CRSplitD = 0.5D;
                    if (CRSplit != null) {
                        try {
                            CRSplitD = Double.parseDouble(CRSplit);
                        } catch (NumberFormatException nfe) {
                            CRSplitD = 0.5D;
                        }
                    }
                    String splitNum = ExposureCoverageExporter.normalizeIndex(aExpC.getSplitNumber());
                    if ("1".equals(splitNum)) {
                        // With CR-SPLIT 0.3 and 1000 s, split 1 gets 300 s and every other split
                        // gets 700 s.
                        lNewTime = lNewTime * CRSplitD.doubleValue();
                    } else {
                        lNewTime = lNewTime * (1D - CRSplitD.doubleValue());
                    }
                }
            }

            rcExpTime = "" + lNewTime;
        }

        return rcExpTime;
    }

    /**
     * Attempt to replace anything that would make the string not comma-separated with a _
     * @param aStr
     * @return string
     */
    static private String normalize(String aStr) {
        String rcStr;
        if (aStr == null) {
            rcStr = "";
        } else {
            rcStr = aStr.replaceAll(",", "_");
        }

        return rcStr;
    }

    /**
     * Replace any Integer 0 values with 1 and return the string equivalent.
     * @param aNum
     * @return string of normalized value
     */
    static private String normalizeIndex(Integer aNum) {
        String rcStr = aNum.toString();
        // Index 0 is reported as 1, so unset or zero-based copy, split and pattern values read as
        // the first.
        if ("0".equals(rcStr)) {
            rcStr = "1";
        }
        return rcStr;
    }

    static private void ensureDirectory(File aDir) {
        if (!aDir.isDirectory()) {
            // Try to create the output directory
            if (!aDir.mkdir()) {
                MessageLogger.getInstance().writeError(ECE_MSG,
                        "Cannot create exposure coverage output directory:  "
                        + aDir);
            }
        }
    }

}
