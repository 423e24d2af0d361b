/*
 * Property and event names for a visit: its number, orientation and orientation links, a
 * context-change event and the execution roll.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinVisitConstants {
    public static final String NUMBER = "Number";
    public static final String ORIENT = "Orient";
    public static final String ORIENTFROM = "Orient From";
    public static final String SAMEORIENTAS = "Same Orient As";
    /**
     * This is the only event name here; its value repeats the constant name in capitals, unlike
     * the property names with spaces.
     */
    public static final String CONTEXT_CHANGE_EVENT = "CONTEXT_CHANGE_EVENT";
    public static final String EXECUTION_ROLL = "Execution Roll";
}
