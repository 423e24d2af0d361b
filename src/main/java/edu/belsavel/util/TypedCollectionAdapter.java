package edu.belsavel.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
@see edu.belsavel.util.TypedCollection 
*/
public abstract class TypedCollectionAdapter<T> implements TypedCollection<T>
{
   public TypedCollectionAdapter(Class<T> inType)
   {
     // The default backing collection is a HashSet, so duplicates are dropped and order is not
     // kept.
     this(inType, new HashSet<T>());
   }


   public TypedCollectionAdapter(Class<T> inType, Collection<T> inCollection) throws ClassCastException 
   {
      // The collection is stored before the type so that setType checks each existing element; the
      // type is still null here, so the check in setBackingCollection is skipped.
      setBackingCollection(inCollection);
      setType(inType);
   }


   /**
-   * Ensures that this collection contains the specified element
-   * (optional operation).  Returns true if this collection changed as a
-   * result of the call.  (Returns false if this collection does not permit
-   * duplicates and already contains the specified element.)<p>
-   *
-   * Collections that support this operation may place limitations on what
-   * elements may be added to this collection.  In particular, some
-   * collections will refuse to add null elements, and others will impose
-   * restrictions on the type of elements that may be added.  Collection
-   * classes should clearly specify in their documentation any restrictions
-   * on what elements may be added.<p>
-   *
-   * If a collection refuses to add a particular element for any reason
-   * other than that it already contains the element, it <i>must</i> throw
-   * an exception (rather than returning false).  This preserves the
-   * invariant that a collection always contains the specified element after
-   * this call returns.
-   *
-   * @param o element whose presence in this collection is to be ensured.
-   * @return true if the collection changed as a result of the call.
-   * @throws UnsupportedOperationException add is not supported by this
-   * 		collection.
-   * @throws ClassCastException class of the specified element prevents it
-   * 		from being added to this collection.
-   * @throws IllegalArgumentException some aspect of this element prevents
-   * 		it from being added to this collection.
-   */
   public final boolean add(T obj) throws ClassCastException, IllegalArgumentException, UnsupportedOperationException
   {
      // Null is always accepted because isInstance is false for null; whether it is stored depends
      // on the backing collection.
      if(obj == null || getType().isInstance(obj)) 
         return getBackingCollection().add(obj);
     
     // Only elements of the declared type or its subclasses may enter, which keeps getType true
     // for every stored element.
     throw new ClassCastException("Input type must be: " + getType().getName( ) + ".");
   }


   /**
-   * Adds all of the elements in the specified collection to this collection
-   * (optional operation).  The behavior of this operation is undefined if
-   * the specified collection is modified while the operation is in
-   * progress.  (This implies that the behavior of this call is undefined if
-   * the specified collection is this collection, and this collection is
-   * nonempty.)
-   *
-   * @param c collection whose elements are to be added to this collection.
-   * @return <tt>true</tt> if this collection changed as a result of the call.
-   * @throws UnsupportedOperationException if this collection does not support
-   * 	       the <tt>addAll</tt> method.
-   * @throws ClassCastException if the class of an element in the specified
-   * 	       collection prevents it from being added to this collection.
-   * @throws IllegalArgumentException some aspect of an element in the
-   *	       specified collection prevents it from being added to this
-   *	       collection.
-   * @see #add(Object)
-   */
   public final boolean addAll(Collection<? extends T> collection) throws ClassCastException, IllegalArgumentException, UnsupportedOperationException
  {
     // Every element is checked before any is added, so a wrong type leaves the collection
     // unchanged; unlike add, a null element is rejected here.
     for(T element : collection) {
         if(getType().isInstance(element)) ;
        else
           throw new ClassCastException("Input types must all be: " + getType().getName() + ".");
     }
    
    // The elements are added to the backing collection directly, with no further check.
    return getBackingCollection().addAll(collection);
 }


   /**
-   * Removes all elements from this collection (optional operation).  This
-   * collection will be empty after this call returns (unless it throws an
-   * exception).
-   *
-   * @throws UnsupportedOperationException if the <tt>clear</tt> method is
-   * 	       not supported by this collection.
-   */
 public final void clear() throws UnsupportedOperationException
 {
    getBackingCollection().clear();
}

   /**
-   * Returns <tt>true</tt> if this collection contains the specified
-   * element.<p>
-   *
-   * More formally, returns <tt>true</tt> if and only if this collection
-   * contains at least one element <tt>e</tt> such that
-   * <tt>(o==null ? e==null : o.equals(e))</tt>.
-   *
-   * @param o element whose presence in this collection is to be tested.
-   * @return <tt>true</tt> if this collection contains the specified element.
-   * @throws ClassCastException if the type of the specified element
-   * 	       is incompatible with this collection (optional).
-   * @throws NullPointerException if the specified element is <tt>null</tt>
-   *	       and this collection does not support <tt>null</tt> elements
-   *	       (optional).
-   */
public final boolean contains(Object obj)
{
    // Lookups are not type checked; any object may be queried and the answer is simply false.
    return getBackingCollection().contains(obj);
}


   /**
-   * Returns <tt>true</tt> if this collection contains all of the elements
-   * in the specified collection.
-   *
-   * @param c collection to be checked for containment in this collection.
-   * @return <tt>true</tt> if this collection contains all of the elements
-   *	       in the specified collection.
-   * @throws ClassCastException if the types of one or more elements
-   * 	       in the specified collection are incompatible with this
-   *		collection (optional).
-   * @throws NullPointerException if the specified collection contains a
-   *         null element and this collections does not support null
-   *	       elements (optional).    
-   *
-   * @see #contains(Object)
-   */
public final boolean containsAll(Collection<?> collection)
{
    return getBackingCollection().containsAll(collection);
}


   /**
-   * Compares the specified object with this collection for equality. <p>
-   *
-   * @param o the object to be compared for equality with this collection.
-   * @return <tt>true</tt> if the specified object is equal to this
-   * 		collection
-   *
-   * @see Object#equals(Object)
-   * @see Set#equals(Object)
-   * @see List#equals(Object)
-   */
 public final boolean equals(Object obj)
 {
    // Equality and hashCode come from the backing collection, so this object equals a plain
    // collection with the same contents.
    return getBackingCollection().equals(obj);
}


   /**
    * Returns the live backing collection, not a copy, so subclasses can change it without type
    * checks.
    */
   protected final Collection<T> getBackingCollection()
   {
      // Null only before setBackingCollection has run in the constructor.
      return fCollection;
   }


   /**
-   * Returns a class object that will be accepted as arguments for calls to
-   * the Type Collection.  The elements may all be sub classes of the specifeid
-   * type.
-   * @return Class object of legal element type.
-   */
public final Class<T> getType()
{
    return fType;
}

   /**
-   * Returns the hash code value for this collection.  While the
-   * <tt>Collection</tt> interface adds no stipulations to the general
-   * contract for the <tt>Object.hashCode</tt> method, programmers should
-   * take note that any class that overrides the <tt>Object.equals</tt>
-   * method must also override the <tt>Object.hashCode</tt> method in order
-   * to satisfy the general contract for the <tt>Object.hashCode</tt> method.
-   *
-   * @return the hash code value for this collection
-   *
-   * @see Object#hashCode()
-   * @see Object#equals(Object)
-   */
public final int hashCode() 
{
    return getBackingCollection().hashCode();
}

   /**
-   * Returns <tt>true</tt> if this collection contains no elements.
-   *
-   * @return <tt>true</tt> if this collection contains no elements.
-   */
public final boolean isEmpty()
{
   return getBackingCollection().isEmpty();
}

   /**
-   * Returns an iterator over the elements in this collection.  There are no
-   * guarantees concerning the order in which the elements are returned
-   * (unless this collection in an instance of some class that provides a
-   * guarantee).
-   *
-   * @return an <tt>Iterator</tt> over the elements in this collection
-   */
public final Iterator<T> iterator( )
{
   // Iterator.remove on the result changes the backing collection; no type rule is involved
   // because nothing is added.
   return getBackingCollection( ).iterator( );
}


   /**
-   * Removes a single instance of the specified element from this
-   * collection, if it is present (optional operation).  More formally,
-   * removes an element <tt>e</tt> such that
-   * <tt>(o==null ?  e==null : o.equals(e))</tt>, if
-   * this collection contains one or more such elements.  Returns
-   * <tt>true</tt> if this collection contained the specified element (or
-   * equivalently, if this collection changed as a result of the call).<p>
-   *
-   * @param o element to be removed from this collection, if present.
-   * @return <tt>true</tt> if this collection changed as a result of the
-   *         	call.
-   * @throws ClassCastException if the type of the specified element
-   * 	       is incompatible with this collection (optional).
-   * @throws NullPointerException if the specified element is <tt>null</tt>
-   *	       and this collection does not support <tt>null</tt> elements
-   *	       (optional).
-   * @throws UnsupportedOperationException remove is not supported by this
-   * 		collection.
-   */
public final boolean remove(Object element)
{
 // Removal needs no type check since it can only shrink the collection.
 return getBackingCollection( ).remove(element);
}


   /**
-   * Removes all this collection's elements that are also contained in the
-   * specified collection.<p>
-   *
-   * After this call returns, this collection will contain no elements in
-   * common with the specified collection.
-   *
-   * @param c elements to be removed from this collection.
-   * @return <tt>true</tt> if this collection changed as a result of the
-   *         call.
-   * @throws UnsupportedOperationException if the <tt>removeAll</tt> method
-   * 		is not supported by this collection.
-   * @throws ClassCastException if the types of one or more elements
-   * 	       in this collection are incompatible with the specified
-   *		collection (optional).
-   * @throws NullPointerException if this collection contains one or more
-   *            null elements and the specified collection does not support
-   *	        null elements (optional).
-   * @throws NullPointerException if the specified collection is null.
-   *
-   * @see #remove(Object)
-   * @see #contains(Object)
-   */
   public final boolean removeAll(Collection<?> collection) 
   throws UnsupportedOperationException
   {
      return getBackingCollection( ).removeAll(collection);
   }


   /**
-   * Retains only the elements in this collection that are contained in the
-   * specified collection (optional operation).  Removes all other elements
-   * from this collection.
-   *
-   * @param o element to be retained in this collection.
-   * @return <tt>true</tt> if this collection changed as a result of the
-   *         	call.
-   * @throws UnsupportedOperationException if the <tt>retainAll</tt> operation
-   * 		is not supported by this collection.
-   * @throws ClassCastException if the types of one or more elements
-   * 	       in this collection are incompatible with the specified
-   *		collection (optional).
-   * @throws NullPointerException if this collection contains one or more
-   *            null elements and the specified collection does not support
-   *	        null elements (optional).
-   * @throws NullPointerException if the specified collection is null.
-   *
-   * @see #remove(Object)
-   * @see #contains(Object)
-   */
public final boolean retainAll(Collection<?> collection) throws UnsupportedOperationException
{
   return getBackingCollection( ).retainAll(collection);
}    


   protected final void setBackingCollection(Collection<T> backingCollection) throws ClassCastException 
   {
      // Only the first element is checked, so a later element of the wrong type is not caught
      // here; setType checks them all.
      if(getType() != null && backingCollection.iterator().hasNext()) {
        Object element = backingCollection.iterator( ).next();
        if(!getType().isInstance(element))
           throw new ClassCastException("Input types must all be: " + getType().getName( ) + ".");
      }
      // The collection is kept by reference, so outside changes to it bypass the type checks.
      fCollection = backingCollection;
   }


   protected final void setType(Class<T> inType) throws ClassCastException
   {
       // Every present element must be an instance of the new type, otherwise the type is left
       // unchanged.
       if(getBackingCollection() != null) {
           for(T element : getBackingCollection( )) {
               // A null element fails isInstance, so a backing collection holding null is rejected
               // here even though add accepts null.
               if(inType.isInstance(element) == false) {
                   throw new ClassCastException("This collection contains types incompatible with " + inType.getName( ) + ".");
               }
           }
       }
       fType = inType;
   }


   public final int size()
   {
       return getBackingCollection( ).size( );
   }
      
/**
 * Returns an array containing all of the elements in this collection.
 * @return an array containing all of the elements in this collection.
 */
   public final Object[] toArray( )
   {
       return getBackingCollection( ).toArray( );
   }


   /**
-   * Returns an array containing all of the elements in this collection
-   * whose runtime type is that of the specified array.
-   * @param a the array into which the elements of this collection are to
-   *		be stored.
-   * @return an array containing the elements of this collection.
-   * @throws ArrayStoreException the runtime type of the specified array is
-   *		not a supertype of the runtime type of every element in
-   *            this collection.
-   * @throws NullPointerException if the specified array is <tt>null</tt>.
-   */
public final <S> S[] toArray (S[] type) throws ArrayStoreException 
{
   // The array's element type must fit every stored element or ArrayStoreException results.
   return getBackingCollection( ).toArray(type);
}

   /**
-   * Returns a string representation of this collection.  The string
-   * representation consists of a list of the collection's elements in the
-   * order they are returned by its iterator, enclosed in square brackets
-   * ("<tt>[]</tt>").  Adjacent elements are separated by the characters
-   * "<tt>,&nbsp;</tt>" (comma and space).  Elements are converted to
-   * strings as by <tt>String.valueOf(Object)</tt>.<p>
-   *
-   * @return  a string representation of this collection.
-   */
public String toString() 
{
    // This is the only non-final method in the adapter, so subclasses may change the text.
    return getBackingCollection( ).toString( );
}



    private Collection<T> fCollection = null;
    private Class<T> fType = null;
}
