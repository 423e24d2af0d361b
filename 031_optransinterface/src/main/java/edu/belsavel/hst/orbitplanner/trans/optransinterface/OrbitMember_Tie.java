/*
 * Generic servant tie for an orbit member. It extends _OrbitMemberImplBase and forwards each
 * operation to an OrbitMemberOperations delegate, so the implementing class need not inherit from
 * the skeleton. Notes, layer and subtype each have a separate set call and unset call.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMember_Tie
	extends _OrbitMemberImplBase
	{
	private OrbitMemberOperations	_impl;

//
//CONSTRUCTOR
//
	public OrbitMember_Tie()
		{
		}

	public OrbitMember_Tie(OrbitMemberOperations delegate)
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
