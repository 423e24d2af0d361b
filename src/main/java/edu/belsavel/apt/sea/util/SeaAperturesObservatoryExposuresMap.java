package edu.belsavel.apt.sea.util;

import java.util.Collection;
import java.util.HashMap;

/**
 * <p>A single-to-multiple mapping from SEA apertures to HST exposures via <b>entry</b>
 * Each entry is a <key, value> pair.
 * The key is a HashMap of form "Group=SeaApertureGroup; Name=SeaApertureName"
 * The entry can have multiple values, each value being a HashMap of form "SeaAperture1=value1, SeaAperture2=value2, ..., SeaApertureN=valueN".
 * <br>The class allows the getting of 4 kinds of values: the default value for a given entry, 
 * the default value for a given value in an entry,  all the values for a given entry, and all the 
 * values for a given value in an entry. 
 *  
 */
public interface SeaAperturesObservatoryExposuresMap {
	
	/**
	 * Key names used inside aperture maps; they must match the names used in the mapping XML.
	 */
	public static final String GROUP =	 "Group";
	public static final String NAME   =   "Name";
	
	/**
	 * The argument is an aperture map holding GROUP and NAME.
	 */
	public HashMap getDefaultObservatoryExposure(HashMap seaAperture);
	
	public HashMap getDefaultObservatoryExposure(String seaApertureGroup, String seaApertureName);
	
	public HashMap getDefaultSeaAperture(HashMap hstObservatoryExposure);
	
	public String getDefaultSeaApertureGroup(HashMap hstObservatoryExposure);
	
	public String getDefaultSeaApertureName(HashMap hstObservatoryExposure);
	
	/**
	 * <p>Returns all the existing values in the map, not only the ones associated to any
	 * entry. This information is to be obtained via the methods addressing the seaAperture
	 * based lookup using the getDefaultObservatoryExposure() for each entry. 
	 * @return the collection of all the existing values in the map.
	 */
	public Collection getAllObservatoryExposures();
	
	/**
	 * Same lookup as the HashMap form, building the GROUP/NAME key from the two strings.
	 */
	public Collection getAllObservatoryExposures(String seaApertureGroup, String seaApertureName);

	public Collection getAllObservatoryExposures(HashMap seaAperture);

	public Collection getAllSeaApertures();
	
	public Collection getAllSeaApertures(HashMap observatoryExposure);

}
