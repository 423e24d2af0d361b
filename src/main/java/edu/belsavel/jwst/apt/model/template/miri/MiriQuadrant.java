package edu.belsavel.jwst.apt.model.template.miri;

/**
 * Used by a number of MIRI templates to identify different
 * coronagraphic quadrants
 * 
 *
 */
public enum MiriQuadrant {
    /**
     * The strings are SIAF aperture discriminators; toString returns the 1-based index, not these.
     */
    ONE("UR"),  // Upper right quadrant, or quadrant 1
    TWO("UL"),  // Upper left quadrant, or quadrant 2
    THREE("LL"), // Lower left quadrant, or quadrant 3
    FOUR("LR"); // Lower right quadrant, or quadrant 4
    
    private final String fSiafDiscriminator;
    
    private MiriQuadrant(String siafName) {
        fSiafDiscriminator = siafName;
    }
    
    // Useful traversals around the quadrants
    public MiriQuadrant diagonalQuadrant() {
        // Maps each quadrant to the opposite one, so applying it twice returns the start.
        switch(this) {
            case ONE : return THREE;
            case TWO : return FOUR;
            case THREE : return ONE;
            case FOUR : return TWO;
            default    : throw new IllegalArgumentException("Impossible!");
        }
    }
    
    public int index() {
        // The index is 1-based and depends on declaration order; reordering the constants changes
        // the indexes and toString.
        return ordinal() + 1;
    }
    
    @Override
    public String toString(){
        return Integer.toString(index());
    }
    
    public String siafDiscriminator() {
        return fSiafDiscriminator;
    }
    
}
