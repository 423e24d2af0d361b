/*
 * Pairs an OCM constraint attribute name with the ETC query argument it fills, and defines the
 * fixed set of attributes that the query builder walks. setAttribute and clearAttribute push
 * values into the static EtcQueryArgument values, so all instances share one global query state.
 * The anonymous subclasses override isBotSupportedValue to reject values according to the config,
 * spectral element or magnitude already set. Those arguments must therefore be set by earlier
 * attributes before a later attribute filters its values. SCIENCE_MODE sets no argument of its own
 * but chooses the magnitude.
 */
package edu.belsavel.bot.bottt;

import edu.belsavel.ocm.hst.HstExposureConstraintContext;

public class OcmAttribute {

    private static final String OCM_CONFIG_ATTRIBUTE = HstExposureConstraintContext.CONFIG_ATTRIBUTE;
    private static final String OCM_SCIENCE_MODE_ATTRIBUTE = HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE;
    private static final String OCM_MODE_ATTRIBUTE = HstExposureConstraintContext.MODE_ATTRIBUTE;
    private static final String OCM_SPEC_ELEM_ATTRIBUTE = HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE;
    private static final String OCM_CORONOGRAPHY_ATTRIBUTE = HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE;
    private static final String OCM_APERTURE_ATTRIBUTE = HstExposureConstraintContext.APERTURE_ATTRIBUTE;
    /**
     * Unlike the other names, this one is a literal and not taken from the constraint context.
     */
    private static final String OCM_WAVELENGTH_ATTRIBUTE = "Wavelength";

    private final String fOCM;
    /**
     * NOT_ETC_PROPERTY marks attributes that steer filtering but add no argument to the ETC query.
     */
    private final EtcQueryArgument fETC;

    /**
     * The constructor is private, so the constants below are the only instances.
     */
    private OcmAttribute(String ocmName, EtcQueryArgument etcName) {
        fOCM = ocmName;
        fETC = etcName;
    }

    public boolean isEtcAttribute() {
        return fETC != EtcQueryArgument.NOT_ETC_PROPERTY;
    }

    public String getOcmName() {
        return fOCM;
    }

    /**
     * Callers must check isEtcAttribute first, because this method throws for attributes that have
     * no ETC argument.
     */
    public EtcQueryArgument getEtcName() {
        if (!isEtcAttribute()) {
            throw new UnsupportedOperationException("This Ocm Attribute has no Etc Name.");
        }
        return fETC;
    }

    /**
     * This does nothing for non-ETC attributes, so the recursion can call it on every attribute
     * without checking.
     */
    public void setAttribute(String value) {
        if (this.isEtcAttribute()) {
            fETC.setValue(value);
        }
    }

    public void clearAttribute() {
        if (this.isEtcAttribute()) {
            fETC.clearValue();
        }
    }

    /**
     * The default accepts every value, and the subclasses below narrow it.
     */
    public boolean isBotSupportedValue(String value) {
        return true;
    }

    @Override
    public String toString() {
        return this.getOcmName();
    }





    /**
     * The empty subclass body keeps the default behaviour: it sets ETC_CONFIG and accepts every
     * value.
     */
    public static final OcmAttribute CONFIG = new OcmAttribute(OCM_CONFIG_ATTRIBUTE, EtcQueryArgument.ETC_CONFIG) {


    };

    /**
     * The strings are stored in ETC_MAGNITUDE. APERTURE later compares that value with "10" to
     * detect the spectroscopic branch.
     */
    private static final String IMAGING_MAGNITUDE = "15";
    private static final String SPECTROSCOPIC_MAGNITUDE = "10";
    /**
     * Turns the science mode into a source magnitude. For example, "Imaging" sets ETC_MAGNITUDE to
     * "15".
     */
    public static final OcmAttribute SCIENCE_MODE = new OcmAttribute(OCM_SCIENCE_MODE_ATTRIBUTE, EtcQueryArgument.NOT_ETC_PROPERTY) {

        @Override
        public void setAttribute(String value) {
            // Only "Imaging" and "Spectroscopic" are accepted, and any other value throws before
            // the magnitude changes. The super call is a no-op because this attribute has no ETC
            // argument.
            if ("Imaging".equals(value)) {
                EtcQueryArgument.ETC_MAGNITUDE.setValue(IMAGING_MAGNITUDE);
            } else if ("Spectroscopic".equals(value)) {
                EtcQueryArgument.ETC_MAGNITUDE.setValue(SPECTROSCOPIC_MAGNITUDE);
            } else {
                throw new IllegalArgumentException("Can't set mode query value to \"" + value + "\".");
            }
            super.setAttribute(value);
        }

        @Override
        public void clearAttribute() {
            EtcQueryArgument.ETC_MAGNITUDE.clearValue();
            super.clearAttribute();
        }

        @Override
        public boolean isBotSupportedValue(String value) {
            // Relies on CONFIG having been set earlier. For a config that starts with "ACS" and
            // ends with "WFC", "Spectroscopic" returns false.
            String config = EtcQueryArgument.ETC_CONFIG.getValue();
            if (config.startsWith("ACS") && (config.endsWith("WFC") || config.endsWith("HRC")) && value.equals("Spectroscopic")) {
                return false;
            }
            // "RampFilter" is rejected for every config.
            return !value.equals("RampFilter");
        }

    };



    /**
     * For NIC2 configs every mode except "ACQ" passes. For STIS, ACS and COS configs only "ACCUM"
     * passes, and all other configs accept everything.
     */
    public static final OcmAttribute MODE = new OcmAttribute(OCM_MODE_ATTRIBUTE, EtcQueryArgument.NOT_ETC_PROPERTY) {

        @Override
        public boolean isBotSupportedValue(String value) {
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("NIC2")) {
                return !value.equals("ACQ");
            }
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("STIS") || EtcQueryArgument.ETC_CONFIG.getValue().startsWith("ACS") || EtcQueryArgument.ETC_CONFIG.getValue().startsWith("COS")) {
                return value.equals("ACCUM");
            }
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("ACS") && EtcQueryArgument.ETC_CONFIG.getValue().endsWith("HRC")) {
                return !value.equals("ACQ");
            }
            return true;
        }

    };

    public static final OcmAttribute SPECTRAL_ELEMENT = new OcmAttribute(OCM_SPEC_ELEM_ATTRIBUTE, EtcQueryArgument.ETC_SPEC_ELEM) {

        @Override
        public boolean isBotSupportedValue(String value) {
            // For NIC configs, "BLANK" is not queried.
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("NIC") && value.equals("BLANK")) {
                return false;
            }
            // For WFC3, names starting with "FQ" and G280, G102 and G141 are skipped.
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("WFC3")
                    && (value.startsWith("FQ") || value.equals("G280") || value.equals("G102") || value.equals("G141"))) {
                return false;
            }
            // Values starting with "POL" and "RampFilter" are rejected for every config.
            return !value.startsWith("POL") && !value.equals("RampFilter");
        }

    };

    /**
     * Uses the default behaviour: it sets ETC_WAVELENGTH and accepts every value.
     */
    public static final OcmAttribute WAVELENGTH = new OcmAttribute(OCM_WAVELENGTH_ATTRIBUTE, EtcQueryArgument.ETC_WAVELENGTH);



    /**
     * STIS and NIC2 configs accept only "No". Every other config accepts any value.
     */
    public static final OcmAttribute CORONOGRAPHY = new OcmAttribute(OCM_CORONOGRAPHY_ATTRIBUTE, EtcQueryArgument.NOT_ETC_PROPERTY) {

        @Override
        public boolean isBotSupportedValue(String value) {
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("STIS") || EtcQueryArgument.ETC_CONFIG.getValue().startsWith("NIC2")) {
                return value.equals("No");
            }
            return true;
        }

    };





    /**
     * Reads the spectral element, config and magnitude, so it works only after CONFIG,
     * SCIENCE_MODE and SPECTRAL_ELEMENT have been set. The first rule that matches decides the
     * result.
     */
    public static final OcmAttribute APERTURE = new OcmAttribute(OCM_APERTURE_ATTRIBUTE, EtcQueryArgument.ETC_APERTURE) {

        @Override
        public boolean isBotSupportedValue(String value) {

            // For example, spectral element "F110W" with an aperture starting with "NIC3" is
            // rejected.
            if ((EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("F108N") || EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("F110W"))
                    && value.startsWith("NIC3")) {
                return false;
            }
            if (EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("F090M") && value.startsWith("NIC1")) {
                return false;
            }
            // These three WFC3 apertures are accepted here before any later rule is checked.
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("WFC3") && (value.equals("G280-REF") || value.equals("G102-REF") || value.equals("G141-REF"))) {
                return true;
            }
            // Under ACS, anything containing "RAMP" is dropped. WFC configs exclude "WFC2-2K". HRC
            // configs with magnitude "10", set by "Spectroscopic", allow only "HRC", and otherwise
            // exclude coronagraphic and occulting apertures.
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("ACS")) {
                if (value.contains("RAMP")) {
                    return false;
                }
                if (EtcQueryArgument.ETC_CONFIG.getValue().endsWith("WFC")) {
                    return !value.equals("WFC2-2K");
                } else if (EtcQueryArgument.ETC_CONFIG.getValue().endsWith("HRC")) {
                    if (EtcQueryArgument.ETC_MAGNITUDE.getValue().equals("10")) {
                        return value.equals("HRC");
                    } else {
                        return !value.contains("CORON") && !value.contains("OCCULT");
                    }
                } else if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("WFPC2")) {
                    return !value.equals("F160AN15");
                }
            }
            // Under STIS, the listed apertures pass only with the MIRROR element. For example,
            // "52X0.05" with spectral element "E140M" is rejected, and "0.2X0.2" is rejected for
            // STIS/CCD.
            if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("STIS")) {
                if (value.equals("50CCD") || value.equals("F25ND3") || value.equals("F25ND5") || value.startsWith("F25QTZ") || value.startsWith("25MAMA") ||
                        value.startsWith("F25SRF2") || value.startsWith("F25MGII")) {
                    return EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("MIRROR");
                }
                if (value.equals("52X0.05")) {
                    return !EtcQueryArgument.ETC_SPEC_ELEM.getValue().startsWith("E");
                }
                if (EtcQueryArgument.ETC_CONFIG.getValue().equals("STIS/CCD") && value.equals("0.2X0.2")) {
                    return false;
                }
                if (value.equals("F25ND3")) {
                    return EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("MIRROR") && EtcQueryArgument.ETC_CONFIG.getValue().endsWith("MAMA");
                }
                // These STIS aperture names are never queried.
                if (value.contains("WEDGE") || value.startsWith("0.2X0.06FP") || value.startsWith("0.2X0.2FP") || value.startsWith("F25NDQ") || value.equals("50CORON") ||
                        value.equals("25MAMAD1") || value.equals("6X0.2") || value.equals("F25QTZD1") || value.equals("F25SRF2D1") || value.equals("52X0.2F1")) {
                    return false;
                }
            }
            // Any aperture that no rule rejected is accepted.
            return true;
        }

    };

}
