/*
 * Turns an MSA candidate set into CSV text: a header row naming each column, a marker comment row,
 * then one row per source. Columns defined by the catalog (wavelength starts and ends, magnitudes,
 * magnitude errors, extra numbers and labels) sit between the fixed position and redshift columns
 * and the fixed weight, reference and shape columns. The header must list columns in the same
 * order as each row writes them. writeHeaderLine also returns the magnitude units of the first
 * source, and exportToCsv requires those same units, in the same order, from every source.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.util.csv.CSVWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class MsaSourceExporter {

  // Prefixes to clarify the contents of a given column
  static final String NUMBER_TYPE = "[NUMBER]";
  static final String LABEL_TYPE = "[LABEL]";
  static final String MAGNITUDE_TYPE = "[MAGNITUDE]";
  static final String MAGNITUDE_ERROR_TYPE = "[MAGNITUDE ERROR]";
  static final String WAVELENGTH_START_TYPE = "[WAVELENGTH START]";
  static final String WAVELENGTH_END_TYPE = "[WAVELENGTH END]";

  // Prefix used for names of numbers, labels, magnitude, magnitude errors, wavelength starts, and wavelength ends in the header
  // Used when saving.
  static final String NUMBERS_PREFIX = NUMBER_TYPE + " - ";
  static final String LABELS_PREFIX = LABEL_TYPE + " - ";
  static final String MAGNITUDE_PREFIX = MAGNITUDE_TYPE + " - ";
  static final String MAGNITUDE_ERROR_PREFIX = MAGNITUDE_ERROR_TYPE + " - ";
  static final String WAVELENGTH_START_PREFIX = WAVELENGTH_START_TYPE + " - ";
  static final String WAVELENGTH_END_PREFIX = WAVELENGTH_END_TYPE + " - ";

  /**
   * Write formatted text to represent a list of sources
   *
   * @param iMsaCandidateSet - the candidate set to write out.
   * @return the csv text, with a header line describing the columns.
   */
  public static String exportToCsv(MsaCandidateSet iMsaCandidateSet, boolean iPrefixWithType)
  {

    // If sources gone, bail out
    if (iMsaCandidateSet.getSources().isEmpty()) { return ""; }

    // An empty candidate set yields an empty string with no header, which also lets
    // writeHeaderLine read the first source safely. iPrefixWithType changes only the header text,
    // never the data rows.
    StringWriter theStringWriter = new StringWriter();
    CSVWriter theWriter = new CSVWriter(new PrintWriter(theStringWriter), false, ',');

    // The header must be written first, because the units it returns are the reference list that
    // each source is checked against below.
    List<MsaMagnitudeUnit> theUnits = writeHeaderLine(iMsaCandidateSet, theWriter, iPrefixWithType);

    // Write out a line to be postionally dependent upon when loading
    theWriter.put("#This CSV was automatically generated for use in APT save and load.");
    theWriter.nl();

    // Write out each source
    for (MsaSource theSource : iMsaCandidateSet.getSources()) {
      List<MsaWavelengthPoint> theWavelengthStarts = theSource.getWavelengthStartPoints();
      List<MsaWavelengthPoint> theWavelengthEnds   = theSource.getWavelengthEndPoints();
      List<MsaMagnitude>       theMagnitudes       = theSource.getMagnitudes();
      // Units are compared with List.equals, so count and order must both match. A source that
      // lists its magnitudes in a different order from the first source is rejected with
      // IllegalArgumentException.
      List<MsaMagnitudeUnit>   theSourceUnits      = theMagnitudes.stream().map(MsaMagnitude.CONVERT_TO_UNITS).toList();
      if (!theUnits.equals(theSourceUnits)) {
        throw new IllegalArgumentException("All sources must have same magnitudes. set 1 = " + theUnits + " set 2 = " + theSourceUnits);
      }
      List<MsaMagnitude>       theErrors           = theSource.getMagnitudeErrors();
      // The four fixed columns are ID, RA and Dec in degrees, and redshift, matching the first
      // four header names.
      theWriter.put(Integer.toString(theSource.getId()));
      theWriter.put(String.valueOf(theSource.getCoordinates().ra().inDegrees()));
      theWriter.put(String.valueOf(theSource.getCoordinates().dec().inDegrees()));
      theWriter.put(theSource.getRedshift().toString());

      // wavelengths
      for (MsaWavelengthPoint theWavelengthPoint : theWavelengthStarts) {
        // These loops write one value for each point in the source's own lists, so the columns
        // line up with the header only while every source has one point for each catalog
        // wavelength name.
        theWriter.put(theWavelengthPoint.getValue().toString());
      }
      for (MsaWavelengthPoint theWavelengthPoint : theWavelengthEnds) {
        theWriter.put(theWavelengthPoint.getValue().toString());
      }

      // magnitudes of all colors
      for (MsaMagnitude theMagnitude : theMagnitudes) {
        theWriter.put(theMagnitude.getMagnitude().toPlainString());
      }

      // errors for corresponding magnitudes
      for (MsaMagnitude theMagnitude : theErrors) {
        theWriter.put(theMagnitude.getMagnitude().toPlainString());
      }

      // additional numbers
      for (int i = 0; i < iMsaCandidateSet.getCatalog().getNumberNames().size(); ++i) {
        // The loop runs over the catalog's name count, not the source's list. Each source must
        // hold at least that many numbers (and labels below): extra values are not written, and a
        // shorter list throws IndexOutOfBoundsException.
        theWriter.put(theSource.getNumbers().get(i).toString());
      }

      // additional labels
      for (int i = 0; i < iMsaCandidateSet.getCatalog().getLabelNames().size(); ++i) {
        theWriter.put(theSource.getLabels().get(i));
      }

      // weight
      theWriter.put(String.valueOf(theSource.getWeight()));
      // ref star
      theWriter.put(String.valueOf(theSource.isReferenceStar()));

      // print parameters
      theWriter.put(theSource.getFWHM().toString());
      theWriter.put(theSource.getR50().toString());
      theWriter.put(theSource.getStellarity().toString());
      theWriter.put(theSource.getArea().toString());
      theWriter.put(theSource.getEllipticity().toString());
      theWriter.put(theSource.getTheta().toString());
      // Ends this source's row; the six shape values above match the FWHM through Theta header
      // names.
      theWriter.nl();
    }

    return theStringWriter.toString();
  }

  /**
   * Writes the header row: four fixed names, then the catalog's own column names in the order the
   * rows use, then eight fixed names. With prefixes on, a magnitude column named mag1 is written
   * as "[MAGNITUDE] - mag1". The caller's empty check ensures get(0) has a source to read.
   */
  private static List<MsaMagnitudeUnit> writeHeaderLine(MsaCandidateSet iCandidateSet, CSVWriter iWriter, boolean iPrefixWithType) {
    // File column headers:
    iWriter.put("#ID");
    iWriter.put("RA");
    iWriter.put("DEC");
    iWriter.put("Redshift");


    List<MsaMagnitudeUnit> theUnits = iCandidateSet.getSources().get(0).getMagnitudes().stream().map(MsaMagnitude.CONVERT_TO_UNITS).toList();

    for (String iStarName : iCandidateSet.getCatalog().getWavelengthStartNames()) {
      iWriter.put(iPrefixWithType ? WAVELENGTH_START_PREFIX + iStarName : iStarName);
    }

    for (String iEndName : iCandidateSet.getCatalog().getWavelengthEndNames()) {
      iWriter.put(iPrefixWithType ? WAVELENGTH_END_PREFIX + iEndName : iEndName);
    }

    for (String iMagnitudeName : iCandidateSet.getCatalog().getMagnitudeNames()) {
      iWriter.put(iPrefixWithType ? MAGNITUDE_PREFIX + iMagnitudeName : iMagnitudeName);
    }

    for (String iMagnitudeErrorName : iCandidateSet.getCatalog().getMagnitudeErrorNames()) {
      iWriter.put(iPrefixWithType ? MAGNITUDE_ERROR_PREFIX + iMagnitudeErrorName : iMagnitudeErrorName);
    }

    for (String iNumberName : iCandidateSet.getCatalog().getNumberNames()) {
      iWriter.put(iPrefixWithType ? NUMBERS_PREFIX + iNumberName : iNumberName);
    }

    for (String iLabelName : iCandidateSet.getCatalog().getLabelNames()) {
      iWriter.put(iPrefixWithType ? LABELS_PREFIX + iLabelName : iLabelName);
    }

    iWriter.put("Weight");
    iWriter.put("Reference");
    iWriter.put("FWHM");
    iWriter.put("R50");
    iWriter.put("Stellarity");
    iWriter.put("Area");
    iWriter.put("Ellipticity");
    iWriter.put("Theta");

    iWriter.nl();
    return theUnits;
  }

}
