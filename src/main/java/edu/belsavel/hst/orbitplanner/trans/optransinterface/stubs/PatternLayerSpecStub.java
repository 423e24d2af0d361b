/*
 * Proxy for a remote pattern layer whose properties are same-named read and write pairs, each
 * forwarded to the inherited sendRequest under the property name. Reads cast the reply to int or
 * String, or return the Object untouched. Every write boxes its value in an Object array with one
 * type tag. No fields are declared, so each call stands on its own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec;

public class PatternLayerSpecStub extends Stub implements PatternLayerSpec
{
    public PatternLayerSpecStub(ORB orb, String obj)
    {
        super(orb, obj);
    }

    /**
     * The int cast unboxes through Integer, so a null reply throws NullPointerException and any
     * other type throws ClassCastException.
     */
    @Override
    public int patternId() { return (int)sendRequest("patternId");}
    @Override
    public void patternId(int value) { sendRequest("patternId", new Object[] {value}, new String[] {"int"}); }

    @Override
    public String patternType() { return (String)sendRequest("patternType"); }
    @Override
    public void patternType(String value) { sendRequest("patternType", new Object[] {value}, new String[] {"String"} ); }
	
    @Override
    public String patternShape() { return (String)sendRequest("patternShape"); }
    @Override
    public void patternShape(String value) { sendRequest("patternShape", new Object[] {value}, new String[] {"String"} ); }

    @Override
    public String patternPurpose() { return (String)sendRequest("patternPurpose"); }
    @Override
    public void  patternPurpose(String value) { sendRequest("patternPurpose", new Object[] {value}, new String[] {"String"} ); }
	
    /**
     * The read unboxes an Integer reply, but the write below accepts any Object and tags it Object
     * rather than int, so the two directions are typed differently and only an Integer reply gets
     * past this cast.
     */
    @Override
    public int  numberOfPoints() { return (int)sendRequest("numberOfPoints"); }
    @Override
    public void  numberOfPoints(Object value) { sendRequest("numberOfPoints", new Object[] {value}, new String[] {"Object"} ); }
	
    /**
     * Spacing, angle and orientation values pass through uncast as Objects tagged Object.
     */
    @Override
    public Object pointSpacing() { return sendRequest("pointSpacing"); }
    @Override
    public void pointSpacing(Object value) { sendRequest("pointSpacing", new Object[] {value}, new String[] {"Object"} ); }
	
    @Override
    public Object lineSpacing() { return sendRequest("lineSpacing"); }
    @Override
    public void lineSpacing(Object value) { sendRequest("lineSpacing", new Object[] {value}, new String[] {"Object"} ); }

    @Override
    public Object sidesAngle() { return sendRequest("sidesAngle"); }
    @Override
    public void sidesAngle(Object value) { sendRequest("sidesAngle", new Object[] {value}, new String[] {"Object"} ); }

    /**
     * String writes in this class use an Object array, not a String array as in ExposureSpecStub,
     * with a String tag.
     */
    @Override
    public String coordinateFrame() { return (String)sendRequest("coordinateFrame"); }
    @Override
    public void coordinateFrame(String value) { sendRequest("coordinateFrame", new Object[] {value}, new String[] {"String"} ); }

    @Override
    public Object patternOrient() { return sendRequest("patternOrient"); }
    @Override
    public void patternOrient(Object value) { sendRequest("patternOrient", new Object[] {value}, new String[] {"Object"} ); }

    @Override
    public String centerPattern() { return (String)sendRequest("centerPattern"); }
    @Override
    public void centerPattern(String value) { sendRequest("centerPattern", new Object[] {value}, new String[] {"String"} ); }
}
