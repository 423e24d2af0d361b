package edu.belsavel.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adapter class designed to help with the implementation of a TwoWayParametertMap
 * interface. It includes final methods which handle all the value
 * retrieval.
 * <br><br>
 * Antecedents:<ul><li>
 * All values in "side" names, and parameterMaps must be non-null.</li> 
 * <li>Values entered in the ParameterMap must have <b>CONSISTANCY</b>. That 
 * is..each set value added to a master key must have the same parameter 
 * keys mapped to it as all other sets mapped to a given master key.
 * Attributes parameters must all be of the same form as well.</li>
 * </ul>     
 */
public abstract class TwoWayParameterMapAdapter implements TwoWayParameterMap 
{
  private final String[] fSideNames = new String[2];
  private final Map<String, ParameterMap> fMaps = new HashMap<String, ParameterMap>();
  //Map of maps keyed on side name, then on the input key.
  private final Map fAttributes = new HashMap( );
  //Map of maps keyed on side name, then on the input key; elements are the
  //default values.
  private final Map fDefaultValues = new HashMap( );

/**
 * Returns all values mapped to the given key on the specified side.
 * @param input HashMap key into the parameter map.
 * @param sideName String name of the side to look up.
 * @return Collection of all values mapped to the key.
 */
  public Collection getAllValues(HashMap input, String sideName) 
  {
    // The result is a fresh list, so changes to it do not reach the stored map.
    return getListOfAllValues(input, sideName);         
  }
/**
 * Returns the default values map.
 * @return Map indexed by sidenames. Each element is a Map indexed on
 * the input key whose elements are HashMap, (k/v), which represent the default.
 */
    protected Map getDefaultValues( )
   {
    return fDefaultValues;
   }
/**
 * Returns the attributes map. 
 * @return Map indexed by side names on the two-way map. Elements are also maps
 * which contain maps of name/value pairs.
 */
    protected Map getAttributes( )
    {
      return fAttributes;
    }
/**
 * Returns all attributes associated with the key and side as specified.
 * @param input HashMap containing a key which should exist in the map.
 * @param sideName The string output side name.
 * @return Map containing all attributes or null if no key is found or 
 * side isn't supported.
 */
    public Map getKeyAttributes(HashMap input, String sideName)
    {
    Map ret = null;
    Map attrMap = (Map)getAttributes( ).get(sideName);
        if(attrMap != null) {
            // Lookup is by HashMap equality, so the input must hold exactly the same entries as
            // the stored key.
            ret = (Map)attrMap.get(input);
        }
        return ret;
    }


/**
 * Returns a Map containing any unmatched values on both sides. Each element
 * is a List representing unmatched values on that side. Null is 
 * returned if no values are unmatched.
 * @param input TwoWayParameterMap to check.
 */
  protected final static Map<String, List<Object>> getUnmatchedValues(TwoWayParameterMap input)
  {
  Map<String, List<Object>> ret = new HashMap<String, List<Object>>();
  int num = 0;

    // Side 0 checks side 1's values against its own keys, and side 1 does the reverse.
    for(int side = 0; side < 2;side++) {
    List<Object> l;
        ret.put(input.getSideNames( )[side], l = new Vector<Object>( ));
    Collection values = input.getSideValues(input.getSideNames( )[1-side]);

    // The values of the opposite side are compared with the keys of this side.
    Collection keys = input.getSideKeys(input.getSideNames( )[side]);
    
        for(Iterator val= values.iterator( );val.hasNext( );) {
        Object value = val.next( );
            if(!keys.contains(value)) {
                l.add(value);
                num++;
            }
        }
    }
    // Both lists are kept only if at least one value is unmatched; otherwise callers get null, not
    // two empty lists.
    if(num == 0) {
        ret = null;
    }
    return ret;
  }
 
/**
 * Returns all values mapped to the given key on the specified side. 
 * @param key HashMap containing key/value for the first side.
 * @param sideName String name of the side.
 * @return List containing HashMap, (k/v), of values contained in the 
 * ParameterMap which
 * corresponding to the given key.
 */
  private final List getListOfAllValues(HashMap key, String sideName)
  {
  Vector ret = new Vector( );

    ParameterMap map = getMaps( ).get(sideName);
    // A side name with no map, or a key with no entry, throws NullPointerException here.
    Map masterVals = map.get(key);
    for(Iterator i = masterVals.keySet( ).iterator( );i.hasNext( );) {
    Object ky = i.next( );
        ret.addAll((List)masterVals.get(ky));
    }
    return ret;
  }
/**
 * Returns a default value for the given input.  If no default is specified, it
 * will return the first entry in the list of all values.
 * @param input HashMap containing key/value for the first side. 
 * @param sideName String name of the side.
 * @return HashMap containing the default value for specified parameters.
 */
  public final HashMap getDefaultValue(HashMap input, String sideName)
   {
    HashMap ret = null;
    Map defaults = (Map)getDefaultValues( ).get(sideName);
    if(defaults != null) {
        ret = (HashMap)defaults.get(input);
    }
    if(ret == null) {
        // With no stored default the first value listed becomes the default; an empty value list
        // throws IndexOutOfBoundsException.
        ret = (HashMap)getListOfAllValues(input, sideName).get(0);
    }
    return ret;
   }
/**
 * Returns the side names indexed by zero (0) and one (1). 
 * @return Array of String with each element containing the name of a side.
 */
  public String[] getSideNames( )
  {
    return fSideNames;
  }

/**
 * Returns the parameter map of the given side.
 * @param sideName String side name to get parameter map for.
 * @return ParameterMap associated with the indicated side.
 * May be null.
 */
  protected final ParameterMap getMap(String sideName)
  {
    return getMaps( ).get(sideName);
  } 
/**
 * Returns the parameter maps keyed by side name.
 * @return Map of side names to their ParameterMap.
 */
  protected final Map<String, ParameterMap> getMaps( )
 {
    return fMaps;
 }



/**
 * Returns the "keys" for the given side.
 * @param sideName String side.
 * @return Collection of keys for the specified side name as 
 * returned by getSideNames.
 */
  public final Collection getSideKeys(String sideName)
  {
    return getMaps( ).get(sideName).keySet( ); 
  }
/**
 * Returns all values listed on the specified side. 
 * @param sideName String name of the side.
 * @return Collection containing the union of the values mapped to all keys
 * of the side.
 */
  public final Collection getSideValues(String sideName)
  { 
  Collection ret = new HashSet( );
  ParameterMap map = getMaps( ).get(sideName);
  Collection keys = getSideKeys(sideName);

    for(Iterator iter = keys.iterator( );iter.hasNext( );) {
    Object next = iter.next( );
    // Each key's entry is a map whose values are collections; their union is gathered into a set,
    // so duplicates collapse.
    Map m = (Map)map.get((HashMap)next);

        for(Iterator i = m.values( ).iterator( );i.hasNext( );) {
             ret.addAll((Collection)i.next( ));
        }
    }
    return ret;
  }

/**
 * Adds a key/value pair to the two way map.
 * @param horizontal HashMap m[k,v] side key/value for getting.
 * @param vertical HashMap m[k,v] side key/value for getting.
 * @param side the side to put the mapping on.
 * @return boolean true if a new value list was added. False if only a new
 * vertical value was added to an existing list.
 * @throws IllegalArgumentException if input side does not exist.
 */
    protected boolean put(HashMap horizontal, HashMap vertical, String side) throws IllegalArgumentException
    {
    boolean ret = false;
    ParameterMap map = getMap(side);

        if(map == null){
            throw new IllegalArgumentException("Map side not found.");
    
        }
     
    // The result is stored per horizontal key; an entry that is absent or empty starts a new list.
    Map pMap = map.get(horizontal);


        //Key does not exist.
        if(pMap == null || pMap.size( ) == 0) {
            List v = new Vector( );
            v.add(vertical);
            map.put(horizontal, v);
            ret = true;
        }else {
        //Key exists, does value vector exist?
        List v = (List)pMap.get(horizontal);
            //No. Value vector doesn't exist.
            if(v == null) {
                //Create it.
                v = new Vector( );
                v.add(vertical);
                map.put(horizontal, v);
                ret = true;
            }else {
            //Value vector does exist...add value
                v.add(vertical);
            }
        }
        return ret;
    }
}
