/*
 * Client-side proxy for OrbitMemberFgsPause references, forwarding each interface method to the
 * remote object as a request through the ObjectImpl delegate. Each method opens a request under
 * its IDL operation name, writes arguments in declared order, invokes, reads a result for the two
 * getters, and releases the reply in finally. An int becomes a 32-bit IDL long, so setLayer(3)
 * sends "setLayer" with one long of value 3, and duration() sends "_get_duration" and reads one
 * long back. The operation names and argument encodings must stay in step with the servant's
 * dispatch table, and Java serialization stores the stub as a stringified reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * All remote traffic goes through inherited ObjectImpl helpers, so this class holds no state of
 * its own beyond the delegate set on it.
 */
public class _OrbitMemberFgsPauseStub extends ObjectImpl implements OrbitMemberFgsPause
{
  //--------------------------------------------------------------------------    
    
  public void setOrbitNumber(int orbitNumber)
  {
    // Starts null so finally can release a reply only if one was actually obtained.
    InputStream _in = null;
    try {
      // Passing true requests a response, making the call wait for the servant's reply.
      OutputStream _out = _request("setOrbitNumber",true);
      _out.write_long(orbitNumber);
      // Throws ApplicationException if the reply holds a user exception and RemarshalException if
      // the ORB asks for the request to be sent again.
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      // The exception's own reply stream replaces _in so it is released like a normal reply.
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      // The operation declares no user exceptions, so an unexpected one is converted to MARSHAL
      // with its repository ID as the message.
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      // Re-sends by calling this method again with the same value; each retry builds its own
      // request and releases its own reply.
      setOrbitNumber(orbitNumber        );
    } finally {
      // Executes for normal returns, the thrown MARSHAL and retries alike, returning each reply
      // stream to the ORB.
      _releaseReply(_in);
    }
  } // setOrbitNumber()

  //--------------------------------------------------------------------------    

  public void deleteThis()
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("deleteThis",true);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      deleteThis();
    } finally {
      _releaseReply(_in);
    }
  } // deleteThis()

  //--------------------------------------------------------------------------    

  public int startOffset()
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("_get_startOffset",true);
      _in = _invoke(_out);
      // Unmarshalled inside the try so the reply is still open; the return value is computed
      // before finally releases it.
      int _result = _in.read_long();
      return _result;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      // A getter passes back the value of the re-sent call as its own result.
      return startOffset();
    } finally {
      _releaseReply(_in);
    }
  } // startOffset()

  //--------------------------------------------------------------------------    
    
  public void startOffset(int startOffset)
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("_set_startOffset",true);
      _out.write_long(startOffset);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      startOffset(startOffset        );
    } finally {
      _releaseReply(_in);
    }
  } // startOffset()

  //--------------------------------------------------------------------------    

  public int duration()
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("_get_duration",true);
      _in = _invoke(_out);
      int _result = _in.read_long();
      return _result;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      return duration();
    } finally {
      _releaseReply(_in);
    }
  } // duration()

  //--------------------------------------------------------------------------    

  public void duration(int duration)
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("_set_duration",true);
      _out.write_long(duration);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      duration(duration        );
    } finally {
      _releaseReply(_in);
    }
  } // duration()

  //--------------------------------------------------------------------------    
    
  public void setNotes(String[] notes)
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setNotes",true);
      // The notes array is written by stringSeqHelper in the form the dispatch side decodes with
      // stringSeqHelper.read.
      stringSeqHelper.write(_out,notes);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setNotes(notes        );
    } finally {
      _releaseReply(_in);
    }
  } // setNotes()

  //--------------------------------------------------------------------------    

  public void unsetNotes()
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("unsetNotes",true);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      unsetNotes();
    } finally {
      _releaseReply(_in);
    }
  } // unsetNotes()

  //--------------------------------------------------------------------------    
    
  public void setLayer(int i)
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setLayer",true);
      _out.write_long(i);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setLayer(i        );
    } finally {
      _releaseReply(_in);
    }
  } // setLayer()

  //--------------------------------------------------------------------------    

  public void unsetLayer()
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("unsetLayer",true);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      unsetLayer();
    } finally {
      _releaseReply(_in);
    }
  } // unsetLayer()

  //--------------------------------------------------------------------------    

  public void setSubtype(String string)
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setSubtype",true);
      // write_string marshals the subtype as one IDL string argument.
      _out.write_string(string);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setSubtype(string        );
    } finally {
      _releaseReply(_in);
    }
  } // setSubtype()

  //--------------------------------------------------------------------------    

  public void unsetSubtype()
  {
    InputStream _in = null;
    try {
      OutputStream _out = _request("unsetSubtype",true);
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      unsetSubtype();
    } finally {
      _releaseReply(_in);
    }
  } // unsetSubtype()

  //--------------------------------------------------------------------------    
    
  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:optransinterface/OrbitMemberFgsPause:1.0", 
    "IDL:optransinterface/OrbitMember:1.0"};

  /**
   * Hands out a copy of the repository IDs, most-derived first and then OrbitMember, so the static
   * array cannot be changed through the result.
   */
  public String[] _ids()
  {
    return (String[])__ids.clone();
  }

  /**
   * Restores the stub from the stringified reference written by writeObject by resolving it
   * through an ORB and adopting the resolved object's delegate.
   */
  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF();
     String[] args = null;
     java.util.Properties props = null;
     // A new ORB with default arguments and properties is initialized on every deserialization.
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
     org.omg.CORBA.Object obj = orb.string_to_object(str);
     org.omg.CORBA.portable.Delegate del = ((ObjectImpl)obj)._get_delegate();
     _set_delegate(del);
  } // readObject

  /**
   * Stores the reference as the ORB's stringified form rather than serializing fields, which
   * readObject turns back into a delegate.
   */
  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
  {
     String[] args = null;
     java.util.Properties props = null;
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
     // The string encodes the remote reference held by this stub's delegate.
     String str = orb.object_to_string(this);
     s.writeUTF(str);
  } // writeObject

} // _OrbitMemberFgsPauseStub
