/*
 * Implements TypeConverter with one method per target type, and each follows the same path. An
 * object that already has the target type, or a Number for the numeric, colour and date targets,
 * is converted directly; otherwise its trimmed toString text is parsed. Any parse failure becomes
 * an InvalidTypeConversionException built by failure, whose message quotes the original object.
 * List, Vector and Array share one path through convertObjectToVector, and Float reuses the Double
 * conversion. Only a static pattern table is held, and no per-instance state.
 */
package gov.nasa.gsfc.util.resources;

import java.awt.Color;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The standard conversions of resource values, which are mostly the text read from a resource
 * file: numbers and booleans are parsed, colours read as "#RRGGBB", "r,g,b" or a colour name,
 * dates as ISO dates (with or without a time) and classes by their full name. A single value asked
 * for as a list or array becomes a one-element list or array.
 */
public class DefaultTypeConverter implements TypeConverter {

    /**
     * Tried in order. SimpleDateFormat.parse(String) accepts a text whose beginning matches and
     * ignores the rest, so longer patterns must come first. A date with hours and minutes only
     * fails the first two patterns and matches the third; with the date-only pattern first, it
     * would lose its time. DDD is the day of the year.
     */
    private static final String[] DATE_PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy.DDD:HH:mm:ss"
    };

    private static String text(Object obj) {
        // Every parsing conversion trims first, so blanks around a value in a resource file don't
        // break parsing; convertObjectToString does not trim.
        return obj.toString().trim();
    }

    private static InvalidTypeConversionException failure(Object obj, String type) {
        return new InvalidTypeConversionException("Cannot convert \"" + obj + "\" to " + type);
    }

    @Override
    public Integer convertObjectToInteger(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Number) {
            // A Number is narrowed, not checked: the Double 3.9 gives 3, while the text "3.9" is
            // rejected by Integer.valueOf.
            return ((Number) obj).intValue();
        }
        try {
            return Integer.valueOf(text(obj));
        } catch (NumberFormatException e) {
            throw failure(obj, "an integer");
        }
    }

    @Override
    public Double convertObjectToDouble(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        try {
            return Double.valueOf(text(obj));
        } catch (NumberFormatException e) {
            throw failure(obj, "a double");
        }
    }

    @Override
    public Float convertObjectToFloat(Object obj) throws InvalidTypeConversionException {
        // Narrowing from double loses range without a failure: "1e40" parses as a Double and
        // becomes Float infinity.
        return convertObjectToDouble(obj).floatValue();
    }

    @Override
    public Short convertObjectToShort(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Number) {
            // A Number wraps into range, so 40000 becomes -25536, while the text "40000" fails as
            // out of range.
            return ((Number) obj).shortValue();
        }
        try {
            return Short.valueOf(text(obj));
        } catch (NumberFormatException e) {
            throw failure(obj, "a short");
        }
    }

    @Override
    public Byte convertObjectToByte(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Number) {
            // The same narrowing as for shorts: the Number 200 gives -56, and the text "200"
            // fails.
            return ((Number) obj).byteValue();
        }
        try {
            return Byte.valueOf(text(obj));
        } catch (NumberFormatException e) {
            throw failure(obj, "a byte");
        }
    }

    /** "true", "yes", "on" and "1" are true; "false", "no", "off" and "0" are false. */
    @Override
    public Boolean convertObjectToBoolean(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        // Trimmed and lower-cased, so " Yes " and "ON" are true; any other text, such as "2",
        // fails.
        String value = text(obj).toLowerCase();
        if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1")) {
            return Boolean.TRUE;
        }
        if (value.equals("false") || value.equals("no") || value.equals("off") || value.equals("0")) {
            return Boolean.FALSE;
        }
        throw failure(obj, "a boolean");
    }

    @Override
    public String convertObjectToString(Object obj) throws InvalidTypeConversionException {
        // Unlike the other conversions, this one keeps surrounding blanks.
        return obj.toString();
    }

    @Override
    public Color convertObjectToColor(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Color) {
            return (Color) obj;
        }
        if (obj instanceof Number) {
            // Only the low 24 bits are used as RGB and the colour is opaque, so 0xFF0000 gives
            // pure red.
            return new Color(((Number) obj).intValue());
        }
        String value = text(obj);
        try {
            // Color.decode takes the # and 0x prefixes in either case, as in "#FF8000".
            if (value.startsWith("#") || value.toLowerCase().startsWith("0x")) {
                return Color.decode(value);
            }
            if (value.contains(",")) {
                // Blanks around commas are allowed, so "255, 128, 0" gives (255, 128, 0) and a
                // fourth part is alpha. Fewer than three parts, a part that is not a number or a
                // value outside 0 to 255 throws, and the catch below handles it.
                String[] parts = value.split("\\s*,\\s*");
                int red = Integer.parseInt(parts[0]);
                int green = Integer.parseInt(parts[1]);
                int blue = Integer.parseInt(parts[2]);
                return (parts.length > 3) ? new Color(red, green, blue, Integer.parseInt(parts[3])) : new Color(red, green, blue);
            }
            // Otherwise the text is taken as the name of a public field of Color, matched
            // case-sensitively, such as "red" or "DARK_GRAY".
            Field field = Color.class.getField(value);
            // Needed because getField also finds the int constants that Color inherits through
            // Transparency, such as OPAQUE, which are not colours.
            if (field.getType() == Color.class) {
                return (Color) field.get(null);
            }
        } catch (Exception e) {
            // falls through to the failure below
        }
        throw failure(obj, "a color");
    }

    @Override
    public List<Object> convertObjectToList(Object obj) throws InvalidTypeConversionException {
        // The list returned is a Vector from the shared path.
        return convertObjectToVector(obj);
    }

    @Override
    public Vector<Object> convertObjectToVector(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Collection) {
            // A collection's elements are copied into a new Vector. A String is never split, so
            // "a,b" becomes a one-element vector.
            return new Vector<Object>((Collection<?>) obj);
        }
        if (obj instanceof Object[]) {
            return new Vector<Object>(Arrays.asList((Object[]) obj));
        }
        Vector<Object> single = new Vector<Object>(1);
        single.add(obj);
        return single;
    }

    @Override
    public Object[] convertObjectToArray(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Object[]) {
            // An Object[] is returned as is, not copied; a primitive array is not an Object[] and
            // becomes the single element of a one-element array.
            return (Object[]) obj;
        }
        return convertObjectToVector(obj).toArray();
    }

    @Override
    public Date convertObjectToDate(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Date) {
            return (Date) obj;
        }
        if (obj instanceof Number) {
            // A Number is taken as milliseconds since the epoch.
            return new Date(((Number) obj).longValue());
        }
        String value = text(obj);
        for (String pattern : DATE_PATTERNS) {
            // A fresh format is made for each attempt, so no format object is shared between calls
            // or threads. Lenient parsing is off, so month 13 fails instead of rolling over, and
            // the default time zone applies.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw failure(obj, "a date");
    }

    @Override
    public Class convertObjectToClass(Object obj) throws InvalidTypeConversionException {
        if (obj instanceof Class) {
            return (Class) obj;
        }
        try {
            // Class.forName uses this class's loader and initializes the class, so a failing
            // static initializer surfaces as a LinkageError, which also becomes a conversion
            // failure.
            return Class.forName(text(obj));
        } catch (ClassNotFoundException | LinkageError e) {
            throw failure(obj, "a class");
        }
    }
}
