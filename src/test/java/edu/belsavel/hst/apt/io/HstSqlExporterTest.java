package edu.belsavel.hst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Real values go into the SQL VALUES lists with a decimal point, whatever the machine's locale. */
class HstSqlExporterTest {

    @Test
    void writesRealsWithADecimalPointOnAMachineWhoseLocaleUsesADecimalComma() {
        Locale lDefault = Locale.getDefault();
        // Germany's locale writes a decimal comma, so formatting by the default locale would give
        // "2,5".
        Locale.setDefault(Locale.GERMANY);
        try {
            HstSqlExporter lExporter = new HstSqlExporter();
            // The last argument sets the digits after the point: 0.8 with 2 gives "0.80".
            assertEquals("2.5", lExporter.formatReal(2.5, 6, 1));
            assertEquals("0.80", lExporter.formatReal(0.8, 0, 2));
            assertEquals("1.234500000000000e+03", lExporter.formatScientific(1234.5));
        } finally {
            // The default locale is JVM-wide, so it is restored for the other tests in the same
            // JVM.
            Locale.setDefault(lDefault);
        }
    }
}
