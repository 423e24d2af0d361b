/*
 * Client-side proxy for a remote OrbitMember, sending each interface call through the ORB delegate
 * held by ObjectImpl. Setters and commands marshal at most one argument after _request and call
 * _invoke; the startOffset and duration readers unmarshal a single IDL long from the reply. Any
 * application exception is turned into MARSHAL, a RemarshalException repeats the request, and the
 * reply stream goes back to the ORB however the call ends. Serialization swaps the stub's state
 * for a stringified object reference resolved again on reading.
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

public class _OrbitMemberStub extends org.omg.CORBA.portable.ObjectImpl
	implements OrbitMember
{

	/**
	 * Each call is wrapped in an unbounded loop whose only repeat path is RemarshalException.
	 */
	public void setOrbitNumber(int i)
	{
		while(true)
		{
			// Null means no reply yet, which is what _releaseReply receives if _request or _invoke
			// throws first.
			InputStream inputstream = null;
			try
			{
				// true asks for a response, so the call waits for the servant instead of going
				// one-way.
				OutputStream outputstream = _request("setOrbitNumber", true);
				// The orbit number goes out as a 32-bit IDL long.
				outputstream.write_long(i);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				// Taking the reply stream from the exception lets finally release it before
				// MARSHAL is thrown.
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				// No user exceptions are unpacked; the MARSHAL message is the repository id of
				// whatever the servant raised.
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				// The ORB asked for the request to be resent; every retry builds a new request.
				continue;
			}
			finally
			{
				// Runs on every exit, including break, throw and retry.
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
				// Without arguments, the stream from _request is invoked as is.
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
				// _get_startOffset is the CORBA operation name for reading the startOffset
				// attribute.
				inputstream = _invoke(_request("_get_startOffset", true));
				// read_long runs before finally releases the reply; the empty RemarshalException
				// handler below lets the loop try again.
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
				// _set_startOffset writes the attribute the no-argument startOffset reads.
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
				// stringSeqHelper writes the array as one IDL string sequence.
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
				// The subtype is sent as an IDL string.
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
		// Copying keeps callers from changing the shared id list.
		return (String[])__ids.clone();
	}

	private void readObject(ObjectInputStream objectinputstream)
		throws IOException
	{
		// Rebuilds the stub from the reference string writeObject produced.
		String ior = objectinputstream.readUTF();
		org.omg.CORBA.Object obj = ORB.init((String [])null, (Properties)null).string_to_object(ior);
		// The object from string_to_object must be an ObjectImpl; its delegate links this instance
		// to the same remote object.
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
		_set_delegate(delegate);
	}

	private void writeObject(ObjectOutputStream objectoutputstream)
		throws IOException
	{
		// ORB.init with null arguments and properties supplies the ORB that stringifies this
		// stub's reference.
		String ior = ORB.init((String [])null, (Properties)null).object_to_string(this);
		// writeUTF cannot store more than 65535 encoded bytes, so a longer reference throws
		// UTFDataFormatException.
		objectoutputstream.writeUTF(ior);
	}

	/**
	 * OrbitMember is the only id here, unlike the Setup and ShadowInterval stubs, which list
	 * OrbitMember after their own id.
	 */
	private static String __ids[] = {
		"IDL:optransinterface/OrbitMember:1.0"
	};

}
