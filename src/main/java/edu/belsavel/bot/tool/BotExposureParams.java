/*
 * Collects the display values for one exposure. Visit, exposure number and config come from the
 * exposure copy, and the instrument details come from the bright-object description when one is
 * given; every field defaults to "unknown". getNamesArray and getValuesArray build parallel
 * eleven-slot arrays, blanking the central-wavelength slot and the CR-SPLIT and GAIN slots when
 * the instrument or config rules exclude them. toString and getNameValuePairs walk the two arrays
 * together and skip empty names, so both arrays must keep the same order and length.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;

public class BotExposureParams  {

	private String fVisitNumber = "unknown";
	private String fExposureNumber = "unknown";
	private String fInstrument = "unknown";
	private String fDetector = "unknown";
	private String fSpectralElement = "unknown";
	private String fAperture = "unknown";
	private String fExposureTime = "unknown";
	private String fCentralWavelength = "unknown";
	private String fCrSplit = "unknown";
	private String fGain = "unknown";

	/**
	 * Checked against sInvalid_CrSplitGain_Configs; it stays "unknown" when the no-argument
	 * constructor is used, and "UNKNOWN" is not listed, so CR-SPLIT and GAIN are then shown.
	 */
	private String fConfig = "unknown";
	private String fExposureName = "unknown"; 

	// the following configs do not show a CR Split or Gain
	private static final String sInvalid_CrSplitGain_Configs = "NIC1, NIC2, NIC3, ACS/SBC, STIS/FUV-MAMA, STIS/NUV-MAMA, COS/FUV, COS/NUV, WFC3/IR";
	// the following instrument configurations have a central wavelength
	private static final String sValid_CentralWavelength_Instruments = "STIS, COS";

	public BotExposureParams() {
		super();
	}

	/**
	 * uObj may be null; then instrument, detector and the other description fields keep "unknown",
	 * and the central wavelength is hidden because "UNKNOWN" is not in the instrument list.
	 */
	public BotExposureParams(BotExposureCopy uBotExposureCopy, HstBrightObjectExposure uObj) {
		super();

		fVisitNumber = uBotExposureCopy.getBotExposureSpec().getVisitNumber();
		fExposureNumber = uBotExposureCopy.getBotExposureSpec().getNumber();
		fConfig = uBotExposureCopy.getBotExposureSpec().getConfig();
		fExposureName = uBotExposureCopy.toString();

		if (uObj != null) {
			// Upper-casing here matches the upper-case lists used by the visibility checks; a null
			// value in the description throws NullPointerException.
			fInstrument = uObj.getDescription().getInstrument().toUpperCase();
			fAperture = uObj.getDescription().getAperture().toUpperCase();
			fSpectralElement = uObj.getDescription().getSpectralElement().toUpperCase();
			fDetector = uObj.getDescription().getDetector().toUpperCase();
			// The time is stored as text, so 30 becomes "30.0".
			fExposureTime = Double.toString(uObj.getDescription().getExposureTime());
			fCentralWavelength = uObj.getDescription().getCentralWavelength();
			fCrSplit = uObj.getDescription().getCrSplit();
			fGain = uObj.getDescription().getGain();
		}
	}

	public String getVisitNumber() {
		return fVisitNumber;
	}

	public String getConfig() {
		return fConfig;
	}

	public String getExposureNumber() {
		return fExposureNumber;
	}

	public String getExposureName() {
		return fExposureName;
	}

	public String getInstrument() {
		return fInstrument;
	}

	public String getDetector() {
		return fDetector;
	}

	protected String getDetectorName() {
		String detectorName = fDetector;
		// Keeps the text before the first '[', so "WFC[1]" gives "WFC", and a detector starting
		// with '[' gives "".
		if (fDetector.indexOf('[') >= 0) {
			String[] splitDetectors = fDetector.split("\\[");
			detectorName = splitDetectors[0];
		}
		return detectorName;
	}

	public String getAperture() {
		return fAperture;
	}

	public String getSpectralElement() {
		return fSpectralElement;
	}

	public String getExposureTime() {
		return fExposureTime;
	}

	public String getCentralWavelength() {
		return fCentralWavelength;
	}

	public String getCrSplit() {
		return fCrSplit;
	}

	public String getGain() {
		return fGain;
	}

	public String[] getNamesArray() {
		return new String[]{
				"Visit #: ",
				"Exposure #: ",
				"Exposure Name: ",
				"Instrument: ",
				"Detector: ",
				"Spectral Element: ",
				"Aperture: ",
				"Exposure Time: ",
				CentralWavelengthValid() ? "Central Wavelength: " : "",
						CrSplitGainValid() ? "CR-SPLIT: " : "",
								CrSplitGainValid() ? "GAIN: " : ""
		};
	}

	public String[] getValuesArray() {
		return new String[]{
				getVisitNumber(),
				getExposureNumber(),
				getExposureName(),
				getInstrument(),
				getDetectorName(),
				getSpectralElement(),
				getAperture(),
				getExposureTime(),
				CentralWavelengthValid() ? getCentralWavelength() : "",
						CrSplitGainValid() ? getCrSplit() : "",
								CrSplitGainValid() ? getGain() : ""
		};
	}

	/**
	 * The shown fields as name/value pairs, in getNamesArray order; hidden fields are left out.
	 */
	public java.util.List<NameValuePair> getNameValuePairs() {
		java.util.List<NameValuePair> pairs = new java.util.ArrayList<NameValuePair>();
		String[] names = getNamesArray();
		String[] values = getValuesArray();
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && names[i].length() > 0) {
				// The names array carries a trailing ": " for toString; the pair holds the bare name.
				pairs.add(new NameValuePair(names[i].replaceFirst(":\\s*$", ""), values[i]));
			}
		}
		return pairs;
	}

	/** One exposure parameter: its display name and value. */
	public static class NameValuePair {
		private final String fName;
		private final String fValue;

		public NameValuePair(String name, String value) {
			fName = name;
			fValue = value;
		}

		public String getName() {
			return fName;
		}

		public String getValue() {
			return fValue;
		}
	}

	public String toString() {

		StringBuffer ret = new StringBuffer();

		String[] names = this.getNamesArray();
		String[] values = this.getValuesArray();

		// Each shown field becomes five spaces, the label with its ": ", the value and a newline.
		for (int i=0; i<names.length; i++) {
			if (names[i]!=null && names[i].length()>0) {
				ret.append("     "+ names[i] + values[i] + "\n");
			}
		}

		return ret.toString();
	}

	protected boolean CrSplitGainValid() {
		boolean ret = true;

		// This is a substring test on the joined list, so "COS/FUV" and "NIC1" hide CR-SPLIT and
		// GAIN, "WFC3/UVIS" shows them, and a fragment such as "ACS" also counts as listed.
		if (sInvalid_CrSplitGain_Configs.indexOf(fConfig.toUpperCase())>=0) {
			ret = false;
		} 
		return ret;
	}

	protected boolean CentralWavelengthValid() {
		boolean ret = false;

		// Also a substring test, so instruments "STIS" and "COS" show the central wavelength and
		// "ACS" does not.
		if (sValid_CentralWavelength_Instruments.indexOf(fInstrument.toUpperCase())>=0) {
			ret = true;
		} 
		return ret;
	}
}
