/*
 * Each handler receives its child elements through initialize and recomputes for a given index in
 * doRecalculate. It then serves the string value or the element at an index.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;

/**
 * Behavior common to the all indexable element handlers
 *
 */
public interface StringExpressionElementHandler {
	public IndexType getIndexType();
	public IndexingScheme getIndexingScheme();
	public void initialize(ExpressionElement[] children);
	public void doRecalculate(BlackboardIndex index);
	public String stringValue(BlackboardIndex index);
	public ExpressionElement getValue(BlackboardIndex index);
}
