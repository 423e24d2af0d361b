package edu.belsavel.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.csv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * <p>An implementation of the TableReader interface which
 * derives columns from a delimited (by default comma-delimited) table.
 * Comment lines are allowed.</p>
 *
 */
public class CsvTableReader implements TableReader {
    private final CSVReader csv;

    /**
     * Identifies a comment line in a column-delimited file.
     */
    public static String COMMENT_CHARACTER = "#";
    private ArrayList<String> fAllRows = null;

    public CsvTableReader() {
        this(',');
    }

    public CsvTableReader(char delimiter) {
        this.csv = new CSVReader(delimiter);
    }

    public ArrayList<String> getAllRows() {
        return fAllRows;
    }

    public CSVReader getCsv() {
        return csv;
    }

    @Override
    public void ingestStream(InputStream aInputStream) throws IOException {
        // fAllRows is set on the first call and never reset, so a second call on the same reader
        // fails here.
        Preconditions.checkState(fAllRows == null, "Don't Reuse Csv Readers.");
        // InputStreamReader without a charset decodes with the platform default charset. The
        // stream is not closed here.
        fAllRows = readReaderIntoListOfStrings(new InputStreamReader(aInputStream));
        // computeColumnCount walks every data row, so a malformed row first surfaces here. After
        // that failure the rows become an empty list, and fParsingProblem then takes precedence in
        // getReasonTableFormatIsWrong.
        try {
            // This fails if a row can't be parsed.
            computeColumnCount();
        } catch (IllegalArgumentException ex) {
            // Clear out the rows now that we've discovered we can't parse them.
            fAllRows = new ArrayList<>();

            // A parse failure is wrapped around an IOException; keep its message as the problem.
            if (ex.getCause() instanceof IOException) {
                // This is the parser's own message, which next() copies when it wraps the
                // IOException.
                fParsingProblem = ex.getMessage();
            } else {
                // If it's not due to an IOException, we don't know why it is happening.
                throw ex;
            }
        }
    }

    /** Saves the problem that prevents this table from being parseable if one exists, otherwise null. */
    private String fParsingProblem = null;

    /**
     * Assess whether or not the table format is acceptable.  All data rows must have
     * the same length and the headings must be unique.
     * @return true if the table is formatted properly, false otherwise
     */
    @Override
    public boolean tableIsAcceptablyFormatted() {
        return getReasonTableFormatIsWrong() == null;
    }

    @Override
    public String getReasonTableFormatIsWrong() {
        if (fParsingProblem != null) {
            return fParsingProblem;

        } else if (fAllRows == null) {
            return "A CSV file hasn't been provided yet.";

        } else {
            // i counts data rows only, because the iterator skips comments. "Row #3" is the third
            // data row, not the third line of the file.
            Integer length = null;
            int i = 0;
            for (List<String> row : this) {
                i++;
                if (length == null) {
                    length = row.size();
                } else if (length != row.size()) {
                    return "Row #" + i + " has length " + row.size() + " while the rows before it all have length " + length + ".";
                }
            }
            // Reached when the file is empty or holds only comment and blank lines.
            if (length == null) {
                return "There are no data rows in the file.";
            }

            // remove() drops one occurrence per distinct heading, so only the repeats remain:
            // ["RA","Dec","RA"] leaves ["RA"].
            Set<String> myUniques = Sets.newHashSet(this.getTitleRow());
            List<String> duplicates = this.getTitleRow();
            for (String o : myUniques) {
                duplicates.remove(o);
            }

            if (!duplicates.isEmpty()) {
                return "All headings must be unique. Duplicates were " + CollectionFormatter.AND_SEPARATED.format(duplicates);
            }
            return null;
        }
    }

    /**
     * fColumnCount stays -1 when rows differ in length or there are no data rows. A row that
     * cannot be parsed throws IllegalArgumentException out of next().
     */
    private void computeColumnCount() {
        int colCount = -1;
        for (List<String> msaRow : this) {
            if (colCount == -1) {
                colCount = msaRow.size();
            } else if (colCount != msaRow.size()) {
                fColumnCount = -1;
                return;
            }
        }
        fColumnCount = colCount;
    }

    /**
     *  @return the number of columns represented in this TableReader's stream.
     */
    public int getColumnCount() {
        // This is -1 when the data rows differ in length, there are none, or a row failed to
        // parse.
        return fColumnCount;
    }

    private int fColumnCount = -1;

    @Override
    public List<String> getColumnIdentifiers() {
        return getTitleRow();
    }

    /**
     * Returns the title row of a CSV file if it exists.
     * @return a list of the titles if one exists, else a list of synthetic titles, one for each column
     * of the table; null if the file has no lines.
     */
    public List<String> getTitleRow() {
        // Requires ingestStream to have run, since fAllRows is null before that.
        if (fAllRows.size() == 0) {
            return null;
        }
        // default to the longest header line
        List<String> likelyHeaders = null;
        for (String line : fAllRows) {
            // Blank lines count as comments, but only zero-length ones are excluded here. A
            // whitespace-only line is still parsed as a candidate.
            if (isComment(line) && !line.isEmpty()) {
                List<String> headers;
                try {
                    // A comment line that fails to parse ends the search. The widest line found
                    // before it is still used.
                    headers = csv.getFieldArrayFromLine(stripCommentCharacter(line), 0);
                }
                catch (IOException ex) {
                    // If there is no header, there is no header.
                    break;
                }
                // The first comment line whose field count equals the column count wins outright.
                // Otherwise the widest one seen is kept as a fallback.
                if (headers.size() == fColumnCount) {
                    return headers;
                } else if (likelyHeaders == null || likelyHeaders.size() < headers.size()) {
                    likelyHeaders = headers;
                }
            }
        }

        if (likelyHeaders == null) {
            likelyHeaders = Lists.newArrayList();
        }

        // Remove empty column names.
        likelyHeaders.removeIf(String::isEmpty);

        // Fill in missing column names.
        int counter = 0;
        // counter advances even when a name is taken. With headers ["Column 1"] and 3 columns, the
        // result is ["Column 1","Column 2","Column 3"].
        while (likelyHeaders.size() < fColumnCount) {
            counter++;
            String newHeader = "Column " + counter;

            // Make sure this header isn't already used
            if (!likelyHeaders.contains(newHeader)) {
                likelyHeaders.add(newHeader);
            }
        }

        // Sub-list handles the case where there are more headers than columns.
        return likelyHeaders.subList(0, fColumnCount);
    }

    protected String stripCommentCharacter(String commentLine) {
        Preconditions.checkArgument(isComment(commentLine));
        if (commentLine.trim().isEmpty()) {
            return commentLine;
        } else {
            // substring(1) removes exactly one character, which matches COMMENT_CHARACTER only
            // while it is one character long.
            return commentLine.substring(1).trim();
        }
    }

    @Override
    public ListIterator<List<String>> iterator() {
        Preconditions.checkNotNull(fAllRows);
        return new MsaSourceIterator();
    }


    /**
     * Test if a line is a comment line.
     * A line is a comment line if it starts with COMMENT_CHARACTER or is blank.
     * @param line to test
     * @return true if it is a comment line.
     */
    protected boolean isComment(String line) {
        // Whitespace-only lines count as comments, so they are never read as data.
        return line.startsWith(COMMENT_CHARACTER) || line.trim().isEmpty();
    }


    /**
     * Parse the contents of the Reader into an ArrayList of Strings, one per line.
     */
    public ArrayList<String> readReaderIntoListOfStrings(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        String line;
        ArrayList<String> stringList = new ArrayList<>();
        while ((line = br.readLine()) != null) {
            stringList.add(line);
        }
        return stringList;
    }

    /**
     * Yields only data rows and skips comment and blank lines. fRowNumber counts every line
     * consumed, comments included.
     */
    private class MsaSourceIterator implements ListIterator<List<String>> {
        private ListIterator<String> fRowIterator = Preconditions.checkNotNull(fAllRows).listIterator();
        int fRowNumber = 0;

        @Override
        public boolean hasNext() {
            // Peeks by stepping forward and then back, so the position is unchanged afterwards.
            // Each consecutive comment line adds one level of recursion.
            if (Preconditions.checkNotNull(fRowIterator).hasNext()) {
                String row = fRowIterator.next();
                if (isComment(row)) {
                    // There's another row, but it's a comment, so check if there's
                    // another row after it, skipping all consecutive comment rows.
                    boolean hasMore = hasNext();

                    // Reposition the iterator to where it was and return the
                    // result of evaluating the next non-comment row (or lack
                    // thereof).
                    fRowIterator.previous();
                    return hasMore;

                } else {
                    // There's a row but it's not a comment, indicating there's data, so return
                    // true.  Reposition the iterator on the next row and return true.
                    fRowIterator.previous();
                    return true;
                }
            }

            // There are no more rows (it doesn't matter whether they're comments or not).
            return false;
        }

        @Override
        public List<String> next() {
            // If only comment lines remain, this throws NoSuchElementException, so callers must
            // check hasNext first.
            String row = Preconditions.checkNotNull(fRowIterator).next();

            while (isComment(row)) {
                fRowNumber++;
                row = fRowIterator.next();
            }

            // Return the contents of the first non-comment row.
            fRowNumber++;
            try {
                return csv.getFieldArrayFromLine(row, fRowNumber);
            } catch (IOException ex) {
                // The IOException is kept as the cause, which is how ingestStream tells a parse
                // failure from other errors.
                throw new IllegalArgumentException(ex.getMessage(), ex);
            }
        }

        // The number of the current row.  It starts at 0.
        @Override
        public int previousIndex() {
            // This is 0 before the first next(). Afterwards it is the 1-based file line of the
            // last returned row, not its position among data rows.
            return fRowNumber;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public void add(List<String> s) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public boolean hasPrevious() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public int nextIndex() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public List<String> previous() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public void set(List<String> s) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public String toString() {
            List<String> linesInInterest = Lists.newArrayList();
            int lineNumber = 1;

            for (String line : fAllRows) {
                try {
                    // Only data lines whose field count matches fColumnCount are listed. Lines
                    // that fail to parse are left out without notice.
                    if (!isComment(line) && csv.getFieldArrayFromLine(line, lineNumber).size() == fColumnCount) {
                        linesInInterest.add(line);
                    }
                } catch (IOException ignored) {}

                lineNumber++;
            }

            return linesInInterest.toString();
        }
    }
}
