// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a named shutter mask, written as "A"
// followed by the colon-separated shutter indices where availability toggles.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

public class MaskSpecification {

    private final String fName;
    private final String fMask;

    public MaskSpecification(String name, String mask) {
        fName = name;
        fMask = mask;
    }

    public String getName() {
        return fName;
    }

    public String getMask() {
        return fMask;
    }
}
