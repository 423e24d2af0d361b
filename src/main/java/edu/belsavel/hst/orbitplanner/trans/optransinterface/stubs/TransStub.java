/*
 * Client-side proxy for the remote Trans service: each method turns its Java call into a
 * sendRequest naming the operation, with parallel arrays of argument values and type tags. Most
 * methods forward their arguments as they are. autoAdjust is the exception: it flattens each
 * subexposure identifier into a list and maps the fit mode to a string through
 * fitModeValueToString before sending, then turns the reply list back into an array. The ensure
 * methods cast the reply to the matching spec interface, so a reply of another type fails with
 * ClassCastException at that cast.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ParallelSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.SubexposureIdentifier;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.fitModeValue;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.interruptException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TransStub extends Stub implements Trans
    {
    public TransStub(ORB orb, String ref) 
	{ 
	super(orb, ref); 
	// The class name "Trans" is passed to setClass right after super because the call to super has
	// to be the constructor's first statement.
	setClass("Trans");
	}
    
    public String getTransVersion() { return (String)sendRequest("getTransVersion");}
    public String testMethod(String arg_) { return (String)sendRequest("testMethod", new Object[]{arg_}, new String[]{"String"});}
    public void setOrbitPlannerServer(OrbitPlanner arg_) { sendRequest("setOrbitPlannerServer", new Object[]{arg_}, new String[]{"OrbitPlanner"});}
    /**
     * Sends only the operation name and discards any reply; propagate works the same way.
     */
    public void fullTransSearch() throws interruptException { sendRequest("fullTransSearch");}
    public void propagate() throws interruptException { sendRequest("propagate");}
    /**
     * Returns the remote autoAdjust reply as a String array. Arguments are sent by position with
     * the tags List, String, int, int, List, boolean, so orGroup and start travel as boxed ints,
     * and affectedVisits, an int array, goes under the "List" tag.
     */
    public String[] autoAdjust(SubexposureIdentifier[] se, fitModeValue fitMode, 
        int orGroup, int start, int[] affectedVisits, boolean gapOnly) throws interruptException {
    	// each subexposure identifier is sent as a plain list of its fields
    	List<List<?>> transSe = Arrays.stream(se).map(s -> 
    	        List.of(s.expKey,s.copyNum,s.splitNum,s.primaryPatternPos,
    	                s.secondaryPatternPos,s.scanDirection))
    	        .collect(Collectors.toList());
    	// The cast is unchecked, so element types are not verified here: a non-String element
    	// surfaces as ArrayStoreException in toArray below, and a null reply as
    	// NullPointerException there. Because List.of rejects null elements, a null field in any
    	// identifier already fails with NullPointerException while transSe is being built, before
    	// any request is sent.
    	List<String> result = (List<String>)sendRequest("autoAdjust", 
    	        new Object[]{transSe,fitModeValueToString(fitMode),orGroup,start,affectedVisits,
    	        gapOnly},new String[]{"List","String","int","int","List","boolean"});
        // toArray with an empty String array lets the library size the result; an empty reply list
        // gives a zero-length array.
        return result.toArray(new String[0]);
    	}
    
    /**
     * Maps the three known fit modes to their names, so fitModeValue.PC becomes "PC"; each
     * comparison uses == on the enum-like constants.
     */
    private String fitModeValueToString(fitModeValue fitMode) {
    	if(fitMode == fitModeValue.PI) {
    		return "PI";
    		}
    	else if(fitMode == fitModeValue.PC) {
    		return "PC";
    		}
    	else if(fitMode == fitModeValue.XXXYYY) {
    		return "XXXYYY";
    		}
    	// A null or any other value falls through to the empty string, which is then sent as the
    	// mode.
    	return "";
    	}
    
    public void interruptSearch() { sendRequest("interruptSearch");}
    /**
     * Sends all nine values in declaration order, with tags matching their Java types (widthInc as
     * "double", the rest as "String" or "int"); reordering the parameters means changing both
     * arrays together.
     */
    public void setSubexposureProperties(String expKey, int copyNum, int splitNum, 
        int primaryPatternPos, int secondaryPatternPos, double widthInc, 
        int widthPos, String sepDate1, String sepDate2) { 
    	sendRequest("setSubexposureProperties", new Object[]{expKey,copyNum,splitNum,
    	        primaryPatternPos,secondaryPatternPos,widthInc,widthPos,sepDate1,sepDate2},
    	        new String[]{"String","int","int","int","int","double","int","String","String"});}
    /**
     * The two key strings are sent in the order given, and the reply is cast to ExposureSpec.
     */
    public ExposureSpec ensureExposureSpec(String arg1_, String arg2_) { return (ExposureSpec)sendRequest("ensureExposureSpec", new Object[]{arg1_, arg2_}, new String[]{"String", "String"});}
    public void deleteExposureSpec(String arg_) { sendRequest("deleteExposureSpec", new Object[]{arg_}, new String[]{"String"});}
    public void relateExposureSpecToTarget(String arg0_, String arg1_, String arg2_) { sendRequest("relateExposureSpecToTarget", new Object[]{arg0_, arg1_, arg2_}, new String[]{"String", "String", "String"});}
    public ProposalSpec ensureProposalSpec(String arg_) { return (ProposalSpec)sendRequest("ensureProposalSpec", new Object[]{arg_}, new String[]{"String"});}
    public TargetSpec ensureTargetSpec(String arg_) { return (TargetSpec)sendRequest("ensureTargetSpec", new Object[]{arg_}, new String[]{"String"});}
    public TargetFluxSpec ensureTargetFluxSpec(String arg1_, String arg2_) { return (TargetFluxSpec)sendRequest("ensureTargetFluxSpec", new Object[]{arg1_, arg2_}, new String[]{"String", "String"});}
    public void deleteTargetFluxSpec(String arg_) { sendRequest("deleteTargetFluxSpec", new Object[]{arg_}, new String[]{"String"});}
    public VisitSpec ensureVisitSpec(String arg_) { return (VisitSpec)sendRequest("ensureVisitSpec", new Object[]{arg_}, new String[]{"String"});}
    public PatternLayerSpec ensurePatternLayerSpec(String arg_) { return (PatternLayerSpec)sendRequest("ensurePatternLayerSpec", new Object[]{arg_}, new String[]{"String"});}
    public void setPrimaryPattern(String arg0_, String arg1_) { sendRequest("setPrimaryPattern", new Object[]{arg0_, arg1_}, new String[]{"String", "String"});}
    public void setSecondaryPattern(String arg0_, String arg1_) { sendRequest("setSecondaryPattern", new Object[]{arg0_, arg1_}, new String[]{"String", "String"});}
    public void unsetSecondaryPattern(String arg_) { sendRequest("unsetSecondaryPattern", new Object[]{arg_}, new String[]{"String"});}
    public PatternSpec ensurePatternSpec(String arg_) { return (PatternSpec)sendRequest("ensurePatternSpec", new Object[]{arg_}, new String[]{"String"});}
    public ParallelSpec ensureParallelSpec(String arg_) { return (ParallelSpec)sendRequest("ensureParallelSpec", new Object[]{arg_}, new String[]{"String"});}
    /**
     * arg1_ is an int and is tagged "int", so the server finds the method by its Java types.
     */
    public ExposureGroup ensureExposureGroup(String arg0_, int arg1_) { return (ExposureGroup)sendRequest("ensureExposureGroup", new Object[]{arg0_, arg1_}, new String[]{"String", "int"});}
    public void deleteExposureGroup(String arg_) { sendRequest("deleteExposureGroup", new Object[]{arg_}, new String[]{"String"});}
    public void unsetSamePosAs(String arg_) { sendRequest("unsetSamePosAs", new Object[]{arg_}, new String[]{"String"});}
    public void setSamePosAs(String arg0_, String arg1_) { sendRequest("setSamePosAs", new Object[]{arg0_, arg1_}, new String[]{"String", "String"});}
    /**
     * The two trailing values go under the "Object" tag, so the tag does not reflect their runtime
     * type.
     */
    public void setAfterBy(String arg0_, Object arg1_, Object arg2_) { sendRequest("setAfterBy", new Object[]{arg0_, arg1_, arg2_}, new String[]{"String", "Object", "Object"});}
    public void initializeTrans(String arg0_, String arg1_) {sendRequest("initializeTrans", new Object[]{arg0_, arg1_}, new String[]{"String", "String"});}

    }
