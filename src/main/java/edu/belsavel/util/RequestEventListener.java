/*
 * Callback invoked with a RequestEvent once a request has completed.
 */
package edu.belsavel.util;

import java.util.EventListener;

public interface RequestEventListener extends EventListener {
	public void requestCompleted(RequestEvent e);
}
