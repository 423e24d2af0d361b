/*
 * Declares the contract for a node in the field-of-view tree: a Swing TreeNode that also carries
 * context, visibility and commit state, along with labels, a textual orientation with an optional
 * proposed value, orientation ranges, movement flags, an icon and an aperture map. The string
 * constants name the property-change events that implementations fire when these values change.
 */
package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.fov.model.apertures.ApertureMap;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public interface AllFovMember
extends
TreeNode,
ContextMember,
Showable,
Commitable
{

    // Constants for Property Changes
    public static final String LABEL = "Label";
    public static final String UNIQUE_LABEL = "UniqueLabel";
    public static final String ORIENT = "Orient";
    public static final String ORIENT_RANGES = "OrientRanges";
    public static final String PROPOSED_ORIENT = "ProposedOrient";
    public static final String ROLLABLE = "Rollable";
    public static final String MOVABLE = "Movable";
    public static final String ALLOWS_MANUAL_CHILDREN = "AllowsManualChildren";
    public static final String ICON = "Icon";
    /**
     * Names an event that acts as a request to bring the member to the front; AbstractAllFovMember
     * stores no value for it.
     */
    public static final String MOVE_TO_TOP = "MoveToTop";
    public static final String APERTURE_MAP = "ApertureMap";

    //-----------------------------------------------------------------------
    // Access methods for label
    //-----------------------------------------------------------------------

    public String getLabel();
    public void setLabel(String label);
    public String getUniqueLabel();
    public void setUniqueLabel(String label);

    //-----------------------------------------------------------------------
    // Access methods for orientation
    //-----------------------------------------------------------------------
    public List<OrientRange> getOrientRanges();
    public void setOrientRanges(List<OrientRange> ranges);

    public String getOrient();
    public void setOrient(String orient);
    public String getProposedOrient();
    public void setProposedOrient(String orient);
    /**
     * Sets both values but notifies once, and ORIENT takes precedence over PROPOSED_ORIENT when
     * both change.
     */
    public void setOrientAndProposedOrient(String orient, String proposedOrient);
    /**
     * Returns the proposed orientation when one is pending, otherwise the current one.
     */
    public String getCurrentOrient();

    //-----------------------------------------------------------------------
    // Access to movable and rollable and allows-manual-children service
    //-----------------------------------------------------------------------
    public boolean getRollable();
    public void setRollable(boolean rollable);
    public boolean getMovable();
    public void setMovable(boolean movable);
    public boolean getAllowsManualChildren();
    public void setAllowsManualChildren(boolean allowsManualChildren);

    //-----------------------------------------------------------------------
    // Access to icon service
    //-----------------------------------------------------------------------
    public Icon getIcon();
    public void setIcon(Icon icon);

    public boolean isValid();
    /**
     * Lets the parent be reassigned, which TreeNode alone does not offer.
     */
    public void setParent(TreeNode newParent);
    public void moveToTop();

    public void setApertureMap(ApertureMap apertureMap);
    public ApertureMap getApertureMap();

    public void setExtraLabelText(String string);
    public String getExtraLabelText();
}
