/*
 * Parses Response XML elements into a map from spectral type to a numeric response, which
 * getResponse then reads. Each element must carry a non-empty spectral type and value, or the
 * constructor throws.
 */
package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

public class Responses {
    
    public static final String RESPONSE_TAG_NAME = "Response".intern();
    public static final String SPECTRAL_TYPE_ATTRIBUTE_NAME = "spectralType".intern();
    public static final String VALUE_ATTRIBUTE_NAME = "value".intern();
    
    private Map fResponses = new HashMap();
    
    public Responses(Element[] responseElements) throws Exception {
        super();
        for (int i=0; i<responseElements.length; i++) {
            // Interning the tag name lets != compare references against the interned constant.
            if (responseElements[i].getName().intern() != RESPONSE_TAG_NAME) throw new Exception("Element tag name, \"" + responseElements[i].getName() + "\", must be \"" + RESPONSE_TAG_NAME + "\".");
            // Response information consists of spectral type and response value.
            String spectralType = responseElements[i].getAttributeValue(SPECTRAL_TYPE_ATTRIBUTE_NAME);
            if (spectralType == null || spectralType.length() == 0) throw new Exception(SPECTRAL_TYPE_ATTRIBUTE_NAME + " must be specified.");
            String value = responseElements[i].getAttributeValue(VALUE_ATTRIBUTE_NAME);
            if (value == null || value.length() == 0) throw new Exception("Response value not specified.");
            // A non-numeric value throws NumberFormatException; a repeated spectral type replaces
            // the earlier value.
            fResponses.put(spectralType, new Double(value));
        }
    }

    public final double getResponse(final String spectralType) {
        // An unlisted spectral type gives null from the map, so unboxing throws
        // NullPointerException.
        return ((Double) fResponses.get(spectralType)).doubleValue();
    }
    
}
