/*
 * Holds a set of ObservingWindowSpec children, writes them out under a "Windows" XML element and
 * renders them as comma-separated text. It also keeps the default windows in step with what a
 * subclass expects: when one of three watched properties changes, every child whose
 * isDefaultWindow is true is removed and the subclass's getExpectedDefaltWindows are added in
 * their place. User-added windows are left untouched by that rebuild.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public abstract class ObservingWindowsContainer extends AbstractTinaDocumentElement implements PropertyChangeListener {

    public static final String XMLNAME = "Windows";

    //==============================================================================================
    // Initialization

    public ObservingWindowsContainer() {
        Cosi.completeInitialization(this, ObservingWindowsContainer.class);
    }

    public String getTypeName() {
        return XMLNAME;
    }

    @Override
    public Element getDomElement() {
        // The element is named by getTypeName, so a subclass that overrides it changes the tag,
        // and initializeDomElement fills in the content.
        Element root = new Element(getTypeName());
        initializeDomElement(root);
        return root;
    }

    /** Removes all default windows from this container. */
    public void clearDefaultWindows() {
        // This list is a separate Vector built by getDefaultPlanetarySeparationWindows rather than
        // the child list itself, so removing children inside the loop does not disturb the
        // iteration.
        List<ObservingWindowSpec> avoids = getDefaultPlanetarySeparationWindows();

        for (ObservingWindowSpec avoid : avoids) {
            remove(avoid);
        }
    }

    /** Returns a text description of the windows in this container, or null if there are none. */
    public String getText(boolean useMossNames, boolean newlineSeparated) {

        List<ObservingWindowSpec> targets = getChildren(ObservingWindowSpec.class);
        if (targets.isEmpty()) {
            return null;
        }

        StringBuffer buf = new StringBuffer();

        // An explicit iterator is used so hasNext can decide whether a separator follows; for
        // windows A and B with newlineSeparated true the result is "A,\nB", with no trailing
        // comma.
        for (Iterator<ObservingWindowSpec> iter = targets.iterator(); iter.hasNext();) {
            ObservingWindowSpec window = iter.next();
            buf.append(window.getFormattedString(useMossNames, false));

            if (iter.hasNext()) {
                buf.append(",");
                if (newlineSeparated) {
                    buf.append("\n");
                }
            }
        }

        return buf.toString();
    }

    protected abstract Collection<ObservingWindowSpec> getExpectedDefaltWindows();

    protected List<ObservingWindowSpec> getDefaultPlanetarySeparationWindows() {
        List<ObservingWindowSpec> allWindows = getChildren(ObservingWindowSpec.class);
        // Only the children flagged as default windows are copied, and they keep their child
        // order.
        List<ObservingWindowSpec> ret = new Vector<ObservingWindowSpec>();

        for (ObservingWindowSpec w : allWindows) {
            if (w.isDefaultWindow()) {
                ret.add(w);
            }
        }

        return ret;
    }

    public void addWindow(ObservingWindowSpec win) {
        add(win, true);
    };

    protected void updateDefaultWindows() {
        // Clearing first stops repeated updates from piling up duplicate default windows; only the
        // default ones are removed before the expected set is added back.
        clearDefaultWindows();
        for (ObservingWindowSpec spec : getExpectedDefaltWindows()) {
            add(spec, true);
        }
    }

    //TODO switch on the property change event rather than its name

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only these three property names trigger a rebuild of the default windows, and every
        // other event is ignored.
        if (evt.getPropertyName() == "Level 1 Type" || evt.getPropertyName() == "Level 2 Type" || evt.getPropertyName() == "Standard Target") {
            updateDefaultWindows();
        }
    }

    @Override
    public String toString() {
        return "Observing Windows Container";
    }
}
