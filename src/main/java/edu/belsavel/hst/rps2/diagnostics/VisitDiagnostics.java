/*
 * Narrows a loaded diagnostics file to its visit diagnostics, exposure diagnostics included,
 * keeping file order; main loads a test resource found beside this class and prints it.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

public class VisitDiagnostics extends Diagnostics
	{
	private VisitDiagnostic[] fVisitDiagnostics = null;
	
	public VisitDiagnostics(File file) throws FileNotFoundException, DiagnosticException, Rps2LispFormException
		{
		super(file);
		
		Diagnostic[] diagnostics = getDiagnostics();
		Vector<VisitDiagnostic> diagnosticsList = new Vector<VisitDiagnostic>();
		for(int d = 0; d < diagnostics.length; d++)
			{
			// instanceof lets ExposureDiagnostic entries through, since that class extends
			// VisitDiagnostic.
			if(diagnostics[d] instanceof VisitDiagnostic)
				diagnosticsList.add((VisitDiagnostic)diagnostics[d]);
			}
		fVisitDiagnostics = diagnosticsList.toArray(new VisitDiagnostic[0]);
		}
	
	public final VisitDiagnostic[] getVisitDiagnostics()
		{
		// Returns the stored array itself rather than a copy.
		return fVisitDiagnostics;
		}
	
	// main
	public static void main(String[] args) throws Throwable
		{
		VisitDiagnostics visitDiagnostics;
		visitDiagnostics = new VisitDiagnostics(new File(VisitDiagnostics.class.getResource("test.cv-diag").getPath()));
		System.out.println(visitDiagnostics);
		}
	}
