/*
 * Servant tie for unused-visibility members. Each method forwards unchanged to an
 * OrbitMemberUnusedVisOperations delegate. On top of the OrbitMember operations that
 * OrbitMember_Tie forwards, it adds the isOverrun flag, so one delegate must implement both sets.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberUnusedVis_Tie
	extends _OrbitMemberUnusedVisImplBase
	{
	/**
	 * Assigned only by the one-argument constructor; otherwise it is null, and any forwarded call
	 * throws NullPointerException.
	 */
	private OrbitMemberUnusedVisOperations	_impl;

//
//CONSTRUCTOR
//
	public OrbitMemberUnusedVis_Tie()
		{
		}

	public OrbitMemberUnusedVis_Tie(OrbitMemberUnusedVisOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL OPERATIONS:  OrbitMemberUnusedVis
//
	public	boolean
	isOverrun()
		{
		return _impl.isOverrun();
		}

	/**
	 * Setter half of the isOverrun attribute; the overload without an argument reads it back.
	 */
	public	void
	isOverrun(boolean overrun)
		{
		_impl.isOverrun(overrun);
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
