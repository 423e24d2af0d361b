/*
 * Keeps the observing-window child elements of a solar system target, writes them out as a
 * "Windows" XML element and can rebuild the default windows from the current target. add and
 * remove attach and detach this container as a property listener on each child. When a child
 * reports a change to a target level type or to the standard target, updateDefaultWindows removes
 * every child whose isDefaultWindow is true. It then adds the set computed by
 * getExpectedDefaultWindows. Which set is computed depends on the level-1 standard body and on the
 * level-2 specification. Subclasses supply the target and the factory methods that build each kind
 * of window.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.JUPITER_STD_TARGET;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.LVL1_STD_TARGET;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.NEPTUNE_STD_TARGET;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.SATURN_STD_TARGET;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public abstract class ObservingWindowsContainer extends AbstractTinaDocumentElement implements PropertyChangeListener {

    public static final String XMLNAME = "Windows";

    public ObservingWindowsContainer() {
        Cosi.completeInitialization(this, ObservingWindowsContainer.class);
    }
    
    public String getTypeName() { return XMLNAME; }

    @Override
    public Element getDomElement() {
        // The element is named by getTypeName, which is "Windows" unless overridden, and
        // initializeDomElement fills in its content.
        Element retval = new Element(getTypeName());
        initializeDomElement(retval);
        return retval;
    }

    public void clearDefaultWindows() {
        // The loop walks a separate list built by getDefaultPlanetarySeparationWindows, so
        // removing children here does not change the list being iterated. Each remove also
        // detaches this container as a listener.
        for (ObservingWindowSpec spec : getDefaultPlanetarySeparationWindows()) {
            remove(spec);
        }
    }

    /**
     * Joins the formatted string of every child window with commas, and adds a newline after each
     * comma when auto is set. For windows A, B and C with auto true, the result is "A,\nB,\nC".
     * With no windows it returns null, not an empty string.
     */
    public String getText(boolean moss, boolean auto) {
        List<ObservingWindowSpec> windows = getChildren(ObservingWindowSpec.class);

        if (windows.isEmpty()) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        Iterator<ObservingWindowSpec> iter = windows.iterator();
        while (iter.hasNext()) {
            ObservingWindowSpec window = iter.next();

            // The moss flag is passed through, and the second argument is always false here.
            String windowString = window.getFormattedString(moss, false);

            buf.append(windowString);
            if (iter.hasNext()) {
                //Add a comma if this isn't the last String
                buf.append(",");

                if (auto) {
                    buf.append("\n");
                }
            }
        }
        return buf.toString();
    }

    abstract protected SolarSystemTarget getSolarSystemTarget();
    
    protected List<ObservingWindowSpec> getExpectedDefaultWindows() {
        // The surface-feature occultation comes first in the result, and the body-specific windows
        // are appended after it. planet is true whenever any level-2 specification exists. When
        // level 1 is not a standard specification, lvl1Option stays null, no branch matches, and
        // only the surface-feature windows are returned.
        SolarSystemTarget target = getSolarSystemTarget();

        boolean lvl1Std = target.getLevel1Specification() instanceof StandardTargetLevel1Specification;
        boolean lvl2Std = target.getLevel2Specification() instanceof StandardTargetLevel2Specification;
        boolean surfaceFeat = isSurfaceFeature(target.getLevel2Type());
        boolean planet = target.getLevel2Specification() != null;

        String lvl1Option = null;
        String lvl2Option = null;

        if (lvl1Std) {
            lvl1Option = ((StandardTargetSpecification) target.getLevel1Specification()).getStdBody();
        }

        if (lvl2Std) {
            lvl2Option = ((StandardTargetSpecification) target.getLevel2Specification()).getStdBody();
        }

        //If a default window applies to a surface feature and a level1 target, we provide it here.
        List<ObservingWindowSpec> retval = getSurfaceFeatureDefaultWindows(target);

        // Each comparison puts the enum name first, so a null lvl1Option simply fails to match.
        if (LVL1_STD_TARGET.MARS.name().equals(lvl1Option)) {
            retval.addAll(getMartianDefaultWindows(planet, surfaceFeat));
        } else if (LVL1_STD_TARGET.JUPITER.name().equals(lvl1Option)) {
            retval.addAll(getJovianDefaultWindows(planet, lvl2Std, surfaceFeat, lvl2Option));
        } else if (LVL1_STD_TARGET.SATURN.name().equals(lvl1Option)) {
            retval.addAll(getSaturnianDefaultWindows(planet, lvl2Std, surfaceFeat, lvl2Option));
        } else if (LVL1_STD_TARGET.URANUS.name().equals(lvl1Option)) {
            retval.addAll(getUranianDefaultWindows(planet, surfaceFeat));
        } else if (LVL1_STD_TARGET.NEPTUNE.name().equals(lvl1Option)) {
            retval.addAll(getNeptunianDefaultWindows(planet, lvl2Std, surfaceFeat));
        }

        return retval;
    }

    /**
     * Returns nothing unless a level-2 specification exists. The Mars occultation is skipped for
     * surface features because getSurfaceFeatureDefaultWindows has already added one for the
     * parent body.
     */
    protected Collection<ObservingWindowSpec> getMartianDefaultWindows(boolean planet,
            boolean surfaceFeature) {
        Collection<ObservingWindowSpec> retval = new ArrayList<ObservingWindowSpec>();

        if (planet) {
            if (!surfaceFeature) {
                retval.add(createDefaultOccultationWindow(LVL1_STD_TARGET.MARS.name()));
            }

            retval.add(createDefaultAngularSeparationWindow(LVL1_STD_TARGET.MARS.name(), "10"));
        }
        return retval;
    }
    
    /**
     * Jupiter with no level 2 gives 4 eclipse and 4 separation windows, 8 in total. Jupiter with
     * standard level 2 "IO" gives the occultation plus separations from Europa, Ganymede and
     * Callisto, 4 in total.
     */
    protected Collection<ObservingWindowSpec> getJovianDefaultWindows(boolean planet, 
            boolean lvl2Std,
            boolean surfaceFeature, 
            String lvl2Option) {
        Collection<ObservingWindowSpec> retval = new ArrayList<ObservingWindowSpec>();
        
        if (planet && !surfaceFeature) {
            retval.add(createDefaultOccultationWindow(LVL1_STD_TARGET.JUPITER.name()));
        }
        if (!lvl2Std) {
            retval.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.IO.name()));
            retval.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.EUROPA.name()));
            retval.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.GANYMEDE.name()));
            retval.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.CALLISTO.name()));
        }
        
        // The moon that is itself the level-2 target gets no separation window from itself.
        if (!(JUPITER_STD_TARGET.IO.name().equals(lvl2Option))) {
            retval.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.IO.name(), "10"));
        }
        if (!(JUPITER_STD_TARGET.EUROPA.name().equals(lvl2Option))) {
            retval.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.EUROPA.name(), "10"));
        }
        if (!(JUPITER_STD_TARGET.GANYMEDE.name().equals(lvl2Option))) {
            retval.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.GANYMEDE.name(), "10"));
        }
        if (!(JUPITER_STD_TARGET.CALLISTO.name().equals(lvl2Option))) {
            retval.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.CALLISTO.name(), "10"));
        }

        return retval;
    }
    
    /**
     * Follows the Jovian pattern: a Titan eclipse only when level 2 is not standard, and
     * separations from Rhea and Titan unless that moon is the target.
     */
    protected Collection<ObservingWindowSpec> getSaturnianDefaultWindows(boolean planet, 
            boolean lvl2Std,
            boolean surfaceFeature, 
            String lvl2Option) {
        Collection<ObservingWindowSpec> retval = new ArrayList<ObservingWindowSpec>();
        
        if (planet && !surfaceFeature) {
            retval.add(createDefaultOccultationWindow(LVL1_STD_TARGET.SATURN.name()));
        }
        
        if (!lvl2Std) {
            retval.add(createDefaultEclipseWindow(SATURN_STD_TARGET.TITAN.name()));
        }
        
        if (!(SATURN_STD_TARGET.RHEA.name().equals(lvl2Option))) {
            retval.add(createDefaultAngularSeparationWindow(SATURN_STD_TARGET.RHEA.name(), "10"));
        }
        if (!(SATURN_STD_TARGET.TITAN.name().equals(lvl2Option))) {
            retval.add(createDefaultAngularSeparationWindow(SATURN_STD_TARGET.TITAN.name(), "10"));
        }
        
        return retval;
    }
    
    /**
     * Uranus adds only the occultation, when a non-surface-feature level 2 exists.
     */
    protected Collection<ObservingWindowSpec> getUranianDefaultWindows(boolean planet, 
            boolean surfaceFeature) {
        Collection<ObservingWindowSpec> retval = new ArrayList<ObservingWindowSpec>();
        
        if (planet && !surfaceFeature) {
            retval.add(createDefaultOccultationWindow(LVL1_STD_TARGET.URANUS.name()));
        }
        
        return retval;
    }
    
    /**
     * Neptune adds the occultation and, when level 2 is not standard, a Triton eclipse. No
     * separation windows are added.
     */
    protected Collection<ObservingWindowSpec> getNeptunianDefaultWindows(boolean planet, 
            boolean lvl2Std,
            boolean surfaceFeature) {
        Collection<ObservingWindowSpec> retval = new ArrayList<ObservingWindowSpec>();
        
        if (planet && !surfaceFeature) {
            retval.add(createDefaultOccultationWindow(LVL1_STD_TARGET.NEPTUNE.name()));
        }
        
        if (!lvl2Std) {
            retval.add(createDefaultEclipseWindow(NEPTUNE_STD_TARGET.TRITON.name()));
        }
        
        return retval;
    }
    
    protected List<ObservingWindowSpec> getSurfaceFeatureDefaultWindows(SolarSystemTarget target) {
        //If a surface feature is selected, we create an occultation default restraint for
        //it's parent planet
        
        String planet = null;
        
        // The level-1/level-2 pair is checked before the level-2/level-3 pair, so the first match
        // decides the parent body.
        if ((target.getLevel1Specification() instanceof StandardTargetSpecification) && isSurfaceFeature(target.getLevel2Type())) {
            planet = ((StandardTargetSpecification) target.getLevel1Specification()).getStdBody();
        } else if ((target.getLevel2Specification() instanceof StandardTargetSpecification) && isSurfaceFeature(target.getLevel3Type())) {
            planet = ((StandardTargetSpecification) target.getLevel2Specification()).getStdBody();
        }
        
        List<ObservingWindowSpec> retval = new ArrayList<ObservingWindowSpec>();
        
        if (planet != null) {
            // Only this surface-feature occultation gets the "1 HOUR" step size.
            OccultationWindow occultationWindow = createDefaultOccultationWindow(planet);
            occultationWindow.setMossStepSize("1 HOUR");
            retval.add(occultationWindow);
        }
                
        return retval;
    }
    
    private boolean isSurfaceFeature(String type) {
        // The type must equal one of the three literals exactly, and a null type returns false.
        return "Planetographic".equals(type) || "Planetocentric".equals(type) 
                || "Magneto".equals(type);
    }
    
    abstract protected AngularSeparationWindow createDefaultAngularSeparationWindow(String name, String separation); 
    
    abstract protected EclipseWindow createDefaultEclipseWindow(String name); 
    
    abstract protected OccultationWindow createDefaultOccultationWindow(String name); 

    /**
     * A new Vector is returned, so callers can remove children from the container while iterating
     * over it.
     */
    protected List<ObservingWindowSpec> getDefaultPlanetarySeparationWindows() {
        List<ObservingWindowSpec> windows = getChildren(ObservingWindowSpec.class);
        List<ObservingWindowSpec> retval = new Vector<ObservingWindowSpec>();

        for (ObservingWindowSpec window : windows) {
            if (window.isDefaultWindow()) {
                retval.add(window);
            }
        }

        return retval;
    }
    
    public void addWindow(ObservingWindowSpec window) {
        // Always passes isCopy as true.
        add(window, true);
    }
    
    @Override
    public void add(TinaDocumentElement element, boolean isCopy) {
        // Every child added through either add path gets this container as a listener, so its
        // changes reach propertyChange.
        element.addPropertyChangeListener(this);
        super.add(element, isCopy);
    }
    
    @Override
    public void remove(TinaDocumentElement element) {
        // Detaching first means a removed window can no longer trigger default-window updates
        // here.
        element.removePropertyChangeListener(this);
        super.remove(element);
    }
    
    public void updateDefaultWindows() {
        // Replace the current default windows with the ones expected for the current target
        clearDefaultWindows();
        
        for (ObservingWindowSpec newWindow : getExpectedDefaultWindows()) {
            add(newWindow, true);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        //The only reason a new window spec would have be added is if the target changed
        if (evt.getPropertyName() == "Level 1 Type" ||
                evt.getPropertyName() == "Level 2 Type" ||
                evt.getPropertyName() == "Level 3 Type" ||
                evt.getPropertyName() == "Standard Target") {
            // A target level type or standard target change rebuilds the default windows.
            updateDefaultWindows();
        } else if (evt.getSource() instanceof ObservingWindowSpec) {
            //The only thing that should propogate up through here is an angular 
            //separation window changing in some fashion so we can validate
            firePropertyChange(evt);
        }
    }
    
    @Override
    public String toString() {
        return "Observing Windows Container";
    }
}
