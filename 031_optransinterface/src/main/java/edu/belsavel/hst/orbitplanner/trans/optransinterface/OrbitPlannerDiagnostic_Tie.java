/*
 * Servant tie for a diagnostic record. Type, text, explanation and severity can only be written
 * through it, each setter forwarding to an OrbitPlannerDiagnosticOperations delegate. deleteThis
 * hands disposal to that same delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitPlannerDiagnostic_Tie
	extends _OrbitPlannerDiagnosticImplBase
	{
	private OrbitPlannerDiagnosticOperations	_impl;

//
//CONSTRUCTOR
//
	public OrbitPlannerDiagnostic_Tie()
		{
		}

	public OrbitPlannerDiagnostic_Tie(OrbitPlannerDiagnosticOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL OPERATIONS:  OrbitPlannerDiagnostic
//
	public	void
	setType(String diagnosticType)
		{
		_impl.setType(diagnosticType);
		}
		
	public	void
	setText(String text)
		{
		_impl.setText(text);
		}
		
	public	void
	setExplanation(String explanation)
		{
		_impl.setExplanation(explanation);
		}
		
	public	void
	setSeverity(int severity)
		{
		_impl.setSeverity(severity);
		}
		
	public	void
	deleteThis()
		{
		_impl.deleteThis();
		}

	}
