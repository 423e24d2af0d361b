/*
 * Servant that receives OrbitMemberFgsPause requests through _OrbitMemberFgsPauseImplBase and
 * passes each one unchanged to the OrbitMemberFgsPauseOperations object given to the constructor,
 * returning its results as they come. Apart from that delegate the tie keeps no state, so all
 * behavior lives in the delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Tie servant that forwards every call to an <code>OrbitMemberFgsPauseOperations</code> implementation.
 *
 */
public class OrbitMemberFgsPause_Tie extends _OrbitMemberFgsPauseImplBase  {

    /**
     * Private and set only by the one-argument constructor; with the no-argument constructor it
     * stays null.
     */
    private OrbitMemberFgsPauseOperations _impl = null;

    public OrbitMemberFgsPause_Tie(){
	super();
	}

    public OrbitMemberFgsPause_Tie(OrbitMemberFgsPauseOperations delegate) {
        super();
	    _impl = delegate;
	    }

    public void setOrbitNumber(int orbitNumber) {
        _impl.setOrbitNumber(orbitNumber);
	}

    public void deleteThis() {
        _impl.deleteThis();
	}

    public int startOffset() {
        return _impl.startOffset();
	}

    /**
     * Overloaded with startOffset(): the int argument form sets the value and the no-argument form
     * reads it, and duration follows the same pattern.
     */
    public void startOffset(int offset) {
        _impl.startOffset(offset);
	}

    public int duration() {
        return _impl.duration();
	}

    public void duration(int offset) {
        _impl.duration(offset);
	}

    public void setNotes(java.lang.String[] newValues) {
        _impl.setNotes(newValues);
	}

    public void unsetNotes() {
        _impl.unsetNotes();
	}

    public void setLayer(int layer) {
        _impl.setLayer(layer);
	}

    public void unsetLayer() {
        _impl.unsetLayer();
	}

    public void setSubtype(java.lang.String subtype) {
        _impl.setSubtype(subtype);
	}

    public void unsetSubtype() {
        _impl.unsetSubtype();
	}

 }
