/*
 * Receives remote calls for the submission server, resolves each call to an operation number,
 * reads its arguments and runs the matching method on an APTSubmissionServerImpl. Any return value
 * is then written back to the caller. The eight operations are forwarded unchanged: apart from
 * marshalling and error wrapping, no logic lives here. The numbers 0 to 7 tie together the
 * operations array, the hash mapping at the top of dispatch and the switch cases, so all three
 * must change together.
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
import java.util.Vector;

public final class APTSubmissionServerImpl_Skel  implements Skeleton
{
    /**
     * Entries are in alphabetical order of method name, and each index equals its case number in
     * dispatch. This is why asString is 1 here though it is 0 in the ID server skeleton.
     */
    private static final Operation[] operations = {  // BEGIN_NOWARN
	new Operation("void addWindow(edu.belsavel.apt.APTSubmissionWindow)"),
	new Operation("java.lang.String asString()"),
	new Operation("boolean canSubmit(java.lang.String, java.lang.String)"),
	new Operation("int getSubmissionCounters(java.lang.String, int[])[]"),
	new Operation("java.util.Vector getWindows()"),
	new Operation("void removeWindow(edu.belsavel.apt.APTSubmissionWindow)"),
	new Operation("void resetCounters()"),
	new Operation("void submitFiles(java.lang.String, java.lang.String[], byte[][])")
    };                                               // END_NOWARN
                                 
    /**
     * Used only for callers that send a non-negative operation number; a mismatch raises
     * SkeletonMismatchException before the server is touched.
     */
    private static final long interfaceHash = -1925151854763250522L;

    @SuppressWarnings({"unchecked","rawtypes"})
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception                   
    {
        // For hash-identified calls, the eight known hashes map to cases 0 to 7. Any other hash
        // throws UnmarshalException, and no server method runs.
        if (opnum < 0) {
            if (hash == 6300316399508201061L) { opnum = 0; }
            else if (hash == 5959911983382352262L) { opnum = 1; }
            else if (hash == -8593419780259253595L) { opnum = 2; }
            else if (hash == 8072497322764701228L) { opnum = 3; }
            else if (hash == -5142261312063333683L) { opnum = 4; }
            else if (hash == -4404436912217610686L) { opnum = 5; }
            else if (hash == 7943439441428435653L) { opnum = 6; }
            else if (hash == -7102597845947862373L) { opnum = 7; }
            else { throw new UnmarshalException("invalid method hash"); }
        } else {
            if (hash != interfaceHash) throw new SkeletonMismatchException("interface hash mismatch");
        }
        
        // The cast assumes obj is an APTSubmissionServerImpl; any other object throws
        // ClassCastException before arguments are read.
        APTSubmissionServerImpl server = (APTSubmissionServerImpl) obj;
        switch (opnum) {
            case 0: {
                APTSubmissionWindow $param_edu_belsavel_apt_APTSubmissionWindow_1;
                try {
                    ObjectInput $in = call.getInputStream();
                    // The window arrives as a serialized object, so its class must be loadable
                    // here; otherwise the ClassNotFoundException is rethrown as
                    // UnmarshalException.
                    $param_edu_belsavel_apt_APTSubmissionWindow_1 = (APTSubmissionWindow) $in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Exceptions from addWindow are not caught; they leave dispatch before any result
                // stream is opened.
                server.addWindow($param_edu_belsavel_apt_APTSubmissionWindow_1);
                try {
                    // For a void return, opening the result stream with true is the whole reply,
                    // marking the call as completed normally.
                    ObjectOutput $out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: {
                // asString takes no arguments, so the input stream is released before the call.
                call.releaseInputStream();
                String $result = server.asString();
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2: {
                String $param_String_1;
                String $param_String_2;
                try {
                    ObjectInput $in = call.getInputStream();
                    $param_String_1 = (String) $in.readObject();
                    $param_String_2 = (String) $in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                boolean $result = server.canSubmit($param_String_1, $param_String_2);
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    // The result is written as a primitive boolean rather than a boxed object.
                    $out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3: {
                String $param_String_1;
                int[] $param_arrayOf_int_2;
                try {
                    ObjectInput $in = call.getInputStream();
                    $param_String_1 = (String) $in.readObject();
                    // The int array is read as one serialized object, not element by element; a
                    // null written by the caller arrives here as null.
                    $param_arrayOf_int_2 = (int[]) $in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The returned array is written whole with writeObject, so a null result also
                // travels as null.
                int[] $result = server.getSubmissionCounters($param_String_1, $param_arrayOf_int_2);
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4: {
                call.releaseInputStream();
                // The raw Vector is written as one object. If any element is not serializable,
                // writeObject fails and the failure is reported as MarshalException.
                Vector $result = server.getWindows();
                try {
                    ObjectOutput $out = call.getResultStream(true);
                    $out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 5: {
                APTSubmissionWindow $param_edu_belsavel_apt_APTSubmissionWindow_1;
                try {
                    ObjectInput $in = call.getInputStream();
                    $param_edu_belsavel_apt_APTSubmissionWindow_1 = (APTSubmissionWindow) $in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.removeWindow($param_edu_belsavel_apt_APTSubmissionWindow_1);
                try {
                    ObjectOutput $out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 6: {
                call.releaseInputStream();
                // resetCounters takes no arguments; the input is released first, and the reply is
                // an empty normal return.
                server.resetCounters();
                try {
                    ObjectOutput $out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 7: {
                String $param_String_1;
                String[] $param_arrayOf_String_2;
                byte[][] $param_arrayOf_arrayOf_byte_3;
                try {
                    ObjectInput $in = call.getInputStream();
                    // Three objects are read in the caller's order: the string, the array of
                    // strings and the array of byte arrays, which hold the full file contents in
                    // memory.
                    $param_String_1 = (String) $in.readObject();
                    $param_arrayOf_String_2 = (String[]) $in.readObject();
                    $param_arrayOf_arrayOf_byte_3 = (byte[][]) $in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // The input is released in finally, so a failed read of the file bytes still
                    // frees it before the UnmarshalException propagates.
                    call.releaseInputStream();
                }
                // The two arrays are passed to submitFiles exactly as received.
                server.submitFiles($param_String_1, $param_arrayOf_String_2, $param_arrayOf_arrayOf_byte_3);
                try {
                    ObjectOutput $out = call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            default:
                // Reached when a non-negative opnum passes the interface hash check but is not 0
                // to 7.
                throw new UnmarshalException("invalid method number");
        }
    }
    
    public Operation[] getOperations() {
        // Returns a copy so callers cannot alter the shared array whose positions define the
        // operation numbers.
        return (Operation[]) operations.clone();
    }
    
    
}
