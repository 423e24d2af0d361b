/*
 * Pairs a column name with its maximum length; put cuts longer strings to that length.
 */
package edu.belsavel.apt.io.sql;

public record SqlVarcharColumn(String name, int length) {
}
