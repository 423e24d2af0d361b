/*
 * Extends the generic Target with per-band magnitudes, the catalog client it came from, a spectral
 * type and a match counter. Catalog clients fill these after construction; matching code reads
 * magnitudes by band and updates the counter. The positional uncertainty is read straight from the
 * NamedPosition given at construction.
 */
package edu.belsavel.apt.multimagcatalogclients;

import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.NamedPosition;
import gov.nasa.gsfc.sea.science.Target;

import java.util.HashMap;
import java.util.Map;

import jsky.science.ProperMotion;

/**
 * A catalog source with its magnitudes (or fluxes) by band name, e.g. "V", "F", "J", "JMag",
 * "NuvFlux", and the catalog client it came from. Its proper motion is zero unless set.
 */
public class MultiMagTarget extends Target {

    /**
     * Shared by reference: setMagnitudes stores the caller's map and getMagnitudes hands out the
     * live map, so changes made through either side show in the other.
     */
    private Map<String, Double> fMagnitudes = new HashMap<>();
    private MultiMagCatalogClient fSourceCatalogClient;
    private String fSpectralType;
    private int fCount;

    public MultiMagTarget(AstroModel model, NamedPosition position) {
        super(model, position);
        setProperMotion(new ProperMotion(0, 0, 0, 0));
    }

    /**
     * Renames the model itself, so every holder of that AstroModel sees the new name.
     */
    public void setName(String name) {
        getModel().setName(name);
    }

    public Map<String, Double> getMagnitudes() {
        return fMagnitudes;
    }

    public void setMagnitudes(Map<String, Double> magnitudes) {
        fMagnitudes = magnitudes;
    }

    /** The magnitude in the band, NaN if the source has none. */
    public double getMagnitude(String band) {
        Double magnitude = fMagnitudes.get(band);
        // e.g. a target parsed by the 2MASS client asked for "V" gives NaN, since it keeps only
        // JMag, HMag and KMag.
        return magnitude == null ? Double.NaN : magnitude;
    }

    public void addMagnitude(String band, double magnitude) {
        // Adds or overwrites the band in whatever map is current, including one passed to
        // setMagnitudes.
        fMagnitudes.put(band, magnitude);
    }

    public MultiMagCatalogClient getSourceCatalogClient() {
        return fSourceCatalogClient;
    }

    public void setSourceCatalogClient(MultiMagCatalogClient client) {
        fSourceCatalogClient = client;
    }

    /** The spectral type the catalog gives, null if none. */
    public String getSpectralType() {
        return fSpectralType;
    }

    public void setSpectralType(String spectralType) {
        fSpectralType = spectralType;
    }

    /** Positional uncertainty ellipse: axes in arcseconds, angle in degrees. */
    public double getUncertaintyMajorAxis() {
        return getPosition().getMajorAxis();
    }

    public double getUncertaintyMinorAxis() {
        return getPosition().getMinorAxis();
    }

    public double getUncertaintyAngle() {
        return getPosition().getPositionAngle();
    }

    /** How often the source was matched with one of another catalog. */
    public int getCount() {
        return fCount;
    }

    public void setCount(int count) {
        fCount = count;
    }
}
