/*
 * Server skeleton for ProposalSpec: the ORB passes each request to _invoke, which maps the
 * operation name through the static table to a switch case. A setter case reads one argument and
 * passes it on; a getter case calls the accessor and writes its result into the reply. Seven
 * attributes are handled as _get_/_set_ pairs: proposalId and proposalVersion as IDL long, cycle
 * as Any, and the title, type, abstract and run date as strings. The accessors themselves are left
 * to a concrete subclass.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _ProposalSpecImplBase extends ObjectImpl implements ProposalSpec, InvokeHandler {

    /**
     * Shared by all instances and filled once in the static block; the numbers are the case labels
     * in _invoke, with each getter even and its setter odd.
     */
    private static Hashtable _methods = new Hashtable();

    static {
        _methods.put("_get_proposalId", new java.lang.Integer(0));
        _methods.put("_set_proposalId", new java.lang.Integer(1));
        _methods.put("_get_proposalType", new java.lang.Integer(2));
        _methods.put("_set_proposalType", new java.lang.Integer(3));
        _methods.put("_get_proposalTitle", new java.lang.Integer(4));
        _methods.put("_set_proposalTitle", new java.lang.Integer(5));
        // The IDL attribute is named abstract on the wire, but Java reserves that word, so the
        // servant methods it reaches are called _abstract.
        _methods.put("_get_abstract", new java.lang.Integer(6));
        _methods.put("_set_abstract", new java.lang.Integer(7));
        _methods.put("_get_ppRunDate", new java.lang.Integer(8));
        _methods.put("_set_ppRunDate", new java.lang.Integer(9));
        _methods.put("_get_proposalVersion", new java.lang.Integer(10));
        _methods.put("_set_proposalVersion", new java.lang.Integer(11));
        _methods.put("_get_cycle", new java.lang.Integer(12));
        _methods.put("_set_cycle", new java.lang.Integer(13));
    }
    /**
     * Single repository id, returned as a copy by _ids.
     */
    private static String[] __ids = {
        "IDL:optransinterface/ProposalSpec:1.0"
    };

    /**
     * As in the other skeletons, the returned stream is the reply created through rh, with the
     * getter result written into it when there is one.
     */
    public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
        OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer)_methods.get(method);
        // Unknown operation names end in BAD_OPERATION with minor code 0 and COMPLETED_MAYBE.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue())
        {

                    case 0:  // proposalId
                    {
                        int outarg0 = 0;
                        // The servant is asked before createReply, so an exception from proposalId
                        // leaves no reply started.
                        outarg0 = this.proposalId();
                        out = rh.createReply();
                        out.write_long(outarg0);
                        break;
                    }

                    case 1:  // proposalId
                    {
                        // read_long takes the 32-bit value the client wrote; the setter is called
                        // with it and the reply stays empty.
                        int proposalId = in.read_long();
                        this.proposalId(proposalId);
                        out = rh.createReply();
                        break;
                    }

                    case 2:  // proposalType
                    {
                        String outarg0 = null;
                        outarg0 = this.proposalType();
                        out = rh.createReply();
                        out.write_string(outarg0);
                        break;
                    }

                    case 3:  // proposalType
                    {
                        String proposalType = in.read_string();
                        this.proposalType(proposalType);
                        out = rh.createReply();
                        break;
                    }

                    case 4:  // proposalTitle
                    {
                        String outarg0 = null;
                        outarg0 = this.proposalTitle();
                        out = rh.createReply();
                        out.write_string(outarg0);
                        break;
                    }

                    case 5:  // proposalTitle
                    {
                        String proposalTitle = in.read_string();
                        this.proposalTitle(proposalTitle);
                        out = rh.createReply();
                        break;
                    }

                    case 6:  // _abstract
                    {
                        String outarg0 = null;
                        // Calls the servant's _abstract getter; the string is sent back with
                        // write_string.
                        outarg0 = this._abstract();
                        out = rh.createReply();
                        out.write_string(outarg0);
                        break;
                    }

                    case 7:  // _abstract
                    {
                        String _abstract = in.read_string();
                        this._abstract(_abstract);
                        out = rh.createReply();
                        break;
                    }

                    case 8:  // ppRunDate
                    {
                        String outarg0 = null;
                        outarg0 = this.ppRunDate();
                        out = rh.createReply();
                        out.write_string(outarg0);
                        break;
                    }

                    case 9:  // ppRunDate
                    {
                        // The local reuses the name _abstract but holds the ppRunDate argument,
                        // read as a string and passed straight to ppRunDate.
                        String _abstract = in.read_string();
                        this.ppRunDate(_abstract);
                        out = rh.createReply();
                        break;
                    }

                    case 10:  // proposalVersion
                    {
                        int outarg0 = 0;
                        outarg0 = this.proposalVersion();
                        out = rh.createReply();
                        out.write_long(outarg0);
                        break;
                    }

                    case 11:  // proposalVersion
                    {
                        int proposalVersion = in.read_long();
                        this.proposalVersion(proposalVersion);
                        out = rh.createReply();
                        break;
                    }


                    // For example, "_get_cycle" maps to 12, so the servant's Any value is written
                    // with write_any, type code included.
                    case 12:  // cycle
                    {
                        Any outarg0 = null;
                        outarg0 = this.cycle();
                        out = rh.createReply();
                        out.write_any(outarg0);
                        break;
                    }

                    case 13:  // cycle
                    {
                        // read_any rebuilds the Any with whatever type code the client sent; no
                        // type is checked before cycle(Any) receives it.
                        Any cycle = in.read_any();
                        this.cycle(cycle);
                        out = rh.createReply();
                        break;
                    }

                    // Each index from 0 to 13 in the table has a case, so this is reached only if
                    // a table entry lacks one.
                    default:
                        throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
                }
                // Each case assigns out before breaking, so the ORB always gets a reply stream
                // back.
                return out;
    }  // _invoke

    // Type-specific CORBA::Object operations
    @Override
    public String [] _ids()
    { return (String[])__ids.clone(); }

} // class _ProposalSpecImplBase
