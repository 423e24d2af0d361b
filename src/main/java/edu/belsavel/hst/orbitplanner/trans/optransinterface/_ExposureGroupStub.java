/*
 * Client-side proxy for ExposureGroup. setContainedExposures marshals the name sequence before the
 * group name, matching the read order in _ExposureGroupImplBase, and sends a request that expects
 * a reply. Unlike the ExpSet stub, its id list holds only the ExposureGroup id.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
	* Java stub implementation for the IDL interface {@link ExposureGroup}.
	*
	*
	*/

public class _ExposureGroupStub
			extends
				org.omg.CORBA.portable.ObjectImpl
			implements
				ExposureGroup
{
	//
	// IDL:optransinterface/ExposureGroup/setContainedExposures:1.0
	//
	public void setContainedExposures
		(String[] exposureNames, String groupName)
	{
		org.omg.CORBA.portable.InputStream _in = null;
		try
		{
			final org.omg.CORBA.portable.OutputStream _out =
				_request("setContainedExposures", true);
			// Argument order on the wire must match the skeleton's reads, and swapping these two
			// writes would break decoding on the server side.
			stringSeqHelper.write(_out, exposureNames);
			_out.write_string(groupName);
			_in = _invoke(_out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException _ex)
		{
			_in = _ex.getInputStream();
			final String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch (org.omg.CORBA.portable.RemarshalException _rm)
		{
			setContainedExposures
				( exposureNames, groupName);
		}
		finally
		{
			// The finally block runs on success and on failure alike. _in is still null if the
			// request never produced a reply stream.
			_releaseReply(_in);
		}
	} // setContainedExposures

	// Type strings for this class and its superclases
	private static final String[] __ids =
	{
		"IDL:optransinterface/ExposureGroup:1.0"
	};

	public String[] _ids()
	{
		return (String[]) __ids.clone();
	}

	private void readObject(final java.io.ObjectInputStream s)
		throws java.io.IOException
	{
		// Deserialization turns the stored string back into an object through a newly initialized
		// ORB and adopts that object's delegate. The stub then refers to the same remote object it
		// referred to when it was written.
		final String str = s.readUTF();
		final org.omg.CORBA.Object obj =
			org.omg.CORBA.ORB
				.init((String[]) null, (java.util.Properties) null)
				.string_to_object(str);
		final org.omg.CORBA.portable.Delegate delegate =
			((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_set_delegate(delegate);
	} // readObject

	private void writeObject(final java.io.ObjectOutputStream s)
		throws java.io.IOException
	{
		final String str =
			org.omg.CORBA.ORB
				.init((String[]) null, (java.util.Properties) null)
				.object_to_string(this);
		s.writeUTF(str);
	} // writeObject
} // class _ExposureGroupStub
