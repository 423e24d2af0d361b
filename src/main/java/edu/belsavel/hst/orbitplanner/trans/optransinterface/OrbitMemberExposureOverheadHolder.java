/*
 * Holds a single OrbitMemberExposureOverhead reference in a public value field so it can be passed
 * as an out or inout parameter, using OrbitMemberExposureOverheadHelper for marshalling and type
 * information.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class OrbitMemberExposureOverheadHolder implements Streamable
{
  //  instance variables
  public OrbitMemberExposureOverhead value;
  public OrbitMemberExposureOverheadHolder()
  {
    value = null;
  }
  public OrbitMemberExposureOverheadHolder(OrbitMemberExposureOverhead initial)
  {
    value = initial;
  }
  /**
   * Replaces any earlier value with the narrowed reference from the stream.
   */
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberExposureOverheadHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberExposureOverheadHelper.write(o, value);
  }
  public TypeCode _type()
  {
    return OrbitMemberExposureOverheadHelper.type();
  }
}
