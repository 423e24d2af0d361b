package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.Vector;

import org.jdom.Element;

/**
 * Instances of this class model an Instrument Optional Parameter for an Exposure
 * created by the user.
 */
public class InstrumentParameter extends AbstractTinaDocumentElement
{

	// Property names
	public static final String NAME = "Parameter Name";
	public static final String VALUE = "Parameter Value";

	// A static Empty List so that no memory is allocated unnecessarily.
	protected static final LinkedList EMPTYLIST = new LinkedList();

	// Reference to container to which we listen for legal op changes
	private InstrumentParameters fParametersContainer = new InstrumentParameters();

	// the constrained string used to choose an instrument optional parameter
	private ConstrainedString fOpChoice = new ConstrainedString(this, NAME, null, EMPTYLIST, false);

	// the field used to enter the value of an instrument optional parameter
	private InstrumentParameterValue fOpField = new InstrumentParameterValue(this, VALUE, "string");

	// listener for parameter name changes
	private PropertyChangeListener fOPNameListener = new PropertyChangeListener()
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
			// The field name comes from the choice, so nothing is swapped until a parameter has
			// actually been chosen.
			String opName = getName();
			if (opName != null)
			{

				// Try to get the appropriate InstrumentParameterValue from the
				// container's table of OP fields
				InstrumentParameterValue retrievedOPfield = fParametersContainer.getFieldForOP(opName);
				// When the container has no field for this name, the detached field created with
				// the element stays in use.
				if (retrievedOPfield != null)
				{
					fOpField = retrievedOPfield;
					// The shared field now reports to this parameter, so its edits reach this
					// element's listeners.
					fOpField.setContainer(InstrumentParameter.this);
				}
				// The property list is rebuilt because the value field object may have been
				// replaced.
				InstrumentParameter.this.setProperties(new TinaField[] { fOpChoice, fOpField });
				fOpField.setEditable(true);
				// Once a name is chosen it is locked; only the value stays editable.
				fOpChoice.setEditable(false);
			}
		}
	};

	// listener for legal op list changes
	private PropertyChangeListener fOPChoiceListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			// The legal names depend on which parameters the container now has and which already
			// hold values, so they are recomputed on every change.
			initializeOPChoice();
		}
	};

	public InstrumentParameter()
	{
		// With this constructor no container is attached, so the value stays locked and no name
		// list is built from it.
		fOpField.setEditable(false);
		setProperties(new TinaField[] { fOpChoice, fOpField });
		addPropertyChangeListener(NAME, fOPNameListener);
		Cosi.completeInitialization(this, InstrumentParameter.class);
	}

	public InstrumentParameter(InstrumentParameters parametersContainer)
	{
		this(null, null, parametersContainer);
	}

	public InstrumentParameter(String name, String value, InstrumentParameters container)
	{
		fOpField.setEditable(false);
		setProperties(new TinaField[] { fOpChoice, fOpField });
		addPropertyChangeListener(NAME, fOPNameListener);

		fParametersContainer = container;
		// Changes on this element are forwarded to the container, which re-fires them as its own
		// events.
		addPropertyChangeListener(fParametersContainer);
		fParametersContainer.addPropertyChangeListener("Properties", fOPChoiceListener);

		// Legal names must be in place before the name is set, or the chosen name would be checked
		// against an empty list.
		initializeOPChoice();
		fOpChoice.setValue(name);
		// If the container has no field for this name, the value is kept in the detached field so
		// it is not lost.
		if (!fParametersContainer.setParameterValue(name, value))
		{
			fOpField.setValue(value);
		}

		// Javawrap as late as possible
		Cosi.completeInitialization(this, InstrumentParameter.class);
	}

	/**
	 * This is needed because the container mechanism in the model is cyclic.
	 */
	public void removeListeners()
	{
		// Without this the container keeps references to a removed parameter and keeps calling its
		// listener.
		removePropertyChangeListener(fParametersContainer);
		fParametersContainer.removePropertyChangeListener("Properties", fOPChoiceListener);
	}

	private void initializeOPChoice()
	{
		Vector legalOPnames = new Vector();
		TinaField[] tfa = fParametersContainer.getProperties();
		for (int i = 0; i < tfa.length; i++)
		{
			String opName = tfa[i].getName();
			// The current name must stay legal even though its own field already holds a value.
			boolean isCurrentOp = opName.equals(fOpChoice.getValue());
			String opFieldValue = (String) fParametersContainer.getParameterValue(opName);
			boolean isOpFieldUnused = opFieldValue == null || "".equals(opFieldValue);
			// A name is offered only if it is this parameter's own or no other parameter has
			// filled it in, so no name is used twice.
			if (isCurrentOp | isOpFieldUnused)
			{
				legalOPnames.add(opName);
			}
		}
		fOpChoice.setLegalValues(legalOPnames);
	}

	public Element getDomElement()
	{
		return null;
	}

	public String getName()
	{
		return ((String) fOpChoice.getValue());
	}

	public String getValue()
	{
		// Get the value from the parameters container (this will be used if this
		// InstrumentParameter is in edit mode)
		String value = (String) fParametersContainer.getParameterValue(getName());
		// If the value returns null or is not found, get the value from the "detached"
		// field. This will be used when the InstrumentParameter exists only in the table
		// in the editor.
		if (value == null)
		{
			value = (String) fOpField.getValue();
		}

		// if the value is not numeric, then don't try to convert a numeric
		// value to an integer
		if ((value != null) && !value.equals("") && ("NSAMP".equals(getName()) || "SCAN-SIZE".equals(getName())))
		{
			try
			{
				int tempInt = (int) Double.parseDouble(value);
				value = String.valueOf(tempInt);
			} catch (NumberFormatException e)
			{
				// don't change String to integer format
			}
		}

		return value;
	}

	public void setValue(String newValue)
	{
		fOpField.setValue(newValue);
	}

	public String getRangeLabel()
	{
		return fOpField.getLabel();
	}

	public String toString()
	{
		String name = getName();
		if (name == null)
		{
			return "Undefined Instrument Parameter";
		}
		else
		{
			return name + "=" + getValue();
		}
	}

	public String getPropFileOptionalParameter()
	{
		// Incomplete parameters give null so callers can leave them out of the output.
		return isValid() ? toString() : null;
	}

	public boolean isValid()
	{
		String name = getName();
		String value = getValue();
		if ((name == null) || "".equals(name) || (value == null) || "".equals(value))
		{
			return false; // parameter is incomplete
		}
		else
		{
			return true;
		}
	}

	public String getTypeName()
	{
		// this isn't used anymore since this entity is edited using the
		// InstrumentParametersField class
		return null;
	}
}
