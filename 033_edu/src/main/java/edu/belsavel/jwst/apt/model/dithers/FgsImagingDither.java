/*
 * Models a Fine Guidance Sensor imaging dither as two user-set counts, primary dithers and
 * subpixel positions. Offsets come from two shared tables that are loaded once, when the class
 * loads. getOffsets adds every primary offset to every subpixel offset. It returns nothing while
 * either count is unset or carries a diagnostic. A diagnostic constraint restricts subpixel
 * positions to the values in LEGAL_SUBPIXELS, narrower than the field's own bounds.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsDiagnosticText;
import edu.belsavel.jwst.apt.view.template.fgs.FgsImagingDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class FgsImagingDither extends AbstractTinaDocumentElement implements FgsDitherSpecification {
    
    static {
        // Runs once per class load, so every instance shares the same form builder.
        FormFactory.registerFormBuilder(FgsImagingDither.class, new FgsImagingDitherFormBuilder());
    }
    
    public static String PRIMARY_DITHERS = "Primary Dithers";
    public static String SUBPIXEL_POSITIONS = "Subpixel Positions";
    
    /**
     * Although the field below accepts 1 through 4, only these values pass the diagnostic check.
     */
    public static List<Integer> LEGAL_SUBPIXELS = Collections.unmodifiableList(Arrays.asList(1,4));
    
    private CosiConstrainedInt primaryDithers = new CosiConstrainedInt(this,
        PRIMARY_DITHERS, true, 1, 25);
      
    private CosiConstrainedInt subpixelPositions = new CosiConstrainedInt(this,
        SUBPIXEL_POSITIONS, true, 1, 4);
    
    /**
     * The two tables are static, so all instances share them, and each resource is read only once.
     */
    private static FgsImagingOffsetTable PRIME_OFFSETS =
        new FgsImagingOffsetTable("/resources/dither-tables/fgs/FgsImagingPrimary.txt");
    private static FgsImagingOffsetTable SUBPIXEL_OFFSETS =
        new FgsImagingOffsetTable("/resources/dither-tables/fgs/FgsImagingSubpixel.txt");
    
	/**
	 * The fields are registered before the constraints that reference them, and Cosi
	 * initialization completes last.
	 */
	public FgsImagingDither() {
	    setProperties(new TinaField[] {primaryDithers, subpixelPositions});
	    addDiagnosticConstraints();
		Cosi.completeInitialization(this, FgsImagingDither.class);
	}
    
	@Override
	public Integer getNumber() {
	    // The number is fixed at 1, whatever the field values are.
	    return 1;
	}
	
    @Override
    public int getNumPrimaryDithers() {
        // An unset count is reported as 1, so callers never see null here.
        return getPrimaryDithers() != null ? getPrimaryDithers() : 1;            
    }
    
    public Integer getPrimaryDithers() {
        return (Integer) primaryDithers.get();
    }
    
    public String getPrimaryDithersAsString() {
        return primaryDithers.getValueAsString();
    }
    
    public void setPrimaryDithers(int value) {        
        primaryDithers.set(value);        
    }
    
    public void setPrimaryDithersFromString(String value) {
        primaryDithers.setValueFromString(value);
    }

    @Override
    public int getNumSecondaryDithers() {
        // Falls back to 1 when unset, like getNumPrimaryDithers.
        return getSubpixelPositions() != null ? getSubpixelPositions() : 1;            
    }
        
    public Integer getSubpixelPositions() {
        return (Integer) subpixelPositions.get();
    }
    
    public String getSubpixelPositionsAsString() {
        return subpixelPositions.getValueAsString();
    }
    
    public void setSubpixelPositions(int value) {
        subpixelPositions.set(value);
    }
    
    public void setSubpixelPositionsFromString(String value) {
        subpixelPositions.setValueFromString(value);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
        List<Point2D.Double> offsets = new Vector<Point2D.Double>();
        // Any diagnostic or null count yields an empty list, not a partial pattern.
        if (!primaryDithers.hasDiagnostics() && !subpixelPositions.hasDiagnostics()
                && getPrimaryDithers() != null && getSubpixelPositions() != null) {
            // Primary is the outer loop, so the order is p1s1..p1sN, then p2s1, and so on; 2
            // primaries with 4 subpixels give up to 8 points.
            for (int p = 1; p <= getPrimaryDithers(); p++) {
                Point2D.Double primeVal = PRIME_OFFSETS.getOffset(p);
                // Indices that are missing from a table are skipped, so the list can hold fewer
                // than primaries times subpixels points.
                if (primeVal != null) {
                    for (int s = 1; s <= getSubpixelPositions(); s++) {
                        Point2D.Double subVal = SUBPIXEL_OFFSETS.getOffset(s);
                        if (subVal != null) {
                            // Each point is the primary offset shifted by the subpixel offset, for
                            // example (10,0)+(0.5,0.5) gives (10.5,0.5).
                            double offsetX = primeVal.x + subVal.x;
                            double offsetY = primeVal.y + subVal.y;
                            Point2D.Double mainDitherTabel = new Point2D.Double(offsetX, offsetY);
                            offsets.add(mainDitherTabel);
                        }
                    }
                }
            }
        }
        return offsets;
    }

    public String getTypeName() {
        return "FGS Imaging Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
    
    @Override
    public String toString() {
        return getTypeName();
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(FgsDiagnosticText.SUBPIXELSCHECK,
                subpixelPositions) {
            public Object[] getDiagStringArgs() {
                return new Object[] {LEGAL_SUBPIXELS};
            }
            public boolean isDiagNeeded() {
                // A null value is not in the list, so an unset field also raises this diagnostic.
                return !LEGAL_SUBPIXELS.contains(FgsImagingDither.this.getSubpixelPositions());
            }
        });
    }

}
