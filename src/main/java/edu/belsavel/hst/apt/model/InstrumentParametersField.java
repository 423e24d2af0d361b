/*
 * Holds a one-column table of InstrumentParameter rows for an exposure and stores them as one XML
 * element, with one attribute per named, non-empty parameter. Every row is built with the shared
 * fParametersContainer. The constructor registers this field as that container's property listener
 * and as its parent field. Rows get listeners in insertField and lose them in removeField.
 * Validity and diagnostics combine the rows, or the field's own diagnostics, with those of the
 * container.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.InstrumentParameterEditor;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JTable;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class InstrumentParametersField extends TinaMultiDocumentElementField<InstrumentParameter> implements JdomBinding, PropertyChangeListener {

    /**
     * Name of the element built by getDomElement and read by initializeFromDom.
     */
    public static String XMLNAME = "InstrumentParameters";

    /**
     * This is the container for the whole set of fields. We use this reference when creating
     * new fields so they can properly register themselves for internal communications.
     */
    protected InstrumentParameters fParametersContainer;

    public InstrumentParametersField(ExposureSpecification aContainer, String anId, InstrumentParameters aParametersContainer) {
        super(aContainer, anId);
        // The shared container must be non-null, since it is used at once. Registering as listener
        // and parent ties the container back to this field before any row is added.
        fParametersContainer = aParametersContainer;
        fParametersContainer.addPropertyChangeListener(this);
        this.fParametersContainer.setParentField(this);
    }

    @Override
    public InstrumentParameter newField() {
        return new InstrumentParameter(fParametersContainer);
    }

    @Override
    public void removeField(int aRowIndex) {
        // The row is read before super.removeField takes it out of fFields. Then its value is set
        // to null and removeListeners undoes what insertField's addListeners set up.
        InstrumentParameter theParameter = fFields.get(aRowIndex);
        super.removeField(aRowIndex);
        theParameter.setValue(null);
        theParameter.removeListeners();
    }

    @Override
    public void insertField(int aRowIndex, InstrumentParameter aField) {
        super.insertField(aRowIndex, aField);
        // Listeners are attached only once the row is in the list, mirroring removeField, which
        // detaches them after removal.
        aField.addListeners();
    }

    /**
     * Specialized Method just for the ParametersField which clears out all the fields
     * properly.
     */
    public void removeAllFields() {
        // Always removes index 0 through the overridden removeField, so every row gets its value
        // cleared and listeners removed. An already empty list leaves the loop at once.
        while (!fFields.isEmpty()) {
            removeField(0);
        }
    }

    @Override
    public Object getFieldValue(InstrumentParameter aField) {
        return aField.getValue();
    }

    @Override
    public void setFieldValue(InstrumentParameter aField, Object aValue) {
        // Callers must pass a String or null; any other type throws ClassCastException at this
        // cast.
        aField.setValue((String) aValue);
    }

    public int getColumnCount() {
        return 1;
    }

    public void configureDefaultEditors(JTable aTable) {
        // Matches getColumnClass, so the table uses this editor for every cell of the single
        // column.
        aTable.setDefaultEditor(InstrumentParameter.class, new InstrumentParameterEditor());
    }

    public String getColumnName(int aColumnIndex) {
        return "Instrument Parameter(s)";
    }

    public Class<?> getColumnClass(int aColumnIndex) {
        return InstrumentParameter.class;
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex) {
        // Returns the whole parameter object rather than its value, which suits the
        // InstrumentParameter cell editor; the column index is ignored because there is one
        // column.
        return fFields.get(aRowIndex);
    }

    public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {

    }

    public Element getDomElement() {
        Element theElement = new Element(XMLNAME);
        initializeDomElement(theElement);
        return theElement;
    }

    /**
     * Rows with a null or empty name or value are left out of the XML. Two rows with the same name
     * write the same attribute, so the later row's value is the one kept.
     */
    protected void initializeDomElement(Element anElement) {
        for (InstrumentParameter theParameter : fFields) {
            String theName = theParameter.getName();
            String theValue = theParameter.getValue();
            if ((theName != null) && !("".equals(theName)) && (theValue != null) && !("".equals(theValue))) {
                anElement.setAttribute(theName, theValue);
            }
        }
    }

    public void initializeFromDom(Element aDomElement) {
        // Each attribute becomes a new row passed to addField, in attribute order. Rows already
        // present are not cleared first.
        for (Attribute theAttr : aDomElement.getAttributes()) {
            String theName = theAttr.getName();
            String theValue = theAttr.getValue();

            // Null when the container is not an ExposureSpecification, which turns off the GAIN
            // rewrite below.
            String theParentConfig = getContainer() instanceof ExposureSpecification ? ((ExposureSpecification) getContainer()).getConfig() : null;
            // For configs containing "ACS/WFC", GAIN "1" loads as "1.0" and "2" as "2.0"; any
            // other value, such as "4", is kept as written.
            if (theParentConfig != null && theParentConfig.contains("ACS/WFC") && "GAIN".equals(theName)) {
                if ("1".equals(theValue)) {
                    theValue = "1.0";
                } else if ("2".equals(theValue)) {
                    theValue = "2.0";
                }
            }
            addField(new InstrumentParameter(theName, theValue, this.fParametersContainer));
        }
    }

    /**
     * Joins the non-null getPropFileOptionalParameter results with ", ". For example, rows giving
     * "A", null and "B" produce "A, B", and no rows or all nulls produce "". The flag flips only
     * when a part is appended, so a leading null adds no comma.
     */
    public String getInstrumentParameterString() {
        String theParameterString = "";
        boolean theFirstParameter = true;

        for (InstrumentParameter theParameter : fFields) {
            String theOptionalParameter = theParameter.getPropFileOptionalParameter();

            if (theOptionalParameter != null) {
                if (!theFirstParameter) {
                    theParameterString = theParameterString + ", ";
                } else {
                    theFirstParameter = false;
                }

                theParameterString = theParameterString + theOptionalParameter;
            }
        }

        return theParameterString;
    }

    public boolean isValid() {
        // Stops at the first invalid row; an empty list counts as valid.
        for (InstrumentParameter theInstrumentParameter : fFields) {
            if (!theInstrumentParameter.isValid()) {
                return false;
            }
        }

        return true;
    }

    public List<InstrumentParameter> getInstrumentParameters() {
        // Returns fFields itself, so callers that change this list change the field's rows.
        return fFields;
    }

    @Override
    public boolean hasDiagnostics() {
        // The non-short-circuit | calls hasDiagnostics on both this field and the container every
        // time.
        return super.hasDiagnostics() | fParametersContainer.hasDiagnostics();
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        List<Diagnostic> theList = super.getDiagnostics();
        // The container's diagnostics are appended after the field's own.
        theList.addAll(fParametersContainer.getDiagnostics());
        return theList;
    }

    /** Opened to the parameters this field holds, which report their reads through it. */
    @Override
    protected void valueAccessed() {
        super.valueAccessed();
    }
}
