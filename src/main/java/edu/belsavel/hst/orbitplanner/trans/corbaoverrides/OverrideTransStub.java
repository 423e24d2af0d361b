/*
 * Extends the generated Trans stub with a way to call a remote operation as a deferred dynamic
 * request and block until its reply arrives. The two wrapper methods each build an empty argument
 * list and an output result slot, then pass the operation name to the shared sender.
 */
package edu.belsavel.hst.orbitplanner.trans.corbaoverrides;

import edu.belsavel.hst.orbitplanner.trans.optransinterface._TransStub;

import org.omg.CORBA.Context;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Request;

public class OverrideTransStub extends _TransStub {
    /**
     * Asynchronous version....
     */
    public boolean sendAsynchRequest(Context ctx, String operation_name, NVList arg_list, NamedValue result) {
        Request r = null;
        boolean result_is_ok;
        // Stays false unless the wait loop finishes, so an interrupt or any other exception while
        // creating, sending or waiting yields false rather than propagating.
        result_is_ok = false;

        try {
            r = _create_request(ctx, operation_name, arg_list, result);
            r.send_deferred();

            // poll_response reports whether the deferred reply has come back; until it has, the
            // thread waits on the request's monitor, which wait() requires it to hold.
            while (!r.poll_response()) {
                synchronized(r) {
                    r.wait();
                }
            }
            result_is_ok = true;
        } catch (InterruptedException ie) {
            System.err.println("InterruptedException caught in asynchRequest!");
        } catch (Exception e) {
            System.err.println("Error in my test in asynchRequest!!");
            e.printStackTrace();
        }

        return(result_is_ok);
    }

     public boolean fullTransSearchAsynch() 
          {
            org.omg.CORBA.NVList _list = _orb().create_list(0);
            org.omg.CORBA.Any _result = _orb().create_any();
            org.omg.CORBA.NamedValue _result_named = _orb().create_named_value("testresult", _result, org.omg.CORBA.ARG_OUT.value);
            return sendAsynchRequest(null, "fullTransSearch", _list, _result_named);
          }     
     public boolean propagateAsynch() 
         {
            org.omg.CORBA.NVList _list = _orb().create_list(0);
            org.omg.CORBA.Any _result = _orb().create_any();
            org.omg.CORBA.NamedValue _result_named = _orb().create_named_value("testresult", _result, org.omg.CORBA.ARG_OUT.value);
            return sendAsynchRequest(null, "propagate", _list, _result_named);
         }

}
