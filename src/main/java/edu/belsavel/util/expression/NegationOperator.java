/*
 * Computes the negative of one numeric operand and caches it, so that changes spread upward
 * through an expression tree. The constructor registers this node as a parent of its operand. When
 * the operand recalculates, it calls recalculate here, which reads the operand's scalar value,
 * stores its negation and passes the recalculation on to each registered parent. activate,
 * deactivate and reset set this node's flag and then forward the same call to the operand.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarIndex;

import java.util.HashSet;
import java.util.Iterator;

public class NegationOperator implements ExpressionElement
{

  /**
   * Parents to notify after each recalculation; the set is null until the first addParent and
   * holds each parent only once.
   */
  private HashSet parents;
  private NumericExpressionElement operand;
  private boolean active = true;
  /**
   * Cached result; stays 0.0 until the first active recalculate.
   */
  private double currentValue;

  public NegationOperator(NumericExpressionElement operand)
  {
    this.operand = operand;
    this.operand.addParent(this);
  }

  /**
   * initialize must be called before using the object.
   */
  public void initialize(Blackboard board)
  {
    operand.initialize(board);
  }

  public boolean isOperator()
  {
    return true;
  }
  
  public int numberOfParameters()
  {
    return 1;
  }

  public void addParent(ExpressionElement parent)
  {
    if (this.parents == null) {
      this.parents = new HashSet();
    }
    
    if (!this.parents.contains(parent)) {
      this.parents.add(parent);
    }
  }

  public void activate()
  {
    this.active = true;
    this.operand.activate();
  }

  public void deactivate()
  {
    this.active = false;
    this.operand.deactivate();
  }
  
  public void reset()
  {
    // After reset this node is inactive, so recalculate does nothing until activate is called
    // again.
    this.active = false;
    this.operand.reset();
  }

  public void recalculate(BlackboardIndex index)
  {
    if (!this.active) {
      return;
    }

    // The index argument is ignored and the operand is read at ScalarIndex; an operand value of
    // 2.5 gives -2.5.
    this.currentValue = -this.operand.doubleValue(ScalarIndex.INSTANCE);
    // A root has no parents, because the set is created lazily in addParent.
    if (this.parents == null) {
      return;
    }
    Iterator iter = this.parents.iterator();
    while (iter.hasNext()) {
      ExpressionElement parent = (ExpressionElement)iter.next();
      parent.recalculate(ScalarIndex.INSTANCE);
    }
  }

  /**
   * This must return the equivalent Element type: StringElement or
   * DoubleElement.
   */
  public ExpressionElement getValue(BlackboardIndex index)
  {
    return new DoubleElement(this.currentValue);
  }

  public double doubleValue()
  {
    return this.currentValue;
  }

  /**
   * This returns the IndexType of the operand.
   */
  public IndexType getIndexType()
  {
    return this.operand.getIndexType();
  }
  
  public IndexingScheme getIndexingScheme() {
      return operand.getIndexingScheme();
  }
}
