/*
 * Boxes one OrbitMemberExposure reference so a call can return it through an out or inout
 * parameter; reading, writing and the TypeCode all come from OrbitMemberExposureHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class OrbitMemberExposureHolder implements Streamable
{
  //  instance variables
  public OrbitMemberExposure value;
  public OrbitMemberExposureHolder()
  {
    // Starts empty; _write on an empty holder passes null on to the helper.
    value = null;
  }
  public OrbitMemberExposureHolder(OrbitMemberExposure initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberExposureHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberExposureHelper.write(o, value);
  }
  public TypeCode _type()
  {
    return OrbitMemberExposureHelper.type();
  }
}
