/*
 * Event that carries whether the program is now online or offline, read through isOnline; the
 * source is whoever fired it.
 */
package gov.nasa.gsfc.util;

import java.util.EventObject;

/**
 * The program went online or offline.
 */
public class NetworkStatusEvent extends EventObject {

    private final boolean fOnline;

    public NetworkStatusEvent(Object source, boolean online) {
        super(source);
        fOnline = online;
    }

    public boolean isOnline() {
        return fOnline;
    }
}
