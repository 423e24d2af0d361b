/*
 * Lets a VicinityMap take primitive double keys by boxing them before the inherited get and put,
 * and supplies the numeric difference between two keys that the base class asks for. The main
 * method fills several small maps and prints, for each tenth from 0.0 to 3.0, the lookups with
 * limit arguments 1, 3, 2 and 0.
 */
package edu.belsavel.util;

/** A vicinity map which uses <tt>Double</tt>s as keys. */
public class DoubleVicinityMap extends VicinityMap {

  /** A convenience routine which casts <tt>key</tt> as a <tt>Double</tt> first. */
  public Object get(double key, int limit) {
    Double wrapped_key = new Double(key);
    return get(wrapped_key, limit);
  }
  
  /** A convenience routine which casts <tt>key</tt> as a <tt>Double</tt> first. */
  public void put(double key, Object value) {
    Double wrapped_key = new Double(key);
    put(wrapped_key, value);
  }
  
  /** Returns the difference: <code>key_1 - key_2</code>.
   *  See {@link VicinityMap#difference(java.lang.Object, java.lang.Object)}.
   */
  protected Comparable difference(Object key1, Object key2) {
    // A key may arrive as a Double or a String, and a String is parsed, so difference(1.2, "0.5")
    // gives about 0.7. An unparsable string throws NumberFormatException, and any other type fails
    // the String cast.
    double value1 = 0, value2 = 0;
    if(key1 instanceof Double) {
      value1 = ((Double)key1).doubleValue();
    } else {
      value1 = Double.parseDouble((String)key1);
    }
    if(key2 instanceof Double) {
      value2 = ((Double)key2).doubleValue();
    } else {
      value2 = Double.parseDouble((String)key2);
    }
    // The result is boxed as a Comparable. Rounding applies, so 0.9 - 0.8 is only close to 0.1.
    return new Double(value1 - value2);
  }
  
	public static void main(String[] aArgs) {
	
		// The empty map is probed first, before any put.
		DoubleVicinityMap theMap = new DoubleVicinityMap();
		testMap(theMap);
		
		theMap.put( .8, "H" );
		testMap(theMap);
		
		theMap.put( .9, "I" );
		testMap(theMap);

		DoubleVicinityMap theMap2 = new DoubleVicinityMap();
		theMap2.put( 1.2, "L" );
		theMap2.put( 1.0, "J" );
		testMap(theMap2);
		
		DoubleVicinityMap theMap3 = new DoubleVicinityMap();
		theMap3.put( 1.6, "P" );
		theMap3.put( 1.3, "V" );
		testMap(theMap3);

		// Ten keys are added in unsorted order.
		DoubleVicinityMap theMap4 = new DoubleVicinityMap();
		theMap4.put( .8, "H" );
		theMap4.put( 1.8, "R" );
		theMap4.put( 1.0, "J" );
		theMap4.put( .9, "I" );
		theMap4.put( .3, "C" );
		theMap4.put( 1.2, "L" );
		theMap4.put( .1, "A" );
		theMap4.put( 2.9, "CC" );
		theMap4.put( 1.6, "P" );
		theMap4.put( 2.3, "V" );

		testMap(theMap4);
	}
	private static void testMap(DoubleVicinityMap aMap) {
		double[] theLookupArray = {0.0, .1, .2, .3, .4, .5, .6, .7, .8, .9, 1.0, 1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7, 1.8, 1.9, 2.0, 2.1, 2.2, 2.3, 2.4, 2.5, 2.6, 2.7, 2.8, 2.9, 3.0};


		System.out.println("Searching in " + aMap);
		for (int i=0; i < theLookupArray.length;  i++) {
			// Each row shows, in order, the results for limits 1, 3, 2 and 0 at the probed key.
			System.out.println("\t "
			+ aMap.get(theLookupArray[i], 1) + " <= ( "
			+ theLookupArray[i] + " = " + aMap.get(theLookupArray[i], 3) + " ~ " + aMap.get(theLookupArray[i], 2) + ") <= "
			+ aMap.get(theLookupArray[i], 0) );

		}
		
	}


}
