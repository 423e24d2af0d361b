/*
 * Presents one of several blackboard locations under a single name, picking which one by the
 * string currently stored at a switch location. initFromXml builds a map from case values to
 * target location names, and activate must run next: it watches the switch, activates every target
 * to fold their index types into one, and selects the current target. All reads and sub-location
 * lookups go to the current target, and writes are dropped. Change events from the current target,
 * and changes of the switch, are both passed on to this location's watchers.
 */
package edu.belsavel.util.blackboard;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardAbstractLocation;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;
import edu.belsavel.util.BlackboardWatcher;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.expression.IndexingScheme;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class SwitchLocation extends BlackboardAbstractLocation implements BlackboardWatcher {

    private Blackboard board;
    private String switchLocation;
    /**
     * Maps each case's Value text to its Location name; both are raw child texts and either may be
     * null.
     */
    private HashMap cases;
    private String currentLocationName;
    private BlackboardLocation currentLocation;
    private IndexType indexType;

    @Override
    public void initFromXml(Element e) {
        name = e.getChildText("Name");
        if (name == null) {
            System.out.println("[IndexedLocation.initFromXml] getChildText (Name) returned null.");
        }
        indexType = null;
        switchLocation = e.getChildText("SwitchLocation");
        cases = new HashMap();
        List caseList = e.getChildren("Case");
        Iterator i = caseList.iterator();
        while (i.hasNext()) {
            processCase((Element) i.next());
        }
    }

    private void processCase(Element e) {
        String value = e.getChildText("Value");
        String targetLocation = e.getChildText("Location");
        // A later Case with the same Value replaces the earlier one, so only the last is used.
        cases.put(value, targetLocation);
    }

    @Override
    public void activate(Blackboard bb) {
        board = bb;
        board.watchBlackboard(switchLocation, new SwitchHandler());
        // Runs before updateCurrent and activates every target, not only the selected one, so each
        // target is ready before the first read.
        evaluateIndexType();
        updateCurrent();
    }

    private void evaluateIndexType() {
        String targetLocationName;
        BlackboardLocation targetLocation;
        IndexType targetIndexType;

        Iterator i = cases.values().iterator();
        while (i.hasNext()) {
            targetLocationName = (String) i.next();
            targetLocation = board.getLocation(targetLocationName);
            targetLocation.activate(board);
            targetIndexType = targetLocation.getIndexType();
            // The first target's index type is taken as is, and each later one is combined with it
            // through compare; with no cases indexType stays null.
            if (indexType == null) {
                indexType = targetIndexType;
                continue;
            }
            indexType = targetIndexType.compare(indexType);
        }
    }

    private void updateCurrent() {
        if (currentLocation != null) {
            // Unhooking the previous target first means only the selected target's changes reach
            // blackboardChange.
            currentLocation.removeWatcher(this);
        }
        String selectedCase = board.getString(switchLocation);
        currentLocationName = (String) cases.get(selectedCase);
        // A switch value with no matching case leaves no current location, so reads give NaN or
        // null until the switch changes.
        currentLocation = currentLocationName == null ? null : board.getLocation(currentLocationName);
        if (currentLocation != null) {
            currentLocation.addWatcher(this);
        }
    }

    /**
     * Only provide read-only access.
     */
    @Override
    public void clear() {
    }

    /**
     * Writes are ignored because targets are only read through this location.
     */
    @Override
    public void setValue(BlackboardIndex index, double value) {
    }

    @Override
    public void setValue(BlackboardIndex index, Object value) {
    }

    @Override
    public double getDoubleValue(BlackboardIndex i) {
        return currentLocation == null ? Double.NaN : currentLocation.getDoubleValue(i);
    }

    @Override
    public String getStringValue(BlackboardIndex i) {
        return currentLocation == null ? null : currentLocation.getStringValue(i);
    }

    @Override
    public IndexType getIndexType() {
        return indexType;
    }

    @Override
    public IndexingScheme getIndexingScheme() {
        return currentLocation == null ? null : currentLocation.getIndexingScheme();
    }

    @Override
    public void dumpContents() {
    }

    @Override
    public void dumpContents(PrintStream out) {
    }

    /**
     * For BlackboardWatcher interface.
     * @return method returns false
     * since this is not object priority
     */
    @Override
    public boolean hasPriority() {
        return false;
    }


    /**
     * Simply piggy back on the underlying behavior, thus
     * allowing the event to actually be passed along.
     * @param be Event passed as a parameter
     */
    @Override
    public void blackboardChange(BlackboardEvent be) {
        // Reached only from the current target, which updateCurrent registers this object on.
        notifyWatchers(be);
    }

    /**
     * Allow the current BlackboardLocation to figure out how to interpret
     * the component.
     */
    @Override
    public BlackboardLocation getLocation(String component) {
        return currentLocation == null ? null : currentLocation.getLocation(component);
    }

    class SwitchHandler implements BlackboardWatcher {

        // Want to allow other handlers to update first
        @Override
        public boolean hasPriority() {
            return false;
        }

        @Override
        public void blackboardChange(BlackboardEvent be) {
            // The target is swapped before watchers are notified, so anything they read already
            // goes to the new target.
            updateCurrent();
            notifyWatchers(be);
        }
    }
}
