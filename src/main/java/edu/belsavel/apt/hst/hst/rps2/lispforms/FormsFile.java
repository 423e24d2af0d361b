/*
 * Reads a whole forms file and splits it into a leading RPS-Stamp, the data forms in file order,
 * and an optional trailing End-RPS-File. The constructor parses the file with LispParser and walks
 * the top-level lists once to check their order. Only afterwards does it turn the data lists into
 * plain Form objects. After construction succeeds the stamp is always set, while the end form
 * stays null when the file has none.
 */
package edu.belsavel.apt.hst.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispParser;
import edu.belsavel.util.lisp.LispToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Vector;

public class FormsFile {

    private EndRpsFile fEndRpsFile = null;
    private Form[] fRawDataForms = null;
    private RpsStamp fRpsStamp = null;

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public FormsFile(File cvDesc) throws FileNotFoundException, Rps2LispFormException {
        // Made absolute so each error message reports the full path.
        cvDesc = new File(cvDesc.getAbsolutePath());

        LispList lispForms = null;
        try {
            lispForms = LispParser.parseNoEOL(cvDesc);
        }
        catch (Exception e) {
            // Whatever the parser throws is replaced by this exception, whose message carries only
            // the path.
            throw new Rps2LispFormException("Forms file is not parseable: " + cvDesc.getAbsolutePath());
        }

        Iterator iter = lispForms.iterator();

        if (!iter.hasNext()) {
            throw new Rps2LispFormException("Forms file must contain forms: " + cvDesc.getAbsolutePath() + ".");
        }

        Vector dataElements = new Vector();

        boolean seenStamp = false;
        while (iter.hasNext()) {
            LispList elementAsList = (LispList)iter.next();

            LispToken firstToken = (LispToken)elementAsList.iterator().next();
            String firstTokenString = firstToken.toString();

            // Form names are compared ignoring case. The stamp test runs before the seenStamp
            // test, so the first form must be a stamp and any later stamp is rejected; an
            // End-RPS-File appearing first fails with the first-form message.
            if (firstTokenString.equalsIgnoreCase(RpsStamp.RPS_STAMP_SYMBOL)) {
                if (!seenStamp) {
                    fRpsStamp = new RpsStamp(elementAsList);

                    seenStamp = true;
                }
                else {
                    throw new Rps2LispFormException("There can only be one RPS-Stamp in a forms file: " + cvDesc.getAbsolutePath() + ".");
                }
            }
            else if (!seenStamp) {
                throw new Rps2LispFormException("First from must be an RPS-Stamp: " + cvDesc.getAbsolutePath() + ".");
            }

            else if (firstTokenString.equalsIgnoreCase(EndRpsFile.END_RPS_FILE_SYMBOL)) {
                // Accepted only as the final top-level list; an End-RPS-File followed by anything
                // else aborts parsing.
                if (!iter.hasNext()) {
                    fEndRpsFile = new EndRpsFile(elementAsList);
                }
                else {
                    throw new Rps2LispFormException("END-RPS-File must be the last form: " + cvDesc.getAbsolutePath() + ".");
                }
            }

            else {
                dataElements.add(elementAsList);
            }
        }

        // Data lists are converted only at this point, so a malformed data form is reported only
        // after the stamp and ordering checks have passed.
        fRawDataForms = new Form[dataElements.size()];
        for (int i = 0; i < dataElements.size(); ++i) {
            LispList list = (LispList)dataElements.get(i);
            fRawDataForms[i] = new Form(list);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public final EndRpsFile getEndRpsFile() {
        return fEndRpsFile;
    }

    public final Form[] getRawDataForms() {
        // Copies the array so callers cannot replace its entries; the Form objects themselves are
        // shared.
        Form[] forms = new Form[fRawDataForms.length];
        for (int i = 0; i < fRawDataForms.length; ++i) {
            forms[i] = fRawDataForms[i];
        }

        return forms;
    }

    public final RpsStamp getRpsStamp() {
        return fRpsStamp;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString() {
        // The constructor either sets the stamp or throws, so the stamp is non-null here.
        String form = "" + getRpsStamp().toString();
		
        for (int i = 0; i < fRawDataForms.length; ++i) {
            form += System.getProperty("line.separator")
                + fRawDataForms[i].toString();
        }
		
        // Appends the End-RPS-File only when the file had one.
        if (getEndRpsFile() != null) {
            form += System.getProperty("line.separator") + getEndRpsFile().toString();
        }
		
        return form;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public static void main(String args[]) throws Throwable {
        // Parses one fixed path and prints the result through toString.
        FormsFile ff = new FormsFile(new File("c:/temp/bad.cv-desc"));
        System.out.println(ff);
    }

}
