package edu.belsavel.apt.io.sql;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.List;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

/**
 * Enable the things that consume this to translate objects into strings
 */
public interface SqlExporter {
    /**
     * UTC date format used for database values
     */
    static final DateTimeFormatter sDbDateFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

    /**
     * Brings the angle into the range [-360, 360] degrees
     *
     * @param a
     * @return
     */
    static String dbReadyAngleFormat(Angle a) {
        if (a == null) {
            return null;
        }

        double v = a.inDegrees();
        // Example: -370 becomes -10 and 725 becomes 5; the values -360 and 360 are kept as they
        // are.
        while (v < -360d) {
            v += 360d;
        }
        while (v > 360d) {
            v -= 360d;
        }
        return Double.toString(v);
    }

    static String dbReadyDateFormat(Date d) {
        if (d == null) {
            return null;
        }
        return dbReadyDateFormat(d.getTime());
    }

    static String dbReadyDateFormat(long l) {
        return sDbDateFormat.print(l);
    }

    static String dbReadyDurationFormat(Duration d) {
        if (d == null) {
            return null;
        }
        return dbReadyDurationFormat(d.inSeconds());
    }

    /**
     * Rounds the seconds up to the next whole number.
     *
     * @param d
     * @return
     */
    static String dbReadyDurationFormat(Double d) {
        if (d == null) {
            return null;
        }
        // Example: 12.1 becomes "13", and -0.5 becomes "0".
        return String.valueOf((int) Math.ceil(d));
    }

    /**
     * The second value is used only when the first is null; if both are null the result is null.
     */
    static String dbReadyDurationFormat(Double d, Double longerDurationSeconds) {
        if (d == null) {
            return dbReadyDurationFormat(longerDurationSeconds);
        }
        return String.valueOf((int) Math.ceil(d));
    }

    /**
     * @return the statements to be loaded
     * @throws SqlExportException
     */
    List<? extends SqlStatement<?>> getSqlStatements() throws SqlExportException;

    /**
     * Refuses the export when the document may not be loaded in its current state; an exporter
     * with no such rule allows it.
     *
     * @throws SqlExportException
     */
    default void checkSqlGenerationAllowed() throws SqlExportException {
    }
}
