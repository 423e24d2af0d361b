/*
 * Sends setContainedExposures to a remote ParallelSpec, marshalling the id sequence and then the
 * single id, and waits for an empty reply. A resend request from the ORB repeats the call, and any
 * user exception becomes MARSHAL.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client-side proxy for a remote ParallelSpec: each method sends the IDL operation of the same name
 * (attributes as "_get_"/"_set_" operations) with its arguments in declaration order and reads the
 * result; a declared user exception in the reply is rethrown, any other becomes MARSHAL.
 */
public class _ParallelSpecStub extends org.omg.CORBA.portable.ObjectImpl implements ParallelSpec {

    /**
     * Lists ExposureGroup as well, so the proxy reports itself as implementing both interfaces,
     * the same ids the skeleton reports.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/ParallelSpec:1.0",
        "IDL:optransinterface/ExposureGroup:1.0"};

    @Override
    public String[] _ids() {
        return __ids.clone();
    }

    public void setContainedExposures(String[] obsetIds, String id) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setContainedExposures", true);
            // The order must mirror the skeleton, which reads the sequence before the string.
            stringSeqHelper.write(_out, obsetIds);
            _out.write_string(id);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry resends both arguments unchanged through a fresh request.
            setContainedExposures(obsetIds, id);
        } finally {
            _releaseReply(_in);
        }
    }
}
