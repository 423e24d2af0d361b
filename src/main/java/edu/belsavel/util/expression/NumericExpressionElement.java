/*
 * Expression element that can yield a double at a blackboard index.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.BlackboardIndex;

public interface NumericExpressionElement extends ExpressionElement
{
  public double doubleValue(BlackboardIndex index);
}
