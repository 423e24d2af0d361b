/*
 * Wraps one observing-window spec together with a within/without flag, keeps fType in step with
 * the spec's getType, and forwards the spec's change events to its own listeners. setType maps a
 * type name to a new spec subclass, and setWindowSpec swaps listeners, hands over the current
 * targets and fires a "Type" change. DOM reading picks the spec from the element name, reads the
 * Within attribute and then lets the spec read the rest. Writing sets the attribute and lets the
 * spec fill the element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * This class is a container for one of the specifications for when an object can be observed.
 * Only one can be active at a time. In particular, the fType and the fWindowSpec must match.
 */
public class ObservingWindow implements JdomBinding, PropertyChangeListener, PropertyChangeDispatcher
{
    
    protected boolean fWithin = true;
    /**
     * fType and fWindowSpec start as a Transit pair. Because setType compares against fType,
     * setType("Transit") on a fresh window keeps the existing spec.
     */
    protected String fType = "Transit";
    protected String fDefaultObserver = "EARTH";
    protected ObservingWindowSpec fWindowSpec = new TransitWindow();
    protected Targets fTargets;

    protected PropertyChangeSupport fChangeSupport;

    public ObservingWindow()
    {
        // Each constructor first listens to the field-initialized TransitWindow, before the change
        // support exists.
        fWindowSpec.addPropertyChangeListener(this);
        fChangeSupport = new CosiPropertyChangeSupport(this);
        fTargets = null;
    }
    
    public ObservingWindow(String defaultObserver)
    {
        fWindowSpec.addPropertyChangeListener(this);
        fChangeSupport = new CosiPropertyChangeSupport(this);
        fTargets = null;
        if (defaultObserver != null)
        {
            fDefaultObserver = defaultObserver;
        }
        // The spec is rebuilt so that it carries the chosen observer; a null argument keeps
        // "EARTH".
        fWindowSpec = new TransitWindow(fDefaultObserver);
        fWindowSpec.addPropertyChangeListener(this);
    }
    
    public ObservingWindow(boolean within, ObservingWindowSpec spec)
    {
        fWindowSpec.addPropertyChangeListener(this);
        fChangeSupport = new CosiPropertyChangeSupport(this);
        fTargets = null;
        // Going through the setters fires events: a Within change only when within is false, and a
        // Type change when spec differs from the default. No listener can be registered yet,
        // though.
        setWithin(within);
        setWindowSpec(spec);
    }

    public boolean getWithin()
    {
        return fWithin;
    }

    public void setWithin(boolean within)
    {
        if (fWithin != within)
        {
            fWithin = within;
            // The old value is the negation of the new one, since the method only gets here when
            // the flag actually changed.
            firePropertyChange(new PropertyChangeEvent (this, "Within or Without", new Boolean(!fWithin),
                                new Boolean(fWithin)));
        }
    }

    public String getType()
    {
        return fType;
    }

    /**
     * Names are compared by content with equals(), so any String with the same characters as a
     * literal matches. An unmatched name yields a null spec, which makes fType null.
     */
    public void setType(String type)
    {
        // A name equal to fType does nothing, so the current spec and its settings are kept. A
        // null name when fType is already null also does nothing.
        if (!areStringsEqual(fType, type))
        {
            ObservingWindowSpec windowSpec = null;
            if ("Transit".equals(type))
            {
                // Six window kinds (Transit, SolarPhase, Occultation, CentralMeridianLongitude,
                // AngularVelocity, AngularSeparation) receive the default observer. The rest are
                // built without arguments.
                windowSpec = new TransitWindow(fDefaultObserver);
            }
            else if ("SolarPhase".equals(type))
            {
                windowSpec = new SolarPhaseWindow(fDefaultObserver);
            }
            else if ("Range".equals(type))
            {
                windowSpec = new RangeWindow();
            }
            else if ("RadialVelocity".equals(type))
            {
                windowSpec = new RadialVelocityWindow();
            }
            else if ("OrbitalLongitude".equals(type))
            {
                windowSpec = new OrbitalLongitudeWindow();
            }
            else if ("Occultation".equals(type))
            {
                windowSpec = new OccultationWindow(fDefaultObserver);
            }
            else if ("Eclipse".equals(type))
            {
                windowSpec = new EclipseWindow();
            }
            else if ("CentralMeridianLongitude".equals(type))
            {
                windowSpec = new CentralMeridianLongitudeWindow(fDefaultObserver);
            }
            else if ("AngularVelocity".equals(type))
            {
                windowSpec = new AngularVelocityWindow(fDefaultObserver);
            }
            else if ("AngularSeparation".equals(type))
            {
                windowSpec = new AngularSeparationWindow(fDefaultObserver);
            }
            else if ("AngularDiameter".equals(type))
            {
                windowSpec = new AngularDiameterWindow();
            }
            setWindowSpec(windowSpec);
        }
    }
    
    protected void setWindowSpec(ObservingWindowSpec spec)
    {
        // The check is by identity, so passing the current spec instance fires nothing.
        if (spec != fWindowSpec)
        {
            String oldType = null;
            if (fWindowSpec != null)
            {
                oldType = fWindowSpec.getType();
                // Detaching the old spec stops its later events from reaching this window's
                // listeners.
                fWindowSpec.removePropertyChangeListener(this);
            }
            fWindowSpec = spec;
            // fType is cleared first, so a null spec leaves it null and getFormattedString then
            // shows "New Observing Window".
            fType = null;
            if (fWindowSpec != null)
            {
                // Targets are set before this window starts listening, so any event the spec fires
                // from setTargets is not forwarded.
                fWindowSpec.setTargets(fTargets);
                fWindowSpec.addPropertyChangeListener(this);
                fType = fWindowSpec.getType();
            }
            // The old type comes from the old spec's getType, not from the previous fType.
            firePropertyChange(new PropertyChangeEvent (this, "Type", oldType, fType));
        }
    }

    public ObservingWindowSpec getWindowSpec()
    {
        return fWindowSpec;
    }
    
    public void initializeFromDom(Element element)
    {
        // The element name chooses the spec; for example, an element named Eclipse becomes an
        // EclipseWindow, and an unknown name leaves the spec null.
        setType(element.getName());
        Attribute attribute = element.getAttribute("Within");
        try
        {
            if (attribute != null)
            {
                // The flag is assigned directly, so no event fires. A missing or unparseable
                // attribute leaves the previous value, which is true for a new window.
                fWithin = attribute.getBooleanValue();
            }
        }
        catch (DataConversionException e)
        {
        }
        if (fWindowSpec != null)
        {
            fWindowSpec.initializeFromDom(element);
        }
    }
    
    public void initializeDomElement(Element element)
    {
        // The flag is written as the text "true" or "false", which initializeFromDom reads back
        // with getBooleanValue.
        element.setAttribute("Within", "" + fWithin);   
        fWindowSpec.initializeDomElement(element);
    }
    
    public Element getDomElement()
    {
        // The element is named after the type, so initializeFromDom can rebuild the same kind of
        // spec from the name.
        Element element = new Element(getType());
        initializeDomElement(element);
        return element;
    }

    public String toString()
    {
        return getFormattedString(true);
    }

    public String getFormattedString(boolean mossCapable)
    {
        if (fType == null) return "New Observing Window";        
        StringBuffer buffer = new StringBuffer();
        if (!fWithin)
        {
            // For example, a window outside a range yields "NOT " followed by the spec's own text.
            buffer.append("NOT ");
        }
        if (fWindowSpec != null)
        {
            buffer.append(fWindowSpec.getFormattedString(mossCapable));
        }
        return buffer.toString();
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        // The spec's event is passed on unchanged, so its source is still the spec rather than
        // this window.
        firePropertyChange(event);
    }

    public void firePropertyChange(PropertyChangeEvent event)
    {
        fChangeSupport.firePropertyChange(event);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        fChangeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener)
    {
        fChangeSupport.removePropertyChangeListener(property, listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener)
    {
        fChangeSupport.addPropertyChangeListener(property, listener);
    }

    public void setTargets(Targets targets)
    {
        fTargets = targets;
        // setWindowSpec allows a null spec, which then receives the targets when it is set.
        if (fWindowSpec != null)
        {
            fWindowSpec.setTargets(targets);
        }
    }

    public boolean isDifferent(ObservingWindow window)
    {
        // Any one difference makes the windows different: spec content by diff, the within flag,
        // the type name, or the default observer.
        return (getWindowSpec().diff(window.getWindowSpec()) || 
                    (fWithin != window.fWithin) ||
                    !areStringsEqual(fType, window.fType) ||
                    !areStringsEqual(fDefaultObserver, window.fDefaultObserver));

    }

    private boolean areStringsEqual(String string1, String string2)
    {
        // Two nulls count as equal and a single null as unequal; otherwise the strings are
        // compared by content.
        if (string1 == string2)
        {
            return true;            
        }
        if ((string1 == null) || (string2 == null))
        {
            return false;
        }
        return string1.equals(string2);
    }
    
}
