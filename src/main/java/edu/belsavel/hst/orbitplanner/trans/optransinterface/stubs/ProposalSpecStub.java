/*
 * Proxy for a remote proposal whose properties are read and write pairs, each forwarded to
 * sendRequest under the property name, carrying int, String and Object values.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec;

public class ProposalSpecStub extends Stub implements ProposalSpec
{
    public ProposalSpecStub(ORB orb, String obj) {
        super(orb, obj);
        // Runs after super, so Stub is built first; it records ProposalSpec as the class name, a
        // step none of the other stubs here take.
        setClass("ProposalSpec");
    }

    @Override
    public int proposalId() {
        // Unboxes an Integer reply; a null reply throws NullPointerException.
        return (int)sendRequest("proposalId");
    }

    @Override
    public void proposalId(int proposalId)
    {
        sendRequest("proposalId", new Object[] {proposalId}, new String[] {"int"});
    }
	
    @Override
    public String proposalType() { return (String)sendRequest("proposalType"); }
    @Override
    public void proposalType(String value) {
        sendRequest("proposalType", new Object[] {value}, new String[] {"String"});
    }

    @Override
    public String proposalTitle() { return (String)sendRequest("proposalTitle"); }
    @Override
    public void proposalTitle(String value) { sendRequest("proposalTitle", new Object[] {value}, new String[] {"String"} ); }

    @Override
    public String _abstract() { return (String)sendRequest("_abstract"); }
    @Override
    public void _abstract(String value) { sendRequest("_abstract", new Object[] {value}, new String[] {"String"} ); }


    @Override
    public String ppRunDate() { return (String)sendRequest("ppRunDate"); }
    @Override
    public void ppRunDate(String value) { sendRequest("ppRunDate", new Object[] {value}, new String[] {"String"} ); }

    @Override
    public int proposalVersion() { return (int)sendRequest("proposalVersion"); }
    @Override
    public void proposalVersion(int value) {	sendRequest("proposalVersion", new Object[] {value}, new String[] {"int"} ); }
	
    /**
     * cycle reads as an int but is written as any Object with the tag Object, so only an Integer
     * reply gets past this cast.
     */
    @Override
    public int cycle() { return (int)sendRequest("cycle"); }
    @Override
    public void cycle(Object value) { sendRequest("cycle", new Object[] {value}, new String[] {"Object"} ); }

}
