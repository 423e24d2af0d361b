/*
 * Declares matching add, clear and get operations for two separate diagnostic lists, input and
 * output, each passed and returned as Diagnostic arrays.
 */
package edu.belsavel.schedulability.model;

import edu.belsavel.util.diagnostics.Diagnostic;

public interface StProcessingDiagnosible {

	public void addOutputDiagnostics(Diagnostic[] diag);
	public void clearOutputDiagnostics();
	public Diagnostic[] getOutputDiagnostics();
	public void addInputDiagnostics(Diagnostic[] diag);
	public void clearInputDiagnostics();
	public Diagnostic[] getInputDiagnostics();
}
