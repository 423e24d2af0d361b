package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.jdom2.Element;

/**
 * A configuration of one instrument within a Phase 1 proposal; the field set shown depends on the
 * instrument, and legal values come from the OCM context.
 */
public class Phase1Config extends Phase1InstrumentUsage {
    public static final String XMLNAME = "Configuration";

    HstExposureConstraintContext fOcmContext = new HstExposureConstraintContext(HstAptController.OCM);

    String fInstrument;
    
    static {
        FormFactory.registerFormBuilder(Phase1Config.class, new DefaultHstFormBuilder());
    }
    
    /**
     * Used for STIS and COS, which add the wavelength field to the single spectral element
     * properties.
     */
    protected TinaField[] fWaveProperties = new TinaField[] {
        fConfig,
        fScienceMode,
        fCoronography,
        fPolarimetry,
        fElement1,
        fSpectalWavelength};
    protected TinaField[] fOneSEProperties = new TinaField[] {
        fConfig,
        fScienceMode,
        fCoronography,
        fPolarimetry,
        fElement1};

    protected boolean fProcessEvents;
    
    public Phase1Config() {
        super();
        // Starts with the set that has no wavelength; setInstrument switches it once the
        // instrument is known.
        setProperties(fOneSEProperties);
        // Stays read-only until a non-empty science mode is set, per the listener below.
        fElement1.setEditable(false);

        fProcessEvents = true;

        // Set the editability of the spectral element fields
        // according to whether the science mode is set.
        addPropertyChangeListener("Science Mode", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String scMode = getScienceMode();
                // An empty string counts as unset, the same as null.
                boolean editable = (scMode != null) && !"".equals(scMode);
                fElement1.setEditable(editable);
                
            }
        });

        // Clear the fields when the config changes.  It's possible that the values
        // may actually remain the same if the config is changed to an instrument
        // with identical legal values; but that's ok, the clearing prevents the
        // field from containing dropped legal values.
        addPropertyChangeListener("Config", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Each clear goes through its setter, so these values are dropped before the new
                // config's legal values are applied.
                setScienceMode(null);
                setElement1(null);
                setStisWave(null);            
            }
        });

        Cosi.completeInitialization(this, Phase1Config.class);
    }

    public Phase1Config(Element e, String instrument) {
        // The instrument has to be set before reading the DOM, because setInstrument picks the
        // property set and runs the OCM pass first.
        this();
        setInstrument(instrument);
        initializeFromDom(e);
    }
    public void setInstrument(String instr) {
        fInstrument = instr;
        // A change to the instrument value fundamentally changes the
        // properties that the table is showing, so firing events
        // here has little effect.  To force the table to change,
        // it is important to set this new property set.
        if ("STIS".equals(fInstrument) || "COS".equals(fInstrument)) {setProperties(fWaveProperties);} else {setProperties(fOneSEProperties);}
        propagateContextChanges();
    }
    public String getInstrument() {return fInstrument;}
    /** Coronography as the "Yes"/"No" text the document and the OCM use; null when unset. */
    private String getCoronographyText() {
        return getCoronography();
    }
    public void clearWavelength() {
        setStisWave(null);
    }
    public void setWavelength(String newValue) {
        fSpectalWavelength.setValue(newValue);
    }

    public void initializeFromDom(Element e) {
        
        // Turn off the ocm processing while initializing
        fProcessEvents = false;
        
        try {
            // Order is important here due to OCM processing,
            // so don't change the order of declaration without
            // careful consideration.
            if (e.getChild("Config") != null) {setConfig(e.getChildText("Config"));}
            if (e.getChild("ScienceMode") != null) {setScienceMode(e.getChildText("ScienceMode"));}
            if (e.getChild("Coronography") != null) {setCoronography(e.getChildText("Coronography"));}
            if (e.getChild("SpectralElement") != null) {setElement1(e.getChildText("SpectralElement"));}
            if (e.getChild("SpectralElement2") != null) {setElement2(e.getChildText("SpectralElement2"));}
            if (e.getChild("Wavelength") != null) {setStisWave(e.getChildText("Wavelength"));}
            if (e.getChild("Polarimetry") != null) {setPolarimetry(e.getChildText("Polarimetry"));}
        } finally {
            fProcessEvents = true;
        }
    }
    // Fills the given element with the non-empty settings; subclasses
    // may use this to build their own elements.
    protected void initializeDomElement(Element e) {
        String config = getConfig();
        if (config != null && !"".equals(config)) {
            e.addContent(new Element("Config").setText(config));
        }
    
        String scienceMode = getScienceMode();
        if (scienceMode != null && !"".equals(scienceMode)) {
            e.addContent(new Element("ScienceMode").setText(scienceMode));
        }
    
        // If the parameter is not defined for this mode,
        // then don't write the element.
    
        String coronography = getCoronographyText();
        if (coronography != null && !"".equals(coronography)) {
            e.addContent(new Element("Coronography").setText(coronography));
        }
        String polarimetry = getPolarimetry();
        if (polarimetry != null && !"".equals(polarimetry)) {
            e.addContent(new Element("Polarimetry").setText(polarimetry));
        }
        String spectralElement1 = getElement1();
        if (spectralElement1 != null && !"".equals(spectralElement1)) {
            e.addContent(new Element("SpectralElement").setText(spectralElement1));
        }
        String spectralElement2 = getElement2();
        if (spectralElement2 != null && !"".equals(spectralElement2)) {
            e.addContent(new Element("SpectralElement2").setText(spectralElement2));
        }
        String wavelength = getStisWave();
        if (wavelength != null && !"".equals(wavelength)) {
            e.addContent(new Element("Wavelength").setText(wavelength));
        }
    }
    public Element getDomElement() {
        Element result = new Element(XMLNAME);
        initializeDomElement(result);
        return result;
    }
    
    public HashMap getOcmData() {
        HashMap map = new HashMap();
        map.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, getConfig());
        map.put(HstExposureConstraintContext.MODE_ATTRIBUTE, getMode());
        map.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, getScienceMode());
        map.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, getCoronographyText());
    
        // When element 1 holds a spectral element, both elements go into one value; otherwise
        // element 1 is sent as the aperture.
        if (fElement1IsSE) {
            // Both spectral elements are passed as one comma-separated value.
            String s1 = getElement1();
            String s2 = getElement2();
            // With element 1 null and element 2 "G140L", the value sent is ",G140L".
            if (s1 == null) {
                s1 = "";
            }
            if (!"".equals(s2) && s2 != null) {
                s1 = s1 + "," + s2;
            }
            map.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, s1);
        } else {
            map.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, getSpectralElement());
            map.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, getElement1());
        }
    
        map.put("Wavelength", getStisWave());
        return map;
    }
    public void setLegalValues(HstExposureConstraintContext ctx) {
        super.setLegalValues(ctx);
        
        // The legal values are whatever the HstExposureContrainContext
        // provides, but we're going to edit out the values for
        // the wrong instrument.
        Vector ins = new Vector();
        if (fInstrument != null) {
            // Matches on the first three characters of the instrument; a name shorter than three
            // characters throws here.
            String instrument = fInstrument.substring(0,3);
            Iterator i = fConfig.getLegalValues().iterator();
            while (i.hasNext()) {
                String item = (String) i.next();
                if (item.startsWith(instrument)) {
                    ins.add(item);
                }
            }
        }

        // A setup of any instrument says Yes or No to coronography (the OCM lists it for ACS only).
        fCoronography.setLegalValues(new String[] {"Yes", "No"});
        // Default coronography to "No" when nothing is set.
        {
        	// Only fills in an unset value, so a choice the user has made is never overwritten.
        	if (fCoronography.getValue() == null) {
        		fCoronography.setValue("No");
          	}
        }
    
        // The config list narrows to entries that start with the instrument prefix; with no
        // instrument it becomes empty.
        fConfig.setLegalValues(ins);
    }
    protected void propagateContextChanges() {
        // To disable this method reliably, you have to set the fProcessEvents flag.
        if (fProcessEvents) {
            HstExposureConstraintContext ctx = fOcmContext;
            ctx.setSelf(getOcmData());
            setLegalValues(ctx);
        }
    }
    public void propertyChange(PropertyChangeEvent e) {
        // Diagnostics changes are ignored here; because they trigger no OCM pass, a pass cannot
        // feed back into itself through its own diagnostics.
        if (! "Diagnostics".equals(e.getPropertyName())) {
            super.propertyChange(e);
            propagateContextChanges();
        }
    }
    public String toString() {
        // The label reflects the first missing piece: instrument, then config, then science mode.
        if (fInstrument == null) {
            return "Undefined Instrument Setup";
        }
        String config = getConfig();
        if (config == null) {
            return "Incomplete " + fInstrument + " Instrument Setup";
        }
        String scienceMode = getScienceMode();
        if (scienceMode == null) {
            return "Incomplete " + config + " Instrument Setup";
        }
        String coronagraphy = getCoronographyText();
        String polarimetry = getPolarimetry();
        String element = getElement1();
        getElement2();
        String wavelength = getStisWave();
        return config + " " + scienceMode
            + ("Yes".equals(coronagraphy)? " Coronagraphy" : "")
            + ("Yes".equals(polarimetry)? " Polarimetry" : "")
            + (element == null || "".equals(element)? "" : (" " + element))
            + (wavelength == null || "".equals(wavelength)? "" : (" (" + wavelength + ")"));
    }
    
}
