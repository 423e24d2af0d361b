/*
 * Narrows a parsed diagnostics file to its proposal diagnostics: the Diagnostics constructor
 * builds every diagnostic, and this constructor keeps those that are ProposalDiagnostic instances,
 * in file order. The full list stays available through getDiagnostics, while
 * getProposalDiagnostics gives the filtered subset. main parses a bundled sample file and prints
 * it.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

public class ProposalDiagnostics extends Diagnostics {

//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private ProposalDiagnostic [] fProposalDiagnostics = null;
  
//=============================================================================
//== Constructors                                                             ==
//=============================================================================
  
  public ProposalDiagnostics(final File file) 
    throws
      java.io.FileNotFoundException,
      DiagnosticException,
      Rps2LispFormException {
      
    super(file);
    
    // Find all the proposal category diagnostic objects in 
    // the parent's local diagnostic array.
    Diagnostic [] tParentDiagnostics = super.getDiagnostics();
    
    Vector proposalDiagnosticVector = new Vector();
    
    // Because of the type test, visit, exposure and target diagnostics in the same file are left
    // out; a file with none gives an empty array, never null.
    for (int i = 0; i < tParentDiagnostics.length; i++)
    
      if (tParentDiagnostics[i] instanceof ProposalDiagnostic)
        proposalDiagnosticVector.add((ProposalDiagnostic)tParentDiagnostics[i]);
    
    // Allocate space for the array into which we're going to store the array of ProposalDiagnostic objects
    fProposalDiagnostics = (ProposalDiagnostic [])proposalDiagnosticVector.toArray(new ProposalDiagnostic[0]);
      
  }
  
//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- getProposalDiagnostics
  //-----------------------------------------------------------------------

  public final ProposalDiagnostic [] getProposalDiagnostics() {
    
    // Hands out the stored array itself, not a copy as getDiagnostics does, so changes a caller
    // makes to its slots show up in later calls.
    return fProposalDiagnostics;
    
  }
  
  //-----------------------------------------------------------------------
  //-- main
  //-----------------------------------------------------------------------

  public static void main(String[] args) throws Throwable {
    
    // The sample is looked up on the classpath beside this class; if it is missing, getResource
    // returns null and the call fails with NullPointerException.
    ProposalDiagnostics diags = new ProposalDiagnostics(new File(ProposalDiagnostics.class
                                                                   .getResource("test.cp-diag").getPath()));
    
    System.out.println(diags);
    
  }
  
}
