package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDumpOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

/**
 * An orbit member written into the Tinkertoy description as a gap; unlike the overhead and pause
 * members it starts with no subtype, so getSubtype returns null until one is set.
 */
public class OrbitMemberDumpImpl extends OrbitMemberImpl implements OrbitMemberDumpOperations {


    public OrbitMemberDumpImpl(OrbitPlannerContainer container) {
        super(container);
    }

    public void setSubtype(String fSubtype) {
        this.fSubtype = fSubtype;
        fSubtypeValid = true;
    }

    public void unsetSubtype() {
        fSubtypeValid = false;
    }

    /**
     * A cleared subtype reads back as null even though the stored string is kept.
     */
    public String getSubtype() {
        if (fSubtypeValid) {
            return fSubtype;
        }
        return null;
    } 


    public String toString() {
        return "Dump:: " + super.toString();
    }


    /**
     * The type written into the Tinkertoy description for this member.
     */
    public String getTvDescType() {
        return "gap".intern();
    }




}
