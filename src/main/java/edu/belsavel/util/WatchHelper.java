package edu.belsavel.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Utility to maintain a collection of watchers and notify them
 * when a change is made to the object being watched. Watchers which
 * report hasPriority( ) are notified before all others.
 */
public class WatchHelper {
    /**
     * Debugging/trace flag
     */
    private boolean traceEnabled = false;
    
    /**
     * The list of watchers
     */
    private ArrayList watcherList;
    
    /**
     * Create a WatchHelper object
     */
    public WatchHelper() {
    }

    /**
     * Add a watcher to the list. It will only be
     * added if it isn't already in the list
     * @param watcher The watcher
     */
    public void addWatcher(BlackboardWatcher watcher) {

        // Check to see if the list has been instantiated.
        if (watcherList == null)
            watcherList = new ArrayList();

        // Add the listener if it isn't already there
        if (!watcherList.contains(watcher))
            watcherList.add(watcher);
    }

    /**
     * Reset the list
     */
    public void reset() {

        // Dropping the list means the next addWatcher builds a fresh one.
        if (watcherList != null) {
            watcherList.clear();
            watcherList = null;
        }
    }

    /**
     * Notify all watchers. Prioritize watchers that 
     * return TRUE when hasPriority( ) is called.
     *
     * @param event The event
     */
    public void notifyWatchers(BlackboardEvent event) {

        // No watcher was ever added, or the list was reset.
        if (watcherList == null) {
            return;
        }
    
        // Cycle through the list and notify all the watchers
        BlackboardWatcher watcher;
        // Watchers without priority are held back so that every priority watcher is notified
        // first.
        Stack priorityStack = new Stack();
        for (Iterator i = watcherList.iterator(); i.hasNext();) {
            watcher = (BlackboardWatcher) i.next();
            // Is the watcher supposed to get notified first?
            if (watcher.hasPriority( )) {
                watcher.blackboardChange(event);
            }else 
            {
                priorityStack.push(watcher);
            }
            
        }
        // Popping the stack notifies the remaining watchers in reverse order of registration.
        while (priorityStack.size( ) >  0) {
            watcher = (BlackboardWatcher) priorityStack.pop( );
            watcher.blackboardChange( event);
        }
    }

    /**
     * Remove a watcher from the list.
     * @param watcher The watcher
     */
    public void removeWatcher(BlackboardWatcher watcher) {
        if (watcherList == null)
            return;
        // Removal keeps the list even when it becomes empty.
        watcherList.remove(watcher);
    }
  
}
