/*
 * Serves OrbitMemberDump calls by forwarding each operation, arguments and result unchanged, to a
 * separate OrbitMemberDumpOperations object, so the implementation object only has to implement
 * the operations interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * optransinterface.OrbitMemberDump_Tie style class
 */

public class OrbitMemberDump_Tie
  extends _OrbitMemberDumpImplBase
  
{
  private OrbitMemberDumpOperations _impl = null;

  /**
   * _impl stays null, so any forwarded call on an instance built this way throws
   * NullPointerException.
   */
  public OrbitMemberDump_Tie()
  {
    //  null constructor to instantiate object so that it may be specified later...
  }
  
  public OrbitMemberDump_Tie(OrbitMemberDumpOperations impl)
  {
    _impl = impl;
  }
  
  public void setOrbitNumber(int orbitnum)
  { _impl.setOrbitNumber(orbitnum); }

  public void deleteThis()
  { _impl.deleteThis(); }

  /**
   * The no-argument and one-argument startOffset forms, like those of duration, are the read and
   * write halves of one attribute.
   */
  public int startOffset()
  { return _impl.startOffset(); }

  public void startOffset(int _val)
  { _impl.startOffset( _val ); }

  public int duration()
  { return _impl.duration(); }

  public void duration(int _val)
  { _impl.duration( _val ); }

  public void setNotes(String[] val)
  { _impl.setNotes(val); }

  public void unsetNotes()
  { _impl.unsetNotes(); }

  public void setLayer(int val)
  { _impl.setLayer(val); }

  public void unsetLayer()
  { _impl.unsetLayer(); }

  public void setSubtype(String val)
  { _impl.setSubtype(val); }

  public void unsetSubtype()
  { _impl.unsetSubtype(); }

}
