/*
 * Command-line tool that turns aperture pointings into CSV rows of footprint data. Input is either
 * six arguments (ra, dec, v2, v3, orient, aperture) or a CSV file whose header names those
 * columns, and each row becomes an ApertureFootprint. Columns the tool does not use are kept per
 * line in the static fExtraCsvColumns and written after the computed columns. Output goes to
 * stdout or to the file named by the last argument. Parse and I/O errors print a message and exit
 * with status 1.
 */
package edu.belsavel.util;

import edu.belsavel.apt.io.CsvTableReader;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.csv.CSVReader;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApertureFootprintExporter {
	
	private static final String RA_HEADER = "ra";
	private static final String DEC_HEADER = "dec";
	private static final String V2_HEADER = "v2";
	private static final String V3_HEADER = "v3";
	private static final String ORIENT_HEADER = "orient";
	private static final String APERTURE_HEADER = "aperture";
	private static final String SIAF_VERSION_HEADER = "siaf_version";
	private static final String V2REF_HEADER = "v2ref";
	private static final String V3REF_HEADER = "v3ref";
	private static final String APERTURE_VERTICES_HEADER = "aperture_vertices";
	private static final String S_REGION_HEADER = "s_region";

	/**
	 * One entry per input CSV line, header first, each entry a comma-led suffix of the unused
	 * columns; output row i uses entry i+1. The list stays empty for argument input.
	 */
	private static List<String> fExtraCsvColumns = new ArrayList<String>();


	/**
	 * Expects entries in the order ra, dec, v2, v3, orient, aperture; ra and dec are joined with a
	 * space for Coords.valueOf. A number that fails to parse, or a NullPointerException while
	 * building the footprint, ends the program through exitWithError.
	 */
	private static ApertureFootprint parseInput(String[] args) {
		ApertureFootprint apertureFootprint = null;
		
		try {
			Coords target = Coords.valueOf(args[0] + " " + args[1]);
			Point2D.Double v2v3 = new Point2D.Double(Double.parseDouble(args[2]), Double.parseDouble(args[3]));
			Angle orient = Angle.degrees(Double.parseDouble(args[4]));
			String apertureName = args[5];

			apertureFootprint = new ApertureFootprint(target, v2v3, orient, apertureName);
		} catch (NumberFormatException nfe) {
			String message = "Unable to parse inputs: ra=" + args[0] + " dec=" + args[1] +
					" v2=" + args[2] + " v3=" + args[3] + " orient=" + args[4];
			exitWithError(message);
		} catch (NullPointerException npe) {
			String message = "Unable to load aperture: " + args[5];
			exitWithError(message);
		}
		
		return apertureFootprint;
	}
	
	private static List<ApertureFootprint> parseInputFromCsv(String inputFilePath) {
		List<ApertureFootprint> apertureFootprints = new ArrayList<>();

		// Define a default format for the csv file in case identifying the headers fails
		int ra_col = 0;
		int dec_col = 1;
		int v2_col = 2;
		int v3_col = 3;
		int orient_col = 4;
		int ap_col = 5;
		
		try {
			CsvTableReader apertureInputs = new CsvTableReader();
			// A missing or unreadable file raises an IOException, which is caught below and ends
			// in exitWithError.
			apertureInputs.ingestStream(new FileInputStream(inputFilePath));
			
			if (!apertureInputs.tableIsAcceptablyFormatted()) {
				exitWithError(apertureInputs.getReasonTableFormatIsWrong());
			}
			
			CSVReader csv = apertureInputs.getCsv();
			List<String> inputRows = apertureInputs.getAllRows();
			
			for(int i = 0; i < inputRows.size(); i++) {
				String row = inputRows.get(i);
				StringBuilder otherColumns = new StringBuilder();
				List<String> columns = csv.getFieldArrayFromLine(row, i);
				// The first line is always read as the header.
				if(i == 0) {
					// parse header
					for(int j = 0; j < columns.size(); j++) {
						String header = columns.get(j);
						// Header names are trimmed and lowercased, so " RA " matches the ra
						// column. A recognised name overrides its default position; an unknown
						// name is kept as an extra column.
						switch(header.trim().toLowerCase()) {
						case RA_HEADER:
							ra_col = j;
							break;
						case DEC_HEADER:
							dec_col = j;
							break;
						case V2_HEADER:
							v2_col = j;
							break;
						case V3_HEADER:
							v3_col = j;
							break;
						case ORIENT_HEADER:
							orient_col = j;
							break;
						case APERTURE_HEADER:
							ap_col = j;
							break;
						default:
							otherColumns.append("," + header);
						}
					}
				} else {
					// Slots follow parseInput's argument order. A column index that no field
					// claims goes to the extras, and a row with no value for a field leaves that
					// slot null.
					String[] parsedInputs = new String[6];
					for(int j = 0; j < columns.size(); j++) {
						String column = columns.get(j);
						if(ra_col == j) {
							parsedInputs[0] = column;
						} else if(dec_col == j) {
							parsedInputs[1] = column;
						} else if(v2_col == j) {
							parsedInputs[2] = column;
						} else if(v3_col == j) {
							parsedInputs[3] = column;
						} else if(orient_col == j) {
							parsedInputs[4] = column;
						} else if(ap_col == j) {
							parsedInputs[5] = column;
						} else {
							otherColumns.append("," + column);
						}
					}
					// parse the inputs into objects and add them to list
					apertureFootprints.add(parseInput(parsedInputs));
				}
				// Entries are added for the header and for data rows alike, so they line up with
				// output rows offset by one.
				fExtraCsvColumns.add(otherColumns.toString());
			}
		} catch(IOException ioe) {
			// If the CSV file cannot be read, exit with an error
			exitWithError(ioe.getMessage());
		}
		
		return apertureFootprints;
	}
	
	/**
	 * Writes the fixed header, then the extra header columns, then one line per footprint. Each
	 * line is prefixed with a newline, so the text has no trailing newline.
	 */
	private static String writeFootprintsString(List<ApertureFootprint> apertureFootprints) {
		StringBuilder fileOut = new StringBuilder();

		// Output headers
		fileOut.append(RA_HEADER + ",")
		.append(DEC_HEADER + ",")
		.append(V2_HEADER + ",")
		.append(V3_HEADER + ",")
		.append(ORIENT_HEADER + ",")
		.append(APERTURE_HEADER + ",")
		.append(SIAF_VERSION_HEADER + ",")
		.append(V2REF_HEADER + ",")
		.append(V3REF_HEADER + ",")
		.append(APERTURE_VERTICES_HEADER + ",")
		.append(S_REGION_HEADER);
		
		if(!fExtraCsvColumns.isEmpty()) {
			fileOut.append(fExtraCsvColumns.get(0));
		}

		// Output aperture footprint details
		for(int i = 0; i < apertureFootprints.size(); i++) {
			ApertureFootprint apertureFootprint = apertureFootprints.get(i);
			fileOut.append("\n" + apertureFootprint.getTargetRaAsString() + ",")
			.append(apertureFootprint.getTargetDecAsString() + ",")
			.append(apertureFootprint.getV2AsString() + ",")
			.append(apertureFootprint.getV3AsString() + ",")
			.append(apertureFootprint.getOrientAsString() + ",")
			.append(apertureFootprint.getApertureNameAsString() + ",")
			.append(apertureFootprint.getSiafVersionAsString() + ",")
			.append(apertureFootprint.getV2RefAsString() + ",")
			.append(apertureFootprint.getV3RefAsString() + ",")
			.append(apertureFootprint.getApertureVerticesAsString() + ",")
			.append(apertureFootprint.getSTCShapesAsString());
			
			if(!fExtraCsvColumns.isEmpty()) {
				// Row i's extras sit at i+1 because entry 0 holds the header's.
				fileOut.append(fExtraCsvColumns.get(i + 1));
			}
		}
		
		return fileOut.toString();
	}
	
	private static void writeFootprintsToStdout(List<ApertureFootprint> apertureFootprints) {
		System.out.println(writeFootprintsString(apertureFootprints));
	}
	
	private static void writeFootprintsToCsv(List<ApertureFootprint> apertureFootprints, String outputFilePath) {
		try {
			// FileWriter with a path overwrites any existing file there.
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFilePath));
			writer.write(writeFootprintsString(apertureFootprints));
			writer.close();
		} catch(IOException ioe) {
			// If there is an IO exception on the output file, exit with an error
			exitWithError(ioe.getMessage());
		}
	}
	
	/**
	 * Prints to stdout, then exit status 1 ends the run, so code after a call to this never runs.
	 */
	private static void exitWithError(String message) {
		System.out.println(message);
		System.exit(1);
	}
	
	public static void main(String[] args) {
		int argsLength = args.length;
		List<ApertureFootprint> apertureFootprints = new ArrayList<ApertureFootprint>();
		
		// Silences library logging so stdout carries only the CSV or an error message.
		MessageLogger.getInstance().setGlobalMessageLogTypes(MessageLogger.ALL_MESSAGES_OFF);
		
		// Check for a single input
		switch(argsLength) {
		case 1:
		case 2:
			// Input is a single CSV file containing the necessary parameters
			apertureFootprints.addAll(parseInputFromCsv(args[0]));
			break;
		default:
			// Input is assumed to be of basic format
			apertureFootprints.add(parseInput(args));
		}
		
		// Check for arguments specifying options
		switch(argsLength) {
		case 2:
		case 7:
			// Input has specified an output CSV file
			writeFootprintsToCsv(apertureFootprints, args[argsLength - 1]);
			break;
		default:
			writeFootprintsToStdout(apertureFootprints);
		}
		
		System.exit(0);
	}
}
