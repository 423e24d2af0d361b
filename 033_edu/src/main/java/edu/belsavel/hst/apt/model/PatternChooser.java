package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;

/**
 * Chooser of the HstPatternSpecifications held by the proposal's Patterns.
 */

public final class PatternChooser extends ObjectChooser
{
    //******************************************************************************
    //
    // CONSTRUCTOR
    //
    //******************************************************************************
    /**
     * Constructor
     */
    public PatternChooser(TinaDocumentElement container, String itemType)
    {
        super(container, itemType);
    }
    // end constructor


    //******************************************************************************
    //
    // PUBLIC METHODS
    //
    //******************************************************************************

    /**
     * Return the selected pattern, or null for a broken link.
     */
    public HstPatternSpecification getSelectedPattern()
    {
        // The selection is resolved lazily from the stored UID on first access.
        if (fValue == null)
        {
            setSelectionFromUID();
        }
        // A broken link is compared by identity since it cannot be told apart by its type.
        if (fValue == BROKEN_LINK) return null;
        return (HstPatternSpecification)fValue;
    }


    protected void setSelectionFromUID()
    {
        Iterator iterator = fLegalValues.iterator();
        // fSelectionUID is cleared on a match, which ends the loop; if nothing matches, the UID is
        // kept for a later try.
        while (fSelectionUID != null && iterator.hasNext())
        {
            HstPatternSpecification pattern = (HstPatternSpecification)iterator.next();
            // Patterns are matched by the string form of their number, so the UID must be stored
            // as that text.
            if (pattern.getNumber() != null && fSelectionUID.equals(pattern.getNumber().toString()))
            {
                fSelectionUID = null;
                setValue(pattern);
            }
        }
    }
    // end setSelectionFromUID


    /**
     * Return the number of the selected pattern as its unique identifier,
     * otherwise the inherited identifier.
     */
    public Object getSelectionUID()
    {
        if (fValue instanceof HstPatternSpecification)
        {
            return ((HstPatternSpecification)fValue).getNumber();
        }
        return super.getSelectionUID();
    }
    // end getSelectionUID


    /**
     * Return the name for <code>BROKEN_LINK</code> that is appropriate to this ObjectChooser.
     */
    protected String getNameForBrokenLink()
    {
        // Uses the UID so a dangling reference still names the pattern number it pointed to.
        return "Pattern " + getSelectionUID();
    }
    // end getNameForBrokenLink

    /**
     * Return the TinaDocumentElement whose children will be the legal values for this chooser.
     */
    protected TinaDocumentElement getObjectContainer()
    {
        HSTProposalSpecification root =
            (HSTProposalSpecification)getContainer().getTinaDocument();

        // Returns null while the chooser is not yet part of a document.
        return (root == null) ? null : root.getPatterns();
    }
    // end getObjectContainer
}
