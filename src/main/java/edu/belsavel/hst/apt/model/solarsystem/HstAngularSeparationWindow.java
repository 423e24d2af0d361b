/*
 * Angular-separation window for HST, written as a SEP OF command. It can be built from two object
 * names, from Earth alone, or from a target with a tolerance. Every constructor adds an
 * HstDefaultObserverCheck validator before calling Cosi.completeInitialization. The class is not
 * final; HstDefaultAngularSeparationWindow extends it and reuses these constructors.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstAngularSeparationWindow extends AngularSeparationWindow {
	
	public HstAngularSeparationWindow(String objectNameOne, String objectNameTwo, String lowerLimit, String upperLimit, String unitString) {
		super(objectNameOne, objectNameTwo, lowerLimit, upperLimit, unitString, HstSolarSystemConstants.CONDITIONS);
		
		// The observer validator is attached before completeInitialization runs, in all three
		// constructors.
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstAngularSeparationWindow.class);
	}
	
	public HstAngularSeparationWindow() {
		// Earth's enum name is the only object given; the other values are left to the superclass.
		super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS);
		
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstAngularSeparationWindow.class);
	}
	
	

	public HstAngularSeparationWindow(SolarSystemTarget object1, String lowerLimit, String upperLimit, String tolerance, String units) {
		// This form takes the first object as a SolarSystemTarget instead of a name, and adds a
		// tolerance string.
		super(object1, lowerLimit, upperLimit, tolerance, units, HstSolarSystemConstants.CONDITIONS);
		
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstAngularSeparationWindow.class);
	}

	@Override
	protected String getFormattedString(boolean shortString) {
		return getFormattedCommand("SEP OF", shortString);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}

}
