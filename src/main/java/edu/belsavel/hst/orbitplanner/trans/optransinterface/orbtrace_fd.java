package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class orbtrace_fd
* 
* The IDL structure to hold Orbit Planner tracing file descriptors
 */
public final class orbtrace_fd implements org.omg.CORBA.portable.IDLEntity {
    //  instance variable
    public String name = null;
    /**
     * Defaults give an empty descriptor: no name, not deleted, no key or value arrays.
     */
    public boolean deleted = false;
    public String[] keys = null;
    public String[] values = null;
    
    //  constructors
    public orbtrace_fd() {
        
    }
    /**
     * The arrays are stored as given, so the caller and this struct share them.
     */
    public orbtrace_fd(String initialName, boolean initialDeleted, String[] initialKeys, String[] initialValues) {
        name = initialName;
        deleted = initialDeleted;
        keys = initialKeys;
        values = initialValues;
    }
}
