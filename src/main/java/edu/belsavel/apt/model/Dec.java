package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaAngle;
import edu.belsavel.tina.model.TinaConstrainedEntry;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JComboBox;

/**
 * Declination angle edited through a combo box of units. The sign is allowed, and the default unit
 * is degrees, minutes and seconds.
 */
public class Dec extends AbstractTinaAngle implements TinaConstrainedEntry{  
    
     
    
    private JComboBox fComboBox;
    /**
     * These strings are compared literally in toString, including the trailing dot of "Degrees.".
     */
    private static final String[] fUnitList = {"Degrees Minutes Seconds", "Degrees."};
    
    /**
     * Construct a new Dec.
     * 
     * @param iContainer the document element
     * @param iName the name of this angle in the document.
     */
    public Dec(TinaDocumentElement iContainer, String iName){
        this(iContainer, iName, false);
        
    }
        
    
    /**
     * Construct a new Dec.
     * 
     * @param iContainer the document element
     * @param iName the name of this angle in the document.
     * @param iRequired true if the angle is a required field.
     */
    public Dec(TinaDocumentElement iContainer, String iName, boolean iRequired) {       
        super(iContainer, iName, iRequired);
        
        fComboBox = new JComboBox(fUnitList);
        fComboBox.setEditable(true);
        
        fCurrentUnits = fUnitList[0];
        fDeltaUnits = "Seconds";
        fSign = "";
        fSignAllowed = true;
        // 60 minutes times 60 seconds per degree.
        fSecondsPerDegree = 3600F;
    }
        
    /**
     * Sets the value of the angle expressed in the current units.
     * 
     * @param iValue Object value to set
     */
    
    public void setValue(Object iValue) {
        setValue(iValue, true);
    }    
    
    /**
     * Sets the value of the angle expressed in the current units.
     * 
     * @param iValue Object value to set
     * @param iPostEdit boolean parameter.
     */
    public void setValue(Object iValue, boolean iPostEdit) {
        // Every exception, including one from a null iValue, is printed and not rethrown, so the
        // caller gets no failure signal.
        try {
            setValue(iValue.toString());
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

     /**
     * Sets the value of the angle expressed in the current units. Value
     * maybe signed.
     * @param iValue  String value of the angle in the current units.
     * @exception IndexOutOfBoundsException is thrown if any angle subfields
     * (degrees, minutes, seconds) are malformed.
     * 
     */
    
    public void setValue(String iValue) throws IndexOutOfBoundsException {
        // If the text has an uppercase "M" after position 0 and is not a unit name containing
        // "Minutes", the first "D" becomes "I" before parsing. For example, "-12D 30M 15S" becomes
        // "-12I 30M 15S". With an "M" but no "D", dloc is -1 and setCharAt throws the declared
        // IndexOutOfBoundsException.
        int dloc = iValue.indexOf("D");
        int mloc = iValue.indexOf("M");
        String currentValue = iValue;
        if (mloc > 0 && iValue.indexOf("Minutes") <0){
            StringBuffer temp = new StringBuffer(iValue);
            temp.setCharAt(dloc, 'I');
            currentValue = temp.toString();
        }
        super.setValue(currentValue);
    } 
    
    /**
     * Returns the combo box as an AWT component
     * 
     * @return Component the combo box
     */
    
    public JComboBox getCombo (){
        return fComboBox;
    }
    
    /**
     * Returns the current value of the angle in the current units
     * 
     * @return String the current value of the angle
     */
    
    public String toString(){
        String angleString = "";   
        float uncertain = 0F;
        // "Degrees." shows decimal degrees. Any other unit shows whole degrees and minutes (the
        // int casts truncate) with fractional seconds.
        if (super.fCurrentUnits.equals("Degrees.")){ 
            angleString = super.fSign + super.fDegrees + "D ";
            if (!super.fDeltaUnits.equals("None"))
                angleString += "\u00B1 " + super.fUncertainty + "D";
        } else {
            angleString = super.fSign + (int)super.fHours + "D " + (int)super.fMinutes 
                + "M " + super.fSeconds + "S ";
                // fUncertainty is held in degrees: times 60 gives arcminutes and times 3600 gives
                // arcseconds. For example, 0.001 becomes 3.6". Any delta unit other than these and
                // "None", including the default "Seconds", is shown in arcseconds.
                if (super.fDeltaUnits.equals("Degrees")){
                    angleString += "\u00B1 " + super.fUncertainty + "D";
                } else if (fDeltaUnits.equals("ArcMin")) {
                    angleString += "\u00B1 " + (super.fUncertainty * 60) + "'"; 
                } else if (fDeltaUnits.equals("ArcSec")) {
                    angleString += "\u00B1 " + (super.fUncertainty * 3600)+ "\"";
                } else if (!super.fDeltaUnits.equals("None")) {  // ArcSec
                    angleString += "\u00B1 " + (super.fUncertainty * 3600)+ "\"";
                }
        }
        
        return angleString;
    }    
   
}
