/*
 * Wraps a two-sided XmlTwoWayParameterMap loaded from the named XML file, where one side must be
 * named "SeaApertures" and the other side is treated as the observatory-exposure side. Each lookup
 * passes a HashMap key together with the side that key belongs to, and gets back default or all
 * matching values from the opposite side. The overloads that take a group and a name first build a
 * key with "Group" and "Name" entries and then delegate.
 */
package edu.belsavel.apt.sea.util;

import edu.belsavel.util.XmlTwoWayParameterMap;

import gov.nasa.gsfc.util.Utilities;

import java.util.Collection;
import java.util.HashMap;

public class DefaultSeaAperturesObservatoryExposuresMap implements SeaAperturesObservatoryExposuresMap {
	
	private static final String SEA_APERTURES_MAP_SIDE_NAME = "SeaApertures";
	
	private XmlTwoWayParameterMap fMap = null;
	/**
	 * Holds whichever side name is not "SeaApertures"; it is set once in the constructor and used
	 * for every exposure-side lookup.
	 */
	private String fObservatoryExposuresMapSideName = null;
	
	public DefaultSeaAperturesObservatoryExposuresMap(String xmlFileName) throws Exception {
		// Side order in the XML does not matter; index 0 is checked first, then index 1, and a map
		// with neither side named "SeaApertures" fails construction.
		fMap = new XmlTwoWayParameterMap(Utilities.findFile(xmlFileName, 2));
		// Must have one side named "SeaApertures"
		if (fMap.getSideNames()[0].equals(SEA_APERTURES_MAP_SIDE_NAME))
			fObservatoryExposuresMapSideName = fMap.getSideNames()[1];
		else if (fMap.getSideNames()[1].equals(SEA_APERTURES_MAP_SIDE_NAME))
			fObservatoryExposuresMapSideName = fMap.getSideNames()[0];
		else
			throw new Exception("One side of the map must be named \"" + SEA_APERTURES_MAP_SIDE_NAME + "\"");
	}
	
	@Override
	public Collection getAllObservatoryExposures() {
		// Returns the keys of the exposure side, not the values linked to any one aperture.
		return fMap.getSideKeys(fObservatoryExposuresMapSideName);
	}
	
	@Override
	public Collection getAllObservatoryExposures(HashMap seaAperture) {
		// The key is matched on the SeaApertures side, so the results are exposure-side values.
		return fMap.getAllValues(seaAperture, SEA_APERTURES_MAP_SIDE_NAME);
	}
	
	@Override
	public Collection getAllObservatoryExposures(String apertureGroup, String apertureName) {
		return getAllObservatoryExposures(makeSeaApertureKey(apertureGroup, apertureName));
	}
	
	@Override
	public Collection getAllSeaApertures() {
		return fMap.getSideKeys(SEA_APERTURES_MAP_SIDE_NAME);
	}

	@Override
	public Collection getAllSeaApertures(HashMap hstObsExposure) {
		// The reverse direction: the exposure key is matched on the exposure side, giving aperture
		// maps with Group and Name entries.
		return fMap.getAllValues(hstObsExposure, fObservatoryExposuresMapSideName);
	}
	
	@Override
	public HashMap getDefaultObservatoryExposure(HashMap seaAperture) {
		return fMap.getDefaultValue(seaAperture, SEA_APERTURES_MAP_SIDE_NAME);
	}
	
	@Override
	public HashMap getDefaultObservatoryExposure(String apertureGroup, String apertureName) {
		HashMap seaAperture = new HashMap();
		seaAperture.put(SeaAperturesObservatoryExposuresMap.GROUP, apertureGroup);
		seaAperture.put(SeaAperturesObservatoryExposuresMap.NAME, apertureName);
		// The lookup uses the key built by makeSeaApertureKey from the same group and name.
		return getDefaultObservatoryExposure(makeSeaApertureKey(apertureGroup, apertureName));
	}
	
	@Override
	public HashMap getDefaultSeaAperture(HashMap hstObsExposure) {
		return fMap.getDefaultValue(hstObsExposure, fObservatoryExposuresMapSideName);
	}
	
	@Override
	public String getDefaultSeaApertureGroup(HashMap hstObsExposure) {
		// Reads only the "Group" entry of the default aperture map for this exposure.
		return (String) getDefaultSeaAperture(hstObsExposure).get(SeaAperturesObservatoryExposuresMap.GROUP);
	}
	
	@Override
	public String getDefaultSeaApertureName(HashMap hstObsExposure) {
		return (String) getDefaultSeaAperture(hstObsExposure).get(SeaAperturesObservatoryExposuresMap.NAME);
	}
	
	/**
	 * For example, ("ACS", "SBC (w/ Prism)") becomes {Group=ACS, Name=SBC (w/ Prism)}, using the
	 * interface's GROUP and NAME constants as entry names.
	 */
	private static HashMap makeSeaApertureKey(String group, String name) {
		HashMap key = new HashMap();
		key.put(SeaAperturesObservatoryExposuresMap.GROUP, group);
		key.put(SeaAperturesObservatoryExposuresMap.NAME, name);
		return key;
	}

}
