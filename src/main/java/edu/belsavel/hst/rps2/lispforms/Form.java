/*
 * Turns a parsed Lisp list of the shape (name :key value :key value ...) into a name plus a map of
 * parameters, and offers typed lookups over that map. The LispList constructor strips the leading
 * colon from each key and turns symbol and string values into Java Strings. Other objects, such as
 * nested lists, are kept as they are. Every lookup goes through getParameterValue, which tries an
 * exact key and then a case-insensitive match, so contains and the typed getters all match keys
 * the same way. Subclasses check their required parameters after calling the LispList constructor.
 */
package edu.belsavel.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispString;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.Iterator;

/**
 * RPS2 form
 */
public class Form {

   public static final String NIL_STRING = "nil".intern();
   public static final String T_STRING = "t".intern();

   private String fName = null; // The first element in the form list.
   /**
    * Keys are parameter names without the colon. Values are Strings, or the original object when
    * the element was neither a symbol nor a LispString.
    */
   private java.util.Map fParameters = null;

   /**
    * Shares the name and takes a copy of aForm's map, so the two maps are separate but their value
    * objects are shared.
    */
   public Form(Form aForm) {
      fName = aForm.getName();
      fParameters = aForm.getParameters();
   }

   public Form(LispList aLispList) throws Rps2LispFormException {
      java.util.Iterator iterator = aLispList.iterator();
      if (! iterator.hasNext()) {
         throw new Rps2LispFormException("Forms must have at least one element:" + aLispList);
      }

      try {
         // A first element that is not a symbol, such as a string or a list, fails the cast and is
         // reported as a form error.
         fName = ((LispSymbol)iterator.next()).toString();
      }
      catch (ClassCastException c) {
         throw new Rps2LispFormException("First element must be a lisp symbol: " + aLispList);
      }

      fParameters = new java.util.HashMap();
      // Each pass consumes two elements, a key and then its value. A key left with no value after
      // it throws below.
      while (iterator.hasNext()) {
         String key = null;
         try {
            key = ((LispSymbol)iterator.next()).toString();
         }
         catch (ClassCastException c) {
            throw new Rps2LispFormException("Parameter names must be symbols: " + aLispList);
         }
         if (! key.startsWith(":")) {
            throw new Rps2LispFormException("Parameter names must start with \":\": " + aLispList);
         }
         else {
            // For example, ":checksum" is stored as "checksum".
            key = key.substring(1);
         }
         if (! iterator.hasNext()) {
            throw new Rps2LispFormException("All parameters must have a value: " + aLispList);
         }

         // contains matches case-insensitively, so :Version after :version is also rejected as a
         // duplicate.
         if (contains(key)) {
            throw new Rps2LispFormException("Duplicate parameters are not allowed: " + aLispList);
         }

         Object temp = null;
         temp = iterator.next();
         Object value = null;

         // Symbols and LispStrings become Strings so the typed getters can parse them. Any other
         // value, such as a nested LispList, is kept for getLispListParameter.
         if (temp instanceof LispSymbol) {
            value = temp.toString();
         }
         else if (temp instanceof LispString) {
            value = ((LispString)temp).stringVal();
         }
         else {
            value = temp;
         }

         fParameters.put(key, value);
      }
      
   }

   /**
    * Keys are converted with toString and stored as given, with no colon stripping and no
    * duplicate check. If two keys share a toString, the one visited later in the map's iteration
    * replaces the earlier one.
    */
   public Form(String aFormName, java.util.Map aParameterMap) {
      fName = aFormName;
      fParameters = new java.util.HashMap();
      Iterator iter = aParameterMap.keySet().iterator();
      while (iter.hasNext()) {
         Object key = iter.next();
         Object value = aParameterMap.get(key);
         String skey = key.toString();
         fParameters.put(skey, value);
      }
   }

   final public void checkFormName(String aFormName)
                                       throws Rps2LispFormException {
      // The comparison ignores case, so "rps-stamp" passes a check for "RPS-Stamp".
      if (! getName().equalsIgnoreCase(aFormName)) {
         throw new Rps2LispFormException("Form name must be \"" + aFormName + "\", not "
                                            + getName() + "!");
      }
   }

   final public void checkFormParameter(String aFormParameter)
                                           throws Rps2LispFormException {
      if (! contains(aFormParameter)) {
         throw new Rps2LispFormException("Form does not contain " +
                                            aFormParameter + ": " + this + ".");
      }
   }

   final public boolean contains(String aFormParameter) {
      // A key mapped to null counts as absent, the same as a key that is missing.
      boolean result = (getParameterValue(aFormParameter) != null);
      return result;
   }

   final public double getDoubleParameter(String aName)
                      throws Rps2LispFormException {
      double result = 0;
      // A missing parameter arrives as null and fails the instanceof test. So absence and bad
      // format give the same exception, with "null" in the message.
      Object obj = getParameterValue(aName);
      try {
         if (obj instanceof String) {
            // Any parse failure, for example a NumberFormatException for "1.2x", is caught below
            // and rethrown as a form error.
            result = Double.parseDouble((String)obj);
         }
         else {
            throw new Exception();
         }
      }
      catch (Throwable t) {
         throw new Rps2LispFormException(aName + " must be a double " +
                                         "number: " + String.valueOf(obj));
      }
      return result;
   }

   final public int getIntParameter(String aName)
                      throws Rps2LispFormException {
      int result = 0;
      Object obj = getParameterValue(aName);
      try {
         if (obj instanceof String) {
            // For example, "42" gives 42, while "42.0" or a value beyond the int range throws.
            result = Integer.parseInt((String)obj);
         }
         else {
            throw new Exception();
         }
      }
      catch (Throwable t) {
         throw new Rps2LispFormException(aName + " must be an integer: " +
                                         String.valueOf(obj));
      }
      return result;
   }

   final public LispList getLispListParameter(String aName)
                             throws Rps2LispFormException {
      Object obj = getParameterValue(aName);
      if (obj instanceof LispList) {
         return (LispList) obj;
      }
      else {
         throw new Rps2LispFormException(aName + " must be a LispList!");
      }
   }

   final public long getLongParameter(String aName)
                      throws Rps2LispFormException {
      long result = 0;
      Object obj = getParameterValue(aName);
      try {
         if (obj instanceof String) {
            result = Long.parseLong((String)obj);
         }
         else {
            throw new Exception();
         }
      }
      catch (Throwable t) {
         throw new Rps2LispFormException(aName + " must be an integer: " +
                                         String.valueOf(obj));
      }
      return result;
   }

   final public String getName() { return fName; }

   final public java.util.Map getParameters() {
      // Returns a new HashMap on each call, so callers cannot change this form's parameters
      // through it.
      return new java.util.HashMap(fParameters);
   }

   final public Object getParameterValue(String aKey) {
      // Each getParameters call copies the map, so one lookup may copy it several times. An exact
      // key match wins before the case-insensitive scan.
      Object result = getParameters().get(aKey);
      if (result == null) {
         Iterator iter = getParameters().keySet().iterator();
         while ((result == null) && iter.hasNext()) {
            String key = (String) iter.next();
            // The scan stops at the first case-insensitive match. With the LispList constructor at
            // most one such key exists, because case-insensitive duplicates are rejected there.
            if (key.equalsIgnoreCase(aKey)) {
               result = getParameters().get(key);
            }
         }
      }
      return result;
   }

   final public String getStringParameter(String aName)
                      throws Rps2LispFormException {
      String result = null;
      Object obj = getParameterValue(aName);
      try {
         if (obj instanceof String) {
            result = (String) obj;
         }
         else {
            throw new Exception();
         }
      }
      catch (Throwable t) {
         throw new Rps2LispFormException(aName + " must be a string: " +
                                         String.valueOf(obj));
      }
      return result;
   }

   public String toString() {
      // Parameters appear in HashMap iteration order, not in the order of the source list.
      return fName + System.getProperty("line.separator") + "\t" + fParameters.toString();
   }
}
