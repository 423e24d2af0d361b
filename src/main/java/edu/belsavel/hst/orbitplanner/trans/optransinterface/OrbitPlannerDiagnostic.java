package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Severity codes run from NONE at 0 up to MAXSEVERITY at 4; HEALTHSAFETY is the highest level and
 * shares that value.
 */
public interface OrbitPlannerDiagnostic extends OrbitPlannerDiagnosticOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{

  //
  // Number range for Severity level (tells the client if the
  //  text message requires immediate attention).
  // Use INFORMATION to indicate information only, not a problem
  // Use WARNING to alert the operator to a potential problem
  //  but not a critical problem
  // Use ERROR to alert the operator to a problem in the planning
  //  that cannot be ignored.
  // Use HEALTHSAFETY to alert the operator to a problem in the
  //  planning that is severe in effect.
  //
  int NONE = 0;
  int INFORMATION = 1;
  int WARNING = 2;
  int ERROR = 3;
  int HEALTHSAFETY = 4;
  /**
   * Range checks on severity should compare against this bound rather than against HEALTHSAFETY.
   */
  int MAXSEVERITY = 4;
} // interface OrbitPlannerDiagnostic
