/*
 * Hands out one private key object as a lock, and notifies every registered listener when that
 * lock is released with the same key. A caller must call requestEventLock first and keep the
 * returned key for releaseEventLock. A second request while the lock is held gets null.
 */
package edu.belsavel.util.blackboard;

import java.util.HashSet;

public class CompletionEventSupport {
    private Object           key = new Object();
    private boolean          lockSet = false;
    private HashSet          listeners = new HashSet();
    
    
    public Object requestEventLock() {
	if (lockSet) {
	    return null;
	}
	else {
	    lockSet = true;
	    return key;
	}
    }
    
    
    
    public void releaseEventLock(Object lock) {
	// The key is compared by identity, so a null key, any other object, or a release while the
	// lock is unheld does nothing. The lock is still held while listeners run, so a listener that
	// requests it gets null.
	if (lockSet && (key == lock)) {
	    notifyListeners();
	    lockSet = false;
	}
    }
    
    private void notifyListeners() {
	CompletionEvent ev = new CompletionEvent(null, 0, null);
	// Listeners run from a snapshot, so one can add or remove listeners during notification
	// without breaking the loop. They run in HashSet order.
	Object[] lcopy = listeners.toArray();
	
	for (int i=0; i<lcopy.length; i++) {
	    ((CompletionEventListener)lcopy[i]).eventComplete(ev);
	}
    }
    
    
    public void addCompletionEventListener(CompletionEventListener listener) {
	listeners.add(listener);
    }
    
    public void removeCompletionEventListener(CompletionEventListener listener) {
	listeners.remove(listener);
    }

}
