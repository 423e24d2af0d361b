/*
 * Creates the HST aperture/exposure map on first request and returns that same instance
 * afterwards. The superclass constructor loads it from the XML resource named below and throws
 * unless one map side is named SeaApertures.
 */
package edu.belsavel.hst.sea.util;

import edu.belsavel.sea.util.DefaultSeaAperturesObservatoryExposuresMap;

public class HstExposuresSeaAperturesMap extends DefaultSeaAperturesObservatoryExposuresMap {

        private static final String XML_FILE_NAME = "/resources/SeaAperturesHstExposuresMap.xml";

        public static final String APERTURE = "Aperture";
        public static final String CONFIG = "Config";
        public static final String MODE = "Mode";
        public static final String SPECTRAL_ELEMENT = "SpectralElement";


        private static HstExposuresSeaAperturesMap fInstance = null;

        /**
         * Implements the singleton pattern.
         */
        public static HstExposuresSeaAperturesMap getInstance() throws Exception {
            // If the XML fails to load, the exception propagates and fInstance stays null, so the
            // next call tries again.
            if (fInstance == null) {
                fInstance = new HstExposuresSeaAperturesMap();
            }
            return fInstance;
        }

        private HstExposuresSeaAperturesMap() throws Exception {
            super(XML_FILE_NAME);
        }

        public static void main(String[] args) throws Exception {

            HstExposuresSeaAperturesMap map = getInstance();

            // Prints the exposure keys mapped to the aperture with group "ACS" and name "SBC (w/
            // Prism)".
            System.out.println(map.getAllObservatoryExposures("ACS", "SBC (w/ Prism)"));
        }
    }
