/*
 * Loads a forms file through FormsFile and keeps, in file order, one Diagnostic for each raw data
 * form named rps-diagnostic, ignoring forms with other names. A single diagnostic form that fails
 * to parse aborts the whole construction.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.FormsFile;
import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Vector;

public class Diagnostics extends FormsFile
	{
	private Diagnostic[] fDiagnostics = null;
	
	public Diagnostics(File file) throws FileNotFoundException, DiagnosticException, Rps2LispFormException
		{
		// Parse the general Form file.
		super(file);
		
		// Parse the diagnostics from the raw forms.
		Form[] forms = getRawDataForms();
		fDiagnostics = new Diagnostic[forms.length];
		List<Diagnostic> diagnostics = new Vector<Diagnostic>();
		// Names are matched ignoring case; makeDiagnostic picks the subclass from each form's
		// category.
		for(int f = 0; f < forms.length; f++)
			if(forms[f].getName().equalsIgnoreCase(Diagnostic.FORM_NAME))
				diagnostics.add(Diagnostic.makeDiagnostic(forms[f]));
		fDiagnostics = new Diagnostic[diagnostics.size()];
		for(int d = 0; d < diagnostics.size(); d++)
			fDiagnostics[d] = diagnostics.get(d);
		}
	
	/**
	 * Returns a fresh array on each call, so callers can reorder or replace entries without
	 * touching the stored list; the Diagnostic objects themselves are shared.
	 */
	public final Diagnostic[] getDiagnostics()
		{
		Diagnostic[] diagnostics = new Diagnostic[fDiagnostics.length];
		for(int i = 0; i < fDiagnostics.length; i++)
			diagnostics[i] = fDiagnostics[i];
		return diagnostics;
		}
	
	public String toString()
		{
		String stringRep = "" + getRpsStamp().toString();
		for(int i = 0; i < fDiagnostics.length; i++)
			{
			stringRep = stringRep + System.getProperty("line.separator") + fDiagnostics[i].toString();
			}
		return stringRep + System.getProperty("line.separator") + getEndRpsFile().toString();
		}
	}
