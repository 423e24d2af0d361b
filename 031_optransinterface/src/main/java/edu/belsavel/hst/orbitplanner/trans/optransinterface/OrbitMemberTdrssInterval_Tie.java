/*
 * Servant tie for a TDRSS interval member. It extends the generated skeleton and forwards every
 * OrbitMember call unchanged to an OrbitMemberTdrssIntervalOperations delegate, returning the
 * delegate's result as is. Paired methods with and without an argument map one IDL attribute to a
 * getter and a setter.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberTdrssInterval_Tie
	extends _OrbitMemberTdrssIntervalImplBase
	{
	/**
	 * Only the one-argument constructor sets this. After the no-argument constructor it stays
	 * null, so every operation throws NullPointerException.
	 */
	private OrbitMemberTdrssIntervalOperations	_impl;

//
//CONSTRUCTOR
//
	public OrbitMemberTdrssInterval_Tie()
		{
		}

	public OrbitMemberTdrssInterval_Tie(OrbitMemberTdrssIntervalOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL OPERATIONS:  OrbitMember
//
	public	void
	setOrbitNumber(int number)
		{
		_impl.setOrbitNumber(number);
		}
		
	public	void
	deleteThis()
		{
		_impl.deleteThis();
		}

	public	int
	startOffset()
		{
		return _impl.startOffset();
		}

	public	void
	startOffset(int offset)
		{
		_impl.startOffset(offset);
		}

	public	int
	duration()
		{
		return _impl.duration();
		}

	public	void
	duration(int duration)
		{
		_impl.duration(duration);
		}

	public	void
	setNotes(String[]	notes)
		{
		_impl.setNotes(notes);
		}

	public	void
	unsetNotes()
		{
		_impl.unsetNotes();
		}

	public	void
	setLayer(int layer)
		{
		_impl.setLayer(layer);
		}

	public	void
	unsetLayer()
		{
		_impl.unsetLayer();
		}

	public	void
	setSubtype(String subtype)
		{
		_impl.setSubtype(subtype);
		}

	public	void
	unsetSubtype()
		{
		_impl.unsetSubtype();
		}

	}
