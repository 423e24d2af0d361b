/*
 * Server-side RMI dispatcher for StatusServerImpl. dispatch maps an incoming call to one of five
 * remote methods, reads that method's arguments, releases the input stream, invokes the server and
 * writes the single return value to the result stream. A call arrives either with a non-negative
 * operation number, which is checked against the interface hash, or with a negative number and a
 * per-method hash that selects the operation. Only the String-array method reads an object
 * argument, and its stream is limited to String and String[] before reading.
 */
package edu.belsavel.apt.hst;

import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.rmi.UnmarshalException;

public final class StatusServerImpl_Skel
   implements java.rmi.server.Skeleton
{

   
   /**
    * Throws UnmarshalException for an unknown method hash or operation number, and
    * SkeletonMismatchException when a numbered call carries a different interface hash. Failures
    * reading arguments become UnmarshalException, and failures writing results become
    * MarshalException.
    */
   public void dispatch (java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
      throws java.lang.Exception
   {
      // a negative opnum means the method is identified by its hash
      if (opnum < 0) {

            // Each hash maps to the index of its signature in operations, so cases 0 through 4
            // below follow that table's order.
            if (hash == 5959911983382352262L) {
               opnum = 0;      
            }
            else if (hash == 8886783678141722633L) {
               opnum = 1;      
            }
            else if (hash == -7486659805151150154L) {
               opnum = 2;      
            }
            else if (hash == 1431647813195772671L) {
               opnum = 3;      
            }
            else if (hash == 186610740742507598L) {
               opnum = 4;      
            }
            else 
               throw new UnmarshalException("invalid method hash");   
      }
      else {

            // A numbered call is accepted only when its hash equals interfaceHash.
            if (hash != -3325223212273025436L)
               throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }
      
      // Any remote object other than StatusServerImpl fails here with ClassCastException.
      edu.belsavel.apt.hst.StatusServerImpl server = (edu.belsavel.apt.hst.StatusServerImpl) obj;
      java.lang.String result0;
      java.lang.String[] result1;
      java.lang.String[][] result2;
      java.lang.Integer result3;
      int result4[] = null;
      java.io.ObjectInput in = null;
      int arg6 = 0;
      java.lang.String[] arg7 = null;
      int arg8 = 0;
      int arg9 = 0;
      switch (opnum) {
         case 0: {           
            // asString takes no arguments, so the input stream is released right away, before the
            // server call.
            call.releaseInputStream();      
            result0 = server.asString();
            try {
               // The true flag marks a normal return rather than a thrown exception.
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result0);
            } catch (java.io.IOException ioe) {
               throw new java.rmi.MarshalException("error marshalling return", ioe);
            }
            break;
         }
         case 1: {           
         try {
               ObjectInput aDataIn = call.getInputStream();

               arg8 = aDataIn.readInt();
            } catch (java.io.IOException ioe) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioe);
            } finally {
               // Releasing in finally frees the input stream whether or not the int was read, and
               // before the result stream is requested.
               call.releaseInputStream();      
            }
            result1 = server.lookupAllSuStatus(arg8);
            try {
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result1);
            } catch (java.io.IOException ioe) {
               throw new java.rmi.MarshalException("error marshalling return", ioe);
            }
            break;
         }
         case 2: {           
         try {
               in = call.getInputStream();
               // The filter is installed before readObject, so only String and String[] classes
               // can be deserialized for the array argument. A stream that already has a filter
               // keeps its existing one.
               limitToStringArrays(in);
               // The int is read before the array, matching the parameter order of
               // lookupMultipleStatus.
               arg9 = (int) in.readInt();
               arg7 = (java.lang.String[]) in.readObject();
            } catch (java.io.IOException ioe) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioe);
            } catch (java.lang.ClassNotFoundException cnf) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", cnf);
            } finally {
               call.releaseInputStream();      
            }
            result2 = server.lookupMultipleStatus(arg9, arg7);
            try {
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result2);
            } catch (java.io.IOException ioe) {
               throw new java.rmi.MarshalException("error marshalling return", ioe);
            }
            break;
         }
         case 3: {           
         try {
               ObjectInput aDataIn = call.getInputStream();

               arg6 = aDataIn.readInt();
               
            } catch (java.io.IOException ioe) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioe);
            } finally {
               call.releaseInputStream();      
            }
            result3 = server.lookupBelsaVelEditNumberFromDB(arg6);
            try {
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result3);
            } catch (java.io.IOException ioe) {
               throw new java.rmi.MarshalException("error marshalling return", ioe);
            }
            break;
         }
         case 4: {           
         int arg10;
            try {
               ObjectInput aDataIn = call.getInputStream();

               arg10 = aDataIn.readInt();
               
            } catch (java.io.IOException ioe) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioe);
            } finally {
               call.releaseInputStream();      
            }
            result4 = server.lookupTACAllocation(arg10);
            try {
               java.io.ObjectOutput out = call.getResultStream(true);
               // The whole int[] is written as one serialized object, or as null if the server
               // returned null.
               out.writeObject(result4);
            } catch (java.io.IOException ioe) {
               throw new java.rmi.MarshalException("error marshalling return", ioe);
            }
            break;
         }
         default:
            throw new java.rmi.UnmarshalException("invalid method number");
      }
      
   }
   /**
    * The position of each entry in this array equals its operation number in dispatch.
    */
   private final static java.rmi.server.Operation[] operations = {
   new java.rmi.server.Operation("java.lang.String asString()")
   ,new java.rmi.server.Operation("java.lang.String lookupAllSuStatus(int)[]")
   ,new java.rmi.server.Operation("java.lang.String lookupMultipleStatus(int, java.lang.String[])[][]")
   ,new java.rmi.server.Operation("java.lang.Integer lookupBelsaVelEditNumberFromDB(int)")
   ,new java.rmi.server.Operation("int lookupTACAllocation(int)[]")
    };
   private final static long interfaceHash = -3325223212273025436L;
   
   /**
    * Only an ObjectInputStream can carry a filter, so any other ObjectInput is left unfiltered.
    * The filter allows String and String[], returns UNDECIDED for checks that name no class, such
    * as depth or reference limits, and rejects every other class.
    */
   private static void limitToStringArrays (ObjectInput pIn) {
      if (pIn instanceof ObjectInputStream) {
         ObjectInputStream aStream = (ObjectInputStream) pIn;
         if (aStream.getObjectInputFilter() == null) {
            aStream.setObjectInputFilter(info -> {
               Class<?> aClass = info.serialClass();
               if (aClass == null) return ObjectInputFilter.Status.UNDECIDED;
               if (aClass == java.lang.String[].class || aClass == java.lang.String.class) {
                  return ObjectInputFilter.Status.ALLOWED;
               }
               return ObjectInputFilter.Status.REJECTED;
            });
         }
      }
   }
   
   /**
    * Returns a clone of the array, so replacing its entries leaves the shared table unchanged.
    */
   public java.rmi.server.Operation[] getOperations () {
      return( (java.rmi.server.Operation[]) operations.clone());
   }
   
}
