/*
 * Observer check under which Earth and Hubble count as HST's default observers.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.solarsystem.DefaultObserverCheck;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

public class HstDefaultObserverCheck extends DefaultObserverCheck {

	public HstDefaultObserverCheck() {
		super("HST");
	}
	
	@Override
	public boolean isDefault(String observerString) {
		// A null observer throws NullPointerException with this message. Matching is exact and
		// case-sensitive, so "Earth" does not count as default.
		Preconditions.checkNotNull(observerString, "Observer must exist.");
		
		return observerString.equals(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name()) || observerString.equals(SolarSystemConstants.EARTH_STD_TARGET.HUBBLE.name());
	}

}
