/*
 * Client-side RMI stub for APTSubmissionWindow. It carries only a remote reference, given through
 * the RemoteRef constructor, and no callable methods.
 */
package edu.belsavel.apt;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class APTSubmissionWindow_Stub
    extends RemoteStub
    implements Remote
{
    private static final Operation[] operations = {
	
    };
    
    private static final long interfaceHash = 3103311997983563335L;
    
    private static final long serialVersionUID = 2;
    
    public APTSubmissionWindow_Stub() { }
    
    public APTSubmissionWindow_Stub(RemoteRef ref) {
	super(ref);
    }
}
