/*
 * String names for a pattern's shape, number of points and point spacing; AladinPatternConstants
 * repeats the same three values.
 */
package edu.belsavel.apt.model;

public interface PatternDataConstants {

    public static final String SHAPE = "Shape";
    public static final String NUMBEROFPOINTS = "Number Of Points";
    public static final String POINTSPACING = "Point Spacing";
}
