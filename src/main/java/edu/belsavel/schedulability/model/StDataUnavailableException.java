package edu.belsavel.schedulability.model;

import edu.belsavel.util.diagnostics.Diagnostic;

/**
 * This exception is thrown by objects implementing the interface StData so that data contained within
 * 	the object are still available (although potentially out-of-date).
 *
 */
public class StDataUnavailableException extends RuntimeException {
	
	private Diagnostic[] fDiagnostics = null;

	/**
	 * Constructor
	 * @param text A description of the reason for failure.
	 * @param input_diagnostics The diagnostics to be reported to the user.
	 */
	public StDataUnavailableException(String text, Diagnostic[] input_diagnostics) {
		super(text);
		// input_diagnostics must not be null. The array is copied, so the caller's later changes
		// do not alter what is reported.
		fDiagnostics = new Diagnostic[input_diagnostics.length];
		for (int i=0; i<input_diagnostics.length; i++) {
			fDiagnostics[i] = input_diagnostics[i];
		}
	}
	
	/**
	 * Constructor
	 * @param diagnostic A diagnostic resulting in the runtime exception. The text of which will be the same
	 * 	as the message associated with this exception.
	 */
	public StDataUnavailableException(Diagnostic diagnostic) {
		// The exception message is the diagnostic's own text, and the diagnostic becomes the only
		// entry in the array.
		this(diagnostic.getText(), new Diagnostic[] {diagnostic});
	}
	
	/**
	 * @return The diagnostics to be reported to the user.
	 */
	public Diagnostic[] getDiagnostics() {
		// Returns a new array on each call, so callers cannot change the stored diagnostics array.
		Diagnostic[] output_diagnostics = new Diagnostic[fDiagnostics.length];
		for (int i=0; i<fDiagnostics.length; i++) {
			output_diagnostics[i] = fDiagnostics[i];
		}
		return output_diagnostics;
	}
}
