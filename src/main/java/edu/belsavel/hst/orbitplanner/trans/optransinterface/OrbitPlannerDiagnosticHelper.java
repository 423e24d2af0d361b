/*
 * Moves OrbitPlannerDiagnostic references between CORBA streams, Any values and generic object
 * references. read and extract both end in narrow, and insert goes through write; every use of a
 * type code shares the single one cached by type. narrow and unchecked_narrow differ only in the
 * _is_a check.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitPlannerDiagnosticHelper
{
  private static String  _id = "IDL:optransinterface/OrbitPlannerDiagnostic:1.0";

  public static void insert (org.omg.CORBA.Any a, OrbitPlannerDiagnostic that)
  {
    // Writes into a fresh stream from the Any, then turns that stream back into input and reads it
    // into the Any under this type code, so the Any ends up holding the reference.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static OrbitPlannerDiagnostic extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Built on the first call and reused afterwards; synchronized so that concurrent first calls
   * create only one type code.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (OrbitPlannerDiagnosticHelper.id (), "OrbitPlannerDiagnostic");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static OrbitPlannerDiagnostic read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_OrbitPlannerDiagnosticStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, OrbitPlannerDiagnostic value)
  {
    ostream.write_Object (value);
  }

  public static OrbitPlannerDiagnostic narrow (org.omg.CORBA.Object obj)
  {
    // Order matters: a null reference passes through, and a local object of this interface is cast
    // directly. Only otherwise is _is_a asked, and a failed check throws BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof OrbitPlannerDiagnostic)
      return (OrbitPlannerDiagnostic)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _OrbitPlannerDiagnosticStub stub = new _OrbitPlannerDiagnosticStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static OrbitPlannerDiagnostic unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof OrbitPlannerDiagnostic)
      return (OrbitPlannerDiagnostic)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _OrbitPlannerDiagnosticStub stub = new _OrbitPlannerDiagnosticStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
