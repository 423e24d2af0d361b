/*
 * Holds one on/off flag for a named group and prints messages only while it is on. SystemProperty
 * reaches the flag under the single local key "Debug". It reads it through getBooleanProperty and
 * changes it through setProperty or setProperties.
 */
package edu.belsavel.util.systemproperty;

import java.util.ArrayList;
import java.util.HashMap;

// The debug flag starts from the given default, is overridden by the
// value in DebugProperties.properties if present, and finally by the
// System property of the same name if present.

public class DebugProperties extends PropertyHandler {

    /**
     * The constructor overwrites this value; the initializer runs after the base constructor has
     * already loaded the defaults file.
     */
    private boolean debug = false;

    private static final String DEBUG = "Debug";

    public DebugProperties(String name, boolean defFalse) {

        debug = defFalse;

        // Looked up by the instance name, so one file can hold separate keys such as Debug, Stats
        // and Dump.
        String r = defaultProperties.getProperty(name);
        if (r!=null)
        {
            // Any value other than "true", ignoring case, turns the flag off.
            if (r.equalsIgnoreCase("true"))
                debug = true;
            else
                debug = false;
        }

        r = System.getProperty(name);
        if (r!=null)
        {
            if (r.equalsIgnoreCase("true"))
                debug = true;
            else
                debug = false;
        }
        System.out.println("[DebugProperties] " + name + ": " + debug);
    }

    public DebugProperties(String name) {
        this(name, false);
    }

    public void println (String inMessage){
        if (debug){
            System.out.println (inMessage);
        }
    }

    public void getProperties(String group, ArrayList returnList)
    {
        returnList.add(group + "." + DEBUG);
    }

    public Class getPropertyType(String propName)
    {
        return(Boolean.TYPE);
    }

    public boolean isEditable(String propName)
    {
        return true;
    }

    public void setProperties(String group, HashMap propValues)
    {
        // With group "Stats" this looks for "Stats.Debug.value"; a missing key or any other value
        // than "true" turns the flag off.
        String key =  group + "." + DEBUG + ".value";
        SystemProperty.println(DEBUG,"[DebugProperties.setProperties] looking for '" + key + "'.");
        String r = (String) propValues.get( key );


        SystemProperty.println(DEBUG,"[DebugProperties.setProperties] got '" + r + "'.");


        if (r != null && r.equalsIgnoreCase("true"))
            debug = true;
        else
            debug = false;

        SystemProperty.println(DEBUG,"[DebugProperties.setProperties] set to '" + debug + "'.");
    }

    public void setProperty(String propName, String value)
    {
        if (propName.equals(DEBUG))
        {
            if (value != null && value.equalsIgnoreCase("true"))
                debug = true;
            else
                debug = false;
        }
    }

    public void setProperty(String propName, boolean value){
        if (propName.equals(DEBUG))
            debug = value;
    }

    public String getStringProperty(String propName)
    {
        // Returns the flag whatever name is passed.
        return String.valueOf(debug);
    }

    public boolean getBooleanProperty(String propName)
    {
        // Only the local key "Debug" reads the flag; any other name gives false.
        if (DEBUG.equals(propName))
            return(debug);
        else
            return(false);
    }

    protected String getPropertiesFilename(){
        String className = this.getClass().getName();
        int lastDot = className.lastIndexOf(".");
        // Strips the package, so a.b.DebugProperties gives "DebugProperties.properties", which the
        // base class loads relative to this class.
        String propFileName = className.substring(lastDot + 1);
        return(propFileName+".properties");
    }
}
