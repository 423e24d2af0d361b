/*
 * Wraps the closing End-RPS-File form of a forms file and exposes its checksum as a long. The Form
 * constructor parses the keyword pairs, then this constructor requires a checksum entry and parses
 * it, so a constructed instance always holds a parsed checksum.
 */
package edu.belsavel.apt.hst.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;

public class EndRpsFile extends Form {

    public static final String CHECKSUM_PARAMETER_NAME = "checksum".intern();
    public static final String END_RPS_FILE_SYMBOL = "End-RPS-File".intern();

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    private long fChecksum = -1;

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public EndRpsFile(LispList lispList) throws Rps2LispFormException {
        super(lispList);

        if (!contains(CHECKSUM_PARAMETER_NAME)) {
            throw new Rps2LispFormException("End-RPS-File form must contain the checksum parameter: " + lispList);
        }

        // Checksum text must parse with Long.parseLong, so "12345" yields 12345 while "12.5"
        // throws; the form name itself is not checked here, since FormsFile picks this form by its
        // first symbol before building it.
        fChecksum = getLongParameter(CHECKSUM_PARAMETER_NAME);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public final long getChecksum() {
        return fChecksum;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString() {
        return END_RPS_FILE_SYMBOL
            + System.getProperty("line.separator")
            + "\t :" + CHECKSUM_PARAMETER_NAME + " " + getChecksum();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

}
