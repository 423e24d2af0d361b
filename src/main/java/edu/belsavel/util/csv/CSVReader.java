package edu.belsavel.util.csv;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Vector;

/**
 * This is designed to read CSV (comma separated values) formatted input. As
 * implied by the name, the &quot;comma separated&quot; is a misnomer; TABs or
 * other separator characters are supported.<br/>
 * 
 * The allowed types of values on a line are:
 * 
 * <ul>
 * <li>
 * Basic fields consist of any mix of printable characters which does not
 * include the separator, double quote or end of line characters.</li>
 * <li>
 * A blank line yields a single empty field.</li>
 * <li>
 * A line is terminated by a newline (0x0A) character. Carriage returns are
 * treated as whitespace.</li>
 * <li>
 * Quoted fields are fields enclosed in double quotes. Inside the quotes, the
 * separator is kept as an ordinary character. A double quote may be added as a
 * pair of consecutive double quotes. No other escape sequences are allowed</li>
 * <li>
 * A double quote inside an unquoted field is an error.</li>
 * <li>
 * Following a closing double quote only a separator character, whitespace or
 * end of line is allowed.</li>
 * <li>
 * Whitespace characters are converted to spaces and each field is trimmed.
 * Thus " 34 " is parsed as "34".</li>
 * </ul>
 */
public class CSVReader {

    /**
     * Prefix of the error messages for malformed input.
     */
    private static final String PROBLEM = "Malformed data";
    private BufferedReader r;
    private char separator;

    /**
     * switch to turn on debugging output
     */
    private static final boolean debugging = true;

    // types of input characters
    /**
     * Category returned for an end of line character.
     */
    private final static int EOL = 0;
    /**
     * Category returned for an ordinary (useful) character.
     */
    private final static int ORDINARY = 1;
    /**
     * Category returned for a double-quote.
     */
    private final static int QUOTE = 2;
    /**
     * Category returned for the separator character.
     */
    private final static int SEPARATOR = 3;
    /**
     * Category returned for a spacing character. Spacing includes space, \r,
     * control characters and other whitespace characters.
     */
    private final static int WHITESPACE = 4;

    // states of the field parser

    private final static int SEEKINGSTART = 0;
    private final static int INPLAIN = 1;
    private final static int INQUOTED = 2;
    private final static int AFTERENDQUOTE = 3;
    private final static int SKIPPINGTAIL = 4;

    // the unparsed remainder of the current line, or null if none is pending
    private String line = null;
    // the number of lines read, used in error messages
    private int lineCount = 0;

    /**
     * Create a CSVReader with an input to read and an explicit separator
     * character. For TAB separated files, use '\t' as the separator.
     * 
     * @param reader
     *            an Reader object from which input is to be read.
     * @param separator
     *            the separator character between fields.
     */
    public CSVReader(Reader reader, char separator) {
        if (reader instanceof BufferedReader) {
            this.r = (BufferedReader) reader;
        } else {
            this.r = new BufferedReader(reader);
        }
        this.separator = separator;
    }

    /**
     * Create a CSVReader without an input. Lines have to be supplied through
     * getFieldArrayFromLine.
     * 
     * @param separator
     *            the character separator to be used in reading.
     */
    public CSVReader(char separator) {
        this.separator = separator;
    }

    /**
     * Given a character see if the character is a separator, quote or
     * end-of-line. Also white space.
     * 
     * @param c
     */
    private int categorise(char c) {
        switch (c) {
        case '\n':
            return EOL;
        case '\r':
            return WHITESPACE;
        case ' ':
            return WHITESPACE;
        case '\u00ff':
            return WHITESPACE;
        case '\"':
            return QUOTE;
        default:
            if (c == separator) {
                return SEPARATOR;
            }
            if (('!' <= c) && (c <= '~')) {
                return ORDINARY;
            }
            if (('\u0000' <= c) && (c <= ' ')) {
                return WHITESPACE;
            }
            if (Character.isWhitespace(c)) {
                return WHITESPACE;
            }
            return ORDINARY;
        }
    }

    /**
     * @return the next value in the CSV stream
     * @throws EOFException
     *             if there are no more values
     */
    public String get() throws EOFException, IOException {
        readLine(); // get next line if no pending one
        return getNextField();
    }

    /**
     * Parse the fields of a line, padding to a minimum number of fields.
     * 
     * @param s
     *            String with the line to process.
     * @param count
     *            the line count number (for error messages only)
     * @param n
     *            the expected number of values in the CSV line. If fewer values
     *            are parsed, empty strings are added.
     * @return a filled in array of strings.
     */
    public String[] getFieldArrayFromLine(String s, int count, int n)
            throws EOFException, IOException {
        List<String> v = getFieldArrayFromLine(s, count);
        for (int i = v.size(); i < n; i++) {
            v.add(new String(""));
        }
        String[] result = v.toArray(new String[] {});
        return result;
    }

    /**
     * Parse the fields of a line.
     * 
     * @param s
     *            String with the line to process.
     * @param count
     *            the line count number
     * @return a filled in list of the fields of the line
     */
    public List<String> getFieldArrayFromLine(String s, int count)
            throws IOException {
        String v;

        setLine(s, count);
        List<String> x = new Vector<String>();

        v = null;
        while ((v = getNextField()) != null) {
            x.add(v);
        }
        return x;
    }

    /**
     * A small state machine parsing the next field of the pending line.
     * 
     * <ul>
     * <li>
     * Fields are trimmed and whitespace characters are turned into spaces.</li>
     * <li>
     * null is returned once all fields on the line have been consumed.</li>
     * <li>
     * An empty string is returned for a blank field.</li>
     * </ul>
     * 
     * @return a trimmed string; null on end of line; "" for a blank field.
     * @throws IOException
     *             on malformed data on the line.
     */
    protected String getNextField() throws IOException {

        int state, c;

        StringBuffer buffer = new StringBuffer(50); // fairly common max size
        state = SEEKINGSTART;

        if (line == null) {
            return null;
        }

        for (int ipos = 0; ipos < line.length(); ipos++) {
            char ch = line.charAt(ipos);
            c = categorise(ch);
            switch (state) {
            case SEEKINGSTART: // start of line or after a separator
                switch (c) {
                case ORDINARY: // any ordinary character (always trimmed front
                            // or rear)
                    buffer.append(ch);
                    state = INPLAIN;
                    break;
                case SEPARATOR: // ended a field at its start
                    line = line.substring(ipos + 1); // cut front
                    return "";
                case QUOTE: // start of a quoted portion
                    state = INQUOTED;
                    break;
                case EOL:
                    line = null;
                    return ""; // line is blank
                default: // everything else, including spaces are ignored here
                    break;
                }
                break;

            case INPLAIN: // inside a basic string
                switch (c) {
                case ORDINARY: // any ordinary character (always trimmed front
                            // or rear)
                    buffer.append(ch);
                    break;
                case WHITESPACE: // Any white and unclassified characters are
                            // spaces
                    buffer.append(' ');
                    break;
                case SEPARATOR: // end of the field
                    line = line.substring(ipos + 1); // cut front
                    return buffer.toString().trim();
                case EOL: // end of line ends the field
                    line = null;
                    return buffer.toString().trim();
                case QUOTE: // Bad form -- quote inside unquoted field
                    throw new IOException(PROBLEM
                            + ". Missing quote at start of field on line "
                            + lineCount);
                }
                break;

            case INQUOTED: // inside a quoted string
                switch (c) {
                case SEPARATOR: // the separator is kept inside quotes
                    buffer.append(ch);
                    break;
                case ORDINARY: // any ordinary character
                    buffer.append(ch);
                    break;
                case WHITESPACE: // whitespace becomes a space
                    buffer.append(' ');
                    break;
                case QUOTE:
                    // transitioning from quoted chars to unquoted chars
                    state = AFTERENDQUOTE;
                    break;
                case EOL:
                    throw new IOException(PROBLEM
                            + ". Missing quote after field on line "
                            + lineCount);
                }
                break;

            case AFTERENDQUOTE: // After a closing '"' only EOL, separator or
                    // white space may follow. Throw IOException on
                    // any other character.
                switch (c) {
                case EOL:
                    line = null;
                    return buffer.toString().trim(); // saw CSV end-of-line
                case ORDINARY:
                    throw new IOException(PROBLEM
                            + ", missing separator after field on line "
                            + lineCount);

                case SEPARATOR:
                    line = line.substring(ipos + 1); // cut front
                    return buffer.toString().trim();
                case QUOTE: // a doubled quote is kept as one quote
                    buffer.append(ch);
                    state = INQUOTED; // internal quote case
                    break;
                case WHITESPACE: // wait for next non-whitespace character
                    state = SKIPPINGTAIL;
                    break;
                }
                break;

            case SKIPPINGTAIL: // skipping white space tail at end
                switch (c) {
                case EOL:
                    line = null;
                    return buffer.toString().trim(); // saw the end-of-line
                case SEPARATOR:
                    line = line.substring(ipos + 1); // cut front
                    return buffer.toString().trim();
                case ORDINARY: // something strange left over at end
                case QUOTE:
                    throw new IOException(PROBLEM
                            + ", missing separator after field on line "
                            + lineCount);
                }
                break;
            }
        }
        throw new IOException(
                "Program logic bug. Should not reach here. Processing line "
                        + lineCount);
    }

    /**
     * fill in the line from the input if necessary. A newline is appended so
     * the field parser sees the end of the line.
     */
    private void readLine() throws EOFException, IOException {
        if (line == null) {
            line = r.readLine();
            if (line == null) {
                throw new EOFException();
            }
            // Append a newline to get a newline terminated string.
            line += '\n';
            lineCount++;
        }
    }

    /**
     * For the case where the reader is not used, a convenience method is
     * provided to load in a line and line count for the parsing methods.
     * 
     * @param s
     *            the line to process.
     * @param count
     *            the line number.
     */
    private void setLine(String s, int count) {
        line = s;
        line += '\n';
        lineCount = count;
    }

    /**
     * skip a number of fields
     * 
     * @param n
     *            the number of fields to skip.
     * @throws IOException
     * @throws EOFException
     */
    public void skip(int n) throws EOFException, IOException {
        if (n <= 0) {
            return;
        }
        for (int i = 0; i < n; i++) {
            get();
        }
    }

    /**
     * skip ahead to the next line
     * 
     * @throws IOException
     * @throws EOFException
     */
    public void skipToNextLine() throws EOFException, IOException {
        if (line == null) {
            readLine();
        }
        line = null;
    }

    /**
     * closes the file.
     */
    public void close() throws IOException {
        if (r != null) {
            r.close();
            r = null;
        }
    }

    /**
     * Simple test: prints every field of a sample file.
     */
    public static void main(String[] arge) {
        CSVReader rs;
        try {
            rs = new CSVReader(new FileReader("C:\\temp\\temp.txt"), ';');
            try {
                while (true) {
                    System.out.println(rs.get());
                }
            } catch (EOFException e) {
                rs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }
}
