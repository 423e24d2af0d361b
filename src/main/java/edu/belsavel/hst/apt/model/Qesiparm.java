/*
 * Holds one parameter/value pair as two upper-cased fields checked against the same pattern, and
 * converts it to and from a JDOM element named Qesiparm with Parameter and Value attributes. Each
 * setter updates its field and then fires a property change. Loading from the DOM goes through
 * those setters, so listeners also hear about loaded values.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;

import java.beans.PropertyChangeEvent;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class Qesiparm extends AbstractTinaDocumentElement
 {
    public static String PARAM = "Parameter";
    public static String VALUE = "Value";

    protected DefaultTinaField fQesiParam;
    protected DefaultTinaField fQesiValue;

     /*
      * QESIPARM modifiable fields are 1 to 15 characters from A-Z, 0-9, '.', '-' and '_'.
      * Input is forced to upper case.
      */
      
     protected static Pattern QESIPARM_RE = Pattern.compile("^[.A-Z0-9-_]{1,15}$");

     
    /*
     * Constructors
     */

    public Qesiparm() {
        
        fQesiParam = new DefaultTinaField(this, PARAM, null, true);
        fQesiValue = new DefaultTinaField(this, VALUE, null, true);
        
        fQesiParam.setUpperCase(true);
        fQesiParam.setRE(QESIPARM_RE, "PARAMETER must be 1 to 15 characters, including A-Z 0-9 . - _");
        fQesiValue.setUpperCase(true);
        fQesiValue.setRE(QESIPARM_RE, "VALUE must be 1 to 15 characters, including A-Z 0-9 . - _");
    }

    /**
     * Sets the fields directly rather than through setParam and setValue, so no property change is
     * fired while constructing.
     */
    public Qesiparm(String param, String value) {
        this();
        fQesiParam.setValue(param);
        fQesiValue.setValue(value);
     }

    public Qesiparm(Element qesiparmElement) {
        this();
        initializeFromDom(qesiparmElement);
    }

    /*
     * Public methods
     */

    public String getParam() {
        return (String)fQesiParam.getValue();
    }
    
    public String getValue() {
        return (String)fQesiValue.getValue();
    }

    public DefaultTinaField getParamField() {
        return fQesiParam;
    }
    
    public DefaultTinaField getValueField() {
        return fQesiValue;
    }

    /**
     * The event carries null as the old value rather than the previous text.
     */
    public void setParam(String param) {
        fQesiParam.setValue(param);
        firePropertyChange(new PropertyChangeEvent(this, PARAM, null, param));
    }
    
    public void setValue(String value) {
        fQesiValue.setValue(value);
        firePropertyChange(new PropertyChangeEvent(this, VALUE, null, value));
    }
    
    public boolean isValid() {
        if (fQesiParam == null || fQesiValue == null) return false;

        // The pair is valid only when both of its fields report themselves valid.
        return fQesiParam.isValid() && fQesiValue.isValid();
    }

    public String toString() {
        return fQesiParam + " " + fQesiValue; 
    }

    /*
     * TinaDocumentElement method implementations
     */

    @Override
    public void initializeFromDom(Element element) {

    	// JDOM returns null for a missing attribute; that null is passed on to the field and still
    	// fires an event.
    	setParam(element.getAttributeValue("Parameter"));
    	setValue(element.getAttributeValue("Value"));
    	
    }

    @Override
    public Element getDomElement() {
        Element element = new Element("Qesiparm");

        // Null values are left out of the element rather than written as attributes.
        if (getParam() != null) {
            element.setAttribute("Parameter", getParam());
        }
        if (getValue() != null) {
            element.setAttribute("Value", getValue());
        }

        return element;
    }
    
    public String getTypeName() {
        return "Qesiparm";
    }


}
