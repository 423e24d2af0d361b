package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarIndex;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Base class for operators; the handler is chosen in initialize from the combined index type of
 * all children.
 */
public abstract class OperatorElement implements NumericExpressionElement
{

  protected ExpressionElementHandler handler;
  protected NumericExpressionElement[] children;
  private HashSet parents;
  protected boolean active = true;

  public void initialize(Blackboard blackboard)
  {
    // each operator element needs to do this.
    IndexType generic = IndexType.SCALAR;
    for (int i = 0; i < this.children.length; i++) {
      NumericExpressionElement child = this.children[i];
      child.initialize(blackboard);
      // Each child is initialized before its type is read, and the types are folded starting from
      // SCALAR, so the widest child type decides which handler is used.
      generic = generic.compare(child.getIndexType());
    }

    this.handler = createHandler(generic);
    this.handler.initialize(this.children);
  }

  public IndexType getIndexType()
  {
    // Null until initialize has run.
    if (this.handler != null) {
      return this.handler.getIndexType();
    } else {
      return null;
    }
  }

  protected abstract ExpressionElementHandler createHandler(IndexType type);

  public boolean isOperator()
  {
    return true;
  }

  public int numberOfParameters()
  {
    return this.children.length;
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

  /**
   * Handles recalculation for any index type. We just call the
   * appropriate handler to actually do the recalculation and then tell all our
   * parents to recalculate.
   */
  public void recalculate(BlackboardIndex index)
  {
    if (!this.active) {
      return;
    }

    // The handler must exist, so initialize has to be called before any recalculate or activate.
    this.handler.doRecalculate(index);

    // A root has no parents, because the set is created lazily.
    if (this.parents == null) {
      return;
    }
    Iterator iter = this.parents.iterator();
    while (iter.hasNext()) {
      ExpressionElement parent = (ExpressionElement) iter.next();
      parent.recalculate(index);
    }
  }

  /**
   * Loop on all the children (and ourself) and set the 'active' flag to true.
   * Then, do an initial recalculation.
   */
  public void activate()
  {
    // Children are activated before this node's own first recalculate, so their values are current
    // when it is computed.
    for (int i = 0; i < this.children.length; i++) {
      this.children[i].activate();
    }
    this.active = true;
    recalculate(ScalarIndex.INSTANCE);
  }

  /**
   * Loop over all the children (and ourself) and set the 'active' flag to
   * false.
   */
  public void deactivate()
  {
    this.active = false;
    for (int i = 0; i < this.children.length; i++) {
      this.children[i].deactivate();
    }
  }

  public IndexingScheme getIndexingScheme()
  {
    return this.handler.getIndexingScheme();
  }
}
