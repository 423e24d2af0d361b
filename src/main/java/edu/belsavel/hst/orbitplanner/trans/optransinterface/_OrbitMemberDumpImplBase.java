/*
 * Server-side CORBA skeleton for OrbitMemberDump that turns each incoming request into a call on
 * operations the concrete subclass supplies. _invoke looks the operation name up in a static
 * table, reads any in-argument from the input stream, calls the method on this, and returns the
 * reply stream from the ResponseHandler. Only the startOffset and duration getters write a result;
 * names not in the table raise BAD_OPERATION.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberDumpImplBase
	extends ObjectImpl
	implements OrbitMemberDump, InvokeHandler
{
	/**
	 * Twelve operations numbered 0 to 11, each number matching a case label in _invoke; set and
	 * unset pairs such as setNotes and unsetNotes are separate operations, not attribute
	 * accessors.
	 */
	private static Hashtable methods = new Hashtable();
	static
	{
		methods.put("setOrbitNumber", new Integer(0));
		methods.put("deleteThis", new Integer(1));
		methods.put("_get_startOffset", new Integer(2));
		methods.put("_set_startOffset", new Integer(3));
		methods.put("_get_duration", new Integer(4));
		methods.put("_set_duration", new Integer(5));
		methods.put("setNotes", new Integer(6));
		methods.put("unsetNotes", new Integer(7));
		methods.put("setLayer", new Integer(8));
		methods.put("unsetLayer", new Integer(9));
		methods.put("setSubtype", new Integer(10));
		methods.put("unsetSubtype", new Integer(11));
	}

  	/**
  	 * Example: deleteThis maps to 1, reads nothing from _input, calls deleteThis(), and answers
  	 * with a reply that has no body.
  	 */
  	public OutputStream _invoke(String method,
							  org.omg.CORBA.portable.InputStream
							  _input,
							  ResponseHandler
							  handler)
	{
		org.omg.CORBA.portable.OutputStream _out = null;
		// begin translation java.lang.Integer#java.lang.Integer
		Object __method_obj = null;
		Integer __method_out = (Integer) (methods.get(method));
		if(__method_out != null)
		{
			__method_obj = __method_out;
		}
		// end translation java.lang.Integer#java.lang.Integer
		if (__method_obj == null)
			throw new org.omg.CORBA.BAD_OPERATION(0,
				org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		 switch (((Integer)__method_obj).intValue()) {
		 // The orbit number arrives as a 32-bit IDL long and reaches setOrbitNumber as an int
		 // without conversion.
		 case 0:  // optransinterface/OrbitMember/setOrbitNumber
		 {
			// begin translation int#int
			Object _v_obj;
			int _v_out;
			_v_out = _input.read_long();
			_v_obj = new Integer (_v_out);
			int orbit_number_in = ((Integer)_v_obj).intValue();
			// end translation int#int
	    	setOrbitNumber(orbit_number_in);
			_out = handler.createReply();
			break;

		}

		 // No arguments: nothing is read before the call.
		 case 1:  // optransinterface/OrbitMember/deleteThis
		 {
	    	deleteThis();
			_out = handler.createReply();
			break;

		}

		 // startOffset and duration are the only operations here with a result, each written back
		 // with write_long.
		 case 2:  // optransinterface/OrbitMember/_get_startOffset
		 {
			// begin translation int#int
		 	Object startOffset_out = null;
			int __startOffset_out;
			__startOffset_out = (int)(startOffset());
			startOffset_out = new Integer (__startOffset_out);
			int startOffset_tmp = ((Integer)startOffset_out).intValue();
			// end translation int#int
			int __result = startOffset_tmp;
			_out = handler.createReply();
			_out.write_long(__result);
			break;

		}

		 // startOffset setter; the Integer boxing gives back the value read_long returned.
		 case 3:  // optransinterface/OrbitMember/_set_startOffset
		 {
			// begin translation int#int
			Object _v_obj;
			int _v_out;
			_v_out = _input.read_long();
			_v_obj = new Integer (_v_out);
			int startOffset_in = ((Integer)_v_obj).intValue();
			// end translation int#int
	    	startOffset(startOffset_in);
			_out = handler.createReply();
			break;

		}

		 case 4:  // optransinterface/OrbitMember/_get_duration
		 {
			// begin translation int#int
		 	Object duration_out = null;
			int __duration_out;
			__duration_out = (int)(duration());
			duration_out = new Integer (__duration_out);
			int duration_tmp = ((Integer)duration_out).intValue();
			// end translation int#int
			int __result = duration_tmp;
			_out = handler.createReply();
			_out.write_long(__result);
			break;

		}

		 case 5:  // optransinterface/OrbitMember/_set_duration
		 {
			// begin translation int#int
			Object _v_obj;
			int _v_out;
			_v_out = _input.read_long();
			_v_obj = new Integer (_v_out);
			int duration_in = ((Integer)_v_obj).intValue();
			// end translation int#int
	    	duration(duration_in);
			_out = handler.createReply();
			break;

		}

		 // setNotes takes a whole string sequence read by stringSeqHelper; unsetNotes in case 7
		 // takes no arguments.
		 case 6:  // optransinterface/OrbitMember/setNotes
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[]
			Object _v_obj;
			String[] _v_out;
			_v_out = stringSeqHelper.read(_input);
			_v_obj = _v_out;
			Object note_in = (Object) _v_obj;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[]
			String[] note_seq = (String[]) note_in;
	    	setNotes(note_seq);
			_out = handler.createReply();
			break;

		}

		 case 7:  // optransinterface/OrbitMember/unsetNotes
		 {
	    	unsetNotes();
			_out = handler.createReply();
			break;

		}

		 // setLayer reads one 32-bit int; unsetLayer in case 9 takes none.
		 case 8:  // optransinterface/OrbitMember/setLayer
		 {
			// begin translation int#int
			Object _v_obj;
			int _v_out;
			_v_out = _input.read_long();
			_v_obj = new Integer (_v_out);
			int layer_in = ((Integer)_v_obj).intValue();
			// end translation int#int
	    	setLayer(layer_in);
			_out = handler.createReply();
			break;

		}

		 case 9:  // optransinterface/OrbitMember/unsetLayer
		 {
	    	unsetLayer();
			_out = handler.createReply();
			break;

		}

		 // setSubtype reads one string; unsetSubtype in case 11 takes none.
		 case 10:  // optransinterface/OrbitMember/setSubtype
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String subtype_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	setSubtype(subtype_in);
			_out = handler.createReply();
			break;

		}

		 case 11:  // optransinterface/OrbitMember/unsetSubtype
		 {
	    	unsetSubtype();
			_out = handler.createReply();
			break;

		}

		// Reached only if the table maps a name to a number with no case here; 0 to 11 all have
		// cases.
		default:
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return _out;
	}
   	// Type-specific CORBA::Object operations
	private static String[] __ids = {
		"IDL:optransinterface/OrbitMemberDump:1.0",
		"IDL:optransinterface/OrbitMember:1.0"
	};

    /**
     * Lists OrbitMemberDump first and OrbitMember second, and every case comment in _invoke names
     * OrbitMember for its operation; the copy keeps the static array unchanged.
     */
    public String[] _ids()
    {
        return (String[])__ids.clone();
    }

	// end of optransinterface.OrbitMemberDump

}
