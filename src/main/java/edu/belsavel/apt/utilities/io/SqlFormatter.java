/*
 * Turns text into quoted SQL string literals and supplies script boilerplate for two database
 * dialects. get hands out one formatter per DBType, created on first request and cached in a
 * static map. The Sybase formatter flattens whitespace and wraps text in double quotes. The SQL
 * Server formatter uses single quotes and splices line breaks in as char() concatenations.
 */
package edu.belsavel.apt.utilities.io;

import java.util.HashMap;
import java.util.Map;

public abstract class SqlFormatter {

    public enum DBType { SYBASE, SQLSERVER }

    //
    // Style and Formatting
    //

    public abstract String formatString(String contents, boolean isUnicodeString);
    public abstract String sqlString(String contents);
    public abstract String getEditorHint();
    public abstract String getRaiseErrorCommand();


    private static Map<DBType, SqlFormatter> sFormatters = new HashMap<>();
    public static SqlFormatter get(DBType db) {
        // computeIfAbsent stores nothing when makeFormatter returns null, so a DBType with no case
        // would give null on every call.
        return sFormatters.computeIfAbsent(db, dbType -> makeFormatter(dbType));
    }


    private static SqlFormatter makeFormatter(DBType db) {
        switch(db) {
            case SYBASE:
                return new SybaseFormatter();
            case SQLSERVER:
                return new SQLServerFormatter();
            default:
                return null;
        }
    }

    private static class SybaseFormatter extends SqlFormatter {

        public String getEditorHint() {
            return "-- -*- mode:sql; eval: (sql-highlight-sybase-keywords) -*-\n--\n";
        }

        public String getRaiseErrorCommand() {
            return "   raiserror 20001 '>>> There were SQL Errors...The transaction has been rolled back.'\n";
        }

        /**
         * Flattens the text onto one line before quoting. For example, a,b then a newline then "c"
         * becomes a, b "c", and sqlString turns that into "a, b ""c""". Null gives an empty string
         * with no quotes.
         */
        public String formatString(String contents, boolean isUnicodeString) {
            if (contents == null) {
                return "";
            }
            if (!contents.isEmpty()) {
                contents = contents.replaceAll("\n", " ");
                contents = contents.replaceAll(",", ", ");
                contents = contents.replaceAll("\\s+", " ");
                // Because "!" is removed here, the escaping in sqlString only affects direct
                // sqlString calls.
                contents = contents.replaceAll("!", "");
                contents = contents.trim();
            }
            return sqlString(contents);
        }

        public String sqlString(String contents) {
            if (contents == null) {
                return "";
            }
            if (!contents.isEmpty()) {
                contents = contents.replaceAll("`", "'");
                contents = escapeQuotes(contents);
                // The replacement puts a backslash before each "!".
                contents = contents.replaceAll("!", "\\\\!");
            }
            return quoteString(contents);
        }


        private static String quoteString(String contents) {
            return "\"" + contents + "\"";
        }


        private static String escapeQuotes(String contents) {
            return contents.replaceAll("\"", "\"\"");
        }


    }


    private static class SQLServerFormatter extends SqlFormatter {

        public String getEditorHint() {
            return "-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n--\n";
        }

        public String getRaiseErrorCommand() {
            return "   raiserror('>>> There were SQL Errors...The transaction has been rolled back.', 10, 1)\n";
        }

        public String formatString(String contents, boolean isUnicodeString) {
            if (contents == null) {
                // Null becomes the empty literal '' without an N prefix, even for Unicode.
                return quoteString("");
            }
                
            // Quotes are doubled before the literal's own delimiters are inserted below; otherwise
            // those delimiters would be doubled too.
            String formattedContents = escapeQuotes(contents);
            // Each run of line breaks closes the literal, keeps the run for the next two steps and
            // reopens a literal, with N for Unicode. For example, ab, newline, cd becomes 'ab' +
            // char(10) + 'cd', and a carriage return plus newline gives + char(13) + char(10).
            formattedContents = formattedContents.replaceAll("([\n\r]+)", "'$1 + " + (isUnicodeString ? "N" : "") + "\'");
            formattedContents = formattedContents.replaceAll("\n", " + char(10)");
            formattedContents = formattedContents.replaceAll("\r", " + char(13)");
            formattedContents = quoteString(formattedContents);

            // After doing all this work, we have a serious hack to remove
            // the extra trailing " + ''" from any string that which occurs
            // when we put single quotes around a string with a newline at
            // the end.
            formattedContents = formattedContents.replaceAll(" \\+ N?\'\'$", "");

            // With a trailing newline and the Unicode flag, ab plus a newline ends as N'ab' +
            // char(10).
            formattedContents = (isUnicodeString ? "N" : "") + formattedContents;
            return formattedContents;
        }

        private static String quoteString(String contents) {
            return "'" + contents + "'";
        }


        private static String escapeQuotes(String contents) {
            return contents.replace("'", "''");
        }

        public String sqlString(String contents) {
            return formatString(contents, false);
        }

    }

}
