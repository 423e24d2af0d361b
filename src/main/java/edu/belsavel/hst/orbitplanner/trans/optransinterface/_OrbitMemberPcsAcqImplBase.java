/*
 * Serves as the server-side skeleton for OrbitMemberPcsAcq. The ORB calls _invoke with the
 * operation name and argument stream of each incoming request. A static table turns the name into
 * an index, and the matching case unmarshals the arguments, calls the interface method a concrete
 * subclass provides, and creates the reply. The operation names are the ones the client stubs
 * send, including the _get_ and _set_ forms of the startOffset and duration attributes.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

    /**
     * Abstract because the interface operations are left to a subclass, which inherits this
     * dispatch unchanged.
     */
    public abstract class _OrbitMemberPcsAcqImplBase 
        extends org.omg.CORBA.portable.ObjectImpl
        implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq, org.omg.CORBA.portable.InvokeHandler
    {

        // Constructor
        public _OrbitMemberPcsAcqImplBase() {
            super();
        }

        // Type-specific CORBA::Object operations
        private static String[] __ids = {
            "IDL:optransinterface/OrbitMemberPcsAcq:1.0", 
            "IDL:optransinterface/OrbitMember:1.0"};

        /**
         * Returns a copy of the repository ids, most derived first, so the shared static array
         * stays unchanged.
         */
        public String[] _ids() { return (String[])__ids.clone(); }

        // org.omg.CORBA.portable.InvokeHandler abstract method

        public org.omg.CORBA.portable.OutputStream _invoke(String method,
                               org.omg.CORBA.portable.InputStream input,
                               org.omg.CORBA.portable.ResponseHandler handler) {
            org.omg.CORBA.portable.OutputStream out = null;

            // The name must match a key exactly. An unknown name yields null and leads to
            // BAD_OPERATION with minor code 0 and COMPLETED_MAYBE before any argument is read.
            Integer __method = (Integer)_methods.get(method);
            if (__method == null)
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

            // For example, "setLayer" maps to 8, so case 8 reads one long and passes it to
            // setLayer(int).
            switch (__method.intValue()) {
                case 0: {        // setOrbitNumber
                    int orbit = input.read_long();              
                    this.setOrbitNumber(orbit);
                    // The reply is created only after the implementation returns, so an exception
                    // from the method propagates and no normal reply is built.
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
                    // The reply body holds only this long, which the stub reads with read_long.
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
                    // Reads the sequence with the helper the stubs use to write it.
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
         * Fills the table once, at class load. Each index must stay in step with its case label,
         * so a new operation needs both an entry here and a case above.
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

    } // class _OrbitMemberPcsAcqImplBase
