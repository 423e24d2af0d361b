package edu.belsavel.bot.etc;

import edu.belsavel.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Element;

/**
 * This is an ETC request.
 * 
 */
public class WebEtcRequest {

    public static final String WEB_ETC_REQUEST_TAG_NAME = "WebETC_Request";
    
    // The request table.
    private final LinkedHashMap<String, String> fHashMap = new LinkedHashMap<String, String>();

    /**
     * Create an ETC request from the contents of an XML element.
     * 
     * @param requestEl WebETC_Request element.
     */
    public WebEtcRequest(Element requestEl) throws Exception {
	// The tag name match ignores case.
	if (!requestEl.getName().equalsIgnoreCase(WEB_ETC_REQUEST_TAG_NAME)) {
	    throw (new Exception("Element tag name, \"" + requestEl.getName() + "\", must be \"" + WEB_ETC_REQUEST_TAG_NAME + "\"."));
	}
	List<Element> children = requestEl.getChildren();
	for (int ii = 0; ii < children.size(); ii++) {
	    Element childEl = (Element) children.get(ii);
	    // There is one entry per child, in document order. A repeated child name replaces the
	    // value but keeps its first position. Text is not trimmed here.
	    fHashMap.put(StringUtils.intern(childEl.getName()), StringUtils.intern(childEl.getText()));
	}
    }

    /** Set the ETC stellar spectral type. */
    public void setSpectralType(String sStellarType) {
	// Only values exactly three characters long are stored. Anything else is ignored and the
	// previous value stays.
	if (sStellarType != null && sStellarType.length() == 3) fHashMap.put("stellarType", sStellarType.intern());
    }

    public LinkedHashMap<String, String> getRequestHashMap() {
	// Returns the live map, not a copy.
	return (fHashMap);
    }

}
