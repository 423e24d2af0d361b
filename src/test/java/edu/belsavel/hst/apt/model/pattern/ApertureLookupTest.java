package edu.belsavel.hst.apt.model.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.FocalPlane;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** ApertureLookup's pattern spacing for apertures read from a focal plane file. */
class ApertureLookupTest {

    @Test
    void looksUpApertureKindsReadFromAFocalPlane() throws Exception {
        // Two ACS apertures, WFC of type WFC1 and HRC. The lookup is given the aperture objects
        // read here.
        FocalPlane plane = new FocalPlane("HST", new BufferedReader(new StringReader(
                "<FocalPlane Name='HST'>"
                + "<Aperture Name='WFC' Type='WFC1' Group='ACS' V2Ref='260' V3Ref='198' Angle='-2.2' Parity='-1'"
                + " Vertices='160 100 360 100 360 300 160 300'/>"
                + "<Aperture Name='HRC' Type='HRC' Group='ACS' V2Ref='206' V3Ref='471' Vertices='190 455 222 455 222 487 190 487'/>"
                + "</FocalPlane>")));

        java.util.Iterator<?> apertures = plane.getApertures();
        // The test relies on getApertures returning the apertures in file order, WFC before HRC.
        ApertureIF wfc = (ApertureIF) apertures.next();
        ApertureIF hrc = (ApertureIF) apertures.next();
        // WFC1 gets its own spacing: skew Y -4.0 and row overlap 15.0.
        assertEquals(-4.0, ApertureLookup.getSkewY(wfc));
        assertEquals(15.0, ApertureLookup.getRowOverlap(wfc));
        // HRC has no spacing of its own, so it falls back to the defaults.
        assertEquals(ApertureLookup.defaultSkewY, ApertureLookup.getSkewY(hrc));
        assertEquals(ApertureLookup.defaultColOverlap, ApertureLookup.getColumnOverlap(hrc));
    }

    @Test
    void givesAWfc3UvisChipTheUvisSpacing() throws Exception {
        FocalPlane plane = new FocalPlane("HST", new BufferedReader(new StringReader(
                "<FocalPlane Name='HST'>"
                + "<Aperture Name='UVIS1' Type='UVIS1' Group='WFC3' V2Ref='-27' V3Ref='-33' Angle='45' Parity='-1'"
                + " Vertices='-100 -100 100 -100 100 100 -100 100'/>"
                + "</FocalPlane>")));

        // A WFC3 UVIS1 chip gets the same -4.0 skew and 15.0 row overlap as ACS WFC1.
        ApertureIF uvis = (ApertureIF) plane.getApertures().next();
        assertEquals(-4.0, ApertureLookup.getSkewY(uvis));
        assertEquals(15.0, ApertureLookup.getRowOverlap(uvis));
    }
}
