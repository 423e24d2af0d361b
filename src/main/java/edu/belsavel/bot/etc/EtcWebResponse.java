/*
 * Pairs one exposure-time calculator reply with the request parameters that produced it. The
 * constructor takes the stellar type, the detector and the first filter from the request map, then
 * parses the reply XML for the brightest-pixel rate and, when present, the image rate.
 * toLocalString and toGlobalString wrap these two rates in a Response element tagged with the
 * spectral type.
 */
package edu.belsavel.bot.etc;

import edu.belsavel.bot.brightobjects.BrightObjectUtilities;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class EtcWebResponse {
	
	public String sStellarType = "";
	public String sDetector = "";
	public String sFilter0 = "";
	public String sFilter1 = "";;
	public String sResponse;
	public String sBrightestPixel = "";
	public String sSourceCount = "";
	
	public EtcWebResponse(String uResponseXml, HashMap<String, String> hashMap) throws Exception {
		// Underscores are stripped, so "A_0_V" becomes "A0V"; a missing key throws
		// NullPointerException.
		sStellarType = hashMap.get("stellarType").replaceAll("_", "");	
		String config = hashMap.get("config");
        // Only a config with exactly one slash yields a detector: "ACS/WFC" gives "WFC", while
        // "NIC1" or "A/B/C" give "".
        String[] tokens = config.split("/");
        sDetector = tokens.length==2 ? tokens[1] : ""; 
        sFilter0 = hashMap.get("filter0");
        sFilter1 = "";
		sResponse = uResponseXml;
		parseResponse(sResponse);
	}
	
	public String toLocalString() {
		String retString = "<Response spectralType=\"" + sStellarType + "\" value=\"" +
				                 sBrightestPixel + "\"/>";
		return retString;
	}
	
	public String toGlobalString() {
		String retString = "<Response spectralType=\"" + sStellarType + "\" value=\"" +
                sSourceCount + "\"/>";
		return retString;
	}
	
	public String getFilterString() {
		return sDetector + ": filter[1] = " + sFilter0 +
			   " filter[2]= " + sFilter1;
	}	
	
	protected void parseResponse(String uResponse) throws Exception {
		// The reply is turned into bytes with the platform default charset. A Response root with
		// no BrightestPixelRate child throws NullPointerException, and any other root name leaves
		// both rates at "".
		Document doc1 = BrightObjectUtilities.loadJdomFromXml(new ByteArrayInputStream(uResponse.getBytes())); 
		if (doc1 != null) {
			Element root = doc1.getRootElement();
			if (root != null)
				if (root.getName().equalsIgnoreCase("Response")) {
					sBrightestPixel = root.getChild("BrightestPixelRate").getText();
					if (root.getChild("ImageRate") != null)
						sSourceCount = root.getChild("ImageRate").getText();
				}
		}
	}
}
