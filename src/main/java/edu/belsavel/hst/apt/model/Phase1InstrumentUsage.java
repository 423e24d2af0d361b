package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Objects;
import java.util.Vector;

/**
 * Special version of InstrumentUsage for use in Phase1.
 */
public class Phase1InstrumentUsage extends InstrumentUsage implements PropertyChangeListener {

  static {
    FormFactory.registerFormBuilder(Phase1InstrumentUsage.class, new DefaultHstFormBuilder());
  }

    final static public String ELEMENT1 = "Spectral Element 1";
    final static public String ELEMENT2 = "Spectral Element 2";

    /**
     * Required by default; the Polarimetry branch of propertyChange can turn this off.
     */
    protected ConstrainedString fElement1 = new ConstrainedString(this, ELEMENT1, "", EMPTYLIST, true);
    /**
     * False only for STIS in Imaging science mode, where this field holds an aperture instead of a
     * spectral element.
     */
    protected boolean fElement1IsSE = true;
    protected ConstrainedString fElement2 = new ConstrainedString(this, ELEMENT2, "", EMPTYLIST, false);
    /**
     * Recomputed by inferElementFields, and true afterwards only for the ACS/WFC and ACS/HRC
     * configs.
     */
    protected boolean fElement2IsSE2 = true;
    final static public String SPECTAL_WAVELENGTH = "Wavelength";
    protected ConstrainedString fSpectalWavelength= new ConstrainedString(this, SPECTAL_WAVELENGTH, "", EMPTYLIST, true);
    protected boolean fWavelengthNeeded = false;
    /**
     * Recomputed on each setLegalValues call from whether any inferred spectral element starts
     * with "POL".
     */
    protected boolean fPolarizers = false;
    /** Polarimetry ("Yes"/"No"), offered by configurePolarimetry only when polarizers are available. */
    protected ConstrainedString fPolarimetry = new ConstrainedString(this, "Polarimetry", "No", new String[] {"Yes", "No"}, true);

    public Phase1InstrumentUsage()
    {
        // The Phase I fields follow each other through this element's own change events.
        addPropertyChangeListener(this);
        // Registered before initialization completes, so changes made from then on reach
        // propertyChange.
        Cosi.completeInitialization( this, Phase1InstrumentUsage.class );
    }
    
    @Override
    public void setTinaDocument( TinaDocument xmlModel )
    {
    	super.setTinaDocument( xmlModel );
        // Coronography defaults to "No" when the attached document leaves it unset.
        if (getCoronography() == null) {
    		setCoronography("No");
    	}
    }
    
    public String getElement1()
    {
        return (String)getNamedProperty(fElement1);
    }


    public String getElement2()
    {
        return (String)getNamedProperty(fElement2);
    }


    public String getStisWave()
    {
        return (String)getNamedProperty(fSpectalWavelength);
    }
    

    public void setElement1(String value)
    {
        setNamedProperty(fElement1, value);
    }


    public void setElement2(String value)
    {
        setNamedProperty(fElement2, value);
    }

    public void setStisWave(String value) {
        setNamedProperty(fSpectalWavelength, value);
    }

    public String getPolarimetry() {
        return (String) getNamedProperty(fPolarimetry);
    }

    public void setPolarimetry(String value) {
        setNamedProperty(fPolarimetry, value);
    }
    

	public void initializeFromObservation() {
        // Copies the observation's stored values into the shortcut fields, choosing spectral
        // element or aperture by the same flag that propertyChange uses to write them back.
        if (fElement1IsSE) {
    		setElement1(getSpectralElement());
    	} else {
    		setElement1(getAperture());
    	}
        setElement2(getSpectralElement2());
        // With a null default, a missing wavelength stays null instead of becoming the text
        // "null".
        setStisWave(Objects.toString(getWavelength(), null));
	}


  /**
  * Set the legal value, remove anything that starts with "POL" and set that separately.
  */
  @Override
  public void setLegalValues(HstExposureConstraintContext theContext) {
     super.setLegalValues(theContext);
     Vector<String> legalElements = new Vector<String>();
     // Reset before each scan so that a context without polarizers clears an earlier true.
     fPolarizers = false;
     for (String element: (HashSet<String>)(HashSet)theContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE))
     {
      if (element.startsWith("POL"))
      {
        fPolarizers = true;
      }
      else{
       legalElements.add(element);
      }
     }

    // Must follow the loop, because it reads the fPolarizers value just computed.
    configurePolarimetry();
    if (fElement1IsSE) {
      fElement1.setLegalValues(legalElements);
    } else {
      fElement1.setLegalValues(new Vector(theContext.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));
    }
    if (fElement2IsSE2) {
      fElement2.setLegalValues(legalElements);
    } else {
      fElement2.setLegalValues(new Vector(EMPTYLIST));
    }
    if (fWavelengthNeeded) {
      fSpectalWavelength.setLegalValues(new Vector(theContext.getInferredElements(SPECTAL_WAVELENGTH)));
    } else {
      fSpectalWavelength.setLegalValues(new Vector(EMPTYLIST));
    }
  }

  protected void inferMode() {
    String mode = "ACCUM";
     // The instrument check wins over the config; for example, WFPC2 gives IMAGE whatever the
     // config is, and all other cases fall back to ACCUM.
     if ("WFPC2".equals(getInstrument())) {
       mode = "IMAGE";
     } else if( "WFC3/IR".equals(getConfig())) {
       mode = "MULTIACCUM";
     }
     setMode(mode);
  }

  protected void inferElementFields() {
    String instrument        = getInstrument();
    String sciMode        = getScienceMode();
    // Example: STIS with Imaging gives false, so the spectral element is fixed to MIRROR; any
    // other pair gives true and clears it.
    fElement1IsSE = (!"STIS".equals(instrument) || !"Imaging".equals(sciMode));
    if (!fElement1IsSE) {
      setSpectralElement("MIRROR");
    } else {
       setSpectralElement("");
    }
    String config = getConfig();
    // A null config gives false.
    fElement2IsSE2 = (config != null && (config.equals("ACS/WFC") || config.equals("ACS/HRC")));
    // A wavelength is needed only for STIS or COS in Spectroscopic mode.
    this.fWavelengthNeeded = ("STIS".equals(instrument) || "COS".equals(instrument)) && "Spectroscopic".equals(getScienceMode());
  }

    // Offer polarimetry only when polarizers are available.
    protected void configurePolarimetry()
    {
       // For NICMOS, polarimetry is offered only while no first element is chosen.
       boolean polLegal = fPolarizers && (!"NICMOS".equals(getInstrument()) || (getElement1() == null));
        if (polLegal) {
          fPolarimetry.setLegalValues(new String[]{"Yes", "No"});
        } else {
          fPolarimetry.setLegalValues(new String[]{"No"});
          // Narrowing the choices alone would not clear an earlier "Yes", so the value is forced
          // to "No".
          setPolarimetry("No");
        }
    }


    public void propertyChange(PropertyChangeEvent pce)
    {
        String eventName = pce.getPropertyName();
        if (eventName.equals("Config")) {
           inferMode();
        } else if (eventName.equals("Science Mode")) {
            inferElementFields();
        } else if (eventName.equals(ELEMENT1)) {
          if (fElement1IsSE) {
	    setSpectralElement(getElement1());
	  } else {
	    setAperture(getElement1());
	  }
          configurePolarimetry();
        } else if (eventName.equals(ELEMENT2)) {
          // The second element, a polarizer ("POL...") or a crossed filter, is stored as the
          // second spectral element.
          setSpectralElement2(getElement2());
        } else if (eventName.equals("Polarimetry")) {
            // For NICMOS with polarimetry on, the first element is locked and no longer required.
            boolean polIsLegal = !"NICMOS".equals(getInstrument()) || !"Yes".equals(getPolarimetry());
            fElement1.setEditable(polIsLegal);
            fElement1.setRequired(polIsLegal);
        }

        // Events from this object's own fields were already broadcast, so only events arriving
        // from other sources are passed on.
        if (pce.getSource() != this) {
            firePropertyChange(pce);
        }
    }
}
