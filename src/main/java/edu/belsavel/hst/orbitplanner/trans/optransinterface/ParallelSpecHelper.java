/*
 * Moves ParallelSpec references between CORBA streams, Any values and generic object references.
 * write puts the reference on the stream, and read takes it off and narrows it. insert and extract
 * build on those two through the Any's own streams. The type code from type is created once and
 * shared.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class ParallelSpecHelper
{
  private static String  _id = "IDL:optransinterface/ParallelSpec:1.0";

  public static void insert (org.omg.CORBA.Any a, ParallelSpec that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ParallelSpec extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        // create_interface_tc pairs the repository id held in _id with the interface name, so
        // narrow's _is_a check and the type code refer to the same id.
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ParallelSpecHelper.id (), "ParallelSpec");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ParallelSpec read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_ParallelSpecStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ParallelSpec value)
  {
    ostream.write_Object (value);
  }

  public static ParallelSpec narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof ParallelSpec)
      return (ParallelSpec)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _ParallelSpecStub stub = new _ParallelSpecStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  /**
   * For a non-null obj that is not already a ParallelSpec, the cast to ObjectImpl is
   * unconditional, so any other kind of object reference throws ClassCastException here.
   */
  public static ParallelSpec unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof ParallelSpec)
      return (ParallelSpec)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _ParallelSpecStub stub = new _ParallelSpecStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
