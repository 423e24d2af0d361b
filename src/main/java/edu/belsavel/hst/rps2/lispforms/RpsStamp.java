/*
 * Wraps the header form of a forms file and requires five parameters: absolute time, file name,
 * proposal id, subsystem and version. The constructor first checks that all five are present, then
 * parses each one into a typed field. So a constructed stamp never keeps its -1 or null defaults.
 * Lookups ignore case, so :Proposal matches the proposal name. toString prints the fields one per
 * line, tab-indented, with the colon restored on each name.
 */
package edu.belsavel.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;

public class RpsStamp extends Form {
   public static final String ABSOLUTE_TIME_PARAMETER_NAME = "absolute-time".intern();
   public static final String FILE_NAME_PARAMETER_NAME = "file-name".intern();
   public static final String PROPOSAL_PARAMETER_NAME = "proposal".intern();
   public static final String RPS_STAMP_SYMBOL = "RPS-Stamp".intern();
   public static final String SUB_SYSTEM_PARAMETER_NAME = "sub-system".intern();
   public static final String VERSION_PARAMETER_NAME = "version".intern();
      
   private long fAbsoluteTime = -1;
   private String fFileName = null;
   private int fProposalId = -1;
   private String fSubSystem = null;
   private String fVersion = null;
 
   public RpsStamp(LispList aLispList) throws Rps2LispFormException {
      super(aLispList);
      // Presence of all five is checked before any parsing, so a missing parameter gives the
      // single combined message below rather than a type error.
      if (contains(ABSOLUTE_TIME_PARAMETER_NAME)              &&
          contains(FILE_NAME_PARAMETER_NAME)                  &&
          contains(PROPOSAL_PARAMETER_NAME)                   &&
          contains(SUB_SYSTEM_PARAMETER_NAME)                 &&
          contains(VERSION_PARAMETER_NAME)) {
         // Type checks come after presence. For example, :proposal "abc" passes the check above
         // but throws here with "proposal must be an integer". The time must fit a long and the
         // proposal an int.
         fAbsoluteTime = getLongParameter(ABSOLUTE_TIME_PARAMETER_NAME);
         fFileName = getStringParameter(FILE_NAME_PARAMETER_NAME);
         fProposalId = getIntParameter(PROPOSAL_PARAMETER_NAME);
         fSubSystem = getStringParameter(SUB_SYSTEM_PARAMETER_NAME);
         fVersion = getStringParameter(VERSION_PARAMETER_NAME);
      } 
      else {
         throw new Rps2LispFormException("RPS-Stamp form must contain the " +
                                            "parameters: " +
                                            ABSOLUTE_TIME_PARAMETER_NAME +
                                            ", "     +
                                            FILE_NAME_PARAMETER_NAME     +
                                            ", "     +
                                            PROPOSAL_PARAMETER_NAME      +
                                            ", "     +
                                            SUB_SYSTEM_PARAMETER_NAME    +
                                            " and "  +
                                            VERSION_PARAMETER_NAME       +
                                            ": "     + aLispList);
      }
   }

   final public long getAbsoluteTime() { return fAbsoluteTime; }
   
   final public String getFileName() { return fFileName; }
   
   final public int getProposalId() { return fProposalId; }
   
   final public String getSubsystem() { return fSubSystem; }
   
   final public String getVersion() { return fVersion; }
   
   /**
    * Prints proposal first and file name last, which differs from the order of the constants and
    * fields. Values are the parsed ones, so a proposal written as "007" prints as 7.
    */
   public String toString() {
      return RPS_STAMP_SYMBOL + System.getProperty("line.separator") + "\t :" +           
         PROPOSAL_PARAMETER_NAME + " " + getProposalId() + System.getProperty("line.separator") + "\t :" +
         ABSOLUTE_TIME_PARAMETER_NAME + " " + getAbsoluteTime() + System.getProperty("line.separator") + "\t :" +
         SUB_SYSTEM_PARAMETER_NAME + " " + getSubsystem() + System.getProperty("line.separator") + "\t :" +
         VERSION_PARAMETER_NAME + " " + getVersion() + System.getProperty("line.separator") + "\t :" +
         FILE_NAME_PARAMETER_NAME + " " + getFileName();
   }
}
