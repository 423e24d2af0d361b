/*
 * Mutable box for one OrbitMemberPcsAcq reference used by CORBA streaming. It relies on the helper
 * for reading, writing and the TypeCode.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberPcsAcqHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned by the constructor, a caller, or _read.
   */
  public OrbitMemberPcsAcq value = null;

  public OrbitMemberPcsAcqHolder ()
  {
  }

  public OrbitMemberPcsAcqHolder (OrbitMemberPcsAcq initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberPcsAcqHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberPcsAcqHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitMemberPcsAcqHelper.type ();
  }

}
