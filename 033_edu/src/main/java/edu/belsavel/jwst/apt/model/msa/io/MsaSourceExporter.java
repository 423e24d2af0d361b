package edu.belsavel.jwst.apt.model.msa.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.apt.io.CsvTableReader;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;

import java.util.List;

/**
 * Class which converts a set of sources to a simple comma separated CSV.
 * Values are not quoted.
 */
public class MsaSourceExporter {

    /**
     * The prefix command for the numbers.
     */
    public static final String NUMBERS_PREFIX = "[NUMBER] - ";

    /**
     * The prefix command for the labels.
     */
    public static final String LABELS_PREFIX = "[LABEL] - ";

    // The current string being built
    StringBuilder lCsv;

    // True when the last character was NL or at the start of the string:
    boolean onNewLine = true;

    /**
     * Converts the set of sources to CSV format.
     */
    public String exportToCsv(MsaCandidateSet set) {

        // If there are no sources, return an empty string
        if (set.getSources().isEmpty()) {
            // An empty set yields an empty string, with no header line either.
            return "";
        }

        // Create a new string builder
        newBuilder();

        // The first line is the commented column header
        comment();
        append("ID,RA,DEC,Redshift");
        // The magnitude columns come from the first source only; every other source is checked
        // against this list in the loop below. The list is copied so that later checks compare
        // against a fixed list rather than a live view.
        List<MsaMagnitudeUnit> lUnits = ImmutableList.copyOf(Lists.transform(set.getSources().get(0).getMagnitudes(), MsaMagnitude.CONVERT_TO_UNITS));
        for (MsaMagnitudeUnit unit : lUnits) {
            comma();append(unit.getUnitName());
        }

        // The catalog number columns
        for (String numberName : set.getCatalog().getNumberNames()) {
            // The prefixes mark number and label columns in the header, so the reader can tell
            // them apart from the fixed columns.
            comma();append(NUMBERS_PREFIX + numberName);
        }

        // The catalog label columns
        for (String labelName : set.getCatalog().getLabelNames()) {
            comma();append(LABELS_PREFIX + labelName);
        }

        // The FWHM and R50
        append(",FWHM,R50");

        // We have finished the header lines
        nl();
        // Must come after nl(); comment(String) throws unless it starts on a fresh line.
        comment("This CSV was automatically generated for use in APT save and load.");

        // For every source
        for (MsaSource source : set.getSources()) {

            // If this source has a different array.
            // This should generally never happen
            List<MsaMagnitudeUnit> lSourceUnits = Lists.transform(source.getMagnitudes(), MsaMagnitude.CONVERT_TO_UNITS);
            // A source with different magnitude units, or a different count, would shift every
            // later column, so export stops instead.
            if (!lUnits.equals(lSourceUnits)) {
                throw new IllegalArgumentException("All sources must have same magnitudes. set 1 = " + lUnits + " set 2 = " + lSourceUnits);
            }

            // Print the generic data
            append(source.getID().toString()); // ID
            // Coordinates are written in degrees, using Java's default double formatting.
            comma();append(source.getCoordinates().ra().inDegrees() + ""); // RA
            comma();append(source.getCoordinates().dec().inDegrees() + ""); // DEC
            comma();append(source.getRedshift().toString()); // Redshift

            // The magnitudes
            for (MsaMagnitude magnitude : source.getMagnitudes()) {
                comma();
                // toPlainString avoids exponent notation such as 2.5E+1, keeping the cells in
                // plain decimal form.
                append(magnitude.getMagnitude().toPlainString());
            }

            // The catalog numbers
            for (int iNumber = 0; iNumber < set.getCatalog().getNumberNames().size(); iNumber++) {
                comma();
                append(source.getNumbers().get(iNumber).toString());
            }

            // The catalog labels
            for (int iLabel = 0; iLabel < set.getCatalog().getLabelNames().size(); iLabel++) {
                comma();
                // Values are not quoted, so a label containing a comma or newline would split into
                // extra columns.
                append(source.getLabels().get(iLabel).toString());
            }

            // The size
            comma();append(source.getFWHM().toString());
            comma();append(source.getR50().toString());

            // Finish the line
            nl();

        }

        // Return the result
        return lCsv.toString();
    }

    /**
     * Creates a new string file builder.
     */
    private void newBuilder() {
        lCsv = new StringBuilder();
        onNewLine = true;
    }

    /**
     * Starts a comment line.
     */
    private void comment() {
        // A comment character is only meaningful at the start of a line; calling this mid-line is
        // a programming error.
        if (!onNewLine) {
            throw new IllegalStateException();
        }
        lCsv.append(CsvTableReader.COMMENT_CHARACTER);
    }

    /**
     * Creates a comment line with the given comment.
     */
    private void comment(String comment) {
        if (!onNewLine) {
            throw new IllegalStateException();
        }
        lCsv.append(CsvTableReader.COMMENT_CHARACTER);
        append(comment);
        nl();
    }

    /**
     * Adds a string to the line.
     */
    private void append(String string) {
        lCsv.append(string);
        // Appending even an empty string marks the line as started.
        onNewLine = false;
    }

    /**
     * Adds a comma to the line
     */
    private void comma() {
        lCsv.append(",");
        onNewLine = false;
    }

    /**
     * Finishes the line.
     */
    private void nl() {
        lCsv.append("\n");
        onNewLine = true;
    }

}
