/*
 * Stores a flux as three strings (type, value and uncertainty) that round-trip through Type, Value
 * and Uncertainty child elements. The inner FluxConstrainedString presents them as one string such
 * as "V = 12.3 ± 0.1" and reads and writes the outer fields directly, so the fields and the
 * constrained string share state. setFluxValue parses a whole string into the fields, while
 * initializeFromDom builds the string from fields loaded from XML.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import org.jdom2.Element;

public class Flux extends AbstractTinaDocumentElement {

    // XMLNames, which are the property names
    public final static String FLUXVALUE = "FluxValue";

    /**
     * The only registered property; its name matches the one FluxConstrainedString uses.
     */
    protected final TinaField<?> FLUXF = new DefaultTinaField(this, FLUXVALUE);

    /**
     * Type names handed to each FluxConstrainedString as its list of choices.
     */
    private final static String[] fTypeList = {"SURF()", "TYPE","A()", "F()","F-CONT()","F-LINE()","U","B","V","R","I","J","H","K","B-V","E(B-V)","W-LINE()","SURF-CONT()","SURF-LINE()","SIZE"};

    /**
     * Data Model
     */
    public FluxConstrainedString fFluxValue;
    public String fType;
    public String fFlux;
    public String fUncertainty;

    static {
        FormFactory.registerFormBuilder(Flux.class, new DefaultDocumentModelFormBuilder<Flux>());
    }

    public Flux() {
        this(null);
    }

    public Flux(Element inputXML) {
        setProperties(new TinaField<?>[] {FLUXF});

        if (inputXML != null) {
            initializeFromDom(inputXML);
        }

        Cosi.completeInitialization(this, Flux.class);
    }

    /**
     * @return The Flux Value
     */
    public String getFluxValue() {
        // fFluxValue is assigned only in initializeFromDom and setFluxValue, so this needs an
        // element that was read from XML or given a value.
        return fFluxValue.toString();
    }

    /**
     * Sets the Flux Value
     */
    public void setFluxValue(String newValue) {
        // Does nothing when the formatted current value already equals the input. The old object
        // is kept for the event and is null on first use.
        if (fFluxValue == null || !fFluxValue.toString().equals(newValue)) {
            FluxConstrainedString oldValue = fFluxValue;
            fFluxValue = new FluxConstrainedString(newValue,fTypeList);
            // setValue splits the input into fType, fFlux and fUncertainty, and any token missing
            // from the input leaves the earlier value in place.
            fFluxValue.setValue(newValue);
            firePropertyChange(new PropertyChangeEvent(this, FLUXVALUE, oldValue, fFluxValue));
        }
    }

    public Element getDomElement() {
        return getDomElement("Flux");
    }

    public Element getDomElement(String name) {
        Element tempFlux = new Element(name);
        initializeDomElement(tempFlux);
        return tempFlux;
    }

    public void initializeFromDom(Element inputXML) {
        super.initializeFromDom(inputXML);
        Element tempEl;
        tempEl = inputXML.getChild("Type");
        if (tempEl != null) {
            fType = tempEl.getText();
        }
        tempEl = inputXML.getChild("Value");
        if (tempEl != null) {
            fFlux = tempEl.getText();
        }
        tempEl = inputXML.getChild("Uncertainty");
        if (tempEl != null) {
            fUncertainty = tempEl.getText();
        }
        // Update the ConstrainedString accordingly
        fFluxValue = new FluxConstrainedString();
        setNamedProperty(FLUXF, fFluxValue);
    }

    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        if (fType != null) {
            element.addContent(new Element("Type").setText(fType));
        }
        if (fFlux != null) {
            element.addContent(new Element("Value").setText(fFlux));
        }
        if (fUncertainty != null) {
            element.addContent(new Element("Uncertainty").setText(fUncertainty));
        }
    }

    public String getTypeName() {
        return "Flux";
    }

    @Override
    public String toString() {
        return "Flux " + fType;
    }
    
    protected Flux that() {
    	return this;
    }

    class FluxConstrainedString extends ConstrainedString {
        public FluxConstrainedString(String newFluxValue, String[] newFluxlist) {
              // that() supplies the enclosing Flux as the owner.
              super(that(), FLUXVALUE, newFluxValue, true, newFluxlist, true);
        }

        public FluxConstrainedString() {
            super(that(), FLUXVALUE, fType + " = " + fFlux + " ± " + fUncertainty, true, fTypeList, true);
        }

        @Override
        public void setValue(String newValue) throws IndexOutOfBoundsException {
            // Space, =, ~ and ± all separate tokens, so "V = 12.3 ± 0.1" yields V, 12.3 and 0.1.
            // Only the first three tokens are used.
            StringTokenizer parms = new StringTokenizer(newValue, " =~±");
            if (parms.hasMoreTokens()) {
                fType = parms.nextToken();
            }
            if (parms.hasMoreTokens()) {
                fFlux = parms.nextToken();
            }
            if (parms.hasMoreTokens()) {
                fUncertainty = parms.nextToken();
            }

        }

        /**
         * Formats from the outer fields on each call, so it reflects the latest parse or XML load.
         */
        public String toString() {
            return fType + " = " + fFlux + " ± " + fUncertainty;
        }
    }
}
