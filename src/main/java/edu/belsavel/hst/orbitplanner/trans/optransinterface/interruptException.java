/*
 * Signals an interrupted trans call; both constructors begin the message with the same fixed text.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import edu.belsavel.cobra.CobraException;

public final class interruptException extends CobraException
{

  public interruptException()
  {
    super("interruptExceptionHelper.id()");
  }

  // appends the given detail to the message
  public interruptException(String s)
  {
    // The detail follows the fixed prefix after two spaces.
    super("interruptExceptionHelper.id()  " + s);
  }
}
