package edu.belsavel.apt.io.sql;

import java.text.Format;

/**
 * Wraps a column name and a {@link java.text.Format}
 * for use in {@link AbstractDatabaseRecord#put(SqlFormattedColumn, Double)}
 *
 * @param name
 * @param formatter
 */

public record SqlFormattedColumn(String name, Format formatter) {
}
