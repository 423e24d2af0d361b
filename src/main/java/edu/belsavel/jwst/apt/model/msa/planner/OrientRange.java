package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;

/**
 * A range of orients from minOrient to maxOrient.
 * The TDE of this class is OrientRangeTde
 *
 */
public class OrientRange extends NamedMsaObject {
    /**
     * Both bounds default to 0.0, so a new range has size 0.
     */
    public Double minOrient = 0.0;
    public Double maxOrient = 0.0;
    
    public OrientRange() {}
    
    public OrientRange (Double minOrient, Double maxOrient) {
        this.minOrient = Preconditions.checkNotNull(minOrient);
        this.maxOrient = Preconditions.checkNotNull(maxOrient);
    }

    /**
     * max minus min, e.g. 10.0 to 30.0 gives 20.0. A null bound gives 0.0, and min above max gives
     * a negative size.
     */
    public Double size() {
        if (maxOrient == null || minOrient == null) return 0.0;
        return maxOrient - minOrient;
    }
}
