/*
 * Copies the text of a string expression into a named blackboard location. The constructor makes
 * the operator a parent of the right-hand side, so changes there can reach recalculate. initialize
 * binds the location by name and initializes the right-hand side; it must run before recalculate
 * can write anything.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;
import edu.belsavel.util.BlackboardString;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarIndex;

/**
 * Copies the text of the right-hand side into the blackboard location named by parameterName.
 * Like the numeric AssignmentOperator it ignores its own parents: dependents learn of changes
 * through the blackboard.
 */
public class StringAssignmentOperator implements StringExpressionElement {

    private final String parameterName;
    private final StringExpressionElement rValue;
    private Blackboard board;
    private BlackboardLocation lValue;
    private boolean active = true;

    public StringAssignmentOperator(String parameterName, StringExpressionElement rValue) {
        this.parameterName = parameterName;
        this.rValue = rValue;
        this.rValue.addParent(this);
    }

    public void initialize(Blackboard board) {
        this.board = board;
        lValue = board.getLocation(parameterName);
        // A missing location is only reported: lValue stays null, and every later recalculate
        // returns without writing.
        if (lValue == null) {
            System.out.println("[StringAssignmentOperator.initialize] unable to find parameter '"
                               + parameterName + "', please fix blackboard file.");
        }
        rValue.initialize(board);
    }

    public void reset() {
        // Only the board is dropped; the bound location stays, so writes still go to it.
        board = null;
    }

    public boolean isOperator() {
        return true;
    }

    public int numberOfParameters() {
        return 1;
    }

    /** The parent is ignored; the value is set in the blackboard. */
    public void addParent(ExpressionElement parent) {
    }

    /**
     * Writes the right-hand side into the location: a string location takes it as a calculated
     * value, other locations through setValue.
     */
    public void recalculate(BlackboardIndex index) {
        if (!active || lValue == null) return;
        String value = rValue.getStringValue(index);
        // The identity test means only the shared scalar index object takes the string path. Any
        // other index, or a location of another type, goes through setValue.
        if (lValue instanceof BlackboardString && index == ScalarIndex.INSTANCE) {
            ((BlackboardString) lValue).setInternally(value);
        } else {
            // The cast makes the call bind to a setValue overload taking Object.
            lValue.setValue(index, (Object) value);
        }
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return rValue.getValue(index);
    }

    public String getStringValue(BlackboardIndex index) {
        return rValue.getStringValue(index);
    }

    public void activate() {
        active = true;
        // Activation is passed on to the right-hand side, but deactivate below stops only this
        // operator's writes.
        rValue.activate();
    }

    public void deactivate() {
        active = false;
    }

    public IndexType getIndexType() {
        return rValue.getIndexType();
    }

    public IndexingScheme getIndexingScheme() {
        return rValue.getIndexingScheme();
    }

    public String toString() {
        return parameterName + " = " + rValue.toString();
    }
}
