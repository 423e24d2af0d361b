/*
 * Wraps one OrbitMemberTdrssInterval so it can be passed as a CORBA out or inout parameter. _read,
 * _write and _type each hand off to OrbitMemberTdrssIntervalHelper, so the wire format is defined
 * in one place.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberTdrssIntervalHolder
	implements org.omg.CORBA.portable.Streamable
	{
	/**
	 * Starts null; the constructor, _read or the caller sets it, and _read replaces it outright.
	 */
	public OrbitMemberTdrssInterval value = null;

	public OrbitMemberTdrssIntervalHolder()
		{
		}

	public OrbitMemberTdrssIntervalHolder(OrbitMemberTdrssInterval __arg)
		{
		value = __arg;
		}

	public void _read(org.omg.CORBA.portable.InputStream __in)
		{
		value = OrbitMemberTdrssIntervalHelper.read(__in);
		}

	public void _write(org.omg.CORBA.portable.OutputStream __out)
		{
		OrbitMemberTdrssIntervalHelper.write(__out, value);
		}

	public org.omg.CORBA.TypeCode _type()
		{
		return OrbitMemberTdrssIntervalHelper.type();
		}

	}
