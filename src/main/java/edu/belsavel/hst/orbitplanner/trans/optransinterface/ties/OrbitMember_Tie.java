/*
 * Adapts an OrbitMemberOperations object to the OrbitMember interface by forwarding each call
 * unchanged to the delegate held by Tie. The type parameter lets a subclass bind a narrower
 * operations type while reusing these forwarders.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.cobra.Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMember;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOperations;

import java.util.List;

/**
 * Abstract tie implementation for OrbitMember.
 */
public abstract class OrbitMember_Tie<T extends OrbitMemberOperations> extends Tie<T> implements OrbitMember {

    /**
     * Passes the delegate to Tie; every method below reaches it through the inherited
     * getDelegate().
     */
    protected OrbitMember_Tie(T delegate) {
        super(delegate);
    }

    @Override
    public void setOrbitNumber(int orbitNum) {
        getDelegate().setOrbitNumber(orbitNum);
    }

    @Override
    public void deleteThis() {
        getDelegate().deleteThis();
    }

    @Override
    public int startOffset() {
        return getDelegate().startOffset();
    }

    @Override
    public void startOffset(int startOffset) {
        getDelegate().startOffset(startOffset);
    }

    @Override
    public int duration() {
        return getDelegate().duration();
    }

    @Override
    public void duration(int duration) {
        getDelegate().duration(duration);
    }

    @Override
    public void setNotes(String[] notes) {
        getDelegate().setNotes(notes);
    }

    /**
     * Calls setNotes(String[]) rather than the delegate directly, so an override of the array form
     * also governs list input. Two notes become a two-element array in list order. An empty list
     * becomes an empty array, not an unsetNotes call, and a null list throws NullPointerException.
     */
    public void setNotes(List<String> notes) {
        setNotes(notes.toArray(new String[0]));
    }

    @Override
    public void unsetNotes() {
        getDelegate().unsetNotes();
    }

    @Override
    public void setLayer(int layer) {
        getDelegate().setLayer(layer);
    }

    @Override
    public void unsetLayer() {
        getDelegate().unsetLayer();
    }

    @Override
    public void setSubtype(String subtype) {
        getDelegate().setSubtype(subtype);
    }

    @Override
    public void unsetSubtype() {
        getDelegate().unsetSubtype();
    }
}
