package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.GroupWithinLinkRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A link requirement that observations must be executed as a group or sequence, either within a time interval or
 * non-interruptibly.
 */
public class GroupWithinLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

    static {
        FormFactory.registerFormBuilder(GroupWithinLinkRequirement.class, new GroupWithinLinkRequirementFormBuilder());
    }

    public static final String GROUP_OR_SEQ_WITHIN = "Group/Sequence Within";
    public static final String OBSERVATIONS_FIELD = "Observation list";
    public static final String INTERVAL_FIELD = "Time interval";
    public static final String NON_INTERRUPTIBLE_FIELD = "Non-interruptible";
    public static final String SEQUENCE_FIELD = "Sequence";
    public static final String REORDER_SEQUENCE_CHECKBOX_FIELD = "Reorder?";
    public static final String REORDER_SEQUENCE_ORDER_OVERRIDE_FIELD = "Reordering";
    public static final String EXCLUSIVE_USE_OF_INSTRUMENT_FIELD = "Exclusive Use Of Instrument";

    /**
     * Permitted interval range is 0 seconds to 10000 days.
     */
    private static final Duration sMinPermitted = new Duration(0.0, Duration.SECONDS);
    private static final Duration sMaxPermitted = new Duration(10000.0, Duration.DAYS);

    public static final String GROUP_MODE = "Group";
    public static final String SEQUENCE_MODE = "Sequence";

    // Limit non-interruptible durations based on PRD parameter
    private static final int MAXIMUM_TOTAL_DURATION = (int)PrdManager.getInstance().getCurrentMaximumNonInterruptibleTime();
        
    // Non-interruptible limit for TSO
    private static final int MAXIMUM_TSO_TOTAL_DURATION = (int)PrdManager.getInstance().getCurrentTsoMaxNonIntDuration();

    private final AutoConstrainedMultiSelection<JwstObservation> fObservations = CosiConstrainedMultiSelection
            .<JwstObservation>builder(this, OBSERVATIONS_FIELD, true)
            .setComparator(JwstObservation.COMPARE_BY_NUMBER)
            .setRecommendedSelections(2)
            .buildAuto(new CosiJwstObservationCalculator(this), 10);

    private final CosiDerivedProperty<List<JwstObservation>> fOrderedObservations;

    private final TinaCosiDuration fInterval;
    private final CosiBooleanField fSequence;
    private final CosiBooleanField fReorderSequenceCheckbox;
    private final TinaCosiStringField fReorderSpec;
    private final CosiBooleanField fIsNonInterruptible;
    private final CosiBooleanField fExclusiveInst;

    @Override
    public LinkRequirementType getLinkType() {return (isSequence() ? LinkRequirementType.SEQ : LinkRequirementType.GROUP);}

    @Override
    public String getRequirementNameForFormat() {
        return isSequence() ? "Sequence Observations" : "Group Observations";
    }

    public String getFormattedParameters() {
        final StringBuilder buf = new StringBuilder();
        buf.append(formatObservationList(getObservations(), false));
        if (isReordered()) {
            buf.append(" (reordered)");
        }
        if (isNonInterruptible()) {
            buf.append(", Non-interruptible");
        } else {
            // Shows a placeholder when no interval is set.
            buf.append(" within ").append(getStringOrPlaceholder((CosiTinaField<?>) fInterval));
        }
        if (isExclusiveInstrument()) {buf.append(", ").append(EXCLUSIVE_USE_OF_INSTRUMENT_FIELD);}
        return buf.toString();
    }

    public GroupWithinLinkRequirement() {
        super();

        fObservations.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);
        ((CosiEnumeratedValueField) fObservations).setDiffUsingMatch();
        // Starts as an empty list and is recalculated from the selection and the reorder settings.
        fOrderedObservations = CosiDerivedProperty.createUninitializedProperty("Ordered observations", this,
                List.of(), this::calculateOrderedObservations);

        fInterval = new TinaCosiDuration(this, INTERVAL_FIELD, false, sMinPermitted,
                sMaxPermitted);
        fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);

        fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
        fSequence.setHelpInfo(JwstHelpInfo.SR_SEQOBS);

        fReorderSequenceCheckbox = new CosiBooleanField(this, REORDER_SEQUENCE_CHECKBOX_FIELD, false);
        fReorderSequenceCheckbox.setHelpInfo(JwstHelpInfo.SR_SEQOBS);

        fReorderSpec = new TinaCosiStringField(this, REORDER_SEQUENCE_ORDER_OVERRIDE_FIELD, false);
        fReorderSpec.setHelpInfo(JwstHelpInfo.SR_SEQOBS);

        fIsNonInterruptible = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
        fIsNonInterruptible.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);

        fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_GROUPOBS);
        
        // The "Exclusive Use Of Instrument" field is a limited-access parameter when set to true
        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInst,
                LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        // The reorder fields are left out here. updateProperties adds them when the requirement
        // becomes a reordered sequence.
        setProperties(fObservations, fInterval, fSequence, fIsNonInterruptible, fExclusiveInst);

        // Must run after every field is constructed so that all constraints see initialized
        // fields.
        Cosi.completeInitialization(this, GroupWithinLinkRequirement.class);
    }

    @Override
    public void populatePrimaryElement(JwstObservation observation) {fObservations.addValue(observation);}

    /**
     * Returns the Observations in the Group/Sequence Observation requirement, in numeric order of their Observation
     * numbers (rather than any custom reordering).
     */
    public List<JwstObservation> getObservationsInNumberOrder() {
        return fObservations.get().stream()
                .sorted(JwstObservation.COMPARE_BY_NUMBER).toList();
    }

    /**
     * Returns a {@link Comparator} to sort observations by obs number using a custom reordering. May contain numbers not
     * currently in the set of observations, and some legal ones might be missing.
     *
     * @return a {@link Comparator} that goes by the custom reordering if available and numerically if not.
     */
    private Comparator<JwstObservation> getReorderingComparator() {
        // Ranks each observation by its position in the parsed reorder list. Observations missing
        // from the list get index -1, so they come before all listed ones, and ties are broken by
        // number. For example, observations 1, 3 and 5 with spec "5,3" give the ranks 1→-1, 5→0,
        // 3→1, so the order is 1, 5, 3.
        return Comparator
                .<JwstObservation>comparingInt(obs -> getReorderOverrideNumbers().indexOf(obs.getNumber()))
                .thenComparing(JwstObservation.COMPARE_BY_NUMBER);
    }

    /**
     * Returns the observations ordered according to {@link #fReorderSpec} when this is a Sequence with a valid custom
     * reordering, and ordered by Observation number otherwise.
     *
     * @return the ordered list of observations
     */
    @Override
    public List<JwstObservation> getObservations() {return fOrderedObservations.get();}

    private List<JwstObservation> calculateOrderedObservations() {
        final List<JwstObservation> rv = new ArrayList<>(fObservations.get());
        // isReordered already implies isSequence. The validity check is still needed because
        // reorderSpecProblem returns NO_PROBLEM whenever reordering is off, so validity alone
        // would not decide this.
        if (isSequence() && isReordered() && isReorderSpecificationValid()) {
            // This is the term in which isReorderSpecificationUsingValidObsNums is checked.
            rv.sort(getReorderingComparator());
        } else {
            // use the natural order (by Observation Number)
            rv.sort(JwstObservation.COMPARE_BY_NUMBER);
        }
        return rv;
    }


    public void addObservationFromString(String stringRep) {fObservations.addValueFromString(stringRep);}

    /**
     * Each observation is added individually, so the field's own handling of repeats applies.
     */
    public void addObservations(JwstObservation... observations) {for (final JwstObservation each : observations) {fObservations.addValue(each);}}

    /**
     * Goes through a HashSet, so duplicate observations collapse to one.
     */
    public void setObservations(Iterable<JwstObservation> observations) {fObservations.set(Sets.newHashSet(observations));}

    public Duration getInterval() {return fInterval.getValue();}

    public String getIntervalAsString() {return fInterval.getValueAsString();}

    public void setInterval(Duration duration) {fInterval.set(duration);}

    public void setIntervalFromString(String successFailText) {fInterval.setValueFromString(successFailText);}

    /**
     * A null field value is treated as false.
     */
    public boolean isSequence() {return Boolean.TRUE.equals(fSequence.get());}

    public void setSequence(boolean sequence) {fSequence.set(sequence);}

    public String getSequenceAsString() {return isSequence() ? SEQUENCE_MODE : GROUP_MODE;}

    public void setSequenceFromString(String sequence) {setSequence(SEQUENCE_MODE.equals(sequence));}

    /**
     * The checkbox is ignored unless this is a sequence.
     */
    public boolean isReordered() {return isSequence() && Boolean.TRUE.equals(fReorderSequenceCheckbox.get());}

    public void setReordered(boolean reordered) {fReorderSequenceCheckbox.set(reordered);}

    /**
     * Returns null unless this is a reordered sequence. That makes the format check fail, so a
     * stale spec left in the field is ignored once Reorder? or Sequence is turned off.
     */
    public String getReorderSpec() {return (isSequence() && isReordered()) ? fReorderSpec.get() : null;}

    public void setReorderSpec(String spec) {fReorderSpec.set(spec);}

    /**
     * Observation numbers might be {@code null}, so this method avoids returning them.
     *
     * @return the set of Observation numbers that may be used in a reordering
     */
    private Set<Integer> getLegalObsNumsForReorder() {
        // Null observation numbers are dropped, so a spec can only name observations that have
        // numbers.
        return getObservationsInNumberOrder().stream().map(JwstObservation::getNumber).filter(Objects::nonNull)
                .collect(Collectors.<Integer>toSet());
    }

    public boolean isReorderSpecificationValid() {
        final ReorderSpecProblem problem = reorderSpecProblem();
        // NO_OP counts as valid here because applying it leaves the order unchanged.
        // updateReorderingDiagnostics still raises a separate error for it.
        return (problem == ReorderSpecProblem.NO_PROBLEM) || (problem == ReorderSpecProblem.NO_OP);
    }

    /**
     * Check to see if the format of the current reorder specification is valid.
     *
     * @return true if a reorder specification is present and it meets the format requirements.
     */
    private boolean isReorderSpecificationValidFormat() {
        final String reorderSpec = getReorderSpec();
        return (reorderSpec != null) && (!reorderSpec.isEmpty()) && sValidReorderFormat.matcher(reorderSpec).matches();
    }

    /**
     * Check to see if all of the requested re-order numbers exist in the sequence.
     *
     * @return true if the user only requested re-ordering of Observation numbers which are contained in the sequence.
     */
    private boolean isReorderSpecificationUsingValidObsNums() {
        return getLegalObsNumsForReorder().containsAll(getReorderOverrideNumbers());
    }

    /**
     * Method to return the list of re-order numbers as Integers in the order specified in the override spec.
     *
     * @return List of integers in the order they appear in the spec (whether they are valid or not)
     */
    private List<Integer> getReorderOverrideNumbers() {
        if (!isReorderSpecificationValidFormat()) return List.of();
        // Spaces are removed before splitting, so "3, 5" parses to [3, 5]. When the format check
        // fails, the result is an empty list, and the comparator then ranks every observation at
        // -1.
        return Arrays.stream(getReorderSpec().replaceAll(" ", "").split(",")).filter(s -> !s.isEmpty()).map(Integer::parseInt).toList();
    }

    public boolean isNonInterruptible() {return fIsNonInterruptible.get();}

    public void setNonInterruptible(boolean nonInterruptible) {fIsNonInterruptible.set(nonInterruptible);}

    public boolean isExclusiveInstrument() {return fExclusiveInst.get();}

    public void setExclusiveInstrument(boolean v) {fExclusiveInst.set(v);}

    /**
     * Do not allow user to set an interval value if group is non-interruptible.
     */
    @CosiConstraint(priority=40)
    private void updateDurationField() {
        // An interval that was set before the group became non-interruptible keeps the field
        // editable, so the user can clear it while the error is shown.
        boolean durationBad = false;;

        if (isNonInterruptible() && (getInterval() == null)) {
            fInterval.setEditable(false);
        }
        else if (isNonInterruptible()) {
            durationBad = true;
        }
        else if (!isNonInterruptible()) {
            fInterval.setEditable(true);
        }

        // Passing false clears this diagnostic, so every branch above must leave durationBad
        // accurate.
        DiagnosticManager.ensureDiagnostic(fInterval, "Ensure no interval value", "", Diagnostic.ERROR,
                "Interval must not be specified for non-interruptible Observation group", null, durationBad);
    }

    @CosiConstraint(priority=20)
    private void ensureIntervalValue() {
        // Together with updateDurationField, this requires an interval exactly when the group is
        // interruptible.
        final boolean error = !isNonInterruptible() && getInterval() == null;
        DiagnosticManager.ensureDiagnostic(fInterval, "Ensure interval on interruptible group", "", Diagnostic.ERROR,
                "You must enter an interval value for an interruptible group", null, error);
    }

    @Override
    public int compareTo(TinaDocumentElement o) {
        if (o instanceof GroupWithinLinkRequirement that) {
            // Sequences sort before groups because true comes first under reverseOrder. A null
            // reorder spec sorts first. Full ties fall back to the superclass ordering.
            int comparison = Comparator
                    .comparing(GroupWithinLinkRequirement::getObservations, COMPARE_OBSERVATION_SETS)
                    .thenComparing(GroupWithinLinkRequirement::isSequence, Comparator.reverseOrder())
                    .thenComparing(GroupWithinLinkRequirement::isReordered)
                    .thenComparing(GroupWithinLinkRequirement::getReorderSpec, Comparator.nullsFirst(Comparator.naturalOrder()))
                    .thenComparing(GroupWithinLinkRequirement::isNonInterruptible)
                    .thenComparing(GroupWithinLinkRequirement::isExclusiveInstrument)
                    .compare(this, that);
            return (comparison == 0) ? super.compareTo(that) : comparison;
        }

        return super.compareTo(o);
    }

    @CosiConstraint(priority=20)
    private void testGroupsWithAfter() {
        // limit(2) stops the stream once a second AFTER requirement is found. A count above 1
        // means at least two observations carry one.
        boolean multipleAfters = getObservations().stream()
                .map(JwstObservation::getRequirements)
                .filter(JwstSpecialRequirements::hasAfterDate)
                .limit(2)
                .count() > 1;

        DiagnosticManager.ensureDiagnostic(this, "AfterWithGroup", "", Severity.ERROR,
                "For group or sequence observations, only one of the observations in the list can have an AFTER requirement",
                null, multipleAfters);
    }

    @Override
    public SortedSet<JwstLink> getLinks() {return singleLinkOrEmptySet();}

    @Override
    protected JwstLink singleLink() {return new GroupOrSeqLink(this, getObservations(), getInterval(), isSequence(), isNonInterruptible(), isExclusiveInstrument(),
            GroupOrSeqLink.Type.DEFAULT, isImplicit());}

    @CosiConstraint(priority=20)
    private void cosiMaximumDurationCheck() {
        // Sums flight durations over every observation. The non-TSO check below warns, while the
        // TSO check in cosiTsoMaximumDurationCheck errors. hasTSO makes the two mutually
        // exclusive.
        int totalDuration = 0;
        boolean hasTSO = getObservations().stream().anyMatch(JwstObservation::isTimeSeriesObservation);
        for (JwstObservation obs : getObservations()) {
            totalDuration += obs.getFlightDuration();
        }
        DiagnosticManager.ensureDiagnostic(fIsNonInterruptible, JwstDiagnosticText.MAXIMUM_NOT_INTERRUPTIBLE_DURATION, "", Severity.WARNING, 
                !hasTSO && (totalDuration > MAXIMUM_TOTAL_DURATION) && fIsNonInterruptible.get(), 
                new Object[] {MAXIMUM_TOTAL_DURATION, totalDuration});
    }

    @CosiConstraint(priority=20)
    private void cosiTsoMaximumDurationCheck() {
        // Same total as cosiMaximumDurationCheck, compared against the TSO limit. It fires only
        // when at least one observation is a time-series observation.
        int totalDuration = 0;
        boolean hasTSO = getObservations().stream().anyMatch(JwstObservation::isTimeSeriesObservation);
        for (JwstObservation obs : getObservations()) {
            totalDuration += obs.getFlightDuration();
        }
        DiagnosticManager.ensureDiagnostic(fIsNonInterruptible, JwstDiagnosticText.MAXIMUM_TSO_NOT_INTERRUPTIBLE_DURATION, "", Severity.ERROR,
                hasTSO && (totalDuration > MAXIMUM_TSO_TOTAL_DURATION) && fIsNonInterruptible.get(),
            new Object[] {MAXIMUM_TSO_TOTAL_DURATION, totalDuration});
    }

    /**
     * Checking that all Observations in a linked set with exclusive use of instrument have the same Instrument.
     */
    @CosiConstraint(priority=20)
    private void ensureSameInstrumentInExclusiveUse() {
        final boolean hasError = isExclusiveInstrument() && linksMultipleInstruments();
        
        DiagnosticManager.ensureDiagnostic(fExclusiveInst, JwstDiagnosticText.EXCLUSIVE_INSTRUMENT,
                this, Diagnostic.ERROR, hasError);
        
    }

    // Editable only if the limited-access check allows it or the field is already specified
    @CosiConstraint(priority=40)
    private void ensureExclusiveUseOfInstrumentUneditable() {
        if (this.getLapManager() != null) {
            // An already-specified value stays editable even without access, so it can still be
            // changed or cleared.
            boolean editable = this.getLapManager().isAccessAllowed(AfterObservationLinkRequirement.class, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD) || fExclusiveInst.isSpecified();
            fExclusiveInst.setEditable(editable);
        }
    }
    
    // Generate a diagnostic if the data excess of a non-interruptible set of visits exceeds a threshold
    @CosiConstraint(priority=20)
    private void ensureDataExcessThresholds() {
        
    	// Data excess is summed over the visits of all observations, so the thresholds apply to
    	// the linked set as a whole, not to each visit.
    	final double dataExcess = getObservations().stream()
    												.flatMap(observation -> observation.getVisits().stream())
    												.mapToDouble(visit -> visit.getDataExcess())
    												.sum();
    
        final double dataVolume = getObservations().stream()
        											.mapToDouble(observation -> observation.getDataVolumeMB())
        											.sum();
        // Each visit contributes its duration plus its slew duration.
        final double duration = getObservations().stream()
        											.flatMap(observation -> observation.getVisits().stream())
        											.mapToDouble(visit -> visit.getDuration().getValue() + visit.getTimings().getSlewDuration())
        											.sum();
        
        final boolean upperLimitExceeded = dataExcess > JwstVisit.DATA_EXCESS_UPPER_MB; 
        // The three flags are mutually exclusive, so at most one data-excess diagnostic is active.
        // All three apply only when the set is non-interruptible.
        final boolean middleLimitExceeded = !upperLimitExceeded && dataExcess > JwstVisit.DATA_EXCESS_MIDDLE_MB; 
        final boolean lowerLimitExceeded = !upperLimitExceeded && !middleLimitExceeded && dataExcess > JwstVisit.DATA_EXCESS_LOWER_MB; 
        
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_UPPER, this, Severity.ERROR, 
                upperLimitExceeded && this.isNonInterruptible(), "Non-interruptible set of visits",
                dataVolume, duration, dataExcess, JwstVisit.DATA_EXCESS_UPPER_MB, "Remove non-interruptible constraint and/or reduce data volume", "");
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_MIDDLE, this, Severity.WARNING, 
                middleLimitExceeded && this.isNonInterruptible(), "Non-interruptible set of visits",
                dataVolume, duration, dataExcess, JwstVisit.DATA_EXCESS_MIDDLE_MB, "Remove non-interruptible constraint and/or reduce data volume", "");
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_LOWER, this, Severity.WARNING,
                lowerLimitExceeded && this.isNonInterruptible(), "Non-interruptible set of visits",
                dataVolume, duration, dataExcess, JwstVisit.DATA_EXCESS_LOWER_MB, "Remove non-interruptible constraint and/or reduce data volume", "");
        
    }
    
    // Diagnostic for observations shared by two non-interruptible group-within links
    @CosiConstraint(priority=20)
    private void ensureNonInterruptibleLinkConflictDiagnostic1() {

        // Requires a document because the other links are found through its link container.
        boolean performCheck = isNonInterruptible() && getTinaDocument() != null;
        
        Collection<JwstObservation> duplicates = null;
        boolean isConflict = false;
        String listOfDuplicates = "";

        if (performCheck) {
            final Set<JwstObservation> myObservations = new HashSet<>(getObservations());
            // Compares against every other non-interruptible Group/Sequence requirement in the
            // document. Self is excluded by identity. The shared observations are deduplicated and
            // sorted for the message.
            duplicates = getTinaDocument().getLinkContainer().getLinks(GroupWithinLinkRequirement.class).stream()
                        .filter(link -> link != this)
                        .filter(GroupWithinLinkRequirement::isNonInterruptible)
                        .map(link -> new HashSet<>(link.getObservations()))
                        .flatMap(otherObservations -> Sets.intersection(myObservations, otherObservations).stream())
                        .distinct()
                        .sorted()
                        .collect(Collectors.toList());                

            isConflict = !duplicates.isEmpty();
            if (isConflict) {
                listOfDuplicates = duplicates.stream().map(JwstObservation::getNumberAsString).collect(Collectors.joining(", "));
            }
        }
        
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NONINTERRUPTIBLE_LINK_CONFLICT1, this, Severity.ERROR, isConflict, listOfDuplicates);
    }

    // Generate a diagnostic if any observation of this link is included in a non-interruptible link
    @CosiConstraint(priority=20)
    private void ensureNonInterruptibleLinkConflictDiagnostic2() {

        // Runs only for non-interruptible requirements. It lists this requirement's observations
        // that belong to any non-interruptible GroupOrSeqLink.
        boolean isConflict = false;
        String listOfDuplicates = "";
        Collection<JwstObservation> duplicates = null;

        // If non-interruptible, evaluate the diagnostic, otherwise don't
        if (!isNonInterruptible()) {
            // leave isConflict set to false and listOfDuplicates blank
        } else {
            // Find the observations that are in a non-interruptible group or sequence link
            duplicates = getObservations().stream()
                .filter(obs -> obs.getLinks().stream()
                .filter(e -> (e instanceof GroupOrSeqLink))
                .map(GroupOrSeqLink.class::cast)
                .anyMatch(GroupOrSeqLink::isNonInterruptible))
                .collect(Collectors.toList()); 
            // If any observations are found that meet the criteria, then set the conflict flag to true, otherwise leave blank and false
            isConflict = !duplicates.isEmpty();
            if (isConflict) {
                listOfDuplicates = duplicates.stream().map(JwstObservation::getNumberAsString).collect(Collectors.joining(", "));
                }
            }

        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NONINTERRUPTIBLE_LINK_CONFLICT2, this, Severity.ERROR, isConflict, listOfDuplicates);
    }

    // Error if, in a non-interruptible sequence, a MIRI observation directly follows a MIRI anneal with a slew-only parallel
    @CosiConstraint(priority=20)
    private void ensureMiriAnnealSequence() {
        final List<String> badObservationNumbers = new ArrayList<>();
        boolean anneal = false;

        // Uses getObservations, so the custom reordering decides which observation follows an
        // anneal.
        if (isNonInterruptible() && isSequence() && getObservations() != null) {
            final List<JwstObservation> obsList = getObservations();
            final List<JwstObservation> annealObs = obsList.stream().filter(o -> (o.getTemplate() != null && o.getTemplate() instanceof MiriAnnealTemplate)).toList();
            for(JwstObservation aObs : annealObs){
                if (aObs.getRequirements().hasParallel() && aObs.getRequirements().getParallel().isSlewOnly()){
                    // Find the next observation obs in sequence
                    final int idx = obsList.indexOf(aObs);
                    // An anneal at the end of the sequence has no successor and cannot trigger the
                    // error.
                    if (idx + 1 >= obsList.size()) {
                        continue;
                    }
                    final JwstObservation nextObs = obsList.get(idx+1);
                    // If the next observation is a MIRI template, we have a problem
                    if (nextObs.getTemplate() != null && nextObs.getTemplate() instanceof MiriTemplate) {
                        anneal = true;
                        // The anneal observation's number is reported, not the number of the MIRI
                        // observation that follows it.
                        badObservationNumbers.add(String.valueOf(aObs.getNumber()));
                    }
                    
                }
            }
        }

        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MIRI_ANNEAL_SEQUENCE, this, Severity.ERROR, anneal, badObservationNumbers);
    }

    @CosiConstraint
    private void updateProperties() {
        // Reorder fields are exposed only for sequences, and the spec is required only while
        // Reorder? is checked.
        if (isSequence()) {
            if (isReordered()) {
                setProperties(fObservations, fInterval, fSequence, fReorderSequenceCheckbox, fReorderSpec, fIsNonInterruptible, fExclusiveInst);
                fReorderSpec.setRequired(true);
            } else  {
                setProperties(fObservations, fInterval, fSequence, fReorderSequenceCheckbox, fIsNonInterruptible, fExclusiveInst);
                fReorderSpec.setRequired(false);
            }
        } else {
            setProperties(fObservations, fInterval, fSequence, fIsNonInterruptible, fExclusiveInst);
            fReorderSpec.setRequired(false);            
        }
    }
    
    
    /**
     * The ReorderSpecProblem enum describes the problem found in the contents of the reorder specification. The {@code NO_PROBLEM}
     * enum value indicates that the value is both well-formed and useful (i.e. changes the group order).
     */
    enum ReorderSpecProblem {
        NO_PROBLEM,
        REQUIRED,
        FORMAT,
        REPEAT,
        MEMBERS,
        NO_OP
    };

    /**
     * Check the content of {@link GroupWithinLinkRequirement#fReorderSpec} (the reorder specification)
     *
     * @return the problem with the reorder specification, which may be {@code NO_PROBLEM}
     */
    private ReorderSpecProblem reorderSpecProblem() {
        // Outside a reordered sequence the spec is not consulted, and there is never a problem.
        if (isSequence() && isReordered()) {
            // The checks run in a fixed order and only the first problem found is returned. A spec
            // with repeats is reported as REPEAT even if it also names unknown observations.
            if (!fReorderSpec.isSpecified()) return ReorderSpecProblem.REQUIRED;
            if (!isReorderSpecificationValidFormat()) return ReorderSpecProblem.FORMAT;
            final Set<Integer> numberOverrides = new HashSet<>(getReorderOverrideNumbers());
            // Duplicates are detected by comparing sizes. "3,5,3" gives a set of size 2 against a
            // list of size 3.
            if (numberOverrides.size() != getReorderOverrideNumbers().size()) return ReorderSpecProblem.REPEAT;
            if (!isReorderSpecificationUsingValidObsNums()) return ReorderSpecProblem.MEMBERS;
            // A reordering that yields the same order as plain numbering is reported as NO_OP. For
            // example, observations 1, 2 and 3 with spec "3" rank 1 and 2 at -1 and 3 at 0, which
            // gives 1, 2, 3, unchanged.
            if (Objects.equals(fObservations.get().stream().sorted(getReorderingComparator()).toList(), fObservations.get().stream().sorted(JwstObservation.COMPARE_BY_NUMBER).toList())) return ReorderSpecProblem.NO_OP;
            return ReorderSpecProblem.NO_PROBLEM;
        }
        return ReorderSpecProblem.NO_PROBLEM;
    }

    /**
     * Ensure the diagnostics are updated correctly for the current reorder specification.
     */
    @CosiConstraint(priority=20)
    private void updateReorderingDiagnostics() {
        final ReorderSpecProblem problem = reorderSpecProblem();

        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_FORMAT, this, Severity.ERROR,
                problem == ReorderSpecProblem.FORMAT);

        // Collects each number that appears more than once. "3,5,3,5" yields 3 and 5, in no
        // guaranteed order.
        final String repeated = (problem != ReorderSpecProblem.REPEAT) ? null
                : getReorderOverrideNumbers().stream()
                        .collect(Collectors.groupingBy(Function.identity(), Collectors.counting())).entrySet().stream()
                        .filter(entry -> entry.getValue() > 1).map(Map.Entry::getKey).map(Objects::toString)
                        .collect(Collectors.joining(","));
        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_REPEAT, this, Severity.ERROR,
                problem == ReorderSpecProblem.REPEAT, repeated);

        // NO_OP is reached only after the membership check has passed, so the list is empty in
        // that case.
        final String illegalNumbers = (problem == ReorderSpecProblem.NO_OP) || (problem == ReorderSpecProblem.MEMBERS)
                ? getReorderOverrideNumbers().stream().filter(num -> !getLegalObsNumsForReorder().contains(num))
                        .map(Objects::toString).collect(Collectors.joining(","))
                : null;
        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_MEMBERS, this, Severity.ERROR,
                problem == ReorderSpecProblem.MEMBERS, illegalNumbers);
        DiagnosticManager.ensureDiagnostic(fReorderSpec, JwstDiagnosticText.REORDER_SEQUENCE_NO_OP, this, Severity.ERROR,
                problem == ReorderSpecProblem.NO_OP, illegalNumbers);
    }

    /**
     * Null observation numbers are omitted, so the result can be shorter than the input.
     */
    public static List<Integer> obsNumbersNoNulls(List<JwstObservation> orderedObs){
        return orderedObs.stream().map(JwstObservation::getNumber).filter(Objects::nonNull).toList();
    }

    // must allow multiple numbers separated by commas, and possibly some whitespace.
    // does not need to match numbers with actual observations
    private static final Pattern sValidReorderFormat = Pattern.compile("^ *[0-9]([ ,0-9]*[0-9])? *$");
    
    private static final long serialVersionUID = 1L;

    
}
