/*
 * Turns a legal-combination constraint into rule text for the inference engine. Condition clauses
 * form the rule's condition side and result clauses, converted with the kind "legal", form its
 * result side, under a generated rule name.
 */
package edu.belsavel.ocm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Makes a list of legal and required elements based on 
 *  the values of the clauses.
 */
public class LegalCombinationConstraint extends CombinationConstraint { 

  public LegalCombinationConstraint() {
    super();
  }

  public LegalCombinationConstraint(HashMap conditions, HashMap results, String name) {
    super(conditions, results, name);
  }
  
  public String getRulebaseForms(ObservatoryConstraintManager ocm) {
    String availabilityForm = "";
    String resultForm = "";
 
    // Only a non-SUPPORTED availability adds an availability pattern; supported constraints carry
    // no availability condition.
    if (! fAvailability.equals(Availability.SUPPORTED)) {
      availabilityForm += " (availability " + fAvailability.toString() + ")";
    }
    
    // The instrument pattern always follows any availability pattern and precedes the clause
    // conditions.
    String conditionForm =  availabilityForm + " (Instrument " + getInstrumentName() + ")";

    for (Iterator<CombinationClause> i = ((Vector<CombinationClause>) fCondition).iterator(); i.hasNext(); ) {
      CombinationClause clause = i.next();
      conditionForm += convertClauseToInferenceCondition(clause);
    }

    for (Iterator<CombinationClause> i = ((Vector<CombinationClause>) fResult).iterator(); i.hasNext(); ) {
      CombinationClause clause = i.next();
      resultForm += convertClauseToInferenceResult(clause, ocm, "legal");
    }

    return constructRulebaseForm(conditionForm, resultForm);
  }
  
  /**
   * The name is the prefix plus the next counter value, for example LegalRule3 when nextCounter
   * returns 3.
   */
  protected String generateRuleName() {
    return "LegalRule" + nextCounter();
  }
}
