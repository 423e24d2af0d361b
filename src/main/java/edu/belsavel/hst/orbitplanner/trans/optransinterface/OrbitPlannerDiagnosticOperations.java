package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * This interface is write-only, with no getters. Severity should be one of the
 * OrbitPlannerDiagnostic levels, though any int is accepted.
 */
public interface OrbitPlannerDiagnosticOperations
{
  /// <summary>
  /// Type of diagnostic, e.g. Exposure, Limit, etc.
  /// </summary>
  public void setType(String type);

  /// <summary>
  /// Text of the diagnostic
  /// </summary>
  public void setText(String text);

  /// <summary>
  /// Explanation of the diagnostic
  /// </summary>
  public void setExplanation(String explanation);

  /// <summary>
  /// The severity of the diagnostic
  /// </summary>
  public void setSeverity(int severity);

  public void deleteThis();

}
