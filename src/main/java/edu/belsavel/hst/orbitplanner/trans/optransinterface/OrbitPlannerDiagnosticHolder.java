/*
 * Wraps one OrbitPlannerDiagnostic reference, null until set, so it can travel as a CORBA out or
 * inout argument; _read replaces value from the stream and _write sends it, both through
 * OrbitPlannerDiagnosticHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitPlannerDiagnosticHolder implements org.omg.CORBA.portable.Streamable
{
  public OrbitPlannerDiagnostic value = null;

  public OrbitPlannerDiagnosticHolder ()
  {
  }

  public OrbitPlannerDiagnosticHolder (OrbitPlannerDiagnostic initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitPlannerDiagnosticHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitPlannerDiagnosticHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitPlannerDiagnosticHelper.type ();
  }

}
