/*
 * HST eclipse window that sets the observer to Earth at construction. It writes itself as an ECL
 * command, using one letter of the eclipse type. It saves its settings to a DOM element and reads
 * them back. initializeDomElement writes five attributes: Type, Completeness, EclipsedObject,
 * EclipsingObject and Observer. initializeFromDom reads the same names, so renaming one side
 * breaks the other.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class HstEclipseWindow extends EclipseWindow {
	
	public HstEclipseWindow() {
		super();
		// Called after the superclass constructor, so Earth replaces any observer the superclass
		// set; all three constructors do this.
		setObserverFromString(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
		Cosi.completeInitialization(this, HstEclipseWindow.class);
		
	}
	
	public HstEclipseWindow(String typeString, String object1, String object2) {
		super(typeString, object1, object2);
		
		setObserverFromString(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
		Cosi.completeInitialization(this, HstEclipseWindow.class);
	}
	
	public HstEclipseWindow(String eclipsedType, SolarSystemTarget eclipsed, String eclipsingObject) {
		super(eclipsedType, eclipsed, eclipsingObject);
		
		setObserverFromString(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
		Cosi.completeInitialization(this, HstEclipseWindow.class);
	}

	@Override
	protected String getFormattedString(boolean shortString) {
		return getFormattedCommand("ECL", shortString);
	}
	
	@Override
	protected String getEclTypeForCommand() {
		// Takes the first character of the type string: a type starting with "T" yields "T". An
		// empty type throws StringIndexOutOfBoundsException.
		return getEclType().substring(0, 1);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}
	
	@Override
	public void initializeFromDom(Element domElement) {
		
		// The superclass reads its part first. Each attribute below then overrides only if
		// present, so a missing attribute keeps the current value, such as the Earth observer set
		// by the constructor.
		super.initializeFromDom(domElement);
		
		Attribute typeAttr = domElement.getAttribute("Type");
		if (typeAttr != null) {
			setEclipseTypeFromString(typeAttr.getValue());
		}
		
		Attribute completenessAttr = domElement.getAttribute("Completeness");
		if (completenessAttr != null) {
			setEclipseCompletenessFromString(completenessAttr.getValue());
		}
		
		Attribute eclipsedAttr = domElement.getAttribute("EclipsedObject");
		if (eclipsedAttr != null) {
			setObject1FromString(eclipsedAttr.getValue());
		}
		
		Attribute eclipsingAttr = domElement.getAttribute("EclipsingObject");
		if (eclipsingAttr != null) {
			setObject2FromString(eclipsingAttr.getValue());
		}
		
		Attribute observerAttr = domElement.getAttribute("Observer");
		if (observerAttr != null) {
			setObserverFromString(observerAttr.getValue());
		}
	}
	
	@Override
	public void initializeDomElement(Element domElement) {
		
		// The superclass attributes are written first; the five set here replace any attribute of
		// the same name.
		super.initializeDomElement(domElement);
		
		domElement.setAttribute("Type", getEclipseTypeAsString());
		domElement.setAttribute("Completeness", getEclipseCompletenessAsString());
		domElement.setAttribute("EclipsedObject", getObject1AsString());
		domElement.setAttribute("EclipsingObject", getObject2AsString());	
		domElement.setAttribute("Observer", getObserverAsString());
		
	}

}
