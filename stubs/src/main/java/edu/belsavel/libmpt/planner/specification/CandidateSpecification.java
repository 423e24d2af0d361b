// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the catalog and the candidate sets
// (primaries, fillers, slit sources) to plan with, by name.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

public class CandidateSpecification {

    private final String fCatalog;
    private final String fPrimaries;
    private final String fFillers;
    private final String fSlitSources;

    public CandidateSpecification(String catalog, String primaries, String fillers, String slitSources) {
        fCatalog = catalog;
        fPrimaries = primaries;
        fFillers = fillers;
        fSlitSources = slitSources;
    }

    public String getCatalog() {
        return fCatalog;
    }

    public String getPrimaries() {
        return fPrimaries;
    }

    public String getFillers() {
        return fFillers;
    }

    public String getSlitSources() {
        return fSlitSources;
    }
}
