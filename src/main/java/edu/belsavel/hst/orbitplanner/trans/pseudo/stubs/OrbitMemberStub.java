/*
 * Base for the member stubs: it forwards four of the common member calls to the remote object and
 * leaves the others as empty bodies or fixed zero returns. Subclasses add only their own interface
 * methods.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMember;

public abstract class OrbitMemberStub extends Stub implements OrbitMember {
    
    public OrbitMemberStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
    }
    public void setOrbitNumber(int orbitNumber) {
        // Each request pairs the boxed argument with the type name "int" at the same index, so the
        // two arrays must stay the same length.
        sendRequest("setOrbitNumber", new Object[] { Integer.valueOf(orbitNumber) }, new String[] { "int" });
    }
    public void deleteThis() {
    }
    public int startOffset() {
        return 0;
    }
    public void startOffset(int startOffset) {
        sendRequest("startOffset", new Object[] { Integer.valueOf(startOffset) }, new String[] { "int" });
    }
    public int duration() {
        return 0;
    }
    public void duration(int duration) {
        sendRequest("duration", new Object[] { Integer.valueOf(duration) }, new String[] { "int" });
    }
    public void setNotes(java.lang.String[] note) {
    }
    public void unsetNotes() {
    }
    public void setLayer(int layer) {
        sendRequest("setLayer", new Object[] { Integer.valueOf(layer) }, new String[] { "int" });
    }
    public void unsetLayer() {
    }
    public void setSubtype(java.lang.String subtype) {
    }
    public void unsetSubtype() {
    }
}
