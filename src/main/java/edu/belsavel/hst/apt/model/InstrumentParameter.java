package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This element represents a single, user-specify-able instrument optional
 * parameter.
 */

public class InstrumentParameter extends AbstractTinaDocumentElement {
	///////////////////////
	// Data Fields
	///////////////////////

	// Container holding the optional parameter fields.
	private InstrumentParameters fParametersContainer = new InstrumentParameters();

	/**
	 * Shared, never-filled list so the name choice starts with no legal values until the
	 * container's fields are known.
	 */
	protected static final LinkedList<String> EMPTYLIST = new LinkedList<String>();

	// Basic field for the component
	private ConstrainedString fOpChoice = new ConstrainedString(this,
			NAME, null, EMPTYLIST, false);
	/**
	 * Starts as a placeholder "string" field; the name listener swaps it for the container's own
	 * field once a name is chosen.
	 */
	private InstrumentParameterValue fOpField = new InstrumentParameterValue(this,
			VALUE, "string");

	/**
	 * Also used as the property name the name listener is registered under, so renaming it changes
	 * which change events are heard.
	 */
	public static final String NAME = "Parameter Name";
	public static final String VALUE = "Parameter Value";

	///////////////////////
	// Constructors
	///////////////////////

	public InstrumentParameter() {
		// Used without a container; the fields reference a fresh, empty InstrumentParameters, so
		// no names are offered until one is supplied.
		super();

		// Set the initial properties to the operation name choice and the
		// unknown OP field.
		fOpField.setEditable(false);
		this.setProperties(new TinaField[] { fOpChoice, fOpField });

		// Listen for the choice of an OP name changing and respond.
		addPropertyChangeListener(NAME, fOPNameListener);

		Cosi.completeInitialization(this, InstrumentParameter.class);
	}

	public InstrumentParameter(InstrumentParameters instrumentParametersField) {
		this(null, null, instrumentParametersField);
	}

	/**
	 * Constructor to initialize the component with the parameter name and value
	 * for the initial field.
	 * 
	 * @param aName
	 * @param aValue
	 * @param instrumentParametersField
	 */
	public InstrumentParameter(String aName, String aValue,
			InstrumentParameters instrumentParametersField) {
		super();

		// Set the initial properties to the operation name choice and the
		// unknown OP field.
		fOpField.setEditable(false);
		this.setProperties(new TinaField[] { fOpChoice, fOpField });

		// Listen for the choice of an OP name changing and respond.
		addPropertyChangeListener(NAME, fOPNameListener);

		// Assign the defaults.
		this.fParametersContainer = instrumentParametersField;
		// The container must be assigned before listeners are added and choices built, since both
		// read it.
		this.addListeners();
		// Choices are built before the name is set so that the name can be checked against the
		// legal list.
		initializeOPChoice();
		// Setting the name fires the name listener, which may swap fOpField for the container's
		// field for that name.
		fOpChoice.setValue(aName);
		// When the container has no field for the name, the value is kept locally in the
		// placeholder field.
		if (!fParametersContainer.setParameterValue(aName, aValue)) {
			fOpField.setValue(aValue);
		}

		Cosi.completeInitialization(this, InstrumentParameter.class);
	}

	/**
	 * This element's changes are forwarded through the container, and the container's "Properties"
	 * changes rebuild the name choices; pair every call with removeListeners.
	 */
	public void addListeners() {
		this.addPropertyChangeListener(fParametersContainer);
		fParametersContainer.addPropertyChangeListener("Properties",
				fOPChoiceListener);
	}

	public void removeListeners() {
		this.removePropertyChangeListener(fParametersContainer);
		fParametersContainer.removePropertyChangeListener("Properties",
				fOPChoiceListener);
	}

	/**
	 * Rebuilds the legal names: only parameters still unset, plus the one already chosen, so a
	 * name cannot be picked twice.
	 */
	private void initializeOPChoice() {
		// Use a vector because this gets passed into a constrained string
		// instance.
		Vector<String> opList = new Vector<String>();

		TinaField[] exposureFields = fParametersContainer.getProperties();
		for (int i = 0; i < exposureFields.length; i++) {
			String fieldName = exposureFields[i].getName();

			// A field is offered as a choice when:
			// 1. It is the currently chosen field.
			// 2. It has no value yet.
			boolean isCurrentField = fieldName.equals(this.fOpChoice.getValue());
			String datum = (String) fParametersContainer
					.getParameterValue(fieldName);
			// Non-short-circuit "|" still evaluates the datum test; the result matches "||"
			// because both operands are plain booleans.
			if (isCurrentField | datum == null || "".equals(datum)) {
				opList.add(fieldName);
			}
		}

		fOpChoice.setLegalValues(opList);
	}

	@Override
	public Element getDomElement() {
		// This element writes no XML of its own; the container's attributes hold the values.
		return null;
	}

	@Override
	public String getTypeName() {
		return null;
	}

	/**
	 * For use with a UI managing to update the instument parameter values related
	 * to the instance.
	 * 
	 * @return The name of the instrument parameter.
	 */
	public String getName() {
		return (String) fOpChoice.getValue();
	}

	public ExposureSpecification getExposureSpec_2() {
		return (ExposureSpecification) getParent();
	}

	/**
	 * For use with a UI managing to update the instument parameter values related
	 * to the instance.
	 * 
	 * @return The value of instrument parameter.
	 */
	public String getValue() {
		// The value is looked up in the parameters container first; if the
		// container has no value for the current name, the value of the field
		// held by this object is used instead.
		String datum = (String) fParametersContainer.getParameterValue(this
				.getName());

		// Null means the container has no field for this name, not that the value is empty.
		if (datum == null) {
			// Then there has been no update to the current field to edit its
			// value.
			datum = (String) fOpField.getValue();
		}
		if (datum != null && !datum.equals("")){
			// Values of NSAMP and SCAN-SIZE are converted to integers.
			String ocmValue = this.getName();
			// A value can be set before a name is chosen; a null name is neither of the two.
			if ("NSAMP".equals(ocmValue) || "SCAN-SIZE".equals(ocmValue)){
				try{
					// Truncates toward zero, e.g. "3.7" becomes "3" and "-2.5" becomes "-2";
					// non-numbers pass through unchanged.
					datum = String.valueOf((int)(Double.parseDouble(datum)));
				}
				catch (NumberFormatException nfe) {
					//it wasn't a number - don't process it.
				}
			}
		}
		return datum;
	}

	/**
	 * Value entry field used by the UI in an effort to update the instrument
	 * parameter values related to the application element.
	 */
	public void setValue(String aValue) {
		fOpField.setValue(aValue);
	}

	/**
	 * Provides the constraint label the field may have.
	 * 
	 * @return The range label for the current fOpField (name, value) parameter.
	 */
	public String getRangeLabel() {
		return fOpField.getLabel();
	}

	/**
	 * For use with a UI managing to update the instument parameter values related
	 * to the instance.
	 * 
	 * @return A label of the name and value of the field for this parameter
	 * instance.
	 */
	@Override
	public String toString() {
		String temp = this.getName();
		if (temp == null) {
			temp = "Undefined Instrument Parameter";
		}
		else {
			// Uses getValue, so NSAMP and SCAN-SIZE appear as whole numbers, e.g. "NSAMP=12".
			temp += "=" + this.getValue();
		}
		return temp;
	}

	// Returns the "name=value" text of a valid parameter, otherwise null.
	public String getPropFileOptionalParameter() {
		// Null for an unnamed or empty parameter, so callers can skip it.
		return (this.isValid() ? this.toString() : null);
	}

	/**
	 * Can be used to verify an instance's completion requirement status.
	 * 
	 * @return True if the parameter has both non-null and non-empty name and
	 * value.
	 */
	public boolean isValid() {
		String name = this.getName();
		String value = this.getValue();
		return (name != null && !"".equals(name) && value != null && !""
				.equals(value));
	}

	///////////////////////
	// Private Method(s)
	///////////////////////

	// ///
	// Listeners
	//
	// Listens for a change of the parameter name choice and switches the value
	// field to the container's field for the chosen name.
	private PropertyChangeListener fOPNameListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// get the name of the new OP
			String newOPName = getName();
			// if the new name is not null, use the field for this name
			if (newOPName != null) {
				InstrumentParameterValue newOPField = fParametersContainer
						.getFieldForOP(newOPName);
				if (newOPField != null) {
					// From here the value field is the container's own field object, so edits go
					// straight to the container.
					fOpField = newOPField;
					fOpField.setContainer(InstrumentParameter.this);
				}
				// reset the properties to contain this new field
				setProperties(new TinaField[] { fOpChoice, fOpField });
				// now set the field to be editable and the choice to not
				// editable
				fOpField.setEditable(true);
				// Once a name is chosen it cannot be changed through this element; only the value
				// stays editable.
				fOpChoice.setEditable(false);
			}
		}
	};

	private PropertyChangeListener fOPChoiceListener = new PropertyChangeListener() {
		// Runs whenever the container's field set changes, keeping the offered names in step.
		public void propertyChange(PropertyChangeEvent evt) {
			// reinitialize the OP choice list
			initializeOPChoice();
		}
	};
}
