/*
 * Declares the string-based get and set calls for a NIRISS dither's primary dithers, subpixel
 * positions and pattern size, plus its pattern type. Implementers that do not override
 * getPatternType report IMAGING.
 */
package edu.belsavel.jwst.apt.model.dithers;

public interface NirissDitherSpecification extends DitherSpecification {

    public NirissDither.DitherPositions getPrimaryDithers();
    
    public String getPrimaryDithersAsString();

    public void setPrimaryDithersFromString(String dithers);
        
    public String getSubpixelPositionsAsString();

    public void setSubpixelPositionsFromString(String positions);
    
    public String getPatternSizeAsString();

    public void setPatternSizeFromString(String sizes);
    
    public default NirissDitherPatternType getPatternType() {
        return NirissDitherPatternType.IMAGING;
    }

    public enum NirissDitherPatternType implements DitherType {
        /**
         * PARALLEL is listed here but is not among the pattern types NirissExternalCalDither
         * offers in its selection.
         */
        NONE, AMI, IMAGING, MIMF, WFSS, PARALLEL
    }
}
