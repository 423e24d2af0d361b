/*
 * Holds a set of observations and a reference-axis mode, "Aperture" or "V3", and turns them into
 * links that make the observations share an orientation. A derived property groups the
 * observations by the angle offset of each one's first aperture, or under one zero key in V3 mode.
 * getLinks reads that grouping and emits a SameOrientLink inside each group of two or more. It
 * also emits an OrientFromLink from each later group back to the first group, using the key
 * difference as both bounds. Constraints narrow the legal modes by limited-access permission and
 * raise an error when a linked observation has a parallel requirement.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.siaf.ApertureOrientation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * An concrete model element to specify that this set of observations must have the same
 * orientation angle.
 */
public class SameOrientLinkRequirement
        extends AbstractJwstLinkRequirement
        implements JwstLinkRequirement {

    static final public String OBSERVATIONS_FIELD = "Observation list";
    /**
     * Permission name checked in cosiSetLegalModes; when access is denied, "Aperture" becomes the
     * only legal mode.
     */
    static final public String RESTRICTED_MODE = "Same V3 PA As";
    /**
     * Full mode list, used when the restricted mode is allowed.
     */
    private static final List<String> MODES = ImmutableList.of("Aperture", "V3");

    /**
     * Required reference-axis field starting as "Aperture"; isApertureMode and the grouping
     * calculator read it as a string.
     */
    private final CosiConstrainedSelection<String> fMode =
            CosiConstrainedSelection.builder(this, "Reference axis", true)
                    .setLegalValues(MODES)
                    .setInitialValue("Aperture")
                    .build();

    /**
     * Required multi-selection of the linked observations ordered by number, with its choices
     * computed by a CosiJwstObservationCalculator over this requirement and 10 passed to
     * buildAuto.
     */
    private final AutoConstrainedMultiSelection<JwstObservation> fObservations =
            CosiConstrainedMultiSelection.builder(this, OBSERVATIONS_FIELD, true)
                    .setComparator(JwstObservation.COMPARE_BY_NUMBER)
                    .buildAuto(new CosiJwstObservationCalculator(this), 10);

    private static final long serialVersionUID = 1L;

    /**
     * COSI noarg constructor
     */
    public SameOrientLinkRequirement() {

        // Both fields are registered here, and Cosi initialization completes only at the end of
        // the constructor, after the derived property exists.
        setProperties(new TinaField[]{fObservations, fMode});

        // Calculator behind fObsSetsByApertureAngle; each run rereads the observation selection
        // and the mode.
        fObsSetsCalc = new Calculator<SortedMap<Angle, SortedSet<JwstObservation>>>() {
            // Sentinel key that collects every observation with a null or empty aperture list into
            // one group.
            private final Angle KEY_FOR_NO_APERTURE = Angle.degrees(-999);

            // Returns the grouping key: 0 degrees for every observation in V3 mode, so V3 mode
            // yields a single group; the sentinel when there is no aperture; otherwise the first
            // aperture's offset rebuilt in degrees, e.g. first offsets 0, 0 and 2 give keys 0 and
            // 2.
            private Angle getApertureOrientKey(JwstObservation aRefObs) {

                if (!isApertureMode()) {
                    return Angle.degrees(0);
                }

                // Catch targets without apertures.
                if (aRefObs.getApertures() == null || aRefObs.getApertures().isEmpty()) {
                    return KEY_FOR_NO_APERTURE;
                }

                // Only the first aperture's orientation is used.
                ApertureOrientation av = aRefObs.getApertures().get(0);
                return Angle.degrees(av.getAngleOffset().inDegrees());
            }

            @Override
            public SortedMap<Angle, SortedSet<JwstObservation>> calculate() {

                // Keys iterate in Angle order. Each bucket is ordered by observation number, e.g.
                // 5 and 18 at offset 0 with 15 at offset 2 give {0: [5, 18], 2: [15]}.
                SortedMap<Angle, SortedSet<JwstObservation>> inflows = Maps.newTreeMap(); // Angle will be aperture angle (or -999, if no aperture set)

                // The observations are copied into a naturally ordered TreeSet before bucketing.
                Set<JwstObservation> dummySet = Sets.newTreeSet(getObservations());

                for (JwstObservation refObs : dummySet)
                {

                    Angle apertureOrientKey = getApertureOrientKey(refObs);

                    // An existing key gains the observation; a new key gets a fresh number-ordered
                    // set seeded with it, so no bucket is ever empty, as getLinks asserts.
                    if (inflows.containsKey(apertureOrientKey)) {
                        inflows.get(apertureOrientKey).add(refObs);
                    }

                    else {
                        SortedSet<JwstObservation> set = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
                        set.add(refObs);
                        inflows.put(apertureOrientKey, set);
                    }

                }

                return inflows;
            }
        };

        // Exposes the calculator's map as the derived property "ObservationApertureGroups", read
        // by getObservationsGroupedByAperture.
        fObsSetsByApertureAngle = CosiDerivedProperty.createProperty("ObservationApertureGroups", null, fObsSetsCalc, 0);

        Cosi.completeInitialization(this, SameOrientLinkRequirement.class);
    }

    @Override
    public boolean involvesObservation(JwstObservation aObs) {
        // Returns false rather than failing when the selection value is null.
        return getObservations() != null && getObservations().contains(aObs);
    }

    @Override
    public void populatePrimaryObs(JwstObservation anObservation) {
        // Adds to the existing selection without clearing it.
        fObservations.addValue(anObservation);
    }

    public Set<JwstObservation> getObservations() {
        return fObservations.getValue();
    }

    public void setObservations(Collection<JwstObservation> anObsIterator) {
        // Replaces the whole selection with a HashSet copy, so duplicates in the input collapse.
        fObservations.set(new HashSet<>(anObsIterator));
    }

    public void setObservationsFromStrings(Collection<String> aReferencedObsNumberIterator) {
        // Clearing first makes the result hold only the observations parsed from the given
        // strings.
        fObservations.set(Collections.<JwstObservation>emptySet());
        addObservationsFromStrings(aReferencedObsNumberIterator);
    }

    /**
     * Adds each observation given by its string form.
     *
     * @param aReferencedObsNumberIterator
     *         observation strings
     */
    public void addObservationsFromStrings(Collection<String> aReferencedObsNumberIterator) {
        for (String obsPrefixed : aReferencedObsNumberIterator) {
            addObservationFromString(obsPrefixed);
        }
    }

    /**
     * Adds the observation given by its string form.
     */
    public void addObservationFromString(String aObsPrefixedString) {
        // Parsing of the observation string is left to the multi-selection field.
        fObservations.addValueFromString(aObsPrefixedString);
    }

    public boolean isApertureMode() {
        // Any mode string other than exactly "Aperture" counts as V3 mode here.
        return "Aperture".equals(getMode());
    }

    public void setApertureMode(boolean newAperMode) {
        fMode.set(newAperMode ? "Aperture" : "V3");
    }

    public void setMode(String aModeMode) {
        fMode.setValueFromString(aModeMode);
    }

    public String getMode() {
        return fMode.getValueAsString();
    }

    /** Derived Properties **/
    private Calculator<SortedMap<Angle, SortedSet<JwstObservation>>> fObsSetsCalc;

    private final CosiDerivedProperty<SortedMap<Angle, SortedSet<JwstObservation>>> fObsSetsByApertureAngle;

    /**
     * Each value is a non-empty set ordered by number, keyed as in the calculator above.
     */
    public SortedMap<Angle, SortedSet<JwstObservation>> getObservationsGroupedByAperture() {
        return fObsSetsByApertureAngle.get();
    }

    @Override
    public String getRequirementNameForFormat() {
        // Gives "Same Aperture PA" or "Same V3 PA" depending on the mode.
        return "Same " + (isApertureMode() ? "Aperture" : "V3") + " PA";
    }

    @Override
    public String getFormattedParameters() {
        // Sorting a copy by number keeps the text stable, e.g. observations 18, 5, 15 format as
        // "5, 15, 18", and an empty selection formats as "<None specified>".
        List<JwstObservation> obsIt = new ArrayList<>(fObservations.get());
        String output;

        Collections.sort(obsIt, JwstObservation.COMPARE_BY_NUMBER);

        if (obsIt.isEmpty()) {
            output = "<None specified>";
        } else {
            Iterator<JwstObservation> iter = obsIt.iterator();
            output = String.valueOf(iter.next().getNumber());

            while (iter.hasNext()) {
                output = output + ", " + String.valueOf(iter.next().getNumber());
            }
        }

        // This output is like "5, 15, 18  (V3 PAs differ)".
        output += getPossibleOffsetOtherRefFrameAsConciseString();

        return output;
    }

    /**
     * If the aperture angles between the concerned observations all match, then an empty string is returned.  If, however,
     * at least two observations have two different aperture angles, a message such as "  (V3 PAs differ)" will be returned.
     *
     * @return The message.
     */
    private String getPossibleOffsetOtherRefFrameAsConciseString() {

        // Skip loop because it can't possibly matter if only one or less observations exist.
        if (getObservations().size() < 2) {
            // Fewer than two observations cannot differ, so no note is added.
            return "";
        }

        // (V3 vs. Aperture)-reference frame mode mismatch diff check:
        boolean found = false;
        // The first observation that has an aperture becomes the base every later one is compared
        // with.
        JwstObservation offBaseRef = null;
        for (JwstObservation obs : getObservations()) {

            final ApertureOrientation aperture = obs.getFirstAperture();
            // Observations without an aperture are skipped and never trigger the note.
            if (aperture == null) {
                continue;
            }

            assert aperture.getAngleOffset() != null;

            if (offBaseRef == null) {
                offBaseRef = obs;
            }

            else {

                // Any nonzero difference from the base stops the scan, e.g. offsets 0, 0, 3 stop
                // at the third observation.
                Angle apAngleCandidate = OrientFromLinkRequirement.getApertureAngleDifference(obs, offBaseRef);
                assert apAngleCandidate != null;
                if (!apAngleCandidate.isZero()) {
                    found = true;
                    break;
                }

            }

        }

        // The note names the opposite axis: in Aperture mode it reads "  (V3 PAs differ)", in V3
        // mode "  (Aperture PAs differ)".
        final String otherMode = getOtherMode(getMode());
        assert otherMode != null;
        return found ? ("  (" + otherMode + " PAs differ)") : "";

    }

    /**
     * Returns the first of "Aperture" and "V3" that differs from the argument; any unknown string
     * gives "Aperture", and a null argument throws.
     */
    private String getOtherMode(String aMode) {
        String otherMode = null;
        for (String mode : new String[] { "Aperture", "V3" }) {
            if (!aMode.equals(mode)) {
                otherMode = mode;
                break;
            }
        }
        return otherMode;
    }

    @Override
    public int compareTo(TinaDocumentElement other) {

        // Other element types fall back to the superclass ordering.
        if (!(other instanceof SameOrientLinkRequirement)) {
            return super.compareTo(other);
        }

        final SameOrientLinkRequirement otherOFR = (SameOrientLinkRequirement) other;

        // Check mode first.
        final String modeL = getMode();
        final String modeR = otherOFR.getMode();

        int result = 0;
        // Different modes order case-insensitively ("Aperture" before "V3"). Equal or null modes
        // compare the observation sets by number, and a tie goes to the superclass.
        if (modeL != null && modeR != null && !modeL.equals(modeR)) {
            return modeL.compareToIgnoreCase(modeR);
        } else {
            result = compareSets(getObservations(), otherOFR.getObservations(), JwstObservation.COMPARE_BY_NUMBER);
        }

        if (result == 0) {
            result = super.compareTo(other);
        }

        return result;
    }

    @Override
    public Collection<JwstObservation> getLinkedVertices() {
        // The linked vertices are exactly the observation selection.
        return getObservations();
    }

    @CosiConstraint
    private void cosiSetLegalModes() {

        // Without a limited-access manager the legal modes are left as they are.
        if (getLapManager() == null) {
            return;
        }

        // Access is checked for this class against RESTRICTED_MODE; a denial narrows the legal
        // list to "Aperture".
        if (getLapManager().isAccessAllowed(getClass(), RESTRICTED_MODE)) {
            fMode.setLegalValues(MODES);
        } else {
            fMode.setLegalValues(ImmutableList.of("Aperture"));
        }
    }

    /**
     * Reports an error if any of the linked observations has a parallel requirement.
     */
    @CosiConstraint(priority = 20)
    private void noOrientsWithParallels() {
        // The loop does not stop early, and the error's condition is !passed, true when any linked
        // observation has a parallel requirement.
        Collection<JwstObservation> others = getLinkedVertices();
        boolean passed = true;
        for (JwstObservation obs : others) {
            if (obs.getRequirements().hasParallel()) {
                passed = false;
            }
        }
        DiagnosticManager.ensureDiagnostic(this,
                "NoOrientFromWithParallel",
                "",
                Severity.ERROR,
                "PA requirements are not allowed on parallel proposals. \n" +
                        "You must remove this PA link or the Parallel requirement.",
                null,
                !passed);

    }

    /**
     * Creates the actual links: a same-orient link for each group of observations sharing an aperture angle,
     * and an orient-from link between the first group and each further group.
     */

    @Override
    public SortedSet<JwstLink> getLinks() {

        // Links go into a TreeSet, so they are returned in their natural order.
        final SortedSet<JwstLink> infos = Sets.newTreeSet();

        final SortedMap<Angle, SortedSet<JwstObservation>> sortedByAperture = getObservationsGroupedByAperture();

        // These are set from the first group only and never updated, so every later group links
        // back to the first group rather than to its predecessor.
        Angle prevAperAngle = null;
        JwstObservation prevObs = null;

        for (Map.Entry<Angle, SortedSet<JwstObservation>> es : sortedByAperture.entrySet()) {

            final Set<JwstObservation> refObsSet = es.getValue();
            assert !refObsSet.isEmpty();

            // A single-observation group gets no same-orient link, and a link whose constructor
            // throws is dropped with no diagnostic.
            try {
                // Link the observations within the same group
                if (refObsSet.size() > 1) {
                    infos.add(new SameOrientLink(refObsSet));
                }
            } catch (Exception e) {
                // links that cannot be built are skipped
            }

            // Cross set of different aperture angles.
            if (prevAperAngle == null) {
                prevAperAngle = es.getKey();
                prevObs = refObsSet.iterator().next();
            } else {
                JwstObservation newObs = refObsSet.iterator().next();
                // The offset is this group's key minus the first group's key and serves as both
                // bounds, linking this group's first observation to the first group's first
                // observation; keys 0 and 2 give a 2-degree link. V3 mode has one group, so no
                // such link.
                Angle posAng = es.getKey().minus(prevAperAngle);
                try {
                    infos.add(new OrientFromLink(posAng, posAng, newObs, prevObs));
                } catch (Exception e) {
                    // links that cannot be built are skipped
                }
            }

        }

        return infos;
    }

}
