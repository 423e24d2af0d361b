package edu.belsavel.schedulability.model;

/**
 * Exception to be thrown by any modeling classes that encounter an
 * error while building
 * the model.
 */
public class StModelException extends Exception {

  /**
   * Constructs a new StModelException with null for its error message
   * string.
   */
	public StModelException() {
	}

  /**
   * Constructs a new StModelException with a user specified error
   * message string.
   */
	public StModelException(String msg) {
		// Exception keeps the message and returns it from getMessage. No cause is attached.
		super(msg);
	}
}
