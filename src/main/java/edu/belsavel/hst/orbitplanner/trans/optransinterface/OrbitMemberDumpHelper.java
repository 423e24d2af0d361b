/*
 * Moves OrbitMemberDump object references between CORBA streams, Any values and typed Java
 * references. insert and extract are built on write and read, read passes each reference it
 * unmarshals through narrow, and type() supplies the cached TypeCode that insert stamps on the
 * Any.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

public abstract class OrbitMemberDumpHelper
{
  private static String  _id = "IDL:optransinterface/OrbitMemberDump:1.0";
  private static TypeCode __typeCode = null;
  public static void insert(Any a, OrbitMemberDump that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static OrbitMemberDump extract(Any a)
  {
    return read(a.create_input_stream());
  }

  /**
   * Synchronized so that concurrent first calls build and store only one TypeCode; later calls
   * return the cached one.
   */
  public static synchronized TypeCode type()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "OrbitMemberDump" );
    }
    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static OrbitMemberDump read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object(_OrbitMemberDumpStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberDump value)
  {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static OrbitMemberDump narrow(org.omg.CORBA.Object obj)
  {
    // A null reference stays null, an object that already implements OrbitMemberDump is cast
    // directly, one whose _is_a check against id() fails raises BAD_PARAM, and the rest are
    // rewrapped below.
    if (obj == null)
      return null;
    else if (obj instanceof OrbitMemberDump)
      return (OrbitMemberDump)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      // The fresh stub takes over the delegate of obj, so calls through it go to the same object
      // that obj refers to.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _OrbitMemberDumpStub stub = new _OrbitMemberDumpStub();
      stub._set_delegate(delegate);
      return (OrbitMemberDump)stub;
    }
  }

  /**
   * Skips the _is_a query, so nothing checks that obj supports this interface before it is
   * wrapped.
   */
  public static OrbitMemberDump unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitMemberDump)
      return (OrbitMemberDump)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _OrbitMemberDumpStub stub = new _OrbitMemberDumpStub();
      stub._set_delegate(delegate);
      return (OrbitMemberDump)stub;
    }
  }

}
