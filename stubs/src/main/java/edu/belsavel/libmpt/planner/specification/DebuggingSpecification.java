// Stand-in for the outside MSA planning library edu.belsavel.libmpt: debugging output of the planner (the
// directory heat maps are saved to).
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

public class DebuggingSpecification {

    private final String fSaveHeatmapDirectory;

    public DebuggingSpecification(String saveHeatmapDirectory) {
        fSaveHeatmapDirectory = saveHeatmapDirectory;
    }

    public String getSaveHeatmapDirectory() {
        return fSaveHeatmapDirectory;
    }
}
