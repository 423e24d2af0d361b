/*
 * Loads seven named flags and one string setting at construction, each taken from
 * ETCProperties.properties and then overridden by a System property of the same name.
 * SystemProperty reads them by local name. All values sit in one map, and the type already stored
 * decides how a string write is converted. Writes to them are ignored until the separate
 * isEditable flag is set through setProperty.
 */
package edu.belsavel.util.systemproperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ETCProperties extends PropertyHandler {

    /**
     * Maps local names to a Boolean or a String; a string setting found nowhere is stored as null.
     */
    private HashMap propertyValues = new HashMap();

    private boolean isEditable = false;

    private static final String IS_EDITABLE = "isEditable";

    /**
     * Runs after the base constructor has loaded defaultProperties and after the map initializer,
     * so both are ready here.
     */
    public ETCProperties(){
        loadBooleanProperty ("Web");
        loadBooleanProperty ("Threads");
        loadBooleanProperty ("SynphotLocal");

        loadBooleanProperty ("DumpBlackboard");
        loadBooleanProperty ("WriteOutputFiles");
        loadBooleanProperty ("ForEver");
        loadBooleanProperty ("Multipart");
        loadStringProperty ("Url");
    }

    public void getProperties(String group, ArrayList returnList)
    {
        //get all the stored property names
        Set props = propertyValues.keySet();
        Iterator itr = props.iterator();

        while (itr.hasNext()) {
            String name = (String)itr.next();
            // Names gain the group prefix, e.g. "ETC.Web"; isEditable is added after the stored
            // keys.
            returnList.add(group + "." + name);
        }

        //add the isEditable property
        returnList.add(group + "." + IS_EDITABLE);
    }

    public Class getPropertyType(String propName)
    {
        if (propName==null)
        {
            SystemProperty.println("Debug","[ETCProperties.getStringProperty] null propertyName.");
            return null;
        }

        if (propName.equals(IS_EDITABLE))
            return(Boolean.TYPE);

        Object o = propertyValues.get(propName);

        // Also reached for a stored null, such as Url when neither the file nor a System property
        // gives it.
        if (o == null)
        {
            System.out.println("[ETCProperties.getStringProperty] did not find property '" + propName +"'.");
            return null;
        }

        // Gives Boolean for the flags and String for Url, so a caller can choose between the two
        // getters.
        return o.getClass();
    }

    public boolean isEditable(String propName)
    {
        return false;
    }

    public void setProperty(String propName, String value)
    {
        //other properties can only be changed once isEditable is set
        if (propName.equals(IS_EDITABLE))
        {
            if (value != null && value.equalsIgnoreCase("true"))
                isEditable = true;
            else
                isEditable = false;
        }
        else if (isEditable)
        {
            // Keeps a flag a Boolean: "TRUE" gives true and any other text, including null, gives
            // false. A name not yet stored is added as a string and is then listed by
            // getProperties.
            if (propertyValues.get(propName) instanceof Boolean)
                propertyValues.put(propName, Boolean.valueOf(value));
            else
                propertyValues.put(propName, value);
        }
    }

    public void setProperty(String propName, boolean value){

        //other properties can only be changed once isEditable is set
        if (propName.equals(IS_EDITABLE))
            isEditable = value;
        else if (isEditable)
        {
            // Stores a Boolean even over a String setting, which changes the type it reports.
            Boolean b = new Boolean(value);
            propertyValues.put(propName, b);
        }
    }

    public String getStringProperty(String propName)
    {
        if (propName==null)
        {
            SystemProperty.println("Debug","[ETCProperties.getStringProperty] null propertyName.");
            return "";
        }

        if (propName.equals(IS_EDITABLE))
        {
            return String.valueOf(isEditable);
        }

        Object o = propertyValues.get(propName);

        if (o == null)
        {
            System.out.println("[ETCProperties.getStringProperty] did not find property '" + propName +"'.");
            // A null name gives an empty string, but an unknown name gives null.
            return null;
        }

        return o.toString();
    }

    public boolean getBooleanProperty(String propName)
    {
        if (propName==null)
        {
            SystemProperty.println("Debug","[ETCProperties.getStringProperty] null propertyName.");
            return false;
        }

        if (propName.equals(IS_EDITABLE))
            return(isEditable);

        // A missing name unboxes null and throws NullPointerException. A string value, such as
        // "Url", throws ClassCastException.
        return (Boolean)propertyValues.get(propName);
    }

    public void setProperties(String group, HashMap propValues)
    {
    }

    private void loadBooleanProperty(String propertyName){
        boolean value = false;
        String r = defaultProperties.getProperty(propertyName);

        // The file value counts only if it is "true", ignoring case; otherwise the flag starts
        // false.
        if (r!=null && r.equalsIgnoreCase("true"))
            value = true;

        r = System.getProperty(propertyName);
        if (r!=null)
        {

            if (r.equalsIgnoreCase("true"))
                value = true;
            else
                value = false;
        }
        System.out.println("[SystemProperty] " + propertyName + " is: " + value);
        Boolean b = new Boolean(value);
        propertyValues.put(propertyName, b);
    }

    private void loadStringProperty(String propertyName){
        String r = defaultProperties.getProperty(propertyName);
        // A System property replaces the file value even when it is empty.
        if (System.getProperty(propertyName) != null) {
         r = System.getProperty(propertyName);
        }
        System.out.println("[SystemProperty] " + propertyName + " is: " + r);
        propertyValues.put(propertyName, r);
    }


}
