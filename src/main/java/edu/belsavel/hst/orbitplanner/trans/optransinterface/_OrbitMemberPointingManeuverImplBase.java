/*
 * Server-side skeleton for OrbitMemberPointingManeuver, offering the same twelve operations as the
 * other orbit member skeletons. _invoke looks the incoming operation name up in a static table to
 * get an index, and the matching case reads the arguments from the request, calls the interface
 * method a concrete subclass supplies, and writes any result into the reply from createReply. The
 * table is built once at class load and then only read, so every instance dispatches through it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class _OrbitMemberPointingManeuverImplBase extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver, org.omg.CORBA.portable.InvokeHandler
{
    public _OrbitMemberPointingManeuverImplBase() {
        super();
    }
    /**
     * Operation name to case index; each value 0 to 11 has a matching case below, and a new entry
     * needs a case or it falls to default.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("setOrbitNumber", new java.lang.Integer(0));
        _methods.put("deleteThis", new java.lang.Integer(1));
        _methods.put("_get_startOffset", new java.lang.Integer(2));
        _methods.put("_set_startOffset", new java.lang.Integer(3));
        _methods.put("_get_duration", new java.lang.Integer(4));
        _methods.put("_set_duration", new java.lang.Integer(5));
        _methods.put("setNotes", new java.lang.Integer(6));
        _methods.put("unsetNotes", new java.lang.Integer(7));
        _methods.put("setLayer", new java.lang.Integer(8));
        _methods.put("unsetLayer", new java.lang.Integer(9));
        _methods.put("setSubtype", new java.lang.Integer(10));
        _methods.put("unsetSubtype", new java.lang.Integer(11));
    }

    /**
     * Produces the reply stream for the ORB. Exceptions from the implementation methods are not
     * caught here and propagate to the ORB.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        // For example, "_set_duration" maps to 5, which reads one long and passes it to
        // duration(int).
        java.lang.Integer __method = (java.lang.Integer)_methods.get($method);
        // Names absent from the table fail with BAD_OPERATION, minor code 0, COMPLETED_MAYBE.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue())
        {
            //  optransinterface/OrbitMemberPointingManeuver.setOrbitNumber
            case 0:
                {       
                    // in arguments
                    int numberArg = in.read_long(); 
                    {
                        // Runs only after the argument has been read from the request, in the
                        // order in which the caller wrote it.
                        this.setOrbitNumber(numberArg);
                    }
                    // createReply begins a normal reply; void operations add nothing to it.
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.deleteThis
            case 1:
                {         
                    {
                        this.deleteThis();
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver._get_startOffset
            case 2:
                {         
                    // return value
                    int __result = 0;
                    {
                        // The getter runs before the reply is created, so an exception from it
                        // leaves no normal reply started.
                        __result = this.startOffset();
                    }
                    out = $rh.createReply();
                    // Written after createReply, since that call provides the stream; for example
                    // a startOffset of 30 returns as one long 30.
                    out.write_long(__result);
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver._set_startOffset
            case 3:
                {
                    // in arg
                    int _v = in.read_long(); 
                    {
                        this.startOffset(_v);
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver._get_duration
            case 4:
                {         
                    // return value
                    int __result = 0;
                    {
                        // The duration getter follows the same compute, then reply, then write
                        // order.
                        __result = this.duration();
                    }
                    out = $rh.createReply();
                    out.write_long(__result);
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver._set_duration
            case 5:
                {
                    // in arg
                    int _v = in.read_long(); 
                    {
                        this.duration(_v);
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.setNotes
            case 6:
                {       
                    // in arg
                    String[] notesArg = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read(in);
                    {
                        // The notes array is decoded by stringSeqHelper.read, the counterpart of
                        // the caller's stringSeqHelper.write.
                        this.setNotes(notesArg);
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.unsetNotes
            case 7:
                {         
                    {
                        this.unsetNotes();
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.setLayer
            case 8:
                {       
                    // in arg
                    int layerArg = in.read_long(); 
                    {
                        // The layer number arrives as one long, read before the call.
                        this.setLayer(layerArg);
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.unsetLayer
            case 9:
                {         
                    {
                        this.unsetLayer();
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.setSubtype
            case 10:
                {
                    // in arg
                    String _v = in.read_string(); 
                    {
                        // The subtype arrives as a CORBA string read with read_string.
                        this.setSubtype(_v);
                    }
                    out = $rh.createReply();
                }
                break;
               
            //  optransinterface/OrbitMemberPointingManeuver.unsetSubtype
            case 11:
                {         
                    {
                        this.unsetSubtype();
                    }
                    out = $rh.createReply();
                }
                break;
               
            default:
                // Only reached if a table index has no case label here.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }
    /**
     * This skeleton's interface id comes first, followed by OrbitMember, which it also answers to.
     */
    private static String[] __ids = {
        "IDL:optransinterface/OrbitMemberPointingManeuver:1.0", 
        "IDL:optransinterface/OrbitMember:1.0"};

    @Override
    public String[] _ids() {
        // Returns a copy so the static id array cannot be modified through the result.
        return (String[])__ids.clone();
    }

}
