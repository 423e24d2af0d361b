package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.TimeEditor;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import javax.swing.table.TableCellEditor;

public class TimeField extends AbstractTinaField implements Cloneable {
    protected Time fValue = null;
    protected String fFixedUnits = null;
    protected String fDefaultUnits = null;

    public TimeField(TinaDocumentElement parent, String id) {
        super(parent, id);
    }

    public TimeField(TinaDocumentElement parent, String id, boolean required) {
        this(parent, id);
        setRequired(required);
    }

    public TimeField(TinaDocumentElement parent, String id, boolean required, String fixedUnits) {
        this(parent, id, required);
        setFixedUnits(fixedUnits);
    }

    public TimeField(TinaDocumentElement parent, String id, Time value) {
        this(parent, id);
        fValue = value;
        checkValidity();
    }

    public TimeField(TinaDocumentElement parent, String id, Time value, boolean required) {
        this(parent, id, value);
        setRequired(required);
    }

    public TimeField(TinaDocumentElement parent, String id, Time value, boolean required, String fixedUnits) {
        this(parent, id, required, fixedUnits);
        fValue = value;
        checkValidity();
    }

    public Object getValue() {
        return fValue;
    }

    public void setValue(Object value) {
        setValue(value, true);
    }

    public void setValue(Object value, boolean fireEvent) {
        if (value != null && !(value instanceof Time)) {
            throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + value.getClass());
        }

        // Reference comparison, so setting the same Time object again does not fire an event or
        // recheck validity.
        if (fValue != value) {
            Time oldValue = fValue;
            fValue = (Time) value;
            if (getFixedUnits() != null && fValue != null) {
                // Converts the caller's Time in place, so the object passed in has its units
                // changed.
                fValue.convertUnitsTo(getFixedUnits());
            }
            checkValidity();
            // Passes the argument itself, which is the same object as fValue after conversion.
            super.setValue(value, oldValue);
        }
    }

    public void checkValidity() {
        boolean error = false;

        if (fValue != null)
        {
            Double f = fValue.getValue();
            if (f != null)
            {
                // Only a negative number is an error; a missing value or string is accepted here.
                error = f < 0.0;
            }
        }

        // Called with the error flag every time, so the diagnostic is raised or cleared according
        // to the current value.
        DiagnosticManager.ensureDiagnostic(this, this, this, Diagnostic.ERROR,
                fValue + " is not a valid Time.  Cannot be less than 0.",
                "A Time must be a non-negative value.", error);
    }

    /**
     * The 'fixed units' is for use where the units are always to be displayed in
     * the same way.
     */
    public void setFixedUnits(String fixedUnits) {
        fFixedUnits = fixedUnits;
        if (fValue != null && fFixedUnits != null)
            fValue.convertUnitsTo(fFixedUnits);
    }

    /**
     * @return the fixed units of this field, may be null if there are none
     */
    public String getFixedUnits() {
        return fFixedUnits;
    }

    /**
     * The 'default units' is for use where there is no fixed default,
     * but the field has information of what units to be displayed in.
     */
    public String getDefaultUnits() {
        return fDefaultUnits;
    }

    /**
     * The 'default units' is for use where there is no fixed default,
     * but the field has information of what units to be displayed in.
     */
    public void setDefaultUnits(String defaultUnits) {
        String oldValue = fDefaultUnits;
        fDefaultUnits  = defaultUnits;
        // Reference comparison, so an equal but distinct string still fires a status change.
        if (fDefaultUnits != oldValue) {
            fireStatusChange("Default Units", oldValue, fDefaultUnits);
        }
    }

    @Override
    public String toString() {
        if (fValue == null) {
            return "";
        }
        return fValue.toString();
    }

    public String getStringValue() {
        // Throws NullPointerException when no Time is set; toString handles that case.
        return fValue.getStringValue();
    }

    /**
     *  The table cell editor for a time field is a TimeEditor.
     */
    public TableCellEditor getTableCellEditor() {
        if (fTableEditor==null) {
            fTableEditor = new TimeEditor();
        }
        return fTableEditor;
    }

    /**
     * Compare this field with its counterpart field.  The standard use is to
     * compare a field to its original value when has been loaded from a file.
     * @param counterpart  The other field to be compared.
     * @return the superclass result if the counterpart is a different type of
     * field, false if both fields have the same value,
     * true if the field does not have the same value.
     */
    @Override
    public boolean diff(TinaField counterpart) {
        if (counterpart instanceof TimeField) {
            Time value1 = (Time)getValue();
            Time value2 = (Time)counterpart.getValue();

            // Two fields with no numeric value are treated as the same, whatever their units.
            if (value1 == null || value1.getValue() == null) {
                return value2 != null && value2.getValue() != null;
            } else if (value2 == null || value2.getValue() == null) {
                return true;
            } else {
                return !value1.equals(value2);
            }
        } else return super.diff(counterpart);
    }

    public boolean isSpecified() {
        return (fValue != null && fValue.getValue() != null);
    }
}
