/*
 * Text cell editor for constrained double fields that, when editing stops, reparses the typed text
 * and rewrites it in the field's DecimalFormat before handing off to the base class's
 * stopCellEditing. FACTORY builds an editor from a given field's format.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import edu.belsavel.util.datastructures.HelperFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.text.DecimalFormat;

public class CosiConstrainedDoubleEditor extends DefaultTinaCosiFieldEditor<CosiConstrainedDouble> {

	/** Makes an editor that rewrites the typed number in the field's own format. */
	public final static HelperFactory<CosiConstrainedDoubleEditor, CosiConstrainedDouble> FACTORY =
			new HelperFactory<CosiConstrainedDoubleEditor, CosiConstrainedDouble>() {
				@Override
				public CosiConstrainedDoubleEditor makeInstance(CosiConstrainedDouble iField) {
					// A null field gives a null format, which makes stopCellEditing skip the
					// reformatting step.
					return new CosiConstrainedDoubleEditor(iField == null ? null : iField.getFormat());
				}
			};

	private final DecimalFormat fFormat;
	
	public CosiConstrainedDoubleEditor(DecimalFormat iFormat) {
		fFormat = iFormat;
		Cosi.completeInitialization(this, CosiConstrainedDoubleEditor.class);
	}

	@Override
	public boolean stopCellEditing()
	{
		String lValue = getCellEditorValue();
		// Null or empty text is left as typed; otherwise, with a format like "0.00", typing
		// "3.14159" becomes "3.14".
		if(fFormat != null && lValue != null && !"".equals(lValue))
		{
			Double d = null;
			try
			{
				d = Double.parseDouble(lValue);
				String lFormattedString = fFormat.format(d);
				fTextField.setText(lFormattedString);				
			}
			catch(NumberFormatException e)
			{
				// Unparseable text is only logged at debug level and left unchanged, so the base
				// class still receives it as typed.
				MessageLogger.getInstance().writeDebug(this, "NumberFormatException encountered while parsing a CosiCostrainedDouble: [" + lValue + "]");
			}
		}
		return super.stopCellEditing();
	}
	
}
