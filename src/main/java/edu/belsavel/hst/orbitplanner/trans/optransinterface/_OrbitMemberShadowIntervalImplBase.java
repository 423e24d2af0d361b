/*
 * Server-side skeleton that receives ORB upcalls for an OrbitMemberShadowInterval servant and
 * dispatches them to the abstract interface methods a subclass supplies. A static table maps each
 * wire operation name to a case index; _invoke unmarshals arguments in the order the stub wrote
 * them, calls the servant, then builds the reply and writes any result into it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberShadowIntervalImplBase extends org.omg.CORBA.portable.ObjectImpl
	implements OrbitMemberShadowInterval, org.omg.CORBA.portable.InvokeHandler
{

	public _OrbitMemberShadowIntervalImplBase()
	{
	}

	public OutputStream _invoke(String operation, org.omg.CORBA.portable.InputStream inputstream, ResponseHandler responsehandler)
	{
		OutputStream outputstream = null;
		// Names must match exactly what the stubs pass to _request, including the _get_ and _set_
		// attribute forms; an unknown name is refused with BAD_OPERATION, minor code 0.
		Integer integer = (Integer)_methods.get(operation);
		if(integer == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		switch(integer.intValue())
		{
		case 0:
			int orbitNumber = inputstream.read_long();
			setOrbitNumber(orbitNumber);
			outputstream = responsehandler.createReply();
			break;

		case 1:
			deleteThis();
			outputstream = responsehandler.createReply();
			break;

		case 2:
			// The servant is called before createReply, so an exception from startOffset
			// propagates before any reply has been started.
			int currentOffset = startOffset();
			outputstream = responsehandler.createReply();
			outputstream.write_long(currentOffset);
			break;

		case 3:
			int newOffset = inputstream.read_long();
			startOffset(newOffset);
			outputstream = responsehandler.createReply();
			break;

		case 4:
			int currentDuration = duration();
			outputstream = responsehandler.createReply();
			outputstream.write_long(currentDuration);
			break;

		case 5:
			int newDuration = inputstream.read_long();
			duration(newDuration);
			outputstream = responsehandler.createReply();
			break;

		case 6:
			// Reads the sequence with the same helper the stub uses to write it.
			String notes[] = stringSeqHelper.read(inputstream);
			setNotes(notes);
			outputstream = responsehandler.createReply();
			break;

		case 7:
			unsetNotes();
			outputstream = responsehandler.createReply();
			break;

		case 8:
			int layer = inputstream.read_long();
			setLayer(layer);
			outputstream = responsehandler.createReply();
			break;

		case 9:
			unsetLayer();
			outputstream = responsehandler.createReply();
			break;

		case 10:
			String subtype = inputstream.read_string();
			setSubtype(subtype);
			outputstream = responsehandler.createReply();
			break;

		case 11:
			unsetSubtype();
			outputstream = responsehandler.createReply();
			break;

		// Reached only if _methods holds an index with no case here, so the table and the switch
		// must be changed together.
		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		return outputstream;
	}

	public String[] _ids()
	{
		return (String[])__ids.clone();
	}

	/**
	 * Raw Hashtable filled once by the static block below at class load; nothing in this class
	 * writes to it afterwards.
	 */
	private static Hashtable _methods = new Hashtable();

	static 
	{
		_methods.put("setOrbitNumber", new Integer(0));
		_methods.put("deleteThis", new Integer(1));
		_methods.put("_get_startOffset", new Integer(2));
		_methods.put("_set_startOffset", new Integer(3));
		_methods.put("_get_duration", new Integer(4));
		_methods.put("_set_duration", new Integer(5));
		_methods.put("setNotes", new Integer(6));
		_methods.put("unsetNotes", new Integer(7));
		_methods.put("setLayer", new Integer(8));
		_methods.put("unsetLayer", new Integer(9));
		_methods.put("setSubtype", new Integer(10));
		_methods.put("unsetSubtype", new Integer(11));
	}

	private static String __ids[];

	static 
	{
		// Lists OrbitMemberShadowInterval first and its base OrbitMember second, the same ids its
		// client stub reports.
		__ids = (new String[] {
			"IDL:optransinterface/OrbitMemberShadowInterval:1.0", "IDL:optransinterface/OrbitMember:1.0"
		});
	}
}
