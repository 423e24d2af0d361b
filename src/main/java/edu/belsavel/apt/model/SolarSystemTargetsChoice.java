package edu.belsavel.apt.model;

/**
 * One entry a solar system target chooser offers: a target of the proposal or a standard target
 * known to the moving-target service.
 */
public interface SolarSystemTargetsChoice {

    /** Name the moving-target service knows the target by. */
    String getMossName();

    /** Name shown to the user. */
    String getName();

    /** Identifier saved in the document to find the choice again. */
    String getUId();
}
