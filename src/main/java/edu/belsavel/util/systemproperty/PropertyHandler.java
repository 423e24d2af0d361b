package edu.belsavel.util.systemproperty;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Base class for one property group. Every subclass has its file defaults loaded before the
 * subclass constructor body runs.
 */
public abstract class PropertyHandler {

    protected Properties defaultProperties;

    /**
     * This runs before subclass field initializers, so an overridden getPropertiesFilename must
     * not rely on subclass instance fields.
     */
    protected  PropertyHandler(){
        String filename = getPropertiesFilename();
        loadDefaultProperties(filename);
    }

    /**
     * Adds all properties of this handler to the list.  They should be in the format of GroupName.LocalKey.
     * This allows there to be the same LocalKeys in two PropertyHandlers.
     * @param group the group name of this handler
     * @param returnList the list to add the property names to
     */
    abstract void getProperties(String group, ArrayList returnList);

    abstract Class getPropertyType(String propName);

    abstract boolean isEditable(String propName);

    /**
     * Return the property as a String
     * @param propName the local property name
     */
    abstract String getStringProperty(String propName);

    /**
     * Return the property as a boolean
     * @param propName the local property name
     */
    abstract boolean getBooleanProperty(String propName);

    /**
     * set all properties about this property handler.
     * @param group the group name
     * @param propValues the property values
     */
    public abstract void setProperties(String group, HashMap propValues);

    /**
     * Set the value of a property in this group using a String
     * @param propName the local property name
     * @param value the new value
     */
    abstract void setProperty(String propName, String value);

    /**
     * Set the value of a property in this group using a boolean
     * @param propName the local property name
     * @param value the new value
     */
    abstract void setProperty(String propName, boolean value);


    /**
     * Get a filename for the properties for this object
     */
    protected String getPropertiesFilename(){
        // Strips the package from the class name, so that DebugProperties gives
        // "DebugProperties.properties".
        String className = this.getClass().getName();
        int lastDot = className.lastIndexOf(".");
        String propFileName = className.substring(lastDot + 1);
        return(propFileName+".properties");
    }

    /**
     * Load properties from a properties file that is available as a resource
     * relative to this class.
     * @param propertiesFileName the properties file name
     */
    protected void loadDefaultProperties(String propertiesFileName){
        // The name has no leading slash, so it resolves in the package of the runtime class.
        InputStream is = getClass().getResourceAsStream(propertiesFileName);

        // A missing file or a failed load still leaves an empty, non-null Properties object, so
        // subclasses can call getProperty without a null check.
        defaultProperties = new Properties();

        try {
            if (is != null)
                defaultProperties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
