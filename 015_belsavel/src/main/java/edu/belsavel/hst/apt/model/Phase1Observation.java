/*
 * Holds one observation: five instrument-usage settings, an orbit count, eight yes/no flags, an
 * optional target and a constraint context. The instrument settings are delegated to
 * fInstrumentUsage, and the rest are named properties of this element. Both this element and
 * fInstrumentUsage report changes to propertyChange, which calls toOcm. toOcm hands the current
 * instrument data to fOcmContext and then sets the legal values on fInstrumentUsage from it. In
 * XML, the target and instrument settings are child elements holding text, and the orbits and
 * flags are attributes. getDomElement and initializeFromDom use the same names, so a written
 * element reads back.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Phase1Observation is a container for data associated with a single observation
 */
public class Phase1Observation extends AbstractTinaDocumentElement implements PropertyChangeListener {

    // Class data
    public static ImageIcon ICON = null;
    /**
     * This element name is what getDomElement writes and what Observations looks for when reading.
     */
    public static final String XMLNAME = "Observation";
    /**
     * These strings name the TinaFields below. The XML uses different, space-free names, for
     * example "TotalOrbits" for TOTALORBITS.
     */
    public static final String TOTALORBITS = "Total Orbits";
    public static final String PUREPARALLEL = "Pure Parallel";
    public static final String COORDINATEDPARALLEL = "Coordinated Parallel";
    public static final String CAMPAIGN = "Campaign";
    public static final String TARGETOFOPPORTUNITY = "Target of Opportunity";
    public static final String CVZ = "CVZ";
    public static final String DUPLICATION = "Duplication";
    public static final String SHADOW = "Shadow";
    public static final String LOWSKY = "Low Sky";

    /**
     * Each field is created with this element and its name. It is passed to getNamedProperty and
     * setNamedProperty to get and set that property's value.
     */
    protected final TinaField fTotalOrbits = new DefaultTinaField(this, TOTALORBITS);
    protected final TinaField fPureParallal = new DefaultTinaField(this, PUREPARALLEL);
    protected final TinaField fCoordinatedParallel = new DefaultTinaField(this, COORDINATEDPARALLEL);
    protected final TinaField fCampaign = new DefaultTinaField(this, CAMPAIGN);
    protected final TinaField fTargetOfOpportunity = new DefaultTinaField(this, TARGETOFOPPORTUNITY);
    protected final TinaField fCVZ = new DefaultTinaField(this, CVZ);
    protected final TinaField fDuplication = new DefaultTinaField(this, DUPLICATION);
    protected final TinaField fShadow = new DefaultTinaField(this, SHADOW);
    protected final TinaField fLowSky = new DefaultTinaField(this, LOWSKY);

    /**
     * Supplies the first five fields in the property array, and the getters and setters for
     * Config, Mode, ScienceMode, SpectralElement and Aperture.
     */
    protected InstrumentUsage fInstrumentUsage = new InstrumentUsage();

    // Member Data
    public Phase1TargetInformation fTarget;

    /**
     * Created once per observation in the constructor and updated on each call to toOcm.
     */
    public HstExposureConstraintContext fOcmContext;

    // Static initialization code
    static {
        try {
            // If loading the icon throws, ICON is set to null and getIcon returns null.
            ICON = new ImageIcon(Phase1Observation.class.getResource("/resources/images/ObservationIcon.gif"));
        } catch (Exception exc) {
            ICON = null;
        }
    } // Static initialization code


    /**
     * Create a new, empty, Phase1Observation object.
     */
    public Phase1Observation() {
        // The order in which the elements are added determines the order in which they
        // appear in the table view and subsequently the edit view.
        super.setProperties(new TinaField[]{
            fInstrumentUsage.fConfig,
            fInstrumentUsage.fMode,
            fInstrumentUsage.fScienceMode,
            fInstrumentUsage.fAperture,
            fInstrumentUsage.fSpectralElement,
            fTotalOrbits,
            fPureParallal,
            fCoordinatedParallel,
            fCampaign,
            fTargetOfOpportunity,
            fCVZ,
            fDuplication,
            fShadow,
            fLowSky
        });
        // fOcmContext is created before the two listeners are registered, because propertyChange
        // leads to toOcm, which uses it.
        fOcmContext = new HstExposureConstraintContext(HstAptController.OCM);
        // Changes to the instrument settings reach this object's propertyChange.
        fInstrumentUsage.addPropertyChangeListener(this);
        // Changes this element itself reports also reach propertyChange, so both change paths lead
        // to toOcm.
        addPropertyChangeListener(this);
    } // end Observation


    public Phase1Observation(Element iElement)
    {
        // The fields, context and listeners must exist before reading, because initializeFromDom
        // stores values through the setters.
        this();
        this.initializeFromDom(iElement);
    }


    public Icon getIcon() {
        return ICON;
    }


    /**
     * The five instrument getters and setters delegate to fInstrumentUsage; this object keeps no
     * separate copy of those values.
     */
    public String getConfig() {
        return fInstrumentUsage.getConfig();
    }

    public String getMode() {
        return fInstrumentUsage.getMode();
    }

    public String getScienceMode() {
        return fInstrumentUsage.getScienceMode();
    }

    public String getSpectralElement() {
        return fInstrumentUsage.getSpectralElement();
    }

    public String getAperture() {
        return fInstrumentUsage.getAperture();
    }

    /**
     * Returns the total orbits value
     *
     * @return Integer
     */
    public Integer getTotalOrbits() {
        // A null result means the value is unset; initializeDomElement then writes no TotalOrbits
        // attribute.
        return (Integer) getNamedProperty(fTotalOrbits);
    }

    /**
     * Returns the pure paralleal value
     *
     * @return Boolean
     */
    public Boolean getPureParallel() {
        // Reads the field named fPureParallal, which is the same field setPureParallel writes.
        return (Boolean) getNamedProperty(fPureParallal);
    }

    /**
     * Returns the coordinated paralleal value
     *
     * @return Boolean
     */
    public Boolean getCoordinatedParallel() {
        return (Boolean) getNamedProperty(fCoordinatedParallel);
    }

    /**
     * Returns the campaign value
     *
     * @return Boolean
     */
    public Boolean getCampaign() {
        return (Boolean) getNamedProperty(fCampaign);
    }

    /**
     * Returns the target of opportunity value
     *
     * @return Boolean
     */
    public Boolean getTargetOfOpportunity() {
        return (Boolean) getNamedProperty(fTargetOfOpportunity);
    }

    /**
     * Returns the CVZ value
     *
     * @return Boolean
     */
    public Boolean getCVZ() {
        return (Boolean) getNamedProperty(fCVZ);
    }

    /**
     * Returns the duplication value
     *
     * @return Boolean
     */
    public Boolean getDuplication() {
        return (Boolean) getNamedProperty(fDuplication);
    }

    /**
     * Returns the shadow value
     *
     * @return Boolean
     */
    public Boolean getShadow() {
        return (Boolean) getNamedProperty(fShadow);
    }

    /**
     * Returns the lowSky value
     *
     * @return Boolean
     */
    public Boolean getLowSky() {
        return (Boolean) getNamedProperty(fLowSky);
    }

    /**
     * Setting an instrument value goes through fInstrumentUsage, whose change events reach
     * propertyChange.
     */
    public void setConfig(String iConfig) {
        fInstrumentUsage.setConfig(iConfig);
    }

    public void setMode(String iMode) {
        fInstrumentUsage.setMode(iMode);
    }

    public void setScienceMode(String iScMode) {
        fInstrumentUsage.setScienceMode(iScMode);
    }

    public void setSpectralElement(String iSpectralElement) {
        fInstrumentUsage.setSpectralElement(iSpectralElement);
    }

    public void setAperture(String iAperture) {
        fInstrumentUsage.setAperture(iAperture);
    }

    /**
     * Set the total orbits value
     *
     * @param Integer total orbits
     */
    public void setTotalOrbits(Integer iTotalOrbits) {
        // Values are stored under their TinaField, the same key the matching getter reads.
        setNamedProperty(fTotalOrbits, iTotalOrbits);
    }

    /**
     * Set the pure parallel value
     *
     * @param Boolean pure parallel
     */
    public void setPureParallel(Boolean iPureParallel) {
        setNamedProperty(fPureParallal, iPureParallel);
    }

    /**
     * Set the coordinated parallel value
     *
     * @param Boolean coordinated parallel
     */
    public void setCoordinatedParallel(Boolean iCoordinatedParallel) {
        setNamedProperty(fCoordinatedParallel, iCoordinatedParallel);
    }

    /**
     * Set the campaign value
     *
     * @param Boolean campaign
     */
    public void setCampaign(Boolean iCampaign) {
        setNamedProperty(fCampaign, iCampaign);
    }

    /**
     * Set the target of opportunity value
     *
     * @param Boolean target of opportunity
     */
    public void setTargetOfOpportunity(Boolean iTargetOfOpportunity) {
        setNamedProperty(fTargetOfOpportunity, iTargetOfOpportunity);
    }

    /**
     * Set the CVZ value
     *
     * @param Boolean CVZ
     */
    public void setCVZ(Boolean iCVZ) {
        setNamedProperty(fCVZ, iCVZ);
    }

    /**
     * Set the duplication value
     *
     * @param Boolean duplication
     */
    public void setDuplication(Boolean iDuplication) {
        setNamedProperty(fDuplication, iDuplication);
    }

    /**
     * Set the shadow value
     *
     * @param Boolean shadow
     */
    public void setShadow(Boolean iShadow) {
        setNamedProperty(fShadow, iShadow);
    }

    /**
     * Set the lowSky value
     *
     * @param Boolean LowSky
     */
    public void setLowSky(Boolean iLowSky) {
        setNamedProperty(fLowSky, iLowSky);
    }


    /**
     * Returns the same name as the XML element, "Observation".
     */
    public String getTypeName() {
        return XMLNAME;
    }


    public void initializeFromDom(Element iElement) {
        // The base class reads its own part first; the values below then overwrite the defaults
        // only where the element has them.
        super.initializeFromDom(iElement);

        // create the dependent elements
        if (iElement.getChild("Target") != null) {
            // When there is no Target child, fTarget keeps its current value, which is null on a
            // new object.
            fTarget = new Phase1TargetInformation(iElement.getChild("Target"));
        }

        // initialize

        if (iElement.getChild("Config") != null) {
            // A child that is present but empty gives "", not null. A missing child leaves the
            // setting unchanged.
            setConfig(iElement.getChildText("Config"));
        }
        if (iElement.getChild("Mode") != null) {
            setMode(iElement.getChildText("Mode"));
        }
        if (iElement.getChild("ScienceMode") != null) {
            setScienceMode(iElement.getChildText("ScienceMode"));
        }
        if (iElement.getChild("SpectralElement") != null) {
            setSpectralElement(iElement.getChildText("SpectralElement"));
        }
        if (iElement.getChild("Aperture") != null) {
            setAperture(iElement.getChildText("Aperture"));
        }
        // A missing attribute leaves the orbit count unset. Example: TotalOrbits="3" stores
        // Integer 3.
        if (iElement.getAttribute("TotalOrbits") != null) {
            try {
                // Text that is not an integer, such as "three", makes getIntValue throw. The trace
                // is printed, the orbit count is left as it was, and reading goes on.
                setTotalOrbits(new Integer(iElement.getAttribute("TotalOrbits").getIntValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        // Each flag is read the same way. A value that getBooleanValue rejects is printed and
        // skipped, and only that flag keeps its old value. Values written by initializeDomElement
        // come from Boolean.toString, so they are "true" or "false".
        if (iElement.getAttribute("PureParallel") != null) {
            try {
                setPureParallel(new Boolean(iElement.getAttribute("PureParallel").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("CoordinatedParallel") != null) {
            try {
                setCoordinatedParallel(new Boolean(iElement.getAttribute("CoordinatedParallel").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("Campaign") != null) {
            try {
                setCampaign(new Boolean(iElement.getAttribute("Campaign").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("TargetOfOpportunity") != null) {
            try {
                setTargetOfOpportunity(new Boolean(iElement.getAttribute("TargetOfOpportunity").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("CVZ") != null) {
            try {
                setCVZ(new Boolean(iElement.getAttribute("CVZ").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("Duplication") != null) {
            try {
                setDuplication(new Boolean(iElement.getAttribute("Duplication").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("Shadow") != null) {
            try {
                setShadow(new Boolean(iElement.getAttribute("Shadow").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
        if (iElement.getAttribute("LowSky") != null) {
            try {
                setLowSky(new Boolean(iElement.getAttribute("LowSky").getBooleanValue()));
            } catch (DataConversionException exc) {
                exc.printStackTrace();
            }
        }
    }


    protected void initializeDomElement(Element iElement) {
        // The base class writes its part first. The Target element is always added, even when
        // fTarget is null.
        super.initializeDomElement(iElement);

        // The target element, holding the target information when there is one (read back in
        // initializeFromDom), and empty otherwise
        iElement.addContent(fTarget == null ? new Element("Target") : fTarget.getDomElement().setName("Target"));

        // Instrument Usage

        if (getConfig() != null) {
            // Each instrument setting is written only when it is non-null, matching the presence
            // checks in initializeFromDom.
            iElement.addContent(new Element("Config").setText(getConfig()));
        }
        if (getMode() != null) {
            iElement.addContent(new Element("Mode").setText(getMode()));
        }
        if (getScienceMode() != null) {
            iElement.addContent(new Element("ScienceMode").setText(getScienceMode()));
        }
        if (getSpectralElement() != null) {
            iElement.addContent(new Element("SpectralElement").setText(getSpectralElement()));
        }
        if (getAperture() != null) {
            iElement.addContent(new Element("Aperture").setText(getAperture()));
        }
        if (getTotalOrbits() != null) {
            // Orbits and flags become attributes with their toString text, for example "3" or
            // "false", which the getIntValue and getBooleanValue calls read back.
            iElement.setAttribute("TotalOrbits", getTotalOrbits().toString());
        }
        if (getPureParallel() != null) {
            iElement.setAttribute("PureParallel", getPureParallel().toString());
        }
        if (getCoordinatedParallel() != null) {
            iElement.setAttribute("CoordinatedParallel", getCoordinatedParallel().toString());
        }
        if (getCampaign() != null) {
            iElement.setAttribute("Campaign", getCampaign().toString());
        }
        if (getTargetOfOpportunity() != null) {
            iElement.setAttribute("TargetOfOpportunity", getTargetOfOpportunity().toString());
        }
        if (getCVZ() != null) {
            iElement.setAttribute("CVZ", getCVZ().toString());
        }
        if (getDuplication() != null) {
            iElement.setAttribute("Duplication", getDuplication().toString());
        }
        if (getShadow() != null) {
            iElement.setAttribute("Shadow", getShadow().toString());
        }
        if (getLowSky() != null) {
            iElement.setAttribute("LowSky", getLowSky().toString());
        }
    }

    public Element getDomElement() {
        // The element is named "Observation", the name that Observations and initializeFromDom
        // look for.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String toString() {
        return XMLNAME;
    }

    /**
     * Called for events from this element and from fInstrumentUsage, both registered in the
     * constructor.
     */
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Any change refreshes the instrument usage legal values from the OCM
        toOcm();
    }

    protected void toOcm()
    {
        // Collects the current instrument settings first, so the context is updated before the
        // legal values are read from it.
        HashMap lAttribValues = fInstrumentUsage.getOcmData();
        fOcmContext.setSelf(lAttribValues);
        // Sets the legal values on fInstrumentUsage from the updated context.
        fInstrumentUsage.setLegalValues(fOcmContext);
    }



} // class Phase1Observation
