/*
 * Walks a form's tokens as name/value pairs after skipping the head symbol; each next returns a
 * name and keeps its value for getPropertyValue. An odd pair count makes next throw
 * NoSuchElementException, and remove only logs.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

import java.util.Iterator;

public class TdfPropertyIterator implements java.util.Iterator
{
   private Iterator iterator = null;
   private LispToken val = null;

   TdfPropertyIterator(LispList form)
   {
      iterator = form.iterator();
      iterator.next();
   }

   @Override
   public boolean hasNext()
   {
       return iterator.hasNext();
   }

   @Override
   public void remove()
   {
      System.err.println("Error: TdfPropertyIterator.remove() not supported.");
   }

   @Override
   public Object next()
   {
      Object name = iterator.next();
      val = (LispToken) iterator.next();
      return name;
   }

   public LispToken getPropertyValue()
   {
      return val;
   }
}
