/*
 * Members shared by every orbit member type: orbit number, deletion, timing, and optional notes,
 * layer and subtype.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberOperations
{

    // This is the only way that OrbitMembers are identified.
    void setOrbitNumber(int orbitNumber);

    void deleteThis();
    
    /**
     * startOffset and duration are int read/write overload pairs, while notes, layer and subtype
     * use set/unset pairs.
     */
    int startOffset();
    void startOffset(int startOffset);
    
    int duration();
    void duration(int duration);
    
    void setNotes(java.lang.String[] notes);
    void unsetNotes();
    
    void setLayer(int layer);
    void unsetLayer();
    
    void setSubtype(java.lang.String subtype);
    void unsetSubtype();
}
