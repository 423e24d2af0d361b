package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaAngle;
import edu.belsavel.tina.model.TinaConstrainedEntry;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JComboBox;

/**
 * Signed declination offset with range checking turned off. The value defaults to decimal degrees,
 * and the uncertainty unit to arcseconds.
 */
public class DecOffset extends AbstractTinaAngle implements TinaConstrainedEntry {
     
    private JComboBox fComboBox;
    private static final String[] fUnitList = { "Degrees.", "ArcMin", "ArcSec" };    
    
    /**
     * Name of the DecOffset entry in the XML document.
     */
    protected static final String XMLNAME = "DecOff";
    
    /**
     * Construct a new DecOffset.
     * 
     * @param iContainer the document element that contains this angle.
     * @param iName the name of this angle in the document.
     */
   
    public DecOffset(TinaDocumentElement iContainer, String iName){
        this(iContainer, iName, false);
        
    }
        
    
    /**
     * Construct a new DecOffset.
     * 
     * @param iContainer the document element
     * @param iName the name of this angle in the document.
     * @param iRequired true if the angle is a required field.
     */
    
    public DecOffset(TinaDocumentElement iContainer, String iName, boolean iRequired) { 
        super(iContainer, iName, iRequired);
        
        fComboBox = new JComboBox(fUnitList);
        fComboBox.setEditable(true);
        fCurrentUnits = fUnitList[0];
        fDeltaUnits = fUnitList[2];
        fSecondsPerDegree = 3600F;
        fRangeCheck = false;
        fSignAllowed = true;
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
     * Sets the value of the angle expressed in the current units.
     * 
     * @param iValue The angle value.
     */
    
    public void setValue(Object iValue) {
        setValue(iValue, true);
    }    
    
    /**
     * Sets the value of the angle expressed in the current units.
     * 
     * @param iValue The angle value
     * @param iPostEdit boolean parameter
     */
    
    public void setValue(Object iValue, boolean iPostEdit) {
        // Every exception is printed and not rethrown, so a failed set gives the caller no signal.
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
        // Unlike Dec, the text is passed to the superclass without rewriting its "D" marker.
        super.setValue(iValue);
    } 
    
    /**
     * Returns the current value of the angle in the current units
     * 
     * @return String the current value of the angle
     */
    
    public String toString(){
        String angleString = "";
        // fDegrees and fUncertainty are in degrees, and both print in the current unit;
        // fDeltaUnits plays no part. For example, 0.5 prints as 30.0' or 1800.0". The combo is
        // editable, so a unit outside fUnitList yields an empty string.
        if (super.fCurrentUnits.equals("Degrees.")) { 
            angleString = super.fSign + super.fDegrees + "D " + '\u00B1' + " "
            + super.fUncertainty + "D";
        } else if (super.fCurrentUnits.equals("ArcMin")){
            angleString = super.fSign + (super.fDegrees * 60F) + "' " + '\u00B1'
                + " " + (super.fUncertainty * 60F) + "'";
        } else if (super.fCurrentUnits.equals("ArcSec")){
            angleString = super.fSign + (super.fDegrees * 3600F) + "\" " + '\u00B1'
                + " " + (super.fUncertainty * 3600F) + "\"";
        }
        return angleString;
        
    }    
}
