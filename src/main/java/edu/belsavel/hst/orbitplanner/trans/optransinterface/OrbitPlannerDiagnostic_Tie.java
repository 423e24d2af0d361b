/*
 * Forwards every diagnostic call, unchanged, to the OrbitPlannerDiagnosticOperations object held
 * in _impl.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitPlannerDiagnostic_Tie extends _OrbitPlannerDiagnosticImplBase
{
  private OrbitPlannerDiagnosticOperations _impl;

  //
  // Constructors
  //
  public OrbitPlannerDiagnostic_Tie()
  {
  }

  /**
   * _impl is set only here; with the no-argument constructor, every forwarding method finds it
   * null.
   */
  public OrbitPlannerDiagnostic_Tie(OrbitPlannerDiagnosticOperations implObject)
  {
	_impl = implObject;
  }

  //
  // IDL methods
  //

  public void setType(String newType)
  {
	_impl.setType(newType);
  }


  public void setText(String newText)
  {
	_impl.setText(newText);
  }


  public void setExplanation(String newText)
  {
	_impl.setExplanation(newText);
  }


  /**
   * Passed on unchecked; OrbitPlannerDiagnostic defines levels 0 (NONE) to 4 (MAXSEVERITY).
   */
  public void setSeverity(int newSev)
  {
	_impl.setSeverity(newSev);
  }


  public void deleteThis()
  {
	_impl.deleteThis();
  }


} // class OrbitPlannerDiagnostic_Tie
