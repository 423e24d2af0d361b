/*
 * Models a "between" requirement as a window of two dates, after and before, stored in date fields
 * that are registered as the element's properties. Two Cosi constraints keep the window valid. One
 * flags an error when the end does not come strictly after the start. The other flags an error
 * when the window overlaps any sibling BetweenDates element under the same parent. compareTo
 * orders betweens by start date and then by end date, with unset dates sorting first.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Date;

/**
 * JWST-specific "between dates" requirement.
 */
public class BetweenRequirement extends AbstractJwstSpecialRequirement implements BetweenDates {

    /**
     * Start of the window, limited to the range from TinaConstants.sEarliestDate to
     * TinaConstants.sLatestDate; fBefore below has the same limits.
     */
    private final TinaCosiDate fAfter = new TinaCosiDate(this, "After date",
            true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    private final TinaCosiDate fBefore = new TinaCosiDate(this, "Before date",
            true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    // Show this requirement with the simple date form that has tips.
    static {
        // Runs once when the class is loaded, so every instance is edited through the same form
        // builder.
        FormFactory.registerFormBuilder(BetweenRequirement.class, new SimpleDateTipFormBuilder());
    }

    public BetweenRequirement(Date after, Date before) {
        // Fields are registered first and filled next; Cosi.completeInitialization comes last in
        // both constructors.
        setProperties(new TinaField[]{fAfter, fBefore});
        setEmbedded(true);
        fAfter.setValue(after);
        fBefore.setValue(before);
        Cosi.completeInitialization(this, BetweenRequirement.class);
    }

    public BetweenRequirement() {
        setProperties(new TinaField[]{fAfter, fBefore});
        setEmbedded(true);
        Cosi.completeInitialization(this, BetweenRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Between";
    }

    @Override
    public String getFormattedParameters() {
        // Joins the two field texts with " and ", using each field's placeholder text when it has
        // no value.
        return getStringOrPlaceholder(fAfter) + " and " + getStringOrPlaceholder(fBefore);
    }

    @Override
    public Date getAfter() {
        return fAfter.getValue();
    }

    @Override
    public String getAfterAsString() {
        return fAfter.getValueAsString();
    }

    @Override
    public void setAfter(String date) {
        fAfter.setValueFromString(date);
    }

    @Override
    public Date getBefore() {
        return fBefore.getValue();
    }

    @Override
    public String getBeforeAsString() {
        return fBefore.getValueAsString();
    }

    @Override
    public void setBefore(String date) {
        fBefore.setValueFromString(date);
    }

    /**
     * getStart and getEnd are the names compareTo uses; they return the same dates as getAfter and
     * getBefore.
     */
    public Date getStart() {
        return getAfter();
    }

    public Date getEnd() {
        return getBefore();
    }

    public String toFormattedString() {
        return toFormattedString(true);
    }

    public String toFormattedString(boolean canonical) {
        String toparse;
        // The canonical form is built from the Date values; the other form is built from the text
        // each field holds.
        if (canonical) {
            toparse = CosiBetween.toFormattedStringCanonical(getAfter(), getBefore());
        } else {
            toparse = CosiBetween.toFormattedString(getAfterAsString(), getBeforeAsString());
        }
        return toparse;
    }

    @CosiConstraint(
            priority = 20
    )
    private void ensureBetweensOrder() {
        // True means the error is raised. Equal dates also raise it: after = before = 1 Jan gives
        // !before.after(after) = true. If either date is unset, no error is raised.
        boolean constraint = (
                getAfter() != null
                        && getBefore() != null
                        && !getBefore().after(getAfter()));
        DiagnosticManager.ensureDiagnostic(this,
                "BetweensOrdering",
                this,
                Diagnostic.ERROR,
                "End date must come after start date.", null, constraint);
    }


    @CosiConstraint(
            priority = 20
    )
    private void ensureNoIntersections() {
        // With mine = [A,B] and input = [C,D], this is (A>=C or B>=C) and (C>=A or D>=A). For
        // [1,5] against [3,8], B>=C and C>=A hold, so they overlap. For [1,2] against [3,8], A<C
        // and B<C, so they do not. For [1,3] against [3,8] the shared endpoint counts as an
        // overlap.
        Predicate<BetweenDates> overlaps = new Predicate<BetweenDates>() {
            @Override
            public boolean apply(final BetweenDates input) {
                Date myAfter = getAfter();
                Date myBefore = getBefore();
                Date inputAfter = input.getAfter();
                Date inputBefore = input.getBefore();
                if (myAfter == null || myBefore == null || inputAfter == null || inputBefore == null) {
                    return false;
                }
                // Skip this requirement itself, which is among the parent's children, by
                // comparing the element, not its dates.
                // TODO: If input is a duplicate of this between, they'll overlap. How does this affect UI feedback? Will it create problems for us if they try to change an existing between's date to match another's? Big one: could we import data with precisely duplicate Betweens?? Or with different offsets that, when added to the between dates, cause overlap? Can we check that now? If so, maybe we could fix the big one... and then answer what does it do to the UI?
                if (input != BetweenRequirement.this) {
                    return (
                            !myAfter.before(inputAfter) || !myBefore.before(inputAfter))
                            && (!inputAfter.before(myAfter) || !inputBefore.before(myAfter));
                } else {
                    return false;
                }
            }
        };
        TinaDocumentElement parent = getParent();
        // With no parent there are no siblings to check, so the diagnostic is left untouched.
        if (parent == null) {
            return;
        }
        // This element is among the parent's BetweenDates children, and the predicate skips it;
        // any stops at the first overlapping sibling.
        boolean overlap = Iterables.any(parent.getChildren(BetweenDates.class), overlaps);
        DiagnosticManager.ensureDiagnostic(this,
                "BetweensListOrderingJwst",
                this,
                Diagnostic.ERROR,
                "Betweens cannot overlap.", null, overlap);
    }

    @Override
    public int compareTo(TinaDocumentElement o) {
        BetweenRequirement that;
        // Other element types fall back to the parent class's ordering.
        if (!(o instanceof BetweenRequirement)) {
            return super.compareTo(o);
        } else {
            that = (BetweenRequirement) o;
        }

        Date thisStart = this.getStart();
        Date thatStart = that.getStart();
        Date thisEnd = this.getEnd();
        Date thatEnd = that.getEnd();

        // An unset start sorts before a set one, and two unset starts defer to the parent class.
        // Otherwise the earlier start wins; for example, 1 Mar sorts before 5 Mar. Equal starts
        // are then decided the same way by their end dates.
        if (thisStart == null && thatStart == null) {
            return super.compareTo(o);
        }
        if (thisStart == null) {
            return -1;
        }
        if (thatStart == null) {
            return 1;
        }
        int startResult = thisStart.compareTo(thatStart);
        if (startResult != 0) {
            return startResult;
        }
        if (thisEnd == null && thatEnd == null) {
            return super.compareTo(o);
        }
        if (thisEnd == null) {
            return -1;
        }
        if (thatEnd == null) {
            return 1;
        }
        return thisEnd.compareTo(thatEnd);
    }
}
