package edu.belsavel.util;

/**
 * Told of each change; getOrigin separates user sets from internal ones.
 */
public interface BlackboardWatcher {
  /**
     * 
     * Can this handler "hard link" calculators?
     * 
     */
  public boolean hasPriority();
  public void blackboardChange(BlackboardEvent e);

}
