/*
 * Forwards calls on a remote OrbitMemberShadowInterval over the ORB, offering the same twelve
 * operations as the OrbitMember stub. Each method asks _request for a reply-expecting request,
 * marshals its argument if any, and calls _invoke; the getters then read one IDL long from the
 * reply. Application exceptions are reported as MARSHAL with their repository id,
 * RemarshalException loops back to send the request again, and _releaseReply runs on every exit.
 * For Java serialization the stub is written and read as a stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberShadowIntervalStub extends org.omg.CORBA.portable.ObjectImpl
	implements OrbitMemberShadowInterval
{

	/**
	 * Loops only so a RemarshalException can resend; a normal reply breaks out and any other
	 * failure is thrown.
	 */
	public void setOrbitNumber(int i)
	{
		while(true)
		{
			// Null until a reply arrives, which is the value the finally block releases when the
			// call fails early.
			InputStream inputstream = null;
			try
			{
				// The operation name must match a key in the skeleton's dispatch table; true
				// requests a response.
				OutputStream outputstream = _request("setOrbitNumber", true);
				outputstream.write_long(i);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				// The repository id of the unexpected application exception becomes the MARSHAL
				// message.
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				// Resend after the ORB's remarshal request; no retry limit is applied.
				continue;
			}
			finally
			{
				// Releases the reply stream, or null, before the loop repeats or the method exits.
				_releaseReply(inputstream);
			}
		}
	}

	public void deleteThis()
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				// No arguments, so the request stream is invoked directly.
				inputstream = _invoke(_request("deleteThis", true));
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public int startOffset()
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				// Reads the startOffset attribute through its _get_ operation.
				inputstream = _invoke(_request("_get_startOffset", true));
				// The return value is read before the finally block releases the stream; on
				// RemarshalException the empty handler below lets the loop retry.
				return inputstream.read_long();
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e) { }
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void startOffset(int i)
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				// The _set_ form writes the attribute the no-argument startOffset reads.
				OutputStream outputstream = _request("_set_startOffset", true);
				outputstream.write_long(i);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public int duration()
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				inputstream = _invoke(_request("_get_duration", true));
				return inputstream.read_long();
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e) { }
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void duration(int i)
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				OutputStream outputstream = _request("_set_duration", true);
				outputstream.write_long(i);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void setNotes(String notes[])
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				OutputStream outputstream = _request("setNotes", true);
				// The array is marshalled as one IDL sequence by the helper the skeleton also uses
				// to read it.
				stringSeqHelper.write(outputstream, notes);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void unsetNotes()
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				inputstream = _invoke(_request("unsetNotes", true));
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void setLayer(int i)
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				OutputStream outputstream = _request("setLayer", true);
				// The layer is sent as a 32-bit IDL long, matching the skeleton's read_long.
				outputstream.write_long(i);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void unsetLayer()
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				inputstream = _invoke(_request("unsetLayer", true));
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void setSubtype(String subtype)
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				OutputStream outputstream = _request("setSubtype", true);
				// subtype travels as an IDL string and is read back with read_string by the
				// skeleton.
				outputstream.write_string(subtype);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public void unsetSubtype()
	{
		while(true)
		{
			InputStream inputstream = null;
			try
			{
				inputstream = _invoke(_request("unsetSubtype", true));
				break;
			}
			catch(ApplicationException applicationexception)
			{
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				continue;
			}
			finally
			{
				_releaseReply(inputstream);
			}
		}
	}

	public String[] _ids()
	{
		// Returns a copy so the static id list cannot be altered through the result.
		return (String[])__ids.clone();
	}

	private void readObject(ObjectInputStream objectinputstream)
		throws IOException
	{
		String ior = objectinputstream.readUTF();
		// ORB.init with null arguments and properties uses default ORB configuration to turn the
		// stored string back into an object reference.
		org.omg.CORBA.Object obj = ORB.init((String [])null, (Properties)null).string_to_object(ior);
		// The resolved object must be an ObjectImpl for this cast; its delegate becomes this
		// stub's link to the remote object.
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
		_set_delegate(delegate);
	}

	private void writeObject(ObjectOutputStream objectoutputstream)
		throws IOException
	{
		// Writes this stub's reference in stringified form instead of serializing its fields.
		String ior = ORB.init((String [])null, (Properties)null).object_to_string(this);
		// writeUTF limits the encoded reference to 65535 bytes; a longer one fails with
		// UTFDataFormatException.
		objectoutputstream.writeUTF(ior);
	}

	/**
	 * Most derived id first, then the OrbitMember id, so the stub answers for both interfaces.
	 */
	private static String __ids[] = {
		"IDL:optransinterface/OrbitMemberShadowInterval:1.0", "IDL:optransinterface/OrbitMember:1.0"
	};

}
