/*
 * Moves VisitSpec object references through CORBA streams and Any values. read takes a reference
 * off a stream and narrows it, write puts one on, and insert and extract reuse them over the Any's
 * own streams.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class VisitSpecHelper
{
  private static String  _id = "IDL:optransinterface/VisitSpec:1.0";

  public static void insert (org.omg.CORBA.Any a, VisitSpec that)
  {
    // The value is first written to a stream and then loaded back with read_value, so the Any ends
    // up holding the encoded reference under the interface TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static VisitSpec extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Built lazily from the default ORB on the first call. It is synchronized so that concurrent
   * first callers create it once and share it.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (VisitSpecHelper.id (), "VisitSpec");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static VisitSpec read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_VisitSpecStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, VisitSpec value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static VisitSpec narrow (org.omg.CORBA.Object obj)
  {
    // Null maps to null, and an existing VisitSpec is returned as it is. Otherwise _is_a must
    // accept the repository id, or BAD_PARAM is thrown. unchecked_narrow below does the same
    // without that check.
    if (obj == null)
      return null;
    else if (obj instanceof VisitSpec)
      return (VisitSpec)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the original's delegate, so both refer to the same object. An argument
      // that is not an ObjectImpl fails here with ClassCastException.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _VisitSpecStub stub = new _VisitSpecStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static VisitSpec unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof VisitSpec)
      return (VisitSpec)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _VisitSpecStub stub = new _VisitSpecStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
