/*
 * Narrows a parsed diagnostics file to its visit-level diagnostics, keeping each entry that is a
 * VisitDiagnostic, in file order; since ExposureDiagnostic extends VisitDiagnostic, exposure
 * diagnostics are kept as well. The full set remains reachable through getDiagnostics. main parses
 * a bundled sample and prints the whole file.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

public class VisitDiagnostics extends Diagnostics {

//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private VisitDiagnostic [] fVisitDiagnostics = null;
  
//=============================================================================
//== Constructors                                                             ==
//=============================================================================
  
  public VisitDiagnostics(final File file) 
    throws
      java.io.FileNotFoundException,
      DiagnosticException,
      Rps2LispFormException {
      
    super(file);
    
    // Find all the visit diagnostic objects (including exposure ones) in 
    // the parent's local diagnostic array.
    Diagnostic [] tParentDiagnostics = super.getDiagnostics();
    
    Vector visitDiagnosticVector = new Vector();
    
    // Proposal and target diagnostics fail the type test and are left out; with none matching, the
    // result is an empty array, not null.
    for (int i = 0; i < tParentDiagnostics.length; i++)
      if (tParentDiagnostics[i] instanceof VisitDiagnostic)
        visitDiagnosticVector.add((VisitDiagnostic)tParentDiagnostics[i]);
    
    // Allocate space for the array into which we're going to store the array of VisitDiagnostic objects
    fVisitDiagnostics = (VisitDiagnostic [])visitDiagnosticVector.toArray(new VisitDiagnostic[0]);
      
  }
  
//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  public final VisitDiagnostic [] getVisitDiagnostics() {
    
    // Returns the stored array directly, so callers share it with this object and with any
    // subclass that reads it.
    return fVisitDiagnostics;
    
  }
  
  //-----------------------------------------------------------------------
  //-- main
  //-----------------------------------------------------------------------

  public static void main(String[] args) throws Throwable {
    
    // The sample sits on the classpath beside this class; if it is missing, getResource returns
    // null and the call ends with NullPointerException.
    VisitDiagnostics diags = new VisitDiagnostics(new File(VisitDiagnostics.class
                                                             .getResource("test.cv-diag").getPath()));
    
    System.out.println(diags);
    
  }
  
}
