/*
 * A visit diagnostic that also carries an exposure id, read as a string from the exposure
 * parameter.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

public class ExposureDiagnostic extends VisitDiagnostic
	{
	// Constants
	public static final String EXPOSURE_FORM_PARAMETER_NAME = "exposure";
	
	// Fields
	private String fExposureId = null;
	
	public ExposureDiagnostic(Form form) throws DiagnosticException
		{
		super(form);
		
		// VisitDiagnostic's constructor already dispatches to this override, which is why an
		// exposure category isn't rejected there as a non-visit one; this call repeats the same
		// check.
		checkFormParmaters();
		
		try
			{
			fExposureId = getStringParameter(EXPOSURE_FORM_PARAMETER_NAME);
			}
		catch(Rps2LispFormException rps2FormException)
			{
			throw new DiagnosticException("Couldn't parse exposure diagnostic form: " + rps2FormException.getMessage());
			}
		}

	/**
	 * Reruns the shared checks, then accepts only the exposure category.
	 */
	protected final void checkFormParmaters() throws DiagnosticException
		{
		super.checkFormParameters();

		if(getCategory() != Category.EXPOSURE_CATEGORY)
			throw new DiagnosticException("Diagnostic category must be \"" + Category.EXPOSURE_CATEGORY + "\".");
		}

	public String getExposureId()
		{
		return fExposureId;
		}
	
	public String toString()
		{
		return super.toString()
			+ System.getProperty("line.separator") + "\t :" + EXPOSURE_FORM_PARAMETER_NAME + " " + getExposureId();
		}
	}
