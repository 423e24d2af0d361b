/*
 * Acts as a central registry that stores constraint object sets and per-type object tables, keyed
 * by unordered sets of keys, and holds a Jess inference engine. Object sets are registered under
 * the key {name, type} and found again by {set name, attribute name}, so registerInObjectSets can
 * attach each object to the sets it declares. Attribute lookups go through convertAttributeToType
 * to pick a table, then build a key from optional sub keys, the instrument and the name, and
 * return the first match.
 */
package edu.belsavel.ocm;

import edu.belsavel.util.MultikeyedHashtableOld;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import jess.Rete;

public class ObservatoryConstraintManager extends BaseConstraintObject {

  // Object Types by int - note that each index indicates the position in the object table array.
  public static final int INSTRUMENT = 0;  
  
  protected Rete fInferenceEngine = new Rete();
  
  /**
   * Keys are HashSets, so lookups ignore order: {name, type} equals {type, name}, and a name equal
   * to its type collapses to a one-element key.
   */
  protected MultikeyedHashtableOld fObjectSetTable = new MultikeyedHashtableOld(200);
  protected Vector fCombinationVector = new Vector();
  
  /**
   * Indexed by object type; it must be assigned before getObject or getObjectTable is used.
   */
  public MultikeyedHashtableOld[] fObjectTableArray;
  
  public static final Availability getAvailability(String name) {
    return Availability.getAvailability(name);
  }

  // Registration Methods
  
  public void register(Instrument instrument) {
    System.out.println("Getting the generic register");
  }
    
  public void register(ConstraintObjectSet objectSet) {
    // the key is the set of the object set's name and type
    HashSet key = new HashSet(4);
    key.add(objectSet.getName());
    key.add(objectSet.getType());
    
    // Debug output is printed only when the system property ocm.debug equals "yes".
    if(System.getProperty("ocm.debug", "").equals("yes")){
	    System.out.println("Registering Object Set: " + key);
    }
    fObjectSetTable.put(key,objectSet);
  }

  protected void registerInObjectSets(BaseRelativeConstraintObject obj) {
    if(System.getProperty("ocm.debug", "").equals("yes")){
	    System.out.println("Registering in obj sets: " + obj.getName());
    }
    // A null set list means the object belongs to no sets, and nothing is registered.
    HashSet subSetNames = obj.getObjectSets();

    if (subSetNames != null) {
      for (Iterator i = subSetNames.iterator(); i.hasNext();){
        String objectSetName = (String)i.next();
        String objectAttributeName = obj.getObjectAttributeName();

        // The object's attribute name is the second key part, so it must equal the type under
        // which the set was registered.
        Vector<Object> objectSets = getObjectSet(objectSetName, objectAttributeName);
        if(System.getProperty("ocm.debug", "").equals("yes")){
		      System.out.println("Set Name: " + objectSetName);
		      System.out.println("Att Name: " + objectAttributeName);
		      System.out.println("Sets: " + objectSets);
        }
        // An unknown set is reported and skipped, and the remaining set names are still processed.
        if (objectSets.isEmpty()) {
  		    System.out.println("Error: Undefined Object Set - " + objectSetName);
          continue;
        }
        
        // Only the first set stored under that key receives the object.
        ConstraintObjectSet set = (ConstraintObjectSet)objectSets.get(0);
        set.addElement(obj);
      }
    }
  }
  
  public Vector<Object> getObjectSet(String objectSetName, String objectAttributeName) {
    // the key is the set of the object set's name and attribute name
    HashSet key = new HashSet(6);
    key.add(objectSetName);
    key.add(objectAttributeName);
    Vector<Object> obj = fObjectSetTable.get(key);
    return obj;
  }
  
  // 	Retrieval Methods

  protected MultikeyedHashtableOld getObjectTable(int objectType) {
    return fObjectTableArray[objectType];
  }


  /**
   * Returns INSTRUMENT (0) for any attribute, so all attribute lookups use the instrument table.
   */
  public int convertAttributeToType(String attribute) {
    // By default it is an instrument
    int type = 0;
    return type;
  }


  public Vector getInstrumentBasedObjects(HashSet subkeys,
                                          String attribute,
                                          Instrument instrument,
                                          Availability availability) {
    return getInstrumentBasedObjects(subkeys, 0, instrument, availability);
  }

  public Vector getInstrumentBasedObjects(HashSet subKeys,
                                          int type,
                                          Instrument instrument,
                                          Availability availability) {
    return null;
  }
    
  public BaseRelativeConstraintObject getObject(String attribute, String name) {
    return getObject(convertAttributeToType(attribute), null, null, name);
  }

  public BaseRelativeConstraintObject getObject(String attribute, Instrument instrument, String name) {
    return getObject(convertAttributeToType(attribute), instrument, null, name);
  }

  public BaseRelativeConstraintObject getObject(String attribute, Instrument instrument, HashSet subKeys, String name) {
    return getObject(convertAttributeToType(attribute), instrument, subKeys, name);
  }

  public BaseRelativeConstraintObject getObject(int objectType, String name) {
    return getObject(objectType, null, null, name);
  }

  public BaseRelativeConstraintObject getObject(int objectType, Instrument instrument, String name) {
    return getObject(objectType, instrument, null, name);
  }

  public BaseRelativeConstraintObject getObject(int objectType, Instrument instrument, HashSet subKeys, String name) {
    Vector objects = new Vector();

    if (name != null) {
      MultikeyedHashtableOld table = getObjectTable(objectType);
      
      HashSet key = null;
      // When subKeys is given, the instrument and name are added to that same set, so the caller's
      // set grows; for example, subKeys {A} with name N becomes {A, instrument, N}.
      if (subKeys != null) {
        key = subKeys;
      }
      else {
        key = new HashSet(3);
      }
      
      if (instrument != null) {
        key.add(instrument);
      }

      key.add(name);
      objects = (Vector)table.get(key);

      int numObjects = objects.size();
      // More than one match is reported only in debug mode, and the first element is still
      // returned.
      if (numObjects > 1) {
        if(System.getProperty("ocm.debug", "").equals("yes")){
          System.err.println("Too many objects returned: " + numObjects + ".  (Search args were: Type=" + objectType + ", Instr=" + instrument + ", Key=" + subKeys + ", Name=" + name + ")");
        }
      }
    }

    // A null name leaves the vector empty, so the result is null.
    if (objects.isEmpty()) {
      return null;
    }
    else {
      return (BaseRelativeConstraintObject)objects.firstElement();
    }
  }

  public Instrument getInstrumentObject(String name) {
    // The cast relies on the INSTRUMENT table holding Instrument objects.
    return (Instrument)getObject(INSTRUMENT, name);
  }

  public HashSet getObjectKeysFromContext(String configOption, ConstraintContext context) {
    // The identity check matches only an interned instance of the string; the method returns null
    // for every input.
    if (configOption == ("Optional_Parameter").intern()) {
      System.out.println("I got the superclass for " + configOption);
    }
    return null;
  }
  
}
