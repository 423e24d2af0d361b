/*
 * Holds the shared state of a field-of-view tree member, which is its labels, orientation, flags,
 * icon and aperture map, and reports changes through the inherited firePropertyChange using the
 * property names declared in AllFovMember, Commitable and ContextMember. Most setters compare the
 * new value with the stored one and fire only on a real change, passing old and new values.
 * setIcon, setOrientRanges and setApertureMap fire on every call, while setAllowsManualChildren
 * and setExtraLabelText fire nothing. Orientation is kept as text: fOrient is the current value
 * and fProposedOrient a pending alternative, compared numerically within 0.05 and cleared to empty
 * when it matches fOrient, so getCurrentOrient can prefer a non-empty proposal.
 */
package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.util.propertychange.DefaultPropertyChangeSupporter;

import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

public abstract class AbstractAllFovMember
extends DefaultPropertyChangeSupporter
implements AllFovMember {

    protected String fLabel = "";
    protected String fUniqueLabel = "";
    /**
     * Orientation as text; isOrientDifferent parses it as a number, so two values that do not
     * parse always count as different.
     */
    protected String fOrient = "0";
    /**
     * Empty means no pending proposal; the proposal setters store empty when the proposal lies
     * within 0.05 of fOrient.
     */
    protected String fProposedOrient = "";
    /**
     * Stays null until setOrientRanges is called.
     */
    protected List<OrientRange> fOrientRanges = null;
    protected boolean fRollable = true;
    protected boolean fMovable = true;
    protected boolean fAllowsManualChildren = false;
    protected boolean fShow = true;
    protected boolean fInContext = false;
    protected Icon fIcon = null;
    protected boolean fCommit = false;
    protected boolean fCommitAvailable = false;
    protected ApertureMap fApertureMap = null;
    private String fExtraLabelText = "";
    
    //----------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------

    public AbstractAllFovMember(String aLabel, String aUniqueLabel, boolean allowsManualChildren) {
        fLabel = aLabel;
        fUniqueLabel = aUniqueLabel;
        fAllowsManualChildren = allowsManualChildren;
    }
    
    //----------------------------------------------------------------------
    // Static Methods
    //----------------------------------------------------------------------

    protected static boolean orientRangeListEquals(List<OrientRange> list1, List<OrientRange> list2) {
        // Compares position by position with valueEquals rather than equals, and a null element
        // matches only a null at the same position. The same list, or two nulls, counts as equal
        // without walking either list.
        if (list2 == list1) {
            return true;
        }

        if ((list1 == null) || (list2 == null)) {
            return false;
        }

        ListIterator<OrientRange> li1 = list1.listIterator();
        ListIterator<OrientRange> li2 = list2.listIterator();

        while (li1.hasNext() && li2.hasNext()) {
            OrientRange e1 = li1.next();
            OrientRange e2 = li2.next();

            if (!(((e1 == null) ? (e2 == null) : e1.valueEquals(e2)))) {
                return false;
            }
        }

        // Both iterators must be exhausted, so [a, b] against [a, b, c] is unequal even though
        // every compared pair matched.
        return (!li1.hasNext() && !li2.hasNext());
    }

    //----------------------------------------------------------------------
    // Private Instance Methods
    //----------------------------------------------------------------------
    
    private boolean areStringsEqual(String s1, String s2) {
        // Null-tolerant equality: two nulls are equal, a null and a non-null are not, and
        // otherwise String.equals decides.
        boolean areEqual = true;
        if (s1 == s2) {
            areEqual = true;
        } else if (s1 != null) {
            areEqual = s1.equals(s2);
        } else {
            areEqual = false;
        }
        return areEqual;
    }
    
    //----------------------------------------------------------------------
    // Public Instance Methods
    //----------------------------------------------------------------------

    public String getLabel() {
        return fLabel;
    }

    public void setLabel(String aLabel) {
        String oldLabel = fLabel;
        if (!areStringsEqual(aLabel, fLabel)) {
            fLabel = aLabel;
            firePropertyChange(LABEL, oldLabel, fLabel);
        }
    }

    public String getUniqueLabel() {
        return fUniqueLabel;
    }

    public void setUniqueLabel(String aUniqueLabel) {
        String oldUniqueLabel = fUniqueLabel;
        if (!areStringsEqual(fUniqueLabel, aUniqueLabel)) {
            fUniqueLabel = aUniqueLabel;
            firePropertyChange(UNIQUE_LABEL, oldUniqueLabel, fUniqueLabel);
        }
    }
    
    @Override
    public void setExtraLabelText(String text) {
        fExtraLabelText  = text;
    }

    @Override
    public String getExtraLabelText() {
        return fExtraLabelText;
    }
    
    
    public String getOrient() {
        return fOrient;
    }

    public void setOrient(String anOrient) {
        String oldOrient = fOrient;
        if (!areStringsEqual(fOrient, anOrient)) {
            fOrient = anOrient;
            firePropertyChange(ORIENT, oldOrient, fOrient);
        }
    }

    /**
     * Applies both values with the same rules as setOrient and setProposedOrient, but fires at
     * most one event. If the orient changed, only ORIENT is fired even when the proposal also
     * changed, so an ORIENT listener learns of the new proposal only by reading it.
     */
    public void setOrientAndProposedOrient(String theOrient, String theProposedOrient) {
        boolean changed1 = false;
        boolean changed2 = false;
        String oldOrient = fOrient;
        if (!areStringsEqual(fOrient, theOrient)) {
            fOrient = theOrient;
            changed1 = true;
        }
        String oldProposedOrient = fProposedOrient;
        // The proposal is checked against the already updated fOrient, so passing the same value
        // for both arguments stores an empty proposal.
        if (isOrientDifferent(oldProposedOrient, theProposedOrient)) {
            if (!isOrientDifferent(fOrient, theProposedOrient)) {
                theProposedOrient = "";
            }
            if (!oldProposedOrient.equals(theProposedOrient)) {
                fProposedOrient = theProposedOrient;
                changed2 = true;
            }
        }

        // Notify some listeners
        // but with only one property change event
        if (changed1) {
            firePropertyChange(ORIENT, oldOrient, fOrient);
        } else if (changed2) {
            firePropertyChange(PROPOSED_ORIENT, oldProposedOrient, fProposedOrient);
        }
    }

    @Override
    public List<OrientRange> getOrientRanges() {
        return fOrientRanges;
    }

    /**
     * Fires ORIENT_RANGES on every call, without comparing the old and new lists.
     */
    public void setOrientRanges(List<OrientRange> ranges) {
        List<OrientRange> oldOrientRanges = fOrientRanges;
        fOrientRanges = OrientRangeImpl.copyRangeList(ranges);
        firePropertyChange(ORIENT_RANGES, oldOrientRanges, fOrientRanges);
    }

    public String getProposedOrient() {
        return fProposedOrient;
    }

    public void setProposedOrient(String theProposedOrient) {
        String oldProposedOrient = fProposedOrient;
        // The proposal is first compared numerically with the old one, so moving from "45.00" to
        // "45.02" is ignored and the stored text stays "45.00".
        if (isOrientDifferent(oldProposedOrient, theProposedOrient)) {
            // Example: with fOrient "30" and a proposal of "31", passing "30.01" differs from
            // "31", is cleared to empty for lying within 0.05 of "30", and fires PROPOSED_ORIENT
            // from "31" to empty.
            if (!isOrientDifferent(fOrient, theProposedOrient)) {
                theProposedOrient = "";
            }
            if (!oldProposedOrient.equals(theProposedOrient)) {
                fProposedOrient = theProposedOrient;
                firePropertyChange(PROPOSED_ORIENT, oldProposedOrient, fProposedOrient);
            }
        }
    }

    /**
     * Two strings are the same orientation only when both parse as doubles lying strictly less
     * than 0.05 apart: "10" and "10.04" match, but "10" and "10.05" differ, and any text that
     * fails to parse makes them differ.
     */
    boolean isOrientDifferent(String s1, String s2) {
        boolean isDiff = true;
        try {
            double d1 = Double.parseDouble(s1);
            double d2 = Double.parseDouble(s2);
            if ((d1-0.05 < d2) && (d2 < d1+0.05)) {
                isDiff = false;
            }
        } catch (NumberFormatException exc) {
            // If number format exception, assume they are different
        }
        return isDiff;
    }

    /**
     * Uses the proposal when one is pending, so with fOrient "30" and fProposedOrient "40" it
     * returns "40". It falls back to fOrient when the proposal is null or empty.
     */
    public String getCurrentOrient() {
        String rtn = fProposedOrient;
        if ((fProposedOrient == null) || fProposedOrient.isEmpty()) {
            rtn = fOrient;
        }
        return rtn;
    }

    public boolean getRollable() {
        return fRollable;
    }

    public void setRollable(boolean shouldBeRollable) {
        if (fRollable != shouldBeRollable) {
            boolean oldRollable = fRollable;
            fRollable = shouldBeRollable;
            firePropertyChange(ROLLABLE, oldRollable, fRollable);
        }
    }

    public boolean getMovable() {
        return fMovable;
    }

    public void setMovable(boolean shouldBeMovable) {
        if (shouldBeMovable != fMovable) {
            boolean oldMovable = fMovable;
            fMovable = shouldBeMovable;
            firePropertyChange(MOVABLE, oldMovable, fMovable);
        }
    }

    public boolean getShow() {
        return fShow;
    }

    public void setShow(boolean isShowing) {
        if (fShow != isShowing) {
            boolean oldShow = fShow;
            fShow = isShowing;
            firePropertyChange("Show", oldShow, fShow);
        }
    }

    public boolean getInContext() {
        return fInContext;
    }

    public void setInContext(boolean isInContext) {
        if (fInContext != isInContext) {
            boolean oldInContext = fInContext;
            fInContext = isInContext;
            firePropertyChange(IN_CONTEXT, oldInContext, fInContext);
        }
    }

    public Icon getIcon() {
        return fIcon;
    }

    public void setIcon(Icon anIcon) {
        Icon oldIcon = fIcon;
        fIcon = anIcon;
        // Fires even when the same icon is set again.
        firePropertyChange(ICON, oldIcon, fIcon);
    }

    public boolean getCommit() {
        return fCommit;
    }

    public void setCommit(boolean doCommit) {
        if (fCommit != doCommit) {
            boolean oldCommit = fCommit;
            fCommit = doCommit;
            firePropertyChange(COMMIT, oldCommit, fCommit);
        }
    }

    public boolean getCommitAvailable() {
        return fCommitAvailable;
    }

    public void setCommitAvailable(boolean isCommittable) {
        if (fCommitAvailable != isCommittable) {
            boolean oldCommitAvailable = fCommitAvailable;
            fCommitAvailable = isCommittable;
            firePropertyChange(COMMIT_AVAILABLE,
                    oldCommitAvailable, fCommitAvailable);
        }
    }

    /**
     * Returns only the label, without the extra label text.
     */
    public String toString() {
        return fLabel;
    }

    /**
     * Lists the label, the unique label, the orient and four flags, one per line. Orientation
     * ranges, the proposal, the icon and the commit flags are not included.
     */
    public String toVerboseString() {
        String rtn = "";
        rtn += "   Label = " + fLabel;
        rtn += "\n   Unique Label = " + fUniqueLabel;
        rtn += "\n   Orient = " + fOrient;
        rtn += "\n   Rollable = " + fRollable;
        rtn += "\n   Movable = " + fMovable;
        rtn += "\n   Show = " + fShow;
        rtn += "\n   In context = " + fInContext;
        return rtn;
    }

    public boolean getAllowsManualChildren() {
        return fAllowsManualChildren;
    }

    public void setAllowsManualChildren(boolean allowsManualChildren) {
        // Fires no property change, unlike the other flag setters.
        fAllowsManualChildren = allowsManualChildren;
    }

    public void moveToTop() {
        // Old and new values differ and nothing is stored, so the event works as a signal to
        // listeners rather than as a property value.
        firePropertyChange(MOVE_TO_TOP, 0, 1);
    }

    public void setApertureMap(ApertureMap apertureMap) {
        fApertureMap = apertureMap;
        // The old value is always passed as null, not the previous map.
        firePropertyChange(APERTURE_MAP, null, fApertureMap);
    }
    
    public ApertureMap getApertureMap() {
        return fApertureMap;
    }


}
