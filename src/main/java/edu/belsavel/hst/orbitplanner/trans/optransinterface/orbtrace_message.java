package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class orbtrace_message
* 
* The IDL structure to hold Orbit Planner tracing file descriptor messages
 */
public final class orbtrace_message implements org.omg.CORBA.portable.IDLEntity {
    //  instance variable
    public boolean enabled = false;
    /**
     * Every field starts null or false until the sender fills it in.
     */
    public String dirname = null;
    public String filename = null;
    public String replay = null;
    public orbtrace_fd[] descriptors = null;
    
    //  constructors
    public orbtrace_message() {
        
    }
    /**
     * The descriptor array is stored as given, with no copy.
     */
    public orbtrace_message(boolean initialEnabled, String initialDirname, String initialFilename, String initialReplay, orbtrace_fd[] initialDescriptors) {
        enabled = initialEnabled;
        dirname = initialDirname;
        filename = initialFilename;
        replay = initialReplay;
        descriptors = initialDescriptors;
    }
}
