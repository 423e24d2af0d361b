/*
 * Client-side proxy for a remote target specification: each accessor calls the inherited
 * sendRequest with its own name as the operation, so every read or write is one request to the
 * object named by the reference string given at construction. Properties come in pairs: a
 * no-argument getter that returns the reply, and a one-argument setter that sends the new value
 * with a type tag. String-typed getters cast the reply, while Object-typed getters pass it through
 * unchanged. Nothing is cached locally, so each read goes back to the remote object.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;

/**
 * Declares no fields of its own; every TargetSpec method is met by a remote call.
 */
public class TargetSpecStub extends Stub implements TargetSpec
    {
    /**
     * Passes the ORB and the reference string unchanged to the Stub constructor; no other setup
     * happens here.
     */
    public TargetSpecStub(ORB orb, String ref) { super(orb, ref); }
    
    
    /**
     * The reply is cast to String, so a null reply yields null, while a reply of any other type
     * throws ClassCastException here at the call site.
     */
    public String name() { return (String)sendRequest("name");}
    /**
     * The argument array here is a String[] rather than the Object[] used by most setters below;
     * either way it carries the single value, and the parallel tag array names its type as
     * "String", so each argument travels paired with a declared type.
     */
    public void name(String arg_) { sendRequest("name", new String[]{arg_}, new String[]{"String"});}
    public String type() { return (String)sendRequest("type");}
    public void type(String arg_) { sendRequest("type", new String[]{arg_}, new String[]{"String"});}
    /**
     * Object-typed getters return the reply uncast, so no ClassCastException can arise here and
     * any type checking falls to the caller.
     */
    public Object j2000ra() { return sendRequest("j2000ra");}
    /**
     * The tag is "Object", which matches the parameter's declared type rather than the runtime
     * class of arg_, so passing a Double still sends the tag "Object".
     */
    public void j2000ra(Object arg_) { sendRequest("j2000ra", new Object[]{arg_}, new String[]{"Object"});}
    public Object j2000dec() { return sendRequest("j2000dec");}
    public void j2000dec(Object arg_) { sendRequest("j2000dec", new Object[]{arg_}, new String[]{"Object"});}
    public Object raUncertainty() { return sendRequest("raUncertainty");}
    public void raUncertainty(Object arg_) { sendRequest("raUncertainty", new Object[]{arg_}, new String[]{"Object"});}
    public Object decUncertainty() { return sendRequest("decUncertainty");}
    public void decUncertainty(Object arg_) { sendRequest("decUncertainty", new Object[]{arg_}, new String[]{"Object"});}
    public Object computedDec() { return sendRequest("computedDec");}
    public void computedDec(Object arg_) { sendRequest("computedDec", new Object[]{arg_}, new String[]{"Object"});}
    public Object computedRa() { return sendRequest("computedRa");}
    public void computedRa(Object arg_) { sendRequest("computedRa", new Object[]{arg_}, new String[]{"Object"});}
    public Object j2000ProperMotionDec() { return sendRequest("j2000ProperMotionDec");}
    public void j2000ProperMotionDec(Object arg_) { sendRequest("j2000ProperMotionDec", new Object[]{arg_}, new String[]{"Object"});}
    public Object j2000ProperMotionRa() { return sendRequest("j2000ProperMotionRa");}
    public void j2000ProperMotionRa(Object arg_) { sendRequest("j2000ProperMotionRa", new Object[]{arg_}, new String[]{"Object"});}
    public Object properMotionDec() { return sendRequest("properMotionDec");}
    public void properMotionDec(Object arg_) { sendRequest("properMotionDec", new Object[]{arg_}, new String[]{"Object"});}
    public Object properMotionRa() { return sendRequest("properMotionRa");}
    public void properMotionRa(Object arg_) { sendRequest("properMotionRa", new Object[]{arg_}, new String[]{"Object"});}
    public Object epoch() { return sendRequest("epoch");}
    public void epoch(Object arg_) { sendRequest("epoch", new Object[]{arg_}, new String[]{"Object"});}
    public Object equinox() { return sendRequest("equinox");}
    public void equinox(Object arg_) { sendRequest("equinox", new Object[]{arg_}, new String[]{"Object"});}
    public Object parallax() { return sendRequest("parallax");}
    public void parallax(Object arg_) { sendRequest("parallax", new Object[]{arg_}, new String[]{"Object"});}
    public Object radialVelocity() { return sendRequest("radialVelocity");}
    public void radialVelocity(Object arg_) { sendRequest("radialVelocity", new Object[]{arg_}, new String[]{"Object"});}
    public Object redshift() { return sendRequest("redshift");}
    public void redshift(Object arg_) { sendRequest("redshift", new Object[]{arg_}, new String[]{"Object"});}
    /**
     * Corner data travels as an opaque Object in both directions; this stub applies no shape or
     * length check to it.
     */
    public Object positionsOfCorners() { return sendRequest("positionsOfCorners");}
    public void positionsOfCorners(Object arg_) { sendRequest("positionsOfCorners", new Object[]{arg_}, new String[]{"Object"});}
    public Object offsetsToCorners() { return sendRequest("offsetsToCorners");}
    public void offsetsToCorners(Object arg_) { sendRequest("offsetsToCorners", new Object[]{arg_}, new String[]{"Object"});}
    public Object j2000PositionsOfCorners() { return sendRequest("j2000PositionsOfCorners");}
    public void j2000PositionsOfCorners(Object arg_) { sendRequest("j2000PositionsOfCorners", new Object[]{arg_}, new String[]{"Object"});}
    public Object acqUncert() { return sendRequest("acqUncert");}
    public void acqUncert(Object arg_) { sendRequest("acqUncert", new Object[]{arg_}, new String[]{"Object"});}
    public Object acqUncUnits() { return sendRequest("acqUncUnits");}
    public void acqUncUnits(Object arg_) { sendRequest("acqUncUnits", new Object[]{arg_}, new String[]{"Object"});}
    public Object ephUncert() { return sendRequest("ephUncert");}
    public void ephUncert(Object arg_) { sendRequest("ephUncert", new Object[]{arg_}, new String[]{"Object"});}
    public Object ephUncUnits() { return sendRequest("ephUncUnits");}
    public void ephUncUnits(Object arg_) { sendRequest("ephUncUnits", new Object[]{arg_}, new String[]{"Object"});}
    /**
     * From here on the String setters build an Object[] for the argument; the "String" tag is what
     * records the type, so both array styles send the same tag.
     */
    public String ephemerisCenter() { return (String)sendRequest("ephemerisCenter");}
    public void ephemerisCenter(String arg_) { sendRequest("ephemerisCenter", new Object[]{arg_}, new String[]{"String"});}
    public String positionType() { return (String)sendRequest("positionType");}
    public void positionType(String arg_) { sendRequest("positionType", new Object[]{arg_}, new String[]{"String"});}
    public String areaType() { return (String)sendRequest("areaType");}
    public void areaType(String arg_) { sendRequest("areaType", new Object[]{arg_}, new String[]{"String"});}
    public String radius() { return (String)sendRequest("radius");}
    public void radius(String arg_) { sendRequest("radius", new Object[]{arg_}, new String[]{"String"});}
    public String level1() { return (String)sendRequest("level1");}
    public void level1(String arg_) { sendRequest("level1", new Object[]{arg_}, new String[]{"String"});}
    public String level2() { return (String)sendRequest("level2");}
    public void level2(String arg_) { sendRequest("level2", new Object[]{arg_}, new String[]{"String"});}
    public String level3() { return (String)sendRequest("level3");}
    public void level3(String arg_) { sendRequest("level3", new Object[]{arg_}, new String[]{"String"});}
    /**
     * The option getters are Object-typed while the matching level getters above are String-typed,
     * so each level and its options cross the wire under different tags.
     */
    public Object level1Options() { return sendRequest("level1Options");}
    public void level1Options(Object arg_) { sendRequest("level1Options", new Object[]{arg_}, new String[]{"Object"});}
    public Object level2Options() { return sendRequest("level2Options");}
    public void level2Options(Object arg_) { sendRequest("level2Options", new Object[]{arg_}, new String[]{"Object"});}
    public Object level3Options() { return sendRequest("level3Options");}
    public void level3Options(Object arg_) { sendRequest("level3Options", new Object[]{arg_}, new String[]{"Object"});}
    public String number() { return (String)sendRequest("number");}
    public void number(String arg_) { sendRequest("number", new Object[]{arg_}, new String[]{"String"});}
    public String coordinateSource() { return (String)sendRequest("coordinateSource");}
    public void coordinateSource(String arg_) { sendRequest("coordinateSource", new Object[]{arg_}, new String[]{"String"});}
    public String referenceFrame() { return (String)sendRequest("referenceFrame");}
    public void referenceFrame(String arg_) { sendRequest("referenceFrame", new Object[]{arg_}, new String[]{"String"});}
    public String plateId() { return (String)sendRequest("plateId");}
    public void plateId(String arg_) { sendRequest("plateId", new Object[]{arg_}, new String[]{"String"});}
    public String parentTarget() { return (String)sendRequest("parentTarget");}
    public void parentTarget(String arg_) { sendRequest("parentTarget", new Object[]{arg_}, new String[]{"String"});}
    public String comments() { return (String)sendRequest("comments");}
    public void comments(String arg_) { sendRequest("comments", new Object[]{arg_}, new String[]{"String"});}
    public String descrip() { return (String)sendRequest("descrip");}
    public void descrip(String arg_) { sendRequest("descrip", new Object[]{arg_}, new String[]{"String"});}
    public String window() { return (String)sendRequest("window");}
    /**
     * Reading a value back right after setting it costs two requests, one per call, because this
     * stub keeps no local copy.
     */
    public void window(String arg_) { sendRequest("window", new Object[]{arg_}, new String[]{"String"});}

    }
