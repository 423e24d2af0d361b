/*
 * Holds one SubexposureIdentifier for CORBA out and inout parameters, delegating marshaling and
 * the TypeCode to SubexposureIdentifierHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class SubexposureIdentifierHolder
	implements org.omg.CORBA.portable.Streamable
	{
	public SubexposureIdentifier value = null;

	public SubexposureIdentifierHolder()
		{
		}

	public SubexposureIdentifierHolder(SubexposureIdentifier __arg)
		{
		value = __arg;
		}

	public void _read(org.omg.CORBA.portable.InputStream __in)
		{
		value = SubexposureIdentifierHelper.read(__in);
		}

	public void _write(org.omg.CORBA.portable.OutputStream __out)
		{
		// Helper.write reads value's fields one by one, so writing while value is still null
		// throws NullPointerException.
		SubexposureIdentifierHelper.write(__out, value);
		}

	public org.omg.CORBA.TypeCode _type()
		{
		return SubexposureIdentifierHelper.type();
		}

	}
