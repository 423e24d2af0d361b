package edu.belsavel.jwst.apt.model.links;

import edu.belsavel.jwst.apt.model.JwstObservation;

import java.util.ArrayList;
import java.util.Collection;

public class SameOrientAsLink extends JwstObservationLink {

	private final JwstObservation fThatObservation;
	private final JwstObservation fThisObservation;

	/**
	 * Constructor
	 *
	 * @param thisObservation This Observation that must share orientation with the Observation.
	 * @param thatObservation The Observation that this Observation must share orientation with.
	 * @throws IllegalArgumentException if the specified dependent Observation and the Observation to match orients are the same.
	 */
	public SameOrientAsLink(JwstObservation thisObservation, JwstObservation thatObservation) throws IllegalArgumentException {
		// Identity is tested before nulls, so two null arguments raise IllegalArgumentException
		// and a single null raises NullPointerException.
		if (thatObservation == thisObservation) {
			throw new IllegalArgumentException("Can't create a link that points to itself.");
		}
		if ((thatObservation == null) || (thisObservation == null)) {
			throw new NullPointerException();
		}
		fThatObservation = thatObservation;
		fThisObservation = thisObservation;
	}

	public final JwstObservation getThatObservation() {
		return fThatObservation;
	}

	public final JwstObservation getThisObservation() {
		return fThisObservation;
	}

	/**
	 * @returns This Observation and the Observation that This must share
	 * orientation with.
	 */
	@Override
	public Collection<JwstObservation> getLinkedVertices() {
		// A new two-element list is built on each call, with that observation first and this one
		// second. Changing it does not affect the link.
		Collection<JwstObservation> toReturn = new ArrayList<JwstObservation>();
		toReturn.add(getThatObservation());
		toReturn.add(getThisObservation());
		return toReturn;
	}

}
