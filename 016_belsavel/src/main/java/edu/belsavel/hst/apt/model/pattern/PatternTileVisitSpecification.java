package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * A visit that is one tile of a pattern. Its offset is held locally while the pattern index is -1.
 * Otherwise it lives in the parent pattern's offset list at that index.
 */
public class PatternTileVisitSpecification extends VisitSpecification
{
    // Tags used for the DOM represenation of this object.
    private static final String DOM_INDEX = "Index";
    public static final String PT_XMLNAME = "PatternTileVisit";
    public static final String PATTERN_TILE_XMLNAME = "PatternTilePosTarg";

    /**
     * -1 means no pattern position. The getters and setters then use fPatternOffset instead of the
     * parent pattern.
     */
    private int fPatternIndex = -1;
    private Point2D.Double fPatternOffset = null;
    private boolean fIsTemplateVisit = false;

    public PatternTileVisitSpecification()
    {
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }

    public PatternTileVisitSpecification(Element element)
    {
        super(element);
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }

    public void setPatternIndex(int index)
    {
        fPatternIndex = index;
    }

    public void clearPatternIndex()
    {
        fPatternIndex = -1;
    }

    public int getPatternIndex()
    {
        return fPatternIndex;
    }

    public Point2D.Double getPatternOffset()
    {
        // if we don't have an pattern index, return the offset if it exists or null if not
        // If we do have a pattern index, return the offest based on the pattern position index
        // which may not exist yet (i.e. parent is NULL or the parent based pattern does not have
        // any position)
        if (getPatternIndex() == -1)
        {
            if (fPatternOffset == null)
            {
                return null;
            }
            else
            {
                // A copy is returned, so callers cannot change the stored offset through it.
                return new Point2D.Double(fPatternOffset.x, fPatternOffset.y);
            }
        }

        if ( (getParent() != null)
                && (getParent() instanceof AbstractAptPattern))
        {
            AbstractAptPattern quad = (AbstractAptPattern)getParent();
            try
            {
                // A null pattern or offset list reads as no offset yet. The point is copied rather
                // than handing out the pattern's own instance.
                Point2D.Double pos = (Point2D.Double)quad.getPattern().getAllOffsets().get(getPatternIndex());
                return new Point2D.Double(pos.x, pos.y);
            }
            catch (NullPointerException ex)
            {
                // there's no offset yet
                return null;
            }
            catch (IndexOutOfBoundsException ex)
            {
                // there's no offset yet
                return null;
            }
        }

        // if we got here, then our parent is either null or it isn't a pattern
        return null;
    }
    //
    // Set the offset associated with this VisitSpecification. If we have a patternIndex, then
    // set the offset for that index in the pattern. Otherwise set a raw
    // offset to use when no pattern is in the model.

    public void setPatternOffset(Point2D.Double offset)
    {
        if (getPatternIndex() == -1)
        {
            if (offset == null)
            {
                fPatternOffset = null;
            }
            else
            {
                fPatternOffset = new Point2D.Double(offset.x, offset.y);
            }
        }
        else
        {
            // With an index but no pattern parent, the offset is dropped and POS_TARGs are left as
            // they were.
            if ( (getParent() == null)
                    || !(getParent() instanceof AbstractAptPattern))
            {
                return;
            }

            AbstractAptPattern patternElement = (AbstractAptPattern)getParent();
            patternElement.getPattern().setOffset(offset, getPatternIndex());
        }

        // Runs after either branch, so exposures follow every offset change.
        updatePosTargs();
    }

    // This updates POS_TARGs of the non-parallel exposures after a change
    // to our OFFSET

    private void updatePosTargs()
    {
        // Parallel exposures are skipped. Each other exposure's POS_TARG is set to the current
        // pattern offset plus its own pattern POS_TARG.
        for (ExposureSpecification expSpec : this.getExposures())
        {
            if (!expSpec.isParallel())
            {
                XYOffset oldOffset = expSpec.getSpecialRequirements().getPatternPosTarg();
                Point2D.Double newOffset = this.getPatternOffset();
                expSpec.getSpecialRequirements().setPosTarg( XYOffset.addOffsets(newOffset, oldOffset));
            }
        }
    }

    //
    // whenever we're inserted into the hierarchy we need to update the pattern index
    // of all the visit specifications.

    public void elementInsertedIntoHierarchy()
    {
        super.elementInsertedIntoHierarchy();
        // Renumbering is done on the grandparent, so it needs both a parent and a grandparent.
        if ( (getParent() != null) && (getParent().getParent() != null))
        {
            (getParent().getParent()).renumberIndeces();
        }
    }

    public Element getDomElement()
    {
        Element element = new Element(PT_XMLNAME);
        initializeDomElement(element);
        return element;
    }

    public PatternTileVisitSpecification clone()
    {
        // The copy's index is cleared, so it reads and writes its local offset until it is given a
        // new index.
        PatternTileVisitSpecification newguy = (PatternTileVisitSpecification)super.clone();

        // Clear the pattern index
        newguy.clearPatternIndex();

        return newguy;
    }

    public PatternTileVisitSpecification cloneVisitSpecification()
    {
        // Unlike clone(), this keeps the pattern index.
        return (PatternTileVisitSpecification)super.clone();
    }

    public void initializeDomElement(Element e)
    {
        super.initializeDomElement(e);

        // The index is written even when it is -1, and initializeFromDom reads -1 back as no
        // index.
        e.setAttribute(DOM_INDEX, Integer.toString(fPatternIndex));

        Point2D.Double pos = getPatternOffset();
        double x = 0.0;
        double y = 0.0;
        // The tile position element is written only when an offset exists.
        if (pos != null)
        {
            x = pos.x;
            y = pos.y;

            Element patpos = new Element(PATTERN_TILE_XMLNAME);
            patpos.setAttribute("X", Double.toString(x));
            patpos.setAttribute("Y", Double.toString(y));
            e.addContent(patpos);
        }
    }

    public void initializeFromDom(Element visitElement)
    {
        super.initializeFromDom(visitElement);

        // set the pattern index
        Attribute index = visitElement.getAttribute(DOM_INDEX);
        if (index != null)
        {
            // The value must parse as an int; otherwise new Integer throws NumberFormatException.
            setPatternIndex( (new Integer(index.getValue())).intValue());
        }

        // Set the pattern offset
        Element patpos = visitElement.getChild(PATTERN_TILE_XMLNAME);
        if (patpos != null)
        {
            double x = 0.0;
            double y = 0.0;
            if (patpos.getAttribute("X") != null)
            {
                x = Double.parseDouble(patpos.getAttribute("X").getValue());
            }

            if (patpos.getAttribute("Y") != null)
            {
                y = Double.parseDouble(patpos.getAttribute("Y").getValue());
            }
            // The index is set before this call, so a stored index sends the offset into the
            // parent pattern. A missing X or Y attribute reads as 0.0.
            setPatternOffset(new Point2D.Double(x, y));
        }
    }

    public String getHierarchialEditorLabel()
    {
        String ret = this.toString();
        if (isTemplateVisit())
        {
            String labelText = ret + " (Template Visit)";
            // Swing renders a string starting with <html> as HTML, which shows the label in green.
            ret = "<html><font color=\"green\">" + labelText + "</font></html>";
        }
        return ret;
    }

    public String toString()
    {
        return "Tile " + super.toString();
    }

    //Check to see if this visit is the visit specified by the hst pattern template to be included
    //for every position of the pattern.
    @CosiConstraint
    private void updateIsTemplateVisit()
    {
        // A template visit is the first child in slot 0 of a parent that is an AbstractAptPattern.
        if (getParent() == null)
        {
            fIsTemplateVisit = false;
        }
        else
        {
            List children = getParent().getChildren(0);
            fIsTemplateVisit = (children.size() > 0)
                                   && (this == children.get(0))
                                   && (getParent() instanceof AbstractAptPattern);
        }
    }

    public boolean isTemplateVisit()
    {
        return fIsTemplateVisit;
    }

    public boolean getSameOffsetDeltaGroup()
    {
        return true;
    }

    public Color getTileColor()
    {
        //if for some reason we are not contained in an HstPattern let Error Objects  handle the error.
        return ( (HstQuadPattern)getParent()).getApertureColor();
    }
}
