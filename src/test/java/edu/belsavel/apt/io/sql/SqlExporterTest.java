package edu.belsavel.apt.io.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** Database date values are written in the UTC form the exporter's sample date shows. */
class SqlExporterTest {

    @Test
    void everyLineOfAUnicodeStringIsANationalLiteral() {
        // Each line becomes its own N'...' literal, joined by char(10).
        assertEquals("N'Première' + char(10) + N'Deuxième'",
                AbstractDatabaseRecord.convertToSqlString("Première\nDeuxième", true));
        // A trailing newline adds char(10) with no empty literal after it.
        assertEquals("N'Fin' + char(10)", AbstractDatabaseRecord.convertToSqlString("Fin\n", true));
    }

    @Test
    void writesDatesInUtc() {
        // Takes both epoch milliseconds and a Date. Zero maps to midnight with a Z suffix, so the
        // output is UTC whatever the local zone.
        assertEquals("1970-01-01T00:00:00Z", SqlExporter.dbReadyDateFormat(0L));
        // 2000-01-01 12:00 UTC (J2000.0) is 946728000 s after the epoch.
        assertEquals("2000-01-01T12:00:00Z", SqlExporter.dbReadyDateFormat(new Date(946728000000L)));
    }

    private static final DatabaseTable VISIT = new DatabaseTable() {
        @Override
        public DeleteLevel<?> getLevel() {
            return null;
        }

        @Override
        public String name() {
            return "visit";
        }

        @Override
        public String tableName() {
            return "visit";
        }
    };

    private static class VisitRow extends AbstractDatabaseRecord<DatabaseTable> {
        @Override
        public DatabaseTable getTable() {
            return VISIT;
        }
    }

    @Test
    void aColumnFirstSetToNullKeepsItsLaterValue() {
        VisitRow row = new VisitRow();
        row.put("visit", 1);
        row.put("sequence_number", SqlSpecialValue.NULL);
        // A later put replaces the NULL, so the insert carries 3.
        row.put("sequence_number", 3);
        assertEquals("insert into visit ( visit, sequence_number ) values ( 1, 3 )", row.createInsertSqlStatement());
    }

    @Test
    void theExistenceCheckComparesNullColumnsWithIs() {
        VisitRow row = new VisitRow();
        row.put("visit", 1);
        row.put("planning_visit", SqlSpecialValue.NULL);
        // A NULL column is left out of the insert list, but the existence check tests it with "is
        // NULL", since "= NULL" is never true in SQL.
        assertEquals("if not exists (select * from visit where visit=1 and planning_visit is NULL)\n"
                + "insert into visit ( visit ) values ( 1 )", row.createConditionalInsertSqlStatement());
    }
}
