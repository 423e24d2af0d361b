/*
 * Defines the contract for asking a catalog for sources within a cone: connect and isConnected
 * manage the link, and getCatalogEntries returns the sources with their multi-band magnitudes.
 * Callers holding jsky Coordinates use the default overload, which only converts types.
 */
package edu.belsavel.apt.multimagcatalogclients;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.database.AstroDatabaseException;

import java.io.IOException;

import jsky.science.Coordinates;

/**
 * A catalog that lists the sources, with their magnitudes in several bands, found within a radius
 * of a position.
 */
public interface MultiMagCatalogClient {

    /** The sources within the radius (arcminutes) of the center. */
    MultiMagTarget[] getCatalogEntries(Coords center, double radiusArcmin) throws IOException, AstroDatabaseException;

    /** The sources within the radius (arcminutes) of the center given in degrees. */
    default MultiMagTarget[] getCatalogEntries(Coordinates center, double radiusArcmin) throws IOException, AstroDatabaseException {
        // Wraps the degree values as Angles so the Coords overload does the actual query; the
        // radius passes through unchanged in arcminutes.
        return getCatalogEntries(new Coords(new Angle(center.getRa(), AngleUnits.DEGREES),
                new Angle(center.getDec(), AngleUnits.DEGREES)), radiusArcmin);
    }

    boolean isConnected();

    void connect() throws IOException;

    /** The short name of the catalog ("GSC2", "GALEX", "2MASS"). */
    String getShortDatabaseName();
}
