/*
 * Shared machinery for combination rules. It loads condition and result clauses from a table
 * element or from maps, and turns them into rule engine text. A subclass's getRulebaseForms builds
 * the left side with convertClauseToInferenceCondition and the right side with
 * convertClauseToInferenceResult, then joins them with constructRulebaseForm. Result facts carry
 * this constraint's index in the manager's fCombinationVector, so the constraint should already be
 * in that vector when its forms are generated.
 */
package edu.belsavel.ocm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;

/**
 * A rule over attribute values: when every condition clause holds for an instrument, the result
 * clauses make values legal (LegalCombinationConstraint) or illegal / required
 * (IllegalCombinationConstraint). Each constraint becomes one rule of the manager's inference
 * engine; the facts it asserts carry the constraint's position in the manager so that its
 * message can be shown.
 *
 * Table form: Instrument, optional Availability and Message children, then Condition and
 * Result children, each with an Attribute, optional Name, Not="true" attribute and one Value
 * child per value (a Value may be an operator such as "&gt;" next to one number).
 */
public abstract class CombinationConstraint extends InstrumentBasedObject {

  public static final String DEFAULT_MESSAGE = "This combination of values is not allowed.";

  /**
   * One static counter serves all constraints, numbering both rule names and pattern variables.
   * nextCounter is synchronized, so concurrent rule generation never hands out the same number
   * twice.
   */
  private static int sCounter = 0;

  protected Vector<CombinationClause> fCondition = new Vector<>();
  protected Vector<CombinationClause> fResult = new Vector<>();
  protected String fMessage = DEFAULT_MESSAGE;

  public CombinationConstraint() {
  }

  /**
   * conditions and results map an attribute name to the set of its values.
   */
  public CombinationConstraint(HashMap conditions, HashMap results, String message) {
    fCondition = toClauses(conditions);
    fResult = toClauses(results);
    // The message is taken as given, so a null message replaces the default text.
    fMessage = message;
  }

  private static Vector<CombinationClause> toClauses(Map<?, ?> map) {
    Vector<CombinationClause> clauses = new Vector<>();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      // Each map entry becomes one clause. The key must be a String and the value a Collection, or
      // the casts throw ClassCastException. Clause order follows the map's iteration order.
      clauses.add(new CombinationClause((String) entry.getKey(), (java.util.Collection<?>) entry.getValue()));
    }
    return clauses;
  }

  public abstract String getRulebaseForms(ObservatoryConstraintManager ocm);

  protected abstract String generateRuleName();

  protected static synchronized int nextCounter() {
    return sCounter++;
  }

  public String getIllegalMessage() {
    return fMessage;
  }

  public void initFromDom(Element domRep) {
    super.initFromDom(domRep);
    String message = domRep.getChildTextTrim("Message");
    // When there is no Message child, the default message is kept.
    if (message != null) {
      fMessage = message;
    }
    // Reading from the DOM replaces any clauses set earlier; it does not add to them.
    fCondition = clausesFromDom(domRep.getChildren("Condition"));
    fResult = clausesFromDom(domRep.getChildren("Result"));
  }

  private static Vector<CombinationClause> clausesFromDom(List elements) {
    Vector<CombinationClause> clauses = new Vector<>();
    for (Iterator i = elements.iterator(); i.hasNext();) {
      Element element = (Element) i.next();
      List<String> values = new Vector<>();
      for (Iterator v = element.getChildren("Value").iterator(); v.hasNext();) {
        values.add(((Element) v.next()).getTextTrim());
      }
      CombinationClause clause = new CombinationClause(element.getChildTextTrim("Attribute"), values);
      clause.setName(element.getChildTextTrim("Name"));
      // Only Not="true" negates the clause. Any other value, or no Not attribute, leaves it
      // positive.
      clause.setNot("true".equals(element.getAttributeValue("Not")));
      clauses.add(clause);
    }
    return clauses;
  }

  /**
   * The rule engine's templates for the facts the rules assert. The queries of the manager read
   * the fields by position: Name 2, Value 3, Test 5, RuleNumber 6.
   */
  public static String getTemplateDefinitions() {
    String slots = " (slot Instrument) (slot Attribute) (slot Name (default nil)) (slot Value)"
        + " (slot Not (default false)) (slot Test (default nil)) (slot RuleNumber (default nil))"
        + " (slot Config (default nil)) (slot Mode (default nil)))";
    // The closing parenthesis of each deftemplate comes at the end of slots, so both templates
    // share one slot list.
    return "(deftemplate legal" + slots + " (deftemplate illegal" + slots;
  }

  /**
   * A rule pattern matching the context fact of the clause: "(Config ACS/WFC|ACS/SBC)" for a plain
   * attribute and for a spectral element ("(Spectral_Element F220W)": the manager asserts each
   * element without its position key), "(Special_Requirement ? X)" for a map attribute,
   * "(Optional_Parameter CR-SPLIT 2)" for a named entry, with a numeric test when the clause has an
   * operator.
   */
  protected String convertClauseToInferenceCondition(CombinationClause clause) {
    String attribute = clause.getAttribute();
    String constraint;
    if (clause.getOperator() != null) {
      // Each clause gets a fresh variable, so two operator clauses in one rule never bind the same
      // variable. Operator ">=" with value 2.5 and counter 7 gives "?v7&:(>= ?v7 2.5)".
      String variable = "?v" + nextCounter();
      constraint = variable + "&:(" + jessOperator(clause.getOperator()) + " " + variable + " " + clause.getValues().firstElement() + ")";
    } else {
      // Without an operator the values form an alternative: [F220W, F250W] gives "F220W|F250W".
      constraint = String.join("|", clause.getValues());
    }
    String form;
    if (clause.getName() != null) {
      form = "(" + attribute + " " + clause.getName() + " " + constraint + ")";
    } else if (isMapAttribute(attribute)) {
      form = "(" + attribute + " ? " + constraint + ")";
    } else {
      form = "(" + attribute + " " + constraint + ")";
    }
    // A negated clause becomes a not pattern, so the rule fires only when no matching fact exists.
    return clause.isNot() ? " (not " + form + ")" : " " + form;
  }

  /**
   * One assert of a legal or illegal fact per value of the clause, or one range fact when it has
   * an operator. A negated result of an illegal rule marks the values required.
   */
  protected String convertClauseToInferenceResult(CombinationClause clause, ObservatoryConstraintManager ocm, String factName) {
    String common = "(" + factName + " (Instrument " + getInstrumentName() + ") (Attribute " + clause.getAttribute() + ")"
        + (clause.getName() == null ? "" : " (Name " + clause.getName() + ")");
    // indexOf gives -1 when this constraint is not in the manager's vector.
    String tail = (clause.isNot() ? " (Not true)" : "") + " (RuleNumber " + ocm.fCombinationVector.indexOf(this) + "))";
    StringBuilder result = new StringBuilder();
    if (clause.getOperator() != null) {
      // With an operator, the result is a single fact holding the first value and the operator as
      // its Test, for example (Value 2.5) (Test >=).
      result.append(" ").append(common).append(" (Value ").append(clause.getValues().firstElement())
          .append(") (Test ").append(clause.getOperator()).append(")").append(tail);
    } else {
      for (String value : clause.getValues()) {
        // Without an operator, one fact is asserted per value. All of them share the instrument,
        // attribute, name, Not and RuleNumber slots.
        result.append(" ").append(common).append(" (Value ").append(value).append(")").append(tail);
      }
    }
    return result.toString();
  }

  protected String constructRulebaseForm(String conditionForm, String resultForm) {
    return "(defrule " + generateRuleName() + conditionForm + " =>"
        + (resultForm.isEmpty() ? "" : " (assert" + resultForm + ")") + ")";
  }

  private static String jessOperator(String operator) {
    // Only "=" is renamed, to eq. The other operators are passed through as written.
    return operator.equals("=") ? "eq" : operator;
  }

  private static boolean isMapAttribute(String attribute) {
    // Facts for these attributes carry a key before the value, which is why their patterns get the
    // name or a "?" wildcard slot.
    return attribute.equals("Optional_Parameter") || attribute.equals("Special_Requirement");
  }
}
