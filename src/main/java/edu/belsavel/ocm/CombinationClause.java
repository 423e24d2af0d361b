/*
 * One clause of a combination rule. It holds an attribute and its values, and optionally a
 * comparison operator, a map-entry name and a negation flag. The constructor splits the given
 * values, pulling out any recognized operator and keeping the rest trimmed and in order. The name
 * and the negation are set afterwards through their setters.
 */
package edu.belsavel.ocm;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * One side of a combination rule for one attribute: the attribute is one of the values (or, when
 * an operator is given, compares with the one number left), optionally for one named entry of a
 * map attribute (an optional parameter name). A negated clause means "not one of the values".
 */
public class CombinationClause {

  /**
   * Only these exact texts count as operators. Anything else, such as "!=", stays a value.
   */
  private static final List<String> OPERATORS = Arrays.asList("<", ">", "<=", ">=", "<>", "=");

  private final String fAttribute;
  private final Vector<String> fValues = new Vector<>();
  private String fOperator = null;
  private String fName = null;
  private boolean fNot = false;

  /**
   * The values may hold one operator ("<", ">=", ...) next to a single number, as the spectral
   * element wavelength rules build them.
   */
  public CombinationClause(String attribute, Collection<?> values) {
    fAttribute = attribute;
    for (Object value : values) {
      String text = value.toString().trim();
      // If several operators appear, the last one wins. Values ["<", "2.5"] give operator "<" and
      // values ["2.5"].
      if (OPERATORS.contains(text)) {
        fOperator = text;
      } else {
        fValues.add(text);
      }
    }
  }

  public String getAttribute() {
    return fAttribute;
  }

  public Vector<String> getValues() {
    return fValues;
  }

  public String getOperator() {
    return fOperator;
  }

  public String getName() {
    return fName;
  }

  public void setName(String name) {
    fName = name;
  }

  public boolean isNot() {
    return fNot;
  }

  public void setNot(boolean not) {
    fNot = not;
  }
}
