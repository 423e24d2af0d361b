/*
 * Holds fixed skew and row/column overlap values for a few instrument apertures, keyed by a
 * "group/type" string. Each public getter turns an Aperture into a key with resolveKey, looks up
 * the stored entry and reads one field from it. Any failure along that path falls back to the
 * matching public default. For example, a group "STIS" aperture yields the key "STIS/" plus its
 * type, which is not stored, so every getter returns its default.
 */
package edu.belsavel.hst.apt.model.pattern;

import gov.nasa.gsfc.sea.science.Aperture;

import java.util.HashMap;

public class ApertureLookup
{
	/**
	 * The defaults are public and not final, so any caller can change them, and each getter reads
	 * the current value when it falls back.
	 */
	public static double defaultSkewX = 0.0;
	public static double defaultSkewY = 0.0;
	public static double defaultRowOverlap = 10.0;
	public static double defaultColOverlap = 10.0;

	/**
	 * Filled once by the static block below, and never changed after that in the code shown.
	 */
	private static HashMap<String,ApertureLookup> apertureMap = new HashMap<String,ApertureLookup>();

	// Apertures used in the spacing data of interest in this look up table.
	private static final String ACS_WFC = "ACS/WFC";
	private static final String ACS_SBC = "ACS/SBC";
	private static final String WFC3_IR = "WFC3/IR";
	private static final String WFC3_UVIS = "WFC3/UVIS";

	static
	{
		// The argument order is skewX, skewY, rowOverlap, colOverlap, so ACS/SBC has skewY -6.0
		// and rowOverlap 20.0.
		apertureMap.put(ACS_WFC, new ApertureLookup(0.5, -4.0, 15.0, 10.0));
		apertureMap.put(ACS_SBC, new ApertureLookup(0.5, -6.0, 20.0, 10.0));
		apertureMap.put(WFC3_IR, new ApertureLookup(0.0, 0.0, 10.0, 10.0));
		apertureMap.put(WFC3_UVIS, new ApertureLookup(0.0, -4.0, 15.0, 10.0));
	}

	private double skewX;
	private double skewY;
	private double rowOverlap;
	private double colOverlap;

	private ApertureLookup(double skewX, double skewY, double rowOverlap, double colOverlap)
	{
		this.skewX = skewX;
		this.skewY = skewY;
		this.rowOverlap = rowOverlap;
		this.colOverlap = colOverlap;
	}

	public static double getSkewX(Aperture ap)
	{
		try
		{
			// For an unknown key, get returns null and reading the field throws
			// NullPointerException. The catch turns that, or a failure inside resolveKey, into the
			// default value.
			return apertureMap.get(resolveKey(ap)).skewX;
		}
		catch (Exception e)
		{
			return defaultSkewX;
		}
	}

	public static double getSkewY(Aperture ap)
	{
		try
		{
			return apertureMap.get(resolveKey(ap)).skewY;
		}
		catch (Exception e)
		{
			return defaultSkewY;
		}
	}

	public static double getRowOverlap(Aperture ap)
	{
		try
		{
			return apertureMap.get(resolveKey(ap)).rowOverlap;
		}
		catch (Exception e)
		{
			return defaultRowOverlap;
		}
	}

	public static double getColumnOverlap(Aperture ap)
	{
		try
		{
			return apertureMap.get(resolveKey(ap)).colOverlap;
		}
		catch (Exception e)
		{
			return defaultColOverlap;
		}
	}

	/**
	 * For the ACS and WFC3 groups, the type is matched only by its prefix, so any type starting
	 * with "WFC" maps to ACS/WFC. Other cases, including ACS with a different prefix, fall through
	 * to the raw group/type string.
	 */
	private static String resolveKey(Aperture ap)
	{
		if (("ACS").equals(ap.getGroup()))
		{
			if (ap.getType().startsWith("WFC"))
			{
				return ACS_WFC;
			}
			else if (ap.getType().startsWith("SBC"))
			{
				return ACS_SBC;
			}
		}

		if (("WFC3").equals(ap.getGroup()))
		{
			if (ap.getType().startsWith("IR"))
			{
				return WFC3_IR;
			}
			else if (ap.getType().startsWith("UVIS"))
			{
				return WFC3_UVIS;
			}
		}

		return ap.getGroup() + "/" + ap.getType();
	}

}
