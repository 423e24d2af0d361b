/*
 * Models a NIRSpec fixed-slit dither as three form fields and expands them into 2D offsets. Each
 * primary position contributes a y shift, and every point of the chosen subpixel pattern is added
 * to it. The primary and subpixel enums hold their offsets inline, so no tables are read. The
 * constraint configureFillWaveGap consults the owning template to decide whether the
 * fill-wavelength-gap flag is editable and required, and clears the flag otherwise.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFssDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class NirSpecFssDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

    static {
        FormFactory.registerFormBuilder(NirSpecFssDither.class, new NirSpecFssDitherFormBuilder());
    }

    public static String PRIMARY_POSITIONS = "Primary Dither Positions";
    public static String SUBPIXEL_PATTERN = "Sub-Pixel Pattern";
    public static String FILL_WAVELENGTH_GAP = "Fill Wavelength Gap";

    /**
     * Owning template, read by configureFillWaveGap, which treats a null template the same as one
     * that does not allow gap filling.
     */
    private final NirSpecFixedSlitTemplate template;

    private final CosiConstrainedSelection<NirSpecFssPrimaryDitherPositions> primaryPositions
            = CosiConstrainedSelection.<NirSpecFssPrimaryDitherPositions>builder(this, PRIMARY_POSITIONS, true)
            .setLegalValues(NirSpecFssPrimaryDitherPositions.values()).build();

    private final CosiConstrainedSelection<NirSpecFssSubPixelPattern> subpixelPatterns
            = CosiConstrainedSelection.<NirSpecFssSubPixelPattern>builder(this, SUBPIXEL_PATTERN, true)
            .setLegalValues(NirSpecFssSubPixelPattern.values()).build();

    private final CosiBooleanField fillWaveGap = new CosiBooleanField(this, FILL_WAVELENGTH_GAP, true);

    public NirSpecFssDither(NirSpecFixedSlitTemplate template) {

        // Whether the value may be edited is decided by configureFillWaveGap().
        fillWaveGap.setTrueWord("Yes");
        fillWaveGap.setFalseWord("No");

        setProperties(new TinaField[]{primaryPositions, subpixelPatterns, (TinaField) fillWaveGap});

        // Assigned before completeInitialization because the constraint method reads the template.
        this.template = template;
        Cosi.completeInitialization(this, NirSpecFssDither.class);
    }

    public NirSpecFixedSlitTemplate getTemplate() {
        return template;
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public int getNumPrimaryDithers() {
        // Uses the declared position count, which matches the number of y offsets in each
        // constant; an unset selection counts as 1.
        return getPrimaryPositions() != null ? getPrimaryPositions().getNumberOfPositions() : 1;
    }

    @Override
    public int getNumSecondaryDithers() {
        // Number of points in the chosen pattern, for example 4 for BOTH; an unset pattern counts
        // as 1.
        return getSubpixelPattern() != null ? getSubpixelPattern().getOffsets().length : 1;
    }

    public NirSpecFssPrimaryDitherPositions getPrimaryPositions() {
        return primaryPositions.get();
    }

    public String getPrimaryPositionsAsString() {
        return primaryPositions.getValueAsString();
    }

    public void setPrimaryPositions(NirSpecFssPrimaryDitherPositions primaryPositions) {
        this.primaryPositions.set(primaryPositions);
    }

    public NirSpecFssSubPixelPattern getSubpixelPattern() {
        return subpixelPatterns.get();
    }

    public String getSubpixelPatternAsString() {
        return subpixelPatterns.getValueAsString();
    }

    public void setSubpixelPattern(NirSpecFssSubPixelPattern someSubPixelPattern) {
        this.subpixelPatterns.set(someSubPixelPattern);
    }

    public Boolean isFillWavelengthGap() {
        return fillWaveGap.get();
    }

    public String getFillWavelengthGapAsString() {
        return fillWaveGap.getValueAsString();
    }

    public void setFillWavelengthGap(Boolean fillWaveGap) {
        this.fillWaveGap.set(fillWaveGap);
    }

    public void setFillWavelengthGapFromString(String fillWaveGap) {
        this.fillWaveGap.setValueFromString(fillWaveGap);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
        // Cross product ordered primary-first. For example, P_2 (y = 0.9, -0.9) with SPATIAL ((0,
        // -0.025), (0, 0.025)) gives (0, 0.875), (0, 0.925), (0, -0.925), (0, -0.875). Primary
        // positions move only y, and x comes solely from the subpixel point. If either selection
        // is unset, the result is just the origin.
        List<Point2D.Double> offsets = new Vector<>();

        NirSpecFssPrimaryDitherPositions primary = getPrimaryPositions();
        NirSpecFssSubPixelPattern subpixelPattern = getSubpixelPattern();

        if (primary != null && subpixelPattern != null) {
            Double[] primaries = primary.getYOffsets();

            for (int i = 0; i < primaries.length; i++) {
                double primaryY = primaries[i];

                Point2D.Double[] offsets2D = subpixelPattern.getOffsets();
                for (int j = 0; j < offsets2D.length; j++) {
                    Point2D.Double offset2D = offsets2D[j];
                    double x = offset2D.x;
                    double y = offset2D.y + primaryY;
                    offsets.add(new Point2D.Double(x, y));
                }
            }
        } else {
            offsets.add(new Point2D.Double(0, 0));
        }

        return offsets;
    }

    public String getTypeName() {
        return "NIRSpec FSS Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    @CosiConstraint
    private void configureFillWaveGap() {

        // If the template allows it, the user can edit the value and it is required.
        if (getTemplate() != null && getTemplate().isFillWavelengthGapAllowed()) {
            fillWaveGap.setEditable(true);
            fillWaveGap.setRequired(true);

        } else {  // Otherwise clear the value and make it not editable.
            // Clearing the value means a Yes or No chosen earlier does not remain once the
            // template stops allowing the option.
            setFillWavelengthGap(null);
            fillWaveGap.setEditable(false);
            fillWaveGap.setRequired(false);
        }
    }

    /**
     * Each constant carries its string form, its position count and its y shifts, listed from
     * positive to negative.
     */
    public enum NirSpecFssPrimaryDitherPositions {

        NONE("NONE", 1, 0.0),
        P_2("2", 2, 0.9, -0.9),
        P_3("3", 3, 0.9, 0.0, -0.9),
        P_5("5", 5, 1.2, 0.6, 0.0, -0.6, -1.2);

        final String type;
        final int numPositions;
        final Double[] yoffsets;

        NirSpecFssPrimaryDitherPositions(String type, int numPositions, Double... yoffsets) {
            this.type = type;
            this.numPositions = numPositions;
            this.yoffsets = yoffsets;
        }

        public String getType() {
            return type;
        }

        public int getNumberOfPositions() {
            return numPositions;
        }

        public Double[] getYOffsets() {
            return yoffsets;
        }

        @Override
        public String toString() {
            return getType();
        }
    }

    /**
     * Subpixel points given as (x, y) shifts. SPECTRAL moves only x by 0.033 and SPATIAL only y by
     * 0.025. BOTH visits four points 0.025 from the origin but not the origin itself.
     */
    public enum NirSpecFssSubPixelPattern {

        NONE(new Point2D.Double(0, 0)),
        SPECTRAL(new Point2D.Double(-0.033, 0), new Point2D.Double(0, 0), new Point2D.Double(0.033, 0)),
        SPATIAL(new Point2D.Double(0.0, -0.025), new Point2D.Double(0.0, 0.025)),
        BOTH(new Point2D.Double(-0.025, 0),
                new Point2D.Double(0, 0.025),
                new Point2D.Double(0.025, 0),
                new Point2D.Double(0, -0.025));

        final Point2D.Double[] offsets;

        NirSpecFssSubPixelPattern(Point2D.Double... offsets) {
            this.offsets = offsets;
        }

        public Point2D.Double[] getOffsets() {
            return offsets;
        }
    }
}
