/*
 * Represents the RPS-Stamp header form and turns its five required keyword values into typed
 * fields. The Form constructor first parses the keyword pairs. This constructor then checks that
 * every required name is present and converts each value with the matching typed getter. A
 * constructed stamp therefore always has all five fields filled.
 */
package edu.belsavel.apt.hst.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;

public class RpsStamp extends Form {

    public static final String ABSOLUTE_TIME_PARAMETER_NAME = "absolute-time".intern();
    public static final String FILE_NAME_PARAMETER_NAME = "file-name".intern();
    public static final String PROPOSAL_PARAMETER_NAME = "proposal".intern();
    public static final String RPS_STAMP_SYMBOL = "RPS-Stamp".intern();
    public static final String SUB_SYSTEM_PARAMETER_NAME = "sub-system".intern();
    public static final String VERSION_PARAMETER_NAME = "version".intern();

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    private long fAbsoluteTime = -1;
    private String fFileName = null;
    private int fProposalId = -1;
    private String fSubSystem = null;
    private String fVersion = null;

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public RpsStamp(LispList lispList) throws Rps2LispFormException {
        super(lispList);

        // Presence is tested before any conversion, so a missing parameter yields a single message
        // naming all five; contains matches names ignoring case.
        if (!contains(ABSOLUTE_TIME_PARAMETER_NAME)
                || !contains(FILE_NAME_PARAMETER_NAME)
                || !contains(PROPOSAL_PARAMETER_NAME)
                || !contains(SUB_SYSTEM_PARAMETER_NAME)
                || !contains(VERSION_PARAMETER_NAME)) {
            throw new Rps2LispFormException("RPS-Stamp form must contain the parameters: " + ABSOLUTE_TIME_PARAMETER_NAME + ", "
                    + FILE_NAME_PARAMETER_NAME + ", " + PROPOSAL_PARAMETER_NAME + ", " + SUB_SYSTEM_PARAMETER_NAME + " and " + VERSION_PARAMETER_NAME + ": " + lispList);
        }

        // Conversion failures come from the getters: absolute-time must fit a long and proposal an
        // int, so ":proposal 12a" throws, while the three text fields need values stored as
        // Strings.
        fAbsoluteTime = getLongParameter(ABSOLUTE_TIME_PARAMETER_NAME);
        fFileName = getStringParameter(FILE_NAME_PARAMETER_NAME);
        fProposalId = getIntParameter(PROPOSAL_PARAMETER_NAME);
        fSubSystem = getStringParameter(SUB_SYSTEM_PARAMETER_NAME);
        fVersion = getStringParameter(VERSION_PARAMETER_NAME);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public final long getAbsoluteTime() {
        return fAbsoluteTime;
    }

    public final String getFileName() {
        return fFileName;
    }

    public final int getProposalId() {
        return fProposalId;
    }

    public final String getSubsystem() {
        return fSubSystem;
    }

    public final String getVersion() {
        return fVersion;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString() {
        // Prints only the five parsed fields, in a fixed order starting with proposal, so any
        // extra parameters of the source form are left out.
        return RPS_STAMP_SYMBOL
        + System.getProperty("line.separator")
        + "\t :" + PROPOSAL_PARAMETER_NAME + " " + getProposalId()
        + System.getProperty("line.separator") + "\t :" + ABSOLUTE_TIME_PARAMETER_NAME + " " + getAbsoluteTime()
        + System.getProperty("line.separator") + "\t :" + SUB_SYSTEM_PARAMETER_NAME + " " + getSubsystem()
        + System.getProperty("line.separator") + "\t :" + VERSION_PARAMETER_NAME + " " + getVersion()
        + System.getProperty("line.separator") + "\t :" + FILE_NAME_PARAMETER_NAME + " " + getFileName();
    }

}
