package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Operations behind a diagnostic; type and text are attributes, each with a getter and a setter.
 */
public interface OrbitPlannerDiagnosticOperations
{
	/**
	 * Returns the type of this diagnostic.
	 */
	String type ();

		void type (String _value);
	/**
	 * Returns the text of this diagnostic.
	 */
	String text ();

		void text (String _value);
	/**
	 * Called through the tie as the "deleteThis" operation.
	 */
	void deleteThis ();

} // interface OrbitPlannerDiagnosticOperations
