/*
 * Single-slot container for an OrbitMemberOffsetManeuver reference that CORBA streaming can fill
 * or read. Encoding and the TypeCode come from the helper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberOffsetManeuverHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null by default. Set by the second constructor, by assignment, or by _read.
   */
  public OrbitMemberOffsetManeuver value = null;

  public OrbitMemberOffsetManeuverHolder ()
  {
  }

  public OrbitMemberOffsetManeuverHolder (OrbitMemberOffsetManeuver initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberOffsetManeuverHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberOffsetManeuverHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitMemberOffsetManeuverHelper.type ();
  }

}
