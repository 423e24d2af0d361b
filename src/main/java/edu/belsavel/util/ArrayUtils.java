package edu.belsavel.util;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ArrayUtils {

  /**
   * The result keeps array1's runtime type, so elements of the added arrays must be storable in
   * it. For example, [a,b] plus [c] plus [] gives [a,b,c].
   */
  public static <T> T[] addArrays( T[] array1, T[]... arraysToAdd ) {
    int size = array1.length;
    for( Object[] array : arraysToAdd )
      size += array.length;
    T[] result = Arrays.copyOf( array1, size );
    int offset = array1.length;
    for( Object[] array : arraysToAdd ) {
      System.arraycopy( array, 0, result, offset, array.length );
      offset += array.length;
    }
    return result;
  }

  /*
   * Merges two arrays of type Object[]. The contents of array2 are placed in
   * the new array. The element of array1 replaces the element of array2 if the
   * element of array1 is not null. If replaceWithNONNULL is not null, that
   * value is used to replace array1's element. padValue is used to pad array2
   * if array1's length exceeds the length of array2.
   */
  public static Object[] mergeArrays( Object[] array1, Object[] array2, Object replaceWithNONNULL, Object padValue ) {
    Object[] newArray = null;

    // When one side is null, the other array itself is returned, not a new array.
    if( array1 == null ) {
      newArray = array2;
    } else if( array2 == null ) {
      newArray = array1;
    } else {
      // Pad array2 if necessary
      int newArraySize = ( int ) Math.max( array1.length, array2.length );
      // The new array takes array2's component type, so array1's elements, replaceWithNONNULL and
      // padValue must fit it. For example, with array1 [x,null,y], array2 [a,b] and a null
      // replaceWithNONNULL, the result is [x,b,y].
      newArray = ( Object[] ) Array.newInstance( array2.getClass().getComponentType(), newArraySize );
      System.arraycopy( array2, 0, newArray, 0, array2.length );
      for( int index = array2.length; index < array1.length; index++ ) {
        newArray[index] = padValue;
      }

      // Merge array2 into array1
      for( int dataIndex = 0; dataIndex < array1.length; dataIndex++ ) {
        if( array1[dataIndex] != null ) {
          if( replaceWithNONNULL == null ) {
            newArray[dataIndex] = array1[dataIndex];
          } else {
            newArray[dataIndex] = replaceWithNONNULL;
          }
        }
      }
    }
    return newArray;
  }

  /**
   * nullCount counts the non-null elements. When there are no nulls, the same array is returned.
   */
  public static Object[] removeNulls( Object[] array ) {
    int nullCount = 0;
    int index = 0;
    Object[] compressed = null;

    for( int ii = 0; ii < array.length; ii++ ) {
      if( array[ii] != null ) {
        nullCount++;
      }
    }

    if( nullCount == array.length ) {
      compressed = array;
    } else {
      compressed = ( Object[] ) Array.newInstance( array.getClass().getComponentType(), nullCount );
      for( int ii = 0; ii < array.length; ii++ ) {
        if( array[ii] != null ) {
          compressed[index++] = array[ii];
        }
      }
    }
    return compressed;
  }

  public static boolean arrayContains( Object[] array, Object object ) {
    boolean contains = false;
    for( int ii = 0; !contains && ii < array.length; ii++ ) {
      // Null elements match only a null object; all other elements are compared with equals.
      contains = ( array[ii] == null ? object == null : array[ii].equals( object ) );
    }
    return contains;
  }

  /**
   * The array with the values appended, e.g. [a,b] and [c,d] give [a,b,c,d].
   */
  public static <T> T[] appendValues( T[] array, T[] values ) {
    return addArrays( array, values );
  }

  /**
   * The array with the values inserted just before the first element equal to before, e.g.
   * [a,b,c], [x,y] and b give [a,x,y,b,c]. Without such an element the values go at the end.
   */
  public static <T> T[] insertBefore( T[] array, java.util.List<? extends T> values, T before ) {
    int index = Arrays.asList( array ).indexOf( before );
    if( index < 0 )
      index = array.length;
    T[] result = Arrays.copyOf( array, array.length + values.size() );
    for( int i = 0; i < values.size(); i++ )
      result[index + i] = values.get( i );
    System.arraycopy( array, index, result, index + values.size(), array.length - index );
    return result;
  }

  /**
   * The array with every element found in toReplace replaced by all the replacements, in place,
   * e.g. [a,b,c], [b] and [x,y] give [a,x,y,c].
   */
  public static <T> T[] replaceValues( T[] array, java.util.Collection<?> toReplace, T[] replacements ) {
    java.util.List<T> result = new java.util.ArrayList<T>();
    for( T value : array ) {
      if( toReplace.contains( value ) )
        result.addAll( Arrays.asList( replacements ) );
      else
        result.add( value );
    }
    return result.toArray( Arrays.copyOf( array, 0 ) );
  }
}
