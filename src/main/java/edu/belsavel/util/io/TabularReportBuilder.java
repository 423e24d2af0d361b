package edu.belsavel.util.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a plain-text table: columns are declared first, then values are appended column by
 * column (the n-th value appended to each column forms row n). The text has a header line of the
 * column names, an underline of dashes (optional), and the rows, each column left-aligned to its
 * widest entry. Rows can be sorted by chosen columns (numbers in numeric order).
 */
public class TabularReportBuilder {

    private final Map<String, List<String>> fColumns = new LinkedHashMap<String, List<String>>();
    private List<String> fSortColumns = new ArrayList<String>();
    private boolean fIncludeHeaderUnderline = true;
    private String fLeftIndent = "";
    private String fColumnSeparator = "  ";

    public void appendColumns(String... names) {
        for (String name : names) {
            fColumns.putIfAbsent(name, new ArrayList<String>());
        }
    }

    /** Appends the value (null shows as empty) to the column, declaring the column if needed. */
    public void appendData(String column, Object value) {
        appendColumns(column);
        fColumns.get(column).add(value == null ? "" : value.toString());
    }

    /** Sorts the rows by the given columns, the first deciding first. */
    public void setSortOrder(String... columns) {
        fSortColumns = Arrays.asList(columns);
    }

    public void setIncludeHeaderUnderline(boolean include) {
        fIncludeHeaderUnderline = include;
    }

    public void setLeftIndent(String indent) {
        fLeftIndent = indent;
    }

    public void setColumnSeparator(String separator) {
        fColumnSeparator = separator;
    }

    /** Whether no data rows were appended. */
    public boolean isEmpty() {
        return rowCount() == 0;
    }

    private int rowCount() {
        int rows = 0;
        for (List<String> values : fColumns.values()) {
            rows = Math.max(rows, values.size());
        }
        return rows;
    }

    private String cell(String column, int row) {
        List<String> values = fColumns.get(column);
        return (row < values.size()) ? values.get(row) : "";
    }

    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    @Override
    public String toString() {
        List<String> names = new ArrayList<String>(fColumns.keySet());
        List<Integer> rows = new ArrayList<Integer>();
        for (int row = 0; row < rowCount(); row++) {
            rows.add(row);
        }
        Comparator<Integer> order = (r1, r2) -> 0;
        for (String column : fSortColumns) {
            if (fColumns.containsKey(column)) {
                order = order.thenComparing((r1, r2) -> compareValues(cell(column, r1), cell(column, r2)));
            }
        }
        rows.sort(order);
        int[] widths = new int[names.size()];
        for (int i = 0; i < names.size(); i++) {
            widths[i] = names.get(i).length();
            for (int row : rows) {
                widths[i] = Math.max(widths[i], cell(names.get(i), row).length());
            }
        }
        StringBuilder text = new StringBuilder();
        appendLine(text, names, widths);
        if (fIncludeHeaderUnderline) {
            List<String> dashes = new ArrayList<String>();
            for (int width : widths) {
                dashes.add("-".repeat(width));
            }
            appendLine(text, dashes, widths);
        }
        for (int row : rows) {
            List<String> values = new ArrayList<String>();
            for (String name : names) {
                values.add(cell(name, row));
            }
            appendLine(text, values, widths);
        }
        return text.toString();
    }

    private void appendLine(StringBuilder text, List<String> values, int[] widths) {
        StringBuilder line = new StringBuilder(fLeftIndent);
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                line.append(fColumnSeparator);
            }
            line.append(values.get(i)).append(" ".repeat(widths[i] - values.get(i).length()));
        }
        text.append(line.toString().replaceAll("\\s+$", "")).append('\n');
    }
}
