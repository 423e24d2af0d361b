/*
 * Parses position text into a jsky Coordinates value; null or blank text clears the field.
 */
package edu.belsavel.tina.model;

import jsky.science.Coordinates;

/**
 * Field holding a sky position (jsky Coordinates); its text form is "RA Dec".
 */
public class TinaCoordinatesField extends DefaultTinaField {

    public TinaCoordinatesField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    /**
     * Empty text clears the field; other text must be a position (sexagesimal or degrees).
     */
    @Override
    public void setValueFromString(String iValue) {
        // The text is trimmed first, and whatever Coordinates.valueOf does with unreadable text is
        // what the caller sees.
        setValue((iValue == null || iValue.trim().isEmpty()) ? null : Coordinates.valueOf(iValue.trim()));
    }
}
