package edu.belsavel.util;

import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;

/**
 * Implementations receive their used elements once through initialize, then recalculate and answer
 * values per BlackboardIndex.
 */
public interface ExpressionElementHandler {
    /**
     *  The index type of the <i>uses</i> values.
     */
    IndexType getIndexType ();
    /**
     *  The indexing scheme for all of the <i>uses</i> values.
     */
    IndexingScheme getIndexingScheme ();
    /**
     * Called once, at create time.
     * @param  used  the arguments specified for the <i>uses</i>.
     */
    void initialize (ExpressionElement [] used);
    void doRecalculate (BlackboardIndex index);
    double doubleValue (BlackboardIndex index);
    ExpressionElement getValue (BlackboardIndex index);
}
