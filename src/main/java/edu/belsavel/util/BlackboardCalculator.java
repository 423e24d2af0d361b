/*
 * Contract for blackboard calculators: built from an XML element, named, switched on or off,
 * recomputed and reset.
 */
package edu.belsavel.util;

import org.jdom2.Element;

public interface BlackboardCalculator {
  public void finishConstruct(Element e);
  public void initialize(Blackboard bb);
  public void calculate();
  public void activate();
  public void deactivate();
  public void setName(String n);
  public void reset();
}
