/*
 * Acts as the client-side proxy for a remote OrbitMemberOccultation object. Each interface method
 * builds a request for one operation name, writes its arguments, and sends the request through the
 * delegate inherited from ObjectImpl; the two int getters also read their result from the reply.
 * The delegate is the only state the calls share, so it must be installed before any operation
 * runs, either by the ORB or by readObject after deserialization. Every operation follows the same
 * pattern: an application exception reply becomes MARSHAL, a remarshal signal re-sends the whole
 * call, and finally releases the reply stream.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Properties;

import org.omg.CORBA.ORB;

    /**
     * The startOffset and duration attributes are reached through paired overloads. The
     * no-argument form sends a _get_ operation and the one-argument form sends a _set_ operation,
     * matching the names in the server-side dispatch tables of this package.
     */
    public class _OrbitMemberOccultationStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation {

        // Constructors

        //-----------------------------------------------------------------------
        // Constructor invoked by standard DL
        //-----------------------------------------------------------------------

        public _OrbitMemberOccultationStub() {
            // No delegate is set here, so a stub built with this constructor cannot send requests
            // until the ORB or readObject gives it one.
            super();         // Call to superclass
        }

        
        //-----------------------------------------------------------------------
        //Operations
        //-----------------------------------------------------------------------
        public void setOrbitNumber(int orbit) {
            // Starts as null so that finally can pass on whatever reply stream was obtained,
            // including none if the request failed before a reply came back.
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                // Passing true asks for a response, so _invoke waits for the server's reply
                // instead of sending the request one-way.
                org.omg.CORBA.portable.OutputStream _output = _request("setOrbitNumber",true);          
                // write_long writes a 32-bit IDL long, so any Java int, for example -5 or
                // 2147483647, arrives unchanged at the server's read_long.
                _output.write_long(orbit);
                // A void operation has no reply body, but the stream is kept so that finally can
                // release it.
                _input = _invoke(_output);          
                return;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                // Storing the exception's stream in _input lets finally release it as well.
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                // No user exception is read here, so any application exception reply is rethrown
                // as a MARSHAL system exception whose message is the reply's repository id.
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                // A RemarshalException asks for the request to be rebuilt and sent again, so the
                // method calls itself with the same argument. Once that call completes, control
                // falls out of the catch and the method returns normally. A further remarshal
                // signal recurses one level deeper.
                setOrbitNumber(orbit);
            } 
            finally {
                // Runs on every exit path, so the reply stream is handed back to the ORB after
                // success, after an application exception, and after a retry.
                _releaseReply(_input);
            }
        }

        /**
         * Only the operation name goes into this request, because there are no arguments to write.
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
         * Getter for the startOffset attribute, sent as _get_startOffset. The result is the single
         * long in the reply.
         */
        public int startOffset() {
            org.omg.CORBA.portable.InputStream      _input = null;

            try {
                org.omg.CORBA.portable.OutputStream _output = _request("_get_startOffset",true);          
                _input = (org.omg.CORBA.portable.InputStream)_invoke(_output);
                // The value is read before the return runs finally, because finally releases the
                // stream that holds it.
                int _result = _input.read_long();                       
                return _result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _appException) {
                _input = _appException.getInputStream();
                String _id = _appException.getId();
                throw new org.omg.CORBA.MARSHAL(_id);
            }
            catch(org.omg.CORBA.portable.RemarshalException _remarshalException) {
                // On a remarshal signal, the getter returns the value obtained by a fresh call.
                return startOffset();
            } 
            finally {
                _releaseReply(_input);
            }
        }

        /**
         * Setter for startOffset, sent as _set_startOffset. It differs from the getter only by its
         * parameter.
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
         * Getter for the duration attribute, sent as _get_duration. It follows the same
         * read-then-release order as startOffset().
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
         * Sends the array as a sequence through stringSeqHelper.write. The ImplBase classes in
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
         * Sends unsetNotes with no arguments; the stub receives nothing back except the reply
         * itself.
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
         * Sends the layer as a 32-bit long under the operation name setLayer.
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
                // The server side reads this value back with read_string.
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
            "IDL:optransinterface/OrbitMemberOccultation:1.0", 
            "IDL:optransinterface/OrbitMember:1.0"};

        /**
         * Returns a copy so callers cannot alter the shared static array. The first id names the
         * most derived interface and the second its base, OrbitMember; ObjectImpl checks both in
         * local _is_a tests.
         */
        public String[] _ids() { return (String[])__ids.clone(); }

        /**
         * Rebuilds a deserialized stub from the stringified reference that writeObject stored. It
         * turns the string back into an object and adopts that object's delegate, so the restored
         * stub talks to the same remote object.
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
         * Serializes the stub as nothing more than the ORB's string form of this reference, which
         * is the format readObject expects.
         */
        private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
            String str = ORB.init((String[]) null, (Properties) null).object_to_string(this);
            s.writeUTF(str);
        } 
    } // class _OrbitMemberOccultationStub
