package edu.belsavel.util.systemproperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *
 * SystemProperty is intended to be a replacement for the System.getProperty() method
 * and the System.setProperty() method.  Properties can be accessed by calling
 * SystemProperty.getProperty(), or SystemProperty.setProperty().
 * Defaults are read from the appropriate Properties file, then overridden by
 * properties from the System.
 *
 * The SystemProperty class provides encapsulation for subsystems, which are represented by
 * different classes that extend the PropertyHandler class.  Each subclass handles properties
 * from a Properties file, identified by the name of the class and the .properties extension,
 * and reads properties that may be specified as System properties.  A subclass needs to implement
 * getProperties(), getPropertyType(), isEditable() and setProperties(), getStringProperty(),
 * getBooleanProperty(), and setProperty().  Properties may be edited by any GUI that can
 * read and update a list of key-value pairs.  SystemProperty provides a list of properties
 * across multiple subsystems.  There is currently no way to manage its persistence.
 */

public class SystemProperty {

    /**
     * Maps group name to handler. It is filled once in the static block and not changed afterward.
     */
    private static HashMap groups = new HashMap();

    // Property groups known to the system
    static{
        ETCProperties etcProperties = new ETCProperties();
        groups.put("ETC", etcProperties);

        DebugProperties debugProperties = new DebugProperties("Debug",false);
        groups.put("Debug", debugProperties);

        // The Stats group defaults to on; the others default to off.
        DebugProperties statsProperties = new DebugProperties("Stats",true);
        groups.put("Stats", statsProperties);

        DebugProperties dumpProperties = new DebugProperties("Dump",false);
        groups.put("Dump", dumpProperties);
    }

    /**
     * An unknown group, or a group whose handler is not a DebugProperties, prints nothing.
     */
    public static void println (String group, String debugMessage){
        Object o = groups.get(group);
        if (o instanceof  DebugProperties)
            ((DebugProperties)o).println(debugMessage);
    }

    /**
     * public List getProperties
     *
     * A list of all possible properties that we can get.  These should
     * be in group.LocalKey format, and the group is used to get the appropriate
     * subsystem from the groups  list.
     * @return a list of the property names
     */
    public static List getProperties ()
    {
        ArrayList newList = new ArrayList();

        Set keySet = groups.keySet();
        Iterator itr = keySet.iterator();

        while (itr.hasNext()) {
            String s = (String)itr.next();

            PropertyHandler ph = (PropertyHandler)groups.get(s);
            ph.getProperties(s, newList);
        }

        return(newList);
    }

    /**
     * Return the type of the given property enter in the form group.LocalProperty
     * @param propName Property in the form group.LocalProperty
     * @return Class of the property
     */
    public static Class getPropertyType(String propName)
    {
        String group = parseGroup(propName);

        String localKey = parseLocalKey(propName);

        PropertyHandler ph = (PropertyHandler)groups.get(group);

        return ph.getPropertyType(localKey);
    }

    /**
     * Return the boolean value of a given property.
     * @param propName Property in the form group.LocalProperty
     * @return boolean value of the given property
     */
    public static boolean getBooleanProperty(String propName)
    {
        String group = parseGroup(propName);

        String localKey = parseLocalKey(propName);

        PropertyHandler ph = (PropertyHandler)groups.get(group);

        return ph.getBooleanProperty(localKey);
    }

    /**
     * Return the string value of a given property.
     * @param propName Property in the form group.LocalProperty
     * @return String value of the given property
     */
    public static String getProperty(String propName)
    {
        String group = parseGroup(propName);

        String localKey = parseLocalKey(propName);

        PropertyHandler ph = (PropertyHandler)groups.get(group);

        return ph.getStringProperty(localKey);
    }

    public static void setProperty (String propName, String value)
    {
        String group = parseGroup(propName);

        String localKey = parseLocalKey(propName);

        PropertyHandler ph = (PropertyHandler)groups.get(group);

        ph.setProperty(localKey, value);
    }

    public static void setProperty (String propName, boolean value)
    {
        String group = parseGroup(propName);

        String localKey = parseLocalKey(propName);

        PropertyHandler ph = (PropertyHandler)groups.get(group);

        ph.setProperty(localKey,value);
    }

    public static void setProperties (HashMap hashmap)
    {
        // The hashmap is passed whole to every group, and each group picks out its own keys.
        println("Debug", "[SystemProperty.setProperties] enter.");

        Set keySet = groups.keySet();
        Iterator it = keySet.iterator();

        while (it.hasNext()) {

            String key = (String)it.next();

            println("Debug", "[SystemProperty.setProperties] next is '" + key + "'.");

            PropertyHandler ph = (PropertyHandler)groups.get(key);
            ph.setProperties(key, hashmap);
        }
    }

    /**
     * Parse the property into its local key, the part after the first dot.
     * No group name returns the whole name.
     * @param propName the full property name
     * @return String of the local key
     */
    private static String parseLocalKey(String propName) {
        int dot = propName.indexOf('.');
        if (dot==-1){
            return(propName);
        } else {
            return (propName.substring(dot+1));
        }

    }

    // Group name is the part before the first dot; no dot gives an empty String.
    private static String parseGroup(String propName) {
        int dot = propName.indexOf('.');
        if (dot==-1){
            return("");
        } else {
            return(propName.substring(0, dot));
        }

    }

    public static boolean isEditable(String propName)
    {
        String group = parseGroup(propName);

        String localKey = parseLocalKey(propName);

        PropertyHandler ph = (PropertyHandler)groups.get(group);

        return ph.isEditable(localKey);
    }
}
