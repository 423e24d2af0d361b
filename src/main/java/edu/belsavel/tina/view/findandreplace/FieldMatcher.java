/*
 * Contract for testing a string and supplying a replacement for it.
 */
package edu.belsavel.tina.view.findandreplace;

public interface FieldMatcher {

  public boolean matches(String s);

  public String getReplacementFor(String s);

  public String getMatchString();

}
