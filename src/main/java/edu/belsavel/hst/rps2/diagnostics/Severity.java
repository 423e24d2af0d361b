/*
 * Maps a one-letter severity tag to one of three shared Severity instances, which other code
 * compares with ==.
 */
package edu.belsavel.hst.rps2.diagnostics;

public class Severity
	{
	// Tags
	public static final String ERROR_TAG = "E".intern();
	public static final Severity ERROR = new Severity(ERROR_TAG);
	public static final String INFORMATION_TAG = "I".intern();
	public static final Severity INFORMATION = new Severity(INFORMATION_TAG);
	public static final String WARNING_TAG = "W".intern();
	public static final Severity WARNING = new Severity(WARNING_TAG);

	// Fields
	private String fName = null;

	private Severity(String name)
		{
		fName = name;
		}
	
	public static final Severity getSeverity(String string) throws DiagnosticException
		{
		Severity severity = null;
		// Matching ignores case, so "w" gives WARNING; null or any other string throws, e.g. "null
		// severity tag not recognized."
		if(ERROR_TAG.equalsIgnoreCase(string))
			severity = ERROR;
		else if(INFORMATION_TAG.equalsIgnoreCase(string))
			severity = INFORMATION;
		else if(WARNING_TAG.equalsIgnoreCase(string))
			severity = WARNING;
		else
			throw new DiagnosticException(string + " severity tag not recognized.");
		return severity;
		}
	
	/**
	 * Gives back the tag letter, so toString of ERROR is E.
	 */
	public String toString()
		{
		return fName;
		}
	}
