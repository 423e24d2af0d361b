/*
 * Lets a column declare whether a cell needs only its own row or all rows.
 */
package edu.belsavel.tina.form.table;

/**
 * What a column needs to compute one cell: the row's element alone, or also its place among all
 * rows of the table.
 */
public enum ValueContext {
    SINGLE,
    SIBLINGS
}
