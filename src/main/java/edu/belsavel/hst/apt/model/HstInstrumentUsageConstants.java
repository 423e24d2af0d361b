/*
 * Holds the string keys for the parts of an instrument usage: configuration, mode, science mode,
 * coronography, polarimetry, spectral element, polarizer, crossed filter, aperture and wavelength.
 */
package edu.belsavel.hst.apt.model;

public interface HstInstrumentUsageConstants {
	public static final String CONFIG = "Config";
	public static final String MODE = "Mode";
	public static final String SCIENCEMODE = "Science Mode";
	public static final String CORONOGRAPHY = "Coronography";
	public static final String POLARIMETRY = "Polarimetry";
	public static final String SPECTRALELEMENT = "Spectral Element";
	public static final String POLARIZER = "Polarizer";
	public static final String CROSSEDFILTER = "Crossed Filter";
	public static final String APERTURE = "Aperture";
	public static final String WAVELENGTH = "Wavelength";
	/**
	 * This key is separate from WAVELENGTH, so the two values are stored independently.
	 */
	public static final String WAVELENGTHNUM = "Wavelength Number";
}
