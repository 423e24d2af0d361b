/*
 * Declares the operations of a pattern specification: an exposure group that carries an old-syntax
 * flag plus a primary and a secondary pattern layer. Each attribute is read and written through a
 * getter and a setter of the same name.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/*------------   PATTERN SPECIFICATION   ------------*/
public interface PatternSpecOperations  extends edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroupOperations
{

  /*-----   Data Members   -----*/
  boolean oldSyntaxUsed ();
  void oldSyntaxUsed (boolean newValue);

  edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec primaryPattern ();
  void primaryPattern (edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec newValue);

  edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec secondaryPattern ();
  void secondaryPattern (edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec newValue);

  /**
   * Clearing the secondary layer is its own operation, separate from the secondaryPattern setter.
   */
  void unsetSecondaryPattern ();

} // interface PatternSpecOperations
