/*
 * Links a non-empty set of JWST observations under a maximum separation duration. The same stored
 * set is returned by both getObservations and getLinkedVertices, so the link's vertices are
 * exactly that set.
 */
package edu.belsavel.jwst.apt.model.links;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.util.Duration;

import java.util.Collection;
import java.util.Set;

public class GroupWithinLink extends JwstObservationLink {

	private final Set<JwstObservation> fObservations;
	private final Duration fMaximumSeparation;

	public GroupWithinLink(Set<JwstObservation> observations, Duration maximumSeparation) throws IllegalArgumentException {
		if (observations.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (observations == null || maximumSeparation == null) {
			throw new NullPointerException();
		}

		// The caller's set is kept by reference, so later changes to it change this link's
		// vertices.
		fObservations = observations;
		fMaximumSeparation = maximumSeparation;
	}

	public final Set<JwstObservation> getObservations() {
		return fObservations;
	}

	public final Duration getMaximumSeparation() {
		return fMaximumSeparation;
	}

	/**
	 * @returns all of the JWST Observations grouped by this link.
	 */
	@Override
	public Collection<JwstObservation> getLinkedVertices() {
		return fObservations;
	}

}
