package edu.belsavel.hst.orbitplanner.trans.corbaoverrides;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TransHelper;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Narrows to OverrideTransStub rather than the standard stub, so callers get the asynchronous
 * request methods.
 */
public abstract class OverrideTransHelper extends TransHelper {

    public static Trans narrow(org.omg.CORBA.Object objectIn) {
        // If null passed, return null
        if (objectIn == null) {
            return null;
        }

        // If already of the specified subclass, whip it out
        if (objectIn instanceof Trans) {
            return (Trans)objectIn;
        }

        // If object doesn't support the specified interface,
        // throw an exception.
        if (!objectIn._is_a(id())) {
            throw new BAD_PARAM();
        }

        // Get the delegate of this object
        Delegate a_delegate = ((ObjectImpl)objectIn)._get_delegate();

        // Create a stub of the right type, set its delegate, and return it
        ObjectImpl objectOut = new OverrideTransStub();
        // The new stub shares the original delegate, so it reaches the same remote object.
        objectOut._set_delegate(a_delegate);
        return (Trans)objectOut;
    }

}
