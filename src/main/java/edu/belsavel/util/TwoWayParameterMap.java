package edu.belsavel.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A data structure that allows one to key on one of two 'sides' to retrieve
 * a 'set' of values which mappes to the key.  
 * The relationship between keys and values  may one of (1/1), (1/'n'),  
 * (0/'n').
 * <br><br> <pre>
 * Example:
 *    Side 1  Side 2
 *    1       10
 *    1       11
 *    2       11
 *    3       10
 *    3       11
 *    3       12
 * </pre>
 */
public interface TwoWayParameterMap 
{
/** 
 * Returns a collection containing all of the values specified in the map.
 * @param key HashMap containing key/value for the second side. The 
 * collection will contain the union of values for all keys listed in 
 * it. Null or empty keys may be specified.
 * @param sideName String mappped one of the "sides" in which keys are 
 * all possible values of the primary map.
 * @return A Collection containing all possible values specified for
 *  any set member, sub member respective to the input.  
 */
  public Collection getAllValues(HashMap key, String sideName);
/** 
 * Returns a collection containing all of the keys specified by the given side.
 * @param sideName String mapped one of the "sides" in which keys are 
 * all possible values of the primary map.
 * @return A Collection containing all possible keys specified 
 *   respective to the input.  
 */
  public Collection getSideKeys(String sideName); 
/** 
 * Returns a collection containing all of the values specified by the given side.
 * @param sideName String mapped one of the "sides" in which keys are 
 * all possible values of the primary map.
 * @return A Collection containing all possible values specified for
 * respective to the input. 
 */
  public Collection getSideValues(String sideName); 
/** 
 * Returns the default value for the given key.
 * @param key HashMap containing key/value for the first side.
 * @param sideName String mapped one of the "sides" in which keys are 
 * all possible values of the primary map.
 * @return HashMap containing the default value for specified parameters. May
 * be null or empty at user discretion.
 */
  public HashMap getDefaultValue(HashMap key, String sideName);
/**
 * Returns the side names indexed by zero (0) and one (1).
 */
  public String[] getSideNames( );
/**
 * Returns all attributes associated with the key and side as specified.
 * @param input HashMap containing a key which should exist in the map.
 * @param sideName The string output side name.
 * @return Map containing all attributes or null if no key is found or 
 * side isn't supported.
 */
  public Map getKeyAttributes(HashMap input, String sideName);
}
