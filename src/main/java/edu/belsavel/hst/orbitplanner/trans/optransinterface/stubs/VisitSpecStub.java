/*
 * Client-side proxy for a remote visit specification: each accessor sends one request named after
 * itself, and the constructor registers "VisitSpec" through setClass. Boolean properties are
 * unboxed from the reply and sent with the tag "boolean". Orient ranges and prime readouts each go
 * as a pair of arrays under "List" tags.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec;

public class VisitSpecStub extends Stub implements VisitSpec
    {
    public VisitSpecStub(ORB orb, String ref) 
	{ 
	super(orb, ref); 
	setClass("VisitSpec");
	}
    
    public String visitNumber() { return (String)sendRequest("visitNumber");}
    public void visitNumber(String arg_) { sendRequest("visitNumber", new Object[]{arg_}, new String[]{"String"});}
    public String visitPriority() { return (String)sendRequest("visitPriority");}
    public void visitPriority(String arg_) { sendRequest("visitPriority", new Object[]{arg_}, new String[]{"String"});}
    public String srPCSMode() { return (String)sendRequest("srPCSMode");}
    public void srPCSMode(String arg_) { sendRequest("srPCSMode", new Object[]{arg_}, new String[]{"String"});}
    /**
     * The cast to Boolean is auto-unboxed to boolean, so a null reply throws NullPointerException
     * and a non-Boolean reply throws ClassCastException.
     */
    public boolean srDropToGyro() { return (Boolean)sendRequest("srDropToGyro");}
    /**
     * The boolean is boxed into the Object array, and the "boolean" tag keeps its primitive type
     * visible in the request.
     */
    public void srDropToGyro(boolean arg_) { sendRequest("srDropToGyro", new Object[]{arg_}, new String[]{"boolean"});}
    public boolean srDropToGyroNoReacq() { return (Boolean)sendRequest("srDropToGyroNoReacq");}
    public void srDropToGyroNoReacq(boolean arg_) { sendRequest("srDropToGyroNoReacq", new Object[]{arg_}, new String[]{"boolean"});}
    public boolean srSameOrient() { return (Boolean)sendRequest("srSameOrient");}
    public void srSameOrient(boolean arg_) { sendRequest("srSameOrient", new Object[]{arg_}, new String[]{"boolean"});}
    public boolean srOrientFrom() { return (Boolean)sendRequest("srOrientFrom");}
    public void srOrientFrom(boolean arg_) { sendRequest("srOrientFrom", new Object[]{arg_}, new String[]{"boolean"});}
    /**
     * Both double arrays are sent whole, in the order given, under "List" tags in a single
     * request.
     */
    public void setOrientRanges(double[] arg0_, double[] arg1_) { sendRequest("setOrientRanges", new Object[]{arg0_, arg1_}, new String[]{"List", "List"});}
    public boolean srCVZ() { return (Boolean)sendRequest("srCVZ");}
    public void srCVZ(boolean arg_) { sendRequest("srCVZ", new Object[]{arg_}, new String[]{"boolean"});}
    /**
     * Returned uncast, unlike the boolean and Double getters around it.
     */
    public Object srVisibilityPercentage() { return sendRequest("srVisibilityPercentage");}
    public void srVisibilityPercentage(Object arg_) { sendRequest("srVisibilityPercentage", new Object[]{arg_}, new String[]{"Object"});}
    public Object srVisibilityInterval() { return sendRequest("srVisibilityInterval");}
    public void srVisibilityInterval(Object arg_) { sendRequest("srVisibilityInterval", new Object[]{arg_}, new String[]{"Object"});}
    public boolean srNoTrack() { return (Boolean)sendRequest("srNoTrack");}
    public void srNoTrack(boolean arg_) { sendRequest("srNoTrack", new Object[]{arg_}, new String[]{"boolean"});}
    /**
     * Declared as Double rather than double, so a null reply passes through as null instead of
     * throwing; the matching setter still accepts any Object and tags it "Object".
     */
    public Double srBEA() { return (Double)sendRequest("srBEA");}
    public void srBEA(Object arg_) { sendRequest("srBEA", new Object[]{arg_}, new String[]{"Object"});}
    public String srGyroMode() { return (String)sendRequest("srGyroMode");}
    public void srGyroMode(String arg_) { sendRequest("srGyroMode", new Object[]{arg_}, new String[]{"String"});}
    public Double coronSlew() { return (Double)sendRequest("coronSlew");}
    public void coronSlew(Object arg_) { sendRequest("coronSlew", new Object[]{arg_}, new String[]{"Object"});}
    public boolean inMosaic() { return (Boolean)sendRequest("inMosaic");}
    public void inMosaic(boolean arg_) { sendRequest("inMosaic", new Object[]{arg_}, new String[]{"boolean"});}
    /**
     * As with setOrientRanges, the two int arrays travel together in one request under "List"
     * tags.
     */
    public void setPrimeReadouts(int[] arg0_, int[] arg1_) { sendRequest("setPrimeReadouts", new Object[]{arg0_, arg1_}, new String[]{"List", "List"});}

    }
