/*
 * Carries an ExpSet reference as an out or inout CORBA parameter, with _read, _write and _type all
 * delegating to ExpSetHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder class for : ExpSet
 *  
 * @see optransinterface/ExpSet
 */
final public class ExpSetHolder
	implements org.omg.CORBA.portable.Streamable
{
	public ExpSet value = null;

	public ExpSetHolder()
	{
	}

	public ExpSetHolder(ExpSet initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) 
	{
		// Replaces value with the reference that the helper reads and narrows.
		value = ExpSetHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) 
	{
		ExpSetHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() 
	{
		return ExpSetHelper.type();
	}

}
