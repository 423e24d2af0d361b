/*
 * Checked exception carrying only a message, thrown across this package whenever a diagnostic form
 * or one of its tags can't be read or classified.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

public class DiagnosticException extends Exception {

//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  public DiagnosticException(final String tMsg) {

    super(tMsg);

  }

}
