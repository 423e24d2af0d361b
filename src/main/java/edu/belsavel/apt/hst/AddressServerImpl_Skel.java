/*
 * Receives incoming RMI calls for an AddressServerImpl and routes each one, by number or by hash,
 * to one of its five remote methods. For each call it reads any arguments, releases the input,
 * invokes the method and writes the return value back. Method numbers, the operations table and
 * the switch cases must all agree in order. Failures in reading or writing become
 * UnmarshalException or MarshalException, while exceptions from the server methods pass straight
 * out of dispatch.
 */
package edu.belsavel.apt.hst;

public final class AddressServerImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Table positions 0 to 4 are the opnum values handled by the switch below, so reordering one
     * requires reordering the other.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String asString()"),
	new java.rmi.server.Operation("java.lang.String getName()"),
	new java.rmi.server.Operation("java.util.Vector lookupAddress(java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String lookupUniqueAddress(java.lang.String, java.lang.String)[]"),
	new java.rmi.server.Operation("void updateAddress(java.lang.String[])")
    };
    
    private static final long interfaceHash = -4467560837612135095L;
    
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall,
			 int opnum, long hash)
	throws Exception
    {
	// With a negative opnum each method is matched by its own hash; asString() matches on the same
	// value as in the MOSS_Server_Impl skeleton.
	if (opnum < 0) {
	    if (hash == 5959911983382352262L) {
		opnum = 0;
	    } else if (hash == 6317137956467216454L) {
		opnum = 1;
	    } else if (hash == -6474427451653809109L) {
		opnum = 2;
	    } else if (hash == 8659458830457608235L) {
		opnum = 3;
	    } else if (hash == 8730907009472947716L) {
		opnum = 4;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // A non-negative opnum is accepted only when the caller's interfaceHash matches this one.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if any other remote object is passed in.
	AddressServerImpl server = (AddressServerImpl) obj;
	switch (opnum) {
	case 0: // asString()
	    {
		// asString() takes no arguments, so the input is released at once.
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
	    
	case 1: // getName()
	    {
		theCall.releaseInputStream();
		String $result = server.getName();
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 2: // lookupAddress(java.lang.String)
	    {
		String $param_String_1;
		try {
		    // The single lookup key is read before the input is released in finally, even on
		    // failure.
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_String_1 = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		// The Vector is serialized as it is, so each of its elements must itself be serializable
		// for the reply to succeed.
		java.util.Vector $result = server.lookupAddress($param_String_1);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 3: // lookupUniqueAddress(java.lang.String, java.lang.String)
	    {
		String $param_String_1;
		String $param_String_2;
		try {
		    // The two strings are read in declaration order; swapping these reads would swap the
		    // arguments.
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_String_1 = (String) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		String[] $result = server.lookupUniqueAddress($param_String_1, $param_String_2);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 4: // updateAddress(java.lang.String[])
	    {
		String[] $param_arrayString_1;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    // The whole array arrives as one serialized object and is cast to String[].
		    $param_arrayString_1 = (String[]) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		server.updateAddress($param_arrayString_1);
		try {
		    // The result stream is still opened, with nothing written, so the caller receives a
		    // normal return for this void method.
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Reached only with a non-negative opnum above 4, since the hash branch yields only 0 to 4.
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
