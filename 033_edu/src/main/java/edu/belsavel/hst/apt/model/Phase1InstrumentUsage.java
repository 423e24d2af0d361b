package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.util.HelpSets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

/**
 * Extension of InstrumentUsage including SpectralElement1/SpectralElement2 fields for use in Phase I mode. Entries of these fields
 * can be initialized from the Observation (SpectralElement/Aperture):
 * <ul>
 * <li>{@link #ELEMENT1}: Spectral Element 1 (spectral element or aperture)
 * <li>{@link #ELEMENT2}: Spectral Element 2 (crossed filter or polarizer)
 * </ul>
 */
public class Phase1InstrumentUsage extends InstrumentUsage implements PropertyChangeListener {
    public static final String ELEMENT1 = "Spectral Element 1";
    public static final String ELEMENT2 = "Spectral Element 2";

    static {
        FormFactory.registerFormBuilder(Phase1InstrumentUsage.class, new DefaultHstFormBuilder());
    }

    /**
     * @DialogComposer-generate
     */
    protected ConstrainedString fElement1 = new ConstrainedString(this, ELEMENT1, "", EMPTYLIST, true);
    /**
     * False only for STIS Imaging, as set by inferElementFields; Spectral Element 1 then offers
     * apertures.
     */
    protected boolean fElement1IsSE = true; // true if Ph.1 entry for this field should be saved into Ph.II Spectral Element, else Aperture
    /**
     * @DialogComposer-generate
     */
    protected ConstrainedString fElement2 = new ConstrainedString(this, ELEMENT2, "", EMPTYLIST, false);
    protected boolean fElement2IsSE2 = true; // true if this field offers the inferred spectral elements as legal values

    protected boolean fPolarizers = false; // set true if the inferred spectral elements include polarizers


    public Phase1InstrumentUsage() {
        super();
        setupHelpForFields();
        Cosi.completeInitialization(this, Phase1InstrumentUsage.class);
    }

    private void setupHelpForFields() {
        fElement1.setHelpSetAndTag("SPECTRAL_ELEMENTS", HelpSets.PII_INSTR);
        fElement2.setHelpSetAndTag("SPECTRAL_ELEMENTS", HelpSets.PII_INSTR);
    }

    @Override
    public void setTinaDocument(TinaDocument parent) {
        super.setTinaDocument(parent);
        // default coronography to "No" when it has legal modes and no value yet
        if ((fCoronography.getLegalModes() == null) || fCoronography.getLegalModes().isEmpty()) {
            return;
        }
        if ((getCoronography() == null) || "".equals(getCoronography())) {
            this.setCoronography("No");
        }

    }

    public String getElement1() {
        return (String) getNamedProperty(fElement1);
    }

    public String getElement2() {
        return (String) getNamedProperty(fElement2);
    }

    public void setElement1(String value) {
        setNamedProperty(fElement1, value);
    }

    public void setElement2(String value) {
        setNamedProperty(fElement2, value);
    }


    /**
     * Copies the spectral element (or aperture) and second spectral element into the Phase I fields.
     */
    public void initializeFromObservation() {
        if (fElement1IsSE) {
            setElement1(getSpectralElement());
        } else {
            setElement1(getAperture());
        }
        setElement2(getSpectralElement2());
    }


    @Override
    public void setLegalValues(HstExposureConstraintContext ocmContext) {
        super.setLegalValues(ocmContext);
        Vector techspecVec = new Vector();
        String polarizer;
        // Polarizers, meaning inferred elements starting with "POL", are kept out of the spectral
        // element choices; they only mark that polarimetry is available.
        fPolarizers = false;
        for (Iterator iter = ocmContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE).iterator(); iter.hasNext();) {
            polarizer = (String) iter.next();
            if (!polarizer.startsWith("POL")) {
                techspecVec.add(polarizer);
            } else {
                fPolarizers = true;
            }
        }
        configurePolarimetry();
        if (fElement1IsSE) {
            fElement1.setLegalValues(techspecVec);
        } else {
            // In aperture mode the choices come from the inferred apertures instead of the
            // spectral elements.
            fElement1.setLegalValues(new Vector(ocmContext.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));
        }
        if (fElement2IsSE2) {
            fElement2.setLegalValues(techspecVec);
        } else {
            fElement2.setLegalValues(new Vector(EMPTYLIST));
        }
    }


    /**
     * Infers the mode from the instrument and config. Assumes this is called sometime after setInstrument().
     */
    protected void inferMode() {
        // The default is ACCUM; WFPC2 uses IMAGE and the WFC3/IR config uses MULTIACCUM.
        String inferredMode = "ACCUM";
        if ("WFPC2".equals(this.getInstrument())) {
            inferredMode = "IMAGE";
        } else if (("WFC3/IR").equals(this.getConfig())) {
            inferredMode = "MULTIACCUM";
        }
        setMode(inferredMode);
    }

    /**
     * Sets the flags for spectral element 1 and 2 and the default spectral element, based on instrument, science mode and config.
     */
    protected void inferElementFields() {
        String instrument = this.getInstrument();
        String instrMode = this.getScienceMode();
        // Only STIS Imaging puts Spectral Element 1 on the aperture; the spectral element is then
        // fixed to MIRROR.
        fElement1IsSE = (!"STIS".equals(instrument)) || (!"Imaging".equals(instrMode));
        if (!fElement1IsSE) {
            // STIS imaging uses the mirror
            this.setSpectralElement("MIRROR");
        } else {
            this.setSpectralElement("");
        }
        String config = this.getConfig();
        // Only ACS/WFC and ACS/HRC offer the inferred spectral elements for the second element.
        fElement2IsSE2 = (config != null) && ((config.equals("ACS/WFC")) || (config.equals("ACS/HRC")));

    }

    /**
     * Offers polarimetry only when polarizers are available (for NICMOS, only while spectral element 1 is empty).
     */
    protected void configurePolarimetry() {
        if (fPolarizers && (!"NICMOS".equals(this.getInstrument()) || (this.getElement1() == null) || "".equals(this.getElement1()))) {
            fPolarimetry.setLegalValues(new String[] { "Yes", "No" });
        } else {
            fPolarimetry.setLegalValues(new String[] { "No" });
            // When polarimetry is not offered, it is forced to "No" so no "Yes" is left over.
            setPolarimetry("No");
        }
    }


    /**
     * Updates dependent fields when a property changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        if (propName.equals("Config")) {
            inferMode();
        } else if (propName.equals("Science Mode")) {
            inferElementFields();
        } else if (propName.equals(ELEMENT1)) {
            if (fElement1IsSE) {
                setSpectralElement(getElement1());
            } else {
                setAperture(this.getElement1());
            }
            configurePolarimetry();
        } else if (propName.equals(ELEMENT2)) {
            String secondElement = getElement2();
            // A second element starting with "POL" goes to the polarizer; any other value goes to
            // the crossed filter. A null value throws here.
            if (secondElement.startsWith("POL")) {
                setPolarizer(secondElement);
            } else {
                setCrossedFilter(secondElement);
            }
        } else if (propName.equals("Polarimetry")) {
            // NICMOS with polarimetry "Yes" makes Spectral Element 1 read-only and not required.
            boolean editable = (!"NICMOS".equals(this.getInstrument()) || (!"Yes".equals(this.getPolarimetry())));
            fElement1.setEditable(editable);
            fElement1.setRequired(editable);
        }
        // forward events from other sources
        if (evt.getSource() != this) {
            firePropertyChange(evt);
        }
    }

}
