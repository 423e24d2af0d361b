/*
 * Checked exception with a message, thrown by SqlExporter methods when statements cannot be
 * produced.
 */
package edu.belsavel.apt.io.sql;

public class SqlExportException extends Exception {
    public SqlExportException(String s) {
        super(s);
    }
}
