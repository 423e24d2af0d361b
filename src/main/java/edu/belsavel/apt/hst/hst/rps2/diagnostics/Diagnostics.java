/*
 * Reads a forms file through FormsFile and keeps, in file order, one Diagnostic for each raw form
 * named rps-diagnostic, ignoring case; forms with other names are skipped. Each kept form goes
 * through Diagnostic.makeDiagnostic, so the result is a mix of subclasses that ProposalDiagnostics
 * and VisitDiagnostics later filter by type. A single bad diagnostic form aborts the whole
 * construction with DiagnosticException.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.FormsFile;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Vector;

public class Diagnostics extends FormsFile {

//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private Diagnostic [] fDiagnostics = null;
  
//=============================================================================
//== Constructors                                                             ==
//=============================================================================
  
  public Diagnostics(final File file) 
    throws
      java.io.FileNotFoundException,
      DiagnosticException,
      Rps2LispFormException {
      
    super(file);
    
    // Get the raw forms read by the parent.
    Form [] rawForms = super.getRawDataForms();
    
    // Initialize the local array of Diagnostic objects.
    fDiagnostics = new Diagnostic[rawForms.length];
    
    // Collected in a list first because the number of matching forms is only known after the loop;
    // the array is then sized to exactly that count, so 7 raw forms of which 5 are diagnostics
    // give an array of length 5.
    List dianostics = new Vector();
    
    // Loop over the form objects in rawForms and build 
    // Diagnostic objects for each.
    for (int i = 0; i < rawForms.length; i++)
      if (rawForms[i].getName().equalsIgnoreCase(Diagnostic.FORM_NAME))
        dianostics.add(Diagnostic.makeDiagnostic(rawForms[i]));
    
    // Transfer the Diagnostic objects into fDiagnostics.
    fDiagnostics = new Diagnostic[dianostics.size()];
    
    for (int i = 0; i < dianostics.size(); i++)
      fDiagnostics[i] = (Diagnostic)dianostics.get(i);
      
  }
  
//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- getDiagnostics
  //-----------------------------------------------------------------------

  public final Diagnostic [] getDiagnostics() {
    
    // Returns a new array on each call, so callers can replace or reorder entries without touching
    // this object's array; the Diagnostic objects themselves are shared.
    Diagnostic [] diagnostics = new Diagnostic[fDiagnostics.length];
    
    for (int i = 0; i < fDiagnostics.length; i++)
      diagnostics[i] = fDiagnostics[i];
      
    return diagnostics;
    
  }
  
  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {
    
    String result = "" + getRpsStamp().toString();
    
    // The stamp comes first and the end form last, with each diagnostic's multi-line text between
    // them.
    for (int i = 0; i < fDiagnostics.length; i++)
      result += System.getProperty("line.separator") + fDiagnostics[i].toString();
    
    return result + System.getProperty("line.separator") + getEndRpsFile().toString();
    
  }
  
}
