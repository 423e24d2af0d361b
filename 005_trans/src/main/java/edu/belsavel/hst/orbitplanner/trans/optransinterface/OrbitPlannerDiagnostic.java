package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Severity levels rise from NONE (0) to HEALTHSAFETY (4). MAXSEVERITY equals HEALTHSAFETY, so any
 * new higher level must also raise MAXSEVERITY.
 */
public interface OrbitPlannerDiagnostic extends OrbitPlannerDiagnosticOperations
{

  /// <summary>
  /// No diagnostic
  /// </summary>
  public static final int NONE = 0;

  /// <summary>
  /// informative diagnostic
  /// </summary>
  public static final int INFORMATION = 1;

  /// <summary>
  /// non-fatal diagnostic
  /// </summary>
  public static final int WARNING = 2;

  /// <summary>
  /// fatal diagnostic
  /// </summary>
  public static final int ERROR = 3;

  /// <summary>
  /// This diagnostic warns of a safety or health risk
  /// </summary>
  public static final int HEALTHSAFETY = 4;

  /// <summary>
  /// the most severe diagnostic
  /// </summary>
  public static final int MAXSEVERITY = 4;
}
