package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Tie servant for the base OrbitMember interface; it forwards each call to the held
 * OrbitMemberOperations object without checking anything.
 */
public class OrbitMember_Tie extends _OrbitMemberImplBase
{
  /**
   * Null when built with the no-argument constructor, so calls fail with NullPointerException
   * until a delegate exists.
   */
  private OrbitMemberOperations _impl;

  //
  // Constructors
  //
  public OrbitMember_Tie()
  {
  }

  public OrbitMember_Tie(OrbitMemberOperations implObject)
  {
	_impl = implObject;
  }

  //
  // IDL methods
  //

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
   * Each set call has a matching unset call, so clearing a value never goes through the set call.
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


} // class OrbitMember_Tie
