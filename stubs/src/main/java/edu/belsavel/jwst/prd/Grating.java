// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the grating
// type the instrument enums implement (NirSpecGrating) and the MSA planner lists by name.
package edu.belsavel.jwst.prd;

public interface Grating {
    String name();
}
