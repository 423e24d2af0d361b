/*
 * Acts as the caller's local proxy for a remote OrbitMemberSetup object, turning each interface
 * call into a request sent through the ORB delegate inherited from ObjectImpl. Each operation runs
 * the same cycle: open a request named after the IDL operation, marshal any argument, invoke, and
 * for the two readers unmarshal one IDL long from the reply. A remote application exception is
 * rethrown as MARSHAL, a RemarshalException repeats the cycle, and the reply stream is released on
 * every exit. Serialization stores the stub as a stringified object reference.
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

public class _OrbitMemberSetupStub extends org.omg.CORBA.portable.ObjectImpl
	implements OrbitMemberSetup
{

	/**
	 * The endless loop exists only for RemarshalException; every other path leaves by break or by
	 * a thrown exception, and each retry asks _request for a fresh request.
	 */
	public void setOrbitNumber(int i)
	{
		while(true)
		{
			// Starts as null so the finally block hands null to _releaseReply when _request or
			// _invoke fails before any reply stream exists.
			InputStream inputstream = null;
			try
			{
				// Passing true asks for a response, so _invoke waits for the servant's answer
				// instead of sending one-way.
				OutputStream outputstream = _request("setOrbitNumber", true);
				// The int is written as a 32-bit IDL long, which the receiving skeleton must read
				// back with read_long in the same position.
				outputstream.write_long(i);
				inputstream = _invoke(outputstream);
				break;
			}
			catch(ApplicationException applicationexception)
			{
				// Keeping the exception's reply stream lets the finally block release it before
				// the MARSHAL propagates.
				inputstream = applicationexception.getInputStream();
				String id = applicationexception.getId();
				// No typed user exception is decoded here, so any application exception surfaces
				// as MARSHAL whose message is that exception's repository id.
				throw new MARSHAL(id);
			}
			catch(RemarshalException e)
			{
				// The ORB has asked for the request to be sent again; the loop retries with no
				// limit on the number of attempts.
				continue;
			}
			finally
			{
				// Runs on break, throw and retry alike, so each pass returns its reply stream to
				// the ORB.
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
				// The _get_ prefix is the CORBA naming for reading an IDL attribute, here
				// startOffset.
				inputstream = _invoke(_request("_get_startOffset", true));
				// read_long is evaluated before finally releases the stream, so the value is
				// already in hand; the empty RemarshalException handler below falls through to
				// another loop pass.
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
				// stringSeqHelper marshals the whole array as one IDL string sequence, which the
				// servant side must read with the matching helper.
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
				// write_string sends subtype as an IDL string; this is the only operation here
				// taking a single string.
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
		// Clones the shared static array so a caller that alters the result cannot change the ids
		// every instance reports.
		return (String[])__ids.clone();
	}

	private void readObject(ObjectInputStream objectinputstream)
		throws IOException
	{
		// Deserialization rebuilds the stub from the reference string writeObject stored, not from
		// field state.
		String ior = objectinputstream.readUTF();
		org.omg.CORBA.Object obj = ORB.init((String [])null, (Properties)null).string_to_object(ior);
		// The cast requires the resolved object to be an ObjectImpl; adopting its delegate binds
		// this instance to the same remote object.
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
		_set_delegate(delegate);
	}

	private void writeObject(ObjectOutputStream objectoutputstream)
		throws IOException
	{
		String ior = ORB.init((String [])null, (Properties)null).object_to_string(this);
		// writeUTF caps the encoded string at 65535 bytes, so a longer reference fails with
		// UTFDataFormatException.
		objectoutputstream.writeUTF(ior);
	}

	/**
	 * Repository ids this stub claims, most derived first: OrbitMemberSetup, then its base
	 * OrbitMember.
	 */
	private static String __ids[] = {
		"IDL:optransinterface/OrbitMemberSetup:1.0", "IDL:optransinterface/OrbitMember:1.0"
	};

}
