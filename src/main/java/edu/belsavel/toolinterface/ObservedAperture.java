package edu.belsavel.toolinterface;

import java.util.Objects;

/**
 * This class encapsulates the information known about an aperture on the sky.
 */

public class ObservedAperture implements Cloneable {

    private String dataSetName;
    private double ra;
    private double declination;
    private double v3Angle;
    private String instrument;
    private boolean hasPreview;
    private String observatory;
    private String apertureName;
    /**
     * Every constructor leaves this true, and no setter is shown, so isFixedAperture always
     * returns true for instances built here.
     */
    private boolean fixedAperture = true;
    
    /**
     *
     * @param dataSetName   Name of data set
     * @param raDeg         Right Ascension in degrees
     * @param declination   Declination in degrees
     * @param v3AngleDeg    V3Angle in degrees
     * @param instrument    name of instrument.
     * @param hasPreview    true if a preview exists, false if not
     * @param observatory   name of observatory (e.g., Hubble)
     * @param apertureName  name of aperture.
     */
    public ObservedAperture(String dataSetName, double raDeg, double declination,
            double v3AngleDeg, String instrument, boolean hasPreview, String observatory,
                String apertureName) {
        this.dataSetName = dataSetName;
        this.ra = raDeg;
        this.declination = declination;
        this.v3Angle = v3AngleDeg;
        this.instrument = instrument;
        this.hasPreview = hasPreview;
        this.observatory = observatory;
        this.apertureName = apertureName;
    }

    /**
     *
     * @param dataSetName   name of data set
     * @param raDeg         Right Ascension in degrees
     * @param decDeg        Declination in degrees
     * @param v3AngleDeg    V3Angle in degrees
     * @param instrument    name of instrument
     * @param observatory   name of observatory (e.g., Hubble)
     */
    public ObservedAperture(String dataSetName, double raDeg, double decDeg,
            double v3AngleDeg, String instrument, String observatory) {
        // No preview and no aperture name; apertureName stays null, and equal() treats it as
        // matching only another null.
        this(dataSetName, raDeg, decDeg, v3AngleDeg, instrument, false, observatory, null);
    }

    /**
     *
     * @param dataSetName name of dataset
     * @param raDeg Right Ascension in degrees
     * @param decDeg Declination in degrees
     */
    public ObservedAperture(String dataSetName, double raDeg, double decDeg) {
        // Angle 0.0 and null instrument, observatory and aperture name; equal() matches these nulls
        // only against nulls.
        this(dataSetName, raDeg, decDeg, 0.0, null, false, null, null);
    }

    public ObservedAperture() {
        this(null, 0.0, 0.0, 0.0, null, false, null, null);
    }

    /**
     *
     * @return Right ascension in degrees.
     */
    public double getRA() {
        return ra;
    }

    /**
     *
     * @return Declination in degrees.
     */
    public double getDeclination() {
        return declination;
    }

    /**
     *
     * @return V3Angle in degrees.
     */
    public double getV3Angle() {
        return v3Angle;
    }

    /**
     *
     * @return Name of instrument.
     */
    public String getInstrument() {
        return instrument;
    }

    /**
     * @return  True if there is a preview.
     */
    public boolean getHasPreview() {
        return hasPreview;
    }

    /**
     *
     * @return  Name of dataset.
     */
    public String getDataSetName() {
        return dataSetName;
    }

    /**
     *
     * @return observatory
     */
    public String getObservatory() {
        return observatory;
    }

    /**
     *
     * @return apertureName
     */
    public String getApertureName() {
        return apertureName;
    }

    /**
     *
     * @return true if the aperture is fixed, false if not.
     */
    public boolean isFixedAperture() {
        return fixedAperture;
    }

    @Override
    public Object clone() {
        try {
            // The copy is shallow; fixedAperture is copied along with the other fields, and the
            // String fields are shared, which is harmless since strings are immutable.
            return super.clone();
        } catch (Exception e) {
            // Callers must handle a null result if the copy fails.
            return null;
        }
    }

    /**
     * This is named equal, not equals, so it does not override Object.equals and hash-based
     * collections ignore it. A non-ObservedAperture argument throws ClassCastException, and null
     * name fields match only null name fields.
     */
    public boolean equal(Object otherObject) {

        ObservedAperture o = (ObservedAperture) otherObject;
        boolean flag = false;

        // The do/while(false) runs once and lets each failed check break out with flag already
        // false.
        do {
            flag = Objects.equals(observatory, o.getObservatory());
            if(!flag) {
                break;
            }
            flag = Objects.equals(instrument, o.getInstrument());
            if(!flag) {
                break;
            }
            flag = Objects.equals(apertureName, o.getApertureName());
            if(!flag) {
                break;
            }
            // Coordinates must match exactly; a difference of 1e-12 degrees makes the apertures
            // unequal. Two NaN values give NaN, which is != 0.0, so they never match.
            if((o.getRA() - ra) != 0.0) {
                flag = false;
                break;
            }
            if((o.getDeclination() - declination) != 0.0) {
                flag = false;
                break;
            }
            if((o.getV3Angle() - v3Angle) != 0.0) {
                flag = false;
                break;
            }
        } while(false);

        return flag;
    }
}
