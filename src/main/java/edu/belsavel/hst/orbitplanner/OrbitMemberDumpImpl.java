/*
 * A dump member of an orbit plan, created empty or restored from a saved JDOM element, with a
 * subtype that can be set, cleared and read back.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDumpOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberDumpImpl extends OrbitMemberImpl implements OrbitMemberDumpOperations {


    public OrbitMemberDumpImpl(OrbitPlannerContainer container) {
        super(container);
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberDumpImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        // Runs after this(container) so the base member exists before the element's saved values
        // fill it.
        initializeFromDom(domRep);
    }

    public void setSubtype(String fSubtype) {
        this.fSubtype = fSubtype;
        fSubtypeValid = true;
    }

    public void unsetSubtype() {
        // Keeps the old string, but getSubtype returns null until setSubtype is called again.
        fSubtypeValid = false;
    }

    public String getSubtype() {
        if (fSubtypeValid) {
            return fSubtype;
        }
        return null;
    } 


    public String toString() {
        return "Dump:: " + super.toString();
    }


    public String getTvDescType() {
        // Dump and exposure overhead members both report "gap" here.
        return "gap".intern();
    }




}
