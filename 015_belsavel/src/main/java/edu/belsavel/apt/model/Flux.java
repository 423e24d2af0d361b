package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * Flux entry made of a type, a value and an uncertainty.
 *
 * <BR>
 * <BR>
 * @see AbstractTinaDocumentElement
 */

public class Flux extends AbstractTinaDocumentElement {

    // Types of flux names
    private static final String[] fTypeList = {
    "SURF()",
    "TYPE",
    "A()",
    "F()",
    "F-CONT()",
    "F-LINE()",
    "U",
    "B",
    "V",
    "R",
    "I",
    "J",
    "H",
    "K",
    "B-V",
    "E(B-V)",
    "W-LINE()",
    "SURF-CONT()",
    "SURF-LINE()",
    "SIZE"
    };
    public static final String FLUXVALUE="FluxValue";

    protected final TinaField FLUXF = new DefaultTinaField(this, FLUXVALUE);

    public FluxConstrainedString fFluxValue;
    public String fType;
    public String fFlux;
    public String fUncertainty;

    /**
     * Keeps no text of its own. Its value is parsed into, and rebuilt from, the fType, fFlux and
     * fUncertainty fields of the owning Flux.
     */
    static class FluxConstrainedString extends ConstrainedString {
        private final Flux flux;

        /**
         * Construct a FluxConstrainedString given a String of choices.
         */
        public FluxConstrainedString(Flux flux, String iString, String[] iChoices) {
            super(flux.that(), FLUXVALUE, iString, iChoices, true);
            this.flux = flux;
        }

        /**
         * Construct a FluxConstrainedString given a Flux, which in turn
         * provides all the other information necessary.
         */
        public FluxConstrainedString(Flux flux) {
            // The text is built from the Flux fields as they are now, so they must be set before
            // this constructor runs.
            super(flux.that(), FLUXVALUE,
                    flux.fType + " = " + flux.fFlux + " " + '\u00b1' +
                    " " + flux.fUncertainty,
                    fTypeList, true);
            this.flux = flux;
        }

        /**
         * Runs of space, '=', '~' and '±' count as one delimiter. For "V = 12.5 ± 0.3", fType is
         * "V", fFlux is "12.5" and fUncertainty is "0.3". Missing tokens leave the old field
         * values, and extra tokens are ignored.
         */
        public void setValue(String iValue) throws IndexOutOfBoundsException {
            String lDelimiters = " =~\u00b1";

            // Parse the value String, in the order TYPE = Value +- Uncertainty
            StringTokenizer lTokenizer = new StringTokenizer(iValue, lDelimiters);
            if (lTokenizer.hasMoreTokens()) flux.fType = lTokenizer.nextToken();
            if (lTokenizer.hasMoreTokens()) flux.fFlux = lTokenizer.nextToken();
            if (lTokenizer.hasMoreTokens()) flux.fUncertainty = lTokenizer.nextToken();
        }

        /**
         * A field that is still null prints as "null".
         */
        public String toString() {
            return flux.fType + " = " + flux.fFlux + " " + '\u00b1' +
              " " + flux.fUncertainty;
        }
    }

  // Constructor without parameters
    public Flux() {

    // List of properties used by Tina
    TinaField[] lInitialProperties = {
      FLUXF,
    };

    setProperties(lInitialProperties);

  }

  // Constructor with domelement
  public Flux(Element iElement) {
    this();
    initializeFromDom(iElement);
  }

  /**
   * fFluxValue is created only in initializeFromDom and setFluxValue, so one of them must have run
   * before this method.
   */
  public String getFluxValue() {
    return fFluxValue.toString();
  }

  // Replaces the flux value and notifies listeners
  public void setFluxValue(String iFluxValue) {
    // The comparison uses the rebuilt text. An identical value fires no event.
    if (fFluxValue == null || !fFluxValue.toString().equals(iFluxValue)) {
      FluxConstrainedString lFluxValue = fFluxValue;
      fFluxValue = new FluxConstrainedString(that(), iFluxValue, fTypeList);
      fFluxValue.setValue(iFluxValue);
      firePropertyChange(
            new PropertyChangeEvent(this, FLUXVALUE, lFluxValue, fFluxValue));
    }
  }

  // Returns an xml dom element "Flux" for the Flux
  public Element getDomElement() {
    return getDomElement("Flux");
  }

  // Returns an xml dom element with a user given name for the Flux
  public Element getDomElement(String iName) {
    Element lElement = new Element(iName);
    initializeDomElement(lElement);
    return lElement;
  }

  public void initializeFromDom(Element iElement) {

    super.initializeFromDom(iElement);

    Element lElement = iElement.getChild("Type");
    if (lElement != null) {
      fType = lElement.getText();
    }

    lElement = iElement.getChild("Value");
    if (lElement != null) {
      fFlux = lElement.getText();
    }

    lElement = iElement.getChild("Uncertainty");
    if (lElement != null) {
    fUncertainty = lElement.getText();
    }

    // Created after the three fields are read, because its text is built from them.
    fFluxValue = new FluxConstrainedString(that());
    setNamedProperty(FLUXF, fFluxValue);

  }

  protected void initializeDomElement(Element iElement) {

    super.initializeDomElement(iElement);

    if (fType != null) {
      iElement.addContent(new Element("Type").setText(fType));
    }

    if (fFlux != null) {
      iElement.addContent(new Element("Value").setText(fFlux));
    }

    if (fUncertainty != null) {
      iElement.addContent(new Element("Uncertainty").setText(fUncertainty));
    }

  }

  public String getTypeName() {
      return "Flux";
  }

  public String toString() {
      return "Flux " + fType;
  }

  protected Flux that() {
      return this;
  }
}
