/*
 * Carries a single OrbitPlanner reference for CORBA out and inout arguments, starting as null;
 * _read, _write and _type all delegate to OrbitPlannerHelper, and _read overwrites any earlier
 * value.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitPlannerHolder implements org.omg.CORBA.portable.Streamable
{
  public OrbitPlanner value = null;

  public OrbitPlannerHolder ()
  {
  }

  public OrbitPlannerHolder (OrbitPlanner initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitPlannerHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitPlannerHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitPlannerHelper.type ();
  }

}
