/*
 * Declares the TargetFluxSpec operations: each attribute is a pair of same-named methods, a
 * no-argument read and a one-argument write of the matching type.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Generated from IDL interface "TargetFluxSpec".
*/

public interface TargetFluxSpecOperations 
{
  /* operations  */
  public String type ();
  public void type (String newValue);

  /**
   * An Any carries its own type code, so a reader must extract the value with the type the writer
   * inserted.
   */
  public org.omg.CORBA.Any dVal ();
  public void dVal (org.omg.CORBA.Any newValue);

  public org.omg.CORBA.Any uncertaintyVal ();
  public void uncertaintyVal (org.omg.CORBA.Any newValue);

  public String[] bands ();
  public void bands (String[] newValue);

  public org.omg.CORBA.Any wavelength ();
  public void wavelength (org.omg.CORBA.Any newValue);

  public String charVal ();
  public void charVal (String newValue);

} // interface TargetFluxSpecOperations
