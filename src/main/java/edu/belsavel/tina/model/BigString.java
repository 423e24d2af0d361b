/*
 * Deprecated text field whose value defaults to empty and not required, carrying a maximum line
 * count that this class only stores and returns.
 */
package edu.belsavel.tina.model;

@Deprecated
public class BigString extends DefaultTinaField {

    /**
     * Starts at 0 and is changed only through setMaxLines.
     */
    protected int fMaxLines = 0;

    public BigString(TinaDocumentElement aContainer, String aName) {
        this(aContainer, aName, "", false);
    }

    public BigString(TinaDocumentElement aContainer, String aName, boolean aRequired) {
        this(aContainer, aName, "", aRequired);
    }

    public BigString(TinaDocumentElement aContainer, String aName, String aValue, boolean aRequired) {
        super(aContainer, aName, aValue, aRequired);
    }

    public int getMaxLines() {
        return fMaxLines;
    }

    public void setMaxLines(int aMaxLines) {
        fMaxLines = aMaxLines;
    }
}
