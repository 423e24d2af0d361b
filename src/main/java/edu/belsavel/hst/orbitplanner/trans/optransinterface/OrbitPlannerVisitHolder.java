/*
 * Holds one OrbitPlannerVisit reference, null by default, for CORBA out or inout arguments; _read,
 * _write and _type hand off to OrbitPlannerVisitHelper, keeping the wire format the same as the
 * helper's.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitPlannerVisitHolder implements org.omg.CORBA.portable.Streamable
{
  public OrbitPlannerVisit value = null;

  public OrbitPlannerVisitHolder ()
  {
  }

  public OrbitPlannerVisitHolder (OrbitPlannerVisit initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitPlannerVisitHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitPlannerVisitHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitPlannerVisitHelper.type ();
  }

}
