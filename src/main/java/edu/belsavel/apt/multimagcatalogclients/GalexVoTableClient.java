/*
 * Configures the shared VOTable catalog parser for GALEX, changing only the data source, catalog
 * name, kept columns and the units the search radius is sent in; parsing itself is inherited
 * unchanged.
 */
package edu.belsavel.apt.multimagcatalogclients;

import gov.nasa.gsfc.sea.science.DataSource;

/**
 * A client of the GALEX cone search (VOTable reply): ultraviolet fluxes and their errors, kept
 * under FuvFlux, FuvFluxErr, NuvFlux and NuvFluxErr. Its searchNearPosition radius is in degrees.
 */
public class GalexVoTableClient extends Gsc2VoTableClient {

    public GalexVoTableClient() {
        GSC2_DATA_SOURCE = new DataSource("GALEX", "ICRS");
        fQueryCatalog = "GALEX";
        setShortDatabaseName("GALEX");
        fMagnitudeColumns = new String[][] {{"fuv_flux", "FuvFlux"}, {"fuv_flux_err", "FuvFluxErr"},
            {"nuv_flux", "NuvFlux"}, {"nuv_flux_err", "NuvFluxErr"}};
    }

    @Override
    protected double getSearchRadius(double radiusArcmin) {
        // Turns the caller's arcminutes into degrees for the query, e.g. 6 arcmin becomes 0.1.
        return radiusArcmin / 60.0;
    }

    @Override
    protected double getSearchRadiusDegrees(double radius) {
        // The query radius is already degrees, so 0.1 stays 0.1; this undoes getSearchRadius's
        // unit change.
        return radius;
    }
}
