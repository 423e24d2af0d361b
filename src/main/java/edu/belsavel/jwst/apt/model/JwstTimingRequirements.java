/*
 * Holds a JWST element's timing constraints as typed TINA fields: absolute after and before dates,
 * a folder of between-date ranges, a link to another observation with By and To durations, and a
 * periodic phase window. String setters parse input through each field's setValueFromString, and
 * typed getters cast what the field holds. getTimingRequirementsAsString joins every filled-in
 * constraint into a newline-separated summary. The constructor registers the nine scalar fields as
 * properties and adds the between folder as an embedded child, while the static block binds the
 * class to its form builder when the class loads.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstTimingRequirementsFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * JwstTimingRequirements holds the timing constraints of a JWST element.
 */
public class JwstTimingRequirements extends AbstractTinaDocumentElement {

    // Public type names
    public static final String AFTER = "After Date";
    /**
     * Each of these names is passed to the matching field constructor below as that field's name.
     */
    public static final String BEFORE = "Before Date";
    public static final String OBSERVATION = "After Observation";
    public static final String AFTERBY = "By";
    public static final String AFTERTO = "To";
    public static final String PERIOD = "Period";
    public static final String ZEROPHASE = "Zero Phase";
    public static final String PHASESTART = "Phase Start";
    public static final String PHASEEND = "Phase End";
    public static final String SEQUENCE = "Sequence";
    public static final String SEQUENCETIME = "Sequence Time";

    // After Date/Before Date
    protected final TinaCosiDate fAfter = new TinaCosiDate(this, AFTER,
            false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    /**
     * Both date fields take the same earliest and latest bounds from TinaConstants.
     */
    protected final TinaCosiDate fBefore = new TinaCosiDate(this, BEFORE,
            false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    // Between date ranges
    protected final BetweenFolder fBetweens = new BetweenFolder();

    // After a specific observation
    protected final AutoConstrainedSelection<JwstObservation> fAfterObservation = JwstTemplateFieldFactory.makeObservationSelectionField(this, OBSERVATION, true, false);
    /**
     * By and To are separate durations, both created with null for the two bounds.
     */
    protected final TinaCosiDuration fAfterBy = new TinaCosiDuration(this, AFTERBY, false, null, null);
    protected final TinaCosiDuration fAfterTo = new TinaCosiDuration(this, AFTERTO, false, null, null);

    // Phase constraints
    /*
     * The zero phase is given as a double julian date. The relation to millisecond dates is:
     *
     *    double_julian_date = millisecond_date/86400000 + 2440587.5
     *    millisecond_date  = (double_julian_date - 2440587.5)*86400000
     */
    protected final TinaCosiDuration fPeriod = new TinaCosiDuration(this, PERIOD, false, null, null);
    /**
     * The bounds are julian dates. By the formula above, the lower bound 2456100.5 falls 15513
     * days after the millisecond epoch, and the allowed span is 2469807.5 - 2456100.5 = 13707
     * days.
     */
    protected final CosiConstrainedDouble fZeroPhase = new CosiConstrainedDouble(this, ZEROPHASE, false, 2456100.5, 2469807.5);
    /**
     * Phase start and end are fractions of the period, each kept within 0.0 to 1.0.
     */
    protected final CosiConstrainedDouble fPhaseStart = new CosiConstrainedDouble(this, PHASESTART, false, 0.0, 1.0);
    protected final CosiConstrainedDouble fPhaseEnd = new CosiConstrainedDouble(this, PHASEEND, false, 0.0, 1.0);

    static {
        // Runs once when the class loads, so FormFactory can find this builder for every instance.
        FormFactory.registerFormBuilder(JwstTimingRequirements.class, new JwstTimingRequirementsFormBuilder<JwstTimingRequirements>());
    }

    public JwstTimingRequirements() {
        super();
        // Only these nine fields become properties. The between folder is not one of them and is
        // attached as a child instead.
        setProperties(new TinaField[]{fAfter, fBefore, fAfterObservation, fAfterBy, fAfterTo, fPeriod, fZeroPhase, fPhaseStart, fPhaseEnd});
        add(fBetweens, true);
        // Marked embedded only after it has been added as a child.
        fBetweens.setEmbedded(true);
    }

    public Date getAfter() {
        // The cast assumes the field holds a Date. A null result means the date is unset, which
        // the summary below relies on.
        return (Date) fAfter.get();
    }

    public String getAfterAsString() {
        return fAfter.getValueAsString();
    }

    public void setAfter(String afterDate) {
        fAfter.setValueFromString(afterDate);
    }

    public Date getBefore() {
        return (Date) fBefore.get();
    }

    public String getBeforeAsString() {
        return fBefore.getValueAsString();
    }

    public void setBefore(String beforeDate) {
        fBefore.setValueFromString(beforeDate);
    }

    public List<BetweenDates> getBetweens() {
        // Hands back the folder's own list, so the folder owns those entries.
        return getBetweenFolder().getBetweenList();
    }

    public BetweenFolder getBetweenFolder() {
        return fBetweens;
    }

    public JwstObservation getAfterObservation() {
        // A null result means no observation is selected, and the summary then skips the
        // After-observation line.
        return (JwstObservation) fAfterObservation.get();
    }

    public String getAfterObservationAsString() {
        return fAfterObservation.getValueAsString();
    }

    public void setAfterObservation(String observationName) {
        fAfterObservation.setValueFromString(observationName);
    }

    public Duration getAfterBy() {
        return (Duration) fAfterBy.get();
    }

    public String getAfterByAsString() {
        return fAfterBy.getValueAsString();
    }

    public void setAfterBy(String afterByStr) {
        fAfterBy.setValueFromString(afterByStr);
    }

    public Duration getAfterTo() {
        return (Duration) fAfterTo.get();
    }

    public String getAfterToAsString() {
        return fAfterTo.getValueAsString();
    }

    public void setAfterTo(String afterToStr) {
        fAfterTo.setValueFromString(afterToStr);
    }

    public boolean isPhaseSpecified() {
        // Returns true only when all four phase values are set. A partly filled phase window, such
        // as a period with no zero phase, yields false.
        return fPeriod.isSpecified() &&
                fZeroPhase.isSpecified() &&
                fPhaseStart.isSpecified() &&
                fPhaseEnd.isSpecified();
    }

    public Double getZeroPhase() {
        // The result is boxed and may be null, which is why the summary null-checks it rather than
        // unboxing.
        return (Double) fZeroPhase.get();
    }

    public String getZeroPhaseAsString() {
        return fZeroPhase.getValueAsString();
    }

    public void setZeroPhase(String zeroPhase) {
        fZeroPhase.setValueFromString(zeroPhase);
    }

    public Duration getPeriod() {
        return (Duration) fPeriod.get();
    }

    public String getPeriodAsString() {
        return fPeriod.getValueAsString();
    }

    public void setPeriod(String period) {
        fPeriod.setValueFromString(period);
    }

    public Double getPhaseStart() {
        return (Double) fPhaseStart.get();
    }

    public String getPhaseStartAsString() {
        return fPhaseStart.getValueAsString();
    }

    public void setPhaseStart(String phaseStart) {
        fPhaseStart.setValueFromString(phaseStart);
    }

    public Double getPhaseEnd() {
        return (Double) fPhaseEnd.get();
    }

    public String getPhaseEndAsString() {
        return fPhaseEnd.getValueAsString();
    }

    public void setPhaseEnd(String phaseEnd) {
        fPhaseEnd.setValueFromString(phaseEnd);
    }

    public String getTimingRequirementsAsString() {
        // Appends sections in a fixed order: after, before, each between range, after observation,
        // then phase. Each line ends with a newline, and an element with nothing set yields an
        // empty string.
        StringBuffer toReturn = new StringBuffer();

        if (getAfter() != null) {
            toReturn.append("After " + getAfterAsString());
            toReturn.append("\n");
        }

        if (getBefore() != null) {
            toReturn.append("Before " + getBeforeAsString());
            toReturn.append("\n");
        }

        // The raw list is cast entry by entry, and each entry's own toString forms its line.
        List betweens = getBetweenFolder().getBetweenList();
        if (!betweens.isEmpty()) {
            Iterator it = betweens.iterator();
            while (it.hasNext()) {
                BetweenDates between = (BetweenDates) it.next();
                toReturn.append(between.toString());
                toReturn.append("\n");
            }
        }
        // Only the observation is checked here. By and To print whatever their string form is,
        // even when unset.
        if (getAfterObservation() != null) {
            toReturn.append(String.format("After %s By %s To %s", getAfterObservationAsString(), getAfterByAsString(), getAfterToAsString()));
            toReturn.append("\n");
        }
        // Tests the values for null rather than calling isPhaseSpecified. With start 0.2 and end
        // 0.4 the line reads "Phase 0.2 to 0.4 (Zero Phase=..., Period=...)", with the zero phase
        // and period filled in.
        if ((getZeroPhase() != null) && (getPeriod() != null) && (getPhaseStart() != null) && (getPhaseEnd() != null)) {
            toReturn.append(String.format("Phase %s to %s (Zero Phase=%s, Period=%s)", getPhaseStartAsString(), getPhaseEndAsString(), getZeroPhaseAsString(), getPeriodAsString()));
            toReturn.append("\n");
        }

        return toReturn.toString();
    }

    @Override
    public String getTypeName() {
        return "Timing Requirements";
    }

    @Override
    public Element getDomElement() {
        // This element always throws here, so it cannot produce a JDOM element through this
        // method.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Without a parent the result keeps its leading space, " Timing Requirements". With a
        // parent whose string is "Obs 1", it becomes "Obs 1 Timing Requirements".
        return getParent() == null ? " Timing Requirements" : getParent().toString() + " Timing Requirements";
    }
}
