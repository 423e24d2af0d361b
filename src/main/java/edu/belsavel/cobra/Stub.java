/*
 * Base for client proxies. A subclass calls sendRequest with a method name, the arguments and
 * their wire type names, and the ORB carries the call to the object with this id and returns the
 * result value.
 */
package edu.belsavel.cobra;

import edu.belsavel.cobra.message.Request;

public abstract class Stub {

    private final ORB orb;
    private final String objectId;

    /**
     * Sent with every request; it stays null until a subclass calls setClass.
     */
    private String clazz;

    protected Stub(ORB orb, String objectId) {
        this.orb = orb;
        this.objectId = objectId;
    }

    protected void setClass(String className) {
        clazz = className;
    }

    public Object sendRequest(String method) {
        // Remote failures surface from the ORB as RemoteException, and transport failures as
        // CobraException.
        return orb.sendRequest(makeRequest(method)).getValue();
    }

    public Object sendRequest(String method, Object[] args, String[] types) {
        return orb.sendRequest(makeRequest(method, args, types)).getValue();
    }

    private Request makeRequest(String method) {
        ///////////////////////
        // create a Request for call without parameters
        ///////////////////////
        return new Request(objectId, clazz, method);
    }

    private Request makeRequest(String method, Object[] args, String[] types) {
        ///////////////////////
        // create a Request for call with parameters
        ///////////////////////
        return new Request(objectId, clazz, method, args, types);
    }
}
