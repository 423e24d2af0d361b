/*
 * Client-side proxy that turns each call on an OrbitMemberExposureOverhead reference into a remote
 * request through the ObjectImpl delegate. Every method opens a request named after its IDL
 * operation, marshals its arguments, invokes it, reads any result from the reply, and hands the
 * reply stream back in finally. Attribute reads and writes travel under _get_ and _set_ names, so
 * startOffset() sends "_get_startOffset" while startOffset(5) sends "_set_startOffset" followed by
 * the 32-bit value 5. These names and the argument order must match the servant's dispatch table,
 * and the stub can be Java-serialized as a stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Extends ObjectImpl so that _request, _invoke and _releaseReply all act through the delegate
 * attached by the ORB or by readObject; a delegate must be set before any method here is called.
 */
public class _OrbitMemberExposureOverheadStub extends ObjectImpl implements OrbitMemberExposureOverhead
{
  //--------------------------------------------------------------------------    
    
  public void setOrbitNumber(int orbitNumber)
  {
    // Declared outside the try so the finally block can release whichever reply stream was
    // obtained, normal or exceptional; it stays null if the call fails before a reply arrives.
    InputStream _in = null;
    try {
      // The true flag asks for a response, so _invoke waits for the reply instead of sending
      // one-way.
      OutputStream _out = _request("setOrbitNumber",true);
      _out.write_long(orbitNumber);
      // _invoke sends the request and returns the reply stream; it throws ApplicationException
      // when the reply carries a user exception and RemarshalException when the ORB needs the
      // request sent again.
      _in = _invoke(_out);
      return;
    } catch(ApplicationException _ex) {
      // Keeps the exception's reply stream so finally releases that one too.
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      // No user exceptions are expected for this operation, so any that arrives is surfaced as a
      // MARSHAL system exception carrying its repository ID.
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      // Retries by calling the same method with the same argument, which builds a fresh request;
      // the retry releases its own reply, and this frame's _in is still null at this point.
      setOrbitNumber(orbitNumber        );
    } finally {
      // Runs on every exit path, including the thrown MARSHAL, so the ORB gets each reply stream
      // back.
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
      // The result is read while the reply is still held; finally releases the stream only after
      // the return value has been taken.
      int _result = _in.read_long();
      return _result;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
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
      // stringSeqHelper marshals the whole array in the form the servant side reads back with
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
    "IDL:optransinterface/OrbitMemberExposureOverhead:1.0", 
    "IDL:optransinterface/OrbitMember:1.0"};

  /**
   * Returns a copy of the repository IDs, most-derived interface first and then OrbitMember, so
   * callers cannot alter the shared static array.
   */
  public String[] _ids()
  {
    return (String[])__ids.clone();
  }

  /**
   * Serialization hook paired with writeObject: it reads the stringified reference back and
   * attaches that reference's delegate to this stub, so the deserialized copy reaches the same
   * remote object.
   */
  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF();
     String[] args = null;
     java.util.Properties props = null;
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
     org.omg.CORBA.Object obj = orb.string_to_object(str);
     // Only the delegate of the freshly resolved reference is kept; the temporary object itself is
     // dropped after this line.
     org.omg.CORBA.portable.Delegate del = ((ObjectImpl)obj)._get_delegate();
     _set_delegate(del);
  } // readObject

  /**
   * Writes the ORB's stringified form of this reference instead of any fields, which is all
   * readObject needs to reconnect.
   */
  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
  {
     String[] args = null;
     java.util.Properties props = null;
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
     String str = orb.object_to_string(this);
     s.writeUTF(str);
  } // writeObject
    
} // _OrbitMemberExposureOverheadStub
