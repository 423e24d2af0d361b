/*
 * Checked exception through which the visit planner engine reports parse and model failures.
 */
package edu.belsavel.visitplanner.engine;

public class VpEngineException extends Exception
{
  public VpEngineException()
  {
  }

  public VpEngineException(String aString)
  {
    super(aString);
  }

  /**
   * Keeps the underlying exception as the cause.
   */
  public VpEngineException(String aString, Exception aCause)
  {
    super(aString, aCause);
  }
}

