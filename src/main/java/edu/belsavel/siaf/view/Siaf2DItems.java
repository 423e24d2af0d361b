/*
 * The kinds of items the 2D view can draw. Each has a display name that toString returns, used as
 * the toggle text and the colour dialog title.
 */
package edu.belsavel.siaf.view;

public enum Siaf2DItems {
    IDL_APERTURE("Ideal Aperture"),
    IDL_AXES("Ideal Axes"),
    SCI_APERTURE("Science Aperture"),
    SCI_AXES("Science Axes"),
    DET_APERTURE("Detector Aperture"),
    DET_AXES("Detector Axes"),
    V2V3_AXES("V2/V3 Axes"),
    MARK("Mark");

    private String fString = null;
    
    private Siaf2DItems(String iName) {
        fString = iName;
    }
    
    @Override
    public String toString() {
        return fString;
    }
}
