/*
 * Base for leaf elements bound to a named blackboard location. initialize looks up the location
 * and registers this object as its watcher. From then on each blackboard change arrives in
 * blackboardChange and, while the element is active, is forwarded as recalculate with the event's
 * index to every registered parent. Leaves compute nothing themselves; they only pass change
 * notices up the tree.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;
import edu.belsavel.util.BlackboardWatcher;
import edu.belsavel.util.IndexType;

import java.util.HashSet;
import java.util.Iterator;

public abstract class Parameter implements ExpressionElement, BlackboardWatcher
{

  protected String parameterName;
  protected Blackboard board;
  protected BlackboardLocation location;
  protected HashSet parents;
  private boolean active = true;

  public Parameter(String name)
  {
    this.parameterName = name;
  }

  public void initialize(Blackboard board)
  {
    this.board = board;
    this.location = this.board.getLocation(this.parameterName);
    // A missing name only prints a message; location stays null, so no changes are watched, and
    // getIndexType and getIndexingScheme need a found location.
    if (this.location == null) {
      System.out.println("[Parameter.initialize] unable to find parameter '" + this.parameterName
                         + "', please fix blackboard file.");
      return;
    }
    this.location.addWatcher(this);
  }

  public boolean isOperator()
  {
    return false;
  }

  public int numberOfParameters()
  {
    return 0;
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

  public boolean hasPriority()
  {
    return false;
  }

  public void blackboardChange(BlackboardEvent event)
  {
    if (this.active) {
      recalculate(event.getIndex());
    }
  }

  public void recalculate(BlackboardIndex index)
  {
    // Nothing is forwarded before the first parent is added or after deactivate.
    if ((this.parents != null) && (this.active)) {
      Iterator iter = this.parents.iterator();
      while (iter.hasNext()) {
        ExpressionElement parent = (ExpressionElement) iter.next();
        parent.recalculate(index);
      }
    }
  }

  public IndexType getIndexType()
  {
    return this.location.getIndexType();
  }

  public IndexingScheme getIndexingScheme()
  {
    return this.location.getIndexingScheme();
  }

  public String toString()
  {
    return "NumericParameter (" + this.parameterName + ")";
  }

  public void deactivate()
  {
    this.active = false;
  }

  public void activate()
  {
    this.active = true;
  }

  public void reset()
  {
    // reset deactivates and drops the board, so initialize must run again before values are read;
    // the location field and its watcher registration are not touched.
    deactivate();
    this.board = null;
  }
}
