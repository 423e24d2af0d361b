/*
 * A diagnostic tied to one visit, whose id is read as a string from the visit parameter after the
 * category check.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

public class VisitDiagnostic extends Diagnostic
	{
	// Constants
	public static final String VISIT_FORM_PARAMETER_NAME = "visit".intern();
	
	// Fields
	private String fVisitId = null;
	
	public VisitDiagnostic(Form form) throws DiagnosticException
		{
		super(form);
		
		// This is a virtual call: for an ExposureDiagnostic it runs that class's override, which
		// demands the exposure category instead of visit.
		checkFormParmaters();
		
		try
			{
			fVisitId  = getStringParameter(VISIT_FORM_PARAMETER_NAME);
			}
		catch(Rps2LispFormException rps2FormException)
			{
			throw new DiagnosticException("Couldn't parse visit diagnostic form: " + rps2FormException.getMessage());
			}
		}

	/**
	 * Not final, so subclasses can replace the visit-only rule.
	 */
	protected void checkFormParmaters() throws DiagnosticException
		{
		super.checkFormParameters();
		
		if(getCategory() != Category.VISIT_CATEGORY)
			throw new DiagnosticException("Diagnostic category must be \"" + Category.VISIT_CATEGORY + "\".");
		}

	public String getVisitId()
		{
		return fVisitId;
		}
	
	public String toString()
		{
		return super.toString() +
			System.getProperty("line.separator") + "\t :" + VISIT_FORM_PARAMETER_NAME + " " + getVisitId();
		}
	}
