/*
 * Defines the contract for every node of the FOV model tree, combining TreeNode with the
 * ContextMember, Showable and Commitable roles. The constants are the property names that
 * implementations such as AbstractAllFovMember pass when firing change events, so listeners can
 * tell which value changed. The accessors cover labels, orient values and ranges, movement and
 * roll flags, icon, aperture map and parent linkage.
 */
package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.fov.model.apertures.ApertureMap;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * This interface defines the methods supported by the leaf and branch elements of the All Fov model tree.
 *
 */


public interface AllFovMember extends TreeNode, ContextMember, Showable, Commitable {

    /**
     * Listeners compare event names against these strings, so changing one changes what listeners
     * must match.
     */
    public static final String LABEL = "Label";
    public static final String UNIQUE_LABEL = "UniqueLabel";
    public static final String USER_LABEL = "UserLabel";
    public static final String ORIENT = "Orient";
    public static final String ORIENT_RANGES = "OrientRanges";
    public static final String SCHEDULABLE_RANGES = "SchedulableRanges";
    public static final String PROPOSED_ORIENT = "ProposedOrient";
    public static final String ROLLABLE = "Rollable";
    public static final String MOVABLE = "Movable";
    public static final String ALLOWS_MANUAL_CHILDREN = "AllowsManualChildren";
    public static final String ICON = "Icon";
    public static final String MOVE_TO_TOP = "MoveToTop";
    public static final String APERTURE_MAP = "ApertureMap";


    public String getLabel();

    public void setLabel(String inLabel);

    public String getUniqueLabel();

    public void setUniqueLabel(String inLabel);

    public List<OrientRange> getOrientRanges();

    public void setOrientRanges(List<OrientRange> ranges);

    public String getOrient();

    public void setOrient(String orient);

    public String getProposedOrient();

    public void setProposedOrient(String orient);

    /**
     * In AbstractAllFovMember this is the proposed orient when it is non-empty and the stored
     * orient otherwise.
     */
    public String getCurrentOrient();

    public boolean getRollable();

    public void setRollable(boolean rollable);

    public boolean getMovable();

    public void setMovable(boolean movable);

    public boolean getAllowsManualChildren();

    public void setAllowsManualChildren(boolean allowsChildren);

    public Icon getIcon();

    public void setIcon(Icon icon);

    public boolean isValid();

    /**
     * Lets the tree assign the parent that TreeNode.getParent reports.
     */
    public void setParent(TreeNode node);

    /**
     * Implemented as a property event named MOVE_TO_TOP rather than a stored value.
     */
    public void moveToTop();

    public void setApertureMap(ApertureMap inApertureMap);

    public ApertureMap getApertureMap();

    /**
     * In AbstractAllFovMember this text is stored without firing any event.
     */
    public void setExtraLabelText(String text);

    public String getExtraLabelText();

}
