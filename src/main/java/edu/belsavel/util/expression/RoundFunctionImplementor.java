/*
 * Formats a numeric string with a fixed number of fraction digits for a StringFunction. It takes
 * two string elements, the value and the digit count. initialize registers the owning function as
 * parent of both and initializes them, so their changes reach the function. evaluate parses both
 * strings, sets the minimum and maximum fraction digits to the count and formats the value with
 * the default-locale NumberFormat.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.ScalarIndex;

import java.text.NumberFormat;
import java.util.ArrayList;

public class RoundFunctionImplementor implements StringFunctionImplementor
{

  private StringFunction parent;
  private Blackboard board;
  protected StringExpressionElement sourceLocation;
  protected StringExpressionElement digits;
  private NumberFormat numberFormatter;

  /**
   * setParent must come before initialize, which passes this parent to addParent, and before
   * evaluate, which needs the formatter created here.
   */
  public void setParent(StringFunction parent)
  {
    this.parent = parent;
    // To format how many digits of fraction the output str has.
    this.numberFormatter = NumberFormat.getInstance();
  }

  public int numberOfParameters()
  {
    return 2;
  }

  public boolean isValidParameterList(ArrayList parameters)
  {
    if (parameters.size() != 2) {
      return false;
    }

    this.sourceLocation = (StringExpressionElement) parameters.get(0);
    this.digits = (StringExpressionElement) parameters.get(1);

    // If initialize already ran before the parameters arrived, the stored board lets it run again
    // now so that the new parameters are linked.
    if (this.board != null) {
      initialize(this.board);
    }

    return true;
  }

  public void initialize(Blackboard board)
  {
    this.board = board;

    if ((this.sourceLocation == null) || (this.digits == null)) {
      return;
    }

    this.sourceLocation.addParent(this.parent);
    this.sourceLocation.initialize(board);
    this.digits.addParent(this.parent);
    this.digits.initialize(board);
  }

  public void reset()
  {
    this.board = null;

    if (this.sourceLocation != null) {
      this.sourceLocation.reset();
    }
    if (this.digits != null) {
      this.digits.reset();
    }
  }

  public String evaluate(BlackboardIndex index)
  {
    // The index is ignored and both inputs are read at ScalarIndex.
    String source = this.sourceLocation.getStringValue(ScalarIndex.INSTANCE);
    String digits = this.digits.getStringValue(ScalarIndex.INSTANCE);

    // For example, "3.14159" with digits "2" gives "3.14"; a non-numeric string throws
    // NumberFormatException.
    double sourceValue = Double.parseDouble(source);
    int digitsValue = Integer.parseInt(digits);
    this.numberFormatter.setMinimumFractionDigits(digitsValue);
    this.numberFormatter.setMaximumFractionDigits(digitsValue);

    return this.numberFormatter.format(sourceValue);
  }

  public boolean isIndexed()
  {
    return false;
  }

  public IndexingScheme getScheme()
  {
    return null;
  }
}
