/*
 * Holds one parsed Lisp form as a name plus a map from keyword names, without their leading colon,
 * to values. A Form is built from a LispList shaped like (Name :key value ...), from another Form,
 * or from a name and an existing map. Callers look parameters up through getParameterValue, which
 * tries the exact key and then a case-insensitive match. The typed getters build on that lookup
 * and turn a missing or mistyped value into Rps2LispFormException.
 */
package edu.belsavel.apt.hst.hst.rps2.lispforms;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispString;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Form {

    public static final String NIL_STRING = "nil".intern();
    public static final String T_STRING = "t".intern();

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    private String fName = null;
    private Map fParameters = null;

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public Form(Form form) {
        super();

        fName = form.getName();
        // getParameters hands back a new HashMap, so the copy and the source do not share one map,
        // though the value objects themselves are shared.
        fParameters = form.getParameters();
    }

    public Form(LispList lispList) throws Rps2LispFormException {
        super();

        Iterator iter = lispList.iterator();

        if (!iter.hasNext()) {
            throw new Rps2LispFormException("Forms must have at least one element:" + lispList);
        }

        try {
            // The first element becomes the name; anything other than a LispSymbol in that
            // position is reported as a form error.
            fName = ((LispSymbol)iter.next()).toString();
        }
        catch (ClassCastException cce) {
            throw new Rps2LispFormException("First element must be a lisp symbol: " + lispList);
        }

        fParameters = new HashMap();
        while (iter.hasNext()) {
            LispSymbol parameterName = null;
            try {
                parameterName = (LispSymbol)iter.next();
            }
            catch (ClassCastException cce) {
                throw new Rps2LispFormException("Parameter names must be symbols: " + lispList);
            }

            String parameterNameString = parameterName.toString();
            if (!parameterNameString.startsWith(":")) {
                throw new Rps2LispFormException("Parameter names must start with \":\": " + lispList);
            }

            // The colon is dropped, so ":checksum" is stored and looked up as "checksum".
            parameterNameString = parameterNameString.substring(1);

            if (!iter.hasNext()) {
                throw new Rps2LispFormException("All parameters must have a value: " + lispList);
            }

            // Duplicate detection goes through the case-insensitive lookup, so ":Foo 1 :foo 2" is
            // rejected just like an exact repeat.
            if (contains(parameterNameString)) {
                throw new Rps2LispFormException("Duplicate parameters are not allowed: " + lispList);
            }

            Object parameterValue = iter.next();
            // Symbols and strings are flattened to Java Strings, which the typed getters require;
            // other tokens, such as nested lists, are stored unchanged and can only be read
            // through getLispListParameter or getParameterValue.
            if (parameterValue instanceof LispSymbol) {
                parameterValue = parameterValue.toString();
            }
            else if (parameterValue instanceof LispString) {
                parameterValue = ((LispString)parameterValue).stringVal();
            }

            fParameters.put(parameterNameString, parameterValue);
        }
    }

    public Form(String formName, Map map) {
        super();

        fName = formName;

        fParameters = new HashMap();
        // Keys are turned into Strings but keep any leading colon, and values are stored without
        // conversion, so the typed getters only succeed where the caller supplied String values.
        for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
            Object key = iter.next();
            Object value = map.get(key);
            String keyString = key.toString();

            fParameters.put(keyString, value);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public final void checkFormName(String name) throws Rps2LispFormException {
        // The comparison ignores case, so "end-rps-file" matches a form named End-RPS-File.
        if (!(getName().equalsIgnoreCase(name))) {
            throw new Rps2LispFormException("Form name must be \"" + name + "\", not " + getName() + "!");
        }
    }

    public final void checkFormParameter(String parameterName) throws Rps2LispFormException {
        if (!contains(parameterName)) {
            throw new Rps2LispFormException("Form does not contain " + parameterName + ": " + this + ".");
        }
    }

    public final boolean contains(String parameterName) {
        // A parameter counts as present only when its lookup returns a non-null value.
        return (getParameterValue(parameterName) != null);
    }

    /**
     * Only string values are parsed; a missing parameter also leads to Rps2LispFormException.
     */
    public final double getDoubleParameter(String parameterName) throws Rps2LispFormException {
        // Non-String values, such as a nested list, and text that Double.parseDouble rejects both
        // end in the catch below; for example "2.5" gives 2.5 while "abc" throws.
        double d = 0.0;

        Object value = getParameterValue(parameterName);

        try {
            if (value instanceof String) {
                String s = (String)value;

                d = Double.parseDouble(s);
            }
            else {
                throw new Exception();
            }
        }
        catch (Throwable t) {
            throw new Rps2LispFormException(parameterName + " must be a double number: " + String.valueOf(value));
        }

        return d;
    }

    public final int getIntParameter(String parameterName) throws Rps2LispFormException {
        int i = 0;

        Object value = getParameterValue(parameterName);

        // Same pattern as the double getter but with Integer.parseInt: "42" gives 42, while "42.0"
        // or a number beyond the int range throws.
        try {
            if (value instanceof String) {
                String s = (String)value;

                i = Integer.parseInt(s);
            }
            else {
                throw new Exception();
            }
        }
        catch (Throwable t) {
            throw new Rps2LispFormException(parameterName + " must be an integer: " + String.valueOf(value));
        }

        return i;
    }

    public final LispList getLispListParameter(String parameterName) throws Rps2LispFormException {
        LispList list = null;

        Object o = getParameterValue(parameterName);

        // A missing parameter is null here, fails the instanceof test and is reported as not being
        // a LispList.
        if (o instanceof LispList) {
            list = (LispList)o;
        }
        else {
            throw new Rps2LispFormException(parameterName + " must be a LispList!");
        }

        return list;
    }

    public final long getLongParameter(String parameterName) throws Rps2LispFormException {
        long l = 0;

        Object value = getParameterValue(parameterName);

        // Parses with Long.parseLong; failures use the same "must be an integer" wording as
        // getIntParameter.
        try {
            if (value instanceof String) {
                String s = (String)value;

                l = Long.parseLong(s);
            }
            else {
                throw new Exception();
            }
        }
        catch (Throwable t) {
            throw new Rps2LispFormException(parameterName + " must be an integer: " + String.valueOf(value));
        }

        return l;
    }

    public final String getName() {
        return fName;
    }

    public final Map getParameters() {
        // Returns a shallow copy, so callers can change the returned map without affecting this
        // form.
        return new HashMap(fParameters);
    }

    public final Object getParameterValue(String parameterName) {
        Object result =  getParameters().get(parameterName);
        // Fall back to a case-insensitive match on the parameter name
        if (result == null) {
            String key = null;
            // HashMap iteration order is unspecified, so if a map-built form holds keys that
            // differ only in case, such as "Foo" and "FOO", a query for "foo" may return either
            // value; list-built forms reject such pairs.
            for (Iterator iter = getParameters().keySet().iterator(); iter.hasNext(); ) {
                key = (String)iter.next();
                if (key.equalsIgnoreCase(parameterName)) {
                    result = getParameters().get(key);
                    break;
                }
            }
        }
        return result;
    }

    public final String getStringParameter(String parameterName) throws Rps2LispFormException {
        String s = null;

        Object value = getParameterValue(parameterName);

        try {
            // Only values stored as Strings pass; a nested list or a missing parameter is reported
            // as not a string.
            if (value instanceof String) {
                s = (String)value;
            }
            else {
                throw new Exception();
            }
        }
        catch (Throwable t) {
            throw new Rps2LispFormException(parameterName + " must be a string: " + String.valueOf(value));
        }

        return s;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString() {
        // Prints the raw map, so parameters appear in HashMap iteration order rather than in
        // source order.
        return fName + System.getProperty("line.separator") + "\t" + fParameters.toString();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

}
