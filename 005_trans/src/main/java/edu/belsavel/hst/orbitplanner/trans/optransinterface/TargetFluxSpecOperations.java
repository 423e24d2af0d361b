/*
 * Declares get/set pairs for one target flux entry: a type, a value and an uncertainty held as
 * Object, a band list, a wavelength and a character value.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TargetFluxSpecOperations
{
  /// <summary>
  /// > the type of the flux
  /// </summary>

  public String type();

  public void type(String type);

  public Object dVal();

  public void dVal(Object dVal);

  public Object uncertaintyVal();

  public void uncertaintyVal(Object uncertaintyVal);

  public String[] bands();
  public void bands(String[] bands);

  public Object wavelength();
  public void wavelength(Object wavelength);

  public String charVal();
  public void charVal(String charVal);
}
