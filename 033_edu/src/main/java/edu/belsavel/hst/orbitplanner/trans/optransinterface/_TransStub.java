/*
 * Acts as the client-side proxy for a remote Trans object: each interface method turns its
 * arguments into a CORBA request and sends it through the delegate inherited from ObjectImpl. For
 * methods with a result, a type helper decodes the reply. Every method follows the same path:
 * _request opens an output stream named after the operation, arguments are written in parameter
 * order, _invoke sends the request and returns the reply stream, and a finally block hands that
 * stream back to the ORB. The delegate is the only per-instance state; it comes from the
 * one-argument constructor or is rebuilt from a stringified reference during Java deserialization.
 * A RemarshalException makes a method call itself again with the same arguments. User exceptions
 * raised on the server become MARSHAL, except the interruptException declared by two operations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Implements Trans by forwarding every call to the object behind the delegate; none of the
 * operations does any planning work locally.
 */
public class _TransStub extends ObjectImpl implements Trans {
    /**
     * Repository id of the remote interface type, shared by all instances; callers only ever
     * receive a copy of it through _ids.
     */
    private static String[] __ids = { "IDL:optransinterface/Trans:1.0"};

    /**
     * Leaves the delegate unset, so a delegate must be installed before any operation is invoked;
     * otherwise ObjectImpl fails the call with a system exception before anything is sent.
     */
    public _TransStub() {
    }

    /**
     * Binds the stub to an existing delegate, which supplies the object reference and the
     * transport used by every later request.
     */
    public _TransStub(Delegate _delegate) {
        this._set_delegate(_delegate);
    }

    /**
     * Sends orbtrace_get with no arguments and decodes the returned orbtrace_message through its
     * helper.
     */
    public orbtrace_message orbtrace_get() {
        InputStream _in = null;
        try {
            // The true flag makes this a two-way request, so _invoke blocks until the server
            // replies or raises an exception.
            OutputStream _out = _request("orbtrace_get", true);
            // _invoke transmits the request. A user exception on the server arrives as
            // ApplicationException, and a request the ORB wants sent again arrives as
            // RemarshalException.
            _in = _invoke(_out);
            orbtrace_message _result = orbtrace_messageHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            // The exception's reply stream is kept in _in so that the finally block releases it as
            // well.
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // No user exception is declared for this operation, so whatever id arrives is passed
            // to the caller inside the unchecked MARSHAL system exception.
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            // Retries by calling itself unchanged; each RemarshalException adds one nested call,
            // and the value returned by the innermost successful call becomes this call's result.
            return orbtrace_get();
        } finally {
            // Runs after success, after an exception and after a retry, so the reply stream held
            // by this invocation goes back to the ORB. _in is still null when no reply was
            // obtained, as in the remarshal path.
            _releaseReply(_in);
        }
    }

    /**
     * Marshals one orbtrace_message and expects no result; the two-way reply is awaited only to
     * learn whether the server raised an exception.
     */
    public void orbtrace_set(orbtrace_message orbtrace_) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("orbtrace_set", true);
            // Arguments must be written between _request and _invoke, because _invoke sends the
            // stream exactly as it stands at that moment.
            orbtrace_messageHelper.write(_out,orbtrace_);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            // The method returns nothing, so finishing the retried call counts as finishing this
            // one.
            orbtrace_set(orbtrace_);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns the server's exposure collection, which ExposureSpecListHelper decodes from the
     * reply into an array in a single read.
     */
    public ExposureSpec[] getExposureSpecs() {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getExposureSpecs", true);
            _in = _invoke(_out);
            // The read happens inside the try so that it completes before the finally block
            // releases the stream it reads from.
            ExposureSpec[] _result = ExposureSpecListHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getExposureSpecs();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * A blocking two-way call whose only declared user exception is interruptException; the caller
     * waits until the server either finishes or reports the interruption.
     */
    public void fullTransSearch() throws interruptException {
        InputStream _in = null;
        try {
            OutputStream _out = _request("fullTransSearch", true);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // The repository id is compared as an exact string. Only this id is decoded into the
            // typed exception; any other id falls through to MARSHAL.
            if (_id.equals("IDL:optransinterface/interruptException:1.0")) {
                // The helper reads the exception body from the same reply stream, so decoding has
                // to happen here, before the finally block releases that stream.
                throw interruptExceptionHelper.read(_in);
            } else {
            throw new MARSHAL(_id);
            }
        } catch (RemarshalException _rm) {
            // A resend issues a completely new fullTransSearch request, again with an empty
            // argument list.
            fullTransSearch();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Handles interruptException exactly as fullTransSearch does. The id literal appears in both
     * methods, so a change to it has to be made in both places to keep matching the server.
     */
    public void propagate() throws interruptException {
        InputStream _in = null;
        try {
            OutputStream _out = _request("propagate", true);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // Any id other than the interruptException id, including one from a different
            // interface, is reported as MARSHAL.
            if (_id.equals("IDL:optransinterface/interruptException:1.0")) {
                throw interruptExceptionHelper.read(_in);
            } else {
            throw new MARSHAL(_id);
            }
        } catch (RemarshalException _rm) {
            propagate();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The only operation created with response expected set to false, so the caller does not wait
     * for the server to process it.
     */
    public void interruptSearch() {
        InputStream _in = null;
        try {
            // false marks a one-way request: the ORB returns control once the message has been
            // sent, and the server sends no reply.
            OutputStream _out = _request("interruptSearch", false);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            interruptSearch();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Identifies an exposure by its name plus the first and last visit year and day, then sends
     * the new duration. The server reads all six values by position, so they must be written in
     * exactly this order.
     */
    public void setActualDuration(String exposureName, int firstVisitYear, int firstVisitDay, int lastVisitYear, int lastVisitDay, double duration) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setActualDuration", true);
            _out.write_string(exposureName);
            // write_long emits a 32-bit IDL long, the same width as a Java int, so every int
            // value, negatives included, passes through unchanged.
            _out.write_long(firstVisitYear);
            _out.write_long(firstVisitDay);
            _out.write_long(lastVisitYear);
            _out.write_long(lastVisitDay);
            // The double goes out as an 8-byte IEEE value after the four longs; CDR aligns it on
            // an 8-byte boundary, so padding may precede it.
            _out.write_double(duration);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            // A retry writes all six arguments again into the fresh stream that the recursive call
            // opens with its own _request.
            setActualDuration(exposureName,firstVisitYear,firstVisitDay,lastVisitYear,lastVisitDay,duration);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Uses the same five-part exposure key as setActualDuration but ends with a 32-bit orbit
     * number instead of a double. For example, name "e1" with 10, 20, 11, 5 and orbit 3 marshals
     * as the string followed by the longs 10, 20, 11, 5, 3.
     */
    public void setOrbitNumber(String exposureName, int firstVisitYear, int firstVisitDay, int lastVisitYear, int lastVisitDay, int orbitNumber) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setOrbitNumber", true);
            _out.write_string(exposureName);
            _out.write_long(firstVisitYear);
            _out.write_long(firstVisitDay);
            _out.write_long(lastVisitYear);
            _out.write_long(lastVisitDay);
            _out.write_long(orbitNumber);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setOrbitNumber(exposureName,firstVisitYear,firstVisitDay,lastVisitYear,lastVisitDay,orbitNumber);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends duration, orbit number and orientation change together after the exposure key; the
     * eight values go out in the order string, four longs, double, long, string.
     */
    public void setSubexposureProperties(String exposureName, int firstVisitYear, int firstVisitDay, int lastVisitYear, int lastVisitDay, double duration, int orbitNumber, String orientChange) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setSubexposureProperties", true);
            _out.write_string(exposureName);
            _out.write_long(firstVisitYear);
            _out.write_long(firstVisitDay);
            _out.write_long(lastVisitYear);
            _out.write_long(lastVisitDay);
            // The double comes before the orbit number here, so the server's read order has to
            // match this same sequence.
            _out.write_double(duration);
            _out.write_long(orbitNumber);
            _out.write_string(orientChange);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setSubexposureProperties(exposureName,firstVisitYear,firstVisitDay,lastVisitYear,lastVisitDay,duration,orbitNumber,orientChange);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a name and an instrument, and returns the ExposureSpec decoded from the reply. That
     * value is what the relate and set operations later take as an argument.
     */
    public ExposureSpec makeExposureSpec(String name, String instrument) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makeExposureSpec", true);
            _out.write_string(name);
            _out.write_string(instrument);
            _in = _invoke(_out);
            // Decoding happens inside the try, before the finally block gives the reply stream
            // back to the ORB.
            ExposureSpec _result = ExposureSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makeExposureSpec(name,instrument);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The lookup counterpart of makeExposureSpec: one string goes out and one ExposureSpec comes
     * back. Any user exception the server raises here reaches the caller as MARSHAL carrying its
     * id.
     */
    public ExposureSpec getExposureSpec(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getExposureSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
            ExposureSpec _result = ExposureSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getExposureSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Deletes by name and returns nothing. Because the request is two-way, a normal return means
     * the server processed it without raising an exception.
     */
    public void deleteExposureSpec(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("deleteExposureSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            deleteExposureSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes the exposure first and the visit second through their helpers, which is the order the
     * server unmarshals them in.
     */
    public void relateExposureSpecToVisit(ExposureSpec exposureSpec, VisitSpec visitSpec) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("relateExposureSpecToVisit", true);
            ExposureSpecHelper.write(_out,exposureSpec);
            VisitSpecHelper.write(_out,visitSpec);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            relateExposureSpecToVisit(exposureSpec,visitSpec);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The ExposureSpec is written through its helper, followed by the target name and then the
     * association string.
     */
    public void relateExposureSpecToTarget(ExposureSpec exposureSpec, String targetName, String association) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("relateExposureSpecToTarget", true);
            ExposureSpecHelper.write(_out,exposureSpec);
            _out.write_string(targetName);
            _out.write_string(association);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            relateExposureSpecToTarget(exposureSpec,targetName,association);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a single name and returns the ProposalSpec decoded by its helper.
     */
    public ProposalSpec makeProposalSpec(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makeProposalSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
            ProposalSpec _result = ProposalSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makeProposalSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Same request shape as makeProposalSpec, but the reply is decoded as a TargetSpec.
     */
    public TargetSpec makeTargetSpec(String targetName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makeTargetSpec", true);
            _out.write_string(targetName);
            _in = _invoke(_out);
            TargetSpec _result = TargetSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makeTargetSpec(targetName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Differs from makeTargetSpec only in the operation name the server dispatches on; the
     * argument and the result decoding are the same.
     */
    public TargetSpec getTargetSpec(String targetName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getTargetSpec", true);
            _out.write_string(targetName);
            _in = _invoke(_out);
            TargetSpec _result = TargetSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getTargetSpec(targetName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends one name and decodes a TargetFluxSpec from the reply.
     */
    public TargetFluxSpec makeTargetFluxSpec(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makeTargetFluxSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
            TargetFluxSpec _result = TargetFluxSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makeTargetFluxSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Shares its wire shape with makeTargetFluxSpec; only the operation name string tells the
     * server to look up rather than create.
     */
    public TargetFluxSpec getTargetFluxSpec(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getTargetFluxSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
            TargetFluxSpec _result = TargetFluxSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getTargetFluxSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes the flux spec before the target spec, and the server reads them in that order.
     */
    public void relateFluxToTarget(TargetFluxSpec fluxSpec, TargetSpec targetSpec) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("relateFluxToTarget", true);
            TargetFluxSpecHelper.write(_out,fluxSpec);
            TargetSpecHelper.write(_out,targetSpec);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            relateFluxToTarget(fluxSpec,targetSpec);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the visit name and returns the VisitSpec that relateExposureSpecToVisit later takes as
     * its second argument.
     */
    public VisitSpec makeVisitSpec(String visitName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makeVisitSpec", true);
            _out.write_string(visitName);
            _in = _invoke(_out);
            VisitSpec _result = VisitSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makeVisitSpec(visitName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Same argument and result decoding as makeVisitSpec, under a different operation name.
     */
    public VisitSpec getVisitSpec(String visitName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getVisitSpec", true);
            _out.write_string(visitName);
            _in = _invoke(_out);
            VisitSpec _result = VisitSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getVisitSpec(visitName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends two exposure lists, groupList1 before groupList2. Swapping the arguments changes which
     * group the server receives as its first parameter.
     */
    public void setParallelWith(ExposureSpec[] groupList1, ExposureSpec[] groupList2) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setParallelWith", true);
            ExposureSpecListHelper.write(_out,groupList1);
            ExposureSpecListHelper.write(_out,groupList2);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setParallelWith(groupList1,groupList2);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a name and a description, both as strings in that order, and returns the ExpSet
     * decoded by its helper.
     */
    public ExpSet makeExpSet(String name, String description) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makeExpSet", true);
            _out.write_string(name);
            _out.write_string(description);
            _in = _invoke(_out);
            ExpSet _result = ExpSetHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makeExpSet(name,description);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Looks up an ExpSet by its name alone; the description used at creation is not sent.
     */
    public ExpSet getExpSet(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getExpSet", true);
            _out.write_string(name);
            _in = _invoke(_out);
            ExpSet _result = ExpSetHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getExpSet(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Deletes an ExpSet by name; nothing is returned, but the call still waits for the server's
     * two-way reply.
     */
    public void deleteExpSet(String name) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("deleteExpSet", true);
            _out.write_string(name);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            deleteExpSet(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Exposure first, set second; removeExpFromSet uses the same wire shape and differs only in
     * the operation name.
     */
    public void addExpToSet(ExposureSpec exposureSpec, ExpSet expSet) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("addExpToSet", true);
            ExposureSpecHelper.write(_out,exposureSpec);
            ExpSetHelper.write(_out,expSet);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            addExpToSet(exposureSpec,expSet);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Because the payload matches addExpToSet exactly, the operation name string is the only thing
     * that decides whether the server adds or removes.
     */
    public void removeExpFromSet(ExposureSpec exposureSpec, ExpSet expSet) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("removeExpFromSet", true);
            ExposureSpecHelper.write(_out,exposureSpec);
            ExpSetHelper.write(_out,expSet);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            removeExpFromSet(exposureSpec,expSet);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Unlike addExpToSet, the set is written before the exposure here, so the argument order must
     * not be aligned with those methods.
     */
    public void setSeqNonIntRelationship(ExpSet seqNonIntExp, ExposureSpec parentExp) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setSeqNonIntRelationship", true);
            ExpSetHelper.write(_out,seqNonIntExp);
            ExposureSpecHelper.write(_out,parentExp);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setSeqNonIntRelationship(seqNonIntExp,parentExp);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a pattern layer name and decodes a PatternLayerSpec.
     */
    public PatternLayerSpec makePatternLayerSpec(String patternLayerName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makePatternLayerSpec", true);
            _out.write_string(patternLayerName);
            _in = _invoke(_out);
            PatternLayerSpec _result = PatternLayerSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makePatternLayerSpec(patternLayerName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Same request as makePatternLayerSpec under the lookup operation name.
     */
    public PatternLayerSpec getPatternLayerSpec(String patternLayerName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getPatternLayerSpec", true);
            _out.write_string(patternLayerName);
            _in = _invoke(_out);
            PatternLayerSpec _result = PatternLayerSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getPatternLayerSpec(patternLayerName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a pattern name and decodes a PatternSpec from the reply.
     */
    public PatternSpec makePatternSpec(String patternName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("makePatternSpec", true);
            _out.write_string(patternName);
            _in = _invoke(_out);
            PatternSpec _result = PatternSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return makePatternSpec(patternName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Lookup counterpart of makePatternSpec, with an identical argument and the same result
     * decoding.
     */
    public PatternSpec getPatternSpec(String patternName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("getPatternSpec", true);
            _out.write_string(patternName);
            _in = _invoke(_out);
            PatternSpec _result = PatternSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return getPatternSpec(patternName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes the pattern first, then the exposure list through the list helper.
     */
    public void relateExposuresToPattern(PatternSpec patternSpec, ExposureSpec[] expSpecList) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("relateExposuresToPattern", true);
            PatternSpecHelper.write(_out,patternSpec);
            ExposureSpecListHelper.write(_out,expSpecList);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            relateExposuresToPattern(patternSpec,expSpecList);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Takes a layer name but decodes the reply as a PatternSpec, through the same helper that
     * makePatternSpec and getPatternSpec use.
     */
    public PatternSpec ensurePatternSpec(String layerName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("ensurePatternSpec", true);
            _out.write_string(layerName);
            _in = _invoke(_out);
            PatternSpec _result = PatternSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return ensurePatternSpec(layerName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends an exposure name and decodes a ParallelSpec from the reply.
     */
    public ParallelSpec ensureParallelSpec(String exposureName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("ensureParallelSpec", true);
            _out.write_string(exposureName);
            _in = _invoke(_out);
            ParallelSpec _result = ParallelSpecHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return ensureParallelSpec(exposureName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The position number follows the exposure name as a 32-bit long.
     */
    public ExposureGroup ensureExposureGroup(String exposureName, int posNum) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("ensureExposureGroup", true);
            _out.write_string(exposureName);
            _out.write_long(posNum);
            _in = _invoke(_out);
            ExposureGroup _result = ExposureGroupHelper.read(_in);
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return ensureExposureGroup(exposureName,posNum);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Keyed by the exposure name alone, with no position number, unlike ensureExposureGroup.
     */
    public void deleteExposureGroup(String exposureName) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("deleteExposureGroup", true);
            _out.write_string(exposureName);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            deleteExposureGroup(exposureName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Both arguments use ExposureSpecHelper, so only their position tells the server which one is
     * the subject and which one is the reference.
     */
    public void setSamePosAs(ExposureSpec exposureSpec, ExposureSpec reference) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setSamePosAs", true);
            ExposureSpecHelper.write(_out,exposureSpec);
            ExposureSpecHelper.write(_out,reference);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setSamePosAs(exposureSpec,reference);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * After the two specs come duration and startOffset as 32-bit longs, in that order; swapping
     * the two ints would not be detected on the wire.
     */
    public void setAfterBy(ExposureSpec exposureSpec, ExposureSpec reference, int duration, int startOffset) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setAfterBy", true);
            ExposureSpecHelper.write(_out,exposureSpec);
            ExposureSpecHelper.write(_out,reference);
            _out.write_long(duration);
            _out.write_long(startOffset);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setAfterBy(exposureSpec,reference,duration,startOffset);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends one string and returns nothing; the caller still blocks until the server has handled
     * the request.
     */
    public void initializeTrans(String keyNameInOrbPlnr) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("initializeTrans", true);
            _out.write_string(keyNameInOrbPlnr);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            initializeTrans(keyNameInOrbPlnr);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Same shape as initializeTrans, with a visit name as the argument.
     */
    public void initializeVisit(String visitNameInOrbPlnr) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("initializeVisit", true);
            _out.write_string(visitNameInOrbPlnr);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            initializeVisit(visitNameInOrbPlnr);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends no arguments but is still two-way, so the call returns only after the server replies.
     */
    public void doneWithProposal() {
        InputStream _in = null;
        try {
            OutputStream _out = _request("doneWithProposal", true);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            doneWithProposal();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Two-way and without arguments, like doneWithProposal; only the operation name differs.
     */
    public void doneWithVisit() {
        InputStream _in = null;
        try {
            OutputStream _out = _request("doneWithVisit", true);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            doneWithVisit();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Passes the OrbitPlanner to the server through OrbitPlannerHelper.
     */
    public void setOrbitPlannerServer(OrbitPlanner OPserver) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setOrbitPlannerServer", true);
            OrbitPlannerHelper.write(_out,OPserver);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            setOrbitPlannerServer(OPserver);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Two-way and without arguments; a normal return means the server replied without raising an
     * exception.
     */
    public void exitImage() {
        InputStream _in = null;
        try {
            OutputStream _out = _request("exitImage", true);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            exitImage();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends an empty two-way request; because it carries no data, its only observable result is a
     * normal return or an exception.
     */
    public void testMethod() {
        InputStream _in = null;
        try {
            OutputStream _out = _request("testMethod", true);
            _in = _invoke(_out);
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rm) {
            testMethod();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns a copy, so setting an element of the returned array leaves the shared __ids
     * untouched.
     */
    public String[] _ids() {
        return (String[])__ids.clone();
    }

    /**
     * Java deserialization hook. It reads the stringified reference stored by writeObject,
     * resolves it through a newly initialised ORB and adopts that object's delegate; on an
     * IOException the method returns without setting a delegate.
     */
    private void readObject(ObjectInputStream s) {
        try {
            // Must mirror the writeUTF in writeObject, because that single string is the only
            // state this stub stores in the stream.
            String str = s.readUTF();
            // A full ORB is needed, as the singleton ORB only makes type codes. string_to_object
            // resolves the IOR, and the cast requires that ORB to return ObjectImpl instances.
            Delegate delegate = ((ObjectImpl) ORB.init((String[]) null, null).string_to_object(str))._get_delegate();
            // From here on, every operation is sent through the delegate of the object that the
            // new ORB produced.
            _set_delegate(delegate);
        } catch (IOException e) {
        }
    }

    /**
     * Java serialization hook: the delegate itself is not written, only the reference in string
     * form. writeUTF accepts at most 65535 encoded bytes; a longer string raises an IOException,
     * which is caught, and the method returns.
     */
    private void writeObject(ObjectOutputStream s) {
        try {
            // Each call initialises a new ORB with default arguments and properties just to turn
            // this reference into a string.
            s.writeUTF(ORB.init((String[]) null, null).object_to_string(this));
        } catch (IOException e) {
        }
    }
}
