/*
 * Marshals OrbitMemberExposureOverhead references and narrows plain CORBA references to that
 * interface. Any values go through insert and extract, which call write and read; read always
 * passes its result to narrow, and each method that needs the TypeCode calls type().
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

public abstract class OrbitMemberExposureOverheadHelper
{
  private static String  _id = "IDL:optransinterface/OrbitMemberExposureOverhead:1.0";
  /**
   * Filled on the first type() call and reused afterwards.
   */
  private static TypeCode __typeCode = null;
  public static void insert(Any a, OrbitMemberExposureOverhead that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static OrbitMemberExposureOverhead extract(Any a)
  {
    return read(a.create_input_stream());
  }

  public static synchronized TypeCode type()
  {
    if (__typeCode == null)
    {
      // ORB.init() with no arguments returns the process-wide singleton ORB, used here only as a
      // TypeCode factory.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "OrbitMemberExposureOverhead" );
    }
    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static OrbitMemberExposureOverhead read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object(_OrbitMemberExposureOverheadStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberExposureOverhead value)
  {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static OrbitMemberExposureOverhead narrow(org.omg.CORBA.Object obj)
  {
    // Only the last branch makes a new stub; an object already implementing the interface is
    // returned as is, and a reference that fails _is_a(id()) causes BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof OrbitMemberExposureOverhead)
      return (OrbitMemberExposureOverhead)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _OrbitMemberExposureOverheadStub stub = new _OrbitMemberExposureOverheadStub();
      stub._set_delegate(delegate);
      return (OrbitMemberExposureOverhead)stub;
    }
  }

  /**
   * Like narrow but without the _is_a query, so any non-null reference that is not already of this
   * type gets wrapped in a new stub.
   */
  public static OrbitMemberExposureOverhead unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitMemberExposureOverhead)
      return (OrbitMemberExposureOverhead)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _OrbitMemberExposureOverheadStub stub = new _OrbitMemberExposureOverheadStub();
      stub._set_delegate(delegate);
      return (OrbitMemberExposureOverhead)stub;
    }
  }

}
