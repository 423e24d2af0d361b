package edu.belsavel.hst.orbitplanner.trans.optransinterface;

//
//   All the parameters about a data dump.  
//--------------------------------------------
public interface OrbitMemberDumpOperations extends OrbitMemberOperations
{

    /**
     * Subtype has an explicit unset call, so "absent" stays distinct from any string value.
     */
    public void setSubtype( String subtype );

    public void unsetSubtype(  );

} // interface OrbitMemberDumpOperations
