/*
 * Holds a signed angular offset that is parsed by the inherited angle logic and shown either in
 * degrees or in seconds of arc, each with an optional uncertainty. All setValue overloads end in
 * the string form, and an editable combo box lists the two units.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaAngle;
import edu.belsavel.tina.model.TinaConstrainedEntry;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JComboBox;

public class RAOffset extends AbstractTinaAngle implements TinaConstrainedEntry
{
    private JComboBox fComboBox = new JComboBox(fUnitList);
    private static final String[] fUnitList = {"Seconds", "Degrees."};
    protected static final String XMLNAME = "RAOff";


    public RAOffset(TinaDocumentElement iContainer, String iName)
    {
        this(iContainer, iName, false);
    }

    public RAOffset(TinaDocumentElement iContainer, String iName, boolean iRequired)
    {
        super(iContainer, iName, iRequired);
        fComboBox.setEditable(true);
        fCurrentUnits = "Seconds";
        fDeltaUnits = "ArcSec";
        // Seconds here count 3600 to the degree, and a sign is permitted on the value.
        fSecondsPerDegree =  3600;
        fSignAllowed = true;
    }


    public JComboBox getCombo()
    {
        return fComboBox;
    }


    public void setValue(Object iValue)
    {
        setValue(iValue, true);
    }

    public void setValue(Object iValue, boolean iPostEdit)
    {
        try
        {
            // Null input or a parse failure is printed rather than thrown.
            setValue(iValue.toString());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setValue(String iValue) throws IndexOutOfBoundsException
    {
        super.setValue(iValue);
    }


    public String toString()
    {
        String lAngleString = "";

        if (fCurrentUnits.equals("Degrees."))
        {
            lAngleString = fSign + fDegrees + "D ";
            if (!fDeltaUnits.equals("None"))
                lAngleString += "\u00b1 " + fUncertainty + "D";
        }
        else
        {
            // Degrees are turned into seconds by multiplying by 3600, so an fDegrees of 0.5 shows
            // as 1800.0S. The uncertainty is scaled the same way unless the delta unit is None.
            lAngleString = fSign + (fDegrees * 3600.0f) + "S ";
            if (!fDeltaUnits.equals("None"))
                lAngleString += "\u00b1 " + (fUncertainty * 3600.0f) + "S";
        }
        return lAngleString;
    }
}
