/*
 * Holds a comet's orbital elements as form fields and converts them to and from an XML element and
 * a comma-separated KEY=value string. The no-argument constructor gathers this class's fields with
 * inherited ones, such as eccentricity and epoch, registers them through setProperties, gives each
 * the same help tag, and then completes initialization. The Element constructor runs that setup
 * first and then fills values through initializeFromDom. initializeDomElement writes the values
 * back as attributes, and getDomElement wraps them in a "Comet" element. toRPS2StringFormat emits
 * the same values in a fixed key order.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.CometSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Model class for a comet orbital elements specification.
 */
public class CometSpecification extends MovingObjectSpecification {
    static {
        // Runs once, when the class is loaded and before any instance exists, so FormFactory has a
        // form builder for this class.
        FormFactory.registerFormBuilder(CometSpecification.class, new CometSpecificationFormBuilder<CometSpecification>());
    }

    /**
     * Used as the element name in getDomElement, as the getTypeName result, and, upper-cased to
     * "COMET", as the TYPE value of the RPS2 string.
     */
    public static final String XMLNAME = "Comet";

    /**
     * Perihelion distance in AU, passed true and a 0.0 bound where the optional acceleration
     * fields pass false and null.
     */
    protected final CosiConstrainedDouble fPerihelion = new CosiConstrainedDouble(this, "Q (Perihelion, AU)", true, 0.0, null);
    protected final TinaCosiDate fPeriTime = new TinaCosiDate(this, "T (Time of Perihelion)", true, null, null);
    /**
     * null is among the legal values, so the time scale may stay empty here; initializeFromDom
     * still stores "TDB" when the XML has no TTimeScale attribute.
     */
    protected final TinaCosiField<String> fPeriTimeScale = CosiConstrainedSelection.<String>builder(this, "T time scale", true)
                                                                                   .setLegalValues(new String[]{null, "TDB", "TDT", "UTC"})
                                                                                   .build();

    /**
     * The three non-gravitational accelerations are optional and reach the XML and the RPS2 string
     * only when they hold a value.
     */
    protected final CosiConstrainedDouble fAccel1 = new CosiConstrainedDouble(this, "A1 (Radial Nongravity Acceleration, AU/day^2)", false, null, null);
    protected final CosiConstrainedDouble fAccel2 = new CosiConstrainedDouble(this, "A2 (Velocity Vector Acceleration, AU/day^2)", false, null, null);
    protected final CosiConstrainedDouble fAccel3 = new CosiConstrainedDouble(this, "A3 (Acceleration Perpendicular to A1&A2, AU/day^2)", false, null, null);

    /**
     * Constructor
     */
    public CometSpecification() {
        // Mixes this class's fields with inherited ones; the same array goes to setProperties and
        // drives the help-tag loop, so a field left out here gets neither.
        final TinaField[] fields = new TinaField[] {fPerihelion, fEccen, fInclin, fNode, fArgPerihelion, fPeriTime, fEquinox, fEpoch, fAccel1, fAccel2, fAccel3, fEpochTimeScale, fPeriTimeScale};
        // Epoch and its time scale are made required before registration, matching
        // initializeDomElement, which writes them unconditionally.
        fEpoch.setRequired(true);
        fEpochTimeScale.setRequired(true);

        setProperties(fields);

        for (int i = 0; i < fields.length; i++) {
            fields[i].setHelpSetAndTag("MTARPOS_Comet", HelpSets.PII_INSTR);
        }

        // Called last, after every field is registered and tagged.
        Cosi.completeInitialization(this, CometSpecification.class);
    }

    public CometSpecification(final Element pDomElement) {
        // this() must run first so the fields exist and are registered before initializeFromDom
        // stores values into them.
        this();
        initializeFromDom(pDomElement);
    }

    public Double getQ() {
        return fPerihelion.get();
    }

    public String getQAsString() {
        return fPerihelion.getValueAsString();
    }

    public void setQ(Double pQ) {
        fPerihelion.set(pQ);
    }

    public void setQ(String pQ) {
        fPerihelion.setValueFromString(pQ);
    }

    public Date getT() {
        return fPeriTime.get();
    }

    public String getTAsString() {
        return fPeriTime.getValueAsString();
    }

    public String getTTimeScale() {
        return fPeriTimeScale.getValueAsString();
    }

    public void setTTimeScale(String timeScale) {
        fPeriTimeScale.setValueFromString(timeScale);
    }

    public void setT(Date date) {
        fPeriTime.set(date);
    }

    public void setT(String pT) {
        fPeriTime.setValueFromString(pT);
    }

    public Double getA1() {
        return fAccel1.get();
    }

    public String getA1AsString() {
        return fAccel1.getValueAsString();
    }

    public void setA1(Double pA1) {
        fAccel1.set(pA1);
    }

    public void setA1(String pA1) {
        fAccel1.setValueFromString(pA1);
    }

    public Double getA2() {
        return fAccel2.get();
    }

    public String getA2AsString() {
        return fAccel2.getValueAsString();
    }

    public void setA2(Double pA2) {
        fAccel2.set(pA2);
    }

    public void setA2(String pA2) {
        fAccel2.setValueFromString(pA2);
    }

    public Double getA3() {
        return fAccel3.get();
    }

    public String getA3AsString() {
        return fAccel3.getValueAsString();
    }

    public void setA3(Double pA3) {
        fAccel3.set(pA3);
    }

    public void setA3(String pA3) {
        fAccel3.setValueFromString(pA3);
    }

    public String getTypeName() {
        return XMLNAME;
    }

    @Override
    public void initializeFromDom(Element pDomElement) {
        // The superclass reads its own part first. Everything below is skipped for a null element,
        // and any attribute missing from the element leaves its field unchanged.
        super.initializeFromDom(pDomElement);

        // An exception in any step stops the remaining reads, but values already stored stay set.
        try {
	        if (pDomElement != null) {
	            Attribute thisAttr;
	
	            thisAttr = pDomElement.getAttribute("Q");
	            if (thisAttr != null) {
	            	fPerihelion.setValueFromString(thisAttr.getValue());
	            }
	
	            thisAttr = pDomElement.getAttribute("E");
	            if (thisAttr != null) {
	            	fEccen.setValueFromString(thisAttr.getValue());
	            }
	
	            thisAttr = pDomElement.getAttribute("I");
	            if (thisAttr != null) {
	            	fInclin.setValueFromString(thisAttr.getValue());
	            }
	
	            thisAttr = pDomElement.getAttribute("O");
	            if (thisAttr != null) {
	            	fNode.setValueFromString(thisAttr.getValue());
	            }
	
	            thisAttr = pDomElement.getAttribute("W");
	            if (thisAttr != null) {
	            	fArgPerihelion.setValueFromString(thisAttr.getValue());
	            }
	
	            // A T child element wins over a T attribute; if the child yields something other
	            // than a Date, T is left unchanged. Without a child, the attribute value is passed
	            // on even when absent, since JDOM returns null for a missing attribute.
	            Element thisElement = pDomElement.getChild("T");
	            if (thisElement != null) {
	        		Object thisDate = JdomUtilities.getDateFromElement(thisElement);
	            	if (thisDate instanceof Date)
	            		this.setT((Date)thisDate);
	            }
	            else
	            	this.setT(pDomElement.getAttributeValue("T"));
	            // A missing TTimeScale becomes "TDB" rather than staying empty.
	            thisAttr = pDomElement.getAttribute("TTimeScale");
	            if (thisAttr != null)
	                this.setTTimeScale(thisAttr.getValue());
	            else
	            	this.setTTimeScale("TDB");
	    
	            // Epoch is read like T: a child element first, otherwise the attribute. A missing
	            // EpochTimeScale then defaults to "TDB".
	            thisElement = pDomElement.getChild("Epoch");
	            if (thisElement != null) {
	        		Object thisDate = JdomUtilities.getDateFromElement(thisElement);
	            	if (thisDate instanceof Date)
	            		this.setEpoch((Date)thisDate);
	            }
	            else
	            	this.setEpoch(pDomElement.getAttributeValue("Epoch"));
	            thisAttr = pDomElement.getAttribute("EpochTimeScale");
	            if (thisAttr != null)
	                this.setEpochTimeScale(thisAttr.getValue());
	            else
	            	this.setEpochTimeScale("TDB");
	    
	            thisAttr = pDomElement.getAttribute("Equinox");
	            if (thisAttr != null)
	                this.setEquinox(thisAttr.getValue());
	
	            thisAttr = pDomElement.getAttribute("A1");
	            if (thisAttr != null) {
	            	fAccel1.setValueFromString(thisAttr.getValue());
	            }
	
	            thisAttr = pDomElement.getAttribute("A2");
	            if (thisAttr != null) {
	            	fAccel2.setValueFromString(thisAttr.getValue());
	            }
	
	            thisAttr = pDomElement.getAttribute("A3");
	            if (thisAttr != null) {
	            	fAccel3.setValueFromString(thisAttr.getValue());
	            }
	        }
        }
        catch (Exception e) {
			// The exception is printed, not rethrown, so the caller receives an object holding
			// whatever was set before the failure.
			e.printStackTrace();
		}

    }

    @Override
    protected void initializeDomElement(Element pDomElement) {
        // Each optional value is written only when non-null, so reading the element back leaves
        // those fields at their defaults.
        super.initializeDomElement(pDomElement);
        if (this.getQ() != null) {
            pDomElement.setAttribute("Q", this.getQAsString());
        }
        if (this.getE() != null) {
            pDomElement.setAttribute("E", this.getEAsString());
        }
        if (this.getI() != null) {
            pDomElement.setAttribute("I", this.getIAsString());
        }
        if (this.getO() != null) {
            pDomElement.setAttribute("O", this.getOAsString());
        }
        if (this.getW() != null) {
            pDomElement.setAttribute("W", this.getWAsString());
        }
        // T, TTimeScale, Epoch and EpochTimeScale are written every time, T and Epoch as
        // attributes, which is the fallback form initializeFromDom accepts.
        pDomElement.setAttribute("T", this.getTAsString());
        pDomElement.setAttribute("TTimeScale", this.getTTimeScale());
        if (this.getEquinox() != null) {
            pDomElement.setAttribute("Equinox", this.getEquinox());
        }
        pDomElement.setAttribute("Epoch", this.getEpochAsString());
        pDomElement.setAttribute("EpochTimeScale", this.getEpochTimeScale());
        if (this.getA1() != null) {
            pDomElement.setAttribute("A1", this.getA1AsString());
        }
        if (this.getA2() != null) {
            pDomElement.setAttribute("A2", this.getA2AsString());
        }
        if (this.getA3() != null) {
            pDomElement.setAttribute("A3", this.getA3AsString());
        }
    }

    @Override
    public Element getDomElement() {
        // Creates a fresh element on each call; nothing is cached between calls.
        Element domElement = new Element(XMLNAME);
        initializeDomElement(domElement);
        return domElement;
    }

    @Override
    public String toRPS2StringFormat(boolean asStrings) {
    	// The keys always come in this order. With asStrings true each value is the field's text,
    	// so Q entered as "0.5" gives "TYPE=COMET,Q=0.5,..."; otherwise typed values are
    	// concatenated, a null printing as "null", and dates go through toRPS2StringFromDate.
    	String rps2Target = "TYPE="+XMLNAME.toUpperCase() + ","
                + "Q=" + (asStrings ? this.getQAsString() : this.getQ()) + ","
                + "E=" + (asStrings ? this.getEAsString() : this.getE()) + ","
                + "I=" + (asStrings ? this.getIAsString() : this.getI()) + ","
                + "O=" + (asStrings ? this.getOAsString() : this.getO()) + ","
                + "W=" + (asStrings ? this.getWAsString() : this.getW()) + ","
                + "T=" + (asStrings ? this.getTAsString() : toRPS2StringFromDate(this.getT())) + ","
                + "TTimeScale=" + this.getTTimeScale() + ","
                + "EQUINOX=" + this.getEquinox() + ","
                + "EPOCH=" + (asStrings ? this.getEpochAsString() : toRPS2StringFromDate(this.getEpoch())) + ","
                + "EpochTimeScale=" + this.getEpochTimeScale();
        // Each acceleration adds a comma and its KEY=value only when specified, so an unset A1
        // leaves no empty "A1=" entry.
        if (fAccel1.isSpecified()) {
            rps2Target = rps2Target + ","
                    + "A1=" + (asStrings ? this.getA1AsString() : this.getA1());
        }
        if (fAccel2.isSpecified()) {
            rps2Target = rps2Target + ","
                    + "A2=" + (asStrings ? this.getA2AsString() : this.getA2());
        }
        if (fAccel3.isSpecified()) {
            rps2Target = rps2Target + ","
                    + "A3=" + (asStrings ? this.getA3AsString() : this.getA3());
        }
        return rps2Target;
    }

    @Override
    public String toString() {
        // Prefixes the superclass text with "Comet ".
        return "Comet " + super.toString();
    }
}
