/*
 * Holds one OrbitMemberUnusedVis reference so it can be passed as a CORBA out or inout argument;
 * _read and _write marshal value through OrbitMemberUnusedVisHelper, and _type reports that
 * helper's type code.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberUnusedVisHolder implements org.omg.CORBA.portable.Streamable
{
  public OrbitMemberUnusedVis value = null;

  public OrbitMemberUnusedVisHolder ()
  {
  }

  public OrbitMemberUnusedVisHolder (OrbitMemberUnusedVis initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberUnusedVisHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberUnusedVisHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitMemberUnusedVisHelper.type ();
  }

}
