/*
 * Server-side skeleton for orbit member exposures. The ORB passes each incoming request to _invoke
 * along with the operation name, an argument stream and a reply handler. _invoke turns the name
 * into an index through the static _methods table, reads the arguments in the order the client
 * wrote them, and calls the matching abstract method that a subclass implements. It then builds
 * the reply, adding the value for attribute reads. Indices 0 to 53 cover the exposure operations
 * and 54 to 65 those inherited from OrbitMember, so the table and the switch must stay numbered
 * alike.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class _OrbitMemberExposureImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure, org.omg.CORBA.portable.InvokeHandler
{
  public _OrbitMemberExposureImplBase ()
  {
  } // ctor

  /**
   * Dispatches one request and returns the reply stream to the ORB. Every case creates the reply
   * only after the implementation method has returned, so if the implementation throws, the
   * exception leaves this method before any reply exists. Setters and unset operations return an
   * empty reply; getters write their result into it.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String opName, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler handler)
  {
    // Stays null only if no case runs, and the default branch prevents that by throwing.
    org.omg.CORBA.portable.OutputStream _out = null;
    // quick lookup of operation
    Integer opsIndex = (Integer)_methods.get (opName);
    // A name missing from the table is refused with minor code 0 and COMPLETED_MAYBE before
    // anything is read from the input.
    if (opsIndex == null)
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (opsIndex.intValue ())
    {
      case 0: // optransinterface/OrbitMemberExposure/setExposureKey
      {
        // The single argument must be read with the same type the client wrote, here an IDL
        // string. A different read would misinterpret the request body.
        String key = _input.read_string ();
        // The subclass's implementation runs here; it returns void, so nothing follows in the
        // reply body.
        setExposureKey (key);
        _out = handler.createReply();
        break;
      }

      case 1: // optransinterface/OrbitMemberExposure/unsetExposureKey
      {
        // Unset operations take no arguments, so nothing is read from _input before the call.
        unsetExposureKey ();
        _out = handler.createReply();
        break;
      }

      case 2: // optransinterface/OrbitMemberExposure/setExposureNum
      {
        // read_long yields a 32-bit Java int, matching write_long on the caller's side.
        int exposureNum = _input.read_long ();
        setExposureNum (exposureNum);
        _out = handler.createReply();
        break;
      }

      case 3: // optransinterface/OrbitMemberExposure/unsetExposureNum
      {
        unsetExposureNum ();
        _out = handler.createReply();
        break;
      }

      case 4: // optransinterface/OrbitMemberExposure/setExposureTime
      {
        // The value arrives as a 64-bit IDL double.
        double exposureTime = _input.read_double ();
        setExposureTime (exposureTime);
        _out = handler.createReply();
        break;
      }

      case 5: // optransinterface/OrbitMemberExposure/unsetExposureTime
      {
        unsetExposureTime ();
        _out = handler.createReply();
        break;
      }

      case 6: // optransinterface/OrbitMemberExposure/setFeature
      {
        // The helper decodes the length-prefixed string sequence into a Java array before the
        // implementation sees it.
        String features[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read (_input);
        setFeature (features);
        _out = handler.createReply();
        break;
      }

      case 7: // optransinterface/OrbitMemberExposure/unsetFeature
      {
        unsetFeature ();
        _out = handler.createReply();
        break;
      }

      case 8: // optransinterface/OrbitMemberExposure/setCopyNum
      {
        int copyNum = _input.read_long ();
        setCopyNum (copyNum);
        _out = handler.createReply();
        break;
      }

      case 9: // optransinterface/OrbitMemberExposure/unsetCopyNum
      {
        unsetCopyNum ();
        _out = handler.createReply();
        break;
      }

      case 10: // optransinterface/OrbitMemberExposure/setSplitNum
      {
        int splitNum = _input.read_long ();
        setSplitNum (splitNum);
        _out = handler.createReply();
        break;
      }

      case 11: // optransinterface/OrbitMemberExposure/unsetSplitNum
      {
        unsetSplitNum ();
        _out = handler.createReply();
        break;
      }

      case 12: // optransinterface/OrbitMemberExposure/setExpand
      {
        double expand = _input.read_double ();
        setExpand (expand);
        _out = handler.createReply();
        break;
      }

      case 13: // optransinterface/OrbitMemberExposure/unsetExpand
      {
        unsetExpand ();
        _out = handler.createReply();
        break;
      }

      case 14: // optransinterface/OrbitMemberExposure/setWavelength
      {
        double wavelength = _input.read_double ();
        setWavelength (wavelength);
        _out = handler.createReply();
        break;
      }

      case 15: // optransinterface/OrbitMemberExposure/unsetWavelength
      {
        unsetWavelength ();
        _out = handler.createReply();
        break;
      }

      case 16: // optransinterface/OrbitMemberExposure/setLogsheetId
      {
        String logsheetId = _input.read_string ();
        setLogsheetId (logsheetId);
        _out = handler.createReply();
        break;
      }

      case 17: // optransinterface/OrbitMemberExposure/unsetLogsheetId
      {
        unsetLogsheetId ();
        _out = handler.createReply();
        break;
      }

      case 18: // optransinterface/OrbitMemberExposure/setExposureId
      {
        String exposureId = _input.read_string ();
        setExposureId (exposureId);
        _out = handler.createReply();
        break;
      }

      case 19: // optransinterface/OrbitMemberExposure/unsetExposureId
      {
        unsetExposureId ();
        _out = handler.createReply();
        break;
      }

      case 20: // optransinterface/OrbitMemberExposure/setAlignmentId
      {
        String alignmentId = _input.read_string ();
        setAlignmentId (alignmentId);
        _out = handler.createReply();
        break;
      }

      case 21: // optransinterface/OrbitMemberExposure/unsetAlignmentId
      {
        unsetAlignmentId ();
        _out = handler.createReply();
        break;
      }

      case 22: // optransinterface/OrbitMemberExposure/setObsetId
      {
        String obsetId = _input.read_string ();
        setObsetId (obsetId);
        _out = handler.createReply();
        break;
      }

      case 23: // optransinterface/OrbitMemberExposure/unsetObsetId
      {
        unsetObsetId ();
        _out = handler.createReply();
        break;
      }

      case 24: // optransinterface/OrbitMemberExposure/setSuId
      {
        String suId = _input.read_string ();
        setSuId (suId);
        _out = handler.createReply();
        break;
      }

      case 25: // optransinterface/OrbitMemberExposure/unsetSuId
      {
        unsetSuId ();
        _out = handler.createReply();
        break;
      }

      case 26: // optransinterface/OrbitMemberExposure/setTarget
      {
        String target = _input.read_string ();
        setTarget (target);
        _out = handler.createReply();
        break;
      }

      case 27: // optransinterface/OrbitMemberExposure/unsetTarget
      {
        unsetTarget ();
        _out = handler.createReply();
        break;
      }

      case 28: // optransinterface/OrbitMemberExposure/setRa
      {
        double ra = _input.read_double ();
        setRa (ra);
        _out = handler.createReply();
        break;
      }

      case 29: // optransinterface/OrbitMemberExposure/unsetRa
      {
        unsetRa ();
        _out = handler.createReply();
        break;
      }

      case 30: // optransinterface/OrbitMemberExposure/setDec
      {
        double dec = _input.read_double ();
        setDec (dec);
        _out = handler.createReply();
        break;
      }

      case 31: // optransinterface/OrbitMemberExposure/unsetDec
      {
        unsetDec ();
        _out = handler.createReply();
        break;
      }

      case 32: // optransinterface/OrbitMemberExposure/setConfig
      {
        String config = _input.read_string ();
        setConfig (config);
        _out = handler.createReply();
        break;
      }

      case 33: // optransinterface/OrbitMemberExposure/unsetConfig
      {
        unsetConfig ();
        _out = handler.createReply();
        break;
      }

      case 34: // optransinterface/OrbitMemberExposure/setOpmode
      {
        String opmode = _input.read_string ();
        setOpmode (opmode);
        _out = handler.createReply();
        break;
      }

      case 35: // optransinterface/OrbitMemberExposure/unsetOpmode
      {
        unsetOpmode ();
        _out = handler.createReply();
        break;
      }

      case 36: // optransinterface/OrbitMemberExposure/setApertures
      {
        // Same sequence decoding as setFeature; the servant receives a fresh array built from the
        // request.
        String apertures[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read (_input);
        setApertures (apertures);
        _out = handler.createReply();
        break;
      }

      case 37: // optransinterface/OrbitMemberExposure/unsetApertures
      {
        unsetApertures ();
        _out = handler.createReply();
        break;
      }

      case 38: // optransinterface/OrbitMemberExposure/setSpectralElements
      {
        String spectralElements[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read (_input);
        setSpectralElements (spectralElements);
        _out = handler.createReply();
        break;
      }

      case 39: // optransinterface/OrbitMemberExposure/unsetSpectralElements
      {
        unsetSpectralElements ();
        _out = handler.createReply();
        break;
      }

      case 40: // optransinterface/OrbitMemberExposure/setAlignmentTime
      {
        // Although named as a time, this value travels as a 32-bit integer, unlike
        // setExposureTime, which reads a double.
        int alignmentTime = _input.read_long ();
        setAlignmentTime (alignmentTime);
        _out = handler.createReply();
        break;
      }

      case 41: // optransinterface/OrbitMemberExposure/unsetAlignmentTime
      {
        unsetAlignmentTime ();
        _out = handler.createReply();
        break;
      }

      case 42: // optransinterface/OrbitMemberExposure/setPrimPatPos
      {
        int primPatPos = _input.read_long ();
        setPrimPatPos (primPatPos);
        _out = handler.createReply();
        break;
      }

      case 43: // optransinterface/OrbitMemberExposure/unsetPrimPatPos
      {
        unsetPrimPatPos ();
        _out = handler.createReply();
        break;
      }

      case 44: // optransinterface/OrbitMemberExposure/setSecPatPos
      {
        int secPatPos = _input.read_long ();
        setSecPatPos (secPatPos);
        _out = handler.createReply();
        break;
      }

      case 45: // optransinterface/OrbitMemberExposure/unsetSecPatPos
      {
        unsetSecPatPos ();
        _out = handler.createReply();
        break;
      }

      case 46: // optransinterface/OrbitMemberExposure/setActualDuration
      {
        double actualDuration = _input.read_double ();
        setActualDuration (actualDuration);
        _out = handler.createReply();
        break;
      }

      case 47: // optransinterface/OrbitMemberExposure/unsetActualDuration
      {
        unsetActualDuration ();
        _out = handler.createReply();
        break;
      }

      case 48: // optransinterface/OrbitMemberExposure/_get_alBegin
      {
        // The zero initializer is overwritten at once. The value is written only after
        // createReply, because _out is null until the handler supplies the reply stream.
        int _result = (int)0;
        _result = alBegin ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 49: // optransinterface/OrbitMemberExposure/_set_alBegin
      {
        int newAlBegin = _input.read_long ();
        // The attribute setter reaches the same Java name as the getter, told apart by its int
        // parameter.
        alBegin (newAlBegin);
        _out = handler.createReply();
        break;
      }

      case 50: // optransinterface/OrbitMemberExposure/_get_alEnd
      {
        int _result = (int)0;
        _result = alEnd ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 51: // optransinterface/OrbitMemberExposure/_set_alEnd
      {
        int newAlEnd = _input.read_long ();
        alEnd (newAlEnd);
        _out = handler.createReply();
        break;
      }

      case 52: // optransinterface/OrbitMemberExposure/_get_endOverhead
      {
        int _result = (int)0;
        _result = endOverhead ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 53: // optransinterface/OrbitMemberExposure/_set_endOverhead
      {
        int newEndOverhead = _input.read_long ();
        endOverhead (newEndOverhead);
        _out = handler.createReply();
        break;
      }

      // From here on, the cases handle operations inherited from OrbitMember. The overhead
      // skeleton numbers the same operations 0 to 11, so an index has meaning only within one
      // class.
      case 54: // optransinterface/OrbitMember/setOrbitNumber
      {
        int orbitNumber = _input.read_long ();
        setOrbitNumber (orbitNumber);
        _out = handler.createReply();
        break;
      }

      case 55: // optransinterface/OrbitMember/deleteThis
      {
        // A normal empty reply is created after the implementation returns, whatever that method
        // does to the object.
        deleteThis ();
        _out = handler.createReply();
        break;
      }

      case 56: // optransinterface/OrbitMember/_get_startOffset
      {
        int _result = (int)0;
        _result = startOffset ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 57: // optransinterface/OrbitMember/_set_startOffset
      {
        int newStartOffset = _input.read_long ();
        startOffset (newStartOffset);
        _out = handler.createReply();
        break;
      }

      case 58: // optransinterface/OrbitMember/_get_duration
      {
        int _result = (int)0;
        _result = duration ();
        _out = handler.createReply();
        _out.write_long (_result);
        break;
      }

      case 59: // optransinterface/OrbitMember/_set_duration
      {
        int newDuration = _input.read_long ();
        duration (newDuration);
        _out = handler.createReply();
        break;
      }

      case 60: // optransinterface/OrbitMember/setNotes
      {
        String notes[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read (_input);
        setNotes (notes);
        _out = handler.createReply();
        break;
      }

      case 61: // optransinterface/OrbitMember/unsetNotes
      {
        unsetNotes ();
        _out = handler.createReply();
        break;
      }

      case 62: // optransinterface/OrbitMember/setLayer
      {
        int layer = _input.read_long ();
        setLayer (layer);
        _out = handler.createReply();
        break;
      }

      case 63: // optransinterface/OrbitMember/unsetLayer
      {
        unsetLayer ();
        _out = handler.createReply();
        break;
      }

      case 64: // optransinterface/OrbitMember/setSubtype
      {
        String subtype = _input.read_string ();
        setSubtype (subtype);
        _out = handler.createReply();
        break;
      }

      case 65: // optransinterface/OrbitMember/unsetSubtype
      {
        unsetSubtype ();
        _out = handler.createReply();
        break;
      }

      // Reached only if _methods maps a name to an index that has no case here. With the current
      // table, every index from 0 to 65 has a case.
      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:optransinterface/OrbitMemberExposure:1.0", 
    "IDL:optransinterface/OrbitMember:1.0"};

  /**
   * Returns a copy of the repository ids, this interface first and OrbitMember second, so callers
   * cannot change the shared static array. ObjectImpl uses these ids when asked whether the object
   * supports a given interface.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Maps each operation name to its case index in _invoke. It is filled once in the static
   * initializer and only read afterwards. For example, a request named _get_alEnd finds 50, so
   * alEnd() is called and its result written into the reply.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  /**
   * Each index must be unique and match the case label that handles it. Adding an operation means
   * adding both an entry here and a case above.
   */
  static
  {
    _methods.put ("setExposureKey", new java.lang.Integer (0));
    _methods.put ("unsetExposureKey", new java.lang.Integer (1));
    _methods.put ("setExposureNum", new java.lang.Integer (2));
    _methods.put ("unsetExposureNum", new java.lang.Integer (3));
    _methods.put ("setExposureTime", new java.lang.Integer (4));
    _methods.put ("unsetExposureTime", new java.lang.Integer (5));
    _methods.put ("setFeature", new java.lang.Integer (6));
    _methods.put ("unsetFeature", new java.lang.Integer (7));
    _methods.put ("setCopyNum", new java.lang.Integer (8));
    _methods.put ("unsetCopyNum", new java.lang.Integer (9));
    _methods.put ("setSplitNum", new java.lang.Integer (10));
    _methods.put ("unsetSplitNum", new java.lang.Integer (11));
    _methods.put ("setExpand", new java.lang.Integer (12));
    _methods.put ("unsetExpand", new java.lang.Integer (13));
    _methods.put ("setWavelength", new java.lang.Integer (14));
    _methods.put ("unsetWavelength", new java.lang.Integer (15));
    _methods.put ("setLogsheetId", new java.lang.Integer (16));
    _methods.put ("unsetLogsheetId", new java.lang.Integer (17));
    _methods.put ("setExposureId", new java.lang.Integer (18));
    _methods.put ("unsetExposureId", new java.lang.Integer (19));
    _methods.put ("setAlignmentId", new java.lang.Integer (20));
    _methods.put ("unsetAlignmentId", new java.lang.Integer (21));
    _methods.put ("setObsetId", new java.lang.Integer (22));
    _methods.put ("unsetObsetId", new java.lang.Integer (23));
    _methods.put ("setSuId", new java.lang.Integer (24));
    _methods.put ("unsetSuId", new java.lang.Integer (25));
    _methods.put ("setTarget", new java.lang.Integer (26));
    _methods.put ("unsetTarget", new java.lang.Integer (27));
    _methods.put ("setRa", new java.lang.Integer (28));
    _methods.put ("unsetRa", new java.lang.Integer (29));
    _methods.put ("setDec", new java.lang.Integer (30));
    _methods.put ("unsetDec", new java.lang.Integer (31));
    _methods.put ("setConfig", new java.lang.Integer (32));
    _methods.put ("unsetConfig", new java.lang.Integer (33));
    _methods.put ("setOpmode", new java.lang.Integer (34));
    _methods.put ("unsetOpmode", new java.lang.Integer (35));
    _methods.put ("setApertures", new java.lang.Integer (36));
    _methods.put ("unsetApertures", new java.lang.Integer (37));
    _methods.put ("setSpectralElements", new java.lang.Integer (38));
    _methods.put ("unsetSpectralElements", new java.lang.Integer (39));
    _methods.put ("setAlignmentTime", new java.lang.Integer (40));
    _methods.put ("unsetAlignmentTime", new java.lang.Integer (41));
    _methods.put ("setPrimPatPos", new java.lang.Integer (42));
    _methods.put ("unsetPrimPatPos", new java.lang.Integer (43));
    _methods.put ("setSecPatPos", new java.lang.Integer (44));
    _methods.put ("unsetSecPatPos", new java.lang.Integer (45));
    _methods.put ("setActualDuration", new java.lang.Integer (46));
    _methods.put ("unsetActualDuration", new java.lang.Integer (47));
    // Each attribute gets two entries, one for reading and one for writing.
    _methods.put ("_get_alBegin", new java.lang.Integer (48));
    _methods.put ("_set_alBegin", new java.lang.Integer (49));
    _methods.put ("_get_alEnd", new java.lang.Integer (50));
    _methods.put ("_set_alEnd", new java.lang.Integer (51));
    _methods.put ("_get_endOverhead", new java.lang.Integer (52));
    _methods.put ("_set_endOverhead", new java.lang.Integer (53));
    // Inherited OrbitMember operations continue the numbering after the 54 exposure entries.
    _methods.put ("setOrbitNumber", new java.lang.Integer (54));
    _methods.put ("deleteThis", new java.lang.Integer (55));
    _methods.put ("_get_startOffset", new java.lang.Integer (56));
    _methods.put ("_set_startOffset", new java.lang.Integer (57));
    _methods.put ("_get_duration", new java.lang.Integer (58));
    _methods.put ("_set_duration", new java.lang.Integer (59));
    _methods.put ("setNotes", new java.lang.Integer (60));
    _methods.put ("unsetNotes", new java.lang.Integer (61));
    _methods.put ("setLayer", new java.lang.Integer (62));
    _methods.put ("unsetLayer", new java.lang.Integer (63));
    _methods.put ("setSubtype", new java.lang.Integer (64));
    _methods.put ("unsetSubtype", new java.lang.Integer (65));
  }

} // class _OrbitMemberExposureImplBase
