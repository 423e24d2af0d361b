/*
 * Writes the smallest scalar value among a set of named blackboard locations to its own location.
 * finishConstruct must run first to read the Target names. initialize then resolves those names,
 * registers this object as a watcher on each one and turns it active, and setName supplies the
 * output name. Every change to a target arrives through blackboardChange and triggers a
 * recomputation.
 */
package edu.belsavel.util.blackboard;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardCalculator;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardLocation;
import edu.belsavel.util.BlackboardWatcher;
import edu.belsavel.util.ScalarIndex;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class MinCalculator implements BlackboardCalculator, BlackboardWatcher {

    private    Blackboard         board;
    private    boolean            isActive = false;
    private    String             locationName;

    protected  String[]           targetNames;
    protected BlackboardLocation[] targets;
   

    /**
     * Collects the text of each Target child in document order. With no Target children the array
     * is empty.
     */
    public void finishConstruct(org.jdom2.Element xml) {
        List children = xml.getChildren("Target");
        targetNames = new String[children.size()];
        int i = 0;
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element el = (Element)iter.next();
            targetNames[i] = el.getText();
            i++;
        }
    }
    
    
    public void initialize(Blackboard b) {
	this.board = b;
	isActive = true;
	    
	targets = new BlackboardLocation[targetNames.length];
	
	for (int i=0; i<targetNames.length; i++) {
	    String name = targetNames[i];
	    targets[i] = board.getLocation(name);
		
	    (targets[i]).addWatcher(this);
	}
    }
    
    
    /**
     * Resets every target and drops the board. After this, activate has no effect until initialize
     * supplies a board again.
     */
    public void reset() {
	for (int i=0; i < targetNames.length; i++) {
	    ((BlackboardLocation)targets[i]).reset();
	}
	board = null;
	isActive = false;
    }
    
    public void calculate() {
	if (!isActive) {
	    return;
	}
	
	// Starting at positive infinity means no targets writes infinity. A NaN target fails the
	// comparison and is skipped, so values 3, NaN, 1 give 1.
	double min = Double.POSITIVE_INFINITY;

	for (int i=0; i< targets.length; i++) {
	    BlackboardLocation scal = targets[i];
	    double val = scal.getDoubleValue(ScalarIndex.INSTANCE);
	    if (val < min) min = val;
	}
	board.setValue(locationName, min);
    }
 
    /**
     * Reactivation needs a board, because without initialize the targets were never resolved.
     */
    public void activate() {
	if (board != null) {
	    isActive = true;
	}
    }
    
    public void deactivate() {
	isActive = false;
    }
    
    
    public void setName(String n) {
	locationName = n;
    }
    
    
    public boolean hasPriority() {
	return false;
    }
    
    
    public void blackboardChange(BlackboardEvent ev) {
	calculate();
    }
    
}
