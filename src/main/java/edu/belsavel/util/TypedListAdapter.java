package edu.belsavel.util;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class TypedListAdapter<T> extends TypedCollectionAdapter<T> implements TypedList<T>
{
   public TypedListAdapter(Class<T> inType)
   {
       // The default backing list is a Vector, which keeps order and allows duplicates and nulls.
       this(inType, new Vector<T>());
   }


   /**
    * The list is checked and stored by the collection adapter; getBackingList relies on it being a
    * List.
    */
   public TypedListAdapter(Class<T> inType, List<T> inList) throws ClassCastException
   {
       super (inType, inList);
   }


   /**
-   * Inserts the specified element at the specified position in this list
-   * (optional operation).  Shifts the element currently at that position
-   * (if any) and any subsequent elements to the right (adds one to their
-   * indices).
-   *
-   * @param index index at which the specified element is to be inserted.
-   * @param element element to be inserted.
-   *
-   * @throws UnsupportedOperationException if the <tt>add</tt> method is not
-   * 		supported by this list.
-   * @throws ClassCastException if the class of the specified element
-   * 		prevents it from being added to this list.
-   * @throws IllegalArgumentException if some aspect of the specified
-   *		element prevents it from being added to this list.
-   * @throws IndexOutOfBoundsException if the index is out of range (index
-   * 		&lt; 0 || index &gt; size()).
-   */
   public final void add(int index, T element) throws ClassCastException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException
   {
        // Null passes the check just as in add(T); other elements must be instances of the
        // declared type.
        if(element == null || getType().isInstance(element)) ;
       else
          throw new ClassCastException("Input type must be: " + getType().getName( ) + ".");
       getBackingList( ).add(index,element);
   }


   /**
-   * Inserts all of the elements in the specified collection into this
-   * list at the specified position (optional operation).  Shifts the
-   * element currently at that position (if any) and any subsequent
-   * elements to the right (increases their indices).  The new elements
-   * will appear in the list in the order that they are returned by the
-   * specified collection's iterator.  The behavior of this operation is
-   * undefined if the specified collection is modified while the
-   * operation is in progress.  (Note that this will occur if the specified
-   * collection is this list, and it's nonempty.)
-   *
-   * @param index index at which to insert first element
-   *		    from the specified collection.
-   * @param c elements to be inserted into this list.
-   * @return <tt>true</tt> if this list changed as a result of the call.
-   *
-   * @throws UnsupportedOperationException if the <tt>addAll</tt> method is
-   * 		not supported by this list.
-   * @throws ClassCastException if the class of one of elements of the
-   *		specified collection prevents it from being added to
-   *		this list.
-   * @throws IllegalArgumentException if some aspect of one of elements of
-   *		the specified collection prevents it from being added to
-   *		this list.
-   * @throws IndexOutOfBoundsException if the index is out of range (index
-   * 		&lt; 0 || index &gt; size()).
-   * @see #add(int,Object)
-   */
   public final boolean addAll(int index, Collection<? extends T> collection) throws ClassCastException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException 
   {
    // Every element is type checked; a null first element is rejected because isInstance is
    // false for null, while later nulls pass just as in add(int, T).
    if(collection.iterator( ).hasNext( )) {
        if(!getType().isInstance(collection.iterator().next())) {
         throw new ClassCastException("Input types must all be: " + getType().getName( ) + ".");
        }
    }
    for(Object element : collection) {
        if(element != null && !getType().isInstance(element)) {
         throw new ClassCastException("Input types must all be: " + getType().getName( ) + ".");
        }
    }
   
    return getBackingList( ).addAll(index,collection);
   }


   /**
-   * Returns the element at the specified position in this list.
-   *
-   * @param index index of element to return.
-   * @return the element at the specified position in this list.
-   *
-   * @throws IndexOutOfBoundsException if the index is out of range
-   *		  (index &lt; 0 || index &gt;= size()).
-   */
public final T get(int index) throws IndexOutOfBoundsException
{
   return getBackingList( ).get(index);
}


   protected final List<T> getBackingList()
   {
     // The cast holds because both constructors pass a List to the collection adapter.
     return (List<T>)getBackingCollection();
   }


     /**
-   * Returns the index in this list of the first occurance of the
-   * specified element, or -1 if this list does not contain this
-   * element.<p>
-   *
-   * More formally, returns the lowest index <tt>i</tt> such that
-   * <tt>(o==null ?  get(i)==null :  o.equals(get(i)))</tt>,
-   * or -1 if there is no such index.
-   *
-   * @param o element to search for.
-   * @return the index in this list of the first occurance of the
-   * 		specified element, or -1 if this list does not contain this
-   * 		element.
-   * @throws ClassCastException if the type of the specified element
-   * 		is incompatible with this list (optional).
-   * @throws NullPointerException if the specified element is null and this
-   * 		list does not support null elements (optional).
-   */
 public final int indexOf(Object obj)
{
    return getBackingList( ).indexOf(obj);
}

     /**
-   * Returns the index in this list of the last occurance of the
-   * specified element, or -1 if this list does not contain this
-   * element.<p>
-   *
-   * More formally, returns the highest index <tt>i</tt> such that
-   * <tt>(o==null ?  get(i)==null :  o.equals(get(i)))</tt>,
-   * or -1 if there is no such index.
-   *
-   * @param o element to search for.
-   * @return the index in this list of the last occurance of the
-   * 		specified element, or -1 if this list does not contain this
-   * 		element.
-   * @throws ClassCastException if the type of the specified element
-   * 		is incompatible with this list (optional).
-   * @throws NullPointerException if the specified element is null and this
-   * 		list does not support null elements (optional).
-   */
public final int lastIndexOf(Object obj)
{
   return getBackingList( ).lastIndexOf(obj);     
}


   /**
-   * Returns a list iterator of the elements in this list (in proper
-   * sequence).
-   *
-   * @return a list iterator of the elements in this list (in proper
-   * 	       sequence).
-   */
  public final ListIterator<T> listIterator() {return getBackingList().listIterator();}


    /**
-   * Returns a list iterator of the elements in this list (in proper
-   * sequence), starting at the specified position in this list.
-   * The specified index indicates the first element that would be
-   * returned by an initial call to the <tt>next</tt> method.
-   * An initial call to the <tt>previous</tt> method would return the
-   * element with the specified index minus one.
-   *
-   * @param index index of first element to be returned.
-   * @return a list iterator for the elements in this list (in proper
-   *	       sequence), starting at the specified position in this list.
-   *
-   * @throws IndexOutOfBoundsException if the index is out of range (index
-   *		  &lt; 0 || index &gt; size()).
-   *
-   * @see Collection#size()
-   */
public final ListIterator<T> listIterator(int index) throws IndexOutOfBoundsException
{
   // ListIterator.add and set on the result bypass the type check.
   return getBackingList( ).listIterator(index);
}


   /**
-   * Removes the element at the specified position in this list (optional
-   * operation).  Shifts any subsequent elements to the left (subtracts one
-   * from their indices).  Returns the element that was removed from the
-   * list.
-   *
-   * @param index the index of the element to removed.
-   * @return the element previously at the specified position.
-   *
-   * @throws UnsupportedOperationException if the <tt>remove</tt> method is
-   * 		not supported by this list.
-   * @throws IndexOutOfBoundsException if the index is out of range (index
-   * 		&lt; 0 || index &gt;= size()).
-   */
public final T remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException
{
  return getBackingList( ).remove(index);
}


   /**
-   * Replaces the element at the specified position in this list with the
-   * specified element (optional operation).
-   *
-   * @param index index of element to replace.
-   * @param element element to be stored at the specified position.
-   * @return the element previously at the specified position.
-   *
-   * @throws UnsupportedOperationException <tt>if the set method is not
-   *		supported by this list.
-   * @throws ClassCastException if the class of the specified element
-   *		prevents it from being added to this list.
-   * @throws IllegalArgumentException if some aspect of the specified
-   *		element prevents it from being added to this list.
-   * @throws IndexOutOfBoundsException if the index is out of range (index
-   * 		&lt; 0 || index &gt;= size()).
-   */
   public final T set(int index, T element) throws ClassCastException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException
   {  
      if(element == null || (getType().isInstance(element))) ;
      else
        throw new ClassCastException("Input type must be: " + getType().getName( ) + ".");
       // The element is checked before the write so a rejected value leaves the list unchanged.
       return getBackingList( ).set(index, element);
   }
   

  /**
-   * Returns a view of the portion of this list between the specified
-   * <tt>fromIndex</tt>, inclusive, and <tt>toIndex</tt>, exclusive.  (If
-   * <tt>fromIndex</tt> and <tt>toIndex</tt> are equal, the returned list is
-   * empty.)  The returned list is backed by this list, so changes in the
-   * returned list are reflected in this list, and vice-versa.  The returned
-   * list supports all of the optional list operations supported by this
-   * list.<p>
-   *
-   * The semantics of a list returned by this method become undefined if the
-   * backing list (i.e., this list) is <i>structurally modified</i> in
-   * any way other than via the returned list.  (Structural modifications are
-   * those that change the size of the list, or otherwise perturb it in such
-   * a fashion that iterations in progress may yield incorrect results).
-   *
-   * @param fromIndex low endpoint (inclusive) of the subList.
-   * @param toIndex high endpoint (exclusive) of the subList.
-   * @return a view of the elements of this list between the
-   *	       specified range.
-   *
-   * @throws IndexOutOfBoundsException for an illegal endpoint index value
-   *            (fromIndex &lt; 0 || toIndex &gt; size ||
-   *            fromIndex &gt; toIndex).
-   * @throws IllegalArgumentException if the endpoint indices are out of
-   *		  order (fromIndex &gt; toIndex).
   */
public final List<T> subList(int from, int to)
throws IndexOutOfBoundsException
{
  // The returned view writes through to the backing list without any type checks.
  return getBackingList( ).subList(from, to);
}
}
