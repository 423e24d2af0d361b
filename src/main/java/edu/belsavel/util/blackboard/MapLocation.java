/*
 * A blackboard location that holds no values of its own and works as a name-keyed map of child
 * string cells. A child cell is created the first time its name is looked up and is kept, so later
 * lookups return the same cell. The index, watcher, activation, clear and value methods do
 * nothing, or return null or NaN.
 */
package edu.belsavel.util.blackboard;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;
import edu.belsavel.util.BlackboardString;
import edu.belsavel.util.BlackboardWatcher;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.expression.IndexingScheme;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom2.Element;

public class MapLocation implements BlackboardLocation {
    private String     name;
    private HashMap      sublocations = new HashMap();

    
    
    public MapLocation() {
    
    }
    
    public void setIndex(BlackboardIndex i) {
    
    }
    
    public BlackboardIndex getIndex() {
	return null;
    }
    
    public String getName() {
	return name;
    }
    
    
    /**
     * Only the Name child's text is read. If there is no Name element, the name stays null.
     */
    public void initFromXml(Element xml) {
	name = xml.getChildText("Name");
    }
    
    public void     addWatcher(BlackboardWatcher w) {
    
    }
    public void     removeWatcher(BlackboardWatcher w) {
    
    }
    
    
    public void     activate(Blackboard b) {
    
    }
    
    public void     activate() {
	
    }
    
    public void     deactivate() {
	
    }
    
    
    public void     clear() {
    
    }
    
    
    public void setValue(BlackboardIndex ind, double value) {
	// we have no scalars
    }
    
    public void setValue(BlackboardIndex ind, Object o) {
	// or objects
    }
    
    public double getDoubleValue(BlackboardIndex ind) {
	return Double.NaN;
    }
    
    public String getStringValue(BlackboardIndex ind) {
	return null;
    }
    
    
    /**
     * Never returns null, because an unknown name creates and stores a new BlackboardString. Even
     * a misspelled lookup therefore adds an entry that dumpContents will later print.
     */
    public BlackboardLocation getLocation(String elt) {
	BlackboardLocation loc = (BlackboardLocation)sublocations.get(elt);
	if (loc == null) {
	    loc = creatLocation(elt);
	}
	return loc;
    }
    
    // make a new one
    private BlackboardLocation creatLocation(String name) {
	BlackboardString cell = new BlackboardString();
	sublocations.put(name,cell);
	return cell;
    }
    
    
    public IndexType getIndexType() {
	return null;
    }
    
    public IndexingScheme getIndexingScheme() {
	return null;
    }
    
    
    
    public void     dumpContents() {
        dumpContents(System.out);
    }
    
    /**
     * Prints each child as its bracketed name followed by its value, in HashMap order, then one
     * blank line. With no children it prints only the blank line.
     */
    public void     dumpContents(PrintStream out) {
	Iterator iter = sublocations.keySet().iterator();
	while (iter.hasNext()) {
	    String key = (String)iter.next();
	    // The cast holds because creatLocation is the only code that fills sublocations.
	    BlackboardString loc = (BlackboardString)sublocations.get(key);
	    out.println("    ["+key+"] "+loc.getValue());
	}
	out.println();
    }
    
    public void reset() {
    
    }
}
