/*
 * Holds one VisitSpec so it can travel as a CORBA out or inout argument, with all streaming and
 * typing done through VisitSpecHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class VisitSpecHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Public and mutable; _read overwrites it with each decoded reference.
   */
  public VisitSpec value = null;

  public VisitSpecHolder ()
  {
  }

  public VisitSpecHolder (VisitSpec initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = VisitSpecHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    VisitSpecHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return VisitSpecHelper.type ();
  }

}
