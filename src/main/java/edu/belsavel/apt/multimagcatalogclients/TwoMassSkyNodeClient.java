/*
 * Reuses the 2MASS VOTable client, changing only the radius units: arcminutes are sent as
 * arcseconds and turned back into degrees, e.g. 2 arcmin becomes 120 and then about 0.0333.
 */
package edu.belsavel.apt.multimagcatalogclients;

/**
 * A client of the 2MASS sky node: the 2MASS cone search with its searchNearPosition radius in
 * arcseconds.
 */
public class TwoMassSkyNodeClient extends TwoMassVoTableClient {

    @Override
    protected double getSearchRadius(double radiusArcmin) {
        return radiusArcmin * 60.0;
    }

    @Override
    protected double getSearchRadiusDegrees(double radius) {
        return radius / 3600.0;
    }
}
