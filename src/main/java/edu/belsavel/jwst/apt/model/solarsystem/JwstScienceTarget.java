package edu.belsavel.jwst.apt.model.solarsystem;

/**
 * Interface into the model that lets solar system target code call up into
 * JWST pieces that it would otherwise have no business knowing about.
 */
public interface JwstScienceTarget {
    /**
     * Boxed Integer, so callers must allow for a null number.
     */
    Integer getNumber();
}
