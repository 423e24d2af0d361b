package edu.belsavel.fov.model.apertures;

import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.CompositeAperture;
import gov.nasa.gsfc.sea.science.FocalPlane;
import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The apertures the FOV view offers, by focal plane (the observatory: one plane per mission or
 * aperture file) and by group (the instrument). Finds the aperture of an exposure by its
 * instrument configuration and aperture name, or an aperture by its SIAF name, and keeps per
 * plane the apertures chosen for display in the ApertureVisibilityFrame.
 */
public class ApertureMap {

    private static ApertureMap sInstance = null;

    /** Apertures the user has turned off in the ApertureVisibilityFrame. */
    private static final Set<ApertureIF> sHidden = Collections.synchronizedSet(new HashSet<ApertureIF>());

    private FocalPlane[] fFocalPlanes = new FocalPlane[0];
    private final Map<String, Aperture> fBySiafName = new HashMap<String, Aperture>();
    private final Map<String, Vector<ApertureIF>> fChosen = new HashMap<String, Vector<ApertureIF>>();

    /** The HST focal plane the map starts with. */
    private static final String HST_FOCAL_PLANE = "/resources/HstFocalPlane.xml";

    /** The map the tool shares; it starts with the HST focal plane, more planes are added or set. */
    public static synchronized ApertureMap getInstance() {
        if (sInstance == null) {
            sInstance = new ApertureMap();
            try (InputStream in = ApertureMap.class.getResourceAsStream(HST_FOCAL_PLANE)) {
                sInstance.setFocalPlanes(new FocalPlane[] {
                    new FocalPlane("HST", new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))});
            } catch (IOException | RuntimeException e) {
                MessageLogger.getInstance().writeError(ApertureMap.class, "Cannot read " + HST_FOCAL_PLANE + ": " + e);
            }
        }
        return sInstance;
    }

    public FocalPlane[] getFocalPlanes() {
        return fFocalPlanes;
    }

    public void setFocalPlanes(FocalPlane[] planes) {
        fFocalPlanes = planes;
        refreshMaps();
    }

    /** Rebuilds the lookups after apertures were added to the planes. */
    public void refreshMaps() {
        fBySiafName.clear();
        for (FocalPlane plane : fFocalPlanes) {
            for (ApertureIF aperture : apertures(plane)) {
                addBySiafName(aperture);
            }
        }
        refreshChosenApertures();
    }

    private void addBySiafName(ApertureIF aperture) {
        if (aperture instanceof Aperture && !fBySiafName.containsKey(aperture.getSiafName())) {
            fBySiafName.put(aperture.getSiafName(), (Aperture) aperture);
        }
        if (aperture instanceof CompositeAperture) {
            for (ApertureIF member : ((CompositeAperture) aperture).getApertures()) {
                addBySiafName(member);
            }
        }
    }

    /** Rebuilds, per plane, the list of the apertures chosen for display. */
    public void refreshChosenApertures() {
        fChosen.clear();
        for (FocalPlane plane : fFocalPlanes) {
            Vector<ApertureIF> chosen = new Vector<ApertureIF>();
            for (ApertureIF aperture : apertures(plane)) {
                if (isChosen(aperture)) {
                    chosen.add(aperture);
                }
            }
            fChosen.put(plane.getName(), chosen);
        }
    }

    /**
     * The chosen apertures of the observatory's plane; with a NIC focus that names a plane of its
     * own, of that plane. Empty when there is no such plane.
     */
    public Vector getChosenApertures(String observatory, String nicFocus) {
        Vector<ApertureIF> chosen = nicFocus != null ? fChosen.get(nicFocus) : null;
        if (chosen == null) {
            chosen = fChosen.get(observatory);
        }
        return chosen == null ? new Vector<ApertureIF>() : new Vector<ApertureIF>(chosen);
    }

    /** The names of the focal planes. */
    public Vector getObservatories() {
        Vector<String> names = new Vector<String>();
        for (FocalPlane plane : fFocalPlanes) {
            names.add(plane.getName());
        }
        return names;
    }

    /** The groups of the plane's apertures, each once, in file order. */
    public Vector getGroupsForPlane(String observatory) {
        Vector<String> groups = new Vector<String>();
        for (ApertureIF aperture : apertures(getPlane(observatory))) {
            if (!groups.contains(aperture.getGroup())) {
                groups.add(aperture.getGroup());
            }
        }
        return groups;
    }

    /** The plane's apertures of that group ("" for those with none). */
    public Vector getAperturesForGroup(String observatory, String group) {
        Vector<ApertureIF> result = new Vector<ApertureIF>();
        for (ApertureIF aperture : apertures(getPlane(observatory))) {
            if (aperture.getGroup().equals(group)) {
                result.add(aperture);
            }
        }
        return result;
    }

    /** The aperture of the exposure's configuration and aperture name, or null. */
    public Aperture getApertureFromExposure(AladinExposure exposure) {
        return getApertureFromExposure(exposure, new String[1]);
    }

    /**
     * The aperture whose group is the exposure's configuration and whose type is the exposure's
     * aperture name, or null; the name of its plane goes into observatory[0] (null if none).
     */
    public Aperture getApertureFromExposure(AladinExposure exposure, String[] observatory) {
        observatory[0] = null;
        for (FocalPlane plane : fFocalPlanes) {
            for (ApertureIF aperture : apertures(plane)) {
                if (aperture instanceof Aperture && aperture.getGroup().equals(exposure.getConfig())
                        && aperture.getType().equals(exposure.getAperture())) {
                    observatory[0] = plane.getName();
                    return (Aperture) aperture;
                }
            }
        }
        return null;
    }

    /** The first aperture (also among composite members) with that SIAF name, or null. */
    public Aperture getApertureFromSiafName(String siafName) {
        return fBySiafName.get(siafName);
    }

    private FocalPlane getPlane(String name) {
        for (FocalPlane plane : fFocalPlanes) {
            if (plane.getName().equals(name)) {
                return plane;
            }
        }
        return null;
    }

    private static Vector<ApertureIF> apertures(FocalPlane plane) {
        Vector<ApertureIF> result = new Vector<ApertureIF>();
        if (plane != null) {
            for (Iterator it = plane.getApertures(); it.hasNext();) {
                result.add((ApertureIF) it.next());
            }
        }
        return result;
    }

    static boolean isChosen(ApertureIF aperture) {
        return !sHidden.contains(aperture);
    }

    static void setChosen(ApertureIF aperture, boolean chosen) {
        if (chosen) {
            sHidden.remove(aperture);
        } else {
            sHidden.add(aperture);
        }
    }
}
