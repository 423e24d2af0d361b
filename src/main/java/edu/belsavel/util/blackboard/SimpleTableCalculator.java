package edu.belsavel.util.blackboard;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardWatcher;

import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.util.resources.DataContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import jsky.science.Wavelength;
import jsky.science.Wavelength1DArray;

import org.jdom2.Element;

/**
 * Model an Instrument Parameter calculator by a table of values
 */
public class SimpleTableCalculator implements InstrumentParameterCalculator {

    // These are the strings for the attributes in the XML element.
    public static final String FILE_ATTRIBUTE = "File";
    public static final String ROW_ATTRIBUTE = "Row";
    public static final String COLUMN_ATTRIBUTE = "Column";
    public static final String RESULT_ATTRIBUTE = "Result";
    public static final String EXTRAPOLATE_ATTRIBUTE = "ExtrapolateResults";
    public static final String SWITCH_ATTRIBUTE = "ModeSwitch";

    private String modeSwitchVariable;

    // The names of the variables/properties in the blackboard that we read from
    // & write to.
    private String rowName;
    private String columnName;
    private String resultName;
    private boolean extrapolateResults;
    private String unitString;
    private double[] columnLabels;
    private double[][] data;
    private Blackboard board;
    private SwitchWatcher switchWatcher = new SwitchWatcher();
    private boolean switchState = false;

    /**
     * Static, so the guard is shared by every instance: while any calculator is handling a change,
     * board writes made during that calculation trigger no nested recalculation in any calculator.
     */
    private static boolean handlingChange = false;

    @Override
    public void setBlackboard(Blackboard board) {
        this.board = board;

        board.watchBlackboard(rowName, this);
        board.watchBlackboard(columnName, this);

        if (modeSwitchVariable != null) {
            board.watchBlackboard(modeSwitchVariable, switchWatcher);
        }

        // switchState starts false, matching the watches just added; this call swaps them if the
        // board already holds true.
        updateWatches();

        // Go ahead and do one calculation with the values in the board at this
        // time.
        blackboardChange(null);
    }

    /**
     * Swaps watches only when the switch value changes. In reverse mode columnName becomes the
     * output, so it is unwatched and resultName becomes the input.
     */
    private void updateWatches() {
        if (board == null) {
            return;
        }

        boolean newSwitchState = false;
        if (modeSwitchVariable != null) {
            newSwitchState = board.getBoolean(modeSwitchVariable);
        }
        if (newSwitchState == switchState) {
            return;
        }

        if (newSwitchState) {
            board.unwatchBlackboard(columnName, this);
            board.watchBlackboard(resultName, this);
        } else {
            board.unwatchBlackboard(resultName, this);
            board.watchBlackboard(columnName, this);
        }
        switchState = newSwitchState;
    }

    @Override
    public void unsetBlackboard() {
        if (board == null) {
            return;
        }

        board.unwatchBlackboard(rowName, this);
        board.unwatchBlackboard(columnName, this);
        board.unwatchBlackboard(resultName, this);

        if (modeSwitchVariable != null) {
            board.unwatchBlackboard(modeSwitchVariable, this);
        }

        board = null;
        switchState = false;
    }

    @Override
    public Object clone() {
        // Field copy: the table arrays and board reference are shared with the original. Returns
        // null if cloning is refused.
        Object result = null;
        try {
            result = super.clone();
            SimpleTableCalculator copy = (SimpleTableCalculator) result;
            copy.switchWatcher = copy.new SwitchWatcher();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * For BlackboardWatcher interface. Returns false.
     */
    @Override
    public boolean hasPriority() {
        return false;
    }

    /**
     * One of the values found in the blackboard has changed. Update the
     * calculated value.
     */
    @Override
    public void blackboardChange(BlackboardEvent evt) {

        // Writing the result back to the board raises change events that would re-enter this
        // method; the guard drops them.
        if (handlingChange) {
            return;
        }
        handlingChange = true;

        // Without a switch variable there is no reverse mode, so the guard is cleared here because
        // the common exit below is skipped.
        if (modeSwitchVariable == null) {
            // There is only a forward calculation that we can do.
            calculateFractionFromSize();
            handlingChange = false;
            return;
        }

        if (board.getBoolean(modeSwitchVariable)) {
            calculateSizeFromFraction();
        } else {
            calculateFractionFromSize();
        }
        handlingChange = false;
    }

    /**
     * Given an EEF (Encircled Energy Fraction) we calculate a source size
     * (expressed as a radius of a circular aperture)
     */
    private void calculateSizeFromFraction() {
        double fraction = board.getDouble(rowName);
        double result = board.getDouble(resultName);

        if (Double.isNaN(fraction) || Double.isNaN(result) || (fraction == 0) || (result == 0)) {
            return;
        }

        if (!rowValueValid(fraction)) {
            // The row value is outside the range of the table, don't
            // update the value in the blackboard.
            return;
        }
        // The value read from resultName is looked up among a row's values, and the returned
        // number is a column label written to columnName.
        result = calculateRadius(fraction, result);

        board.setValue(columnName, result);
    }

    /**
     * Assumes at least two rows, sorted ascending by their first entry. The first row whose key is
     * not below the value decides the case. A value below the first key yields row -1, which
     * radiusInterpolateRowCase clamps to 0, so rows 0 and 1 are extrapolated.
     */
    private double calculateRadius(double fraction, double radius) {
        int row;
        for (row = 0; row < data.length; row++) {
            if (fraction == data[row][0]) {
                return radiusExactRowCase(row, radius);
            } else if (fraction < data[row][0]) {
                return radiusInterpolateRowCase(row - 1, fraction, radius);
            }
        }
        if (extrapolateResults) {
            // Beyond the last key, the last two rows are extrapolated, only when extrapolation is
            // enabled.
            return radiusInterpolateRowCase(data.length - 2, fraction, radius);
        }
        return Double.NaN;
    }

    /**
     * Each of the two rows is inverted on its own, then the results are interpolated on the row
     * key. Example: keys 5000 and 6000 give 0.2 and 0.3, so key 5500 gives 0.25.
     */
    private double radiusInterpolateRowCase(int row, double fraction, double radius) {
        double lowerRadius;
        double upperRadius;

        if (row < 0) {
            row = 0;
        }

        lowerRadius = radiusExactRowCase(row, radius);
        upperRadius = radiusExactRowCase(row + 1, radius);
        radius = simpleInterpolate(fraction, data[row][0], lowerRadius, data[row + 1][0], upperRadius);

        return radius;
    }

    /**
     * Row values must ascend from index 1. Entry j of a row belongs to column label j-1 because
     * index 0 holds the row key. Example: row [5000, 0.2, 0.5] with labels [1, 2] and value 0.35
     * gives 1.5.
     */
    private double radiusExactRowCase(int row, double radius) {
        double[] rowArray = data[row];
        int size = rowArray.length;
        int j;

        // Reports through the board and returns NaN when a board is set; with no board it throws
        // instead.
        if (radius < rowArray[1] || radius > rowArray[size - 1]) {
            // We are outside the range for this source, return NaN.
            if (board != null) {
                board.addException(new IllegalArgumentException("Encircled energy fraction is outside defined range for this source: "
                        + "[" + rowArray[1] + " - " + rowArray[size - 1] + "]."));
                return Double.NaN;
            } else {
                throw new IllegalArgumentException("Encircled energy fraction is outside defined range.");
            }
        }

        // A value equal to the last entry matches exactly before rowArray[j + 1] would run past
        // the end.
        for (j = 1; j < size; j++) {
            if (rowArray[j] == radius) {
                return columnLabels[j - 1];
            } else if (rowArray[j + 1] > radius) {
                double lowerFraction = rowArray[j];
                double lowerRadius = columnLabels[j - 1];
                double upperFraction = rowArray[j + 1];
                double upperRadius = columnLabels[j];
                double fraction = simpleInterpolate(radius, lowerFraction, lowerRadius, upperFraction, upperRadius);
                return fraction;
            }
        }
        // Something has gone very wrong if we get to this line!
        return Double.NaN;
    }

    /**
     * Calculates an EEF (Encircled Energy Fraction) given a source size
     * (expressed as radius of a circular aperture) and stores it in the
     * blackboard.
     */
    public void calculateFractionFromSize() {
        // NaN is written whenever either input is invalid or the calculation fails, so an
        // out-of-range input clears the previous result.
        double radius = board.getDouble(columnName);
        double fraction = board.getDouble(rowName);
        double result = Double.NaN;

        try {
            if (rowValueValid(fraction) && columnValueValid(radius)) {
                result = calculateFraction(fraction, radius);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        board.setValue(resultName, result);
    }

    /**
     * @param wavelength
     * @param radius
     * @return EEF (Encircled Energy Fraction) given a source size
     * (expressed as radius of a circular aperture).
     */
    public double calculateFraction(double wavelength, double radius) {

        if (Double.isNaN(wavelength)) {
            return Double.NaN;
        }
        // Only the lower radius bound is checked here; columnValueValid enforces the upper one.
        if (radius < columnLabels[0]) {
            return Double.NaN;
        }

        if (wavelength < data[0][0]) {
            // In the case where our interpolated wavelength is too short of our
            // lowest reported wavelength we will always want to extrapolate
            // unless extrapolation is turned off.
            if (extrapolateResults) {
                return fractionExtrapolateCase(wavelength, radius, 0);
            } else {
                return Double.NaN;
            }
        }
        if (wavelength > data[data.length - 1][0]) {
            // The same case as above except with the longest wavelength.
            if (extrapolateResults) {
                return fractionExtrapolateCase(wavelength, radius, data.length - 2);
            } else {
                return Double.NaN;
            }
        }
        // The earlier checks ensure the key is at least data[0][0], and equality at i = 0 returns,
        // so i - 1 is never negative here.
        for (int i = 0; i < data.length; i++) {
            if (wavelength == data[i][0]) {
                return fractionExactRowCase(i, radius);
            } else if (wavelength < data[i][0]) {
                // In this case we've gone past the value for the wavelength which
                // means our interpolated wavelength value is in between this row
                // and the previous one. Therefore we must interpolate these values
                // to obtain an answer.
                return fractionInterpolateRowCase(i - 1, wavelength, radius);
            }
        }

        // Not reached for a sorted table, but the compiler requires a return.
        return Double.NaN;
    }

    // We call this function when our interpolated wavelength is out of range of
    // our wavelengths, indicating we must extrapolate the data. It appears this
    // extrapolation is somewhat of a copy of the interpolation functions.
    private double fractionExtrapolateCase(double wavelength, double radius, int row2) {
        int row1 = row2 + 1;
        double startFraction = Double.NaN;

        for (int i = 0; i < data[row2].length; i++) {
            if (radius == columnLabels[i]) {
                startFraction = simpleInterpolate(wavelength, data[row2][0], data[row2][i + 1], data[row1][0], data[row1][i + 1]);
                break;
            } else if (radius < columnLabels[i + 1]) {
                double interpolateStartValue;
                double interpolateEndValue;

                interpolateStartValue = simpleInterpolate(wavelength, data[row2][0], data[row2][i + 1], data[row1][0], data[row1][i + 1]);
                interpolateEndValue = simpleInterpolate(wavelength, data[row2][0], data[row2][i + 2], data[row1][0], data[row1][i + 2]);
                startFraction = simpleInterpolate(radius, columnLabels[i], interpolateStartValue, columnLabels[i + 1], interpolateEndValue);
                break;
            }
        }
        return startFraction;
    }

    public Wavelength1DArray getFunction(double column) {

        Wavelength1DArray func = null;

        // Both sides are rounded to the nearest integer, so labels 0.6 and 1.4 both match a
        // request of 1. When several labels match, the last one wins. Returns null when none
        // match.
        int other_column = (int) Math.round(column);
        for (int i = 0; i < columnLabels.length; i++) {
            int loop_column = (int) Math.round(columnLabels[i]);
            if (other_column == loop_column) {
                func = createFunctionFromColumn(i);
            }
        }

        return func;
    }

    private Wavelength1DArray createFunctionFromColumn(int column) {
        Wavelength1DArray func = new Wavelength1DArray();
        func.setNumPoints(data.length);

        for (int i = 0; i < data.length; i++) {
            double wavelength = data[i][0];
            // The argument is an index into columnLabels; +1 skips the row key.
            double value = data[i][column + 1];
            func.setWavelengthAtIndex(i, wavelength);
            func.setValueAtIndex(i, value);
        }

        return func;
    }

    // In this case we know we have a value for wavelength in our range, we now
    // have to interpolate on our wavelength. This means find two different
    // "fractions" and interpolate between them.
    private double fractionInterpolateRowCase(int row1, double wavelength, double radius) {
        int row2 = row1 + 1;
        double startFraction = Double.NaN;

        for (int i = 0; i < data[row1].length; i++) {
            if (radius == columnLabels[i]) {
                startFraction = simpleInterpolate(wavelength, data[row1][0],
                        data[row1][i + 1], data[row2][0], data[row2][i + 1]);

                break;
            } else if (radius < columnLabels[i + 1]) {
                // Calculate a starting and ending value to interpolate the final
                // value between.
                double interpolateStartValue;
                double interpolateEndValue;

                // This interpolation is vertical to the final interpolation, which
                // is horizontal (inbetween the two)
                interpolateStartValue = simpleInterpolate(wavelength, data[row1][0], data[row1][i + 1], data[row2][0], data[row2][i + 1]);
                interpolateEndValue = simpleInterpolate(wavelength, data[row1][0], data[row1][i + 2], data[row2][0], data[row2][i + 2]);

                startFraction = simpleInterpolate(radius, columnLabels[i], interpolateStartValue, columnLabels[i + 1], interpolateEndValue);
                break;
            }
        }
        return startFraction;
    }

    // Helper function for the interpolating above
    private double simpleInterpolate(double x, double x1, double y1, double x2, double y2) {
        double m = (y2 - y1) / (x2 - x1);
        double dx = x - x1;
        return y1 + m * dx;
    }

    // In this case we know we have a value for wavelength that exactly matches the
    // wavelength in our list.
    private double fractionExactRowCase(int row, double radius) {
        double startFraction = Double.NaN;
        for (int i = 0; i < data[row].length; i++) {
            if (radius == columnLabels[i]) {
                startFraction = data[row][i + 1];
                break;
            } else if (radius < columnLabels[i + 1]) {
                startFraction = simpleInterpolate(radius,
                        columnLabels[i], data[row][i + 1],
                        columnLabels[i + 1], data[row][i + 2]);
                break;
            }
        }
        return startFraction;
    }

    /**
     * Return whether the row (wavelength) value is valid.
     */
    private boolean rowValueValid(double wavelength) {
        if (Double.isNaN(wavelength)) {
            return false;
        } else if (extrapolateResults) {
            return true;
        } else if (wavelength < data[0][0] || wavelength > data[data.length - 1][0]) {
            // Only report the problem when the board is enabled.
            if (board != null && board.isEnabled()) {
                board.addException(new IllegalArgumentException("An internal error occured, please contact support for an explanation of the problem."));
            }
            return false;
        }
        return true;
    }

    /**
     * Columns are never extrapolated, so radii outside the labels are always rejected.
     */
    private boolean columnValueValid(double radius) {
        if (Double.isNaN(radius)) {
            return false;
        } else if (radius < columnLabels[0] || radius > columnLabels[columnLabels.length - 1]) {
            if (board != null) {
                board.addException(new IllegalArgumentException("An internal error occured, please contact support for an explanation of the problem."));
            }
            return false;
        }
        return true;
    }

    /**
     * Define XML tag names associated with their dataContainer values.
     */
    @Override
    public void initFromResources(DataContainer container) {
        try {
            String fileName;

            fileName = container.getDataValueAsString(FILE_ATTRIBUTE);

            // If reading throws, the names below are not set; the catch only prints.
            if (fileName != null) {
                readFile(fileName);
            }

            // Extrapolation and the mode switch are not read from a DataContainer, so they keep
            // their current values.
            columnName = container.getDataValueAsString(COLUMN_ATTRIBUTE);
            rowName = container.getDataValueAsString(ROW_ATTRIBUTE);
            resultName = container.getDataValueAsString(RESULT_ATTRIBUTE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initFromResources(Element e) {
        try {
            String fileName;

            fileName = e.getChildText(FILE_ATTRIBUTE);
            if (fileName != null) {
                readFile(fileName);
            }

            columnName = e.getChildText(COLUMN_ATTRIBUTE);
            rowName = e.getChildText(ROW_ATTRIBUTE);
            resultName = e.getChildText(RESULT_ATTRIBUTE);

            initExtrapolate(e);

            modeSwitchVariable = e.getChildText(SWITCH_ATTRIBUTE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initExtrapolate(Element e) {
        String extrapolateText = e.getChildText(EXTRAPOLATE_ATTRIBUTE);
        if (extrapolateText == null) {
            extrapolateResults = false;
        } else {
            // Only the exact, case-sensitive text "true" enables extrapolation.
            extrapolateResults = extrapolateText.equals("true");
        }
    }

    /**
     * Read in the data file and parse it.
     */
    private void readFile(String fileName) throws IOException {

        System.out.println("[SimpleTableCalculator.readFile] I am " + this.toString());
        System.out.println("[SimpleTableCalculator.readFile] enter, fileName: " + fileName + ".");
        InputStream inputStream = Utilities.findFile(fileName, 2);
        if (inputStream == null) {
            return;
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;

        // We now begin actually reading the values.
        line = Utilities.skipCommentLines(bufferedReader);
        int i = parseUnits(line);
        columnLabels = Utilities.parseDoubleColumns(line, i);

        Vector rows = new Vector();

        while (bufferedReader.ready()) {
            line = Utilities.skipCommentLines(bufferedReader);
            if (line == null) {
                // The end of the file.
                break;
            }
            i = Utilities.skipWhiteSpace(line, 0);
            double[] row = Utilities.parseDoubleColumns(line, i);

            Wavelength tempW = new Wavelength(row[0], unitString);

            // Convert the wavelength entry to Angstroms
            row[0] = tempW.getValue(Wavelength.ANGSTROM);
            rows.add(row);
        }
        data = new double[rows.size()][];
        rows.toArray(data);
    }

    /**
     * Read the unit string from a line of a file and set the
     * unitString field and return the index into the line where
     * it is safe to read data.
     */
    private int parseUnits(String line) {
        int i;
        int start = 0;

        i = Utilities.findWhiteSpace(line, start);
        unitString = line.substring(0, i);
        return Utilities.skipWhiteSpace(line, i);
    }

    /**
     * For interface purposes only. We don't care if we update the blackboard,
     * we never want to.
     */
    @Override
    public boolean isAutoInitialize() {
        return false;
    }

    /**
     * The column count is the number of fractions
     * associated with one wavelength.
     */
    public int getColumnCount() {
        return columnLabels.length;
    }

    class SwitchWatcher implements BlackboardWatcher {

        @Override
        public boolean hasPriority() {
            return false;
        }

        @Override
        public void blackboardChange(BlackboardEvent be) {
            updateWatches();
        }
    }
}
