package edu.belsavel.util;

import java.util.Vector;

/**
 * A simple synchronized first-in first-out queue backed by a vector,
 * which can be paused.
 */
public class Queue
{

    /**
     * The vector to use to keep the queue in order
     */ 
	private Vector vector = new Vector();

    /**
     * Whether or not this queue is currently paused
     */ 
    private boolean fPaused = false;

    /**
     * The object marking the end of the last complete block of
     * queue elements.
     */ 
    private Object fLastEndMarker = null;


    public Queue() 
    {
		super();
	}

	public synchronized void put(Object object) {
		vector.addElement(object);
		// Each put adds one element, so waking a single waiting pull is enough.
		notify();
	}

	/**
	 * Overloaded 'put', allows the putting of a thing, but also specifying
     * if the queue should be truncated after the last end marker first.
     *
     * @param  object   The object to add.
     * @param  eachEnd  If true, the queue is first truncated right after the
     *                  last occurrence of the end marker (or emptied if the
     *                  marker is not in the queue).
     * @param  setEach  If true, the given object becomes the new end marker.
     *
     * @return the number of items in the queue after adding the object
	 */

    public synchronized int put(Object object, boolean eachEnd, boolean setEach) {
        if (setEach) {
            fLastEndMarker = object;
        }

		// setEach is applied first, so put(x, true, true) truncates after the last x already
		// queued, or empties the queue if there is none. lastIndexOf matches by equals.
		if (eachEnd) {
            // back up and truncate the list to end with the last
            // end marker
            int newLoc = vector.lastIndexOf(fLastEndMarker);
            // With [a, M, b] and marker M, lastIndexOf gives 1 and setSize(2) leaves [a, M]. A
            // result of -1 gives setSize(0), which empties the queue.
            vector.setSize(newLoc + 1);
		}

        put(object);
		int sizeOfList;
        sizeOfList = vector.size();
		return(sizeOfList);
	}

	public synchronized Object pull() {
		// The call waits while the queue is empty or paused. Interrupts are swallowed, and waiting
		// resumes.
		while ((isEmpty()) || (unsynchronizedIsPaused() == true)) {
			try {
				wait();
			}
			catch (InterruptedException e) {
			}
		}
		return(get());
	}

	/**
	 * This call neither waits nor honours pause, and it returns null when the queue is empty.
	 */
	public synchronized Object get() {
		Object obj = unsynchronizedPeek();
		if (obj != null) {
			vector.removeElementAt(0);
		}
		return obj;
	}

	public synchronized Object peek() {
		return unsynchronizedPeek();
	}

	public synchronized boolean isEmpty() {
		return unsynchronizedIsEmpty();
	}

	public synchronized int size() {
		return unsynchronizedSize();
	}

	// Utility methods
	private Object unsynchronizedPeek() {
		if (unsynchronizedIsEmpty()) {
			return null;
		}
		return vector.elementAt(0);
	}

	private boolean unsynchronizedIsEmpty() {
		return vector.isEmpty();
	}

	private int unsynchronizedSize() {
		return vector.size();
	}

	private boolean unsynchronizedIsPaused() {
		return(fPaused);
	}

    /**
     * Clear the queue
     */
	public synchronized void clear() {
		vector.clear();
	}

    /**
     * Pause the queue
     */
	public synchronized void pause() {
        fPaused = true;
	}

    /**
     * Unpause the queue
     */
	public synchronized void unpause() {
        fPaused = false;
        if (!unsynchronizedIsEmpty()) {
            // notifyAll is used because every pull blocked by the pause may now proceed.
            notifyAll();
        }
	}

    /**
     * Get whether or not the queue is currently paused
     */
    public synchronized boolean isPaused()
    {
        return unsynchronizedIsPaused();
    }
}
