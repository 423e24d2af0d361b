/*
 * Named list of string values read from XML, where each value's position is its index; equality
 * and hash depend only on the values, not on the name.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.IndexingScheme;

import java.util.ArrayList;

import org.jdom2.Element;

public class BlackboardEnumeration implements IndexingScheme{

  private String name;
  private ArrayList elements = new ArrayList();
  
  public BlackboardEnumeration(Element e) {
    // Requires a Name child; Value children are kept in document order.
    name = e.getChild("Name").getText();
    java.util.Iterator iter = e.getChildren("Value").iterator();
    while (iter.hasNext()) {
      elements.add(((Element)iter.next()).getText());
    }
  }
  
  public boolean isEmpty() {
    return elements.isEmpty();
  }

  public int getIndex(String name) {
    // Returns the first position of a matching value, or -1 when absent, which getIndexObject
    // wraps as it is.
    return elements.indexOf(name);
  }
  
  public BlackboardIndex getIndexObject(String name) {
    return new DiscreteIndex(getIndex(name));
  }
  
  public String getValue(int idx) {
    return (String)elements.get(idx);
  }

  public String getName() {
    return name;
  }
  
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof BlackboardEnumeration) {
      BlackboardEnumeration be = (BlackboardEnumeration)obj;
      return elements.equals(be.elements);
    } else {
      return false;
    }
  }

  public int hashCode() {
    return elements.hashCode();
  }

  public int getSize() {
    return elements.size();
  }
}
