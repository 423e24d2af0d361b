/*
 * Describes a NIRSpec IFU dither as a form-backed document element holding two constrained
 * selections: a slitlet offset and a sub-pixel offset. getOffsets and getNumPrimaryDithers read
 * both selections and use the same test, so the count they report always matches the number of
 * points produced. When either selection is unset, or both are NONE, the pattern is a single point
 * at the origin. Otherwise it is a symmetric pair of points about the origin.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecIfuDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class NirSpecIfuDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

    static {
        // Runs once, when the class is first loaded, so the form builder is registered before any
        // form for this element is requested.
        FormFactory.registerFormBuilder(NirSpecIfuDither.class, new NirSpecIfuDitherFormBuilder());
    }

    public static String SLITLET_OFFSET = "Slitlet Offset";
    /**
     * Only the NirSpecIfuSlitletOffset constants are accepted as values, so get() yields one of
     * them or null when nothing is chosen.
     */
    private final CosiConstrainedSelection<NirSpecIfuSlitletOffset> slitletOffset = CosiConstrainedSelection.builder(this, SLITLET_OFFSET, true).setLegalValues(NirSpecIfuSlitletOffset.values()).build();

    public static String SUBPIXEL_OFFSET = "Sub-Pixel Offset";
    private final CosiConstrainedSelection<NirSpecIfuSubPixelOffset> subpixelOffset = CosiConstrainedSelection.builder(this, SUBPIXEL_OFFSET, true).setLegalValues(NirSpecIfuSubPixelOffset.values()).build();

    public NirSpecIfuDither() {
        // The two fields are handed to the element before Cosi.completeInitialization runs for
        // this class.
        setProperties(new TinaField[]{slitletOffset, subpixelOffset});
        Cosi.completeInitialization(this, NirSpecIfuDither.class);
    }

    @Override
    public Integer getNumber() {
        // This element always reports a number of 1.
        return 1;
    }

    public NirSpecIfuSlitletOffset getSlitletOffset() {
        return slitletOffset.get();
    }

    public String getSlitletOffsetAsString() {
        return slitletOffset.getValueAsString();
    }

    public void setSlitletOffset(NirSpecIfuSlitletOffset offset) {
        this.slitletOffset.set(offset);
    }

    public NirSpecIfuSubPixelOffset getSubpixelOffset() {
        return subpixelOffset.get();
    }

    public String getSubpixelOffsetAsString() {
        return this.subpixelOffset.getValueAsString();
    }

    public void setSubpixelOffset(NirSpecIfuSubPixelOffset offset) {
        this.subpixelOffset.set(offset);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
        List<Point2D.Double> offsets = new Vector<>();
        NirSpecIfuSlitletOffset slitletOffset = getSlitletOffset();
        NirSpecIfuSubPixelOffset subpixelOffset = getSubpixelOffset();
        // A single zero offset is used when either value is null or both are NONE. If only one of
        // them is NONE, two points are still produced: for example, slitlet NONE with sub-pixel
        // SPATIAL gives (0, -0.075) and (0, 0.075).
        if (slitletOffset == null || subpixelOffset == null || slitletOffset == NirSpecIfuSlitletOffset.NONE && subpixelOffset == NirSpecIfuSubPixelOffset.NONE) {
            offsets.add(new Point2D.Double(0, 0));
        } else {
            double xSlitlet = slitletOffset.getSize();
            double xSubpixel = subpixelOffset.getBaseXOffset();
            double ySubpixel = subpixelOffset.getBaseYOffset();

            // The slitlet size and the sub-pixel x step are summed, and the pair is mirrored
            // through the origin. For example, S_3 with BOTH gives xOffset = 0.15 + 0.025 = 0.175
            // and y = 0.075, producing (-0.175, -0.075) then (0.175, 0.075).
            double xOffset = xSlitlet + xSubpixel;
            Point2D.Double lowerOffset = new Point2D.Double(-xOffset, -ySubpixel);
            Point2D.Double upperOffset = new Point2D.Double(xOffset, ySubpixel);
            offsets.add(lowerOffset);
            offsets.add(upperOffset);
        }

        return offsets;
    }

    @Override
    public int getNumPrimaryDithers() {
        NirSpecIfuSlitletOffset slitletOffset = getSlitletOffset();
        NirSpecIfuSubPixelOffset subpixelOffset = getSubpixelOffset();
        // This condition is kept identical to the one in getOffsets so the count equals the size
        // of that list.
        if (slitletOffset == null || subpixelOffset == null || slitletOffset == NirSpecIfuSlitletOffset.NONE && subpixelOffset == NirSpecIfuSubPixelOffset.NONE) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    public String getTypeName() {
        return "NIRSpec IFU Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    /*
     * Dither offsets in the x,y frame: spectral along +x and spatial along +y,
     * expressed in units of 1/40.
     */
    public static enum NirSpecIfuSubPixelOffset {
        NONE(0.00, 0.00),
        SPECTRAL(1 / 40.0, 0.00),
        SPATIAL(0.00, 3 / 40.0),
        BOTH(1 / 40.0, 3 / 40.0);

        /**
         * X is the spectral step and Y the spatial step; BOTH combines the SPECTRAL x value with
         * the SPATIAL y value.
         */
        final double baseXOffset;
        final double baseYOffset;

        NirSpecIfuSubPixelOffset(double baseXOffset, double baseYOffset) {
            this.baseXOffset = baseXOffset;
            this.baseYOffset = baseYOffset;
        }

        public double getBaseXOffset() {
            return this.baseXOffset;
        }

        public double getBaseYOffset() {
            return this.baseYOffset;
        }
    }

    public static enum NirSpecIfuSlitletOffset {
        /**
         * Each constant carries a display string, a position count and a size that the constructor
         * names as arcseconds. Only the size feeds getOffsets.
         */
        NONE("NONE", 0, 0.00), S_1("1", 1, 0.05), S_3("3", 3, 0.15), S_5("5", 5, 0.25);

        final String type;
        final int numPositions;
        final double size;

        NirSpecIfuSlitletOffset(String type, int numPositions, double sizeArcSecs) {
            this.type = type;
            this.numPositions = numPositions;
            this.size = sizeArcSecs;
        }

        public String getType() {
            return this.type;
        }

        public int getNumberOfPositions() {
            return this.numPositions;
        }

        public double getSize() {
            return this.size;
        }

        @Override
        public String toString() {
            return getType();
        }
    }
}
