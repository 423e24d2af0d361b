/*
 * Declares what an orbit member can do: be placed in an orbit, be deleted, and carry timing, notes
 * and layer.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberOperations {
    void setOrbitNumber(int orbitNumber);

    void deleteThis();

    /**
     * The no-argument form reads the value; the one-argument form sets it.
     */
    int startOffset();
    void startOffset(int startOffset);

    int duration();
    void duration(int duration);

    void setNotes(java.lang.String[] notes);

    void unsetNotes();

    void setLayer(int layer);

    void unsetLayer();
}
