/*
 * Wraps one OrbitMemberDump reference in a mutable box so it can be passed as an out or inout
 * argument, with streaming and typing delegated to OrbitMemberDumpHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class OrbitMemberDumpHolder implements Streamable
{
  //  instance variables
  public OrbitMemberDump value;
  public OrbitMemberDumpHolder()
  {
    value = null;
  }
  public OrbitMemberDumpHolder(OrbitMemberDump initial)
  {
    value = initial;
  }
  /**
   * Overwrites value with the narrowed reference read from the stream.
   */
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = OrbitMemberDumpHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    OrbitMemberDumpHelper.write(o, value);
  }
  public TypeCode _type()
  {
    return OrbitMemberDumpHelper.type();
  }
}
