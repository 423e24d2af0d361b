/*
 * Narrows a loaded diagnostics file to its proposal diagnostics, keeping file order; main loads a
 * test resource found beside this class and prints it.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

public class ProposalDiagnostics extends Diagnostics
	{
	private ProposalDiagnostic[] fProposalDiagnostics = null;
	
	public ProposalDiagnostics(File file) throws FileNotFoundException, DiagnosticException, Rps2LispFormException
		{
		super(file);
		
		Diagnostic[] diagnostics = getDiagnostics();
		Vector<ProposalDiagnostic> diagnosticsList = new Vector<ProposalDiagnostic>();
		for(int d = 0; d < diagnostics.length; d++)
			{
			if(diagnostics[d] instanceof ProposalDiagnostic)
				diagnosticsList.add((ProposalDiagnostic)diagnostics[d]);
			}
		fProposalDiagnostics = diagnosticsList.toArray(new ProposalDiagnostic[0]);
		}
	
	public final ProposalDiagnostic[] getProposalDiagnostics()
		{
		// Returns the stored array itself, not a copy, so changes a caller makes are seen by later
		// calls.
		return fProposalDiagnostics;
		}
	
	// main
	// Use this method for testing purposes.
	public static void main(String[] args) throws Throwable
		{
		ProposalDiagnostics diagnostics;
		// The resource path is resolved relative to this class on the classpath.
		diagnostics = new ProposalDiagnostics(new File(ProposalDiagnostics.class.getResource("test.cp-diag").getPath()));
		System.out .println(diagnostics);
		}
	}
