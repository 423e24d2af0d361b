/*
 * Server skeleton for PatternSpec's single operation: _invoke looks up the operation name, reads a
 * string sequence and then one string, passes both to setContainedExposures on the concrete
 * subclass, and returns an empty reply; any other name raises BAD_OPERATION.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _PatternSpecImplBase extends ObjectImpl implements PatternSpec, InvokeHandler {

    private static Hashtable _methods = new Hashtable();

    static {
        _methods.put("setContainedExposures", new java.lang.Integer(0));
    }
    /**
     * Lists both the PatternSpec and ExposureGroup repository ids, and _ids reports both.
     */
    private static String[] __ids = {
        "IDL:optransinterface/PatternSpec:1.0", "IDL:optransinterface/ExposureGroup:1.0"
    };

    public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
        OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer)_methods.get(method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue())
        {

            // exposure_group methods
            case 0:  // setContainedExposures
            {
                // Argument order must match the stub: the sequence is read first through
                // stringSeqHelper, then the removed-exposure string.
                String _containedExposuresId[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read(in);
                String _removedExposuresId = in.read_string();
                this.setContainedExposures (_containedExposuresId, _removedExposuresId);
                out = rh.createReply();
                break;
            }


            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return out;
    }  // _invoke
    
    @Override
    public String [] _ids()
    {       return (String[])__ids.clone(); }


} // class _PatternSpecImplBase
