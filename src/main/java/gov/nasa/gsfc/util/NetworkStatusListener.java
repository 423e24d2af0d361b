/*
 * Callback interface: networkStatusChanged receives the event, and its isOnline gives the new
 * state.
 */
package gov.nasa.gsfc.util;

import java.util.EventListener;

/**
 * Told by the {@link NetworkManager} when the program goes online or offline.
 */
public interface NetworkStatusListener extends EventListener {

    public void networkStatusChanged(NetworkStatusEvent event);
}
