/*
 * Proxy for a remote target flux description. Each property is a same-named read and write pair
 * passed to the inherited sendRequest under its name. String and Object values go through as they
 * are, and the band list is converted from a List reply into a String array.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;

import java.util.List;

public class TargetFluxSpecStub extends Stub implements TargetFluxSpec
{
    public TargetFluxSpecStub(ORB orb, String obj) {
        super(orb, obj);
    }

    @Override
    public String type()
    {
        return (String) sendRequest("type");
    }
	
    @Override
    public void type(String value)
    {
        sendRequest("type", new String[] {value}, new String[] {"String"});
    }
	
    /**
     * The value and its uncertainty are untyped Objects returned without a cast, so callers must
     * check their runtime types.
     */
    @Override
    public Object dVal()
    {
        return sendRequest("dVal");
    }

    @Override
    public void dVal(Object value)
    {
        sendRequest("dVal", new Object[] {value}, new String[] {"Object"});
    }
	
    @Override
    public Object uncertaintyVal()
    {
        return sendRequest("uncertaintyVal");
    }

    @Override
    public void uncertaintyVal(Object value)
    {
        sendRequest("uncertaintyVal", new Object[] {value}, new String[] {"Object"});
    }
	
    @Override
    public String[] bands()
    {
        // Unchecked List cast: a null reply fails on size(), and a non-String element fails inside
        // toArray with ArrayStoreException.
        List<String> list = (List<String>) sendRequest("bands");
        // A presized array is filled and returned by toArray, so two bands give a length-2 array
        // in list order, and an empty list gives a zero-length array.
        String[] ret = new String[list.size()];
        ret = list.toArray(ret);
        return ret;
    }

    @Override
    public void bands(String[] value)
    {
        // The array goes out as is under the List tag, while the getter expects a List back.
        sendRequest("bands", new Object[] {value}, new String[] {"List"});
    }
	
    @Override
    public Object wavelength()
    {
        return sendRequest("wavelength");
    }
	
    @Override
    public void wavelength(Object value)
    {
        sendRequest("wavelength", new Object[] {value}, new String[] {"Object"});
    }
	
    @Override
    public String charVal()
    {
        return (String) sendRequest("charVal");
    }
	
    @Override
    public void charVal(String value)
    {
        sendRequest("charVal", new String[] {value}, new String[] {"String"});
    }
}
