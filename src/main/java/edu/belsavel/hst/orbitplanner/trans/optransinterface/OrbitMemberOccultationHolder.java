/*
 * Boxes one OrbitMemberOccultation reference so streaming code can read or write it in place.
 * _read, _write and _type all go straight to the helper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberOccultationHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null unless the one-argument constructor is used. _read overwrites it.
   */
  public OrbitMemberOccultation value = null;

  public OrbitMemberOccultationHolder ()
  {
  }

  public OrbitMemberOccultationHolder (OrbitMemberOccultation initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberOccultationHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberOccultationHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrbitMemberOccultationHelper.type ();
  }

}
