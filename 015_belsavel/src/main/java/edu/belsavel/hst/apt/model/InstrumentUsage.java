/*
 * Holds one exposure's instrument settings as constrained fields, with an InstrumentParameters
 * child for the optional parameters. The constructor fixes the property list. getOcmData packs the
 * current values into a map for the constraint context. setLegalValues pushes the choices that
 * context inferred back into each field and into the optional parameters. In XML, only Config,
 * Mode, SpectralElement and Aperture are read and written, as child elements with text.
 * getInstrument derives the instrument name from the selected config through the controller's
 * constraint manager.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.ObservatoryConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentConfig;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import org.jdom2.Element;

// Container for instrument config/mode/etc. data for an exposure

public class InstrumentUsage extends AbstractTinaDocumentElement implements PropertyChangeListener {

	public static final String XMLNAME = "InstrumentUsage";

    public static final String CONFIG = "Config";
    public static final String MODE = "Mode";
    public static final String SCIENCEMODE = "Science Mode";
    public static final String CORONOGRAPHY = "Coronography";
    public static final String SPECTRALELEMENT = "Spectral Element";
    public static final String SPECTRALELEMENT2 = "Spectral Element2";
    public static final String APERTURE = "Aperture";
    public static final String WAVELENGTH = "Wavelength";

    /**
     * One shared empty list serves as the starting legal values of every constrained field below
     * until setLegalValues supplies real ones.
     */
    protected static final LinkedList EMPTYLIST = new LinkedList();



    protected ConstrainedSelection fConfig = new ConstrainedSelection(this, CONFIG, "", EMPTYLIST, true);
    protected ConstrainedSelection fMode = new ConstrainedSelection(this, MODE, "", EMPTYLIST, true);
    protected ConstrainedString fScienceMode = new ConstrainedString(this, SCIENCEMODE, "", EMPTYLIST);
    /**
     * Coronography starts at false and wavelength at 0, unlike the string fields, which start at
     * "".
     */
    protected TinaBooleanField fCoronography = new TinaBooleanField(this, CORONOGRAPHY, new Boolean(false));
    protected ConstrainedString fSpectralElement = new ConstrainedString(this, SPECTRALELEMENT, "", EMPTYLIST);
    protected ConstrainedString fSpectralElement2 = new ConstrainedString(this, SPECTRALELEMENT2, "", EMPTYLIST);
    protected ConstrainedString fAperture = new ConstrainedString(this, APERTURE, "", EMPTYLIST);
    protected ConstrainedInt fWavelength = new ConstrainedInt(this, WAVELENGTH, 0);

    /**
     * Not part of the constructor's property list; it is reached through getOptionalParameters and
     * is fed into getOcmData and setLegalValues.
     */
    protected final InstrumentParameters fOptionalParameters = new InstrumentParameters();

	/** The exposure whose instrument usage this is; set by the exposure. */
	ExposureSpecification fExposureSpec;

	/**
	 * Returns null until the owning exposure has set fExposureSpec.
	 */
	public ExposureSpecification getExposureSpec_2() { return fExposureSpec; }

	public InstrumentUsage() {
        // The order of this array fixes the order in which the properties appear.
        super.setProperties(new TinaField[] {
                fConfig,
                fMode,
                fScienceMode,
                fCoronography,
                fSpectralElement,
                fSpectralElement2,
                fAperture,
                fWavelength
            });
	}
	
	public InstrumentUsage(Element iElement) {
		this();
        initializeFromDom(iElement);
    }

    public String getInstrument() {
        // Object type 1 is the instrument config
        InstrumentConfig lConfig = (InstrumentConfig) 
            ((ObservatoryConstraintManager) HstAptController.OCM).getObject(1, getConfig());
        // When no config object matches, for example when the config is still "", null is returned
        // instead of an instrument name.
        if (lConfig == null) {
            return null;
        }
        // The name comes from the instrument object of the matched config, not from any field
        // stored here.
        return ((BaseRelativeConstraintObject) lConfig.getInstrument()).getName();
    }

    public String getConfig() {
        return (String) getNamedProperty(fConfig);
    }

    public String getMode() {
        return (String) getNamedProperty(fMode);
    }

    public String getScienceMode() {
        return (String) getNamedProperty(fScienceMode);
    }

    public Boolean getCoronography() {
        return (Boolean) getNamedProperty(fCoronography);
    }

    public String getSpectralElement() {
        return (String) getNamedProperty(fSpectralElement);
    }

    public String getSpectralElement2() {
        return (String) getNamedProperty(fSpectralElement2);
    }

    public String getAperture() {
        return (String) getNamedProperty(fAperture);
    }

    public Integer getWavelength() {
        return (Integer) getNamedProperty(fWavelength);
    }

    public void setConfig(String iConfig) {
        setNamedProperty(fConfig, iConfig);
    }

    public void setMode(String iMode) {
        setNamedProperty(fMode, iMode);
    }

    public void setScienceMode(String iScienceMode) {
        setNamedProperty(fScienceMode, iScienceMode);
    }

    public void setCoronography(Boolean iCoronography) {
        setNamedProperty(fCoronography, iCoronography);
    }

    public void setSpectralElement(String iSpectralElement) {
        setNamedProperty(fSpectralElement, iSpectralElement);
    }

    public void setSpectralElement2(String iSpectralElement) {
        setNamedProperty(fSpectralElement2, iSpectralElement);
    }

    public void setAperture(String iAperture) {
        setNamedProperty(fAperture, iAperture);
    }

    public void setWavelength(Integer iWavelength) {
        setNamedProperty(fWavelength, iWavelength);
    }

    public InstrumentParameters getOptionalParameters() {
        return fOptionalParameters;
    }


	/**
     * This method extracts all the necessary information from a passed in xml DOM
     * element (JDOM) to initialize this object.
     * @param iElement - a generic info document containing all the information 
     * necessary to initialize this element.
	 */
	public void initializeFromDom(Element iElement) {

		super.initializeFromDom(iElement);
		
        // A missing child leaves the field unchanged, and a present but empty child sets it to "".
        // Science mode, coronography, second spectral element, wavelength and optional parameters
        // are not read here.
        if (iElement.getChild("Config") != null) {
            setConfig(iElement.getChildText("Config"));
        }

        if (iElement.getChild("Mode") != null) {
            setMode(iElement.getChildText("Mode"));
        }

        if (iElement.getChild("SpectralElement") != null) {
            setSpectralElement(iElement.getChildText("SpectralElement"));
        }

        if (iElement.getChild("Aperture") != null) {
            setAperture(iElement.getChildText("Aperture"));
        }
	}
	
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        
        String lAttribute;
        
        lAttribute = getConfig();
        // Only null values are skipped; an empty string still writes an empty child, which reads
        // back as "".
        if (lAttribute != null) {
            iElement.addContent(new Element("Config").setText(lAttribute));
        }

        lAttribute = getMode();
        if (lAttribute != null) {
            iElement.addContent(new Element("Mode").setText(lAttribute));
        }

        lAttribute = getSpectralElement();
        if (lAttribute != null) {
            iElement.addContent(new Element("SpectralElement").setText(lAttribute));
        }

        lAttribute = getAperture();
        if (lAttribute != null) {
            iElement.addContent(new Element("Aperture").setText(lAttribute));
        }
    }

    public Element getDomElement() {
        // Builds a new element named XMLNAME on each call and adds the children through
        // initializeDomElement.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }
    
    public String toString() {
        return "Instrument Usage";
    }

    public void propertyChange(PropertyChangeEvent iEvent) {
        // Forwards the event unchanged to this element's own listeners.
        firePropertyChange(iEvent);
    }
    
    public HashMap getOcmData() {

        HashMap lAttribValues = new HashMap();
        lAttribValues.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, getConfig());
        lAttribValues.put(HstExposureConstraintContext.MODE_ATTRIBUTE, getMode());
        lAttribValues.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, getScienceMode());
        String lSpecElem = getSpectralElement();
        // Both spectral elements travel as one comma-joined value: "F1" and "F2" give "F1,F2",
        // while "F1" and "" give just "F1".
        if (!"".equals(getSpectralElement2())) {
            lSpecElem += "," + getSpectralElement2();
        }
        lAttribValues.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, lSpecElem);
        lAttribValues.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, getAperture());
        // The optional parameters go in as a nested map from parameter name to value, holding only
        // non-empty Strings.
        lAttribValues.put(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE, fOptionalParameters.getOpsForOcm());
        
        return lAttribValues;
    }

    public void setLegalValues(HstExposureConstraintContext iContext) {
        
        // Config choices come from getLegalElementNames while the others come from
        // getInferredElements; each set is wrapped in a new Vector, and both spectral-element
        // fields get the same list.
        fConfig.setLegalValues(new Vector(iContext.getLegalElementNames(HstExposureConstraintContext.CONFIG_ATTRIBUTE)));
        fMode.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.MODE_ATTRIBUTE)));
        fScienceMode.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE)));
        fSpectralElement.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));
        fSpectralElement2.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));
        fAperture.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));
        // Runs last with the same context and changes nothing unless the optional parameters have
        // an instrument set.
        fOptionalParameters.setLegalValues(iContext);
    }
    

    public String getTypeName() {
        return "Instrument Usage";
    }
}
