package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps a named function implementor found in the static name table; unknown names, failed
 * instantiation or a rejected parameter list leave implementor null.
 */
public class NumericFunction implements NumericExpressionElement
{

  private static HashMap implementors = new HashMap();

  static {
    implementors.put("min", MinFunctionImplementor.class);
    implementors.put("ceil", CeilingFunctionImplementor.class);
  }
  private boolean active = true;
  private NumericFunctionImplementor implementor;
  private double currentValue = Double.NaN;
  private ArrayList parents;

  /**
   * Errors are only printed, never thrown, so a bad name still yields an object whose value stays
   * NaN.
   */
  public NumericFunction(String name, ArrayList parameters)
  {
    Class implementorClass = (Class) implementors.get(name);
    if (implementorClass == null) {
      System.out.println("[NumericFunction.NumericFunction] illegal function name: " + name);
      return;
    }

    try {
      this.implementor = (NumericFunctionImplementor) implementorClass.newInstance();
    } catch (Exception exception) {
      System.out.println("[NumericFunction.NumericFunction] unable to instantiate "
                         + "implementor: ");
      exception.printStackTrace();
      return;
    }

    // A rejected list also discards the implementor, so numberOfParameters then reports 0.
    if (!this.implementor.isValidParameterList(parameters)) {
      System.out.println("[NumericFunction.NumericFunction] illegal parameter list.");
      this.implementor = null;
      return;
    }

    this.implementor.setParent(this);
  }

  public boolean isOperator()
  {
    return true;
  }

  public int numberOfParameters()
  {
    if (this.implementor == null) {
      return 0;
    }

    return this.implementor.numberOfParameters();
  }

  public void addParent(ExpressionElement parent)
  {
    if (this.parents == null) {
      this.parents = new ArrayList();
    }

    // Duplicates are not filtered here, unlike the HashSet-based nodes, so a parent added twice is
    // recalculated twice.
    this.parents.add(parent);
  }

  /**
   * This is called with a ScalarIndex if the function is not indexed. So here,
   * the index is used to evaluate the function, but not to fetch the value. The
   * getValue is simply called with a ScalarIndex so we fetch the current value
   * of the function and cache it.
   */
  public void recalculate(BlackboardIndex index)
  {
    if (!this.active || this.implementor == null) {
      return;
    }

    double oldValue = this.currentValue;
    this.currentValue = this.implementor.evaluate(index);

    // allow NaN from this function, but don't allow infinite recursion.

    if ((this.currentValue == oldValue) || (Double.isNaN(this.currentValue))) {
      return;
    }

    if (this.parents == null) {
      return;
    }

    // Parents are copied to an array first, so a parent added during the callbacks does not
    // disturb this iteration.
    ExpressionElement[] array = new ExpressionElement[this.parents.size()];

    this.parents.toArray(array);
    for (int i = 0; i < array.length; i++) {
      array[i].recalculate(index);
    }
  }

  /**
   * This will be called with a ScalarIndex if the function is not indexed. So
   * the default case is for scalars and we should just return this.currentValue
   * here.
   */
  public ExpressionElement getValue(BlackboardIndex index)
  {
    // NaN serves as the "not yet computed" marker; the first read triggers an evaluation.
    if (Double.isNaN(this.currentValue)) {
      recalculate(ScalarIndex.INSTANCE);
    }

    return new DoubleElement(this.currentValue);
  }

  public double doubleValue(BlackboardIndex index)
  {
    if (Double.isNaN(this.currentValue)) {
      recalculate(index);
    }

    return this.currentValue;
  }

  public void initialize(Blackboard board)
  {
    if (this.implementor == null) {
      return;
    }

    this.implementor.initialize(board);
  }

  public void activate()
  {
    this.active = true;
  }

  public void deactivate()
  {
    this.active = false;
  }

  public void reset()
  {
    if (this.implementor != null) {
      this.implementor.reset();
    }
  }

  /**
   * NumericFunctions are always scalar.
   */
  public IndexType getIndexType()
  {
    return IndexType.SCALAR;
  }

  public IndexingScheme getIndexingScheme()
  {
    return null;
  }
}
