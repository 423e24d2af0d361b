/*
 * Client-side proxy for a remote orbit member of the dump kind. Each method writes its arguments
 * into a two-way request named after the remote operation, sends it through the delegate inherited
 * from ObjectImpl, and reads any result from the reply. Attribute accessors go out under _get_ and
 * _set_ operation names, while on the Java side they are overloads of one method name. Every
 * method has the same shape: an application exception in the reply becomes MARSHAL, a remarshal
 * request reissues the call, and the reply stream is released in finally. Serialization stores the
 * object reference as a string and rebuilds the delegate from it on read.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class _OrbitMemberDumpStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump
{

  public void setOrbitNumber (int orbitNumber)
  {
    // Declared outside the try so the finally block can release whichever reply stream was
    // obtained, from a normal reply or from an application exception. It stays null if the request
    // failed before any reply arrived.
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // The true flag asks for a two-way call, so _invoke below waits for the reply even though
      // this operation returns nothing.
      org.omg.CORBA.portable.OutputStream _out = _request ("setOrbitNumber", true);
      // The int goes out as a 32-bit IDL long, which the servant side reads back with read_long.
      _out.write_long (orbitNumber);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setOrbitNumber (orbitNumber        );
    } finally {
      // Runs on every path, including after a recursive retry has returned.
      _releaseReply (_in);
    }
  } // setOrbitNumber

  public void deleteThis ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("deleteThis", true);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      deleteThis (        );
    } finally {
      _releaseReply (_in);
    }
  } // deleteThis

  public int startOffset ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // Attribute reads use the _get_ prefix, and the reply body holds just the 32-bit value.
      org.omg.CORBA.portable.OutputStream _out = _request ("_get_startOffset", true);
      _in = _invoke (_out);
      int _result = _in.read_long ();
      return _result;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // The retry's result is returned directly, so the getter still yields a value after a
      // remarshal.
      return startOffset (        );
    } finally {
      _releaseReply (_in);
    }
  } // startOffset

  public void startOffset (int newStartOffset)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // Setter overload of startOffset, sent as the _set_ operation with the new value as its only
      // argument.
      org.omg.CORBA.portable.OutputStream _out = _request ("_set_startOffset", true);
      _out.write_long (newStartOffset);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      startOffset (newStartOffset        );
    } finally {
      _releaseReply (_in);
    }
  } // startOffset

  public int duration ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("_get_duration", true);
      _in = _invoke (_out);
      int _result = _in.read_long ();
      return _result;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      return duration (        );
    } finally {
      _releaseReply (_in);
    }
  } // duration

  public void duration (int newDuration)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("_set_duration", true);
      _out.write_long (newDuration);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      duration (newDuration        );
    } finally {
      _releaseReply (_in);
    }
  } // duration

  public void setNotes (String[] notes)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setNotes", true);
      // The helper writes the array as an IDL string sequence; the servant decodes it with the
      // same helper.
      edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write (_out, notes);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setNotes (notes        );
    } finally {
      _releaseReply (_in);
    }
  } // setNotes

  public void unsetNotes ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // The request body is empty; only the operation name tells the servant what to do.
      org.omg.CORBA.portable.OutputStream _out = _request ("unsetNotes", true);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      unsetNotes (        );
    } finally {
      _releaseReply (_in);
    }
  } // unsetNotes

  public void setLayer (int layer)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setLayer", true);
      _out.write_long (layer);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setLayer (layer        );
    } finally {
      _releaseReply (_in);
    }
  } // setLayer

  public void unsetLayer ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("unsetLayer", true);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      unsetLayer (        );
    } finally {
      _releaseReply (_in);
    }
  } // unsetLayer

  public void setSubtype (String subtype)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setSubtype", true);
      // The text is sent as an IDL string, matching read_string in the servant.
      _out.write_string (subtype);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setSubtype (subtype        );
    } finally {
      _releaseReply (_in);
    }
  } // setSubtype

  public void unsetSubtype ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("unsetSubtype", true);
      _in = _invoke (_out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException ex) {
      _in = ex.getInputStream ();
      String _id = ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      unsetSubtype (        );
    } finally {
      _releaseReply (_in);
    }
  } // unsetSubtype

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:optransinterface/OrbitMemberDump:1.0", 
    "IDL:optransinterface/OrbitMember:1.0"};

  /**
   * Returns a copy so callers cannot alter the shared static array of repository ids. The most
   * derived interface comes first, followed by OrbitMember.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores a deserialized stub. It turns the stored string back into an object reference using a
   * freshly initialized ORB, then adopts that reference's delegate. Without this step the stub
   * would have no delegate to send requests through.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF ();
     org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null).string_to_object (str);
     // string_to_object returns a plain CORBA Object. The cast expects an ObjectImpl, whose
     // delegate this stub then shares.
     org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
     _set_delegate (delegate);
  } // readObject

  /**
   * Writes the reference in stringified form as one UTF string, which readObject reads back with
   * readUTF.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
     String str = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null).object_to_string (this);
     s.writeUTF (str);
  } // writeObject

} // class _OrbitMemberDumpStub
