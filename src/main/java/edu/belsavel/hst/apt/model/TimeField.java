/*
 * Wraps a Time value as a document field that raises an error diagnostic for negative times, and
 * optionally for zero, and can force stored values into fixed units. setValue converts,
 * revalidates, fires the field's property change and then signals the CoSI notifier. getValue
 * signals an access on every read, so toString, isSpecified and diffTinaField all register reads.
 * Constructors that take a value run the validity check at once.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

public class TimeField extends AbstractTinaField<Time> implements Cloneable {

    protected Time fValue = null;
    protected String fFixedUnits = null;
    protected String fDefaultUnits = null;
    /**
     * When false, checkValidity also rejects a value of exactly zero seconds.
     */
    private boolean fAllowsZeroTime = true;

    private final CosiSimulatedProperty fCosiNotifier = new CosiSimulatedProperty();

    public TimeField(TinaDocumentElement aDocEl, String aName) {
        super(aDocEl, aName);
    }

    public TimeField(TinaDocumentElement aDocEl, String aName, boolean required) {
        this(aDocEl, aName);
        setRequired(required);
    }

    public TimeField(TinaDocumentElement aDocEl, String aName, boolean required, String units) {
        this(aDocEl, aName, required);
        setFixedUnits(units);
    }

    public TimeField(TinaDocumentElement aDocEl, String aName, Time value) {
        this(aDocEl, aName);
        fValue = value;
        checkValidity();
    }

    public TimeField(TinaDocumentElement aDocEl, String aName, Time value, boolean required) {
        this(aDocEl, aName, value);
        setRequired(required);
    }

    public TimeField(TinaDocumentElement aDocEl, String aName, Time value, boolean required, String units) {
        // Fixed units are set before the value is assigned, so setFixedUnits finds no value to
        // relabel and this value is stored without conversion.
        this(aDocEl, aName, required, units);
        fValue = value;
        checkValidity();
    }

    public void setAllowsZeroTime(boolean allowsZeroTime) {
        fAllowsZeroTime = allowsZeroTime;
        checkValidity();
    }

    public Time getValue() {
        valueAccessed();

        return fValue;
    }

    public void setValue(Time value) {
        // Identity, not equals, decides whether anything happens, so passing the same Time object
        // again after changing it in place fires nothing.
        if (fValue != value) {
            Time oldValue = fValue;
            fValue = value;
            if ((getFixedUnits() != null) && (fValue != null)) {
                // The conversion works on the caller's Time object itself, since fValue and value
                // are the same reference.
                fValue.convertUnitsTo(getFixedUnits());
            }
            checkValidity();
            super.setValueAndFirePropertyChange(value, oldValue);
            valueChanged();
        }
    }

    /**
     * Flags a negative time (or a non-positive one, if zero is not allowed) as an error.
     */
    private void checkValidity() {
        boolean isNotValid = false;
        if (fValue != null) {
            Double val = fValue.getValueInUnits("Secs");
            // A value that gives no seconds reading is not flagged. With zero allowed, -5 s is
            // flagged and 0 s is not; with zero disallowed, 0 s is flagged too.
            if (val != null) {
                if (fAllowsZeroTime) {
                    isNotValid = (Double)val < 0;
                } else {
                    isNotValid = (Double)val <= 0;
                }
            }

        }
        String primaryText = fAllowsZeroTime
                ? fValue + " is not a valid Time.  Cannot be less than 0."
                : fValue + " is not a valid Time. It must be larger than 0.";
        String subText = fAllowsZeroTime
                ? "A Time must be a non-negative value."
                : "Only non-zero positive times are legal.";
        // The diagnostic call gets the computed flag on every check, valid or not, with messages
        // built from the current value, which prints as "null" when there is none.
        DiagnosticManager.ensureDiagnostic(this, this, this,
                Diagnostic.ERROR, primaryText, subText, isNotValid);
    }

    @Override
    protected boolean valueIsValidRequiredValue(Time value) {
        if (!isRequired()) {
            return true;
        }
        if (!super.valueIsValidRequiredValue(value)) {
            return false;
        }
        // A required field also needs a specified Time beyond what the inherited check demands; a
        // field that is not required accepts any value.
        return value.isSpecified();
    }


    public void setFixedUnits(String units) {
        fFixedUnits = units;
        if (fValue != null) {
            // Unlike setValue, which calls convertUnitsTo, this only calls setUnits on the
            // existing value.
            fValue.setUnits(fFixedUnits);
            valueChanged();
        }
    }

    public String getFixedUnits() {
        return fFixedUnits;
    }

    public String getDefaultUnits() {
        return fDefaultUnits;
    }

    public void setDefaultUnits(String units) {
        String oldUnits = fDefaultUnits;
        fDefaultUnits = units;
        if (fDefaultUnits != oldUnits) {
            fireStatusChange("Default Units", oldUnits, fDefaultUnits);
        }
    }

    @Override
    public String toString() {
        if (getValue() == null) {
            return "";
        }
        return getValue().toString();
    }

    public boolean diffTinaField(TinaField other) {
        if (!(other instanceof TimeField)) return true;
        Time fld1Value = getValue();
        Time fld2Value = (Time) other.getValue();
        // Returns true when the fields differ: a non-TimeField is always different, two
        // unspecified values count as equal, one specified and one not as different, and two
        // specified values differ when their string values or units differ, so "90" Secs versus
        // "1.5" Mins counts as different.
        if (fld1Value == null || !fld1Value.isSpecified()) return (fld2Value != null && fld2Value.isSpecified());
        if (fld2Value == null || !fld2Value.isSpecified()) return true; // fld1Value was not null
        assert (fld1Value.getStringValue() != null);
        assert (fld2Value.getStringValue() != null);
        return !fld1Value.getStringValue().equals(fld2Value.getStringValue()) || !fld1Value.getUnits()
                .equals(fld2Value.getUnits());
    }

    @Override
    public boolean isSpecified() {
        return getValue() != null && getValue().isSpecified();
    }

    protected void valueAccessed() {
        fCosiNotifier.valueAccessed();
    }

    protected void valueChanged() {
        fCosiNotifier.valueChanged();
    }
}
