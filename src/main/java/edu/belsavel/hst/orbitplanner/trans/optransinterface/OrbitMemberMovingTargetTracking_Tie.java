/*
 * Serves the remote interface by forwarding each operation to a separate
 * OrbitMemberMovingTargetTrackingOperations object. Each method passes its arguments and result
 * through unchanged and adds no checks. Exceptions from the delegate reach the caller as thrown.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberMovingTargetTracking_Tie extends _OrbitMemberMovingTargetTrackingImplBase
{
  public OrbitMemberMovingTargetTracking_Tie (OrbitMemberMovingTargetTrackingOperations delegate)
  {
    this._impl = delegate;
  }

  /**
   * Leaves _impl null. Every method below dereferences _impl, and in this class only the other
   * constructor sets it.
   */
  public OrbitMemberMovingTargetTracking_Tie () 
  {
  }

  /**
   * Target of every forwarded call. It is set only in a constructor, since nothing here reassigns
   * it.
   */
  private OrbitMemberMovingTargetTrackingOperations _impl = null;
  public void setOrbitNumber (int orbitNumber)
  {
    _impl.setOrbitNumber (orbitNumber);
  } // setOrbitNumber

  public void deleteThis ()
  {
    _impl.deleteThis ();
  } // deleteThis

  public int startOffset ()
  {
    return _impl.startOffset ();
  } // startOffset

  public void startOffset (int startOffset)
  {
    _impl.startOffset (startOffset);
  } // startOffset

  public int duration ()
  {
    return _impl.duration ();
  } // duration

  public void duration (int duration)
  {
    _impl.duration (duration);
  } // duration

  /**
   * The same array reference is handed on, with no copy or null check at this level.
   */
  public void setNotes (String[] notes)
  {
    _impl.setNotes (notes);
  } // setNotes

  public void unsetNotes ()
  {
    _impl.unsetNotes ();
  } // unsetNotes

  public void setLayer (int layer)
  {
    _impl.setLayer (layer);
  } // setLayer

  public void unsetLayer ()
  {
    _impl.unsetLayer ();
  } // unsetLayer

  public void setSubtype (String subtype)
  {
    _impl.setSubtype (subtype);
  } // setSubtype

  public void unsetSubtype ()
  {
    _impl.unsetSubtype ();
  } // unsetSubtype

} // class OrbitMemberMovingTargetTracking_Tie
