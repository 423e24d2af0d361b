/*
 * Binary exponent operator that chooses its arithmetic handler by the index type it is given. The
 * static table maps SCALAR, DISCRETE and SPECTRUM to handler classes, and createHandler makes a
 * new handler from the matching class by reflection on each call.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.DiscretePowerHandler;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarPowerHandler;
import edu.belsavel.util.SpectrumPowerHandler;

import java.util.HashMap;

public class PowerOperator extends DoubleOperatorElement
{

  private static HashMap handlerClasses = new HashMap();

  static {
    handlerClasses.put(IndexType.SCALAR, ScalarPowerHandler.class);
    handlerClasses.put(IndexType.DISCRETE, DiscretePowerHandler.class);
    handlerClasses.put(IndexType.SPECTRUM, SpectrumPowerHandler.class);
  }

  public PowerOperator(NumericExpressionElement operand1, NumericExpressionElement operand2)
  {
    super(operand1, operand2);
  }

  public String operand()
  {
    return "^";
  }

  protected ExpressionElementHandler createHandler(IndexType indexType)
  {
    Class handlerClass = (Class) handlerClasses.get(indexType);

    try {
      return (ExpressionElementHandler) handlerClass.newInstance();
    } catch (Exception exception) {
      System.out.println("[PowerOperator.createHandler] Creation error.");
      exception.printStackTrace();
      return null;
    }
  }
}
