/*
 * Defines what StringFunction asks of a function body. StringFunction calls setParent, then
 * isValidParameterList, then initialize with the blackboard. It calls evaluate on each
 * recalculation and reset when the function is reset.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;

import java.util.ArrayList;

/**
 * Plug-in for StringFunction; isValidParameterList may keep the parameters for later evaluation.
 */
public interface StringFunctionImplementor
{
  public int numberOfParameters();

  public void setParent(StringFunction parent);

  public boolean isValidParameterList(ArrayList parameters);

  public void initialize(Blackboard board);

  public String evaluate(BlackboardIndex index);

  public boolean isIndexed();

  public IndexingScheme getScheme();

  public void reset();
}
