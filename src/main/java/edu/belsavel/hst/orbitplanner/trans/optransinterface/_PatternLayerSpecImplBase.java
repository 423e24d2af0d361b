/*
 * Server-side skeleton for the PatternLayerSpec CORBA interface: the ORB hands each incoming
 * request to _invoke with its operation name, a stream holding the arguments and a response
 * handler. The static _methods table turns the operation name into a case number. Each case either
 * reads one argument and passes it to the matching setter, or calls the getter and writes its
 * result into the reply. Eleven attributes are handled, each as a _get_ and _set_ operation pair:
 * patternId travels as an IDL long, five attributes as strings and the other five as Any.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Being abstract, it leaves every accessor called through this to a concrete servant subclass;
 * InvokeHandler is the hook through which the ORB routes requests into _invoke.
 */
public abstract class _PatternLayerSpecImplBase extends ObjectImpl implements PatternLayerSpec, InvokeHandler {

    /**
     * Maps each operation name to a switch case in _invoke; it is filled once by the static block
     * below and only read afterwards, so all instances share one table.
     */
    private static Hashtable _methods = new Hashtable();

    static {
        // Names follow the IDL attribute convention: reading attribute x arrives as _get_x and
        // writing it as _set_x, so each attribute takes an even number for its getter and the next
        // odd number for its setter.
        _methods.put("_get_patternId", new java.lang.Integer(0));
        _methods.put("_set_patternId", new java.lang.Integer(1));
        _methods.put("_get_patternType", new java.lang.Integer(2));
        _methods.put("_set_patternType", new java.lang.Integer(3));
        _methods.put("_get_patternShape", new java.lang.Integer(4));
        _methods.put("_set_patternShape", new java.lang.Integer(5));
        _methods.put("_get_patternPurpose", new java.lang.Integer(6));
        _methods.put("_set_patternPurpose", new java.lang.Integer(7));
        _methods.put("_get_numberOfPoints", new java.lang.Integer(8));
        _methods.put("_set_numberOfPoints", new java.lang.Integer(9));
        _methods.put("_get_pointSpacing", new java.lang.Integer(10));
        _methods.put("_set_pointSpacing", new java.lang.Integer(11));
        _methods.put("_get_lineSpacing", new java.lang.Integer(12));
        _methods.put("_set_lineSpacing", new java.lang.Integer(13));
        _methods.put("_get_sidesAngle", new java.lang.Integer(14));
        _methods.put("_set_sidesAngle", new java.lang.Integer(15));
        _methods.put("_get_coordinateFrame", new java.lang.Integer(16));
        _methods.put("_set_coordinateFrame", new java.lang.Integer(17));
        _methods.put("_get_patternOrient", new java.lang.Integer(18));
        _methods.put("_set_patternOrient", new java.lang.Integer(19));
        _methods.put("_get_centerPattern", new java.lang.Integer(20));
        _methods.put("_set_centerPattern", new java.lang.Integer(21));
    }
    /**
     * Repository id this servant reports through _ids, which hands out a clone so callers cannot
     * alter the shared array.
     */
    private static String[] __ids = {
        "IDL:optransinterface/PatternLayerSpec:1.0"
    };

    /**
     * Dispatches one request; the returned stream is the reply created through rh, with any getter
     * result already written into it.
     */
    public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
        OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer)_methods.get(method);
        // An operation name missing from the table is rejected with BAD_OPERATION, minor code 0,
        // marked COMPLETED_MAYBE.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        // For example, "_set_pointSpacing" yields 11, so case 11 reads one Any from in, passes it
        // to pointSpacing(Any) and creates an empty reply.
        switch (__method.intValue())
        {

        // patternId attribute

        case 0:  // patternId
        {
            int outarg0 = 0;
            // The getter runs before createReply, so if it throws, no reply stream has been made
            // and the exception goes back to the ORB instead.
            outarg0 = this.patternId();
            out = rh.createReply();
            // Written as an IDL long, which the stub reads back with read_long.
            out.write_long(outarg0);
            break;
        }


        case 1:  // patternId
        {
            // The argument is read before the setter runs; the reply carries no body because the
            // setter returns void.
            int patternId = in.read_long();
            this.patternId(patternId);
            out = rh.createReply();
            break;
        }



        // patternType attribute

        case 2:  // patternType
        {
            String outarg0 = null;
            outarg0 = this.patternType();
            out = rh.createReply();
            out.write_string(outarg0);
            break;
        }


        case 3:  // patternType
        {
            String patternType = in.read_string();
            this.patternType(patternType);
            out = rh.createReply();
            break;
        }



        // patternShape attribute

        case 4:  // patternShape
        {
            String outarg0 = null;
            outarg0 = this.patternShape();
            out = rh.createReply();
            out.write_string(outarg0);
            break;
        }


        case 5:  // patternShape
        {
            String patternShape = in.read_string();
            this.patternShape(patternShape);
            out = rh.createReply();
            break;
        }



        // patternPurpose attribute

        case 6:  // patternPurpose
        {
            String outarg0 = null;
            outarg0 = this.patternPurpose();
            out = rh.createReply();
            out.write_string(outarg0);
            break;
        }


        case 7:  // patternPurpose
        {
            String patternPurpose = in.read_string();
            this.patternPurpose(patternPurpose);
            out = rh.createReply();
            break;
        }



        // numberOfPoints attribute

        case 8:  // numberOfPoints
        {
            Any outarg0 = null;
            outarg0 = this.numberOfPoints();
            out = rh.createReply();
            // An Any carries its own type code, so whatever type the servant put in reaches the
            // caller along with the value.
            out.write_any(outarg0);
            break;
        }


        case 9:  // numberOfPoints
        {
            Any numberOfPoints = in.read_any();
            this.numberOfPoints(numberOfPoints);
            out = rh.createReply();
            break;
        }



        // pointSpacing attribute

        case 10:  // pointSpacing
        {
            Any outarg0 = null;
            outarg0 = this.pointSpacing();
            out = rh.createReply();
            out.write_any(outarg0);
            break;
        }


        case 11:  // pointSpacing
        {
            Any pointSpacing = in.read_any();
            this.pointSpacing(pointSpacing);
            out = rh.createReply();
            break;
        }



        // lineSpacing attribute

        case 12:  // lineSpacing
        {
            Any outarg0 = null;
            outarg0 = this.lineSpacing();
            out = rh.createReply();
            out.write_any(outarg0);
            break;
        }


        case 13:  // lineSpacing
        {
            Any lineSpacing = in.read_any();
            this.lineSpacing(lineSpacing);
            out = rh.createReply();
            break;
        }



        // sidesAngle attribute

        case 14:  // sidesAngle
        {
            Any outarg0 = null;
            outarg0 = this.sidesAngle();
            out = rh.createReply();
            out.write_any(outarg0);
            break;
        }


        case 15:  // sidesAngle
        {
            Any sidesAngle = in.read_any();
            this.sidesAngle(sidesAngle);
            out = rh.createReply();
            break;
        }



        // coordinateFrame attribute

        case 16:  // coordinateFrame
        {
            String outarg0 = null;
            outarg0 = this.coordinateFrame();
            out = rh.createReply();
            out.write_string(outarg0);
            break;
        }


        case 17:  // coordinateFrame
        {
            String coordinateFrame = in.read_string();
            this.coordinateFrame(coordinateFrame);
            out = rh.createReply();
            break;
        }



        // patternOrient attribute

        case 18:  // patternOrient
        {
            Any outarg0 = null;
            outarg0 = this.patternOrient();
            out = rh.createReply();
            out.write_any(outarg0);
            break;
        }


        case 19:  // patternOrient
        {
            Any patternOrient = in.read_any();
            this.patternOrient(patternOrient);
            out = rh.createReply();
            break;
        }


        // centerPattern attribute

        case 20:  // centerPattern
        {
            String outarg0 = null;
            outarg0 = this.centerPattern();
            out = rh.createReply();
            out.write_string(outarg0);
            break;
        }


        case 21:  // centerPattern
        {
            String centerPattern = in.read_string();
            this.centerPattern(centerPattern);
            out = rh.createReply();
            break;
        }







        // Each index from 0 to 21 in the table has a case above, so this fires only if an entry is
        // added without its case.
        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        // Every case assigns out before breaking, so the ORB always gets a reply stream back.
        return out;
    }  // _invoke

    // Type-specific CORBA::Object operations
    @Override
    public String [] _ids()
    { return (String[])__ids.clone(); }

} // class _PatternLayerSpecImplBase
