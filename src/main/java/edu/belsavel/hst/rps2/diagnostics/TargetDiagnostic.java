/*
 * A diagnostic for one target, whose id is read as an int from the target parameter; construction
 * fails unless the category is target.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

public class TargetDiagnostic extends Diagnostic
	{
	// Constants
	public static final String TARGET_FORM_PARAMETER_NAME = "target";
	
	// Fields
	private int fTargetId = 0;
	
	public TargetDiagnostic(Form form) throws DiagnosticException
		{
		super(form);
		// The base constructor doesn't call this method, so the target category test first runs
		// here.
		checkFormParmaters();
		try
			{
			fTargetId = getIntParameter(TARGET_FORM_PARAMETER_NAME);
			}
		catch(Rps2LispFormException rps2FormException)
			{
			throw new DiagnosticException("Couldn't parse target diagnostic form: " + rps2FormException.getMessage());
			}
		}

	protected final void checkFormParmaters() throws DiagnosticException
		{
		super.checkFormParameters();
		
		if(getCategory() != Category.TARGET_CATEGORY)
			throw new DiagnosticException("Diagnostic category must be \"" + Category.TARGET_CATEGORY + "\".");
		}
	
	public int getTargetId() { return fTargetId; }
	
	public String toString()
		{
		return super.toString()
			+ System.getProperty("line.separator") + "\t :" + TARGET_FORM_PARAMETER_NAME + " " + getTargetId();
		}
	}
