/*
 * Position within a blackboard location, settable from a numeric value.
 */
package edu.belsavel.util;

public interface BlackboardIndex {
    public void setValue(double d);
}
