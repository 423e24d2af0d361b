/*
 * Configures the shared VOTable parser for 2MASS; it keeps the parent's reply format and inherits
 * its radius handling, so only the data source, catalog name and kept columns differ.
 */
package edu.belsavel.apt.multimagcatalogclients;

import gov.nasa.gsfc.sea.science.DataSource;

/**
 * A client of the 2MASS point source catalog through the cone search (VOTable reply): the J, H
 * and K magnitudes, kept under JMag, HMag and KMag.
 */
public class TwoMassVoTableClient extends Gsc2VoTableClient {

    public TwoMassVoTableClient() {
        GSC2_DATA_SOURCE = new DataSource("2MASS", "ICRS");
        fQueryCatalog = "2MASS";
        setShortDatabaseName("2MASS");
        fMagnitudeColumns = new String[][] {{"jmag", "JMag"}, {"hmag", "HMag"}, {"kmag", "KMag"}};
    }
}
