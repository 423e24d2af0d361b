/*
 * Acts as the client-side proxy for a remote OrbitMemberOffsetManeuver object. Each interface
 * method builds a request named after one operation, writes its arguments, and sends the request
 * through the delegate inherited from ObjectImpl; the two int getters read their result from the
 * reply. The delegate is the only shared state and must be installed, by the ORB or by readObject,
 * before any call. Every operation handles failures the same way: an application exception reply
 * becomes MARSHAL, a remarshal signal resends the call, and finally releases the reply stream.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Properties;

import org.omg.CORBA.ORB;

    /**
     * Each attribute pair is split by parameter count. startOffset() and duration() send _get_
     * operations, and their one-argument overloads send _set_ operations, matching the server
     * dispatch names.
     */
    public class _OrbitMemberOffsetManeuverStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver {

        // Constructors

        //-----------------------------------------------------------------------
        // Constructor invoked by standard DL
        //-----------------------------------------------------------------------

        public _OrbitMemberOffsetManeuverStub() {
            // The delegate is not set here, so a stub built with this constructor can send
            // requests only after the ORB or readObject gives it one.
            super();         // Call to superclass
        }

        
        //-----------------------------------------------------------------------
        //Operations
        //-----------------------------------------------------------------------
        public void setOrbitNumber(int orbit) {
            // Null at first, so finally can release whichever reply stream was obtained, or none
            // if the call failed before a reply arrived.
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                // The flag true marks the request as expecting a response, so _invoke blocks until
                // the server replies.
                org.omg.CORBA.portable.OutputStream _output = _request("setOrbitNumber",true);          
                // write_long carries a 32-bit IDL long, so every Java int, such as 0 or -1,
                // reaches the server's read_long unchanged.
                _output.write_long(orbit);
                // A void operation has an empty reply, but the stream is kept so that finally
                // releases it.
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                // Keeping the exception's stream in _input lets finally release it too.
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                // No user exception is read here, so an application exception reply is rethrown as
                // MARSHAL whose message is the reply's repository id.
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                // A remarshal signal means the request must be rebuilt and sent again, so the
                // method calls itself with the same argument. When that call completes, the method
                // returns normally. Repeated signals recurse again.
                setOrbitNumber(orbit);
            } 
            finally {
                // Runs whether the call succeeded, failed with an application exception, or was
                // retried, so the reply stream is always handed back to the ORB.
                _releaseReply(_input);
            }
        }

        /**
         * Sends only the operation name, because there are no arguments.
         */
        public void deleteThis() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("deleteThis",true);          
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                deleteThis();
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Getter for startOffset, sent as _get_startOffset. It returns the single long in the
         * reply.
         */
        public int startOffset() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("_get_startOffset",true);          
                _input = (org.omg.CORBA.portable.InputStream)_invoke(_output);
                // The value is read before the return triggers finally, because finally releases
                // the stream that holds it.
                int _result = _input.read_long();                       
                return _result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                // On a remarshal signal, the getter returns the value from a fresh call.
                return startOffset();
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Setter for startOffset, sent as _set_startOffset with the new value as one long.
         */
        public void startOffset(int offset) {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("_set_startOffset",true);          
                _output.write_long(offset);
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                startOffset(offset);
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Getter for duration, sent as _get_duration. It reads the value before the stream is
         * released.
         */
        public int duration() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("_get_duration",true);          
                _input = (org.omg.CORBA.portable.InputStream)_invoke(_output);
                int _result = _input.read_long();                       
                return _result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                return duration();
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Setter for duration, sent as _set_duration. The parameter shares the method's name,
         * which Java allows.
         */
        public void duration(int duration) {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("_set_duration",true);          
                _output.write_long(duration);
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                duration(duration);
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Marshals the array as a sequence with stringSeqHelper.write. The server skeletons in
         * this package read it back with stringSeqHelper.read.
         */
        public void setNotes(java.lang.String[] notes) {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("setNotes",true);          
                edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(_output,notes);
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                setNotes(notes);
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Sends unsetNotes with no arguments.
         */
        public void unsetNotes() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("unsetNotes",true);          
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                unsetNotes();
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Sends the layer as one long under the operation name setLayer.
         */
        public void setLayer(int layer) {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("setLayer",true);          
                _output.write_long(layer);
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                setLayer(layer);
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Sends unsetLayer with no arguments and the same reply handling as the other void calls.
         */
        public void unsetLayer() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("unsetLayer",true);          
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                unsetLayer();
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Sends the subtype as an IDL string under the operation name setSubtype.
         */
        public void setSubtype(String type) {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("setSubtype",true);          
                // The server reads this value back with read_string.
                _output.write_string(type);
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                setSubtype(type);
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Sends unsetSubtype with no arguments.
         */
        public void unsetSubtype() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("unsetSubtype",true);          
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                unsetSubtype();
            } 
            finally {
                _releaseReply(_input);
            }
        }


        // Type-specific CORBA::Object operations
        private static String[] __ids = {
            "IDL:optransinterface/OrbitMemberOffsetManeuver:1.0", 
            "IDL:optransinterface/OrbitMember:1.0"};

        /**
         * Returns a copy so the static array cannot be changed by callers. The derived interface
         * id comes first and its base OrbitMember second, and ObjectImpl checks both for local
         * _is_a tests.
         */
        public String[] _ids() { return (String[])__ids.clone(); }

        /**
         * Rebuilds the stub after deserialization. It resolves the stored reference string to an
         * object and adopts that object's delegate, so the restored stub reaches the same remote
         * object.
         */
        private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
            String str = s.readUTF();
            // The ORB is initialised here with no arguments or properties, so the ORB's default
            // configuration decides how the string is resolved.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, (Properties) null).string_to_object(str);
            // The resolved object must be an ObjectImpl for this cast to succeed; only its
            // delegate is kept.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } 

        /**
         * Writes just the ORB's string form of this reference, which is the single value
         * readObject reads back.
         */
        private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
            String str = ORB.init((String[]) null, (Properties) null).object_to_string(this);
            s.writeUTF(str);
        } 
    } // class _OrbitMemberOffsetManeuverStub
