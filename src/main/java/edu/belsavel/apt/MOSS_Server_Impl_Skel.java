/*
 * Receives incoming RMI calls for a MOSS_Server_Impl and works out which of its two methods is
 * meant. It then reads the arguments from the call, invokes the method and writes the result back.
 * The operations table and the opnum values 0 and 1 must stay in the same order as the switch
 * cases.
 */
package edu.belsavel.apt;

public final class MOSS_Server_Impl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String asString()"),
	new java.rmi.server.Operation("char runMOSS(java.lang.String, char[])[][]")
    };
    
    private static final long interfaceHash = 5996909771503203564L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot change the shared table.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall,
			 int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the method is chosen by its hash alone; otherwise opnum indexes the
	// table and the hash must match interfaceHash.
	if (opnum < 0) {
	    if (hash == 5959911983382352262L) {
		opnum = 0;
	    } else if (hash == 5131993904306682247L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	MOSS_Server_Impl server = (MOSS_Server_Impl) obj;
	switch (opnum) {
	case 0: // asString()
	    {
		// There are no arguments to read, so the input is released before the call.
		theCall.releaseInputStream();
		String $result = server.asString();
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 1: // runMOSS(java.lang.String, char [])
	    {
		String $param_String_1;
		char[] $param_arrayChar_2;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_String_1 = (String) in.readObject();
		    $param_arrayChar_2 = (char[]) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // Released in finally so the input is freed even when reading the arguments fails.
		    theCall.releaseInputStream();
		}
		// Exceptions from runMOSS, its RemoteException included, propagate out of dispatch rather
		// than being written as a result.
		char[][] $result = server.runMOSS($param_String_1, $param_arrayChar_2);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
