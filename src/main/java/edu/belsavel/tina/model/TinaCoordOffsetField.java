/*
 * Turns offset text into a CoordinatesOffset, and clears the field on null or blank input.
 */
package edu.belsavel.tina.model;

import jsky.science.CoordinatesOffset;

/**
 * Field holding an offset on the sky (jsky CoordinatesOffset) in RA and Dec; it is set from text
 * as the two offsets in degrees, "RA Dec".
 */
public class TinaCoordOffsetField extends DefaultTinaField {

    public TinaCoordOffsetField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    @Override
    public void setValueFromString(String iValue) {
        if (iValue == null || iValue.trim().isEmpty()) {
            setValue(null);
            return;
        }
        // Spaces and commas both separate, so "0.5, -0.25" gives RA 0.5 and Dec -0.25. A single
        // number throws ArrayIndexOutOfBoundsException, and parts past the second are ignored.
        String[] lParts = iValue.trim().split("[\\s,]+");
        setValue(new CoordinatesOffset(Double.parseDouble(lParts[0]), Double.parseDouble(lParts[1])));
    }
}
