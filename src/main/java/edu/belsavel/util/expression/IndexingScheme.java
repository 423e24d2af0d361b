package edu.belsavel.util.expression;

import edu.belsavel.util.BlackboardIndex;

/**
 * How the values of an indexed location or expression are laid out: how many there are, and the
 * mapping between an index and its label.
 */
public interface IndexingScheme {

    /** The number of indexed values. */
    public int getSize();

    /** The index (position) of the value with the given label. */
    public int getIndex(String label);

    /** The blackboard index of the value with the given label. */
    public BlackboardIndex getIndexObject(String label);

    /** The label of the value at the given position. */
    public String getValue(int index);
}
