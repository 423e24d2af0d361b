/*
 * Client-side proxy for a remote exposure specification. Apart from setOptionalParameter, each
 * property is a pair of same-named methods, a no-argument read and a one-argument write, and every
 * one forwards to the inherited sendRequest with the property name as the operation. Reads pass
 * only that name and cast the reply to the declared return type. Writes add an argument array and
 * a parallel array of type tags such as String, Object, int, boolean or List. The class declares
 * no fields of its own. Only the one-dimensional String[] reads reshape data, turning a List reply
 * into an array, while two-dimensional reads are cast as received.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;

import java.util.List;

/**
 * A property's getter and setter share one operation name, so their sendRequest calls differ only
 * in whether an argument array and a type tag array are passed.
 */
public class ExposureSpecStub extends Stub implements ExposureSpec
{
    /**
     * Hands orb and obj unchanged to Stub; unlike ProposalSpecStub, it sets no class name
     * afterwards.
     */
    public ExposureSpecStub(ORB orb, String obj) {
        super(orb, obj);
    }

    @Override
    public String originalExp()
    {
        // The reply is cast to String, so null comes back as null and a reply of any other type
        // throws ClassCastException here.
        return (String) sendRequest("originalExp");
    }
	
    @Override
    public void originalExp(String value)
    {
        // One-element value array and one-element tag array, kept at the same length and order; a
        // null value is still sent as that single element.
        sendRequest("originalExp", new String[] {value}, new String[] {"String"});
    }
	
    @Override
    public String visitNumber()
    {
        return (String) sendRequest("visitNumber");
    }
	
    @Override
    public void visitNumber(String value)
    {
        sendRequest("visitNumber", new String[] {value}, new String[] {"String"});
    }
	
    @Override
    public Object timePerExposure()
    {
        // Returned without a cast, so the caller must test the runtime type; nothing here checks
        // it.
        return sendRequest("timePerExposure");
    }
	
    @Override
    public void timePerExposure(Object value)
    {
        // Tagged Object rather than a concrete type, matching the untyped getter above.
        sendRequest("timePerExposure", new Object[] {value}, new String[] {"Object"});
    }

    @Override
    public String config()
    {
        return (String) sendRequest("config");
    }

    @Override
    public void config(String value)
    {
        sendRequest("config", new String[] {value}, new String[] {"String"});
    }

    @Override
    public String opmode()
    {
        return (String) sendRequest("opmode");
    }

    @Override
    public void opmode(String value)
    {
        sendRequest("opmode", new String[] {value}, new String[] {"String"});
    }

    @Override
    public String[] apertures()
    {
        // Unchecked cast: the element type is not verified here, so a non-String element only
        // surfaces as an ArrayStoreException inside toArray, and a null reply throws
        // NullPointerException on size().
        List<String> list = (List<String>) sendRequest("apertures");
        // Sizing the array to the list lets toArray fill and return this same array; three
        // apertures give a length-3 array in list order, and an empty list gives a zero-length
        // array.
        String[] ret = new String[list.size()];
        ret = list.toArray(ret);
        return ret;
    }

    @Override
    public void apertures(String[] value)
    {
        // The String array itself goes out under the List tag, while the matching getter expects a
        // List in reply, so the two directions use different shapes.
        sendRequest("apertures", new Object[] {value}, new String[] {"List"});
    }

    @Override
    public String[] spectralElements()
    {
        // Same List-to-array conversion as apertures, with the same failures on a null or mistyped
        // reply.
        List<String> list = (List<String>) sendRequest("spectralElements");
        String[] ret = new String[list.size()];
        ret = list.toArray(ret);
        return ret;
    }
	
    @Override
    public void spectralElements(String[] value)
    {
        // Sent as a raw array tagged List, as in the apertures setter.
        sendRequest("spectralElements", new Object[] {value}, new String[] {"List"});
    }

    @Override
    public Object minwave()
    {
        return sendRequest("minwave");
    }

    @Override
    public void minwave(Object value)
    {
        sendRequest("minwave", new Object[] {value}, new String[] {"Object"});
    }

    @Override
    public int numbOfExp()
    {
        // Casting the Object reply to int unboxes through Integer: a null reply throws
        // NullPointerException, and a Long or Double reply throws ClassCastException.
        return (int) sendRequest("numbOfExp");
    }

    @Override
    public void numbOfExp(int value)
    {
        // The int is autoboxed to Integer inside the Object array, and the tag names the primitive
        // type.
        sendRequest("numbOfExp", new Object[] {value}, new String[] {"int"});
    }

    @Override
    public String cfstatus()
    {
        return (String) sendRequest("cfstatus");
    }

    @Override
    public void cfstatus(String value)
    {
        sendRequest("cfstatus", new String[] {value}, new String[] {"String"});
    }
	
    @Override
    public String comments()
    {
        return (String) sendRequest("comments");
    }

    @Override
    public void comments(String value)
    {
        sendRequest("comments", new String[] {value}, new String[] {"String"});
    }

    /**
     * From here on the same pattern is written one line per method: String and boolean reads cast
     * the reply, and Object reads return it as is.
     */
    @Override
    public Object posTargX() {return sendRequest("posTargX"); }
    @Override
    public void posTargX(Object value) {sendRequest("posTargX", new Object[] {value}, new String[] {"Object"}); }
	
    @Override
    public Object posTargY() {return sendRequest("posTargY"); }
    @Override
    public void posTargY(Object value) {sendRequest("posTargY", new Object[] {value}, new String[] {"Object"}); }
	
    @Override
    public String PCSMode() {return (String)sendRequest("PCSMode"); }
    @Override
    public void PCSMode(String value) {sendRequest("PCSMode", new String[] {value}, new String[] {"String"}); }
	
    @Override
    public String SAAContour() {return (String)sendRequest("SAAContour"); }
    @Override
    public void SAAContour(String value) {	sendRequest("SAAContour", new String[] {value}, new String[] {"String"}); }
	
    @Override
    public String intAcq() {return (String)sendRequest("intAcq"); }
    @Override
    public void intAcq(String value) {	sendRequest("intAcq", new String[] {value}, new String[] {"String"}); }
	
    /**
     * Unboxes through Boolean, so a null reply throws NullPointerException rather than reading as
     * false.
     */
    @Override
    public boolean reqUplink() {return (boolean)sendRequest("reqUplink"); }
    /**
     * Autoboxed to Boolean in an Object array and tagged boolean.
     */
    @Override
    public void reqUplink(boolean value) {	sendRequest("reqUplink", new Object[] {value}, new String[] {"boolean"}); }
	
    @Override
    public boolean RTAnalysis() {return (boolean)sendRequest("RTAnalysis"); }
    @Override
    public void RTAnalysis(boolean value) {	sendRequest("RTAnalysis", new Object[] {value}, new String[] {"boolean"}); }
	
    @Override
    public String format() {return (String)sendRequest("format"); }
    @Override
    public void format(String value) {	sendRequest("format", new String[] {value}, new String[] {"String"} ); }

    @Override
    public String GSPair() {return (String)sendRequest("GSPair"); }
    @Override
    public void GSPair(String value) {	sendRequest("GSPair", new String[] {value}, new String[] {"String"}); }

    @Override
    public String useOffset() {return (String)sendRequest("useOffset"); }
    @Override
    public void useOffset(String value) {	sendRequest("useOffset", new String[] {value}, new String[] {"String"}); }

    @Override
    public String saveOffset() {return (String)sendRequest("saveOffset"); }
    @Override
    public void saveOffset(String value) {	sendRequest("saveOffset", new String[] {value}, new String[] {"String"}); }
	
    @Override
    public boolean shadow() {return (boolean)sendRequest("shadow"); }
    @Override
    public void shadow(boolean value) {	sendRequest("shadow", new Object[] {value}, new String[] {"boolean"}); }
	
    @Override
    public boolean lowSky() {return (boolean)sendRequest("lowSky"); }
    @Override
    public void lowSky(boolean value) {	sendRequest("lowSky", new Object[] {value}, new String[] {"boolean"} ); }
	
    @Override
    public String requiresEphemerisCorrection() {return (String)sendRequest("requiresEphemerisCorrection"); }
    @Override
    public void requiresEphemerisCorrection(String value) {	sendRequest("requiresEphemerisCorrection", new String[] {value}, new String[] {"String"}); }
	
    @Override
    public String orientNominal() { return (String)sendRequest("orientNominal"); }
    @Override
    public void orientNominal(String value) {	sendRequest("orientNominal", new String[] {value}, new String[] {"String"}); }
	
    @Override
    public Object period() { return sendRequest("period"); }
    @Override
    public void period(Object value) {	sendRequest("period", new Object[] {value}, new String[] {"Object"} ); }
	
    @Override
    public Object zeroPhase() { return sendRequest("zeroPhase"); }
    @Override
    public void zeroPhase(Object value) {	sendRequest("zeroPhase", new Object[] {value}, new String[] {"Object"}); }
	
    @Override
    public Object phaseFrom() { return sendRequest("phaseFrom"); }
    @Override
    public void phaseFrom(Object value) {	sendRequest("phaseFrom", new Object[] {value}, new String[] {"Object"}); }
	
    @Override
    public Object phaseTo() { return sendRequest("phaseTo"); }
    @Override
    public void phaseTo(Object value) {	sendRequest("phaseTo", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public String GSAcqScenario() { return (String)sendRequest("GSAcqScenario"); }
    @Override
    public void GSAcqScenario(String value) { sendRequest("GSAcqScenario", new String[] {value}, new String[] {"String"}); }
	
    @Override
    public boolean newAlignment() { return (boolean)sendRequest("newAlignment"); }
    @Override
    public void newAlignment(boolean value) {	sendRequest("newAlignment", new Object[] {value}, new String[] {"boolean"} ); }
	
    @Override
    public boolean newObset() { return (boolean)sendRequest("newObset"); }
    @Override
    public void newObset(boolean value) {	sendRequest("newObset", new Object[] {value}, new String[] {"boolean"} ); }
	
    @Override
    public boolean newObsetFullAcq() { return (boolean)sendRequest("newObsetFullAcq"); }
    @Override
    public void newObsetFullAcq(boolean value) {sendRequest("newObsetFullAcq", new Object[] {value}, new String[] {"boolean"} ); }
	

    @Override
    public String obsetID() { return (String)sendRequest("obsetID"); }
    @Override
    public void obsetID(String value) {	sendRequest("obsetID", new String[] {value}, new String[] {"String"}); }

    @Override
    public String endOrbit() { return (String)sendRequest("endOrbit"); }
    @Override
    public void endOrbit(String value) {	sendRequest("endOrbit", new String[] {value}, new String[] {"String"}); }

    @Override
    public Object pointingTol() { return sendRequest("pointingTol"); }
    @Override
    public void pointingTol(Object value) {	sendRequest("pointingTol", new Object[] {value}, new String[] {"Object"}); }
	
    @Override
    public Object specComm() {return sendRequest("specComm"); }
    @Override
    public void specComm(Object value) {	sendRequest("specComm", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public String parallel() {return (String)sendRequest("parallel"); }
    @Override
    public void parallel(String value) {	sendRequest("parallel", new String[] {value}, new String[] {"String"}); }
	
    /**
     * Cast straight to String[][] with no List conversion, so the reply must already be a
     * two-dimensional String array; a List reply throws ClassCastException.
     */
    @Override
    public String[][] qelogsheet() { return (String[][])sendRequest("qelogsheet"); }
    /**
     * Sent as the raw two-dimensional array under the List tag, the same tagging used by the
     * one-dimensional array setters.
     */
    @Override
    public void qelogsheet(String[][] value) {	sendRequest("qelogsheet", new Object[] {value}, new String[] {"List"}); }

    @Override
    public String[][] qesiparm() { return (String[][])sendRequest("qesiparm"); }
    @Override
    public void qesiparm(String[][] value) {	sendRequest("qesiparm", new Object[] {value}, new String[] {"List"}); }
	
    @Override
    public String[][] qasiStates() { return (String[][])sendRequest("qasiStates"); }
    @Override
    public void qasiStates(String[][] value) {	sendRequest("qasiStates", new Object[] {value}, new String[] {"List"}); }

    /**
     * Duration bounds and ratios are untyped Objects, and nothing here checks that a minimum is
     * below its maximum.
     */
    @Override
    public Object minDuration() { return sendRequest("minDuration"); }
    @Override
    public void minDuration(Object value) { sendRequest("minDuration", new Object[] {value}, new String[] {"Object"}); }
	
    @Override
    public Object maxDuration() { return sendRequest("maxDuration"); }
    @Override
    public void maxDuration(Object value) { sendRequest("maxDuration", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public Object minDurationRatio() { return sendRequest("minDurationRatio"); }
    @Override
    public void minDurationRatio(Object value) { sendRequest("minDurationRatio", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public Object maxDurationRatio() { return sendRequest("maxDurationRatio"); }
    @Override
    public void maxDurationRatio(Object value) { sendRequest("maxDurationRatio", new Object[] {value}, new String[] {"Object"}); }

    /////////////////////////////////////////////
    // Drift and Scan Parameters
    /////////////////////////////////////////////
	
    @Override
    public boolean expand() { return (boolean)sendRequest("expand"); }
    /**
     * Setter for the drift and scan flag read just above; like the other boolean writes, it sends
     * a boxed Boolean tagged boolean.
     */
    @Override
    public void expand(boolean value) { sendRequest("expand", new Object[] {value}, new String[] {"boolean"}); }

    /**
     * Scan rate, orientation, offsets, width and line count all pass as untyped Objects, so even
     * the line count carries no int tag.
     */
    @Override
    public Object scanRate() { return sendRequest("scanRate"); }
    @Override
    public void scanRate(Object value) { sendRequest("scanRate", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public Object scanOrient() { return sendRequest("scanOrient"); }
    @Override
    public void scanOrient(Object value) { sendRequest("scanOrient", new Object[] {value}, new String[] {"Object"}); }

    /**
     * The scan direction is the one String-typed value in the drift and scan group.
     */
    @Override
    public String scanDirection() { return (String)sendRequest("scanDirection"); }
    @Override
    public void scanDirection(String value) { sendRequest("scanDirection", new String[] {value}, new String[] {"String"}); }

    @Override
    public Object scanLengthOffset() { return sendRequest("scanLengthOffset"); }
    @Override
    public void scanLengthOffset(Object value) { sendRequest("scanLengthOffset", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public Object scanWidth() { return sendRequest("scanWidth"); }
    @Override
    public void scanWidth(Object value) { sendRequest("scanWidth", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public Object scanWidthOffset() { return sendRequest("scanWidthOffset"); }
    @Override
    public void scanWidthOffset(Object value) { sendRequest("scanWidthOffset", new Object[] {value}, new String[] {"Object"}); }

    @Override
    public Object scanNumberLines() { return sendRequest("scanNumberLines"); }
    @Override
    public void scanNumberLines(Object value) { sendRequest("scanNumberLines", new Object[] {value}, new String[] {"Object"}); }

    /**
     * The only write with two arguments and no matching getter: name and value go in that order,
     * with the tags String and Object at the same positions.
     */
    @Override
    public void setOptionalParameter(String name, Object value) {
        sendRequest("setOptionalParameter", new Object[] {name, value}, new String[] {"String", "Object"});
    }
}
