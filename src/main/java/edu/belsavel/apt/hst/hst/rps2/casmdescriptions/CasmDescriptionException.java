/*
 * Checked exception with a message, thrown when description data is malformed or incomplete.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

public class CasmDescriptionException extends Exception {
	public CasmDescriptionException(String message) {
		super(message);
	}
}
