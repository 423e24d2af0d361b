/*
 * Wraps one line received from the peer and cuts dispatch keys and data out of it. Each method
 * uses a different rule: the first word, the text inside braces, or a fixed slice after the brace.
 * None of the methods modifies the stored line.
 */
package edu.belsavel.socket;

/**
 * This class is a wrapper for the command strings received by the client from the
 *   spike commander server. The different string manipulators extract parts of the
 *   command for dispatching.
 */
public class SpikeCommand {

  private String fCommand;

  public SpikeCommand(String parCommand) {
    fCommand = parCommand;
  } // end SpikeCommand


  /**
   * Ignores its argument and takes the seven characters that start seven places after the first
   * '{': "{123456ABCDEFGxy}" gives "ABCDEFG". It returns null when there is no brace and throws
   * when fewer characters follow.
   */
  public String getVisitName(String parCommand) {
    String aVisitName = null;
    int aStartPos = fCommand.indexOf("{");
    if(aStartPos != -1) {
      aVisitName = fCommand.substring(aStartPos + 7, aStartPos + 14);
    } // end if
    return aVisitName;
  } // end getVisitName


  public String getStringCommand() {
    return fCommand;
  } // end getStringCommand


  /**
   * Cuts at the first space only, so " SET_VALUE 5 " becomes "SET_VALUE" and then "SETVALUE".
   */
  public String getDispatchCommand() {
    String aDispatchCommand = fCommand.trim();
    if(aDispatchCommand.indexOf(" ") != -1) {
      aDispatchCommand = aDispatchCommand.substring(0,aDispatchCommand.indexOf(" "));
    } // end if
    aDispatchCommand = replaceAll("_", "", aDispatchCommand);
    return aDispatchCommand;
  } // end getDispatchCommand


  /**
   * Takes the text from index 1 to the first '}' and cuts it at the first '(', or at the first 'N'
   * if there is no '('. For example, "{ABC (x)}" becomes "ABC " and then "ABC". If neither
   * character is present, substring throws.
   */
  public String getDispatchCommand2() {
    String aDispatchCommand = fCommand.trim();
    if(aDispatchCommand.indexOf("{") != -1) {
      String aFullCommand = aDispatchCommand.substring(1, aDispatchCommand.indexOf("}"));
      int aParamPos = aFullCommand.indexOf("(");
      if(aParamPos == -1) {
        aParamPos = aFullCommand.indexOf("N"); // no params
      } // end if
      aDispatchCommand = aFullCommand.substring(0, aParamPos);
    } // end if
    aDispatchCommand = replaceAll(" ", "", aDispatchCommand);
    return aDispatchCommand;
  } // end getDispatchCommand2


  /**
   * Returns the brace contents with spaces and hyphens removed, so "{A - B}" gives "AB"; a line
   * without a brace is kept whole.
   */
  public String getDispatchCommand3() {
    String aDispatchCommand = fCommand.trim();
    if(aDispatchCommand.indexOf("{") != -1) {
      aDispatchCommand = aDispatchCommand.substring(1, aDispatchCommand.indexOf("}"));
    } // end if
    aDispatchCommand = replaceAll(" ", "", aDispatchCommand);
    aDispatchCommand = replaceAll("-", "", aDispatchCommand);
    return aDispatchCommand;
  } // end getDispatchCommand3


  /**
   * Keeps the leading space, so "SET 5 6" returns " 5 6"; a line with no space returns "".
   */
  public String getCommandData() {
    String aDispatchCommand = fCommand.trim();
    if(aDispatchCommand.indexOf(" ") != -1) {
      aDispatchCommand = aDispatchCommand.substring(aDispatchCommand.indexOf(" "));
    } else {
      aDispatchCommand = "";
    } // end if
    return aDispatchCommand;
  } // end getCommandData


  /**
   * Replaces literal text, not a regex, in non-overlapping matches from left to right:
   * replaceAll("_", "", "A_B_C") gives "ABC".
   */
  public static String replaceAll(String parSrch, String parRepl, String parSrc) {
    int aIdx = 0;
    StringBuffer aBuffer = new StringBuffer(parSrc.length());
    StringBuffer aBufOld = new StringBuffer(parSrc);

    aIdx = aBufOld.indexOf(parSrch);
    while(aIdx != -1) {
      aBuffer.append(aBufOld.substring(0,aIdx));
      aBuffer.append(parRepl);
      aBufOld = aBufOld.delete(0, aIdx + parSrch.length());
      aIdx = aBufOld.indexOf(parSrch);
    } // end while
    if(parSrc.length() > 0) {
      aBuffer.append(aBufOld);
    } // end if
    return aBuffer.toString();
  } // end replaceAll

} // end class SpikeCommand
