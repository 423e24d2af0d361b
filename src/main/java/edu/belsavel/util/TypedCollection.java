package edu.belsavel.util;

import java.util.Collection;

/**
 * A Collection that accepts a defined type or subclass
 * of that type. All methods defined by Collection are supported but those
 * which take inputs as arguments may fail if the input is not of the
 * specified type. 
 * <br><br>
 * All implementations of this interface must contain a convenience
 * constructor which contains one argument, a Class object defining the
 * type of object to be accepted by the collection. Other constructors
 * available are implementation dependent. Decision to impose "interval" type
 * constraints is left to implementation designer.
 * <br><br>
 * Methods from Collection inteface to be specified as optional function
 * in an implementation may not be performed when invoked. Definition of 
 * what those "optional" operations are is left to the user. This class does not
 * enforce constraints.
 * <br><br>
 * <hr>
 * <b><u>DESIGN CONSIDERATIONS</u></b>
 * No consideration has been made for a "getCollection( )" method.  By nature
 * of implementation, delete...clear...addAll...etc may or may not be executed.
 * It is decision of implementing class to throw UnsupportedOperationException
 * anytime a method can't be supported directly. Supported operations are
 * implementation dependent.
 * <br><br>
 * Implementations may also wish to take direct copies of any input collection
 * and effectively remove the ability of an entity to have direct access to
 * the backing collection of the TypeCollectionAdapter.
 * <br><br>
 * Implementations can return specific class, and input objects of that 
 * class instead of Object. TypedList/Collections containing references to
 * other TypedCollection/Lists which have <b><u>ABSOLUTELY NOT</u></b>
 * been cloned or copy or would be susceptible to unsanctioned 
 * modification (via cast as parent type) will cause unpredictable behavior if
 * not thoroughly defeated.
 * <br><br>
 * Methods not supported intentionally throw UnsupportedOperationException and
 * a description of the thrown exception is in order. Main premise in throwing
 * UnsupportedOperationEXception is that the represented/symbolic logic is 
 * meaningless in the context of TypedCollection implementation.
 */
public interface TypedCollection<T> extends Collection<T> 
{
/**
 * Returns a class object that will be accepted as arguments for calls to
 * the Type Collection.  The elements may all be sub classes of the specifeid
 * type.
 * @return Class object of legal element type.
 */
   public Class<T> getType( );
}
