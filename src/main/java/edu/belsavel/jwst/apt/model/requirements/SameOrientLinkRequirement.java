package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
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
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.ApertureOrientation;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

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
 * Requires its observations to share a position angle, either the aperture PA or the V3 PA,
 * according to the reference axis.
 */
public class SameOrientLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

	//--------------------------------------------------------------
	//
	// Variables
	//
	//--------------------------------------------------------------
	public static final String OBSERVATIONS_FIELD = "Observation list";

	/**
	 * Reference axis values, indicating whether observations should have
	 * the same aperture PA or the same V3PA.
	 */
	private static final List<String> MODES = ImmutableList.of("Aperture", "V3");
	private final CosiConstrainedSelection<String> fMode = CosiConstrainedSelection
			.<String>builder(this, "Reference axis", true)
			.setLegalValues(MODES)
			.setInitialValue("Aperture")
			.build();

	private final AutoConstrainedMultiSelection<JwstObservation> fObservations;

	private static final long serialVersionUID = 1L;
	private final Calculator<SortedMap<Angle, SortedSet<JwstObservation>>> fObsSetsCalc;
	private final CosiDerivedProperty<SortedMap<Angle, SortedSet<JwstObservation>>> fObsSetsByApertureAngle;



    //--------------------------------------------------------------
	//
	// Constructors
	//
	//--------------------------------------------------------------
	//----------CONSTRUCTOR---------------------------------------------------
	public SameOrientLinkRequirement() {
		super();
		fMode.setHelpInfo(JwstHelpInfo.SR_SAMEAPA);
        fObservations = CosiConstrainedMultiSelection
                .<JwstObservation>builder(this, OBSERVATIONS_FIELD, true)
                .setComparator(JwstObservation.COMPARE_BY_NUMBER)
                .setRecommendedSelections(2)
                .<JwstObservation>buildAuto(new CosiJwstObservationCalculator(this), 10);
        fObservations.setHelpInfo(JwstHelpInfo.SR_SAMEAPA);
        ((CosiEnumeratedValueField) fObservations).setDiffUsingMatch();
		setProperties(fObservations, fMode);
		fObsSetsCalc = new Calculator<SortedMap<Angle, SortedSet<JwstObservation>>>() {

			// Sentinel key that groups every observation without an aperture together in aperture
			// mode; at -999 degrees it should sort before real offsets.
			private final Angle KEY_FOR_NO_APERTURE = Angle.degrees(-999);

			private Angle getApertureOrientKey(final JwstObservation obs) {
				// If we are not in Aperture mode, all orientations => 0 deg and this will be the only key.
				if (!isApertureMode()) {
					// In V3 mode every observation shares this key, giving one group and so no
					// OrientFrom links.
					return Angle.degrees(0.0);
				}

				// Otherwise, we are in Aperture mode
				// For our purposes, we will treat a missing aperture as having an angle of KEY_FOR_NO_APERTURE.
				if(obs.getFirstAperture()!=null) {
					final ApertureOrientation ao = obs.getFirstAperture();
					// Observations with equal aperture offsets land under the same key and
					// therefore in the same group.
					return Angle.degrees(ao.getAngleOffset().inDegrees());
				} else {
					return KEY_FOR_NO_APERTURE;
				}
			}

			@Override
			public SortedMap<Angle, SortedSet<JwstObservation>> calculate() {
				// Pre-req for Maps.newTreeMap() is that a comparator is specified
				// or angle is Comparable which it is.
				final SortedMap<Angle, SortedSet<JwstObservation>> obsSetsByApAngle = Maps.newTreeMap();


				// Enumerate observations in observation index order.
				for (final JwstObservation currentObs : Sets.newTreeSet(getObservations())) {
					// Find out if this angle already exists; if so add this observation to that set
					// otherwise, create a new set for this angle with only this obs.
					final Angle myKey = getApertureOrientKey(currentObs);
					if (obsSetsByApAngle.containsKey(myKey)) {
						obsSetsByApAngle.get(myKey).add(currentObs);
					} else { // New key
						// Create a newSet with a Comparator that enumerates
						// in number order. (Sets.newTreeSet based on number)
						final SortedSet<JwstObservation> newSet = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
						newSet.add(currentObs);
						obsSetsByApAngle.put(myKey, newSet);
					}

				} // next observation

				return obsSetsByApAngle;
			}
		};

		// Derived property recomputed by Cosi from the calculator when the observations or mode
		// change.
		fObsSetsByApertureAngle = CosiDerivedProperty.createProperty("ObservationApertureGroups", null
				, fObsSetsCalc
				, 0);
		Cosi.completeInitialization(this, SameOrientLinkRequirement.class);
	}

	/**
	 * Method to populate the primary, Tina link element upon initialization
	 */
	@Override
	public void populatePrimaryElement(JwstObservation linkElement) {
		fObservations.addValue(linkElement);
	}


	//----------ACCESSOR---------------------------------------------------
	/**
	 * @return List of JWST Observations related by this link. The
	 * 			list is sorted by observation number.
	 */
	public List<JwstObservation> getObservations() {
		final List<JwstObservation> retval
			= Lists.newArrayList(fObservations.get());
		retval.sort(JwstObservation.COMPARE_BY_NUMBER);
		return retval;
	}

	//----------MUTATOR---------------------------------------------------
	/**
	 * Clear the entire set and set the contents to tis argument.
	 * To add nothing, pass in an empty collection not null.
	 */
	public void setObservations(final Collection<JwstObservation> newObsSet) {
		// Copied into a new set, so duplicates collapse and later changes to the caller's
		// collection do not reach this link.
		fObservations.set(new HashSet<>(newObsSet));
	}

	public void setObservationsFromStrings(final Collection<String> obsIds) {
	    // Empty the current selection before adding the new observations
	    fObservations.set(Collections.emptySet());
	    addObservationsFromStrings(obsIds);
	}

	public void addObservationsFromStrings(final Collection<String> obsIds) {
	    for(final String obsId : obsIds) {
	        addObservationFromString(obsId);
	    }
	}

	//----------MUTATOR---------------------------------------------------
	/**
	 * Add the additional observation to the existing set.
	 */
	public void addObservationFromString(final String obs) {
	  fObservations.addValueFromString(obs);
	}

	//----------MUTATOR---------------------------------------------------
	/**
	 * Add the additional observations to the existing set.
	 */
	public void addObservations(final JwstObservation... obs) {
		for (final JwstObservation aObs : obs) {
			fObservations.addValue(aObs);
		}
	}

	//----------MUTATOR---------------------------------------------------
	public void setObservations(final Iterable<JwstObservation> obs) {
		fObservations.set(Sets.newHashSet(obs));
	}

	//----------ACCESSOR---------------------------------------------------
	/**
	 * @return <code>true</code> if this link has <i>aperture mode</i>
	 * enabled, such that the PAs of the refrenced observations should
	 * match their individual aperture angles.  This is in contrast with
	 * <i>V3 mode</i>, which causes the link to rely on observation V3
	 * PAs rather than aperture PA.
	 */
	public boolean isApertureMode() {
		return "Aperture".equals(fMode.getValueAsString());
	}

	//----------MUTATOR---------------------------------------------------
	/**
	 * Turn the aperture mode setting of this link on or off, in other words
	 * set the mode to <i>aperture mode</i> or <i>V3 mode</i>; see {@link
	 * #isApertureMode()} for a full description of the two modes.
	 */
	public void setApertureMode(final boolean apertureMode) {
		fMode.set(apertureMode ? "Aperture" : "V3");
	}

	//----------MUTATOR---------------------------------------------------
	/** Convenience method useful when reading a form or document */
	public void setMode(String s) {
		fMode.setValueFromString(s);
	}

	//----------ACCESSOR---------------------------------------------------
	/** Convenience method useful when writing a form or a document */
	public String getMode() {
		return fMode.getValueAsString();
	}

	//----------ACCESSOR---------------------------------------------------
	/**
	 * To handle the general N-way same-PA requirements that can exist in an apt file
	 * we will create a map from the angle to a set of observations:
	 * a sorted Map by Aperture angle and its set of all related observations.
	 * Note we use an angle as the Key, because that is a unique key for a group, yet
	 * V3PA is also valid when Aperture mode is false.
	 */
	public SortedMap<Angle, SortedSet<JwstObservation>> getObservationsGroupedByAperture() {
		return fObsSetsByApertureAngle.get();
	}

	//-------------------------------------------------------------------
	//
	// JwstLinkRequirement Overrides
	//
	//-------------------------------------------------------------------
	@Override
	public LinkRequirementType getLinkType() {
		return LinkRequirementType.SAME_ORNT;
	}

	@Override
	public String getRequirementNameForFormat() {
		// Example: aperture mode gives "Same Aperture PA", otherwise "Same V3 PA".
		return "Same " + (isApertureMode() ? "Aperture" : "V3") + " PA";
	}

	public String getFormattedParameters() {
		final List<JwstObservation> sortedObs
			= new ArrayList<JwstObservation>(fObservations.get());
		sortedObs.sort(JwstObservation.COMPARE_BY_NUMBER);

		String retval = "";
		if (sortedObs.isEmpty()) {
			retval = "<None specified>";
		} else {
			Iterator<JwstObservation> it = sortedObs.iterator();
			retval += it.next().getNumber();
			while (it.hasNext()) {
				retval += ", " + it.next().getNumber();
			}
		}
		retval = retval + getPossibleOffsetOtherRefFrameAsConciseString();
		return retval;
	}

	private String getPossibleOffsetOtherRefFrameAsConciseString() {
		// With fewer than two observations there is nothing to compare, so no note is added.
		if( getObservations().size() < 2 ) {
			return "";
		}

		boolean isUnequal = false;
		JwstObservation prevObs = null;
		for( final JwstObservation curObs : getObservations() ) {
			final ApertureOrientation curAperture = curObs.getFirstAperture();
			// Observations without an aperture are left out of the comparison.
			if( curAperture == null ) {
				continue;
			}
			assert curAperture.getAngleOffset() != null;
			if( prevObs == null) {
				prevObs = curObs;
				continue;
			}

			final Angle curDelta = OrientFromLinkRequirement.getApertureAngleDifference( curObs, prevObs );
			assert curDelta != null;
			// One nonzero difference is enough to mark the PAs as unequal, so the loop stops
			// there.
			if( !curDelta.isZero() ) {
				isUnequal = true;
				break;
			}
		}

		// The note names the other reference frame, because matching one axis can leave the other
		// differing.
		final String otherRefFrameStr = getOtherMode(getMode());
		assert otherRefFrameStr != null;
		String retval = (isUnequal
				? "  (" + otherRefFrameStr + " PAs differ)"
				: "");

		return retval;
	}


	/**
	 * Returns the first mode not equal to the one given; an unknown mode returns "Aperture".
	 */
	private String getOtherMode(String mode) {
		final String[] modes = new String[]{"Aperture", "V3"};
		String otherMode = null;
		for (String curMode : modes) {
			if (!mode.equals(curMode)) {
				otherMode = curMode;
				break;
			}
		}

		return otherMode;
	}

	@Override
	public int compareTo(final TinaDocumentElement other) {
		if (!(other instanceof SameOrientLinkRequirement))
			return super.compareTo(other);
		final SameOrientLinkRequirement soOther = (SameOrientLinkRequirement) other;
		// Links in V3 mode sort before those in aperture mode, then by observation set; ties fall
		// back to the superclass order.
		final int value = ComparisonChain.start()
				.compareFalseFirst(isApertureMode(), soOther.isApertureMode())
				.compare(getObservations(), soOther.getObservations(), COMPARE_OBSERVATION_SETS)
				.result();
		return (value != 0) ? value : super.compareTo(other);
	}

	//----------COSI CONSTRAINT---------------------------------------------------
	/**
	 * The goal is to complain if any observation with a same-PA link is also sporting a parallel.
	 */
	@CosiConstraint(priority = 20)
	private void noOrientsWithParallels() {
		boolean hasParallel = false;
		for(final JwstObservation curObservation : getObservations() ) {
			// No break here, so every observation's requirements are checked even after a parallel
			// is found.
			if( curObservation.getRequirements().hasParallel() ) {
				hasParallel = true;
			}
		}

		DiagnosticManager.ensureDiagnostic(this,"NoOrientFromWithParallel",
			"", Severity.ERROR,
			"PA requirements are not allowed on parallel observations. \nYou must remove this PA link or the Parallel requirement.",
			null,hasParallel);
	}

	/**
	 * Builds a SameOrientLink for every aperture-angle group holding more than one
	 * observation, and an OrientFromLink from the first observation of the first group
	 * to the first observation of each later group, offset by the difference of the
	 * group angles.
	 *
	 * Because the groups and their members are kept in sorted collections, the
	 * resulting links come out in a consistent order.
	 */
	@Override
	public SortedSet<JwstLink> getLinks() {
		final SortedSet<JwstLink> retval = Sets.newTreeSet();
		final SortedMap<Angle, SortedSet<JwstObservation>> apGroups = getObservationsGroupedByAperture();
		Angle prevAngle = null;
		JwstObservation firstObsInPrevGroup=null;
		for(final Map.Entry<Angle, SortedSet<JwstObservation>> curApGroup : apGroups.entrySet() ) {
			final Set<JwstObservation> curGroup = curApGroup.getValue();
			assert( !curGroup.isEmpty() );

			// A group of one needs no SameOrient link but still takes part in the inter-group
			// links below.
			if( curGroup.size()>1 ) {
				try {
					retval.add(new SameOrientLink(this, curGroup, isImplicit()));
				} catch (Exception e) {
					// Skip a link that cannot be built
				}
			}

			// Make the inter-group OrientFrom links
			if( prevAngle == null ) {
				// The first group does NOT get an OrientLink. It is reference for this link.
				prevAngle = curApGroup.getKey();
				firstObsInPrevGroup = curGroup.iterator().next();
				continue;
			}

			final JwstObservation curObs = curGroup.iterator().next();
			// The offset is always measured from the first group's angle, because prevAngle is set
			// only once; with groups at 10 and 30 degrees the roll is 20 degrees.
			final Angle myROLL = curApGroup.getKey().minus(prevAngle);
			try {
				retval.add(new OrientFromLink(this, myROLL, myROLL, firstObsInPrevGroup, curObs));
			} catch (Exception e) {
				// Skip a link that cannot be built
			}
		}
		return retval;
	}
}
