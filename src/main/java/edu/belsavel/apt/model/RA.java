/*
 * Holds an angle whose value is parsed by the inherited angle logic and shown either as hours,
 * minutes and seconds or as degrees, with an uncertainty in a chosen unit. Every setValue overload
 * passes its value on to the string form. An editable combo box offers the two display units.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaAngle;
import edu.belsavel.tina.model.TinaConstrainedEntry;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JComboBox;

public class RA extends AbstractTinaAngle implements TinaConstrainedEntry
{
    /**
     * fUnitList is static, so it is already filled when this instance initializer builds the
     * combo, even though it is declared later.
     */
    private JComboBox fComboBox = new JComboBox(fUnitList);
    private static final String[] fUnitList = {"Hours Minutes Seconds", "Degrees."};


    public RA(TinaDocumentElement iContainer, String iName)
    {
        this(iContainer, iName, false);
    }

    public RA(TinaDocumentElement iContainer, String iName, boolean iRequired)
    {
        super(iContainer, iName, iRequired);
        fComboBox.setEditable(true);
        fCurrentUnits = "Hours Minutes Seconds";
        fDeltaUnits = "ArcSec";
        // This gives 240 seconds of time per degree, since one hour spans 15 degrees.
        fSecondsPerDegree =  3600 / 15.0f;
    }


    public void setValue(Object iValue)
    {
        setValue(iValue, true);
    }

    public void setValue(Object iValue, boolean iPostEdit)
    {
        try
        {
            // A null value throws here. That exception and any parse error are printed instead of
            // being passed on to the caller.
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


    public JComboBox getCombo()
    {
        return fComboBox;
    }


    public String toString()
    {
        String lAngleString = "";

        if (fCurrentUnits.equals("Degrees."))
        {
            lAngleString = "" + fDegrees + "D ";
            if (!fDeltaUnits.equals("None"))
                lAngleString += "\u00b1 " + fUncertainty + "D";
        }
        else
        {
            lAngleString = "" + (int)fHours + "H " + (int)fMinutes + "M " + fSeconds + "S ";
            // fUncertainty is in degrees. Seconds multiplies it by 240 and Minutes by 4 to give
            // time units, while ArcMin and ArcSec multiply by 60 and 3600. For example, 0.001 with
            // ArcSec shows as about 3.6".
            if (fDeltaUnits.equals("Seconds"))
                lAngleString += "\u00b1 " + (fUncertainty * 15 * 16) + "S";
            else if (fDeltaUnits.equals("Minutes"))
                lAngleString += "\u00b1 " + (fUncertainty * 4) + "M";
            else if (fDeltaUnits.equals("ArcMin"))
                lAngleString += "\u00b1 " + (fUncertainty * 60) + "'";
            else if (fDeltaUnits.equals("ArcSec"))
                lAngleString += "\u00b1 " + (fUncertainty * 3600.0f) + "\"";
            else if (!fDeltaUnits.equals("None"))
                lAngleString += "\u00b1 " + (fUncertainty * 3600.0f) + "\"";
        }
        return lAngleString;
    }
}
