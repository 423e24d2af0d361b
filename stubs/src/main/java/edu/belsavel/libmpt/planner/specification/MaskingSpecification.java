// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the masks of shutters primaries and
// fillers may not use, and whether their spectra may fall in the detector gap or be cut off.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

public class MaskingSpecification {

    private final boolean fNoGapPrimary;
    private final boolean fNoRedCutoffPrimary;
    private final boolean fNoBlueCutoffPrimary;
    private final boolean fNoGapFiller;
    private final boolean fNoRedCutoffFiller;
    private final boolean fNoBlueCutoffFiller;
    private MaskSpecification fPrimaryMask;
    private MaskSpecification fFillerMask;

    public MaskingSpecification(boolean noGapPrimary, boolean noRedCutoffPrimary, boolean noBlueCutoffPrimary,
                                boolean noGapFiller, boolean noRedCutoffFiller, boolean noBlueCutoffFiller) {
        fNoGapPrimary = noGapPrimary;
        fNoRedCutoffPrimary = noRedCutoffPrimary;
        fNoBlueCutoffPrimary = noBlueCutoffPrimary;
        fNoGapFiller = noGapFiller;
        fNoRedCutoffFiller = noRedCutoffFiller;
        fNoBlueCutoffFiller = noBlueCutoffFiller;
    }

    public boolean getNoGapPrimary() {
        return fNoGapPrimary;
    }

    public boolean getNoRedCutoffPrimary() {
        return fNoRedCutoffPrimary;
    }

    public boolean getNoBlueCutoffPrimary() {
        return fNoBlueCutoffPrimary;
    }

    public boolean getNoGapFiller() {
        return fNoGapFiller;
    }

    public boolean getNoRedCutoffFiller() {
        return fNoRedCutoffFiller;
    }

    public boolean getNoBlueCutoffFiller() {
        return fNoBlueCutoffFiller;
    }

    public MaskSpecification getPrimaryMask() {
        return fPrimaryMask;
    }

    public void setPrimaryMask(MaskSpecification primaryMask) {
        fPrimaryMask = primaryMask;
    }

    public MaskSpecification getFillerMask() {
        return fFillerMask;
    }

    public void setFillerMask(MaskSpecification fillerMask) {
        fFillerMask = fillerMask;
    }
}
