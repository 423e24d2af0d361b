/*
 * Serves as the server-side skeleton for OrbitMemberOffsetManeuver. The ORB passes each incoming
 * request to _invoke with its operation name and argument stream. A static table maps the name to
 * an index, and the matching case reads the arguments, calls the interface method that a subclass
 * implements, and builds the reply. The operation names match the ones the client stubs send,
 * including the _get_ and _set_ forms for the startOffset and duration attributes.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

    /**
     * Left abstract because the interface operations are not implemented here; a concrete subclass
     * supplies them and inherits the dispatch.
     */
    public abstract class _OrbitMemberOffsetManeuverImplBase 
        extends org.omg.CORBA.portable.ObjectImpl
        implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver, org.omg.CORBA.portable.InvokeHandler
    {

        // Constructor
        public _OrbitMemberOffsetManeuverImplBase() {
            super();
        }

        // Type-specific CORBA::Object operations
        private static String[] __ids = {
            "IDL:optransinterface/OrbitMemberOffsetManeuver:1.0", 
            "IDL:optransinterface/OrbitMember:1.0"};

        /**
         * Returns a copy of the repository ids, most derived first, so callers cannot change the
         * shared static array.
         */
        public String[] _ids() { return (String[])__ids.clone(); }

        // org.omg.CORBA.portable.InvokeHandler abstract method

        public org.omg.CORBA.portable.OutputStream _invoke(String method,
                               org.omg.CORBA.portable.InputStream input,
                               org.omg.CORBA.portable.ResponseHandler handler) {
            org.omg.CORBA.portable.OutputStream out = null;

            // The name must match a key exactly. An unknown name gives null and leads to
            // BAD_OPERATION with minor code 0 and COMPLETED_MAYBE before any argument is read.
            Integer __method = (Integer)_methods.get(method);
            if (__method == null)
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

            // For example, "_set_duration" maps to 5, so case 5 reads one long and passes it to
            // duration(int).
            switch (__method.intValue()) {
                case 0: {        // setOrbitNumber
                    int orbit = input.read_long();              
                    this.setOrbitNumber(orbit);
                    // The reply is created only after the implementation returns, so an exception
                    // thrown by the method propagates and no normal reply is built.
                    out = handler.createReply();
                    break;
                }

                case 1: {        // deleteThis
                    this.deleteThis();
                    out = handler.createReply();
                    break;
                }

                case 2: {        // _get_startOffset
                    int _result;
                    _result = (int)0;
                    _result = this.startOffset();
                    out = handler.createReply();
                    // The reply body holds just this one long, which the stub reads with
                    // read_long.
                    out.write_long(_result);
                    break;
                }

                case 3: {        // _set_startOffset
                    int offset = input.read_long();              
                    this.startOffset(offset);
                    out = handler.createReply();
                    break;
                }

                case 4: {        // _get_duration
                    int _result;
                    _result = (int)0;
                    _result = this.duration();
                    out = handler.createReply();
                    out.write_long(_result);
                    break;
                }

                case 5: {        // _set_duration
                    int duration = input.read_long();              
                    this.duration(duration);
                    out = handler.createReply();
                    break;
                }

                case 6: {        // setNotes
                    java.lang.String[] notes = null;             
                    // Reads the sequence with the helper that the stubs use to write it.
                    notes = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read(input);
                    this.setNotes(notes);
                    out = handler.createReply();
                    break;
                }

                case 7: {        // unsetNotes
                    this.unsetNotes();
                    out = handler.createReply();
                    break;
                }

                case 8: {        // setLayer
                    int layer = input.read_long();              
                    this.setLayer(layer);
                    out = handler.createReply();
                    break;
                }

                case 9: {        // unsetLayer
                    this.unsetLayer();
                    out = handler.createReply();
                    break;
                }

                case 10: {        // setSubtype
                    String type = null;        
                    // Reads the IDL string that the stub wrote with write_string.
                    type = input.read_string();              
                    this.setSubtype(type);
                    out = handler.createReply();
                    break;
                }

                case 11: {        // unsetSubtype
                    this.unsetSubtype();
                    out = handler.createReply();
                    break;
                }

                default:
                    // Reached only if the table held an index without a case. Every index from 0
                    // to 11 in the table has one.
                    throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
            }

            // A null return is not possible here, because every case that breaks has already set
            // out.
            return out;
        } // _invoke

        // Methods 
        private static java.util.Hashtable _methods = new java.util.Hashtable();
        /**
         * Fills the table once, when the class is loaded. Each index must stay in step with its
         * case label, so a new operation needs both an entry here and a case above.
         */
        static
        {
            _methods.put("setOrbitNumber", new Integer(0));
            _methods.put("deleteThis", new Integer(1));
            _methods.put("_get_startOffset", new Integer(2));
            _methods.put("_set_startOffset", new Integer(3));
            _methods.put("_get_duration", new Integer(4));
            _methods.put("_set_duration", new Integer(5));
            _methods.put("setNotes", new Integer(6));
            _methods.put("unsetNotes", new Integer(7));
            _methods.put("setLayer", new Integer(8));
            _methods.put("unsetLayer", new Integer(9));
            _methods.put("setSubtype", new Integer(10));
            _methods.put("unsetSubtype", new Integer(11));
        }

    } // class _OrbitMemberOffsetManeuverImplBase
