/*
 * Reads a file of Lisp forms and checks its layout: exactly one RPS-Stamp first, then any number
 * of data forms, then an optional End-RPS-File that must come last. The constructor does all
 * parsing and checking, so a constructed instance always holds a stamp, while the end form may be
 * null. Data forms are gathered as lists during the scan and turned into Form objects only
 * afterwards. As a result, layout errors are reported before errors inside data forms. The getters
 * expose the results, and toString renders them in file order.
 */
package edu.belsavel.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispParser;
import edu.belsavel.util.lisp.LispToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

public class FormsFile {
   private EndRpsFile fEndRpsFile = null;
   private Form[] fRawDataForms = null;
   private RpsStamp fRpsStamp = null;
   
   public FormsFile(File aFile) throws FileNotFoundException,
                                       Rps2LispFormException {
      File file = new File(aFile.getAbsolutePath());

      LispList lispList = null;
      try {
         // Every exception thrown while parsing is rethrown as a form error that names the
         // absolute path.
         lispList = LispParser.parseNoEOL(file);
      }
      catch (Exception e) {
         throw new Rps2LispFormException("Forms file is not parseable: " +
                                            file.getAbsolutePath());
      }
      
      Iterator iter = lispList.iterator();
      if (!iter.hasNext()) {
         throw new Rps2LispFormException("Forms file must contain forms: " +
                                            file.getAbsolutePath() + ".");
      }

      java.util.List rawDataForms = new java.util.Vector();

      boolean rpsStampFound = false;
      while (iter.hasNext()) {
         // Each top-level element is expected to be a list whose first token names the form. Names
         // are matched ignoring case.
         LispList form = (LispList) iter.next();
         String formSymbol = ((LispToken) form.iterator().next()).toString();
         if (formSymbol.equalsIgnoreCase(RpsStamp.RPS_STAMP_SYMBOL)) {
            if (!rpsStampFound) {
               fRpsStamp = new RpsStamp(form);
               rpsStampFound = true;
            }
            else {
               throw new Rps2LispFormException("There can only be one RPS-Stamp in a forms file: " +
                                                  file.getAbsolutePath() + ".");
            }
         }
         else {
            // Any form other than the stamp that comes before it, including an End-RPS-File, is
            // rejected here.
            if (!rpsStampFound) {
               throw new Rps2LispFormException("First from must be an RPS-Stamp: " +
                                                  file.getAbsolutePath() + ".");
            }
            else if (formSymbol.equalsIgnoreCase(EndRpsFile.END_RPS_FILE_SYMBOL)) {
               // The end form is accepted only when nothing follows it. So an End-RPS-File
               // followed by data forms throws, and a second End-RPS-File cannot occur.
               if (! iter.hasNext()) {   
                  fEndRpsFile = new EndRpsFile(form);
               }
               else {
                  throw new Rps2LispFormException("END-RPS-File must be the last form: " +
                                                     file.getAbsolutePath() + ".");
               }
            }
            else {
               rawDataForms.add(form);            
            }
         }
      }

      fRawDataForms = new Form[rawDataForms.size()];
      for (int i = 0; i < rawDataForms.size(); i++) {
         // Building a Form can still throw for a data form with a non-symbol name, bad keys or a
         // missing value.
         fRawDataForms[i] = new Form((LispList)rawDataForms.get(i));
      }
   }

   final public EndRpsFile getEndRpsFile() { return fEndRpsFile; }
   
   final public Form[] getRawDataForms() {
      // Copies the array but not the Form objects in it.
      Form[] result = new Form[fRawDataForms.length];
      for (int i = 0; i < fRawDataForms.length; i++) {
         result[i] = fRawDataForms[i];
      }
      return result;
   }

   final public RpsStamp getRpsStamp() { return fRpsStamp; }

   public String toString() {
      String result="";
      result += getRpsStamp().toString();
      for (int i = 0; i < fRawDataForms.length; i++) {
         result += System.getProperty("line.separator") + fRawDataForms[i].toString();
      }
      // Appends the End-RPS-File only when the file had one.
      if (getEndRpsFile() != null) {
         result += System.getProperty("line.separator") + getEndRpsFile().toString();
      }
      return result;
   }

   public static void main(String[] args) throws Throwable{
      // Reads a fixed local path and prints the parsed rendering.
      FormsFile f = new FormsFile(new File("c:/temp/bad.cv-desc"));
      System.out.println(f);
   }
}
