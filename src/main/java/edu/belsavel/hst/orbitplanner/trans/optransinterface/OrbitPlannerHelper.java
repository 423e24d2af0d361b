/*
 * Moves OrbitPlanner references between CORBA streams, Any values and generic object references,
 * producing _OrbitPlannerStub proxies for remote ones. insert and write put the reference on the
 * wire. extract and read take it off and pass it through narrow, so a reference of the wrong type
 * surfaces there as BAD_PARAM.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitPlannerHelper
{
  private static String  _id = "IDL:optransinterface/OrbitPlanner:1.0";

  public static void insert (org.omg.CORBA.Any a, OrbitPlanner that)
  {
    // The Any creates its own output stream; after the write, that stream is turned back into
    // input and read into the Any with this type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static OrbitPlanner extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (OrbitPlannerHelper.id (), "OrbitPlanner");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static OrbitPlanner read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_OrbitPlannerStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, OrbitPlanner value)
  {
    ostream.write_Object (value);
  }

  public static OrbitPlanner narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitPlanner)
      return (OrbitPlanner)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _OrbitPlannerStub stub = new _OrbitPlannerStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  /**
   * Skips the _is_a query, so no type check is made and BAD_PARAM is never thrown; obj must still
   * be an ObjectImpl for the cast to succeed.
   */
  public static OrbitPlanner unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitPlanner)
      return (OrbitPlanner)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _OrbitPlannerStub stub = new _OrbitPlannerStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
