/*
 * Wraps the closing form of a forms file and requires a checksum parameter, parsed as a long. The
 * form name is not checked here, because FormsFile picks this form by its first symbol.
 */
package edu.belsavel.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;

public class EndRpsFile extends Form {
   public static final String CHECKSUM_PARAMETER_NAME = "checksum".intern();
   public static final String END_RPS_FILE_SYMBOL = "End-RPS-File".intern();
   
   private long fChecksum = -1;

   public EndRpsFile(LispList aLispList) throws Rps2LispFormException {
      super(aLispList);
      if (!contains(CHECKSUM_PARAMETER_NAME)) {
         throw new Rps2LispFormException("End-RPS-File form must contain the checksum parameter: " + aLispList);
      }
      // The value must be stored as a String. For example, "12345" gives 12345, while "12a" or a
      // nested list throws a form error.
      fChecksum = getLongParameter(CHECKSUM_PARAMETER_NAME);
   }
   
   final public long getChecksum() { return fChecksum; }

   public String toString() {
      return END_RPS_FILE_SYMBOL + System.getProperty("line.separator") + "\t :" +           
      CHECKSUM_PARAMETER_NAME + " " + getChecksum();
   }

}
