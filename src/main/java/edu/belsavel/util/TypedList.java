package edu.belsavel.util;

import java.util.List;

/**
* A collection that represents a list or collection of objects in which
* ordering is important (in other words, there is a sequence to the contents).
* Unlike a set, lists may have duplicate values. 
* Generally, any implementation conforms to behaviors as described in both 
* the Java List and Collection interface specifications.
* <br><br>
* Methods from Collection and List are implemented, The only methods which may 
* throw an exception are those which require an input (element or Collection) 
* in which case a ClassCastException may be thrown if the input is not assignable 
* to the class of the TypedList.
* <br><br>
 * An implementing class should, per Java-Collection documentation,  
 * wrap the method and throw only UnsupportedOperationException. ClassCastException 
 * should be thrown if input does not meet class requirements. IllegalArgumentException 
 * may be thrown if any other condition arises which violaters a method contract 
 * which may cause the method to throw an exception.
* <br><br>
* Implementations of this interface must provide one convenience constructor
* which takes a Class argument and determines the type of object that the
* TypedList may accept as element values.
  */

public interface TypedList<T> extends List<T>, TypedCollection<T>
{
}
