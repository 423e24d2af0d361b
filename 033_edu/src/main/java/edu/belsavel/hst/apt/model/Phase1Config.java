package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.jdom2.Element;

public class Phase1Config extends Phase1InstrumentUsage {
    public static final String XMLNAME = "Configuration";

    static {
        FormFactory.registerFormBuilder(Phase1Config.class, new DefaultHstFormBuilder());
    }

    /**
     * Context tied to the HstConstraintManager singleton; propagateContextChanges overwrites its
     * self data each time and reads legal values back from it.
     */
    HstExposureConstraintContext fOcmContext = new HstExposureConstraintContext(HstConstraintManager.getInstance());
    String fInstrument;

    /**
     * Only STIS and COS use this wider set, which adds the wavelength field; setInstrument chooses
     * between this set and fOneSEProperties.
     */
    protected TinaField[] fWaveProperties = { fConfig, fScienceMode, fCoronography, fPolarimetry, fElement1, fWavelengthChoice };
    protected TinaField[] fOneSEProperties = { fConfig, fScienceMode, fCoronography, fPolarimetry, fElement1 };
    /**
     * While false, propagateContextChanges does nothing, so setters fired during loading do not
     * reach the constraint context.
     */
    protected boolean fProcessEvents;


    public Phase1Config() {
        super();
        // Starts without the wavelength field until setInstrument says otherwise.
        this.setProperties(fOneSEProperties);
        // Element 1 stays locked until the Science Mode listener below sees a non-null, non-empty
        // science mode.
        fElement1.setEditable(false);
        fProcessEvents = true;
        this.addPropertyChangeListener("Science Mode", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                boolean editable = ((getScienceMode() != null) && (!"".equals(getScienceMode())));
                fElement1.setEditable(editable);
            }
        });

        // A new config invalidates the science mode, the element and the wavelength picked for the
        // old one, so all three are cleared.
        this.addPropertyChangeListener("Config", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                setScienceMode(null);
                setElement1(null);
                clearWavelength();
            }
        });
        Cosi.completeInitialization(this, Phase1Config.class);
    }

    public Phase1Config(Element root, String instrument) {
        // this() runs first so that the listeners and default flags exist before any value is set.
        this();
        // The instrument is set before loading so the property set matches it; its
        // propagateContextChanges call runs on the still-empty values.
        this.setInstrument(instrument);
        this.initializeFromDom(root);
    }

    public void setInstrument(String instrument) {
        fInstrument = instrument;
        // The match is exact and case-sensitive, e.g. "STIS" gets wavelength while "ACS" does not.
        if (("STIS".equals(fInstrument)) || ("COS".equals(fInstrument))) {
            this.setProperties(fWaveProperties);
        } else {
            this.setProperties(fOneSEProperties);
        }
        propagateContextChanges();
    }

    public String getInstrument() {
        return fInstrument;
    }

    @Override
    public void initializeFromDom(Element root) {
        try {
            fProcessEvents = false; // temporarily disable event processing
            // Config is read first because the Config listener clears science mode, element 1 and
            // wavelength, which would wipe them if they had already been loaded; a missing child
            // leaves the current value in place.
            if (root.getChild("Config") != null)
             {
                setConfig(root.getChildText("Config"));
            }
            if (root.getChild("ScienceMode") != null)
             {
                setScienceMode(root.getChildText("ScienceMode"));
            }
            if (root.getChild("Coronography") != null)
             {
                setCoronography(root.getChildText("Coronography"));
            }
            if (root.getChild("SpectralElement") != null)
             {
                setElement1(root.getChildText("SpectralElement"));
            }
            if (root.getChild("SpectralElement2") != null)
             {
                setElement2(root.getChildText("SpectralElement2"));
            }
            if (root.getChild("Wavelength") != null)
             {
                setWavelength(root.getChildText("Wavelength"));
            }
            if (root.getChild("Polarimetry") != null)
             {
                setPolarimetry(root.getChildText("Polarimetry"));
            }
        } finally {
            fProcessEvents = true; // ensure this is set to true in the event of an exception
        }
    }

    @Override
    protected void initializeDomElement(Element result) {
        // Only non-null, non-empty values are written, so an empty field comes back as an absent
        // child and keeps its default when read.
        String config = getConfig();
        if ((config != null) && !"".equals(config)) {
            result.addContent(new Element("Config").setText(config));
        }
        String instrmode = getScienceMode();
        if ((instrmode != null) && !"".equals(instrmode)) {
            result.addContent(new Element("ScienceMode").setText(instrmode));
        }
        String coronography = getCoronography();
        if ((coronography != null) && !"".equals(coronography)) {
            result.addContent(new Element("Coronography").setText(coronography));
        }
        String polarimetry = getPolarimetry();
        if ((polarimetry != null) && !"".equals(polarimetry)) {
            result.addContent(new Element("Polarimetry").setText(polarimetry));
        }
        String element1 = this.getElement1();
        if ((element1 != null) && !"".equals(element1)) {
            result.addContent(new Element("SpectralElement").setText(element1));
        }
        String element2 = this.getElement2();
        if ((element2 != null) && !"".equals(element2)) {
            result.addContent(new Element("SpectralElement2").setText(element2));
        }
        String wavelength = getWavelength();
        if ((wavelength != null) && !"".equals(wavelength)) {
            result.addContent(new Element("Wavelength").setText(wavelength));
        }
    }

    @Override
    public Element getDomElement() {
        // The element name matches what Phase1ConfigsField.initializeFromDom looks for among its
        // children.
        Element result = new Element(XMLNAME);
        initializeDomElement(result);
        return result;
    }

    // Method to generate an attribute-value mapping for use in calling the OCM
    public HashMap<String, String> getOcmData() {
        HashMap<String, String> ocmData = new HashMap<String, String>();

        // Values may be null when a field is unset; only the spectral element entry is
        // null-guarded.
        ocmData.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, this.getConfig());
        ocmData.put(HstExposureConstraintContext.MODE_ATTRIBUTE, this.getMode());
        ocmData.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, this.getScienceMode());
        ocmData.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, this.getCoronography());
        // When element 1 is a spectral element, both elements are joined, e.g. "A" and "B" give
        // "A,B", and a null element 1 with "B" gives ",B".
        if (fElement1IsSE) {
            String se1 = this.getElement1();
            String se2 = this.getElement2();
            if (se1 == null) {
                se1 = "";
            }
            if (("".equals(se2)) || (se2 == null)) {
                // nothing
            } else {
                se1 = se1 + "," + se2; // both spectral elements are passed as a comma-separated list
            }
            ocmData.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, se1);
        } else {
            // Otherwise element 1 holds an aperture, and the spectral element comes from the base
            // field, e.g. the MIRROR set for STIS imaging.
            ocmData.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, this.getSpectralElement());
            ocmData.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, this.getElement1());
        }
        // This key is a plain literal rather than a context constant.
        ocmData.put("Wavelength", this.getWavelength());
        return ocmData;
    }

    @Override
    public void setLegalValues(HstExposureConstraintContext ocmContext) {
        // The parent fills the legal values first, and the config list is then narrowed below.
        super.setLegalValues(ocmContext);
        Vector v = new Vector();
        if (fInstrument != null) {
            // The instrument needs at least three characters; "WFC3" gives the prefix "WFC", which
            // keeps "WFC3/IR".
            String myInstrument = fInstrument.substring(0, 3);
            Iterator it = fConfig.getLegalValues().iterator();
            while (it.hasNext()) {
                String mc = (String) it.next();
                if (mc.startsWith(myInstrument)) {
                    v.add(mc);
                }
            }
        }
        // if "No" is a legal value and the property is still empty, assume a value of "No"
        if ((this.fCoronography.getLegalValues().contains("No")) && (this.fCoronography.getValue() == null)) {
            this.fCoronography.setValue("No");
        }
        // With no instrument, v stays empty, so no config is legal.
        fConfig.setLegalValues(v);
    }

    protected void propagateContextChanges() {
        if (fProcessEvents) {
            // The context must hold the current values before setLegalValues reads inferred
            // elements from it.
            fOcmContext.setSelf(getOcmData());
            this.setLegalValues(fOcmContext);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        final String propertyName = evt.getPropertyName();
        // Diagnostics events skip both the parent handler and the context update.
        if ("Diagnostics".equals(propertyName)) {
            // ignore
        } else {
            super.propertyChange(evt);
            propagateContextChanges();
        }
    }

    @Override
    public String toString() {
        String instrmode;
        String configuration, instrMode;
        String coronography, element1, polarimetry, wavelength;
        // The description grows by stages, e.g. a null science mode gives "Incomplete STIS/CCD
        // Instrument Setup", while config "STIS/CCD", mode "Imaging", both flags "No", element "X"
        // and an empty wavelength give "STIS/CCD Imaging X".
        if (fInstrument == null) {
            return "Undefined Instrument Setup";
        }
        configuration = this.getConfig();
        if (configuration == null) {
            return "Incomplete " + fInstrument + " Instrument Setup";
        }
        instrMode = this.getScienceMode();
        if (instrMode == null) {
            return "Incomplete " + configuration + " Instrument Setup";
        }
        coronography = this.getCoronography();
        polarimetry = this.getPolarimetry();
        element1 = getElement1();
        wavelength = getWavelength();
        instrmode = configuration + " " + instrMode +
                ("Yes".equals(coronography) ? " Coronagraphy" : "") +
                ("Yes".equals(polarimetry) ? " Polarimetry" : "") +
                ((element1 == null) || "".equals(element1) ? "" : " " + element1) +
                (wavelength == null || "".equals(wavelength) ? "" : " (" + wavelength + ")");

        return instrmode;
    }
}
