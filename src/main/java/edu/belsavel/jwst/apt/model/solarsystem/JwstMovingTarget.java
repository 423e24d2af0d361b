/*
 * A minimal contract for a moving target: its name and its number.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

public interface JwstMovingTarget {

    String getName();

    Integer getNumber();
}
