package edu.belsavel.toolinterface.aladin;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.toolinterface.ObservedAperture;
import edu.belsavel.toolinterface.ToolInterfaceLoader;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.FocalPlane;
import gov.nasa.gsfc.sea.targettuner.ImageProgressListener;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Loader for the Aladin side of the StarView interface. Registers a listener
 * that processes the commands sent by StarView.
 */
public class Loader extends Thread implements PropertyChangeListener {

    AladinTool fAladinTool = null;
    String fInterfaceName = null;

    /**
     * Queue of pending events, guarded by its own monitor. Only run() takes from it.
     */
    LinkedList list;
    Hashtable apertureMap = null;


    /**
     * run() loops while this is non-null. Clearing it ends the loop after the current pass, and
     * then the listener is removed.
     */
    Loader worker;
    // When set, queued events are not taken from the list.
    boolean waitForAsyncTask = false;
    ImageProgressListener ipl = null;

    private final Vector requestListeners = new Vector();

    // Property Change Event that was last processed.
    private PropertyChangeEvent lastProcessedRequest = null;

    /**
     * If a listener already exists under this name, nothing is initialised and no thread starts.
     */
    public Loader(String name, AladinTool tool) {
        AladinToolMessage.debugMsg("Constructing Loader.");
        if (!ToolInterfaceLoader.hasListener(name)) {
            fInterfaceName = name;
            fAladinTool = tool;
            init();
        }
    }

    private void init() {
        AladinToolMessage.debugMsg("Initializing SV interface for the Aladin Tool.");
        // The queue must exist before the thread starts, because run() locks on it immediately.
        list = new LinkedList();
        // Must be set before start(), or run() exits at once.
        worker = this;
        this.start();

        // Register the listener for selection events
        ToolInterfaceLoader.registerListener(fInterfaceName, this);
    }


    /**
     * Handles the event at once on the caller's thread. It does not go through the queue.
     */
    public void propertyChange(PropertyChangeEvent evt) {
            processPropertyChangeEvent(evt);
    }

    protected void processPropertyChangeEvent(PropertyChangeEvent evt) {
        // The name must be non-null, because equals() is called on it.
        String strPN = evt.getPropertyName();

        AladinToolMessage.debugMsg("Processing SV PC: "+strPN);

        if (strPN.equals("ShowDisplay")) {
            AladinToolMessage.debugMsg("SV command: Show display.");
        } else if (strPN.equals("VTTLoadImage") || strPN.equals("VTTLoadPreview")) {
            // Image loading through the StarView interface is only logged.
            Object url = evt.getNewValue();
            AladinToolMessage.debugMsg("SV command: load URL: "+url);

        } else if (strPN.equals("VTTAddAperture")) {
            // Accepts an array or a single aperture. Any other value, including null, passes null
            // on.
            Object oAps = evt.getNewValue();
            AladinToolMessage.debugMsg("SV command: add apertures "+oAps);
            ObservedAperture apertures[] = null;
            if( oAps instanceof ObservedAperture[] ) {
                apertures = (ObservedAperture[])oAps;
            } else if( oAps instanceof ObservedAperture ) {
                // Create an array with one element
                apertures = new ObservedAperture[] {(ObservedAperture)oAps};
            }
            fAladinTool.addSvApertures(apertures);

        } else if (strPN.equals("VTTClearApperture")) {
            Object oAps = evt.getNewValue();
            AladinToolMessage.debugMsg("SV command: remove apertures "+oAps);
            ObservedAperture apertures[] = null;
            if( oAps instanceof ObservedAperture[] ) {
                apertures = (ObservedAperture[])oAps;
            } else if( oAps instanceof ObservedAperture ) {
                // Create an array with one element
                apertures = new ObservedAperture[] {(ObservedAperture)oAps};
            }
            fAladinTool.removeSvApertures(apertures);

        } else if( strPN.equals("VTTLoadAperture") ) {
            // Throws ClassCastException if the value is not a String.
            String s = (String)evt.getNewValue();
            AladinToolMessage.debugMsg("SV command: load aperture from URL:"+s);
            this.loadApertureFromUrl(s);
        } else if (strPN.equals("Message")) {
            String s = (String)evt.getNewValue();
            AladinToolMessage.debugMsg("Message from SV: "+s);
        } else if (strPN.equals("Exception")) {
            String s = (String)evt.getNewValue();
            AladinToolMessage.errorMsg("Error message from SV: "+s);
        } else if (strPN.equals("VTTClearImages")) {
            AladinToolMessage.debugMsg("SV command: clear images (NOT IMPLEMENTED)");
        } else if (strPN.equals("Shutdown")) {
            AladinToolMessage.debugMsg("SV command: shutdown (NOT IMPLEMENTED)");
        } else if (strPN.equals("VTTCheckBrightObjects")) {
            AladinToolMessage.debugMsg("SV command: check bright objects (NOT IMPLEMENTED)");
        }
    }


    /**
     * Primary thread loops until killed. Nested loop waits for a notify call
     * and processes queued events; resumes wait cycle if none is queued.
     */
    public void run() {
        PropertyChangeEvent nextStarView;
        while (worker != null) {
            // Synchronize on list structure to process the events
            synchronized (list) {
                nextStarView = null;
                // While this flag is set, queued events stay in the list and the thread keeps
                // waiting.
                if( !waitForAsyncTask ) {
                    try {
                        // On an empty list removeFirst() throws NoSuchElementException, which is
                        // treated as nothing queued.
                        nextStarView = (PropertyChangeEvent)list.removeFirst();
                    } catch (Exception ex) {
                    }
                }

                if( nextStarView == null ) {
                    // Wait for events
                    try {

                        // Releases the lock while waiting. The thread resumes only after a notify
                        // on list, or on interrupt or a spurious wakeup. Either way the loop
                        // re-checks.
                        list.wait();

                    } catch (Exception e) {

                    }
                    // Goes back to check worker and the queue again.
                    continue;
                }
            }

            // Process the queued request
            processPropertyChangeEvent(nextStarView);
            // Recorded after processing, outside the lock, so adding to the queue is not blocked
            // while an event is handled.
            lastProcessedRequest = nextStarView;
        }
        // Remove the listener (if still exists)
        ToolInterfaceLoader.removeListener(fInterfaceName);
    }


    /**
     * Loads an aperture from the specified URL
     */
    protected void loadApertureFromUrl(String strUrl) {
        // The URL is opened twice: once to read the Name, then again to build the FocalPlane. Both
        // reads must return the same content.
        XMLResourcesReader rr = new XMLResourcesReader();
        // Load the apertures by parsing the resources
        try {
            Resources rsrcs = rr.readResourcesFromReader(
                    new BufferedReader(new InputStreamReader(
                             (new URL(strUrl)).openStream())),
                            new Resources());
            String strTemp = rsrcs.getDataValueAsString("Name");

            /*
             * Look in Aladin to see if there is an item with this name. If none
             * then add it as a new focal plane; if same, add only the apertures
             * that are not already in Aladin.
             */
                ApertureMap amThisAperture;
                Iterator itAps;
                FocalPlane fpThisPlane = null;
                Aperture aThisAperture;

                // Get the focal planes from aladin and check
                amThisAperture = fAladinTool.getApertureMap();
                FocalPlane fps[] = amThisAperture.getFocalPlanes();

                FocalPlane fpThisAperture;
                int i=0;
                // If no plane matches, the loop ends with i == fps.length, and that value marks
                // "not found" below.
                for( ; i!=fps.length; i++) {
                    fpThisPlane = fps[i];
                    if( fpThisPlane.getName().equals(strTemp) ) {
                        // Found it
                        break;
                    }
                }

                // Read the aperture file again to build the focal plane
                BufferedReader br =  new BufferedReader(new InputStreamReader(
                        (new URL(strUrl)).openStream()));

                // This will only "create" the aperture list; we'll still need to
                // add each individually (and to its focal frame).
                fpThisAperture = new FocalPlane(strTemp, br);

                // If not found, add it as a new focal plane
                if( i==fps.length ) {
                    fAladinTool.addFocalPlane(fpThisAperture);
                } else {
                    // Add the apertures that are not there yet
                    itAps = fpThisAperture.getApertures();
                    while( itAps.hasNext() ) {
                        aThisAperture = (Aperture)itAps.next();
                        // Apertures are matched by type string. A matching one that already exists
                        // is kept, not replaced.
                        if( fpThisPlane.getApertureFromString(aThisAperture.getType()) != null ) {
                            // Already in the list
                        } else {
                            // Add the aperture to the list
                              fpThisPlane.addAperture(aThisAperture);
                        }
                    }
                    // Rebuilds the lookups after apertures were added directly to an existing
                    // plane. A new plane is added through addFocalPlane() instead.
                    amThisAperture.refreshMaps();
                }
        } catch (Exception e) {
            // Bad URLs, I/O errors and parse errors are all reported here and not rethrown.
            // Apertures added before the failure stay in place.
            AladinToolMessage.errorMsg("Error loading aperture(s): "+e.getMessage());
            e.printStackTrace();
        }
    }

}
