/*
 * Holds an angular offset shown in arcminutes or arcseconds, and offers the two units in an
 * editable combo box. The constructors start in arcminutes, allow a sign and turn off range
 * checking, and every setValue overload ends in the base class's string parser.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaAngle;
import edu.belsavel.tina.model.TinaConstrainedEntry;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JComboBox;

public class XIOffset extends AbstractTinaAngle implements TinaConstrainedEntry {

	/**
	 * fUnitList is static, so it is filled when the class loads and already holds both units when
	 * this instance field is built.
	 */
	private JComboBox fComboBox = new JComboBox(fUnitList);

	private static final String[] fUnitList = {"ArcMin","ArcSec"};

	protected static final String XMLNAME = "XIOff";


	public XIOffset(TinaDocumentElement iContainer, String iPropertyName)
	{
		this(iContainer, iPropertyName, false);
	}

	public XIOffset(TinaDocumentElement iContainer, String iPropertyName, boolean iRequired)
	{
		super(iContainer, iPropertyName, iRequired);
		fComboBox.setEditable(true);
		fCurrentUnits = fUnitList[0];
        fDeltaUnits = "ArcSec";
        fSecondsPerDegree = 3600.0f;
        fRangeCheck = false;
        fSignAllowed = true;
	}

	public JComboBox getCombo() { return fComboBox; }

	public void setValue(Object aValue) {
		setValue(aValue, true);
	}

	/**
	 * postEdit is ignored; a null value or a parse failure is caught and printed instead of
	 * thrown.
	 */
	public void setValue(Object aValue, boolean postEdit) {
		try {
			setValue(aValue.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setValue(String aValue) throws IndexOutOfBoundsException {
		super.setValue(aValue);
	}

	public String toString() {
		String lAngleString = "";
		// Stored degrees are scaled by 60 or 3600, so 0.5 degrees shows as 30.0' in ArcMin or
		// 1800.0" in ArcSec, with the uncertainty scaled the same way; any other unit gives an
		// empty string.
		if (fCurrentUnits.equals("ArcMin"))  lAngleString = "" + fSign + fDegrees*60.0f + "' " + '\u00B1' + " " + fUncertainty*60.0f + "'";
		else if (fCurrentUnits.equals("ArcSec"))  lAngleString = "" + fSign + fDegrees*3600.0f + "\" " + '\u00B1' + " " + fUncertainty*3600.0f + "\"";
		return lAngleString;
	}

}
