/*
 * Client-side RMI stub for a submission server that implements both the submission and the
 * management interfaces. Each method forwards its call through the inherited remote reference and
 * returns the server's answer. The static initializer picks one of two call protocols for all
 * instances. The first is the reflective RemoteRef.invoke, which takes a Method and an argument
 * array. The second is the stream protocol, which opens a call by operation index, writes the
 * arguments, invokes, reads the result and then releases the call. Both paths rethrow runtime and
 * remote exceptions unchanged and wrap any other checked exception in UnexpectedException.
 */
package edu.belsavel.apt;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

public final class APTSubmissionServerImpl_Stub
    extends RemoteStub
    implements APTSubmissionServer, APTSubmissionServerManagement, Remote
{
    /**
     * An entry's index in this array is the opnum its method passes to newCall on the stream path:
     * addWindow is 0 and submitFiles is 7. The order must stay matched to those indexes.
     */
    private static final Operation[] operations = {
	new Operation("void addWindow(edu.belsavel.apt.APTSubmissionWindow)"),
	new Operation("java.lang.String asString()"),
	new Operation("boolean canSubmit(java.lang.String, java.lang.String)"),
	new Operation("int getSubmissionCounters(java.lang.String, int[])[]"),
	new Operation("java.util.Vector getWindows()"),
	new Operation("void removeWindow(edu.belsavel.apt.APTSubmissionWindow)"),
	new Operation("void resetCounters()"),
	new Operation("void submitFiles(java.lang.String, java.lang.String[], byte[][])")
    };
    
    /**
     * Same value that every method passes to newCall as the interface hash on the stream path.
     */
    private static final long interfaceHash = -1925151854763250522L;
    
    /**
     * Fixed serialization version for the stub class, which RMI serializes when a reference to the
     * server is passed.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * True only when RemoteRef has the reflective invoke and every Method lookup in the static
     * initializer succeeded.
     */
    private static boolean useNewInvoke;
    /**
     * Method objects for the reflective protocol. They are filled by the static initializer and
     * read only when useNewInvoke is true.
     */
    private static java.lang.reflect.Method $method_addWindow_0;
    private static java.lang.reflect.Method $method_asString_1;
    private static java.lang.reflect.Method $method_canSubmit_2;
    private static java.lang.reflect.Method $method_getSubmissionCounters_3;
    private static java.lang.reflect.Method $method_getWindows_4;
    private static java.lang.reflect.Method $method_removeWindow_5;
    private static java.lang.reflect.Method $method_resetCounters_6;
    private static java.lang.reflect.Method $method_submitFiles_7;
    
    /**
     * Class caches filled by the conditional expressions in the static initializer. Each
     * Class.forName lookup happens once, even for a type needed several times, such as String
     * twice for canSubmit.
     */
    static Class remoteRefClass;
    
    static Class remoteClass;
    
    static Class methodClass;
    
    static Class objectArrayClass;
    
    static Class serverManagementClass;
    
    static Class submissionWindowClass;
    
    static Class aptRemoteClass;
    
    static Class submissionServerClass;
    
    static Class stringClass;
    
    static Class intArrayClass;
    
    static Class stringArrayClass;
    
    static Class byteArrayArrayClass;
    
    static {
	// A NoSuchMethodException from this probe or from any lookup below lands in the catch and
	// leaves the stream protocol in use. A missing class instead surfaces as NoClassDefFoundError
	// from classForName, which this catch does not handle.
	try {
	    // Probe for the reflective RemoteRef.invoke; fall back to the old call protocol if missing
	    ((remoteRefClass != null) ? remoteRefClass
	     : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
		((remoteClass != null) ? remoteClass
		 : (remoteClass = classForName("java.rmi.Remote"))), 
		((methodClass != null) ? methodClass
		 : (methodClass = classForName("java.lang.reflect.Method"))), 
		((objectArrayClass != null) ? objectArrayClass
		 : (objectArrayClass = classForName("[Ljava.lang.Object;"))), long.class
	    });
	    // Set before the method lookups, so it falls back to false if any of them throws
	    // NoSuchMethodException.
	    useNewInvoke = true;
	    $method_addWindow_0 = 
		((serverManagementClass != null) ? serverManagementClass
		 : (serverManagementClass = classForName("edu.belsavel.apt.APTSubmissionServerManagement"))).getMethod("addWindow", new Class[] {
		    ((submissionWindowClass != null) ? submissionWindowClass
		     : (submissionWindowClass = classForName("edu.belsavel.apt.APTSubmissionWindow")))
		});
	    $method_asString_1 = 
		((aptRemoteClass != null) ? aptRemoteClass
		 : (aptRemoteClass = classForName("edu.belsavel.apt.AptRemote"))).getMethod("asString", new Class[] {
		    
		});
	    $method_canSubmit_2 = 
		((submissionServerClass != null) ? submissionServerClass
		 : (submissionServerClass = classForName("edu.belsavel.apt.APTSubmissionServer"))).getMethod("canSubmit", new Class[] {
		    ((stringClass != null) ? stringClass
		     : (stringClass = classForName("java.lang.String"))), 
		    ((stringClass != null) ? stringClass
		     : (stringClass = classForName("java.lang.String")))
		});
	    $method_getSubmissionCounters_3 = 
		((submissionServerClass != null) ? submissionServerClass
		 : (submissionServerClass = classForName("edu.belsavel.apt.APTSubmissionServer"))).getMethod("getSubmissionCounters", new Class[] {
		    ((stringClass != null) ? stringClass
		     : (stringClass = classForName("java.lang.String"))), 
		    ((intArrayClass != null) ? intArrayClass
		     : (intArrayClass = classForName("[I")))
		});
	    $method_getWindows_4 = 
		((serverManagementClass != null) ? serverManagementClass
		 : (serverManagementClass = classForName("edu.belsavel.apt.APTSubmissionServerManagement"))).getMethod("getWindows", new Class[] {
		    
		});
	    $method_removeWindow_5 = 
		((serverManagementClass != null) ? serverManagementClass
		 : (serverManagementClass = classForName("edu.belsavel.apt.APTSubmissionServerManagement"))).getMethod("removeWindow", new Class[] {
		    ((submissionWindowClass != null) ? submissionWindowClass
		     : (submissionWindowClass = classForName("edu.belsavel.apt.APTSubmissionWindow")))
		});
	    $method_resetCounters_6 = 
		((serverManagementClass != null) ? serverManagementClass
		 : (serverManagementClass = classForName("edu.belsavel.apt.APTSubmissionServerManagement"))).getMethod("resetCounters", new Class[] {
		    
		});
	    $method_submitFiles_7 = 
		((submissionServerClass != null) ? submissionServerClass
		 : (submissionServerClass = classForName("edu.belsavel.apt.APTSubmissionServer"))).getMethod("submitFiles", new Class[] {
		    ((stringClass != null) ? stringClass
		     : (stringClass = classForName("java.lang.String"))), 
		    ((stringArrayClass != null) ? stringArrayClass
		     : (stringArrayClass = classForName("[Ljava.lang.String;"))), 
		    ((byteArrayArrayClass != null) ? byteArrayArrayClass
		     : (byteArrayArrayClass = classForName("[[B")))
		});
	}
	catch (NoSuchMethodException e) {
	    // A single failed lookup sends every method through the stream protocol, including those
	    // whose Method was found.
	    useNewInvoke = false;
	}
    }
    
    /**
     * The stub can make calls only once ref is set, as the RemoteRef constructor does.
     */
    public APTSubmissionServerImpl_Stub() { }
    
    public APTSubmissionServerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public void addWindow(APTSubmissionWindow $param_APTSubmissionWindow_1)
	throws java.rmi.RemoteException
    {
	try {
	    // Decided at class initialization, so every instance takes the same branch.
	    if (useNewInvoke) {
		// Reflective path: the arguments go in an array in parameter order, and the long value is
		// passed as this method's hash.
		ref.invoke(this, $method_addWindow_0,
			   new Object[] { $param_APTSubmissionWindow_1 },
			   6300316399508201061L);
	    } else {
		// Stream path: opens operation 0, addWindow in the operations table, with the interface
		// hash.
		RemoteCall call = ref.newCall(this, operations, 0,
					      -1925151854763250522L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_APTSubmissionWindow_1);
		} catch (java.io.IOException ex) {
		    // Wrapping the failure in MarshalException, a RemoteException, keeps callers seeing
		    // only the declared exception type.
		    throw new java.rmi.MarshalException
			("error marshalling arguments", ex);
		}
		// There is no reply to read, so the call is released as soon as invoke returns normally.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    // RuntimeException and RemoteException pass through unchanged. Any other checked
	    // exception, which the signature does not allow, is wrapped in UnexpectedException; the
	    // same pattern closes every method below.
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    public String asString()
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A null argument array stands for no arguments.
		Object $result = ref.invoke(this, $method_asString_1, null,
					    5959911983382352262L);
		// The reply arrives as Object and is cast. A non-String reply would raise
		// ClassCastException, which passes through as a RuntimeException.
		return ((String) $result);
	    }
	    RemoteCall call = ref.newCall(this, operations, 1,
					  -1925151854763250522L);
	    // Invoke must finish before the input stream is read, because that stream carries the
	    // server's reply.
	    ref.invoke(call);
	    String $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (String) in.readObject();
	    } catch (java.io.IOException ex) {
		// IOException and ClassNotFoundException while reading both become UnmarshalException.
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } finally {
		// Releases the call whether or not reading the reply succeeded.
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    public boolean canSubmit(String $param_String_1, String $param_String_2)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Example: canSubmit("A", "B") sends new Object[] {"A", "B"} and gets back a Boolean,
		// which is unboxed here.
		Object $result = ref.invoke(this, $method_canSubmit_2,
					    new Object[] { $param_String_1, $param_String_2 },
					    -8593419780259253595L);
		return ((Boolean) $result).booleanValue();
	    }
	    // Stream path example: opens operation 2, writes "A" then "B" as objects, and reads the
	    // reply with readBoolean because the result is primitive.
	    RemoteCall call = ref.newCall(this, operations, 2,
					  -1925151854763250522L);
	    try {
		ObjectOutput out = call.getOutputStream();
		// The write order must match the parameter order.
		out.writeObject($param_String_1);
		out.writeObject($param_String_2);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException
		    ("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    boolean $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = in.readBoolean();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error. It escapes the static
     * initializer's NoSuchMethodException catch, so the stub class fails to initialize.
     */
    static Class classForName(String $param_String_1) {
	try {
	    return Class.forName($param_String_1);
	} catch (ClassNotFoundException $_ex) {
	    throw new NoClassDefFoundError($_ex.getMessage());
	}
    }
    
    public int[] getSubmissionCounters(String $param_String_1,
				       int[] $param_arrayOf_int_2)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The name and the int array are sent as two arguments, and the reply is cast to int[].
		Object $result = ref.invoke(this, $method_getSubmissionCounters_3,
					    new Object[] { $param_String_1, $param_arrayOf_int_2 },
					    8072497322764701228L);
		return ((int[]) $result);
	    }
	    RemoteCall call = ref.newCall(this, operations, 3,
					  -1925151854763250522L);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_arrayOf_int_2);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException
		    ("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    int[] $result;
	    try {
		ObjectInput in = call.getInputStream();
		// An array is an object in the stream, so it is read with readObject and cast rather than
		// read element by element.
		$result = (int[]) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    public Vector getWindows()
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getWindows_4, null,
					    -5142261312063333683L);
		// The reply is cast to a raw Vector; the types of its elements are not checked here.
		return ((Vector) $result);
	    }
	    RemoteCall call = ref.newCall(this, operations, 4,
					  -1925151854763250522L);
	    ref.invoke(call);
	    Vector $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (Vector) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException
		    ("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    public void removeWindow(APTSubmissionWindow $param_APTSubmissionWindow_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Mirrors addWindow, with its own method hash on the reflective path and opnum 5 on the
		// stream path.
		ref.invoke(this, $method_removeWindow_5,
			   new Object[] { $param_APTSubmissionWindow_1 },
			   -4404436912217610686L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5,
					      -1925151854763250522L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_APTSubmissionWindow_1);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException
			("error marshalling arguments", ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    public void resetCounters()
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// No arguments on either path: a null array here, and no output stream below.
		ref.invoke(this, $method_resetCounters_6,
			   null, 7943439441428435653L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6,
					      -1925151854763250522L);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
    
    public void submitFiles(String $param_String_1,
			    String[] $param_arrayOf_String_2,
			    byte[][] $param_arrayOfArrayOf_byte_3)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Three arguments in parameter order: the string, the String array and the two-dimensional
		// byte array.
		ref.invoke(this, $method_submitFiles_7,
			   new Object[] { $param_String_1, $param_arrayOf_String_2,
					  $param_arrayOfArrayOf_byte_3 },
			   -7102597845947862373L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7,
					      -1925151854763250522L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Each write sends one whole object, so the nested byte arrays travel as a single
		    // object.
		    out.writeObject($param_String_1);
		    out.writeObject($param_arrayOf_String_2);
		    out.writeObject($param_arrayOfArrayOf_byte_3);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException
			("error marshalling arguments", ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException
		("undeclared checked exception", ex);
	}
    }
}
