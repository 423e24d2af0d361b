/*
 * Server-side dispatch for OrbitMemberFom, routing each incoming request to the abstract interface
 * methods that a concrete subclass implements. _invoke looks up the operation name in the static
 * _methods table, then the matching case reads the arguments from the request stream, calls the
 * servant method and writes any result to the reply from the ResponseHandler. For example
 * "_get_startOffset" maps to 2, so startOffset() is called and its int is written as one long in
 * the reply.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberFomImplBase extends ObjectImpl implements OrbitMemberFom, InvokeHandler
{
  /**
   * Built once by the static block; each name maps to the case below that handles it and must be
   * spelled as the client stub sends it.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable();

  static {
    _methods.put("setOrbitNumber", 0);
    _methods.put("deleteThis", 1);
    _methods.put("_get_startOffset", 2);
    _methods.put("_set_startOffset", 3);
    _methods.put("_get_duration", 4);
    _methods.put("_set_duration", 5);
    _methods.put("setNotes", 6);
    _methods.put("unsetNotes", 7);
    _methods.put("setLayer", 8);
    _methods.put("unsetLayer", 9);
    _methods.put("setSubtype", 10);
    _methods.put("unsetSubtype", 11);
  } // static
  
  //--------------------------------------------------------------------------    

  public OutputStream _invoke(String $method, InputStream _input, ResponseHandler $rh)
  {
    OutputStream _out = null;
    // Names absent from the table produce null, which is rejected with BAD_OPERATION and
    // COMPLETED_MAYBE.
    java.lang.Integer __method = (java.lang.Integer)_methods.get($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

    int _offset = 0;
    switch (__method.intValue())
    {

      // operations from OrbitMember
      case 0:  // setOrbitNumber()
        {
          // Reads the single long argument first, in the encoding the stub used for
          // setOrbitNumber.
          int orbitNumber = _input.read_long();
          setOrbitNumber(orbitNumber);
          _out = $rh.createReply();
        }
        break;

      case 1:  // deleteThis()
        {
          deleteThis();
          // Operations without results still return an empty reply so the waiting caller's _invoke
          // can complete.
          _out = $rh.createReply();
        }
        break;

      case 2:  // startOffset()
        {
          int _result = startOffset();
          // createReply comes before writing the result, since the return value travels in the
          // reply stream.
          _out = $rh.createReply();
          _out.write_long(_result);
        }
        break;

      case 3:  // startOffset()
        {
          int startOffset = _input.read_long();
          startOffset(startOffset);
          _out = $rh.createReply();
        }
        break;

      case 4:  // duration()
        {
          int _result = duration();
          _out = $rh.createReply();
          _out.write_long(_result);
        }
        break;

      case 5:  // duration()
        {
          int duration = _input.read_long();
          duration(duration);
          _out = $rh.createReply();
        }
        break;

      case 6:  // setNotes()
        {
          // stringSeqHelper.read must decode notes exactly as the stub's stringSeqHelper.write
          // encoded them.
          String[] notes = stringSeqHelper.read(_input);
          setNotes(notes);
          _out = $rh.createReply();
        }
        break;

      case 7:  // unsetNotes()
        {
          unsetNotes();
          _out = $rh.createReply();
        }
        break;

      case 8:  // setLayer()
        {
          int i = _input.read_long();
          setLayer(i);
          _out = $rh.createReply();
        }
        break;

      case 9:  // unsetLayer()
        {
          unsetLayer();
          _out = $rh.createReply();
        }
        break;

        case 10:  // setSubtype()
        {
          // The subtype arrives as a single IDL string.
          String string = _input.read_string();
          setSubtype(string);
          _out = $rh.createReply();
        }
        break;

        case 11:  // unsetSubtype()
        {
          unsetSubtype();
          _out = $rh.createReply();
        }
        break;
        
        default:
        // Reached only if the table contains a number without a case here.
        throw new org.omg.CORBA.BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }

    return _out;
  } // _invoke

  //--------------------------------------------------------------------------    

  // Type-specific CORBA::Object operations
  private static String[] __ids = { 
    "IDL:optransinterface/OrbitMemberFom:1.0", 
    "IDL:optransinterface/OrbitMember:1.0"};

  /**
   * Returns a copy of the repository IDs, most-derived first and then OrbitMember, keeping the
   * static array unchanged.
   */
  public String[] _ids()
  { return (String[])__ids.clone(); }

} // _OrbitMemberFomImplBase
