package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class PatternTileVisitSpecification extends VisitSpecification {

    // XXX Constants.
    public static final String PT_XMLNAME = "PatternTileVisit";
    public static final String PATTERN_TILE_XMLNAME = "PatternTilePosTarg";
    private static final String DOM_INDEX = "Index";
    /**
     * Only this exact value means "no index"; any other value, including other negatives, counts
     * as specified.
     */
    private static final int CLEARED_INDEX = -1;

    //// FIELDS.
    // A pattern tile visit has an index that indicates which pattern position it is tied to.  Without an index, the offset is
    // kept locally.
    private int fPatternIndex = CLEARED_INDEX;
    /**
     * Used only while the index is cleared; with an index the offset lives in the parent pattern.
     */
    private Point2D.Double fPatternOffset = null;
    /**
     * While false, clones of this visit start with initial (blank) visit requirements instead of
     * this visit's.
     */
    private boolean fInitRequirements = true;

    //// CONSTRUCTORS.
    /**
     * Create a blank PatternTileVisitSpecification.
     */
    public PatternTileVisitSpecification() {
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }

    /**
     * Create a PatternTileVisitSpecification from the DOM.
     */
    public PatternTileVisitSpecification(Element aElement) {
        super(aElement);
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }


    //// GETTERS AND SETTERS.
    /**
     * Set the pattern index to which this visit is tied.
     */
    public void setPatternIndex(int aIndex) {
        fPatternIndex = aIndex;
    }

    public void clearPatternIndex() {
        fPatternIndex = CLEARED_INDEX;
    }

    public int getPatternIndex() {
        return fPatternIndex;
    }

    public boolean isPatternIndexSpecified() {
        return fPatternIndex != CLEARED_INDEX;
    }

    // Without an index the locally kept offset is returned; otherwise the offset at our index in the parent pattern.
    public Point2D.Double getPatternOffset() {
        if (this.getPatternIndex() == CLEARED_INDEX) {
            if (fPatternOffset == null) {
                return null;
            }
            // Returns a copy, so callers cannot change the stored offset through the result.
            return new Point2D.Double(fPatternOffset.x, fPatternOffset.y);
        }

        TinaDocumentElement parent = this.getParent();

        if ((parent == null) || !(parent instanceof AbstractAptPattern)) {
            return null;
        }

        AbstractAptPattern pattern = (AbstractAptPattern) this.getParent();
        try {
            // A null pattern, a null offset entry or an index past the offsets becomes a null
            // result through the catch below.
            Point2D.Double offset = pattern.getPattern().getAllOffsets().get(this.getPatternIndex());
            return new Point2D.Double(offset.x, offset.y);
        } catch (NullPointerException | IndexOutOfBoundsException npe) {
            return null;
        }
    }

    /**
     * If this visit has an index, update the pattern offset.  If not, keep the offset locally.  Does nothing if the parent pattern
     * has been converted to celestial coordinates.
     */
    public void setPatternOffset(Point2D.Double aOffset) {
        TinaDocumentElement parent = this.getParent();
        // This check comes first, so a converted pattern leaves both the local offset and the
        // exposure POSTARGs untouched.
        if ((parent instanceof HstQuadPattern) && ((HstQuadPattern) parent).isConvertedToCelestial()) {
            return;
        }
        if (this.getPatternIndex() == CLEARED_INDEX) {
            if (aOffset == null) {
                this.fPatternOffset = null;
            } else {
                this.fPatternOffset = new Point2D.Double(aOffset.x, aOffset.y);
            }
        } else {
            if ((parent == null) || !(parent instanceof AbstractAptPattern)) {
                // Returning here also skips updatePosTargs().
                return;
            }
            AbstractAptPattern pattern = (AbstractAptPattern) this.getParent();
            pattern.getPattern().setOffset(aOffset, this.getPatternIndex());
        }

        // Reached only after the offset was stored, so every exposure's POSTARG is recomputed from
        // the new value.
        this.updatePosTargs();
    }

    @Override
    public boolean getSameOffsetDeltaGroup() {
        return true;
    }

    /**
     * Updates the POSTARGs for all exposures in this visit based on our pattern offset.
     */
    public void updatePosTargs() {
        for (ExposureSpecification exposure : this.getExposures()) {
            updatePosTarg(exposure);
        }
    }

    public void updatePosTarg(ExposureSpecification exposure) {
        // Parallel exposures shouldn't have their POSTARGs set.
        if (!exposure.isParallel()) {
            XYOffset ourOriginalPostarg = exposure.getSpecialRequirements().getPatternPosTarg();
            Point2D.Double pattern = this.getPatternOffset();
            // New POSTARG is the pattern offset plus the exposure's pattern POSTARG, e.g. (1.0,
            // 2.0) plus (0.5, 0.0) gives (1.5, 2.0).
            XYOffset newPostarg = XYOffset.addOffsets(pattern, ourOriginalPostarg);
            exposure.getSpecialRequirements().setPosTarg(newPostarg);
        }
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Renumbering is done on the grandparent, so both levels must exist.
        if ((getParent() == null) || (getParent().getParent() == null)) {
            return;
        }
        // Make sure that all the existing pattern offsets match their index in the visits array.
        getParent().getParent().renumberIndeces();
    }

    //// INHERITED.
    @Override
    public Element getDomElement() {
        Element element = new Element(PT_XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public void updateAfterCloning(TinaDocumentElement aNewElement) {
        super.updateAfterCloning(aNewElement);
        PatternTileVisitSpecification ptvs = (PatternTileVisitSpecification) aNewElement;
        // Clearing before setting makes the clone keep this visit's resolved offset locally.
        // Setting it first would write into the pattern at the copied index instead.
        ptvs.clearPatternIndex();
        ptvs.setPatternOffset(this.getPatternOffset());
        // A copy is a new visit: Visits gives it the next free number when it joins.
        ptvs.setNumber(null);
    }

    public PatternTileVisitSpecification cloneVisitSpecification() {
        return (PatternTileVisitSpecification) super.clone();
    }

    public void setInitRequirements(boolean aInitRequirements) {
        fInitRequirements = aInitRequirements;
    }

    /** Copies this visit's requirements into the other visit's. */
    public void copyRequirementsTo(PatternTileVisitSpecification aVisit) {
        aVisit.getRequirements().initializeFromDom(getRequirements().getDomElement());
    }

    //// DOM-ABLE.
    @Override
    public void initializeDomElement(Element aElement) {
        super.initializeDomElement(aElement);
        if (!fInitRequirements) {
            aElement.removeChild(VisitRequirements.XMLNAME);
        }
        // Always written, as -1 when the index is cleared.
        aElement.setAttribute(DOM_INDEX, Integer.toString(fPatternIndex));

        // Writes the resolved offset, so an indexed visit saves the value taken from its parent
        // pattern.
        Point2D.Double offset = getPatternOffset();
        if (offset == null) {
            return;
        }

        double x = offset.x;
        double y = offset.y;
        Element subElement = new Element(PATTERN_TILE_XMLNAME);
        subElement.setAttribute("X", Double.toString(x));
        subElement.setAttribute("Y", Double.toString(y));
        aElement.addContent(subElement);
    }

    @Override
    public void initializeFromDom(Element aElement) {
        super.initializeFromDom(aElement);
        Attribute indexAttr = aElement.getAttribute(DOM_INDEX);
        if (indexAttr != null) {
            // The index is restored before the offset, so setPatternOffset() below routes an
            // indexed visit's offset into the parent pattern and keeps it locally only when there
            // is no index. A non-integer value throws NumberFormatException.
            this.setPatternIndex(Integer.valueOf(indexAttr.getValue()));
        }
        Element offset = aElement.getChild(PATTERN_TILE_XMLNAME);
        if (offset != null) {
            // A missing X or Y attribute reads as 0.0.
            double xval = 0.0;
            double yval = 0.0;
            if (offset.getAttribute("X") != null) {
                xval = Double.parseDouble(offset.getAttribute("X").getValue());
            }
            if (offset.getAttribute("Y") != null) {
                yval = Double.parseDouble(offset.getAttribute("Y").getValue());
            }
            this.setPatternOffset(new Point2D.Double(xval, yval));
        }

    }

    //// TINA DOCUMENT ELEMENT.
    @Override
    public String getHierarchialEditorLabel() {
        String label = super.getHierarchialEditorLabel();

        /**
         * A pattern visit specification serves as a pattern template visit specification for the other visit specifications in the pattern if
         * it is located at the first index in its parent pattern. When it is a template, color its tree table name green and add "(Template
         * Visit)" to its tree table name.
         */
        if (isTemplateVisit()) {
            label += " (Template Visit)";
            // Wrapped after the suffix is added, so the suffix is shown in green too.
            label = "<html><font color=\"green\">" + label + "</font></html>";
        }
        return label;
    }

    ////
    //// OVERRIDES TO DEFAULT VISIT SPECIFICATION METHODS 
    ////
    @Override
    public String toString() {
        return "Tile " + super.toString();
    }

    public boolean isTemplateVisit() {
        if (getParent() == null) {
            return false;
        }
        List<TinaDocumentElement> childElements = getParent().getChildren(TinaDocumentElement.ALL);

        // Identity test: only the very first child of an AbstractAptPattern parent is the
        // template.
        return (childElements.size() > 0) && (this == childElements.get(0)) && (getParent() instanceof AbstractAptPattern);
    }

    public Color getTileColor() {
        // Throws if the parent is null or not an HstQuadPattern.
        return ((HstQuadPattern) this.getParent()).getApertureColor();
    }

    @Override
    public Boolean getInMosaic() {
        return true;
    }

    @Override
    public void configureNewExposure(ExposureSpecification aSpec) {
        setPosTargFromPattern(aSpec);
    }

    public void setPosTargFromPattern(ExposureSpecification aSpec) {
        // Since our exposure was just created, we need to write our current POSTARG based on the pattern.
        Point2D.Double pattern = this.getPatternOffset();
        if (pattern != null) {
            // Unlike updatePosTarg(), this writes the pattern offset alone without adding the
            // exposure's pattern POSTARG. With no offset the POSTARG is left as it was.
            aSpec.getSpecialRequirements().setPosTarg(new XYOffset(pattern.x, pattern.y));
        }
    }

}
