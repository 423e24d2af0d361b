package edu.belsavel.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
  * This class extents the HashMap class to add the capability of accepting
  * alternatives for keys for getting, putting and removing values.
  *<br><br>
  * Note: For each key removed all synonyms associated with the key will
  *       be removed as well.
  */
public class SynonymMap extends HashMap{
/**
  * Hash map of key synonyms. Synonym is creator defined and must be associated with a 
  * key in the underlying hashmap.
  */
    protected HashMap fSynonyms = new HashMap( );
/**
  * Constructor for SynonymMap.
  */
    public SynonymMap() {
        super();
    }
/**
  * Constructor for SynonymMap.
  * @param initialCapacity int starting size for map.
  */
    public SynonymMap(int initialCapacity) {
        super(initialCapacity);
    }
/**
  * Constructor for SynonymMap.
  * @param initialCapacity int starting size for map.
  * @param loadFactor float value determining when map will "grow"
  *       as it fills up.
  */
    public SynonymMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }
/**
  * Constructor for SynonymMap.
  * @param m Map to copy entries from.
  */
    public SynonymMap(Map m) {
        super(m);
    }
/**
  * Returns the value corresponding to the key. Over-ridded version handles
  * synonyms values if key hasn't been found.
  * @param key Object used to lookup values.
  * @return Object associated with key or one of its synonym or null if none found..
  */
    public Object get(Object key) {
    // A key stored with a null value is returned as null without consulting synonyms, because
    // containsKey on the base map is true.
    Object obj = super.get(key);
        if(obj == null && !super.containsKey(key) && (fSynonyms != null && fSynonyms.containsKey(key))){
            // A synonym resolves one level only; the looked-up base key is not itself checked for
            // being a synonym.
            obj = super.get(fSynonyms.get(key));
        }
        return obj;
    }
/**
  *
  * @return HashMap clone of synonym information or null if no synonym map
  * is set. Synonym keys are Objects used to map to associated keys in the
  * underlying HashMap.
  */
    public HashMap getSynonyms( ) { 
    HashMap ret = null;
        if(fSynonyms != null) {
            ret = (HashMap)fSynonyms.clone( );
        }
        return ret;
    }
/**
  * Returns a set of all keys and synonyms.
  * @return Set of all keys in HashMap and alternatives which have been 
  * defined by addSynonym(...).
  */
    public Set keyAndSynonymSet( ) { 
     Iterator iter = null;
     HashSet ret = null;
        ret = new HashSet(keySet( ));
        if(fSynonyms != null) {
            iter = fSynonyms.keySet( ).iterator( );
            while(iter.hasNext( )) {
                ret.add(iter.next( ));
            }
        }
        return ret;
    }
/**
  * Puts value onto map with specified key. 
  * @param key Object key to store value on.
  * @param value Object to be used for key. Null may be specified.
  * @return Object most recent value assoicated with key or one of its synonyms.
  */
    public Object put(Object key, Object value) {
    // The previous value is read before writing so the return covers both direct keys and
    // synonyms.
    Object oid = get(key);
        //If the object is already there...replace it and keep same key..
        if(super.containsKey(key)) {
            super.put(key, value);
        }else if( fSynonyms != null && fSynonyms.containsKey(key)) {
        //If a synonym key is provided get the base key and replace with value...
            super.put(fSynonyms.get(key), value);
        }else {
        //New key. Just add and return.
            super.put(key, value);
        }
        return oid;
    }
/**
  * Defines a map containing synonym/keys where the specified synonym is associated
  * with key in the backing map.
  * @param synonyms HashMap where map keys are synonyms and elements are 
  * Object key names in the base class. Resolution of any elements to non-existent 
  * keys is the responsibility of the user.
  */
    public void setSynonyms(HashMap synonyms) { 
        // The map is copied so later changes by the caller do not alter this map's synonyms; a
        // null argument throws here.
        fSynonyms = (HashMap)synonyms.clone( );
    }
/**
  * Adds an entry to the synonym map. Given key must already exist in map.
  * @param newName Object name or key to create.
  * @param setName Object existing key in map.
  * @throws Exception if name already exists in map or synonym name does not exist.
  */
    public void addSynonym(Object newName, Object setName) throws Exception { 
        // Rejecting existing keys keeps every synonym from shadowing or being shadowed by a real
        // entry.
        if(super.containsKey(newName) == true) {
            throw new Exception("Synonym may not be an exist key.");
        }
     
        if(super.containsKey(setName) == false) {
            throw new Exception(((setName != null) ? setName.toString( ) : "null") + " must be an existing key.");
        }

        if(fSynonyms == null) {
            fSynonyms = new HashMap( );
        }
        // A synonym already defined is silently repointed to the new key.
        fSynonyms.put(newName, setName);
    }
/**
  * Removes all entries and all synonyms from the map.
  */
    public void clear( ) {
        if(fSynonyms != null) {
            fSynonyms.clear( );

        }
        super.clear( );
    }
/**
  * Clone of map will include all synonyms and the underlying HashMap elements.
  * @return Object clone of this map.
  */
    public Object clone( ) {
    // The copy constructor copies the base entries only, so synonyms are set separately
    // afterwards.
    SynonymMap ret = new SynonymMap(this);
        ret.setSynonyms(getSynonyms( ));
        return ret;
    }
/**
  * Returns true if the key is a key of the map or one of the synonyms.
  */
    public boolean containsKey(Object key) { 
    boolean ret = super.containsKey(key);;
        if(ret == false && fSynonyms != null) {
            ret = fSynonyms.containsKey(key);
        }
        return ret;
    }
/**
  * Compares two SynonymMaps. Are equal if their class' are the same,
  * the HashMap basis is equivalent and the synonyms are equal.
  * @param o Compared here will be a SynonymMap.
  * @return boolean true if the maps contain the same values and synonyms.
  */
    public boolean equals(Object o) { 
    // A null argument throws here rather than returning false.
    boolean ret = (o.getClass( ) == getClass( ));
        if(ret == true) {
        SynonymMap ta = (SynonymMap)o;
            ret = super.equals(ta) && ta.fSynonyms.equals(fSynonyms);
        }
        return ret;
    }
/**
  * Generates a new hash code hash code for the object.
  * @return int has code.
  */
    public int hashCode( ) {
        // Equal maps have equal base entries and equal synonym maps, so this sum keeps equal
        // objects hashing alike.
        return super.hashCode( ) + fSynonyms.hashCode( );
    }
/**
  * Removes the entry for the indicated key.
  * @param key Object used to select value(s) to remove. 
  * @return Object value mapped to given key. Null if non-existent.
  */
    public Object remove(Object key) { 
    Object ret = key;
    // The value is read before anything is removed, so a synonym argument still returns the value
    // of its base key.
    Object value = get(key);
    HashSet rem = null;

        // The argument is replaced by its base key so the base entry and all of its synonyms go
        // together.
        if(fSynonyms != null && fSynonyms.containsKey(ret)) {
        //It is a synonym; resolve the underlying key. 
            ret = fSynonyms.get(key);
        }
        //Now we have key and are ready to remove it. 
        if(fSynonyms != null && fSynonyms.containsValue(ret)) {

        //First remove any associated synonyms...
        rem = new HashSet( );

            // Matches are collected first and removed afterwards, since removing from the synonym
            // map while iterating its key set would break the iteration.
            for(Iterator i = fSynonyms.keySet( ).iterator( );i.hasNext( );) {
            Object synonym = i.next( );
                // Assumes the resolved key is non-null; a null base key throws here.
                if(ret.equals(fSynonyms.get(synonym))) {
                    rem.add(synonym);
                }
            }
            for(Iterator i = rem.iterator( );i.hasNext( );) {
                fSynonyms.remove(i.next( ));
            }
        }
        // Removing a key that has no synonyms still reaches this line, so plain keys behave as in
        // HashMap.
        super.remove(ret);
        return value;
    }
}
