/*
 * Turns a WebETC_Request element into an ordered map from each child's tag name to its text.
 * Callers read the live map through getRequestHashMap and may change it with setSpectralType.
 */
package edu.belsavel.bot.etc;

import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

public class WebEtcRequest  {

	public static final String WEB_ETC_REQUEST_TAG_NAME = "WebETC_Request";
	private final LinkedHashMap<String, String> fHashMap = new LinkedHashMap<String, String>();

	public WebEtcRequest(Element element) throws Exception {

		// The tag name is compared ignoring case; any other tag makes construction fail.
		if (!element.getName().equalsIgnoreCase(WEB_ETC_REQUEST_TAG_NAME)) {
			throw new Exception("Element tag name, \""+ element.getName() 
					+"\", must be \"" + WEB_ETC_REQUEST_TAG_NAME + "\".");
		}
		@SuppressWarnings("unchecked")
		List<Element> children = element.getChildren();
		for (int i=0; i<children.size(); i++) {
			Element child = children.get(i);
			// A repeated child tag keeps the position of its first occurrence but takes the last
			// occurrence's text.
			fHashMap.put(child.getName(), child.getText());
		}
	}

	public void setSpectralType(String spectralType) {
		// Only a three-character value replaces stellarType; any other value is silently ignored.
		if ((spectralType != null) && (spectralType.length()==3)) {
			fHashMap.put("stellarType", spectralType);
		}
	}

	public LinkedHashMap<String, String> getRequestHashMap() {
		return fHashMap;
	}
}
