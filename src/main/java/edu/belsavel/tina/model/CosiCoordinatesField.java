package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.coords.Coords;

public class CosiCoordinatesField extends TinaCosiField<Coords> {

    public CosiCoordinatesField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        // CoSI setup runs last in the constructor, after the superclass has been built.
        Cosi.completeInitialization(this, CosiCoordinatesField.class);
    }

    /** Numbers of decimals in the seconds of RA and Dec as shown; null (the default) is Coords' own. */
    private Integer fRaDecimals;
    private Integer fDecDecimals;

    public CosiCoordinatesField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, int iRaDecimals, int iDecDecimals) {
        this(iContainer, iName, iIsRequired);
        fRaDecimals = iRaDecimals;
        fDecDecimals = iDecDecimals;
    }

    private String raString(Coords iCoords) {
        return fRaDecimals == null ? iCoords.raToString() : iCoords.raToString(fRaDecimals);
    }

    private String decString(Coords iCoords) {
        return fDecDecimals == null ? iCoords.decToString() : iCoords.decToString(fDecDecimals);
    }

    /**
     * Takes a string representing an RA and transforms it to a canonical string representation
     *
     * @param iNumber
     * @return canonical representation of iNumber
     */
    public static String formatRa(String iNumber) {
        if (iNumber == null || iNumber.isEmpty()) {
            return "";
        } else {
            iNumber = iNumber.toLowerCase();
            if (iNumber.contains(":")) {
                // The string is taken as an RA, with "0" as a placeholder DEC; only the RA text is
                // returned.
                return Coords.valueOf(Coords.COLON_SEPARATOR_STYLE, iNumber, "0").raToString();
            } else {
                return Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, iNumber, "0").raToString();
            }
        }
    }
    
    /**
     * Takes a string representing a DEC and transforms it to a canonical string representation
     *
     * @param iNumber
     * @return canonical representation of iNumber
     */
    public static String formatDec(String iNumber) {
    	if (iNumber == null || iNumber.isEmpty()) {
    		return "";
    	} else {
            iNumber = iNumber.toLowerCase();
    		if (iNumber.contains(":")) {
    			// The same as formatRa, but with a placeholder RA and only the DEC text returned.
    			return Coords.valueOf(Coords.COLON_SEPARATOR_STYLE, "0", iNumber).decToString();
    		} else {
    			return Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, "0", iNumber).decToString();
    		}
    	}
    }
    
    
    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    /**
     * @return an empty array if no [][]-style dereferencing is needed, an
     *     array of two strings, which are the RA and DEC portions of the
     *     dereferencable string, if the string contains [][] separating the RA
     *     and DEC portions, or a two-element array indicating that only one of
     *     the RA and DEC will be dereferenced.
     */
    private String[] getParts(String iConvertThis) {
        if (!iConvertThis.contains("[")) {
            return new String[]{};
        }
        // Splitting on both brackets puts the RA at index 1 and the DEC at index 3. For example,
        // "[a][b]" gives "", "a", "", "b", while "[][b]" gives "", "", "", "b". Trailing empty
        // strings are dropped, which is why length 2 occurs.
        String[] lParts = iConvertThis.split("[\\[\\]]");
        if (lParts.length <= 1) {
            return new String[]{"", ""};
        } else if (lParts.length == 2) {
            // "[][" at the start means the RA part is empty, so the single remaining part belongs
            // to the DEC.
            if (iConvertThis.contains("[][")) {
                // Only the DEC needs dereferencing
                return new String[]{"", lParts[1]};
            } else {
                // Only the RA needs dereferencing
                return new String[]{lParts[1], ""};
            }
        } else {
            return lParts.length > 3 ? new String[]{lParts[1], lParts[3]} : new String[]{lParts[1]};
        }
    }
    
    /**
     * @return the RA and DEC strings combined in [RA][DEC] form
     */
    public static String convertArbitraryRaDecStringsToString( String iRa, String iDec ) {
    	return "[" + iRa + "][" + iDec + "]";
    }

    /**
     * @return A string for display of the RA component of this field's value
     */
    public String getRa() {
        String[] lParts = getParts(getValueAsString());
        // With no brackets, the display comes from the parsed Coords, or from the raw string when
        // parsing gave null.
        if (lParts.length == 0 && get() != null) {
            return raString(get());
        } else if (lParts.length == 0 && get() == null) {
            return getValueAsString();
        } else if (lParts.length >= 1) {
            return lParts[0];
        } else {
            return "";
        }
    }

    /**
     * @return A string for display of the dec component of this field's value
     */
    public String getDec() {
        String[] lParts = getParts(getValueAsString());
        if (lParts.length == 0 && get() != null) {
            return decString(get());
        } else if (lParts.length >= 2) {
            return lParts[1];
        } else {
            return "";
        }
    }

    protected Coords stringToValue(String iConvertThis) throws BrokenLinkException {
        try {
            if (iConvertThis == null || iConvertThis.isEmpty())
                throw new NumberFormatException();
            String[] lParts = getParts(iConvertThis);
            if (lParts.length == 0) {
                return Coords.valueOf(iConvertThis);
            } else if (lParts.length < 2) {
                throw new NumberFormatException();
            }
            String lRaString = lParts[0];
            String lDecString = lParts[1];
            // Bracketed parts are always parsed in space-separated style.
            return Coords.valueOf(Coords.SeparatorStyle.SPACE, lRaString, lDecString);
        } catch (NumberFormatException ex) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_COORDINATES, new Object[]{iConvertThis});
        }
    }

    protected String valueToString(Coords iConvertThis) {
        return iConvertThis == null ? "" : Coords.convertProperRaDecStringsToString(raString(iConvertThis),
                decString(iConvertThis));
    }

}
