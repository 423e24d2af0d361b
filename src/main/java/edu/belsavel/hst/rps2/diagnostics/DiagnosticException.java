/*
 * Checked exception raised when a diagnostic form or tag can't be parsed.
 */
package edu.belsavel.hst.rps2.diagnostics;

public class DiagnosticException extends Exception
	{
	public DiagnosticException(String message)
		{
		super(message);
		}
	}
