/*
 * Numeric leaf bound to a named blackboard location, read afresh on each request rather than
 * cached.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;

public class NumericParameter extends Parameter implements NumericExpressionElement
{

  public NumericParameter(String name)
  {
    super(name);
  }

  public ExpressionElement getValue(BlackboardIndex index)
  {
    return new DoubleElement(doubleValue(index));
  }

  public double doubleValue(BlackboardIndex index)
  {
    BlackboardLocation location = this.board.getLocation(this.parameterName);

    // The name is looked up again on every call, so a missing location prints a message and yields
    // NaN instead of throwing.
    if (location == null) {
      System.out.println("[NumericParameter.doubleValue] did not find '" + this.parameterName + "'.");
      return Double.NaN;
    }
    return location.getDoubleValue(index);
  }
}
