package edu.belsavel.sea.util;

import java.util.Collection;
import java.util.HashMap;

/**
 * This interface provides methods to get user-defined mappings between Sea Aperture Groups/Names and Observatory
 * Exposure Groups/Names. The mapping can be many-to-many
 *
 * <p/>
 * The constants are the keys of the Group/Name HashMaps.
 */
public interface SeaAperturesObservatoryExposuresMap {

    /**
     * Keys of every Group/Name HashMap passed to or returned by this interface.
     */
    public static final String GROUP = "Group";
    public static final String NAME = "Name";


    /** 
     * Return the Default Observatory Exposures Key for the specified Sea Aperture Group and Name (both
     * Group and Name - i.e., a two-element HashMap
    */

    public HashMap getDefaultObservatoryExposure(HashMap aSeaAperturesHashMap);

    /** 
     * Return the Default Observatory Exposure Key for the specified Sea Aperture Group and Name (both Group and Name
     * - i.e., a two-element HashMap
    */

    public HashMap getDefaultObservatoryExposure(String aGroup, String aName);
   
    /**
     * Return the Default Sea Aperture for the specified ObservatoryExposure
     * The HashMap with keys SeaAperturesObservatoryExposuresMap.GROUP and SeaAperturesObservatoryExposuresMap.NAME
     */

    public HashMap getDefaultSeaAperture(HashMap aObservatoryExposuresHashMap);

    /**
     * Return the Default Sea Aperture Group for the specified Observatory Group and Name (both
     * Group and Name - i.e., a two-element HashMap)
     */

    public String getDefaultSeaApertureGroup(HashMap aObservatoryExposuresHashMap);

    /**
     * Return the Default Sea Aperture Name for the specified Observatory Group and Name (both
     * Group and Name - i.e., a two-element HashMap)
     */

    public String getDefaultSeaApertureName(HashMap aObservatoryExposuresHashMap);

    /**
     * Return an unordered collection of all Observatory Exposures
     * Each Observatory Exposure is an HashMap with keys Group and Name
     */

    public Collection getAllObservatoryExposures();

    /**
     * Return an unordered collection of HashMaps of Observatory Exposure Group and Name
     * for a Sea Aperture
     */

    public Collection getAllObservatoryExposures(String aGroup, String aName);

    /**
     * Return an unordered collection of HashMaps of Observatory Exposure Group and Name
     * for a Sea Aperture specified by a HashMap with keys Group and Name
     */

    public Collection getAllObservatoryExposures(HashMap aSeaApertureHashMap);

    /**
     * Return an unordered collection of all Sea Apertures
     */

    public Collection getAllSeaApertures();

    /**
     * Return an unordered collection of HashMaps of Sea Apertures for an Observatory Exposure
     * The HashMap for each Sea Aperture will have keys Group and Name
     */

    public Collection getAllSeaApertures(HashMap aObservatoryExposureHashMap);

}
