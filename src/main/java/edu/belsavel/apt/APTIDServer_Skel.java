/*
 * Turns an incoming remote call into a local call on an APTIDServer and sends the result back.
 * dispatch first settles the operation number, either from a per-method hash or from a
 * caller-supplied number checked against interfaceHash. Each case then reads the arguments,
 * releases the input stream, invokes the server and writes any return value to the result stream.
 */
package edu.belsavel.apt;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class APTIDServer_Skel  implements Skeleton
{
    /**
     * Indexed by operation number, so each entry's position must match its switch case in dispatch
     * and its hash mapping.
     */
    private static final Operation[] operations = {  // BEGIN_NOWARN
	new Operation("java.lang.String asString()"),
	new Operation("int getCurrentProposalID()"),
	new Operation("java.lang.String getNextProposalID()"),
	new Operation("java.lang.String getNextProposalID(java.lang.String, java.lang.String)"),
	new Operation("void setCurrentProposalID(int)")
    };                                               // END_NOWARN
                                 
    /**
     * Checked only when the caller sends a non-negative operation number; a caller built against a
     * different interface shape fails with SkeletonMismatchException.
     */
    private static final long interfaceHash = 3563796326274014954L;

    @SuppressWarnings({"unchecked","rawtypes"})
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception                   
    {
        // A negative opnum means the caller named the method by hash instead. Each known hash is
        // rewritten to its case number, and an unknown hash is rejected before any server code
        // runs.
        if (opnum < 0) {
            if (hash == 5959911983382352262L) { opnum = 0; }
            else if (hash == -5541571142726451680L) { opnum = 1; }
            else if (hash == -2161360267620422685L) { opnum = 2; }
            else if (hash == -8236771172865703678L) { opnum = 3; }
            else if (hash == 8383508114050085592L) { opnum = 4; }
            else { throw new UnmarshalException("invalid method hash"); }
        } else {
            if (hash != interfaceHash) throw new SkeletonMismatchException("interface hash mismatch");
        }
        
        // The cast assumes obj is an APTIDServer; any other object throws ClassCastException
        // before any stream is touched.
        APTIDServer server = (APTIDServer) obj;
        switch (opnum) {
            case 0: {
                call.releaseInputStream();
                String $result = server.asString();
                try {
                    // Passing true opens the reply as a normal return; an exception thrown by the
                    // server method above skips this and leaves dispatch uncaught.
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: {
                call.releaseInputStream();
                int $result = server.getCurrentProposalID();
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeInt($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2: {
                call.releaseInputStream();
                String $result = server.getNextProposalID();
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3: {
                String $param_String_1;
                String $param_String_2;
                try {
                    ObjectInput $in = call.getInputStream();
                    // The strings are read in the order the caller wrote them; reordering these
                    // reads would swap the two arguments passed to the server.
                    $param_String_1 = (String) $in.readObject();
                    $param_String_2 = (String) $in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // The finally block releases the input even when reading fails, so the
                    // UnmarshalException is raised with the stream already freed.
                    call.releaseInputStream();
                }
                String $result = server.getNextProposalID($param_String_1, $param_String_2);
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4: {
                int $param_int_1;
                try {
                    ObjectInput $in = call.getInputStream();
                    // Reading a primitive int cannot raise ClassNotFoundException, so only
                    // IOException is caught here.
                    $param_int_1 = $in.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.setCurrentProposalID($param_int_1);
                try {
                    // A void method writes nothing, but opening the result stream is still what
                    // reports normal completion to the caller.
                    ObjectOutput $out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            default:
                // Reached when a non-negative opnum passes the interface hash check but is not 0
                // to 4.
                throw new UnmarshalException("invalid method number");
        }
    }
    
    public Operation[] getOperations() {
        // Returns a copy so callers cannot reorder or replace entries in the shared array that
        // dispatch relies on; the Operation objects themselves are shared.
        return (Operation[]) operations.clone();
    }
    
    
}
