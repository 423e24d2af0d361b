package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Tie servant that forwards every IDL call to the OrbitMemberUnusedVisOperations object it holds,
 * so the implementation need not extend the skeleton.
 */
public class OrbitMemberUnusedVis_Tie extends _OrbitMemberUnusedVisImplBase
{
  /**
   * Left null by the no-argument constructor; any IDL call then throws NullPointerException until
   * a delegate is supplied.
   */
  private OrbitMemberUnusedVisOperations _impl;

  //
  // Constructors
  //
  public OrbitMemberUnusedVis_Tie()
  {
  }

  public OrbitMemberUnusedVis_Tie(OrbitMemberUnusedVisOperations implObject)
  {
	_impl = implObject;
  }

  //
  // IDL methods
  //

   /// Tells whether the unused vis overlaps into the next orbit
  public boolean isOverrun()
  {
	return _impl.isOverrun();
  }


   /// Tells whether the unused vis overlaps into the next orbit
  public void isOverrun(boolean newIsOverrun)
  {
	_impl.isOverrun(newIsOverrun);
  }


   /// Sets the orbit number of the parent orbit
  public void setOrbitNumber(int oNumber)
  {
	_impl.setOrbitNumber(oNumber);
  }


    /// Removes this member
  public void deleteThis()
  {
	_impl.deleteThis();
  }


     /// Offset of the beginning of this member from the beginning of its orbit.
  public int startOffset()
  {
	return _impl.startOffset();
  }


     /// Offset of the beginning of this member from the beginning of its orbit.
  public void startOffset(int newStartOffset)
  {
	_impl.startOffset(newStartOffset);
  }


     /// Length of this member.
  public int duration()
  {
	return _impl.duration();
  }


     /// Length of this member.
  public void duration(int newDuration)
  {
	_impl.duration(newDuration);
  }


  /**
   * The notes, layer and subtype attributes each have a set and an unset call, so clearing a value
   * is a separate call from setting one.
   */
  public void setNotes(String[] value)
  {
	_impl.setNotes(value);
  }


  public void unsetNotes()
  {
	_impl.unsetNotes();
  }


  public void setLayer(int value)
  {
	_impl.setLayer(value);
  }


  public void unsetLayer()
  {
	_impl.unsetLayer();
  }


  public void setSubtype(String value)
  {
	_impl.setSubtype(value);
  }


  public void unsetSubtype()
  {
	_impl.unsetSubtype();
  }


} // class OrbitMemberUnusedVis_Tie
