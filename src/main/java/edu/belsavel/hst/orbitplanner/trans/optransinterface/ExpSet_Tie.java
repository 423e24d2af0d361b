/*
 * Server-side CORBA skeleton that routes incoming requests by operation name to a delegate
 * ExpSetOperations object. _invoke looks the name up in a static table, reads the arguments from
 * the request stream, calls the delegate and returns an empty reply. Direct local calls to
 * setContainedExposures go to the same delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ExpSet_Tie extends org.omg.CORBA.portable.ObjectImpl implements ExpSet, org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Maps each supported operation name to its case number in _invoke; any other name gets
     * BAD_OPERATION.
     */
    static private java.util.Hashtable _methods = new java.util.Hashtable ();

    static {
        _methods.put ("setContainedExposures", new Integer (0));
    }

    /**
     * With the no-argument constructor this stays null, so a dispatched call would throw
     * NullPointerException.
     */
    private ExpSetOperations _impl = null;

    public ExpSet_Tie ()
    {
    }

    public ExpSet_Tie (ExpSetOperations impl)
    {
        _impl = impl;
    }

    public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer opsClass = (java.lang.Integer) _methods.get (method);
        if (opsClass == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (opsClass.intValue ()) {
        case 0:
            {
                // Arguments are read in the order the caller wrote them: the string sequence, then
                // the single string.
                String lo[] =  stringSeqHelper.read (in);
                String bnd =  in.read_string ();
                _impl.setContainedExposures (lo, bnd);
                out = rh.createReply ();
                break;
            }

        default:
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        } //switch
        return out;
    }

    public void setContainedExposures (String[] lo, java.lang.String bnd)
    {
        _impl.setContainedExposures (lo, bnd);
    }

    /**
     * Repository IDs, most derived first, so the object also identifies as an ExposureGroup.
     */
    private static String[] __ids = {
        "IDL:optransinterface/ExpSet:1.0",
        "IDL:optransinterface/ExposureGroup:1.0"};

    public String[] _ids ()
    {
      return __ids;
    }

} // class ExpSet_Tie
