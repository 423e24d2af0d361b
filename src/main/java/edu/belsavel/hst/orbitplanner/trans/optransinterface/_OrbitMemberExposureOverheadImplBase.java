/*
 * Server-side skeleton for the overhead kind of orbit member. The ORB hands each request to
 * _invoke, which looks up the operation name in _methods, decodes the arguments, calls the
 * abstract method a subclass supplies, and returns the reply stream. It dispatches only the twelve
 * operations inherited from OrbitMember, indexed 0 to 11, while _ids still reports both this
 * interface and OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class _OrbitMemberExposureOverheadImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead, org.omg.CORBA.portable.InvokeHandler
{
  public _OrbitMemberExposureOverheadImplBase ()
  {
  } // ctor

  /**
   * Uses the same dispatch as the exposure skeleton, with its own numbering. Arguments are read
   * first, the implementation runs, and then createReply supplies the stream, into which getters
   * write their int result. An exception from the implementation propagates before any reply is
   * created.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String opName, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler handler)
  {
    org.omg.CORBA.portable.OutputStream _out = null;
    // quick lookup of operation
    Integer opsIndex = (Integer)_methods.get (opName);
    // Names outside the twelve entries, including exposure operations such as setExposureKey, are
    // refused with BAD_OPERATION.
    if (opsIndex == null)
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (opsIndex.intValue ())
    {
      case 0: // optransinterface/OrbitMember/setOrbitNumber
      {
        int orbitNumber = _input.read_long ();
        setOrbitNumber (orbitNumber);
        _out = handler.createReply();
        break;
      }

      case 1: // optransinterface/OrbitMember/deleteThis
      {
        deleteThis ();
        _out = handler.createReply();
        break;
      }

      case 2: // optransinterface/OrbitMember/_get_startOffset
      {
        // The result is written after createReply because _out is null until then; the reply
        // carries only this 32-bit value.
        int _result = (int)0;
        _result = startOffset ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 3: // optransinterface/OrbitMember/_set_startOffset
      {
        int newStartOffset = _input.read_long ();
        startOffset (newStartOffset);
        _out = handler.createReply();
        break;
      }

      case 4: // optransinterface/OrbitMember/_get_duration
      {
        int _result = (int)0;
        _result = duration ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 5: // optransinterface/OrbitMember/_set_duration
      {
        int newDuration = _input.read_long ();
        duration (newDuration);
        _out = handler.createReply();
        break;
      }

      case 6: // optransinterface/OrbitMember/setNotes
      {
        // The notes arrive as an IDL string sequence and are decoded by the shared helper.
        String notes[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read (_input);
        setNotes (notes);
        _out = handler.createReply();
        break;
      }

      case 7: // optransinterface/OrbitMember/unsetNotes
      {
        unsetNotes ();
        _out = handler.createReply();
        break;
      }

      case 8: // optransinterface/OrbitMember/setLayer
      {
        int layer = _input.read_long ();
        setLayer (layer);
        _out = handler.createReply();
        break;
      }

      case 9: // optransinterface/OrbitMember/unsetLayer
      {
        unsetLayer ();
        _out = handler.createReply();
        break;
      }

      case 10: // optransinterface/OrbitMember/setSubtype
      {
        String subtype = _input.read_string ();
        setSubtype (subtype);
        _out = handler.createReply();
        break;
      }

      case 11: // optransinterface/OrbitMember/unsetSubtype
      {
        unsetSubtype ();
        _out = handler.createReply();
        break;
      }

      // Reached only if a table entry points to an index without a case; indices 0 to 11 all have
      // one.
      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:optransinterface/OrbitMemberExposureOverhead:1.0", 
    "IDL:optransinterface/OrbitMember:1.0"};

  /**
   * Returns a copy so the shared static repository ids cannot be altered by callers.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Numbering here is independent of the exposure skeleton, where the same names map to 54 to 65.
   * For example, _get_duration is 4 here and 58 there.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("setOrbitNumber", new java.lang.Integer (0));
    _methods.put ("deleteThis", new java.lang.Integer (1));
    _methods.put ("_get_startOffset", new java.lang.Integer (2));
    _methods.put ("_set_startOffset", new java.lang.Integer (3));
    _methods.put ("_get_duration", new java.lang.Integer (4));
    _methods.put ("_set_duration", new java.lang.Integer (5));
    _methods.put ("setNotes", new java.lang.Integer (6));
    _methods.put ("unsetNotes", new java.lang.Integer (7));
    _methods.put ("setLayer", new java.lang.Integer (8));
    _methods.put ("unsetLayer", new java.lang.Integer (9));
    _methods.put ("setSubtype", new java.lang.Integer (10));
    _methods.put ("unsetSubtype", new java.lang.Integer (11));
  }

} // class _OrbitMemberExposureOverheadImplBase
