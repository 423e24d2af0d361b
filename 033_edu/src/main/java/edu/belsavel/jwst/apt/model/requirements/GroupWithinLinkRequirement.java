/*
 * Models a requirement that ties a set of observations together to be scheduled within a time
 * interval, either as an unordered group or as an ordered sequence. Its state lives in Cosi-backed
 * fields (mode, non-interruptible flag, observation selection and interval), which the accessors
 * read and set, often from strings. Two constraint methods raise error diagnostics. One fires when
 * fewer than two observations are chosen, the other when more than one chosen observation has an
 * After requirement. For scheduling, singleLink packages the current field values into one
 * GroupOrSeqLink, and the chosen observations double as the vertices this edge joins.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

public class GroupWithinLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

    public static final String OBSERVATIONS_FIELD = "Observation list";
    public static final String INTERVAL_FIELD = "Time interval";
    public static final String MODE_FIELD = "Mode";
    public static final String NON_INTERRUPTIBLE_FIELD = "Is Non-interruptible";

    /**
     * Bounds for the interval field, from zero seconds up to 10000 days.
     */
    private static final Duration sMinPermitted = new Duration(0.0, Duration.SECONDS);
    private static final Duration sMaxPermitted = new Duration(10000.0, Duration.DAYS);

    public static final String GROUP_MODE = "Group";
    public static final String SEQUENCE_MODE = "Sequence";
    private static final String[] MODES = {GROUP_MODE, SEQUENCE_MODE};
    /**
     * Defaults to Group, and only Group and Sequence are legal values; isSequential tests for
     * Sequence.
     */
    private final CosiConstrainedSelection<String> fMode
            = CosiConstrainedSelection.builder(this, MODE_FIELD, true).setLegalValues(MODES).setInitialValue(GROUP_MODE).build();
    private final CosiBooleanField fIsNonInterruptible
            = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);

    /**
     * Selection is kept ordered by observation number, and its candidates come from a
     * CosiJwstObservationCalculator bound to this requirement.
     */
    private final AutoConstrainedMultiSelection<JwstObservation> fObservations
            = CosiConstrainedMultiSelection.builder(this, OBSERVATIONS_FIELD, true).setComparator(JwstObservation.COMPARE_BY_NUMBER).buildAuto(new CosiJwstObservationCalculator(this), 10);

    private final TinaCosiDuration fInterval = new TinaCosiDuration(this, INTERVAL_FIELD, true, sMinPermitted, sMaxPermitted);

    private static final long serialVersionUID = 1L;

    public GroupWithinLinkRequirement() {
        // Registers mode, observations and interval as this element's properties, in that order,
        // and only then lets Cosi complete initialization for this class.
        setProperties(new TinaField[]{fMode, fObservations, fInterval});
        Cosi.completeInitialization(this, GroupWithinLinkRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        // Any mode other than Sequence, including none, formats as Group.
        if (isSequential()) {
            return "Sequence Observations";
        } else {
            return "Group Observations";
        }
    }

    @Override
    public String getFormattedParameters() {
        // Yields the observation list, then " within ", then the interval, or a placeholder when
        // the interval is unset.
        return formatObservationList(getObservations()) + " within " + getStringOrPlaceholder(fInterval);
    }

    @Override
    public boolean involvesObservation(JwstObservation observation) {
        // Returns false rather than failing when no observation set is available.
        return ((getObservations() != null) && getObservations().contains(observation));
    }

    @Override
    public void populatePrimaryObs(JwstObservation observation) {
        // Adds the given observation to the selection; observations already selected stay.
        fObservations.addValue(observation);
    }

    public Set<JwstObservation> getObservations() {
        return fObservations.get();
    }

    public void addObservationFromString(String observation) {
        fObservations.addValueFromString(observation);
    }

    public Duration getInterval() {
        return fInterval.getValue();
    }

    public String getIntervalAsString() {
        return fInterval.getValueAsString();
    }

    public void setIntervalFromString(String interval) {
        fInterval.setValueFromString(interval);
    }

    public boolean isSequential() {
        // The constant comes first, so a null mode gives false instead of an exception.
        return SEQUENCE_MODE.equals(fMode.get());
    }

    public String getModeAsString() {
        return fMode.getValueAsString();
    }

    public void setModeFromString(String mode) {
        fMode.setValueFromString(mode);
    }

    public boolean isNonInterruptible() {
        return fIsNonInterruptible.get();
    }

    public void setNonInterruptible(boolean isNonInterruptible) {
        fIsNonInterruptible.set(isNonInterruptible);
    }

    public void setNonInterruptibleFromString(String nonInerrupt) {
        fIsNonInterruptible.setValueFromString(nonInerrupt);
    }

    // CoSI constraint Methods
    @CosiConstraint(priority = 20)
    private void ensureTwoOrMoreObservations() {
        boolean ensureIssueFlag;
        // True for zero or one selected observation; two or more clear the condition.
        ensureIssueFlag = (getObservations().size() < 2);
        // The error is attached to the observation field itself, so it is reported against that
        // field.
        DiagnosticManager.ensureDiagnostic(fObservations, "Ensure >2 observations", "", Diagnostic.ERROR,
                "You must select 2 or more observations.", null, ensureIssueFlag);
    }

    @Override
    public int compareTo(TinaDocumentElement spReq) {

        if (!(spReq instanceof GroupWithinLinkRequirement)) {
            // Requirements of other types use the inherited ordering.
            return super.compareTo(spReq);
        }

        GroupWithinLinkRequirement otherReq = (GroupWithinLinkRequirement) spReq;
        final String thisMode = getModeAsString();
        final String otherMode = otherReq.getModeAsString();
        // Modes decide the order only when both are set and differ; the case-insensitive
        // comparison puts Group before Sequence.
        if ((thisMode != null) && (otherMode != null) && (!thisMode.equals(otherMode))) {
            return thisMode.compareToIgnoreCase(otherMode);
        }
        // With the same mode, the observation sets decide through observation numbers, and a tie
        // falls back to the inherited ordering.
        int setsCompareVal = compareSets(getObservations(), otherReq.getObservations(), JwstObservation.COMPARE_BY_NUMBER);
        if (setsCompareVal != 0) {
            return setsCompareVal;
        }
        return super.compareTo(spReq);
    }

    @Override
    public Collection<JwstObservation> getLinkedVertices() {
        return getObservations();
    }

    @CosiConstraint(priority = 20)
    private void testGroupsWithAfter() {
        //  For group observations, only one of the set can have an After
        //  requirement.
        Collection<JwstObservation> linkedObservs = getLinkedVertices();
        // There is nothing to count when no observations are available.
        if (linkedObservs == null) {
            return;
        }
        boolean afterIssue = false;
        int afterCount = 0;
        // Example: of three observations, two with an After requirement give afterCount 2, so the
        // error is raised, while one gives 1 and no error.
        for (JwstObservation curObs : linkedObservs) {
            if (curObs.getRequirements().hasAfter()) {
                afterCount++;
            }
        }
        if (afterCount > 1) {
            afterIssue = true;
        }
        // The error is reported on the requirement itself rather than on one of its fields.
        DiagnosticManager.ensureDiagnostic(this, "AfterWithGroup", "", Severity.ERROR,
                "For group or sequence observations, only one of the observations in the list can have an AFTER requirement",
                null, afterIssue);
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    @Override
    protected JwstLink singleLink() {
        // Builds a new GroupOrSeqLink on each call from the current observations, interval,
        // sequence flag and non-interruptible flag.
        return new GroupOrSeqLink(getObservations(), getInterval(), isSequential(), isNonInterruptible());
    }

}
