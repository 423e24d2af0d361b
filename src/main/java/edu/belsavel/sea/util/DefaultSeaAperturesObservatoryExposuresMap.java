package edu.belsavel.sea.util;

import edu.belsavel.util.XmlTwoWayParameterMap;

import gov.nasa.gsfc.util.Utilities;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class provides an XML-based implementation of SeaAperturesObservatoryExposuresMap.
 * <p/>
 * One side of the map must be named SeaApertures. In order to retrieve default data on the apertures,
 * the keys must be HashMaps with Group and Name entries.
 *
 */

public class DefaultSeaAperturesObservatoryExposuresMap implements SeaAperturesObservatoryExposuresMap {

    /* this string needs to be the side name in a two-sided map of HashMap objects that provides
     * default data for instruments
     */
    private static final String SEA_APERTURES_MAP_SIDE_NAME = "SeaApertures";

    private XmlTwoWayParameterMap fMap = null;

    private String fObservatoryExposuresMapSideName = null;

    public DefaultSeaAperturesObservatoryExposuresMap(String aXmlFileName) throws Exception {

        // The file is located with Utilities.findFile using a search argument of 2; the result
        // feeds the two-sided parameter map.
        fMap = new XmlTwoWayParameterMap(Utilities.findFile(aXmlFileName, 2));

        // The map has exactly two sides; whichever is not SeaApertures becomes the exposures side,
        // in either order.
        if (fMap.getSideNames()[0].equals(SEA_APERTURES_MAP_SIDE_NAME)) {
            fObservatoryExposuresMapSideName = fMap.getSideNames()[1];
        } else if (fMap.getSideNames()[1].equals(SEA_APERTURES_MAP_SIDE_NAME)) {
            fObservatoryExposuresMapSideName = fMap.getSideNames()[0];
        } else {
            // Construction fails when neither side carries the required name, so every lookup
            // below may assume both side names are set.
            throw new Exception("One side of the map must be named \"" + SEA_APERTURES_MAP_SIDE_NAME + "\"");
        }
    }

    /**
     * Return an unordered collection of all Observatory Exposures
     */

    @Override
    public Collection getAllObservatoryExposures() {
        return fMap.getSideKeys(fObservatoryExposuresMapSideName);
    }

    /**
     * Return an unordered collection of all Observatory Exposures associated with a Sea Aperture
     */

    @Override
    public Collection getAllObservatoryExposures(HashMap aSeaApertureHashMap) {
        // The key must be a HashMap with Group and Name entries to match the map's SeaApertures
        // keys.
        return fMap.getAllValues(aSeaApertureHashMap, SEA_APERTURES_MAP_SIDE_NAME);
    }

    /**
     * Return an unordered collection of all Observatory Exposures associated with a Sea Aperture
     */

    @Override
    public Collection getAllObservatoryExposures(String aGroup, String aName) {
        return getAllObservatoryExposures(makeSeaApertureKey(aGroup, aName));
    }

    /**
     * Return an unordered collection of all Sea Apertures
     */

    @Override
    public Collection getAllSeaApertures() {
        return fMap.getSideKeys(SEA_APERTURES_MAP_SIDE_NAME);
    }

    /**
     * Return an unordered collection of all Sea Apertures associated with an ObservatoryExposure
     */

    @Override
    public Collection getAllSeaApertures(HashMap aObservatoryExposureHashMap) {
        return fMap.getAllValues(aObservatoryExposureHashMap, fObservatoryExposuresMapSideName);
    }

    /**
     * Return the Default Observatory Exposures Key for the specified Sea Aperture (both Group and Name - i.e., a
     * two-element HashMap
     */

    @Override
    public HashMap getDefaultObservatoryExposure(HashMap aSeaApertureHashMap) {
        return fMap.getDefaultValue(aSeaApertureHashMap, SEA_APERTURES_MAP_SIDE_NAME);
    }

    /**
     * Return the Default Observatory Exposure Key for the specified Sea Aperture Group and Name - i.e., a two-element
     * HashMap
     */

    @Override
    public HashMap getDefaultObservatoryExposure(String aGroup, String aName) {

        // This map is built but never used; the lookup uses makeSeaApertureKey instead.
        HashMap seaApertureHashMap = new HashMap();
        seaApertureHashMap.put("Group", aGroup);
        seaApertureHashMap.put("Name", aName);

        return getDefaultObservatoryExposure(makeSeaApertureKey(aGroup, aName));
    }

    /**
     * Return the Default Sea Aperture for the specified Observatory Exposure  (both Group and Name - i.e., a
     * two-element HashMap)
     */

    @Override
    public HashMap getDefaultSeaAperture(HashMap aObservatoryExposureHashMap) {
        return fMap.getDefaultValue(aObservatoryExposureHashMap, fObservatoryExposuresMapSideName);
    }

    /**
     * Return the Default Sea Aperture Group for the specified Observatory Exposure Key. This the Group part of the
     * two-element HashMap
     */

    @Override
    public String getDefaultSeaApertureGroup(HashMap aObservatoryExposureHashMap) {
        // Throws NullPointerException if the exposure has no default aperture.
        return (String) getDefaultSeaAperture(aObservatoryExposureHashMap).get(GROUP);
    }

    /**
     * Return the Default Sea Aperture Name for the specified Observatory Exposure Key. This the Name part of the
     * two-element HashMap
     */

    @Override
    public String getDefaultSeaApertureName(HashMap aObservatoryExposureHashMap) {
        return (String) getDefaultSeaAperture(aObservatoryExposureHashMap).get(NAME);
    }

    /**
     * Builds the Sea Aperture key, a HashMap with Group and Name entries.
     */

    private static HashMap makeSeaApertureKey(String aGroup, String aName) {

        HashMap seaApertureHashMap = new HashMap();
        // Entries use the interface constants so the keys match those stored in the XML-backed
        // map.
        seaApertureHashMap.put(SeaAperturesObservatoryExposuresMap.GROUP, aGroup);
        seaApertureHashMap.put(SeaAperturesObservatoryExposuresMap.NAME, aName);

        return seaApertureHashMap;
    }

}
