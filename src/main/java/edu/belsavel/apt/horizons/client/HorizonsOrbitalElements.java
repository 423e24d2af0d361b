/*
 * Names the keys a parsed small-body solution is stored under. Each constant has only its name and
 * ordinal, and reordering them changes ordinal() and the order of values().
 */
package edu.belsavel.apt.horizons.client;

/**
 * The orbital elements (and the solution date) a small-body solution from the Horizons
 * ephemeris service gives; the keys of a parsed solution.
 */
public enum HorizonsOrbitalElements {
    SOLUTION_DATE,
    EPOCH,
    ECCENTRICITY,
    INCLINATION,
    LONGITUDE_OF_ASCENDING_NODE,
    ARG_PERIHELION,
    SEMI_MAJOR_AXIS,
    MEAN_ANOMALY,
    PERIHELION,
    TIME_OF_PERIHELION,
    /**
     * The keys from here to the end name the solution's non-gravitational parameters.
     */
    RADIAL_NONGRAVITY_ACCELERATION,
    VELOCITY_VECTOR_ACCELERATION,
    ACCELERATION_PERPENDICULAR,
    NORMALIZATION_NONGRAVITY,
    SCALING_LAW_NONGRAVITY,
    N_EXPONENT_NONGRAVITY,
    K_EXPONENT_NONGRAVITY,
    AMRAT_NONGRAVITY,
    SCALING_OR_SUBLIMATION_RADIUS_NONGRAVITY,
    DELAY_NONGRAVITY
}
