/*
 * Declares an empty public class in this package, with no members.
 */
package edu.belsavel.CoSI.debug.view;

public class ConstraintExplorerPanel {
}
