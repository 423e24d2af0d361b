package edu.belsavel.util;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
* A VicinityMap is a class which allows one to use a "closest" key from any
* one set of values and does the work to find what value maps to an apporximate
* key. The implementing class has specified of what "closest" is based on
* the entered set.
*/
public abstract class VicinityMap
{
   /**
    * Mode values tested in get; any other value returns null.
    */
   public final static int EQUAL_OR_NEXT_GREATER_SEARCH_MODE = 0;
   public final static int EQUAL_OR_NEXT_SMALLER_SEARCH_MODE = 1;
   public final static int EQUAL_OR_CLOSEST_SEARCH_MODE      = 2;
   public final static int EQUAL_SEARCH_MODE                 = 3;

   /**
    * Holds the keys in ascending order alongside the TreeMap, so positions from the binary search
    * can be used as indexes; the two must be changed together.
    */
   Vector  fOrderedKeys = new Vector(); 
   TreeMap fMap         = new TreeMap();

/**
 * Returns a value in the map which is close to the given target.
 * @param key Comparable target to find match in map.
 * @param searchMode int indicating how search is to be performed. Values
 * include:<br>
 * <pre>
 * EQUAL_OR_NEXT_GREATER_SEARCH_MODE => Equal or next greater value is returned.
 * Null is returned if no greater value is found.
 * EQUAL_OR_NEXT_SMALLER_SEARCH_MODE => Eqaul or next smaller value is returned.
 * Null is returned if no smaller value is found.
 * EQUAL_OR_CLOSEST_SEARCH_MODE		 => Equal or value closest to specified input.
 * EQUAL_SEARCH_MODE						 => Equal Object is returned or NULL if not found.
 * </pre>
 * @return Object value in map at a position closest to the given key. Null
 * if the map is empty.
 */
   public Object get(Comparable key, int searchMode)
   {
   Object ret = null;
    // EQUAL_SEARCH_MODE looks up the exact key in the TreeMap.
    if(searchMode == EQUAL_SEARCH_MODE) {
       ret = get(key);
   }else if(searchMode == EQUAL_OR_CLOSEST_SEARCH_MODE) {
       ret = getEqualOrClosestElement(key);
   }else if(searchMode == EQUAL_OR_NEXT_SMALLER_SEARCH_MODE) {
       ret = getEqualOrNextSmallerElement(key);
   }else if(searchMode == EQUAL_OR_NEXT_GREATER_SEARCH_MODE) {
       ret = getEqualOrNextLargerElement(key);
   }
   return ret;
   }  
   /**
    * Returns the object mapped to the key at the indicated position of the
    * ordered keys.
    * @param key int position in the ordered keys.
    * @return Object mapped to the key at that position.
    */
   private Object get(int key)
   {
       return fMap.get(fOrderedKeys.elementAt(key));
   }
      /**
    * Returns the object found at the indicated key.
    * @param key Object which will be searched for.
    * @return Object mapped to input key. Null if none found.
    */
   public Object get(Object key)
   {
       return fMap.get(key);
   }

/**
 * Returns the value whose key is equal to or closest to the given key, as
 * measured by difference. On a tie the larger key wins.
 * @param key Comparable key to search for.
 * @return Object value of the closest key. Null if the map is empty.
 */
    private Object getEqualOrClosestElement(Comparable key)
    {
    Object ret = null;
       if(fMap.size() > 0) {
          int endIndex = getInsertionIndex(key);
          // The key lies beyond the largest stored key, so the last key is the closest.
          if(endIndex == fMap.size()) { 
             ret = fMap.get(fOrderedKeys.elementAt(endIndex -1));
          } else if(endIndex == 0) {
             ret = fMap.get(fOrderedKeys.elementAt(endIndex));
          } else if(key.compareTo(fOrderedKeys.elementAt(endIndex)) == 0) {
             ret = fMap.get(fOrderedKeys.elementAt(endIndex));
          } else{
             // Distance is taken in each direction from the two neighbours; with keys 10 and 20
             // and a target of 14, the lower difference 4 beats 6 and the value for 10 is
             // returned.
             Comparable td = VicinityMap.this.difference(key, fOrderedKeys.elementAt(endIndex -1));
             Comparable ti = VicinityMap.this.difference(fOrderedKeys.elementAt(endIndex),key);
             // On equal distances the larger key, at endIndex, wins.
             if(td.compareTo(ti) == 0) {
                ret = get(endIndex);
             } else if(td.compareTo(ti) < 0){
                ret = get(endIndex - 1);
             } else {
                ret = get(endIndex);
             }
          }
       }
       
       
       return ret;
    }

/**
 * Returns the value whose key is equal to or the next larger than the given
 * key. If one cannot be found, then NULL is returned.
 * @param closest Comparable key to search for.
 * @return Object value found or null.
 */
    private Object getEqualOrNextLargerElement(Comparable closest)
    {
    Object ret = null;

       if(fMap.size() > 0) {
          int endIndex = getInsertionIndex(closest);
          // An index equal to size means every key is smaller, so there is no result.
          if(endIndex < fMap.size( )) {
             ret = fMap.get(fOrderedKeys.elementAt(endIndex));
          }
       }
       return ret;
    }
/**
 * Returns the value whose key is equal to or the next smaller than the given
 * key. If one cannot be found, then NULL is returned.
 * @param closest Comparable key to search for.
 * @return Object value found or null.
 */
    private Object getEqualOrNextSmallerElement(Comparable closest)
    {
    Object ret = null;
 int endIndex = 0;

       if(fMap.size() > 0) {
          endIndex = getInsertionIndex(closest);
          if(endIndex == fMap.size()) { 
             ret = fMap.get(fOrderedKeys.elementAt(endIndex -1));
          }else if(closest.compareTo(fOrderedKeys.elementAt(endIndex)) == 0) {
             ret = fMap.get(fOrderedKeys.elementAt(endIndex));
          }else if(endIndex > 0) {
             ret = fMap.get(fOrderedKeys.elementAt(endIndex -1));
          }
       }
       return ret;
    }
/**
 * Adds a value to the currently maintained list.
 * @param key Comparable key to index the value on.
 * @param value Object to be indexed.
 */
    public void put(Comparable key, Object value)
   {
   int pos = getInsertionIndex(key);

      // A key equal to the one at the insertion index is overwritten in place, keeping
      // fOrderedKeys free of duplicates.
      if(pos < fMap.size( )) {
         //When the key at the position equals the given key, just
         //"overwrite"...do not make a new ordered entry.
         if(!key.equals(fOrderedKeys.elementAt(pos))) {
            // The key is added at its sorted position, which keeps the ordered keys aligned with
            // the TreeMap order.
            fOrderedKeys.add(pos, key);
         }
      } else {
         //Position is equal to map size.
         //Make an entry and put the key.
         fOrderedKeys.add(pos, key);
      }
      //Add it to the map.
      fMap.put(key, value);
   }
   /**
    * Returns the set of keys.
    * @return Set of keys for this map
    */
   public Set keySet( )
   {
      return fMap.keySet();
   }
   /**
    * Returns how many items are indexed on this map. 
    */
   public int size( )
   {
      return fMap.size( );
   }
   /**
    * Returns a collection of values in this map.
    * @return Collection of values.
    */
   public Collection values()
   {
      return fMap.values();
   }
   public String toString() {
       return fMap.toString();
   }
/**
	* Returns a Comparable which represents how far this element is from another.
	* The desire is that type Comparable will allow for non-real number values to be
	* entered and/or determined. This allows for complex, double or non-Real number
	* sets to be compared.
*/
   protected abstract Comparable difference(Object target, Object element);

/**
 * Returns the "insertion" index for a key which exists between 2 non-equal 
 * mappings.
 * @param point Comparable key to obtain index for.
 * @return int index. *ImportantReturn*=> When key maps somewhere between
 * Orderd set, then mapped element is a something between element at 
 * index and index-1. If key maps smaller than all in Ordered set mapped index
 * would return 0, when larger than all will return size() (size() doesn't map).
 */
   private int getInsertionIndex(Comparable point)
   {
       int ret = -1;
   
   // An empty list gives index 0 because a binary search range cannot be formed.
   if(fOrderedKeys.size() == 0) {
            ret = 0;
       } else {
          ret = getInsertionIndex(point, 0, (fOrderedKeys.size() - 1));
       }
       return ret;
   }
/**
   * Returns the "insertion" index for a key which exists between 2 non-equal 
   * mappings, by recursive binary search.
   * @param point Comparable key to obtain index for.
   * @param low int bottom value. May get swapped in implementation
   * @param high int top value. May be swapped in implemenation.
   * @return int index. *ImportantReturn*=> When key maps somewhere between
   * Orderd set, then mapped element is a something between element at 
   * index and index-1. If key maps smaller than all in Ordered set mapped index
   * would return 0, when larger than all will return size() (size() doesn't map).
   */
     private int getInsertionIndex(Comparable point, int low, int high)
     {
     int ret = -1;
  int mp;
  int mpi;
  int mpii;
  int swp;

         // Bounds are accepted in either order and normalised here.
         if(high < low) {
            swp = high;
            high = low;
            low = swp;
         }

         // A key at or below the low key maps to low; at or below position 0 this gives 0.
         if(point.compareTo(fOrderedKeys.elementAt(low)) < 0 || point.compareTo(fOrderedKeys.elementAt(low)) == 0) {
             ret = low;
         }else if(point.compareTo(fOrderedKeys.elementAt(high)) > 0) {
             // Above the high key the result is high + 1, which is size() at the top level.
             ret = high + 1;
         }else if(point.compareTo(fOrderedKeys.elementAt(high)) == 0) {
             ret = high;
         }else if(high - low == 1) {
             ret = high;
         }else{
             // The midpoint is kept in both halves so the bracket stays valid; with bounds 0 and 4
             // the midpoint is 2.
             mp = (high + low)/2;
             mpi = -1;

             if(point.compareTo(fOrderedKeys.elementAt(mp)) < 0) {
                 mpi = low;
                 mpii = mp;
             }else {
                 mpi = mp;
                 mpii = high;
             }
             ret =  getInsertionIndex(point, mpi, mpii);
         }
         return ret;
     }
}
