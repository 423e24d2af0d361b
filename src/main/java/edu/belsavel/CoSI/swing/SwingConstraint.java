package edu.belsavel.CoSI.swing;

import edu.belsavel.CoSI.AutoConstraint;
import edu.belsavel.CoSI.Propagator;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

/**
 * Runs the constraint body on the EDT. When run() is called outside of the
 * EDT runnable, a single runnable is queued on the EDT that adds this
 * constraint to the Propagator again. The body only runs during the pass
 * started by that runnable.
 *
 */
public class SwingConstraint
extends AutoConstraint {

	private final AtomicBoolean fIsQueued = new AtomicBoolean(false);
	private final AtomicBoolean fRunningFromAwtRunnable = new AtomicBoolean(false);
	
	private final Runnable fRunMe = new Runnable() {
		@Override
		public void run() {
			// Set before re-adding so the pass this starts is allowed to run the body.
			fRunningFromAwtRunnable.set(true);
			Propagator.addConstraint(SwingConstraint.this);
		}
	};

	@Override
	public void run() {
		// getAndSet clears the flag, so each queued runnable lets the body run once.
		if (SwingUtilities.isEventDispatchThread() && fRunningFromAwtRunnable.getAndSet(false)) {
			try {
				super.run();
			} finally {
				// Cleared even if the body throws, or no later run could queue again.
				fIsQueued.set(false);
			}
		} else {
			// At most one runnable is pending, however often run() is called off the EDT.
			if (fIsQueued.getAndSet(true) == false) {
				SwingUtilities.invokeLater(fRunMe);
			}
		}
	}

}
