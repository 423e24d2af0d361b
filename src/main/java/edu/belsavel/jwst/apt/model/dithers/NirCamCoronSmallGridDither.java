/*
 * Holds a single subpixel dither-pattern selection for a NIRCam coronagraphic small-grid dither
 * and turns it into offsets. The offsets come from the chosen pattern's SMALL_GRID_DITHER table,
 * or are a single zero offset when no pattern is set. The pattern drives the secondary dither
 * count, while the primary count and the number stay fixed at 1.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class NirCamCoronSmallGridDither extends AbstractTinaDocumentElement implements NirCamDitherSpecification {
    public static final String SMALL_GRID_DITHER_PATTERN = "Dither Pattern";
    /**
     * These patterns are the defaults. setLegalDitherPatterns can replace them later, for example
     * to narrow the choice.
     */
    private CosiConstrainedSelection<NirCamDither.SubpixelPositions> fDitherPattern = CosiConstrainedSelection.builder(this, SMALL_GRID_DITHER_PATTERN, true)
            .setLegalValues(new NirCamDither.SubpixelPositions[]{
                    NirCamDither.SubpixelPositions.NONE,
                    NirCamDither.SubpixelPositions.BAR_3,
                    NirCamDither.SubpixelPositions.BAR_5,
                    NirCamDither.SubpixelPositions.BOX_5,
                    NirCamDither.SubpixelPositions.CIRCLE_9,
                    NirCamDither.SubpixelPositions.DIAMOND_5})
            .build();

    public NirCamCoronSmallGridDither() {
        fDitherPattern.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_DITHER);
        fDitherPattern.setEditable(true);
        addProperty(fDitherPattern);

        Cosi.completeInitialization(this, NirCamCoronSmallGridDither.class);
    }

    public void setLegalDitherPatterns(List<NirCamDither.SubpixelPositions> legalDitherPatterns) {
        fDitherPattern.setLegalValues(legalDitherPatterns);
    }

    public NirCamDither.SubpixelPositions getDitherPattern() {
        return fDitherPattern.getValue();
    }

    public String getDitherPatternAsString() {
        return fDitherPattern.getValueAsString();
    }

    public void setDitherPattern(NirCamDither.SubpixelPositions aDitherPattern) {
        fDitherPattern.set(aDitherPattern);

    }

    public void setDitherPatternFromString(String aStringValue) {
        fDitherPattern.setValueFromString(aStringValue);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification anExpSpec) {
        // With no pattern selected the dither collapses to one zero offset.
        if (fDitherPattern.get() == null) {
            List<Point2D.Double> list = new LinkedList<>();
            list.add(new Point2D.Double(0, 0));
            return list;
        } else {
            // The exposure specification is not used, so the offsets depend only on the selected
            // pattern.
            return fDitherPattern.get().getOffsets(NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER);
        }
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public int getNumSecondaryDithers() {
        // NONE and null both count as one position. Other patterns count their offsets, which is
        // why passing a null specification to getOffsets works here.
        if (getDitherPattern() == null || getDitherPattern() == NirCamDither.SubpixelPositions.NONE)
            return 1;
        else
            return getOffsets(null).size();
    }

    @Override
    public int getNumPrimaryDithers() {
        return 1;
    }

    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "NIRCam Small Grid Dither";
    }
}
