package edu.belsavel.ocm;

import edu.belsavel.util.Range;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The output of an Inference run that describes the legal and illegal 
 * values for a particular dynamic element.
 */
public class InferenceResults {

  private static String DEFAULT_ILLEGAL_REASON = "This value is by default illegal.";
  
  private String fAttribute;
  private Instrument fInstrument;
  
  /**
   * Any key with a sub result is also placed here, so legal values and sub value keys share this
   * one set.
   */
  private HashSet<String> fLegalValues = new HashSet<>();
  private HashMap<String, String> fRequiredValues = new HashMap<>();
  private HashMap<String, InferenceResults> fLegalSubInferenceResults = new HashMap<>();
  private Range fLegalRange = null;
  
  private HashMap<String, String> fIllegalValues = new HashMap<>();
  

  public InferenceResults(String attribute ) {
    fAttribute = attribute;
  }

  public InferenceResults(String attribute, Instrument instrument ) {
    this(attribute);
    fInstrument = instrument;
  }
  
  public String getAttribute() {
    return fAttribute;
  }

  public void setAttribute(String attribute) {
    fAttribute = attribute;
  }
  /**
   * Return the required values as a map of Name to Message.
   */
  public HashMap getRequiredValues() {
    return fRequiredValues;
  }

  public Range getLegalRange() {
    return fLegalRange;
  }
  
  public HashSet<String> getLegalValues() {
    return fLegalValues;
  }

  public void setLegalValues(HashSet<String> legalValues) {
    fLegalValues = legalValues;
  }

  /**
   * The live map is returned. It maps each illegal value to the message explaining why.
   */
  public HashMap getIllegalValues() {
    return fIllegalValues;
  }

  public void setIllegalValues(HashMap<String, String> illegalValues) {
    fIllegalValues = illegalValues;
  }

  /**
   * This returns the same map as getIllegalValues.
   */
  public HashMap getIllegalMessages() {
    return fIllegalValues;
  }

  public String getIllegalMessage(String value) {
    return fIllegalValues.get(value);
  }

  /**
   * Add a legal value to the legal table.  
   * If sub value is empty (null), the value is placed directly into the table. 
   * Otherwise, the sub value is first added to the table pointing to a subinference result. 
   * The value is then added to the sub inference result table.
   * 
   * @param subValue
   * @param value
   */
  public void addLegalValue(String subValue, String value) {
    if (subValue == null) {
      fLegalValues.add(value);
    }
    else {
      fLegalValues.add(subValue);
      // The sub result is created on first use, so a sub value never exists without its nested
      // result.
      getLegalSubInferenceResult(subValue).addLegalValue(null, value);
    }
  }
  
  /**
   * Add a required value to the required table.  
   * If sub value is empty (null), the value is placed directly into the table. 
   * Otherwise, the sub value is first added to the legal table pointing to a subinference result. 
   * The value is then added to the sub inference result table.
   * 
   * @param subValue
   * @param name
   * @param message
   */
  public void addRequiredValue(String subValue, String name, String message) {
    if (subValue == null) {
      fRequiredValues.put(name,message);
    }
    else {
      fLegalValues.add(subValue);
      getLegalSubInferenceResult(subValue).addRequiredValue(null, name, message);
    }
  }
  
  /**
   * Add a legal range to the legal table.  
   * If sub value is empty (null), the value is intersected directly with the legal ranges. 
   * Otherwise, the sub value is first added to the table pointing to a subinference result. 
   * The value is then added to the sub inference result table.
   * 
   * @param subValue
   * @param range
   */
  public void addLegalRange(String subValue, Range range) {
    if (subValue == null) {
      // The first range is stored by reference, and later intersections change that same object,
      // so the caller's Range is altered too.
      if (fLegalRange == null) {
        fLegalRange = range;
      }
      else {
        fLegalRange.intersect(range);
      }
    }
    else {
      fLegalValues.add(subValue);
      getLegalSubInferenceResult(subValue).addLegalRange(null, range);
    }
  }
  
  /**
   * For each subvalue, get the default range and intersect it with the existing
   * legal range.
   * @param ocm
   * @param context
   */
  public void intersectDefaultRanges(ObservatoryConstraintManager ocm, ConstraintContext context) {
    // The context keys are fetched again for every legal value, and the attribute and context are
    // the same each time.
    for (String key : fLegalValues) {
      HashSet subKeys = ocm.getObjectKeysFromContext(fAttribute, context);
      BaseRelativeConstraintObject obj = ocm.getObject(fAttribute, fInstrument, subKeys, key);
      if (obj != null) {
        Range defaultRange = obj.getRange();
        if (defaultRange != null) {
          // Passing the key as the sub value merges the default range into that value's nested
          // result, not into this object's own range.
          addLegalRange(key, defaultRange);
        }
      }
    }
  }
  
  /**
   * Add an illegal value to the illegal table.  
   * If sub value is empty (null), the value is placed directly into the table. 
   * If the value is "*", the sub value itself is marked illegal. 
   * Otherwise, the value is added to the sub inference result table.
   * @param subValue
   * @param value
   * @param message
   */
  public void addIllegalValue(String subValue, String value, String message) {
    if (subValue == null) {
      fIllegalValues.put(value,message);
    }
    else {
      // "*" marks the whole sub value illegal. value must not be null here, or equals throws.
      if (value.equals("*")) {
        fIllegalValues.put(subValue, message);
      }
      else {
        getLegalSubInferenceResult(subValue).addIllegalValue(null, value, message);
      }
    }
  }
    
  /**
   * Add a set of illegal values to the illegal table.  
   * @param set
   * @param message
   */
  
  public void addIllegalSet(HashSet set, String message) {
    // The raw set is cast without a check, so a non-String item throws ClassCastException.
    for (String item : (HashSet<String>)set) {
      addIllegalValue(null, item, message);
    }
  }
      
  /**
   * Return the subInferenceResult for the indicated subvalue.  
   * If it doesn't exist, create and return it.
   * @param subValue
   */
  public InferenceResults getLegalSubInferenceResult(String subValue) {
    InferenceResults subInferenceResults = fLegalSubInferenceResults.get(subValue);
    if (subInferenceResults == null) {
      // The sub result has no instrument, so intersectDefaultRanges on it looks objects up with a
      // null instrument.
      subInferenceResults = new InferenceResults(subValue);
      fLegalSubInferenceResults.put(subValue,subInferenceResults);
    }
    return subInferenceResults;
  }
  
  /**
   * If value is in the legal list, return true
   * @param value
   */
  public boolean isInLegalList(String value) {
    return getLegalValues().contains(value);
  }
  
  /**
   * If value is in the illegal list, return true
   * @param value
   */
  public boolean isInIllegalList(String value) {
    return getIllegalValues().containsKey(value);
  }



  /**
   * Remove any element from the legal list that is not required.
   */
  public void adjustForRequiredValues() {
    // if there are any required values corresponding to this item, 
    // every legal value that is not required becomes illegal
    if (! fRequiredValues.isEmpty()) {
      // The clone is a copy, so removing from fLegalValues does not change the set being marked
      // illegal.
      HashSet illegalValues = (HashSet)fLegalValues.clone();
      Set requiredValues = fRequiredValues.keySet();
      // Only the message of one required value is used for every value made illegal. HashMap order
      // decides which one.
      Object requiredKey = requiredValues.iterator().next();
      String requiredValueMessage = (String)fRequiredValues.get(requiredKey);
      // For example, legal {A,B,C} with required {B} leaves legal {B}, and A and C become illegal.
      illegalValues.removeAll(requiredValues);
      fLegalValues.removeAll(illegalValues);
      addIllegalSet(illegalValues, requiredValueMessage);
    }
    
    // look through the sub results
    for (Iterator i = fLegalSubInferenceResults.keySet().iterator(); i.hasNext(); ) {
      Object subAttribute = i.next();
      InferenceResults subInferenceResults = 
          (InferenceResults)fLegalSubInferenceResults.get(subAttribute);
      // Sub results are adjusted after this level, and each uses its own required values.
      subInferenceResults.adjustForRequiredValues();
    }    
  }
  
  /**
   * The caller's set is changed in place. Only keys that are neither legal nor already illegal get
   * the default message, so existing messages are kept.
   */
  public void addDefaultIllegals(HashSet<String> keySet) {
    keySet.removeAll(fLegalValues);
    keySet.removeAll(fIllegalValues.keySet());
    addIllegalSet(keySet, DEFAULT_ILLEGAL_REASON);
 }
  
  public void printResults() {
    printResults("");
  }
    
  public void printResults(String indent) {
    System.out.println(indent + "Inference results for " + fAttribute + ":");
    System.out.println(indent + "   Required Values:");
    System.out.println(indent + fRequiredValues);
    System.out.println(indent + "   Legal Values:");
    System.out.println(indent + fLegalValues);
    System.out.println(indent + "   Illegal Values:");
    System.out.println(indent + fIllegalValues);
    if (fLegalRange != null) {
      System.out.println(indent + "   Legal Range:");
      System.out.println(indent + fLegalRange);
    }
    
    for (Iterator i = fLegalSubInferenceResults.keySet().iterator(); i.hasNext(); ) {
      Object subAttribute = i.next();
      InferenceResults subInferenceResults = 
        (InferenceResults)fLegalSubInferenceResults.get(subAttribute);
      // Nested results always print with ">>" and do not extend the indent passed in.
      subInferenceResults.printResults(">>");
    }
  }

}
