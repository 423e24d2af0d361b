/*
 * Holds one parameter/value pair, each kept in a DefaultTinaField that forces upper case and
 * checks the text against the same 1-to-15 character pattern. Values enter through the
 * constructors, the setters or a DOM element, and getDomElement writes them back as attributes of
 * a Qesiparm element, so a pair survives a round trip through XML. The setters notify listeners
 * registered through the change support, which each constructor creates before any value is set.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.regex.Pattern;

import org.jdom.Element;

public class Qesiparm implements PropertyChangeDispatcher
{

	public static String PARAM = "Parameter";

	public static String VALUE = "Value";

	protected static Pattern QESIPARM_RE = Pattern.compile("^[.A-Z0-9-_]{1,15}$");

	protected DefaultTinaField fQesiParam = new DefaultTinaField(null, PARAM, null, true);

	protected DefaultTinaField fQesiValue = new DefaultTinaField(null, VALUE, null, true);

	protected PropertyChangeSupport fChangeSupport;

	public Qesiparm()
	{
		fQesiParam.setUpperCase(true);
		fQesiParam.setRE(QESIPARM_RE, "PARAMETER must be 1 to 15 characters, including A-Z 0-9 . - _");
		fQesiValue.setUpperCase(true);
		fQesiValue.setRE(QESIPARM_RE, "VALUE must be 1 to 15 characters, including A-Z 0-9 . - _");
		fChangeSupport = new CosiPropertyChangeSupport(this);
	}

	/**
	 * Sets the fields directly rather than through the setters, so no change events fire here.
	 */
	public Qesiparm(String param, String value)
	{
		fQesiParam.setUpperCase(true);
		fQesiParam.setRE(QESIPARM_RE, "PARAMETER must be 1 to 15 characters, including A-Z 0-9 . - _");
		fQesiValue.setUpperCase(true);
		fQesiValue.setRE(QESIPARM_RE, "VALUE must be 1 to 15 characters, including A-Z 0-9 . - _");
		fChangeSupport = new CosiPropertyChangeSupport(this);
		fQesiParam.setValue(param);
		fQesiValue.setValue(value);
	}

	public Qesiparm(Element e)
	{
		fQesiParam.setUpperCase(true);
		fQesiParam.setRE(QESIPARM_RE, "PARAMETER must be 1 to 15 characters, including A-Z 0-9 . - _");
		fQesiValue.setUpperCase(true);
		fQesiValue.setRE(QESIPARM_RE, "VALUE must be 1 to 15 characters, including A-Z 0-9 . - _");
		fChangeSupport = new CosiPropertyChangeSupport(this);
		// Must follow the creation of fChangeSupport, because initializeFromDom goes through the
		// setters, which fire events.
		initializeFromDom(e);
	}

	public String getParam()
	{
		return (String)fQesiParam.getValue();
	}

	public String getValue()
	{
		return (String)fQesiValue.getValue();
	}

	public DefaultTinaField getParamField()
	{
		return fQesiParam;
	}

	public DefaultTinaField getValueField()
	{
		return fQesiValue;
	}

	public void setParam(String param)
	{
		fQesiParam.setValue(param);
		// The old value is always passed as null, so the event does not carry what was replaced,
		// and the standard PropertyChangeSupport will not drop it as an unchanged value.
		firePropertyChange(new PropertyChangeEvent(this, PARAM, null, param));
	}

	public void setValue(String value)
	{
		fQesiValue.setValue(value);
		firePropertyChange(new PropertyChangeEvent(this, VALUE, null, value));
	}

	public boolean isValid()
	{
		if(fQesiParam == null || fQesiValue == null) return false;
		return fQesiParam.isValid() && fQesiValue.isValid();
	}

	public String toString()
	{
		return fQesiParam + " " + fQesiValue;
	}

	public void initializeFromDom(Element e)
	{
		// A missing attribute comes back as null from getAttributeValue and is stored as such.
		setParam(e.getAttributeValue("Parameter"));
		setValue(e.getAttributeValue("Value"));
	}

	public Element getDomElement()
	{
		Element e = new Element("Qesiparm");
		// Null parts are left out as attributes rather than written empty, which is what
		// initializeFromDom reads back as null.
		if(getParam() != null) e.setAttribute("Parameter", getParam());
		if(getValue() != null) e.setAttribute("Value", getValue());
		return e;
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		fChangeSupport.addPropertyChangeListener(l);
	}

	public void addPropertyChangeListener(String s, PropertyChangeListener l)
	{
		fChangeSupport.addPropertyChangeListener(s, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		fChangeSupport.removePropertyChangeListener(l);
	}

	public void removePropertyChangeListener(String s, PropertyChangeListener l)
	{
		fChangeSupport.removePropertyChangeListener(s, l);
	}

	public void firePropertyChange(PropertyChangeEvent event)
	{
		fChangeSupport.firePropertyChange(event);
	}
}
