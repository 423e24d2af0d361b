/*
 * Adapts an OrbitMemberExposureOverheadOperations object by inheriting from
 * _OrbitMemberExposureOverheadImplBase and forwarding each call to _impl; it exposes the same
 * operations as OrbitMemberDump_Tie and adds no logic of its own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * optransinterface.OrbitMemberExposureOverhead_Tie style class
 */

public class OrbitMemberExposureOverhead_Tie
  extends _OrbitMemberExposureOverheadImplBase
  
{
  /**
   * Set only through the constructor; the no-argument constructor leaves it null, and every
   * forwarding method then throws NullPointerException.
   */
  private OrbitMemberExposureOverheadOperations _impl = null;

  public OrbitMemberExposureOverhead_Tie()
  {
    //  null constructor to instantiate object so that it may be specified later...
  }
  
  public OrbitMemberExposureOverhead_Tie(OrbitMemberExposureOverheadOperations impl)
  {
    _impl = impl;
  }
  
  public void setOrbitNumber(int orbitnum)
  { _impl.setOrbitNumber(orbitnum); }

  public void deleteThis()
  { _impl.deleteThis(); }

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
