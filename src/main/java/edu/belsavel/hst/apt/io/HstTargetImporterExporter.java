/*
 * Writes HST fixed targets, or a sample template, as comma-separated text files. The constructor
 * fixes one column layout per instance: Phase I, full Phase II, or a four-column Phase II region
 * layout. That layout decides which array slot each value lands in. exportTargets writes a header
 * from the application's header provider, turns each eligible target into a string array through
 * getFieldsFromTarget, and has CSVWriter render that array as one line. exportTemplate writes the
 * same kind of header followed by a fixed example block chosen by getExportTemplate.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.csv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class HstTargetImporterExporter {
	
	/**
	 * Separator handed to CSVWriter for every exported target line.
	 */
	private static final char cCommaToken = ',';

	/**
	 * Columns a row can hold; a constant's column index comes from its position in the instance's
	 * fFieldMap, not from its ordinal.
	 */
	private enum TargetField {
		NAME, RA, DEC, VMAG, VUNC, FLUXES, // for Phase I, and basics for Phase II
		REFFRAME, CATEGORY, DESCRIPTION, EXTENDED, // extra for Phase II
		PMRAVALUE, PMRAUNITS, PMDECVALUE, PMDECUNITS, EPOCH, ALTNAME1, ALTNAME2, RAUNC, DECUNC, PARALLAX, RADVEL, REDSHIFT,  COMMENTS, // additional Phase II
		RADIUS // special case for region import
	}

	// helper arrays for Phase I & II...  put everything into a vector so that we can use indexOf()
	private static TargetField PHASEI[] = {
		TargetField.NAME, TargetField.RA, TargetField.DEC, TargetField.VMAG, TargetField.VUNC, TargetField.FLUXES  
	};

	private static TargetField PHASEII[] = {
		TargetField.NAME, TargetField.RA, TargetField.DEC, TargetField.VMAG, TargetField.VUNC, TargetField.FLUXES,
		TargetField.REFFRAME, TargetField.CATEGORY, TargetField.DESCRIPTION, TargetField.EXTENDED,
		TargetField.PMRAVALUE, TargetField.PMRAUNITS, TargetField.PMDECVALUE, TargetField.PMDECUNITS, TargetField.EPOCH,
		TargetField.ALTNAME1, TargetField.ALTNAME2, TargetField.RAUNC, TargetField.DECUNC, 
		TargetField.PARALLAX, TargetField.RADVEL, TargetField.REDSHIFT, TargetField.COMMENTS
	};

	/**
	 * Region layout has four columns, and RADIUS appears only here, so RADIUS has no column in the
	 * other two layouts.
	 */
	private static TargetField PHASEIIREGION[] = {
		TargetField.NAME, 
		TargetField.RA, 
		TargetField.DEC, 
		TargetField.RADIUS		
	};

	// field order for this object
	private Vector<TargetField> fFieldMap = null;

	// Phase I targets hold their position as Provisional Coordinates
	private boolean fPhase1 = false;

	// constructor starts here... remember, just Phase I or Phase II, but not both or anything else...
	public HstTargetImporterExporter(HstProposalPhase phase) {
		this(phase, false);
	}

	public HstTargetImporterExporter(HstProposalPhase phase, boolean regionBasedTemplate) {
		super();

		if ( phase == HstProposalPhase.PHASE1MODE) {
			fPhase1 = true;
			fFieldMap = new Vector<TargetField>(Arrays.asList(PHASEI));
		} else {
			if (regionBasedTemplate) {
				fFieldMap = new Vector<TargetField>(Arrays.asList(PHASEIIREGION));				
			} else {
				fFieldMap = new Vector<TargetField>(Arrays.asList(PHASEII));				
			}
		}
	}

	public void exportTargets(File file, List fixedTargets, boolean allowExtended) throws IOException {
		FileWriter csvFile = new FileWriter(file);

		TinaExportActionImproved.HeaderProvider header = 
			AbstractTinaController.getController().getHeaderProvider();

		csvFile.write(getExportHeader(header, allowExtended, false));

		CSVWriter writer = new CSVWriter(false,cCommaToken);
		for (int i=0; i<fixedTargets.size(); ++i){			
			// Only FixedTarget items with an equatorial position are written; anything else is
			// skipped without notice, so the file can hold fewer rows than the list has items.
			if (!(fixedTargets.get(i) instanceof FixedTarget &&  ((FixedTarget)fixedTargets.get(i)).isEquatorialPosition())) {
				continue;
			}			
			// getFieldsFromTarget casts the item further to HstFixedTarget.
			String [] sArray = getFieldsFromTarget(fixedTargets.get(i), allowExtended);
			csvFile.write(writer.getLineFromFieldArray(sArray));
		}
		csvFile.close();
	}

	public void exportTemplate(File file, boolean allowExtended, boolean regionBasedTemplate) throws IOException {
		FileWriter csvFile = new FileWriter(file);

		TinaExportActionImproved.HeaderProvider header = 
			AbstractTinaController.getController().getHeaderProvider();

		// Header first, then the chosen sample rows; the extra newline comes after the template
		// text.
		csvFile.write(getExportHeader(header, allowExtended, regionBasedTemplate));
		csvFile.write(getExportTemplate(allowExtended, regionBasedTemplate));
		csvFile.write("\n");
		csvFile.close();
	}

	/**
	 * Builds one row sized to the field map; slots this method does not fill stay null. For
	 * example, with the Phase II layout and allowExtended false, columns 6 to 22 are left null.
	 */
	protected String[] getFieldsFromTarget(Object item, boolean allowExtended) {

		HstFixedTarget fixedTarget = (HstFixedTarget) item;

		String[] sArray = new String[fFieldMap.size()];
		// first for Phase I
		setStringArrayForField(sArray, TargetField.NAME, non_Null(fixedTarget.getName()));

		Coords coords = fPhase1 ? fixedTarget.getProvisionalCoordinates() : fixedTarget.getCoordinates();
		setStringArrayForField(sArray, TargetField.RA, (coords != null ? coords.raToString() : ""));

		setStringArrayForField(sArray, TargetField.DEC, (coords != null ? coords.decToString() : ""));

		setStringArrayForField(sArray, TargetField.VMAG, non_Null(fixedTarget.getMagnitudeString()));

		setStringArrayForField(sArray, TargetField.VUNC, non_Null(fixedTarget.getMagnitudeUncertaintyString()));

		setStringArrayForField(sArray, TargetField.FLUXES, non_Null(fixedTarget.getFluxes()));

		// Every field set in this block must exist in fFieldMap, so allowExtended is only usable
		// with the full Phase II layout; see setStringArrayForField.
		if (allowExtended) {
			setStringArrayForField(sArray, TargetField.REFFRAME, non_Null(fixedTarget.getReferenceFrame()));

			setStringArrayForField(sArray, TargetField.CATEGORY, non_Null(fixedTarget.getCategory()));

			// Emptiness of the description is tested by size, and its toString text is used
			// without passing through non_Null.
			setStringArrayForField(sArray, TargetField.DESCRIPTION, 
					(fixedTarget.getDescription().size() > 0 ? fixedTarget.getDescription().toString() : ""));

			setStringArrayForField(sArray, TargetField.EXTENDED, non_Null(fixedTarget.getExtended()));

			setStringArrayForField(sArray, TargetField.PMRAVALUE, non_Null(fixedTarget.getRAPMValueAsString()));

			setStringArrayForField(sArray, TargetField.PMRAUNITS, non_Null(fixedTarget.getRAPMUnitsAsFriendlyString()));

			setStringArrayForField(sArray, TargetField.PMDECVALUE, non_Null(fixedTarget.getDecPMValueAsString()));

			setStringArrayForField(sArray, TargetField.PMDECUNITS, non_Null(fixedTarget.getDecPMUnitsAsFriendlyString()));

			setStringArrayForField(sArray, TargetField.EPOCH, non_Null(fixedTarget.getEpochAsString()));

			setStringArrayForField(sArray, TargetField.ALTNAME1, non_Null(fixedTarget.getAlternateName1()));

			setStringArrayForField(sArray, TargetField.ALTNAME2, non_Null(fixedTarget.getAlternateName2()));

			setStringArrayForField(sArray, TargetField.RAUNC, non_Null(fixedTarget.getRaUncertaintyArcsec()));

			setStringArrayForField(sArray, TargetField.DECUNC, non_Null(fixedTarget.getDecUncertaintyArcsec()));

			setStringArrayForField(sArray, TargetField.PARALLAX,non_Null(fixedTarget.getParallaxAsString()));

			setStringArrayForField(sArray, TargetField.RADVEL, non_Null(fixedTarget.getRadialVelocityAsString()));

			setStringArrayForField(sArray, TargetField.REDSHIFT, non_Null(fixedTarget.getRedshiftAsString()));

			setStringArrayForField(sArray, TargetField.COMMENTS, non_Null(fixedTarget.getComment()));
		}
		return sArray;
	}

	/**
	 * Turns null into an empty string and replaces each newline with a semicolon so one value
	 * cannot split a CSV row; for example "line one\nline two" becomes "line one;line two".
	 */
	private static String non_Null(Object str) {
		if (str == null) {
			return "";
		}

		String s = str.toString();
		// Guards an object whose toString returns null, which Java does not forbid.
		if (s == null) {
			return "";
		}

		//	Put ; in for \n
		return s.replaceAll("\n", ";");
	}

	// static template strings
	public static final String sRegionTemplate = 
		"#\n" + 
		"SDSS2346-0016,23 46 25.67,-00 16 0.05,10,GALAXY,QSO,ICRS\n" + 
		"#\n" + 
		"OGLE-TR-56,17h 56m 35.51s,-29d 32m 21.2s,0.5,EXT-CLUSTER,BULGE,ICRS\n" + 
		"#\n" + 
		"HD76932,08 58 43.93,-16 07 57.9,0.1,STAR,F0-F2,ICRS\n" + 
		"#\n" + 
		"RW-AUR-A,76.95629,+30.40153,0.01,STAR,\"T TAURI STAR\",ICRS\n";

	/**
	 * Rows follow the Phase II legend column for column, with empty cells kept as consecutive
	 * commas so later values stay aligned.
	 */
	public static final String sPhase2Template = 	
		"#\n" + 
		"SDSS2346-0016,23 46 25.6700,-00 16 0.05,17.5,0.3,,ICRS,,GALAXY,\"[QSO, QUASAR]\",,,,,,,,0.1,0.1,,,0.3,\"From the Sloan Survey\"\n" + 
		"#\n" + 
		"OGLE-TR-56,17h 56m 35.5100s,-29d 32m 21.20s,16.6,0.05,,\"UDALSKI ET AL. 2002, ACTA ASTRONOMICA, 52, 115\",,STAR,[G V-IV],,,,,,,,0.1,0.1,,-154.3,,\n" + 
		"#\n" + 
		"HD76932,08 58 43.9300,-16 07 57.90,5.86,0.02,F(2090)=3 +/- 1 e-12,ICRS,,STAR,[HALO],3.4,MAS/YR,1.0,MAS/YR,1989.9,,,0.1,0.1,0.0469,120.8,,\n" + 
		"#\n" + 
		"RW-AUR-A,76.95629,+30.40153,10.1,0.1,B-V = 0.65,ICRS,,STAR,\"[EMISSION LINE NEBULA, JET, T TAURI STAR, YSO]\",,,,,1996.7,,,0.1,0.1,0.3,,,\n";	

	// example phase I text
	public static final String sPhase1Template = 
		"M100,      12 22     , +15 49 16.0, 13.5, 0.2, B=13.4 \n" + 
		"SS433,     19 09 53.0,  +4 53 16  , 14.5, 0.2,  \n" + 
		"V1315-AQL, 19 13 54. ,  12 18     , 15.3,    , B-V = 0.65  \n" + 
		"U-SCO,     16h 22m 31s  , -17d 52m 44.s ,     ,    , \"B=19.5; U-B=-0.5\" \n" + 
		"U-GEM,     118.77170,  22.00137, 8.8, , \n" ;


	/**
	 * The region check comes first and wins over allowExtended: region true with allowExtended
	 * true still returns sRegionTemplate. Otherwise allowExtended picks Phase II over Phase I.
	 */
	public String getExportTemplate(boolean allowExtended, boolean regionBasedTemplate) {
		if (regionBasedTemplate) {
			return HstTargetImporterExporter.sRegionTemplate;
		}
		
		if (allowExtended) {
			return HstTargetImporterExporter.sPhase2Template;
		}

		return HstTargetImporterExporter.sPhase1Template;
	}

	String getExportHeader(TinaExportActionImproved.HeaderProvider header, boolean allowExtended, boolean regionBasedTemplate) {
		// Header text comes from the provider, which is given "#", and a one-line column legend
		// beginning with "#" is appended after a newline.
		String headerString = header.getHeader("#");						
		String headerText;
		if (regionBasedTemplate) {
			headerText = headerString + "\n# Name in the Proposal, RA, DEC, Radius, Category, Description, Extended, Reference Frame\n";						
    	} else if (allowExtended) {
			headerText = headerString + "\n# Name in the Proposal, RA, DEC, V-Magnitude, Mag Uncertainty, \"Other Fluxes\", \"Reference Frame\", Category, \"Description\", Extended, RA PM, RA PM units, Dec PM, Dec PM units, Epoch, Alternate Name 1, Alternate Name 2, RA Uncertainty, DEC Uncertainty, Annual Parallax, Radial Velocity, Redshift (z), \"Comments\"\n";			
		} else {
			headerText = headerString + "\n# Name in the Proposal, RA, DEC, V-Magnitude, \"Mag Uncertainty\", \"Other Fluxes\"\n";			
		}
		return headerText;
	}

	private void setStringArrayForField(String[] sArray, TargetField field, String value) {
		// indexOf returns -1 for a field missing from this layout, and the array store then throws
		// ArrayIndexOutOfBoundsException; for example, setting VMAG under the region layout fails.
		int index = fFieldMap.indexOf(field);
		sArray[index] = value;
	}
}
