/*
 * Parses one rps-diagnostic Lisp form into typed fields and picks the subclass from its category.
 * makeDiagnostic reads the object parameter first, turns it into a Category and hands the whole
 * form to that subclass's constructor. Each subclass constructor runs this constructor first,
 * which checks the form name and the five shared parameters before reading them. The subclass then
 * checks that the parsed category is its own and reads any extra parameter. toString writes the
 * fields back out, one keyword per line.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

public abstract class Diagnostic extends Form
	{
	// Constants
	public static final String FORM_NAME = "rps-diagnostic";
	public static final String SEVERITY_FORM_PARAMETER_NAME = "severity";
	/**
	 * The category is read from the parameter named object, not category.
	 */
	public static final String CATEGORY_FORM_PARAMETER_NAME = "object";
	public static final String TYPE_FORM_PARAMETER_NAME = "type";
	public static final String TEXT_FORM_PARAMETER_NAME = "text";
	public static final String EXPLANATION_FORM_PARAMETER_NAME = "explanation";

	private Category fCategory = null;
	private String fExplanation = null;
	private Severity fSeverity = null;
	private String fText = null;
	private String fType = null;
	
	/**
	 * Runs the checks before reading, so a failed check surfaces as its own DiagnosticException
	 * before any field is set.
	 */
	protected Diagnostic(Form form) throws DiagnosticException
		{
		super(form);
		
		// Calls the private check rather than the overridable checkFormParameters, because an
		// override such as the proposal one compares getCategory(), which is still null at this
		// point.
		internalCheckFormParameters();
		
		try
			{
			fCategory = Category.getCategory(getStringParameter(CATEGORY_FORM_PARAMETER_NAME));
			fExplanation = getStringParameter(EXPLANATION_FORM_PARAMETER_NAME);
			fSeverity = Severity.getSeverity(getStringParameter(SEVERITY_FORM_PARAMETER_NAME));
			fText = getStringParameter(TEXT_FORM_PARAMETER_NAME);
			fType = getStringParameter(TYPE_FORM_PARAMETER_NAME);
			}
		catch(Rps2LispFormException rps2FormException)
			{
			throw new DiagnosticException("Couldn't parse diagnostic form: " + rps2FormException.getMessage());
			}
		}

	/**
	 * Subclasses call this through super to rerun the shared checks before adding their own
	 * category test.
	 */
	protected void checkFormParameters() throws DiagnosticException
		{
		internalCheckFormParameters();
		}
	
	public Category getCategory()
		{
		return fCategory;
		}
	
	public String getExplanation()
		{
		return fExplanation;
		}
	
	public Severity getSeverity()
		{
		return fSeverity;
		}
	
	/**
	 * Maps the RPS2 severity onto the constants in edu.belsavel.util.diagnostics.Diagnostic,
	 * falling back to NONE for any other value.
	 */
	public edu.belsavel.util.diagnostics.Severity getSeverityNumber()
		{
		edu.belsavel.util.diagnostics.Severity sn = edu.belsavel.util.diagnostics.Diagnostic.NONE;
		if(fSeverity == Severity.ERROR)
			sn = edu.belsavel.util.diagnostics.Diagnostic.ERROR;
		else if(fSeverity == Severity.INFORMATION)
			sn = edu.belsavel.util.diagnostics.Diagnostic.INFORMATION;
		else if(fSeverity == Severity.WARNING)
			sn = edu.belsavel.util.diagnostics.Diagnostic.WARNING;
		return sn;
		}
	
	public String getText()
		{
		return fText;
		}
	
	public String getType()
		{
		return fType;
		}

	private void internalCheckFormParameters() throws DiagnosticException
		{
		try
			{
			checkFormName(FORM_NAME);
			checkFormParameter(SEVERITY_FORM_PARAMETER_NAME);
			checkFormParameter(CATEGORY_FORM_PARAMETER_NAME);
			checkFormParameter(TYPE_FORM_PARAMETER_NAME);
			checkFormParameter(TEXT_FORM_PARAMETER_NAME);
			checkFormParameter(EXPLANATION_FORM_PARAMETER_NAME);
			}
		catch(Rps2LispFormException exception)
			{
			throw new DiagnosticException(exception.getMessage());
			}
		}
	
	public static final Diagnostic makeDiagnostic(Form form) throws DiagnosticException
		{
		Diagnostic diagnostic = null; 
		// The category is needed before any subclass exists, so it is read straight from the raw
		// form here.
		if(!form.contains(CATEGORY_FORM_PARAMETER_NAME))
			throw new DiagnosticException("Diagnostic form does not contain " + CATEGORY_FORM_PARAMETER_NAME + ": " + form + ".");
		
		Category category = Category.getCategory((String)form.getParameterValue(CATEGORY_FORM_PARAMETER_NAME));
		// Category constants are singletons, so == is enough; each subclass constructor then
		// rechecks that the category is its own.
		if(category == Category.PROPOSAL_CATEGORY)
			diagnostic = new ProposalDiagnostic(form);
		else if(category == Category.VISIT_CATEGORY)
			diagnostic = new VisitDiagnostic(form);
		else if(category == Category.EXPOSURE_CATEGORY)
			diagnostic = new ExposureDiagnostic(form);
		else if(category == Category.TARGET_CATEGORY)
			diagnostic = new TargetDiagnostic(form);
		else
			throw new DiagnosticException("Category \"" + category + "\" not recognized!");
		
		return diagnostic;
		}

	public String toString()
		{
		return FORM_NAME
				+ System.getProperty("line.separator") + "\t :" + SEVERITY_FORM_PARAMETER_NAME + " " + getSeverity()
				+ System.getProperty("line.separator") + "\t :" + CATEGORY_FORM_PARAMETER_NAME + " " + getCategory()
				+ System.getProperty("line.separator") + "\t :" + TYPE_FORM_PARAMETER_NAME + " " + getType()
				+ System.getProperty("line.separator") + "\t :" + TEXT_FORM_PARAMETER_NAME + " " + getText()
				+ System.getProperty("line.separator") + "\t :" + EXPLANATION_FORM_PARAMETER_NAME + " " + getExplanation();
		}
	}
