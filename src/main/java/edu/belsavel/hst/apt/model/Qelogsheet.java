/*
 * Holds one log sheet parameter/value pair: the parameter is a ConstrainedString limited to a
 * fixed list of AP_ and SP_ names, and the value is an upper-cased DefaultTinaField whose length
 * pattern follows the parameter. Setting the parameter through setParam swaps the value's pattern
 * before notifying listeners. The pair is read from and written to a Qelogsheet DOM element with
 * Parameter and Value attributes.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class Qelogsheet extends AbstractTinaDocumentElement implements PropertyChangeDispatcher
{

	public String getTypeName()
	{
		return "Qelogsheet";
	}

	public static String PARAM = "Parameter";

	public static String VALUE = "Value";

	protected static Pattern QELOGSHEET_AP_RE = Pattern.compile("^[.A-Z0-9-_]{1,15}$");

	/**
	 * Differs from the AP pattern only in allowing up to 20 characters.
	 */
	protected static Pattern QELOGSHEET_SP_RE = Pattern.compile("^[.A-Z0-9-_]{1,20}$");

	protected static final String[] sValidLogParams = { "AP_1", "AP_2", "AP_3", "AP_4", "SP_1", "SP_2", "SP_3", "SP_4" };

	protected ConstrainedString fQelogParam = new ConstrainedString(null, PARAM, null, sValidLogParams, true);

	protected DefaultTinaField fQelogValue;

	protected PropertyChangeSupport fChangeSupport;

	public Qelogsheet()
	{
		// The value field is built in each constructor, before any call to setParam, because
		// setParam replaces its pattern.
		fQelogValue = new DefaultTinaField(null, VALUE, null, true);
		fQelogValue.setUpperCase(true);
		//all other criteria come from set... method
		fQelogValue.setRE(QELOGSHEET_AP_RE, "VALUE must be 1 to 15 non-whitespace characters.");
		fChangeSupport = new CosiPropertyChangeSupport(this);
	}

	public Qelogsheet(String param, String value)
	{
		fQelogValue = new DefaultTinaField(null, VALUE, null, true);
		fQelogValue.setUpperCase(true);
		//all other criteria come from set... method
		fQelogValue.setRE(QELOGSHEET_AP_RE, "VALUE must be 1 to 15 non-whitespace characters.");
		// Change support must exist before the setters run, since both fire events.
		fChangeSupport = new CosiPropertyChangeSupport(this);

		// Unlike Qesiparm, this constructor goes through the setters, so the value pattern matches
		// the given parameter and events fire.
		setParam(param);
		setValue(value);
	}

	public Qelogsheet(Element e)
	{
		fQelogValue = new DefaultTinaField(null, VALUE, null, true);
		fQelogValue.setUpperCase(true);
		fQelogValue.setRE(QELOGSHEET_AP_RE, "VALUE must be 1 to 15 non-whitespace characters.");
		fChangeSupport = new CosiPropertyChangeSupport(this);
		initializeFromDom(e);
	}

	public String getParam()
	{
		return (String)fQelogParam.getValue();
	}

	public String getValue()
	{
		return (String)fQelogValue.getValue();
	}

	public ConstrainedString getParamField()
	{
		return fQelogParam;
	}

	public DefaultTinaField getValueField()
	{
		return fQelogValue;
	}

	/**
	 * A null param gets the 15-character AP pattern. Any other param not starting with "AP"
	 * gets the 20-character SP pattern.
	 */
	public void setParam(String param)
	{
		fQelogParam.setValue(param);
		// Only the pattern changes; a value already stored is kept, so switching from SP_2 to AP_1
		// can leave a 20-character value under the 15-character rule.
		if(param == null || param.startsWith("AP"))	fQelogValue.setRE(QELOGSHEET_AP_RE, "VALUE must be 1 to 15 characters, including A-Z 0-9 . - _");
		else	fQelogValue.setRE(QELOGSHEET_SP_RE, "VALUE must be 1 to 20 characters, including A-Z 0-9 . - _");
		firePropertyChange(new PropertyChangeEvent(this, PARAM, null, param));
	}

	public void setValue(String value)
	{
		fQelogValue.setValue(value);
		firePropertyChange(new PropertyChangeEvent(this, VALUE, null, value));
	}

	public boolean isValid()
	{
		// The parameter must pass ConstrainedString's selection check, not a pattern.
		return (fQelogParam != null && fQelogValue != null
				&& fQelogParam.isValidSelection() && fQelogValue.isValid());
	}

	public String toString()
	{
		return fQelogParam + " " + fQelogValue;
	}

	public void initializeFromDom(Element e)
	{
		// The parameter is set first so the value is stored under the pattern for that parameter;
		// a missing Parameter attribute gives null and so the AP pattern.
		setParam(e.getAttributeValue("Parameter"));
		setValue(e.getAttributeValue("Value"));
	}

	public Element getDomElement()
	{
		Element e = new Element("Qelogsheet");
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
