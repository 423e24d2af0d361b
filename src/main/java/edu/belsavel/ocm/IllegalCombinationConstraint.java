/*
 * Builds a rule that asserts illegal facts for its result clauses when its conditions match.
 * getRulebaseForms adds an availability pattern for constraints that are not SUPPORTED, then the
 * instrument pattern, then each condition clause, and one group of illegal facts per result
 * clause.
 */
package edu.belsavel.ocm;

import java.util.HashMap;

/**
 * Makes the result values illegal (or, for a negated result clause, required) when the conditions
 * hold.
 */
public class IllegalCombinationConstraint extends CombinationConstraint {

  public IllegalCombinationConstraint() {
    super();
  }

  public IllegalCombinationConstraint(HashMap conditions, HashMap results, String message) {
    super(conditions, results, message);
  }

  public String getRulebaseForms(ObservatoryConstraintManager ocm) {
    String conditionForm = "";
    // A SUPPORTED constraint gets no availability pattern, so its rule matches without any
    // availability fact.
    if (!fAvailability.equals(Availability.SUPPORTED)) {
      conditionForm += " (availability " + fAvailability.toString() + ")";
    }
    conditionForm += " (Instrument " + getInstrumentName() + ")";
    for (CombinationClause clause : fCondition) {
      conditionForm += convertClauseToInferenceCondition(clause);
    }
    String resultForm = "";
    for (CombinationClause clause : fResult) {
      resultForm += convertClauseToInferenceResult(clause, ocm, "illegal");
    }
    return constructRulebaseForm(conditionForm, resultForm);
  }

  protected String generateRuleName() {
    // Uses the shared static counter, so names such as IllegalRule12 stay unique across all
    // constraints.
    return "IllegalRule" + nextCounter();
  }
}
