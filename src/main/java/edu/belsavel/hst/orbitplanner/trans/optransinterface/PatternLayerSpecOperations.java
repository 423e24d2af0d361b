/*
 * Declares read and write access to one layer of a pattern: an integer id, string type, shape,
 * purpose, coordinate frame and centering value, and several Any-typed settings. Each attribute
 * pairs a no-argument getter with a one-argument setter of the same name.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/*------------   PATTERN LAYER SPECIFICATION   ------------*/
public interface PatternLayerSpecOperations 
{

  /*-----   Data Members   -----*/
  int patternId ();
  void patternId (int newValue);

  String patternType ();
  void patternType (String newValue);

  String patternShape ();
  void patternShape (String newValue);

  String patternPurpose ();
  void patternPurpose (String newValue);

  /**
   * Held as org.omg.CORBA.Any, so a caller must read the value with the extractor matching the
   * inserted type, or extraction throws BAD_OPERATION.
   */
  org.omg.CORBA.Any numberOfPoints ();
  void numberOfPoints (org.omg.CORBA.Any newValue);

  org.omg.CORBA.Any pointSpacing ();
  void pointSpacing (org.omg.CORBA.Any newValue);

  org.omg.CORBA.Any lineSpacing ();
  void lineSpacing (org.omg.CORBA.Any newValue);

  org.omg.CORBA.Any sidesAngle ();
  void sidesAngle (org.omg.CORBA.Any newValue);

  String coordinateFrame ();
  void coordinateFrame (String newValue);

  org.omg.CORBA.Any patternOrient ();
  void patternOrient (org.omg.CORBA.Any newValue);

  String centerPattern ();
  void centerPattern (String newValue);

} // interface PatternLayerSpecOperations
