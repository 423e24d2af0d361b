/*
 * Carries OrbitMemberExposure references across CORBA: write and read marshal them, insert and
 * extract wrap those calls for Any values, and narrow converts a generic reference into a typed
 * stub. type() creates the interface TypeCode from id() on first use and reuses it after that.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

public abstract class OrbitMemberExposureHelper
{
  private static String  _id = "IDL:optransinterface/OrbitMemberExposure:1.0";
  private static TypeCode __typeCode = null;
  public static void insert(Any a, OrbitMemberExposure that)
  {
    // The reference is first written to a temporary stream, then read_value loads that encoding
    // into the Any under the type set just before.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static OrbitMemberExposure extract(Any a)
  {
    return read(a.create_input_stream());
  }

  public static synchronized TypeCode type()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "OrbitMemberExposure" );
    }
    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static OrbitMemberExposure read(org.omg.CORBA.portable.InputStream istream)
  {
    // read_Object is given the stub class so the unmarshalled reference can come back as that
    // stub; narrow then checks it or rewraps it.
    return narrow(istream.read_Object(_OrbitMemberExposureStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberExposure value)
  {
    // The cast requires value to be a CORBA object reference, which is what write_Object sends.
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static OrbitMemberExposure narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitMemberExposure)
      return (OrbitMemberExposure)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _OrbitMemberExposureStub stub = new _OrbitMemberExposureStub();
      stub._set_delegate(delegate);
      return (OrbitMemberExposure)stub;
    }
  }

  public static OrbitMemberExposure unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitMemberExposure)
      return (OrbitMemberExposure)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _OrbitMemberExposureStub stub = new _OrbitMemberExposureStub();
      stub._set_delegate(delegate);
      return (OrbitMemberExposure)stub;
    }
  }

}
