/*
 * Keeps one process-wide online/offline flag, set from command-line arguments or through
 * setOnline, and tells registered listeners whenever that flag really changes. Access to the flag
 * and the listener list is synchronized on the single instance, and notification loops over a copy
 * of the list. It also shows a fixed warning dialog for callers that need the network while
 * offline.
 */
package gov.nasa.gsfc.util;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;

//NetworkManager is a singleton that holds a global online/offline flag
//and notifies registered listeners when that flag changes.
        
public class NetworkManager
{
    private boolean fOnline = true;
    private Vector<NetworkStatusListener> fListeners = new Vector<NetworkStatusListener>();

    private static NetworkManager sInstance = null;

    public static NetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    private static final String OFFLINE_COMMAND = "-offline";
    
    /**
     * Any "-offline" argument, wherever it appears, turns the flag off; otherwise the flag keeps
     * its current value, which starts as true.
     */
    public void initializeFromCommandLine(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(OFFLINE_COMMAND)) {
                setOnline(false);
            }
        }
    }

    public synchronized boolean isOnline() {
        return fOnline;
    }

    public synchronized void setOnline(boolean value) {
        boolean priorValue = fOnline;
        fOnline = value;

	// Only a real change notifies listeners, so setting the same value twice fires nothing.
	if (fOnline != priorValue) {
	    fireNetworkStatusEvent();
	}
    }

    public synchronized void addNetworkStatusListener(NetworkStatusListener l) {
        fListeners.addElement(l);
    }

    public synchronized void removeNetworkStatusListener(NetworkStatusListener l) {
        fListeners.removeElement(l);
    }

    public void showStandardWarning(Component c) {
	TinaOptionPane.showMessageDialog(c, "SEA is unable to connect to the network because you are offline.\n" +
	                                    "To go online, click on the icon in the lower left corner of the window.",
					 "Network Not Available",
					 JOptionPane.WARNING_MESSAGE);
    }
    
    private void fireNetworkStatusEvent() {
	NetworkStatusEvent ev = new NetworkStatusEvent(this, fOnline);
	Vector v = null;
	synchronized (this) {
	    // A listener that adds or removes listeners during delivery cannot disturb the loop over
	    // this copy.
	    v = (Vector)fListeners.clone();
	}
	// Listeners are called in the order they registered.
	for (int i = 0; i < v.size(); i++) {
	    NetworkStatusListener dsl = (NetworkStatusListener)v.elementAt(i);
	    dsl.networkStatusChanged(ev);
	}
    }
    
    private NetworkManager() {
    }
}
