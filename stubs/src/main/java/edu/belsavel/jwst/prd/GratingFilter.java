// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: a grating and
// filter pair (NirSpecGratingFilter), as the MSA planner selects them.
package edu.belsavel.jwst.prd;

public interface GratingFilter {
    String name();

    Grating getGrating();

    default boolean isPrism() {
        return "PRISM".equals(getGrating().name());
    }
}
