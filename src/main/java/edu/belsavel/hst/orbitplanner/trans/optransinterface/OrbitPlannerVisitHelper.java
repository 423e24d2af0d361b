/*
 * Converts OrbitPlannerVisit references for CORBA transport. write and insert marshal them; read
 * and extract unmarshal them and then narrow them to the interface. type supplies the interface
 * type code, built once and shared by every caller. The _id string ties the type code and the
 * _is_a check to the same repository identifier.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitPlannerVisitHelper
{
  private static String  _id = "IDL:optransinterface/OrbitPlannerVisit:1.0";

  public static void insert (org.omg.CORBA.Any a, OrbitPlannerVisit that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static OrbitPlannerVisit extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Lazy and synchronized: the first caller creates the type code through the default ORB, and
   * later callers get the cached instance.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (OrbitPlannerVisitHelper.id (), "OrbitPlannerVisit");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static OrbitPlannerVisit read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_OrbitPlannerVisitStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, OrbitPlannerVisit value)
  {
    ostream.write_Object (value);
  }

  public static OrbitPlannerVisit narrow (org.omg.CORBA.Object obj)
  {
    // A reference that already implements OrbitPlannerVisit is returned as is. Otherwise _is_a
    // asks whether it supports this id, and a match is wrapped in a new stub that shares its
    // delegate.
    if (obj == null)
      return null;
    else if (obj instanceof OrbitPlannerVisit)
      return (OrbitPlannerVisit)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _OrbitPlannerVisitStub stub = new _OrbitPlannerVisitStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static OrbitPlannerVisit unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitPlannerVisit)
      return (OrbitPlannerVisit)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _OrbitPlannerVisitStub stub = new _OrbitPlannerVisitStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
