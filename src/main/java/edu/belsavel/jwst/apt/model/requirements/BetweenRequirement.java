/*
 * Models a scheduling requirement that an observation fall between an "After" date and a "Before"
 * date, held in two date fields that are registered as this element's properties. Two constraint
 * methods keep the pair valid. One requires the end to follow the start by at least the minimum
 * scheduling window read from PrdManager. The other flags any sibling BetweenDates under the same
 * parent whose interval overlaps this one. compareTo orders between requirements by start date,
 * then by end date, so sorted siblings read chronologically.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BetweenRequirement extends AbstractJwstSpecialRequirement implements BetweenDates {

    private final TinaCosiDate fAfter = new TinaCosiDate(this, "After date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDate fBefore;

    static {
        FormFactory.registerFormBuilder(BetweenRequirement.class, new SimpleDateTipFormBuilder());
    }

    /**
     * Read once, when the class loads, and treated as seconds by ensureBetweensOrder; a later
     * change in the PRD minimum window is not seen by instances of this class.
     */
    private static final double MIN_INTERVAL_GAP = PrdManager.getInstance().getCurrentMinimumSchedulingWindow();

    /**
     * Both date fields must exist before setProperties is called, which is why fBefore is built
     * here and not at its declaration order; Cosi.completeInitialization is called last, once both
     * fields are registered and set.
     */
    public BetweenRequirement(Date after, Date before) {
        fAfter.setHelpInfo(JwstHelpInfo.SR_BETWEEN);

        fBefore = new TinaCosiDate(this, "Before date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
        fBefore.setHelpInfo(JwstHelpInfo.SR_BETWEEN);

        setProperties(new TinaField[]{fAfter, fBefore});
        setEmbedded(true);

        fAfter.setValue(after);
        fBefore.setValue(before);

        Cosi.completeInitialization(this, BetweenRequirement.class);
    }

    public BetweenRequirement() {
        fAfter.setHelpInfo(JwstHelpInfo.SR_BETWEEN);
        fBefore = new TinaCosiDate(this, "Before date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
        fBefore.setHelpInfo(JwstHelpInfo.SR_BETWEEN);
        setProperties(new TinaField[]{fAfter, fBefore});
        setEmbedded(true);
        Cosi.completeInitialization(this, BetweenRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Between Dates";
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fAfter) + " and " + getStringOrPlaceholder(fBefore);
    }

    @Override
    public Date getAfter() {
        return (Date)fAfter.getValue();
    }

    @Override
    public String getAfterAsString() {
        return fAfter.getValueAsString();
    }

    @Override
    public void setAfter(String value) {
        fAfter.setValueFromString(value);
    }

    @Override
    public Date getBefore() {
        return (Date)fBefore.getValue();
    }

    @Override
    public String getBeforeAsString() {
        return fBefore.getValueAsString();
    }

    @Override
    public void setBefore(String value) {
        fBefore.setValueFromString(value);
    }

    public Date getStart() {
        return getAfter();
    }

    public Date getEnd() {
        return getBefore();
    }

    /**
     * Adds half the span to the start, e.g. after 00:00 and before 10:00 give 05:00; a negative
     * span (before earlier than after) yields a point before the start. Returns null if either
     * date is unset.
     */
    public Date getMidPointDate() {
        if (getAfter() != null && getBefore() != null) {
            Instant instant = getAfter().toInstant();
            return Date.from(instant.plus(Duration.between(instant, getBefore().toInstant()).dividedBy(2)));
        } else {
            return null;
        }
    }

    public String toFormattedString() {
        return toFormattedString(true);
    }

    /**
     * Canonical output works from the Date values; non-canonical output uses the fields' own
     * string forms, so it can reflect how the user typed them.
     */
    public String toFormattedString(boolean canonical) {
        final String between;

        if (canonical) {
            between = CosiBetween.toFormattedStringCanonical(getAfter(), getBefore());
        } else {
            between = CosiBetween.toFormattedString(getAfterAsString(), getBeforeAsString());
        }

        return between;
    }

    @CosiConstraint(priority = 20)
    private void ensureBetweensOrder() {
        final String message = String.format("End date must be at least %s after start date.", edu.belsavel.util.Duration.seconds(MIN_INTERVAL_GAP));
        // The millisecond difference is converted to whole seconds with truncation, so with a 3600
        // s gap an end 3599.9 s after the start becomes 3599 and is flagged; any negative or zero
        // difference is flagged too.
        final boolean invalid = (getAfter() != null) && (getBefore() != null)
                && !(TimeUnit.SECONDS.convert(getBefore().getTime() - getAfter().getTime(), TimeUnit.MILLISECONDS) >= MIN_INTERVAL_GAP);

        DiagnosticManager.ensureDiagnostic(this, "BetweensOrdering", this, Diagnostic.ERROR, message, null, invalid);
    }

    @CosiConstraint(priority = 20)
    private void ensureNoIntersections() {
        Predicate<BetweenDates> overlaps = new Predicate<BetweenDates>() {
            @Override
            public boolean apply(BetweenDates that) {
                final Date thisAfter = BetweenRequirement.this.getAfter();
                final Date thisBefore = BetweenRequirement.this.getBefore();
                final Date thatAfter = that.getAfter();
                final Date thatBefore = that.getBefore();

                boolean overlaps = false;

                // If any of the four dates is unset, the pair is not treated as overlapping.
                if (thisAfter != null && thisBefore != null && thatAfter != null && thatBefore != null) {
                    // This requirement is itself among the parent's children. It is skipped by
                    // comparing the element itself, not its dates.
                    if (that != BetweenRequirement.this) {
                        // Two intervals overlap unless one lies entirely before the other
                        overlaps = !((thisAfter.before(thatAfter) && thisBefore.before(thatAfter))
                                || (thatAfter.before(thisAfter) && thatBefore.before(thisAfter)));
                    }
                }

                return overlaps;
            }
        };

        final TinaDocumentElement parent = getParent();
        // A requirement with no parent has no siblings to compare against, so the check is
        // skipped.
        if (parent == null) {
            return;
        }

        // True as soon as any BetweenDates child of the parent overlaps this one; the search stops
        // at the first match.
        final boolean invalid = Iterables.any(parent.getChildren(BetweenDates.class), overlaps);

        DiagnosticManager.ensureDiagnostic(this, "BetweensListOrderingJwst", this, Diagnostic.ERROR, "Betweens cannot overlap.", null, invalid);
    }

    @Override
    public int compareTo(TinaDocumentElement o) {
        int result;

        if (o instanceof BetweenRequirement) {
            final Date startThis;
            final Date startThat;
            final Date endThis;
            final Date endThat;

            final BetweenRequirement that = (BetweenRequirement)o;

            startThis = this.getStart();
            startThat = that.getStart();
            endThis = this.getEnd();
            endThat = that.getEnd();

            if ((startThis == null) && (startThat == null)) {
                result = super.compareTo(o);
            } else if (startThis == null) {
                result = -1;
            } else if (startThat == null) {
                result = 1;
            } else {
                result = startThis.compareTo(startThat);

                if (result == 0) {
                    if ((endThis == null) && (endThat == null)) {
                        result = super.compareTo(o);
                    } else if (endThis == null) {
                        result = -1;
                    } else if (endThat == null) {
                        result = 1;
                    } else {
                        result = endThis.compareTo(endThat);
                    }
                }
            }

        } else {
            result = super.compareTo(o);
        }

        return result;
    }

}
