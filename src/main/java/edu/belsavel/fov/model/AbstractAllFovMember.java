/*
 * Base class for members of the FOV model tree, holding labels, orient values, orient ranges,
 * display and commit flags, an icon and an aperture map. Setters report changes through the
 * property change support inherited from DefaultPropertyChangeSupporter; most fire only when the
 * value differs, while the range, icon and aperture map setters fire on every call. A proposed
 * orient is kept empty when it lies within 0.05 of the stored orient, and getCurrentOrient returns
 * the proposed orient when one is set and the stored orient otherwise.
 */
package edu.belsavel.fov.model;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.util.propertychange.DefaultPropertyChangeSupporter;

import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

public abstract class AbstractAllFovMember extends DefaultPropertyChangeSupporter implements AllFovMember {

    /**
     * Labels start as empty strings rather than null.
     */
    protected String fLabel = "";
    protected String fUserLabel = "";
    protected String fUniqueLabel = "";
    protected String fOrient = "0";
    /**
     * An empty string means no orient is proposed.
     */
    protected String fProposedOrient = "";
    /**
     * Both range lists stay null until their setters run.
     */
    protected List<OrientRange> fOrientRanges = null;
    protected List<OrientRange> fSchedulableRanges = null;
    protected boolean fRollable = true;
    protected boolean fMovable = true;
    protected boolean fAllowsManualChildren = false;

    protected boolean fShow = true;
    protected boolean fInContext = false;
    protected Icon fIcon = null;
    /**
     * fCommit is the checkbox state; fCommitAvailable decides which members the change tree lists.
     */
    protected boolean fCommit = false;
    protected boolean fCommitAvailable = false;
    protected ApertureMap fApertureMap = null;

    /**
     * Changed without any property event.
     */
    private String fExtraLabelText = "";

    public AbstractAllFovMember(String inLabel, String inUniqueLabel, String inUserLabel, boolean inAllowsManual) {
	super();
	fLabel = inLabel;
	fUniqueLabel = inUniqueLabel;
	fUserLabel = inUserLabel;
	fAllowsManualChildren = inAllowsManual;
    }

    /**
     * True for the same reference or two nulls; otherwise elements are compared pairwise with
     * valueEquals and both lists must end together, so [a, b] against [a] gives false once the
     * loop stops with itr1 still holding b.
     */
    protected static boolean orientRangeListEquals(List<OrientRange> list1, List<OrientRange> list2) {
        if (list2 == list1) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }

        ListIterator<OrientRange> itr1 = list1.listIterator();
        ListIterator<OrientRange> itr2 = list2.listIterator();
        while (itr1.hasNext() && itr2.hasNext()) {
            OrientRange e1 = itr1.next();
            OrientRange e2 = itr2.next();
            if (!(e1 == null ? e2 == null : e1.valueEquals(e2))) {
                return false;
            }
        }
        return !itr1.hasNext() && !itr2.hasNext();
    }

    /**
     * Null-safe: two nulls are equal, and a null first argument never equals a non-null one.
     */
    private boolean areStringsEqual(String s1, String s2) {
	return s1 == s2 || ((s1 != null) && s1.equals(s2));
    }

    @Override
    public String getLabel() {
	return fLabel;
    }

    @Override
    public void setLabel(String inLabel) {
	// The event fires only when the label really changes; the same rule holds for the other string
	// setters.
	if (!areStringsEqual(inLabel, fLabel)) {
	    String oldLabel = fLabel;
	    fLabel = inLabel;
	    firePropertyChange(LABEL, oldLabel, fLabel);
	}
    }

    public void setUserLabel(String inLabel) {
	if (!areStringsEqual(inLabel, fUserLabel)) {
	    String oldLabel = fUserLabel;
	    fUserLabel = inLabel;
	    firePropertyChange(USER_LABEL, oldLabel, fUserLabel);
	}
    }

    public String getUserLabel() {
	return fUserLabel;
    }

    @Override
    public String getUniqueLabel() {
        return fUniqueLabel;
    }

    @Override
    public void setUniqueLabel(String inLabel) {
    	if (!areStringsEqual(fUniqueLabel, inLabel)) {
    	    String oldLabel = fUniqueLabel;
    	    fUniqueLabel = inLabel;
    	    firePropertyChange(UNIQUE_LABEL, oldLabel, fUniqueLabel);
    	}
    }

    @Override
    public void setExtraLabelText(String text) {
        fExtraLabelText = text;
    }

    @Override
    public String getExtraLabelText() {
        return fExtraLabelText;
    }

    @Override
    public String getOrient() {
	return fOrient;
    }

    @Override
    public void setOrient(String orient) {
	if (!areStringsEqual(fOrient, orient)) {
	    String oldOrient = fOrient;
	    fOrient = orient;
	    firePropertyChange(ORIENT, oldOrient, fOrient);
	}
    }

    @Override
    public List<OrientRange> getOrientRanges() {
        return fOrientRanges;
    }

    @Override
    public void setOrientRanges(List<OrientRange> ranges) {
	List<OrientRange> oldRanges = fOrientRanges;
	// The field holds the list returned by OrientRangeImpl.copyRangeList, and the event fires with
	// no equality check.
	fOrientRanges = OrientRangeImpl.copyRangeList(ranges);
	firePropertyChange(ORIENT_RANGES, oldRanges, fOrientRanges);
    }

    public void setSchedulableRanges(List<OrientRange> ranges) {
        List<OrientRange> oldRanges = fSchedulableRanges;
        fSchedulableRanges = OrientRangeImpl.copyRangeList(ranges);
        firePropertyChange(SCHEDULABLE_RANGES, oldRanges, fSchedulableRanges);
    }

    @Override
    public String getProposedOrient() {
	return fProposedOrient;
    }

    /**
     * Example with fOrient "30" and no proposal: "30.02" differs from "" but lies within 0.05 of
     * "30", so it becomes "", which equals the old value, and no event fires; "45" is stored and
     * fires "" to "45". A null argument fails the check in isOrientDifferent.
     */
    @Override
    public void setProposedOrient(String orient) {
        String oldOrient = fProposedOrient;
        // first check if the new proposed orient is different from the old one
        if (isOrientDifferent(oldOrient, orient)) {
            // a proposed orient equal to the current orient is stored as empty
            orient = isOrientDifferent(fOrient, orient) ? orient : "";
            // second to check if the new proposed orient is different to or equal to the proposed orient
            // if the new proposed orient is same with the proposed orient
            // doesn't need to fire the property change
            if (!oldOrient.equals(orient)) {
                fProposedOrient = orient;
                firePropertyChange(PROPOSED_ORIENT, oldOrient, fProposedOrient);
            }
        }
    }

    /**
     * Identical strings are equal; otherwise both are parsed and are the same only if the second
     * lies strictly inside (first - 0.05, first + 0.05), so "10" against "10.04" is the same and
     * "10" against "10.1" differs. Unparsable text, including "", counts as different; null throws
     * NullPointerException.
     */
    public static boolean isOrientDifferent(String orientString1, String orientString2) {
	// Orients are considered the same if they are numerically within 0.05 degree.
        Preconditions.checkNotNull(orientString1);
        Preconditions.checkNotNull(orientString2);

	if (orientString1.equals(orientString2)) {
	    return false;
	}

	boolean isDifferent = true;
	try {
	    double orient1 = Double.parseDouble(orientString1);
	    double orient2 = Double.parseDouble(orientString2);
	    isDifferent = (!((orient1 - 0.05 < orient2) && (orient2 < orient1 + 0.05)));
	} catch (NumberFormatException nfExc) {
	    // if we can't get doubles, assume different
	}

	return isDifferent;
    }

    @Override
    public String getCurrentOrient() {
	// A null or empty proposal falls back to the stored orient.
	String orient = fProposedOrient;
	if ((orient == null) || orient.isEmpty()) {
	    orient = fOrient;
	}
	return orient;
    }

    @Override
    public boolean getRollable() {
	return fRollable;
    }

    @Override
    public void setRollable(boolean rollable) {
	if (fRollable != rollable) {
	    boolean oldRollable = fRollable;
	    fRollable = rollable;
	    firePropertyChange(ROLLABLE, oldRollable, fRollable);
	}
    }

    @Override
    public boolean getMovable() {
	return fMovable;
    }

    @Override
    public void setMovable(boolean movable) {
	if (movable != fMovable) {
	    boolean oldMovable = fMovable;
	    fMovable = movable;
	    firePropertyChange(MOVABLE, oldMovable, fMovable);
	}
    }

    @Override
    public boolean getShow() {
	return fShow;
    }

    @Override
    public void setShow(boolean show) {
	if (fShow != show) {
	    boolean oldShow = fShow;
	    fShow = show;
	    firePropertyChange("Show", oldShow, fShow);
	}
    }

    @Override
    public boolean getInContext() {
	return fInContext;
    }

    @Override
    public void setInContext(boolean inContext) {
	if (fInContext != inContext) {
	    boolean oldInContext = fInContext;
	    fInContext = inContext;
	    firePropertyChange("InContext", oldInContext, fInContext);
	}
    }

    @Override
    public Icon getIcon() {
	return fIcon;
    }

    @Override
    public void setIcon(Icon icon) {
	// Fires on every call, even when the same icon is set again.
	Icon oldIcon = fIcon;
	fIcon = icon;
	firePropertyChange(ICON, oldIcon, fIcon);
    }

    @Override
    public boolean getCommit() {
	return fCommit;
    }

    @Override
    public void setCommit(boolean commit) {
	if (fCommit != commit) {
	    boolean oldCommit = fCommit;
	    fCommit = commit;
	    // The "Commit" name here is the property that CommitChangesPanel's CheckTreeAdapter binds
	    // to.
	    firePropertyChange("Commit", oldCommit, fCommit);
	}
    }

    @Override
    public boolean getCommitAvailable() {
	return fCommitAvailable;
    }

    @Override
    public void setCommitAvailable(boolean commitAvailable) {
	if (fCommitAvailable != commitAvailable) {
	    boolean oldCommitAvailable = fCommitAvailable;
	    fCommitAvailable = commitAvailable;
	    // CommitChangesPanel builds its SubtreeTreeModel on this "CommitAvailable" property name.
	    firePropertyChange("CommitAvailable", oldCommitAvailable, fCommitAvailable);
	}
    }

    @Override
    public String toString() {
	return fLabel;
    }

    /**
     * One line per field, with a three-space indent after each newline; proposed orient, ranges
     * and commit flags are not included.
     */
    public String toVerboseString() {
	String result = "";
	result += "   Label = " + fLabel;
	result += "\n   Unique Label = " + fUniqueLabel;
	result += "\n   User Label = " + fUserLabel;
	result += "\n   Orient = " + fOrient;
	result += "\n   Rollable = " + fRollable;
	result += "\n   Movable = " + fMovable;
	result += "\n   Show = " + fShow;
	result += "\n   In context = " + fInContext;
	return result;
    }

    @Override
    public boolean getAllowsManualChildren() {
	return fAllowsManualChildren;
    }

    /**
     * Unlike the other flags, this setter fires no event.
     */
    @Override
    public void setAllowsManualChildren(boolean allowsChildren) {
	fAllowsManualChildren = allowsChildren;
    }

    /**
     * No state is stored; the event is only a signal, and the values 0 and 1 differ so the change
     * counts as real.
     */
    @Override
    public void moveToTop() {
	firePropertyChange(MOVE_TO_TOP, 0, 1);
    }

    /**
     * The old value is passed as null, so listeners never see the previous map.
     */
    @Override
    public void setApertureMap(ApertureMap inApertureMap) {
        fApertureMap = inApertureMap;
        firePropertyChange(APERTURE_MAP, null, fApertureMap);
    }

    @Override
    public ApertureMap getApertureMap() {
        return fApertureMap;
    }

}
