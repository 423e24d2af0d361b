package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class PatternTileVisitSpecification extends VisitSpecification {

    // Static
    public static final String PT_XMLNAME = "PatternTileVisit";
    public static final String PATTERN_TILE_XMLNAME = "PatternTilePosTarg";

    // Dom constants.
    private static final String DOM_INDEX = "Index";
    /**
     * Any negative-one index means no pattern position; the offset is then held locally in
     * fPatternOffset.
     */
    private static final int CLEARED_INDEX = -1;


    // The index into the AptPattern.
    // Index can be replaced at will.
    // Offset is derived from the index, and the associated point in the pattern, if not cleared.
    private int fPatternIndex = CLEARED_INDEX;
    // The offset from the pattern position 0. Used only if the pattern index has been cleared.
    private Point2D.Double fPatternOffset = null;




    public PatternTileVisitSpecification() {
        super();
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }

    public PatternTileVisitSpecification(Element dom) {
        super(dom);
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }


    ////////////////////////////////////////////////////////////
    // Accessors


    public void setPatternIndex(int patternIndex) {
        fPatternIndex = patternIndex;
    }

    public void clearPatternIndex() {
        fPatternIndex = CLEARED_INDEX; // Cleared. Always ask using 'isSpecified'.
    }

    public int getPatternIndex() {
        return fPatternIndex;
    }

    public boolean isPatternIndexSpecified() {
        return (fPatternIndex != CLEARED_INDEX);
    }


    /*
     * Get the pattern offset as a Point2D.Double. Getting this will always return a copy, so that
     * clients can modify at will. May return null, depending on the value of the pattern index.
     */
    public Point2D.Double getPatternOffset() {
        // With a cleared index the locally stored offset is used and the parent pattern is
        // ignored.
        if (getPatternIndex() == CLEARED_INDEX) {
            if (fPatternOffset == null) {
                return null;
            } else {
                return new Point2D.Double(fPatternOffset.x, fPatternOffset.y);
            }
        } else {
            // Take the offset from the parent pattern, if there is one.
            if (this.getParent() != null && this.getParent() instanceof AbstractAptPattern) {
                AbstractAptPattern hstPattern = (AbstractAptPattern) getParent();

                try {
                    // Any null along the pattern chain, or an index past the offsets list, falls
                    // through to return null.
                    Point2D.Double sourceOffset = (Point2D.Double) hstPattern.getPattern().getAllOffsets().get(getPatternIndex());
                    Point2D.Double result = new Point2D.Double(sourceOffset.x, sourceOffset.y);
                    return result;
                } catch (NullPointerException | IndexOutOfBoundsException e1) {
                    // Do nothing. There is no offset set.
                }

            }
        }
        return null;
    }

    /*
     * If the index is cleared, set fPatternOffset. If not, set the pattern offset 'at the index'.
     * This has to be done by getting the parent pattern.
     */
    public void setPatternOffset(Point2D.Double newPointOffset) {


        // Tiles of a pattern converted to celestial coordinates are left unchanged.
        TinaDocumentElement parent1 = getParent();
        // Returns before any offset or position target change when the parent quad pattern has
        // been converted to celestial.
        if (parent1 instanceof HstQuadPattern) {
            HstQuadPattern sub = (HstQuadPattern) parent1;
            if (sub.isConvertedToCelestial()) {
                return;
            }
        }


        if (getPatternIndex() == CLEARED_INDEX) {
            if (newPointOffset == null) {
                fPatternOffset = null;
            } else {
                // A copy is stored so later changes to the caller's point do not move the tile.
                fPatternOffset = new Point2D.Double(newPointOffset.x, newPointOffset.y);
            }
        } else {


            // Check that we have a parent
            if (parent1 == null || !(parent1 instanceof AbstractAptPattern)) {
                return;
            }

            AbstractAptPattern hstPattern = (AbstractAptPattern) getParent();
            // With an index set, the offset is written into the shared pattern, so every tile
            // reading that index sees it.
            hstPattern.getPattern().setOffset(newPointOffset, getPatternIndex());
        }
        // The tile has been modified; update the position targets
        updatePosTargs();


    }



    ////////////////////////////////////////////////////////////
    // Accessors from parent

    public void updatePosTargs() {
        // Set the position target of each child.
        for (final ExposureSpecification exposure : getExposures()) {
            // Parallel exposures do not have a target.
            updatePosTarg(exposure);
        }
    }


    public void updatePosTarg(ExposureSpecification exposure) {
        if (!exposure.isParallel()) {
            // Add the pattern offset to the exposure's pattern posTarg.
            XYOffset exposureUserDefinedOffset = exposure.getSpecialRequirements().getPatternPosTarg();

            // Get the internal offset
            final Point2D.Double internalOffset = getPatternOffset();

            // The exposure's final position target is the tile offset plus the exposure's own
            // pattern offset; for example (10, 5) plus (1, -2) gives (11, 3).
            XYOffset finalOffset = XYOffset.addOffsets(internalOffset, exposureUserDefinedOffset);

            exposure.getSpecialRequirements().setPosTarg(finalOffset);
        }

    }


    @Override
	public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Renumber the indices of the pattern's container once the tile is in place.
        if (this.getParent() != null) {
            if (this.getParent().getParent() != null) {
                // Renumbering is done on the grandparent, the container holding the pattern.
                this.getParent().getParent().renumberIndeces();
            }
        }
    }

    ////////////////////////////////////////////////////////////
    // XML Stuff


    @Override
    public Element getDomElement() {
        Element result = new Element(PT_XMLNAME);
        initializeDomElement(result);
        return result;
    }



    @Override
	public void updateAfterCloning(TinaDocumentElement clone) {
        super.updateAfterCloning(clone);
        ((PatternTileVisitSpecification) clone).clearPatternIndex();
        ((PatternTileVisitSpecification) clone).setPatternOffset(this.getPatternOffset());
    }

    public PatternTileVisitSpecification cloneVisitSpecification() {
        try {
            PatternTileVisitSpecification ptVisitSpec = (PatternTileVisitSpecification) super.clone();
            return ptVisitSpec;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked ones, without wrapping.
            throw rethrow(thrown);
        }
    }

    @Override
    public void initializeDomElement(Element de) {
        super.initializeDomElement(de);

        // Set the tile index.
        de.setAttribute(DOM_INDEX, Integer.toString(fPatternIndex));

        // Set the offset, taken from the pattern.
        Point2D.Double info = getPatternOffset();
        if (info != null) {
            double borderWidth = info.x;
            double pointOffset = info.y;
            Element mosaicElement = new Element(PATTERN_TILE_XMLNAME);
            mosaicElement.setAttribute("X", Double.toString(borderWidth));
            mosaicElement.setAttribute("Y", Double.toString(pointOffset));
            de.addContent(mosaicElement);
        }

    }

    @Override
    public void initializeFromDom(Element dom) {
        super.initializeFromDom(dom);

        // Get the tile index.
        Attribute attTileIndex = dom.getAttribute(DOM_INDEX);
        if (attTileIndex != null) {
            // The index is set before the offset is read, so the offset below is routed into the
            // pattern when an index exists.
            setPatternIndex(Integer.valueOf(attTileIndex.getValue()));
        }

        // Get the offset, if present.
        Element mosaicElement = dom.getChild(PATTERN_TILE_XMLNAME);
        if (mosaicElement != null) {
            double borderWidth = 0;
            double pointOffset = 0;

            // Missing attributes default to 0.
            if (mosaicElement.getAttribute("X") != null) {
                borderWidth = Double.parseDouble(mosaicElement.getAttribute("X").getValue());
            }
            if (mosaicElement.getAttribute("Y") != null) {
                pointOffset = Double.parseDouble(mosaicElement.getAttribute("Y").getValue());
            }
            setPatternOffset(new Point2D.Double(borderWidth, pointOffset));
        }
    }


    @Override
    public String getHierarchialEditorLabel() {
        String result = super.getHierarchialEditorLabel();
        if (isTemplateVisit()) {
            result += " (Template Visit)";
            result = "<html><font color=\"green\">" + result + "</font></html>";
        }
        return result;

    }


    @Override
	public String toString() {
        return "Tile " + super.toString();
    }


    public boolean isTemplateVisit() {
        boolean result = false;
        if (this.getParent() != null) {
            List<?> childNodes = getParent().getChildren(TinaDocumentElement.ALL);
            // Only the first child of a pattern parent counts as the template visit.
            if (childNodes.size() > 0 && this == (childNodes.get(0))) {
                if (getParent() instanceof AbstractAptPattern) {
                    result = true;
                }
            }
        }
        return result;
    }



    /*
     * If true, the offset parameters for all exposures must be the same. See
     * exposureControl.setOffset(),
     */
    @Override
    public boolean getSameOffsetDeltaGroup() {
        return true;
    }

    ////////////////////////////////////////////////////////////////////
    // HstMosaicDefinition stuff


    public Color getTileColor() {
        // Throws ClassCastException if the parent is not an HstQuadPattern.
        return ((HstQuadPattern) this.getParent()).getApertureColor();
    }

    @Override
	public Boolean getInMosaic() {
        return true;
    }

    /**
     * A new exposure has been created; set its position target from the pattern.
     */
    @Override
    public void configureNewExposure(ExposureSpecification newChild) {
        setPosTargFromPattern(newChild);
    }

    public void setPosTargFromPattern(ExposureSpecification child) {
        final Point2D.Double posOffset = this.getPatternOffset();
        // Leaves the child's position target untouched when no offset is known.
        if (posOffset != null) {
            child.getSpecialRequirements().setPosTarg(new XYOffset(posOffset.x, posOffset.y));
        }

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
