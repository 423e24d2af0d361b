package edu.belsavel.apt.io.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** Database date values are written in the UTC form the exporter's sample date shows. */
class SqlExporterTest {

    @Test
    void everyLineOfAUnicodeStringIsANationalLiteral() {
        assertEquals("N'Première' + char(10) + N'Deuxième'",
                AbstractDatabaseRecord.convertToSqlString("Première\nDeuxième", true));
        assertEquals("N'Fin' + char(10)", AbstractDatabaseRecord.convertToSqlString("Fin\n", true));
    }

    @Test
    void writesDatesInUtc() {
        assertEquals("1970-01-01T00:00:00Z", SqlExporter.dbReadyDateFormat(0L));
        // 2000-01-01 12:00 UTC (J2000.0) is 946728000 s after the epoch.
        assertEquals("2000-01-01T12:00:00Z", SqlExporter.dbReadyDateFormat(new Date(946728000000L)));
    }
}
