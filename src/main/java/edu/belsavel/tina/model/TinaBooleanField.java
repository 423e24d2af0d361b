package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiBoolean;

public class TinaBooleanField extends AbstractTinaField<Boolean> {

    /**
     * Default boolean value
     */
    CosiBoolean fValue;

    /**
     * Constructor of a non-required boolean field with specified default value
     */
    public TinaBooleanField(TinaDocumentElement iContainer, String iName, Boolean iValue) {
        super(iContainer, iName);
        // Set default after object creation
        setC_value(iValue);
    }

    /**
     * Constructor of a non-required boolean field, defaults to false
     */
    public TinaBooleanField(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, new Boolean(false));
    }

    /**
     * Constructor of a non-required boolean field with specified default value
     */
    public TinaBooleanField(TinaDocumentElement iContainer, String iName, String iValue) {
        // new Boolean(String) is true only for "true" in any case. Null or any other text gives
        // false.
        this(iContainer, iName, new Boolean(iValue));
    }

    /**
     * Set object value
     */
    private void setC_value(Boolean iValue) {
        // The holder is created on the first set, so only a field that was never set reads as
        // null.
        if (fValue == null) {
            fValue = new CosiBoolean();
        }
        fValue.set(iValue);
    }

    /**
     * Get object value
     */
    private Boolean getC_value() {
        if (fValue == null) {
            return null;
        }
        return (Boolean) fValue.get();
    }

    /**
     * Returns default current state of this object
     */

    public Boolean getValue() {
        return getC_value();
    }

    /**
     * Reads false when the holder has not been created.
     */
    public boolean getBooleanValue() {
        if (fValue==null) {
            return false;
        }
        return ((Boolean) fValue.get()).booleanValue();
    }

    /**
     * Update value from the specified string
     *
     * @param value New value
     */
    public void setValueFromString(String value) {
        // Resolves to the String overload, which parses the text the same way as the constructor.
        setValue(value);
    }

    /**
     * Update value from the specified string
     * @param iNewValue New value
     */
    public void setValue(String iNewValue) {
        setValue(new Boolean(iNewValue));
    }

    /**
     * Update value with specified boolean value
     */
    public void setValue(Boolean iNewValue) {
        if (iNewValue == null) {
            // A null request is stored as false, so the field is never cleared back to null.
            iNewValue = new Boolean(null);
        }
        if (getC_value() != iNewValue) {
            Boolean lOldValue = getC_value();
            // Listeners are notified after the store, with the old value read beforehand.
            setC_value(iNewValue);

            // Let listeners know that value has changed
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
        }
    }

    /**
     * Method to indicate whether or not this field has valued aside from
     * the default value, a boolean value of false is NOT a specified value,
     * other default values are not yet supported
     */
    public boolean isSpecified() {
        // Only true counts as specified; false is treated as the default.
        return fValue!=null && ((Boolean) fValue.get()).booleanValue();
    }

    public String toString() {
        if (fValue==null) {
            return null;
        }
        return String.valueOf(getC_value());
    }
}
