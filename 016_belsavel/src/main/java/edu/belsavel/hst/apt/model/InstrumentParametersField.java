package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.InstrumentParameterEditor;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import org.jdom.Attribute;
import org.jdom.Element;

public class InstrumentParametersField extends TinaMultiDocumentElementField<InstrumentParameter> implements JdomBinding,
		PropertyChangeListener
{
	public static String XMLNAME = "InstrumentParameters";

	protected InstrumentParameters fParametersContainer;

	public InstrumentParametersField(ExposureSpecification owner, String name, InstrumentParameters parametersContainer)
	{
		super(owner, name);
		fParametersContainer = parametersContainer;
		// This field listens to the container.
		fParametersContainer.addPropertyChangeListener(this);
	}

	protected InstrumentParameter newField()
	{
		return new InstrumentParameter(fParametersContainer);
	}

	public void removeField(int row)
	{
		InstrumentParameter removedParameter = fFields.get(row);
		// Listeners are dropped after removal so the container no longer refers to the removed
		// row.
		super.removeField(row);
		// this call is probably redundant, but it should be ok to call it here
		// for now
		removedParameter.setValue(null);
		removedParameter.removeListeners();
	}

	public void removeAllFields()
	{
		// Always removing row 0 works because each removal shifts the rest up.
		while (!fFields.isEmpty())
		{
			removeField(0);
		}
	}

	// ========================================================================
	// Methods for interaction between the exposure editor table and this field

	public int getColumnCount()
	{
		return 1; // this field implements a single column table
	}

	public void configureDefaultEditors(JTable table)
	{
		table.setDefaultEditor(InstrumentParameter.class, new InstrumentParameterEditor());
	}

	// get the name for column 0
	public String getColumnName(int columnIndex)
	{
		return "Instrument Parameter(s)";
	}

	// get the class for column 0
	public Class getColumnClass(int columnIndex)
	{
		return InstrumentParameter.class;
	}

	// get the parameter object for column 0
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return fFields.get(rowIndex);
	}

	/**
	 * Edits go through the row objects and their editor, so the table call does nothing.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
	}

	// ========================================================================

	public Element getDomElement()
	{
		Element entcsdTableElement = new Element(XMLNAME);
		initializeDomElement(entcsdTableElement);
		return entcsdTableElement;
	}

	@Override
	protected void initializeDomElement(Element element)
	{
		for (Iterator<InstrumentParameter> it = fFields.iterator(); it.hasNext();)
		{
			InstrumentParameter parameter = it.next();
			String key = parameter.getName();
			String value = parameter.getValue();
			// Now check to see if the Op value has a value AND that its name is
			// not "". If so, then create the attribute and put it in the
			// InstrumentParameters element.
			if (key != null && !"".equals(key) && value != null && !"".equals(value))
			{
				element.setAttribute(key, value);
			}
		}
	}

	public void initializeFromDom(Element parent)
	{

		for (Iterator it = parent.getAttributes().iterator(); it.hasNext();)
		{
			Attribute attr = (Attribute) it.next();
			String key = attr.getName();
			String value = attr.getValue();

			// Case for dealing with legacy APT values of ACS GAIN saved without a decimal point.
			// In this case, try converting at runtime for values in the ACS/WFC table.
			String config = null;
			if (getContainer() instanceof ExposureSpecification)
			{
				config = ((ExposureSpecification) getContainer()).getConfig();
			}
			// The value should be either +1.0 or +2.0
			if ((config != null) && (config.contains("ACS/WFC")) && ("GAIN".equals(key)))
			{
				if ("1".equals(value)) value = "1.0";
				else if ("2".equals(value)) value = "2.0";
			}

			// Each attribute becomes its own row bound to the shared container.
			addField(new InstrumentParameter(key, value, fParametersContainer));
		}

	}

	/**
	 * Get a String containing a comma-separated list of the instrument parameters whose values exist at this moment.
	 */
	public String getInstrumentParameterString()
	{
		String instrumentParameters = "";
		boolean isFirst = true;

		for (InstrumentParameter parameter : fFields)
		{
			String parameterString = parameter.getPropFileOptionalParameter();
			if (parameterString != null)
			{
				if (isFirst == false)
					instrumentParameters = instrumentParameters + ", ";
				else
					isFirst = false;
				instrumentParameters = instrumentParameters + parameterString;
			}
		}
		return instrumentParameters;
	}

	public boolean isValid()
	{
		boolean valid = true;

		for (InstrumentParameter param : fFields)
		{
			// One incomplete row makes the whole field invalid.
			if (param.isValid() == false)
			{
				valid = false;
				break;
			}
		}
		return valid;
	}

	public List<InstrumentParameter> getInstrumentParameters()
	{
		// This is the live list, not a copy.
		return fFields;
	}

	// diagnostic stuff:
	// re-throw diagnostics from the parameters container automatically
	public boolean hasDiagnostics()
	{
		// Container checks such as the SAMP-TIME and SPIRAL rules appear on this field too.
		return super.hasDiagnostics() | fParametersContainer.hasDiagnostics();
	}

	public List<Diagnostic> getDiagnostics()
	{
		List<Diagnostic> combinedDiagnostics = super.getDiagnostics();
		List<Diagnostic> containerDiagnostics = fParametersContainer.getDiagnostics();
		// The list from the superclass is changed in place.
		combinedDiagnostics.addAll(containerDiagnostics);
		return combinedDiagnostics;
	}
}
