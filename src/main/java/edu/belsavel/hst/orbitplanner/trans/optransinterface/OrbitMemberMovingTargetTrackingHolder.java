/*
 * Holds one OrbitMemberMovingTargetTracking reference in a mutable box that CORBA streaming can
 * fill or send. All marshalling and the TypeCode are delegated to the helper, so the Any and the
 * holder encode the reference the same way.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberMovingTargetTrackingHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor, direct assignment or _read sets it.
   */
  public OrbitMemberMovingTargetTracking value = null;

  public OrbitMemberMovingTargetTrackingHolder ()
  {
  }

  public OrbitMemberMovingTargetTrackingHolder (OrbitMemberMovingTargetTracking initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberMovingTargetTrackingHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberMovingTargetTrackingHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitMemberMovingTargetTrackingHelper.type ();
  }

}
