package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.visitplanner.engine.VpEngineException;

/**
 * Exception for malfunctions of the CASM engine.
 */
@SuppressWarnings("serial")
public class CasmEngineException extends VpEngineException {
	/**
	 * Carries no message; use the other constructor when a cause should be reported.
	 */
	public CasmEngineException() {}
	public CasmEngineException(String message) { super(message); }
}
