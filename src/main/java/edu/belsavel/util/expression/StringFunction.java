/*
 * Evaluates a named string function through a plug-in implementor created from a static name
 * table, and caches the result. The constructor picks and checks the implementor, and initialize
 * passes the blackboard on. recalculate evaluates, stores the text and, when it changed,
 * recalculates every registered parent with the same index. getStringValue evaluates on first use
 * only, and reset forgets the cached value so the next read evaluates again.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Wraps a named string function implementor found in the static name table ("choose",
 * "round"); unknown names, failed instantiation or a rejected parameter list leave implementor
 * null.
 */
public class StringFunction implements StringExpressionElement
{
  private static HashMap implementors = new HashMap();

  static {
    implementors.put("choose", ChooseFunctionImplementor.class);
    implementors.put("round", RoundFunctionImplementor.class);
  }

  private boolean active = true;
  private StringFunctionImplementor implementor;
  private String currentValue;
  private boolean evaluated = false;
  private ArrayList parents;

  /**
   * Errors are only printed, never thrown, so a bad name still yields an object whose value is
   * null.
   */
  public StringFunction(String name, ArrayList parameters)
  {
    Class implementorClass = (Class) implementors.get(name);
    if (implementorClass == null) {
      System.out.println("[StringFunction.StringFunction] illegal function name: " + name);
      return;
    }
    try {
      this.implementor = (StringFunctionImplementor) implementorClass.getDeclaredConstructor().newInstance();
    } catch (Exception exception) {
      System.out.println("[StringFunction.StringFunction] unable to instantiate implementor: ");
      exception.printStackTrace();
      return;
    }
    this.implementor.setParent(this);
    if (!this.implementor.isValidParameterList(parameters)) {
      System.out.println("[StringFunction.StringFunction] illegal parameter list.");
      // With no implementor, numberOfParameters is 0 and recalculate does nothing, so the value
      // stays null.
      this.implementor = null;
    }
  }

  public boolean isOperator()
  {
    return true;
  }

  public int numberOfParameters()
  {
    return (this.implementor == null) ? 0 : this.implementor.numberOfParameters();
  }

  public void addParent(ExpressionElement parent)
  {
    if (this.parents == null) {
      this.parents = new ArrayList();
    }
    // contains uses equals, so a parent added twice is registered once and recalculated once per
    // change.
    if (!this.parents.contains(parent)) {
      this.parents.add(parent);
    }
  }

  /**
   * Evaluates the function again and, when its value changed, tells the parents.
   */
  public void recalculate(BlackboardIndex index)
  {
    if (!this.active || this.implementor == null) {
      return;
    }
    String oldValue = this.currentValue;
    this.currentValue = this.implementor.evaluate(index);
    // The first evaluation always counts as a change, so parents hear of the initial value.
    // Objects.equals also compares null values.
    boolean changed = !this.evaluated || !Objects.equals(oldValue, this.currentValue);
    this.evaluated = true;
    if (!changed || this.parents == null) {
      return;
    }
    // Notifying from a copy keeps the loop unaffected if a parent registers more parents while
    // recalculating.
    ExpressionElement[] array = new ExpressionElement[this.parents.size()];
    this.parents.toArray(array);
    for (int i = 0; i < array.length; i++) {
      array[i].recalculate(index);
    }
  }

  public String getStringValue(BlackboardIndex index)
  {
    // The cached text is returned for any index until reset, so a value first computed at one
    // index is also returned for others.
    if (!this.evaluated) {
      recalculate(index);
    }
    return this.currentValue;
  }

  public ExpressionElement getValue(BlackboardIndex index)
  {
    // The index argument is ignored, and the value is taken at the scalar index.
    return new StringElement(getStringValue(ScalarIndex.INSTANCE));
  }

  public void initialize(Blackboard board)
  {
    if (this.implementor != null) {
      this.implementor.initialize(board);
    }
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
    this.evaluated = false;
    if (this.implementor != null) {
      this.implementor.reset();
    }
  }

  /** String functions are always scalar. */
  public IndexType getIndexType()
  {
    return IndexType.SCALAR;
  }

  public IndexingScheme getIndexingScheme()
  {
    return null;
  }
}
