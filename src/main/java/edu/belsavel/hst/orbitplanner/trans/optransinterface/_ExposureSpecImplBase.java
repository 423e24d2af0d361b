/*
 * Server-side CORBA skeleton for ExposureSpec that turns each incoming request into a call on the
 * servant's own operations. The ORB hands _invoke the operation name, an input stream holding the
 * marshalled in-arguments, and a ResponseHandler. The name is mapped through a static table to a
 * case number. Each case reads its arguments, calls the matching getter, setter or
 * setOptionalParameter on this object, then asks the handler for a reply stream and writes any
 * result into it. Attribute reads and writes arrive as operations named _get_ or _set_ followed by
 * the attribute name, and _ids reports the single repository ID this object answers to.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Abstract because it implements none of the ExposureSpec operations itself: _invoke calls them on
 * this, so a concrete subclass must provide every getter, setter and setOptionalParameter before
 * instances can serve requests.
 */
public abstract class _ExposureSpecImplBase
	extends ObjectImpl
	implements ExposureSpec, InvokeHandler
{
	/**
	 * Maps each operation name, exactly as it arrives on the wire, to the case number _invoke
	 * switches on; static and shared by all instances, filled once by the static block below and
	 * only read afterwards.
	 */
	private static Hashtable methods = new Hashtable();
	/**
	 * Numbers run from 0 to 94 in getter/setter pairs, getter even and setter odd, with
	 * setOptionalParameter last; each number must equal its case label in _invoke, so adding an
	 * operation means adding both an entry here and a case with the same number.
	 */
	static
	{
		// The _get_ and _set_ prefixes are the IDL attribute naming, so a client reaches
		// originalExp through two operations, one reading it and one writing it.
		methods.put("_get_originalExp", new Integer(0));
		methods.put("_set_originalExp", new Integer(1));
		methods.put("_get_visitNumber", new Integer(2));
		methods.put("_set_visitNumber", new Integer(3));
		methods.put("_get_timePerExposure", new Integer(4));
		methods.put("_set_timePerExposure", new Integer(5));
		methods.put("_get_config", new Integer(6));
		methods.put("_set_config", new Integer(7));
		methods.put("_get_opmode", new Integer(8));
		methods.put("_set_opmode", new Integer(9));
		methods.put("_get_apertures", new Integer(10));
		methods.put("_set_apertures", new Integer(11));
		methods.put("_get_spectralElements", new Integer(12));
		methods.put("_set_spectralElements", new Integer(13));
		methods.put("_get_minwave", new Integer(14));
		methods.put("_set_minwave", new Integer(15));
		methods.put("_get_numbOfExp", new Integer(16));
		methods.put("_set_numbOfExp", new Integer(17));
		methods.put("_get_cfstatus", new Integer(18));
		methods.put("_set_cfstatus", new Integer(19));
		methods.put("_get_comments", new Integer(20));
		methods.put("_set_comments", new Integer(21));
		methods.put("_get_posTargX", new Integer(22));
		methods.put("_set_posTargX", new Integer(23));
		methods.put("_get_posTargY", new Integer(24));
		methods.put("_set_posTargY", new Integer(25));
		methods.put("_get_PCSMode", new Integer(26));
		methods.put("_set_PCSMode", new Integer(27));
		methods.put("_get_SAAContour", new Integer(28));
		methods.put("_set_SAAContour", new Integer(29));
		methods.put("_get_intAcq", new Integer(30));
		methods.put("_set_intAcq", new Integer(31));
		methods.put("_get_reqUplink", new Integer(32));
		methods.put("_set_reqUplink", new Integer(33));
		methods.put("_get_RTAnalysis", new Integer(34));
		methods.put("_set_RTAnalysis", new Integer(35));
		methods.put("_get_format", new Integer(36));
		methods.put("_set_format", new Integer(37));
		methods.put("_get_GSPair", new Integer(38));
		methods.put("_set_GSPair", new Integer(39));
		methods.put("_get_useOffset", new Integer(40));
		methods.put("_set_useOffset", new Integer(41));
		methods.put("_get_saveOffset", new Integer(42));
		methods.put("_set_saveOffset", new Integer(43));
		methods.put("_get_shadow", new Integer(44));
		methods.put("_set_shadow", new Integer(45));
		methods.put("_get_lowSky", new Integer(46));
		methods.put("_set_lowSky", new Integer(47));
		methods.put("_get_requiresEphemerisCorrection", new Integer(48));
		methods.put("_set_requiresEphemerisCorrection", new Integer(49));
		methods.put("_get_orientNominal", new Integer(50));
		methods.put("_set_orientNominal", new Integer(51));
		methods.put("_get_period", new Integer(52));
		methods.put("_set_period", new Integer(53));
		methods.put("_get_zeroPhase", new Integer(54));
		methods.put("_set_zeroPhase", new Integer(55));
		methods.put("_get_phaseFrom", new Integer(56));
		methods.put("_set_phaseFrom", new Integer(57));
		methods.put("_get_phaseTo", new Integer(58));
		methods.put("_set_phaseTo", new Integer(59));
		methods.put("_get_GSAcqScenario", new Integer(60));
		methods.put("_set_GSAcqScenario", new Integer(61));
		methods.put("_get_newAlignment", new Integer(62));
		methods.put("_set_newAlignment", new Integer(63));
		methods.put("_get_newObset", new Integer(64));
		methods.put("_set_newObset", new Integer(65));
		methods.put("_get_newObsetFullAcq", new Integer(66));
		methods.put("_set_newObsetFullAcq", new Integer(67));
		methods.put("_get_obsetID", new Integer(68));
		methods.put("_set_obsetID", new Integer(69));
		methods.put("_get_endOrbit", new Integer(70));
		methods.put("_set_endOrbit", new Integer(71));
		methods.put("_get_pointingTol", new Integer(72));
		methods.put("_set_pointingTol", new Integer(73));
		methods.put("_get_specComm", new Integer(74));
		methods.put("_set_specComm", new Integer(75));
		methods.put("_get_parallel", new Integer(76));
		methods.put("_set_parallel", new Integer(77));
		methods.put("_get_qelogsheet", new Integer(78));
		methods.put("_set_qelogsheet", new Integer(79));
		methods.put("_get_qesiparm", new Integer(80));
		methods.put("_set_qesiparm", new Integer(81));
		methods.put("_get_qasiStates", new Integer(82));
		methods.put("_set_qasiStates", new Integer(83));
		methods.put("_get_minDuration", new Integer(84));
		methods.put("_set_minDuration", new Integer(85));
		methods.put("_get_maxDuration", new Integer(86));
		methods.put("_set_maxDuration", new Integer(87));
		methods.put("_get_minDurationRatio", new Integer(88));
		methods.put("_set_minDurationRatio", new Integer(89));
		methods.put("_get_maxDurationRatio", new Integer(90));
		methods.put("_set_maxDurationRatio", new Integer(91));
		methods.put("_get_expand", new Integer(92));
		methods.put("_set_expand", new Integer(93));
		// The only entry without a _get_ or _set_ prefix: a plain operation with two in-parameters
		// rather than an attribute accessor.
		methods.put("setOptionalParameter", new Integer(94));
	}

  	/**
  	 * Called by the ORB once per request, with _input positioned at the in-arguments in their
  	 * declared order and handler used to make the reply; returns the reply stream with any result
  	 * already written. Example: a request named _get_numbOfExp looks up 16, reads nothing, calls
  	 * numbOfExp(), and writes the int as an IDL long into the reply.
  	 */
  	public OutputStream _invoke(String method,
							  org.omg.CORBA.portable.InputStream
							  _input,
							  ResponseHandler
							  handler)
	{
		// Every path below either assigns this from createReply or throws, so a returned value is
		// never left null.
		org.omg.CORBA.portable.OutputStream _out = null;
		// begin translation java.lang.Integer#java.lang.Integer
		Object __method_obj = null;
		// Hashtable lookup is case-sensitive, so a name differing only in case, such as
		// _get_pcsmode, finds nothing and yields null.
		Integer __method_out = (Integer) (methods.get(method));
		// A null lookup leaves __method_obj null, which the check below turns into BAD_OPERATION
		// with minor code 0 and COMPLETED_MAYBE before anything is read from _input.
		if(__method_out != null)
		{
			__method_obj = __method_out;
		}
		// end translation java.lang.Integer#java.lang.Integer
		if (__method_obj == null)
			throw new org.omg.CORBA.BAD_OPERATION(0,
				org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		 // Each case reads all its arguments before calling the servant, so an exception thrown
		 // while reading from _input ends the request without the servant method being called.
		 switch (((Integer)__method_obj).intValue()) {
		 // Getter with no arguments: nothing is read from _input, and the String from
		 // originalExp() becomes the whole reply body through write_string.
		 case 0:  // optransinterface/ExposureSpec/_get_originalExp
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object originalExp_out = null;
			originalExp_out = originalExp();
			String originalExp_tmp = (String) originalExp_out;
			// end translation java.lang.String#java.lang.String
			String __result = originalExp_tmp;
			// The result must be written into the stream that createReply returns, which already
			// holds the reply header the result follows.
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // Setter: one string is read, handed to the one-argument originalExp overload, and
		 // answered with a reply that has no body.
		 case 1:  // optransinterface/ExposureSpec/_set_originalExp
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			// _input is consumed in order, so the argument is read before the servant call and
			// before createReply.
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String originalExp_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	originalExp(originalExp_in);
			_out = handler.createReply();
			break;

		}

		 // Same string path as case 0, with visitNumber() as the source of the value.
		 case 2:  // optransinterface/ExposureSpec/_get_visitNumber
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object visitNumber_out = null;
			visitNumber_out = visitNumber();
			String visitNumber_tmp = (String) visitNumber_out;
			// end translation java.lang.String#java.lang.String
			String __result = visitNumber_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // The string from the request reaches visitNumber(String) as read; no length or content
		 // check happens here.
		 case 3:  // optransinterface/ExposureSpec/_set_visitNumber
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String visitNumber_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	visitNumber(visitNumber_in);
			_out = handler.createReply();
			break;

		}

		 // timePerExposure is an Any attribute: write_any sends the type code along with the
		 // value, so the client learns the contained type from the reply itself.
		 case 4:  // optransinterface/ExposureSpec/_get_timePerExposure
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object timePerExposure_out = null;
			timePerExposure_out = timePerExposure();
			Any timePerExposure_tmp = (Any) timePerExposure_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = timePerExposure_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // read_any returns an Any that carries its own type code; the servant gets it as is and
		 // must extract the value according to that type.
		 case 5:  // optransinterface/ExposureSpec/_set_timePerExposure
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			// Held as Object and cast back to Any below, so timePerExposure receives the very Any
			// that read_any returned.
			Object timePerExposure_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any timePerExposure_arg = (Any) timePerExposure_in;
	    	timePerExposure(timePerExposure_arg);
			_out = handler.createReply();
			break;

		}

		 // String getter for config, marshalled with write_string like the other string
		 // attributes.
		 case 6:  // optransinterface/ExposureSpec/_get_config
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object config_out = null;
			config_out = config();
			String config_tmp = (String) config_out;
			// end translation java.lang.String#java.lang.String
			String __result = config_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // Passes the single string argument to config(String); the reply has no body.
		 case 7:  // optransinterface/ExposureSpec/_set_config
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String config_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	config(config_in);
			_out = handler.createReply();
			break;

		}

		 // String getter for opmode; no input is consumed.
		 case 8:  // optransinterface/ExposureSpec/_get_opmode
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object opmode_out = null;
			opmode_out = opmode();
			String opmode_tmp = (String) opmode_out;
			// end translation java.lang.String#java.lang.String
			String __result = opmode_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // opmode setter: one string in, a reply without a body out.
		 case 9:  // optransinterface/ExposureSpec/_set_opmode
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String opmode_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	opmode(opmode_in);
			_out = handler.createReply();
			break;

		}

		 // apertures is a string sequence: the String[] from apertures() is marshalled by
		 // stringSeqHelper.write rather than by a single write_ call on the stream.
		 case 10:  // optransinterface/ExposureSpec/_get_apertures
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[]
			Object apertures_out = null;
			apertures_out = apertures();
			String[] apertures_tmp = (String[]) apertures_out;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[]
			String[] __result = apertures_tmp;
			_out = handler.createReply();
			stringSeqHelper.write(_out,__result);
			break;

		}

		 // stringSeqHelper.read unmarshals the whole sequence into a String[] before
		 // apertures(String[]) runs, so the servant receives every element at once.
		 case 11:  // optransinterface/ExposureSpec/_set_apertures
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[]
			Object _v_obj;
			String[] _v_out;
			_v_out = stringSeqHelper.read(_input);
			_v_obj = _v_out;
			Object apertures_in = (Object) _v_obj;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[]
			String[] apertures_seq = (String[]) apertures_in;
	    	apertures(apertures_seq);
			_out = handler.createReply();
			break;

		}

		 // Same sequence path as case 10, with spectralElements() as the source array.
		 case 12:  // optransinterface/ExposureSpec/_get_spectralElements
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[]
			Object spectralElements_out = null;
			spectralElements_out = spectralElements();
			String[] spectralElements_tmp = (String[]) spectralElements_out;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[]
			String[] __result = spectralElements_tmp;
			_out = handler.createReply();
			stringSeqHelper.write(_out,__result);
			break;

		}

		 // Sequence setter: the whole String[] is read first, then passed to
		 // spectralElements(String[]).
		 case 13:  // optransinterface/ExposureSpec/_set_spectralElements
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[]
			Object _v_obj;
			String[] _v_out;
			_v_out = stringSeqHelper.read(_input);
			_v_obj = _v_out;
			Object spectralElements_in = (Object) _v_obj;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[]
			String[] spectralElements_seq = (String[]) spectralElements_in;
	    	spectralElements(spectralElements_seq);
			_out = handler.createReply();
			break;

		}

		 // minwave is an Any; the Any returned by minwave() is written whole, type code included.
		 case 14:  // optransinterface/ExposureSpec/_get_minwave
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object minwave_out = null;
			minwave_out = minwave();
			Any minwave_tmp = (Any) minwave_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = minwave_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // Whatever type the client packed into the Any reaches minwave(Any) without being
		 // inspected here.
		 case 15:  // optransinterface/ExposureSpec/_set_minwave
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object minwave_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any minwave_arg = (Any) minwave_in;
	    	minwave(minwave_arg);
			_out = handler.createReply();
			break;

		}

		 // numbOfExp is an int carried as an IDL long, which is 32 bits and so matches Java int;
		 // the Integer boxing below gives back the same value, so 5 goes out as 5.
		 case 16:  // optransinterface/ExposureSpec/_get_numbOfExp
		 {
			// begin translation int#int
		 	Object numbOfExp_out = null;
			int __numbOfExp_out;
			__numbOfExp_out = (int)(numbOfExp());
			numbOfExp_out = new Integer (__numbOfExp_out);
			// Unboxing the Integer just built yields __numbOfExp_out again.
			int numbOfExp_tmp = ((Integer)numbOfExp_out).intValue();
			// end translation int#int
			int __result = numbOfExp_tmp;
			_out = handler.createReply();
			_out.write_long(__result);
			break;

		}

		 // read_long supplies the 32-bit value that numbOfExp(int) receives; even 2147483647
		 // passes through, since no step narrows it.
		 case 17:  // optransinterface/ExposureSpec/_set_numbOfExp
		 {
			// begin translation int#int
			Object _v_obj;
			int _v_out;
			_v_out = _input.read_long();
			_v_obj = new Integer (_v_out);
			int numbOfExp_in = ((Integer)_v_obj).intValue();
			// end translation int#int
	    	numbOfExp(numbOfExp_in);
			_out = handler.createReply();
			break;

		}

		 // String getter for cfstatus; no argument is read.
		 case 18:  // optransinterface/ExposureSpec/_get_cfstatus
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object cfstatus_out = null;
			cfstatus_out = cfstatus();
			String cfstatus_tmp = (String) cfstatus_out;
			// end translation java.lang.String#java.lang.String
			String __result = cfstatus_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // cfstatus setter taking one string; the reply carries no result.
		 case 19:  // optransinterface/ExposureSpec/_set_cfstatus
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String cfstatus_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	cfstatus(cfstatus_in);
			_out = handler.createReply();
			break;

		}

		 // Reads the comments text from the servant and writes it as one string.
		 case 20:  // optransinterface/ExposureSpec/_get_comments
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object comments_out = null;
			comments_out = comments();
			String comments_tmp = (String) comments_out;
			// end translation java.lang.String#java.lang.String
			String __result = comments_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // The incoming string is passed to comments(String) without any check here.
		 case 21:  // optransinterface/ExposureSpec/_set_comments
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String comments_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	comments(comments_in);
			_out = handler.createReply();
			break;

		}

		 // posTargX travels as an Any, so the type of the value inside is set by whoever built the
		 // Any, not by this skeleton.
		 case 22:  // optransinterface/ExposureSpec/_get_posTargX
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object posTargX_out = null;
			posTargX_out = posTargX();
			Any posTargX_tmp = (Any) posTargX_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = posTargX_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // The Any from read_any goes straight to posTargX(Any).
		 case 23:  // optransinterface/ExposureSpec/_set_posTargX
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object posTargX_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any posTargX_arg = (Any) posTargX_in;
	    	posTargX(posTargX_arg);
			_out = handler.createReply();
			break;

		}

		 // Same Any path as posTargX: the Any from posTargY() is written whole with write_any.
		 case 24:  // optransinterface/ExposureSpec/_get_posTargY
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object posTargY_out = null;
			posTargY_out = posTargY();
			Any posTargY_tmp = (Any) posTargY_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = posTargY_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // posTargY setter; the Any is passed on without looking at its type code.
		 case 25:  // optransinterface/ExposureSpec/_set_posTargY
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object posTargY_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any posTargY_arg = (Any) posTargY_in;
	    	posTargY(posTargY_arg);
			_out = handler.createReply();
			break;

		}

		 // String getter; the table key _get_PCSMode must match the client's operation name
		 // exactly, capitals included.
		 case 26:  // optransinterface/ExposureSpec/_get_PCSMode
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object PCSMode_out = null;
			PCSMode_out = PCSMode();
			String PCSMode_tmp = (String) PCSMode_out;
			// end translation java.lang.String#java.lang.String
			String __result = PCSMode_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // PCSMode setter reading one string.
		 case 27:  // optransinterface/ExposureSpec/_set_PCSMode
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String PCSMode_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	PCSMode(PCSMode_in);
			_out = handler.createReply();
			break;

		}

		 // String getter for SAAContour.
		 case 28:  // optransinterface/ExposureSpec/_get_SAAContour
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object SAAContour_out = null;
			SAAContour_out = SAAContour();
			String SAAContour_tmp = (String) SAAContour_out;
			// end translation java.lang.String#java.lang.String
			String __result = SAAContour_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // SAAContour setter reading one string argument.
		 case 29:  // optransinterface/ExposureSpec/_set_SAAContour
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String SAAContour_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	SAAContour(SAAContour_in);
			_out = handler.createReply();
			break;

		}

		 // String getter for intAcq.
		 case 30:  // optransinterface/ExposureSpec/_get_intAcq
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object intAcq_out = null;
			intAcq_out = intAcq();
			String intAcq_tmp = (String) intAcq_out;
			// end translation java.lang.String#java.lang.String
			String __result = intAcq_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // intAcq setter; one string in, a reply without a body out.
		 case 31:  // optransinterface/ExposureSpec/_set_intAcq
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String intAcq_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	intAcq(intAcq_in);
			_out = handler.createReply();
			break;

		}

		 // reqUplink is boolean and is written with write_boolean; the Boolean boxing on the way
		 // gives back the same true or false.
		 case 32:  // optransinterface/ExposureSpec/_get_reqUplink
		 {
			// begin translation boolean#boolean
		 	Object reqUplink_out = null;
			boolean __reqUplink_out;
			// The (boolean) cast applies to a value that is already boolean and leaves it
			// unchanged.
			__reqUplink_out = (boolean)(reqUplink());
			reqUplink_out = new java.lang.Boolean (__reqUplink_out);
			boolean reqUplink_tmp = ((java.lang.Boolean)reqUplink_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = reqUplink_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // read_boolean supplies the flag passed to reqUplink(boolean).
		 case 33:  // optransinterface/ExposureSpec/_set_reqUplink
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean reqUplink_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	reqUplink(reqUplink_in);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for RTAnalysis, following the same path as reqUplink.
		 case 34:  // optransinterface/ExposureSpec/_get_RTAnalysis
		 {
			// begin translation boolean#boolean
		 	Object RTAnalysis_out = null;
			boolean __RTAnalysis_out;
			__RTAnalysis_out = (boolean)(RTAnalysis());
			RTAnalysis_out = new java.lang.Boolean (__RTAnalysis_out);
			boolean RTAnalysis_tmp = ((java.lang.Boolean)RTAnalysis_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = RTAnalysis_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for RTAnalysis.
		 case 35:  // optransinterface/ExposureSpec/_set_RTAnalysis
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean RTAnalysis_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	RTAnalysis(RTAnalysis_in);
			_out = handler.createReply();
			break;

		}

		 // String getter; format() here is the servant's attribute accessor, called on this.
		 case 36:  // optransinterface/ExposureSpec/_get_format
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object format_out = null;
			format_out = format();
			String format_tmp = (String) format_out;
			// end translation java.lang.String#java.lang.String
			String __result = format_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // format setter taking one string.
		 case 37:  // optransinterface/ExposureSpec/_set_format
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String format_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	format(format_in);
			_out = handler.createReply();
			break;

		}

		 // String getter for GSPair.
		 case 38:  // optransinterface/ExposureSpec/_get_GSPair
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object GSPair_out = null;
			GSPair_out = GSPair();
			String GSPair_tmp = (String) GSPair_out;
			// end translation java.lang.String#java.lang.String
			String __result = GSPair_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // GSPair setter taking one string.
		 case 39:  // optransinterface/ExposureSpec/_set_GSPair
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String GSPair_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	GSPair(GSPair_in);
			_out = handler.createReply();
			break;

		}

		 // useOffset is typed String, not boolean, so it is marshalled with write_string.
		 case 40:  // optransinterface/ExposureSpec/_get_useOffset
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object useOffset_out = null;
			useOffset_out = useOffset();
			String useOffset_tmp = (String) useOffset_out;
			// end translation java.lang.String#java.lang.String
			String __result = useOffset_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // useOffset setter; one string argument.
		 case 41:  // optransinterface/ExposureSpec/_set_useOffset
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String useOffset_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	useOffset(useOffset_in);
			_out = handler.createReply();
			break;

		}

		 // saveOffset, like useOffset, is a string attribute.
		 case 42:  // optransinterface/ExposureSpec/_get_saveOffset
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object saveOffset_out = null;
			saveOffset_out = saveOffset();
			String saveOffset_tmp = (String) saveOffset_out;
			// end translation java.lang.String#java.lang.String
			String __result = saveOffset_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // saveOffset setter; one string argument.
		 case 43:  // optransinterface/ExposureSpec/_set_saveOffset
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String saveOffset_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	saveOffset(saveOffset_in);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for shadow, written with write_boolean.
		 case 44:  // optransinterface/ExposureSpec/_get_shadow
		 {
			// begin translation boolean#boolean
		 	Object shadow_out = null;
			boolean __shadow_out;
			__shadow_out = (boolean)(shadow());
			shadow_out = new java.lang.Boolean (__shadow_out);
			boolean shadow_tmp = ((java.lang.Boolean)shadow_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = shadow_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for shadow.
		 case 45:  // optransinterface/ExposureSpec/_set_shadow
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean shadow_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	shadow(shadow_in);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for lowSky.
		 case 46:  // optransinterface/ExposureSpec/_get_lowSky
		 {
			// begin translation boolean#boolean
		 	Object lowSky_out = null;
			boolean __lowSky_out;
			__lowSky_out = (boolean)(lowSky());
			lowSky_out = new java.lang.Boolean (__lowSky_out);
			boolean lowSky_tmp = ((java.lang.Boolean)lowSky_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = lowSky_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for lowSky.
		 case 47:  // optransinterface/ExposureSpec/_set_lowSky
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean lowSky_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	lowSky(lowSky_in);
			_out = handler.createReply();
			break;

		}

		 // requiresEphemerisCorrection is typed String rather than boolean, so its reply carries a
		 // string.
		 case 48:  // optransinterface/ExposureSpec/_get_requiresEphemerisCorrection
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object requiresEphemerisCorrection_out = null;
			requiresEphemerisCorrection_out = requiresEphemerisCorrection();
			String requiresEphemerisCorrection_tmp = (String) requiresEphemerisCorrection_out;
			// end translation java.lang.String#java.lang.String
			String __result = requiresEphemerisCorrection_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // Setter for requiresEphemerisCorrection; the string is passed on as read.
		 case 49:  // optransinterface/ExposureSpec/_set_requiresEphemerisCorrection
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String requiresEphemerisCorrection_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	requiresEphemerisCorrection(requiresEphemerisCorrection_in);
			_out = handler.createReply();
			break;

		}

		 // String getter for orientNominal.
		 case 50:  // optransinterface/ExposureSpec/_get_orientNominal
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object orientNominal_out = null;
			orientNominal_out = orientNominal();
			String orientNominal_tmp = (String) orientNominal_out;
			// end translation java.lang.String#java.lang.String
			String __result = orientNominal_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // orientNominal setter taking one string.
		 case 51:  // optransinterface/ExposureSpec/_set_orientNominal
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String orientNominal_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	orientNominal(orientNominal_in);
			_out = handler.createReply();
			break;

		}

		 // period is an Any attribute; the reply holds its type code and value.
		 case 52:  // optransinterface/ExposureSpec/_get_period
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object period_out = null;
			period_out = period();
			Any period_tmp = (Any) period_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = period_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // Any setter for period.
		 case 53:  // optransinterface/ExposureSpec/_set_period
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object period_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any period_arg = (Any) period_in;
	    	period(period_arg);
			_out = handler.createReply();
			break;

		}

		 // zeroPhase getter writing an Any.
		 case 54:  // optransinterface/ExposureSpec/_get_zeroPhase
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object zeroPhase_out = null;
			zeroPhase_out = zeroPhase();
			Any zeroPhase_tmp = (Any) zeroPhase_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = zeroPhase_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // zeroPhase setter reading an Any.
		 case 55:  // optransinterface/ExposureSpec/_set_zeroPhase
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object zeroPhase_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any zeroPhase_arg = (Any) zeroPhase_in;
	    	zeroPhase(zeroPhase_arg);
			_out = handler.createReply();
			break;

		}

		 // phaseFrom getter writing an Any.
		 case 56:  // optransinterface/ExposureSpec/_get_phaseFrom
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object phaseFrom_out = null;
			phaseFrom_out = phaseFrom();
			Any phaseFrom_tmp = (Any) phaseFrom_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = phaseFrom_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // phaseFrom setter; its value is not compared with phaseTo or any other attribute here.
		 case 57:  // optransinterface/ExposureSpec/_set_phaseFrom
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object phaseFrom_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any phaseFrom_arg = (Any) phaseFrom_in;
	    	phaseFrom(phaseFrom_arg);
			_out = handler.createReply();
			break;

		}

		 // phaseTo getter writing an Any.
		 case 58:  // optransinterface/ExposureSpec/_get_phaseTo
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object phaseTo_out = null;
			phaseTo_out = phaseTo();
			Any phaseTo_tmp = (Any) phaseTo_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = phaseTo_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // phaseTo setter reading an Any.
		 case 59:  // optransinterface/ExposureSpec/_set_phaseTo
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object phaseTo_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any phaseTo_arg = (Any) phaseTo_in;
	    	phaseTo(phaseTo_arg);
			_out = handler.createReply();
			break;

		}

		 // String getter for GSAcqScenario.
		 case 60:  // optransinterface/ExposureSpec/_get_GSAcqScenario
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object GSAcqScenario_out = null;
			GSAcqScenario_out = GSAcqScenario();
			String GSAcqScenario_tmp = (String) GSAcqScenario_out;
			// end translation java.lang.String#java.lang.String
			String __result = GSAcqScenario_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // GSAcqScenario setter taking one string.
		 case 61:  // optransinterface/ExposureSpec/_set_GSAcqScenario
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String GSAcqScenario_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	GSAcqScenario(GSAcqScenario_in);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for newAlignment.
		 case 62:  // optransinterface/ExposureSpec/_get_newAlignment
		 {
			// begin translation boolean#boolean
		 	Object newAlignment_out = null;
			boolean __newAlignment_out;
			__newAlignment_out = (boolean)(newAlignment());
			newAlignment_out = new java.lang.Boolean (__newAlignment_out);
			boolean newAlignment_tmp = ((java.lang.Boolean)newAlignment_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = newAlignment_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for newAlignment.
		 case 63:  // optransinterface/ExposureSpec/_set_newAlignment
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean newAlignment_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	newAlignment(newAlignment_in);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for newObset.
		 case 64:  // optransinterface/ExposureSpec/_get_newObset
		 {
			// begin translation boolean#boolean
		 	Object newObset_out = null;
			boolean __newObset_out;
			__newObset_out = (boolean)(newObset());
			newObset_out = new java.lang.Boolean (__newObset_out);
			boolean newObset_tmp = ((java.lang.Boolean)newObset_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = newObset_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for newObset; newObsetFullAcq is a separate attribute handled in cases
		 // 66 and 67.
		 case 65:  // optransinterface/ExposureSpec/_set_newObset
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean newObset_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	newObset(newObset_in);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for newObsetFullAcq.
		 case 66:  // optransinterface/ExposureSpec/_get_newObsetFullAcq
		 {
			// begin translation boolean#boolean
		 	Object newObsetFullAcq_out = null;
			boolean __newObsetFullAcq_out;
			__newObsetFullAcq_out = (boolean)(newObsetFullAcq());
			newObsetFullAcq_out = new java.lang.Boolean (__newObsetFullAcq_out);
			boolean newObsetFullAcq_tmp = ((java.lang.Boolean)newObsetFullAcq_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = newObsetFullAcq_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for newObsetFullAcq.
		 case 67:  // optransinterface/ExposureSpec/_set_newObsetFullAcq
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean newObsetFullAcq_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	newObsetFullAcq(newObsetFullAcq_in);
			_out = handler.createReply();
			break;

		}

		 // obsetID is carried as a string, not a number.
		 case 68:  // optransinterface/ExposureSpec/_get_obsetID
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object obsetID_out = null;
			obsetID_out = obsetID();
			String obsetID_tmp = (String) obsetID_out;
			// end translation java.lang.String#java.lang.String
			String __result = obsetID_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // obsetID setter taking one string.
		 case 69:  // optransinterface/ExposureSpec/_set_obsetID
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String obsetID_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	obsetID(obsetID_in);
			_out = handler.createReply();
			break;

		}

		 // endOrbit is marshalled as a string.
		 case 70:  // optransinterface/ExposureSpec/_get_endOrbit
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object endOrbit_out = null;
			endOrbit_out = endOrbit();
			String endOrbit_tmp = (String) endOrbit_out;
			// end translation java.lang.String#java.lang.String
			String __result = endOrbit_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // endOrbit setter taking one string.
		 case 71:  // optransinterface/ExposureSpec/_set_endOrbit
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String endOrbit_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	endOrbit(endOrbit_in);
			_out = handler.createReply();
			break;

		}

		 // pointingTol getter writing an Any.
		 case 72:  // optransinterface/ExposureSpec/_get_pointingTol
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object pointingTol_out = null;
			pointingTol_out = pointingTol();
			Any pointingTol_tmp = (Any) pointingTol_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = pointingTol_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // pointingTol setter reading an Any.
		 case 73:  // optransinterface/ExposureSpec/_set_pointingTol
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object pointingTol_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any pointingTol_arg = (Any) pointingTol_in;
	    	pointingTol(pointingTol_arg);
			_out = handler.createReply();
			break;

		}

		 // specComm is an Any attribute, unlike comments, which is a string.
		 case 74:  // optransinterface/ExposureSpec/_get_specComm
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object specComm_out = null;
			specComm_out = specComm();
			Any specComm_tmp = (Any) specComm_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = specComm_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // specComm setter reading an Any.
		 case 75:  // optransinterface/ExposureSpec/_set_specComm
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object specComm_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any specComm_arg = (Any) specComm_in;
	    	specComm(specComm_arg);
			_out = handler.createReply();
			break;

		}

		 // parallel is a string attribute.
		 case 76:  // optransinterface/ExposureSpec/_get_parallel
		 {
			// begin translation java.lang.String#java.lang.String
		 	Object parallel_out = null;
			parallel_out = parallel();
			String parallel_tmp = (String) parallel_out;
			// end translation java.lang.String#java.lang.String
			String __result = parallel_tmp;
			_out = handler.createReply();
			_out.write_string(__result);
			break;

		}

		 // parallel setter taking one string.
		 case 77:  // optransinterface/ExposureSpec/_set_parallel
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String parallel_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
	    	parallel(parallel_in);
			_out = handler.createReply();
			break;

		}

		 // qelogsheet is a sequence of string sequences: the String[][] from qelogsheet() is
		 // marshalled by stringSeqSeqHelper.write.
		 case 78:  // optransinterface/ExposureSpec/_get_qelogsheet
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[][]
			Object qelogsheet_out = null;
			qelogsheet_out = qelogsheet();
			String[][] qelogsheet_tmp = (String[][]) qelogsheet_out;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[][]
			String[][] __result = qelogsheet_tmp;
			_out = handler.createReply();
			stringSeqSeqHelper.write(_out, __result);
			break;

		}

		 // stringSeqSeqHelper.read builds the full String[][] before qelogsheet(String[][]) is
		 // called.
		 case 79:  // optransinterface/ExposureSpec/_set_qelogsheet
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[][]
			Object _v_obj;
			String[][] _v_out;
			_v_out = stringSeqSeqHelper.read(_input);
			_v_obj = _v_out;
			Object qelogsheet_in = (Object) _v_obj;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[][]
			String[][] qelogsheet_seq = (String[][]) qelogsheet_in;
	    	qelogsheet(qelogsheet_seq);
			_out = handler.createReply();
			break;

		}

		 // qesiparm uses the same nested-sequence marshalling as qelogsheet.
		 case 80:  // optransinterface/ExposureSpec/_get_qesiparm
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[][]
			Object qesiparm_out = null;
			qesiparm_out = qesiparm();
			String[][] qesiparm_tmp = (String[][]) qesiparm_out;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[][]
			String[][] __result = qesiparm_tmp;
			_out = handler.createReply();
			stringSeqSeqHelper.write(_out, __result);
			break;

		}

		 // qesiparm setter; the nested array is read in full first.
		 case 81:  // optransinterface/ExposureSpec/_set_qesiparm
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[][]
			Object _v_obj;
			String[][] _v_out;
			_v_out = stringSeqSeqHelper.read(_input);
			_v_obj = _v_out;
			Object qesiparm_in = (Object) _v_obj;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[][]
			String[][] qesiparm_seq = (String[][]) qesiparm_in;
	    	qesiparm(qesiparm_seq);
			_out = handler.createReply();
			break;

		}

		 // qasiStates getter, written as nested string sequences.
		 case 82:  // optransinterface/ExposureSpec/_get_qasiStates
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[][]
			Object qasiStates_out = null;
			qasiStates_out = qasiStates();
			String[][] qasiStates_tmp = (String[][]) qasiStates_out;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[][]
			String[][] __result = qasiStates_tmp;
			_out = handler.createReply();
			stringSeqSeqHelper.write(_out, __result);
			break;

		}

		 // qasiStates setter, read as nested string sequences.
		 case 83:  // optransinterface/ExposureSpec/_set_qasiStates
		 {
			// begin translation org.omg.CORBA.ArrayList#java.lang.String[][]
			Object _v_obj;
			String[][] _v_out;
			_v_out = stringSeqSeqHelper.read(_input);
			_v_obj = _v_out;
			Object qasiStates_in = (Object) _v_obj;
			// end translation org.omg.CORBA.ArrayList#java.lang.String[][]
			String[][] qasiStates_seq = (String[][]) qasiStates_in;
	    	qasiStates(qasiStates_seq);
			_out = handler.createReply();
			break;

		}

		 // minDuration getter writing an Any.
		 case 84:  // optransinterface/ExposureSpec/_get_minDuration
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object minDuration_out = null;
			minDuration_out = minDuration();
			Any minDuration_tmp = (Any) minDuration_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = minDuration_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // minDuration setter; its value is not compared with maxDuration here.
		 case 85:  // optransinterface/ExposureSpec/_set_minDuration
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object minDuration_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any minDuration_arg = (Any) minDuration_in;
	    	minDuration(minDuration_arg);
			_out = handler.createReply();
			break;

		}

		 // maxDuration getter writing an Any.
		 case 86:  // optransinterface/ExposureSpec/_get_maxDuration
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object maxDuration_out = null;
			maxDuration_out = maxDuration();
			Any maxDuration_tmp = (Any) maxDuration_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = maxDuration_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // maxDuration setter reading an Any.
		 case 87:  // optransinterface/ExposureSpec/_set_maxDuration
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object maxDuration_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any maxDuration_arg = (Any) maxDuration_in;
	    	maxDuration(maxDuration_arg);
			_out = handler.createReply();
			break;

		}

		 // minDurationRatio getter writing an Any.
		 case 88:  // optransinterface/ExposureSpec/_get_minDurationRatio
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object minDurationRatio_out = null;
			minDurationRatio_out = minDurationRatio();
			Any minDurationRatio_tmp = (Any) minDurationRatio_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = minDurationRatio_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // minDurationRatio setter reading an Any.
		 case 89:  // optransinterface/ExposureSpec/_set_minDurationRatio
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object minDurationRatio_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any minDurationRatio_arg = (Any) minDurationRatio_in;
	    	minDurationRatio(minDurationRatio_arg);
			_out = handler.createReply();
			break;

		}

		 // maxDurationRatio getter writing an Any.
		 case 90:  // optransinterface/ExposureSpec/_get_maxDurationRatio
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object maxDurationRatio_out = null;
			maxDurationRatio_out = maxDurationRatio();
			Any maxDurationRatio_tmp = (Any) maxDurationRatio_out;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any __result = maxDurationRatio_tmp;
			_out = handler.createReply();
			_out.write_any(__result);
			break;

		}

		 // maxDurationRatio setter reading an Any.
		 case 91:  // optransinterface/ExposureSpec/_set_maxDurationRatio
		 {
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj;
			Any _v_out;
			_v_out = _input.read_any();
			_v_obj = _v_out;
			Object maxDurationRatio_in = (Object) _v_obj;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any maxDurationRatio_arg = (Any) maxDurationRatio_in;
	    	maxDurationRatio(maxDurationRatio_arg);
			_out = handler.createReply();
			break;

		}

		 // Boolean getter for expand, the last attribute in the table.
		 case 92:  // optransinterface/ExposureSpec/_get_expand
		 {
			// begin translation boolean#boolean
		 	Object expand_out = null;
			boolean __expand_out;
			__expand_out = (boolean)(expand());
			expand_out = new java.lang.Boolean (__expand_out);
			boolean expand_tmp = ((java.lang.Boolean)expand_out).booleanValue();
			// end translation boolean#boolean
			boolean __result = expand_tmp;
			_out = handler.createReply();
			_out.write_boolean(__result);
			break;

		}

		 // Boolean setter for expand.
		 case 93:  // optransinterface/ExposureSpec/_set_expand
		 {
			// begin translation boolean#boolean
			Object _v_obj;
			boolean _v_out;
			_v_out = _input.read_boolean();
			_v_obj = new java.lang.Boolean (_v_out);
			boolean expand_in = ((java.lang.Boolean)_v_obj).booleanValue();
			// end translation boolean#boolean
	    	expand(expand_in);
			_out = handler.createReply();
			break;

		}

		 // The only operation with two in-parameters: name is read first and value second, the
		 // order they follow in the request body; swapping the reads would misparse the stream.
		 case 94:  // optransinterface/ExposureSpec/setOptionalParameter
		 {
			// begin translation java.lang.String#java.lang.String
			Object _v_obj;
			String _v_out;
			_v_out = _input.read_string();
			_v_obj = _v_out;
			String name_in = (String) _v_obj;
			// end translation java.lang.String#java.lang.String
			// begin translation java.lang.Object#org.omg.CORBA.Any
			Object _v_obj2;
			Any _v_out2;
			// The Any is read after the string, starting where read_string stopped.
			_v_out2 = _input.read_any();
			_v_obj2 = _v_out2;
			Object value_in = (Object) _v_obj2;
			// end translation java.lang.Object#org.omg.CORBA.Any
			Any value_arg = (Any) value_in;
	    	// Both arguments reach the servant as read; which names are accepted is decided by
	    	// setOptionalParameter.
	    	setOptionalParameter(name_in,value_arg);
			_out = handler.createReply();
			break;

		}

		// Reached only if the table maps a name to a number with no case here; all of 0 to 94 have
		// cases, so this happens only when an entry is added without its case.
		default:
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		// Setter replies carry no body beyond the header; getter replies hold the single result
		// written above.
		return _out;
	}
   	// Type-specific CORBA::Object operations
	private static String[] __ids = {
		"IDL:optransinterface/ExposureSpec:1.0"
	};

    /**
     * Returns the repository IDs this object supports, as a fresh array so callers cannot alter
     * the shared static list.
     */
    public String[] _ids()
    {
        // clone makes a new array on each call; the String elements are immutable, so the shallow
        // copy keeps the static list unchanged.
        return (String[])__ids.clone();
    }

	// end of optransinterface.ExposureSpec

}
