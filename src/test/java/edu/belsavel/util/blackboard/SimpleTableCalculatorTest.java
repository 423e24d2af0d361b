/*
 * Reads a table file whose header gives the wavelength unit and the column values, then looks
 * values up at wavelengths in Angstroms and interpolates between rows and columns. The XML element
 * names the file and the row, column and result labels; the second test gives only the file.
 */
package edu.belsavel.util.blackboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import jsky.science.Wavelength;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An encircled energy table given in microns, looked up and interpolated at wavelengths in Angstroms. */
class SimpleTableCalculatorTest {

    @Test
    void readsMicronTableAndInterpolatesInAngstroms(@TempDir Path dir) throws Exception {
        Path table = dir.resolve("eef.dat");
        // Data lines are a wavelength in microns followed by one fraction for each radius in the
        // header: 1 and 2.
        Files.writeString(table, "# wavelength, then the fraction at radius 1 and 2\nmicron 1 2\n0.5 0.2 0.5\n0.6 0.3 0.6\n");
        Element config = new Element("Calculator");
        config.addContent(new Element("File").setText(table.toString()));
        config.addContent(new Element("Row").setText("Wavelength"));
        config.addContent(new Element("Column").setText("Radius"));
        config.addContent(new Element("Result").setText("EEF"));
        SimpleTableCalculator calculator = new SimpleTableCalculator();
        calculator.initFromResources(config);

        // 0.6 micron = 6000 A; 0.55 micron = 5500 A lies halfway between the rows.
        assertEquals(0.6, calculator.calculateFraction(6000.0, 2.0), 1e-12);
        // At 5500 A and radius 1.5 the row 0.5 gives (0.2+0.5)/2 = 0.35 and the row 0.6 gives
        // (0.3+0.6)/2 = 0.45, and their midpoint is 0.40.
        assertEquals(0.40, calculator.calculateFraction(5500.0, 1.5), 1e-12);
        // getFunction(2) is the radius-2 column as a function of wavelength: halfway between 0.5
        // and 0.6 is 0.55.
        assertEquals(0.55, calculator.getFunction(2).getValue(new Wavelength(0.55, "micron")), 1e-12);
        // 0.55 is read as Angstroms here, far below the first row at 5000 A, and gives NaN.
        // assertEquals on Double objects treats NaN as equal to NaN.
        assertEquals(Double.NaN, calculator.calculateFraction(0.55, 1.5));
    }

    @Test
    void aCellThatIsNotANumberIsNotReadAsAnEarlierValue(@TempDir Path dir) throws Exception {
        Path table = dir.resolve("eef.dat");
        // The cell for radius 2 at 0.6 micron is "n/a".
        Files.writeString(table, "micron 1 2\n0.5 0.2 0.5\n0.6 0.3 n/a\n");
        Element config = new Element("Calculator");
        config.addContent(new Element("File").setText(table.toString()));
        SimpleTableCalculator calculator = new SimpleTableCalculator();
        calculator.initFromResources(config);

        // The readable cell next to it is still read normally.
        assertEquals(0.3, calculator.calculateFraction(6000.0, 1.0), 1e-12);
        // The unreadable cell gives NaN, not the 0.5 from the row above.
        assertEquals(Double.NaN, calculator.calculateFraction(6000.0, 2.0));
    }
}
