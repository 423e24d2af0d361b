/*
 * Holds the instrument half of an exposure as constrained fields: config, mode, science mode,
 * coronography, polarimetry, spectral element, polarizer, crossed filter, aperture and a
 * wavelength kept either as a list choice or as a number. getOcmData packs the current values into
 * a map keyed by constraint attribute. setLegalValues takes the resulting context and narrows each
 * field's legal choices, splitting spectral elements into polarizers and crossed filters for some
 * configs. The object also reads and writes a subset of the fields as XML. Four static Validaters
 * flag WFPC2 and STIS combinations, and the object listens to its own property changes to keep
 * wavelength editability and the science-mode tooltip current.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentConfig;
import edu.belsavel.ocm.hst.InstrumentSpectralElement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.Range;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.jdom.Element;

/**
 * Acts as its own PropertyChangeListener, so changes to any registered field come back through
 * propertyChange.
 */
public class InstrumentUsage extends AbstractTinaDocumentElement
                             implements PropertyChangeListener, HstInstrumentUsageConstants {

    static {
        // Runs once when the class loads, so any form FormFactory builds for an InstrumentUsage
        // uses DefaultHstFormBuilder.
        FormFactory.registerFormBuilder(InstrumentUsage.class, new DefaultHstFormBuilder());
    }

    /**
     * Matches one or more digits, then at most one dot, then any digits. "6563", "6563.5" and
     * "6563." match. ".5", "-1" and "1e3" do not.
     */
    protected static java.util.regex.Pattern NUMBER_RE =
        java.util.regex.Pattern.compile("^[0-9]{1,}[.]{0,1}[0-9]{0,}$");

    /**
     * Root tag name used by getDomElement.
     */
    public static final String XMLNAME = "InstrumentUsage";

    /**
     * One static empty list, shared by every instance, that serves as the starting legal values of
     * the string fields until setLegalValues supplies real ones.
     */
    protected static final LinkedList<String> EMPTYLIST = new LinkedList<String>();

    /**
     * Config, Spectral Element and Aperture pass true as the builder's third argument, while
     * Polarizer and Crossed Filter pass false. Every selection sorts with a case-insensitive
     * comparator.
     */
    protected HstCosiConstrainedSelection<String> fConfig = new HstCosiConstrainedSelectionBuilder<String>(this, "Config", true)
        .setComparator(String.CASE_INSENSITIVE_ORDER).build();
    protected ConstrainedString fMode = new ConstrainedString(this, "Mode", null, EMPTYLIST, true);
    protected ConstrainedString fScienceMode = new ConstrainedString(this, "Science Mode", null, EMPTYLIST, true);
    protected ConstrainedString fCoronography;
    protected ConstrainedString fPolarimetry;
    protected HstCosiConstrainedSelection<String> fSpectralElement;
    protected HstCosiConstrainedSelection<String> fPolarizer;
    protected HstCosiConstrainedSelection<String> fCrossedFilter;
    protected HstCosiConstrainedSelection<String> fAperture;
    protected ConstrainedString fWavelengthChoice;
    protected ConstrainedDouble fWavelengthNum;

    /**
     * Final and created in the constructor. getOcmData refreshes it before reading it, and
     * setLegalValues hands it the same context.
     */
    protected final InstrumentParameters fOptionalParameters;

    /**
     * Fallback text that setScienceModeTooltip installs only when the field has no tooltip of its
     * own.
     */
    protected static final String SCIENCEMODETOOLTIP = "If the desired value is missing, try resetting to \"None Selected\".";

    /**
     * The order matters. The tooltip is set right after field initializers run, the remaining
     * fields are built, the eleven fields are registered through setProperties, validators and the
     * self-listener are added, and Cosi.completeInitialization runs last, once every field exists.
     */
    public InstrumentUsage() {

        setScienceModeTooltip();

        fCoronography = new ConstrainedString(this, "Coronography", null, EMPTYLIST, true);
        // Polarimetry starts as "No" with only "Yes" and "No" allowed. It and Coronography reject
        // an empty selection, unlike the other string fields.
        fPolarimetry = new ConstrainedString(this, "Polarimetry", "No", new String[] {"Yes","No"}, true);

        fCoronography.setAllowsNoSelection(false);
        fPolarimetry.setAllowsNoSelection(false);

        fSpectralElement = new HstCosiConstrainedSelectionBuilder<String>(this, "Spectral Element", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fPolarizer = new HstCosiConstrainedSelectionBuilder<String>(this, "Polarizer", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fCrossedFilter = new HstCosiConstrainedSelectionBuilder<String>(this, "Crossed Filter", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fAperture = new HstCosiConstrainedSelectionBuilder<String>(this, "Aperture", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fWavelengthChoice = new ConstrainedString(this, "Wavelength", null, EMPTYLIST, false);
        fWavelengthNum = new ConstrainedDouble(this, "Wavelength Number");

        fOptionalParameters = new InstrumentParameters();

        // These display names are the property names that propertyChange tests ("Config", "Science
        // Mode") and that the validators' name arrays list.
        setProperties(new TinaField[] {
            fConfig, fScienceMode, fCoronography, fPolarimetry, fMode, fSpectralElement,
            fPolarizer, fCrossedFilter, fAperture, fWavelengthChoice, fWavelengthNum
        });

        fConfig.setHelpSetAndTag ( "INSTRUMENT_CONFIGURATION", HelpSets.CP);
        fScienceMode.setHelpSetAndTag ( "OPERATING_MODE", HelpSets.CP);
        fCoronography.setHelpSetAndTag ( "CORONOGRAPHIC_APERTURES", HelpSets.CP);

        addValidater(sSTISMirrorWavelengthCheck);
        addValidater(sWFPC2SEWavelengthCheck);
        addValidater(sWFPC2PartiallyRotatedFilterCheck);
        addValidater(sWFPC2PartiallyRotatedFilterCheck1);

        // Without this, Config and Science Mode edits would not reach propertyChange.
        addPropertyChangeListener(this);

        // set the help...
        fMode.setHelpSetAndTag("EXPOSURE_Mode", HelpSets.PII_INSTR);
    	fConfig.setHelpSetAndTag("EXPOSURE_InstConfig", HelpSets.PII_INSTR);
    	fSpectralElement.setHelpSetAndTag("EXPOSURE_SpecElem", HelpSets.PII_INSTR);
    	fPolarizer.setHelpSetAndTag("EXPOSURE_SpecElem", HelpSets.PII_INSTR);
    	fCrossedFilter.setHelpSetAndTag("EXPOSURE_SpecElem", HelpSets.PII_INSTR);
    	fAperture.setHelpSetAndTag("EXPOSURE_Aperture", HelpSets.PII_INSTR);
    	fWavelengthNum.setHelpSetAndTag("EXPOSURE_Wavelength", HelpSets.PII_INSTR);
    	fWavelengthChoice.setHelpSetAndTag("EXPOSURE_Wavelength", HelpSets.PII_INSTR);

        // Must stay last so it sees the fully built field set.
        Cosi.completeInitialization(this, InstrumentUsage.class);
    }



    /**
     * Builds all defaults through this() first, then overwrites whatever the XML element supplies.
     */
    public InstrumentUsage(Element element) {
        this();
        initializeFromDom(element);
    }

    // This uses the OCM to get the definitive Instrument object that corresponds
    // to our config (which is actually an instrument-config pairing).
    public Instrument getInstrumentObject() {
        // Returns null when the lookup finds nothing. getInstrument then yields null, and every
        // instrument-based check treats the config as unknown.
        InstrumentConfig config = (InstrumentConfig)HstAptController.OCM.getObject(1, getConfig());

        return (config == null) ? null : config.getInstrument();
    }

    /**
     * The name compared against "WFPC2" in the validators and against "NICMOS" in
     * setWavelengthUnits and setLegalValues.
     */
    public String getInstrument() {
        Instrument instrument = getInstrumentObject();

        return (instrument == null) ? null : instrument.getName();
    }

    public String getConfig() {
        return (String)getNamedProperty(fConfig);
    }

    public String getMode() {
        return (String)getNamedProperty(fMode);
    }

    public String getScienceMode(){
    	return (String)getNamedProperty(fScienceMode);
    }

    public String getCoronography() { return (String)getNamedProperty(fCoronography); }

    public String getPolarimetry() { return (String)getNamedProperty(fPolarimetry); }

    public String getSpectralElement() {
        return (String) getNamedProperty(fSpectralElement);
    }

    public String getPolarizer() { return (String)getNamedProperty(fPolarizer); }

    public String getCrossedFilter() { return (String)getNamedProperty(fCrossedFilter); }

    /**
     * The polarizer wins over the crossed filter. With polarizer "POLQN33" and crossed filter
     * "F502N" this returns "POLQN33", and it returns the crossed filter only when no polarizer is
     * set.
     */
    public String getSpectralElement2() {
        String result = getPolarizer();

        return result == null ? getCrossedFilter() : result;
    }


    /**
     * Index 1 reads the primary element and index 2 reads getSpectralElement2. Any other index, a
     * null element, or an element not found for the current instrument gives null. Otherwise the
     * result is the filter wheel of the matching InstrumentSpectralElement.
     */
    public String getSpectralElementWheel(int index) {
        String spectralElement = null;

        switch (index) {
            case 1:
                spectralElement = getSpectralElement();
                break;
            case 2:
                spectralElement = getSpectralElement2();
                break;
            default: break;
        }

        String result = null;

        if (spectralElement != null) {
            InstrumentSpectralElement ise = (InstrumentSpectralElement) HstAptController.OCM.getObject(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, getInstrumentObject(),  spectralElement);
            if (ise != null) {
                result = ise.getFilterWheel();
            }
        }

        return result;
    }


    public String getAperture() {
        return (String) getNamedProperty(fAperture);
    }

    /**
     * A list choice takes precedence. If the choice is "6563" the result is "6563", and if the
     * choice is null or "" the result is the numeric field rendered with toString.
     */
    public String getWavelength() {
        String result = (String)fWavelengthChoice.getValue();

        if((result == null) || "".equals(result)){
            result = fWavelengthNum.toString();
        }

        return result;
    }
    /**
     * Compares numerically, not textually, so "6563" matches a list entry "6563.0". The result is
     * false for a null, empty or non-matching wavelength and for a null list. Entries must be
     * Strings, entries that fail NUMBER_RE are skipped, and the loop stops at the first match.
     */
    public boolean isWaveLengthInList(String wavelength,Vector waveList){
    	boolean isInList = false;
    	if(wavelength!=null&&(!"".equals(wavelength))&&NUMBER_RE.matcher(wavelength).matches()){
    		Double waveInDouble = null;
    		waveInDouble = new Double(wavelength);
    		if(waveList!=null){
    			Iterator it = waveList.iterator();
    			String next = null;
    			while(it.hasNext()&&!isInList){
    				next = (String)it.next();
    				if(NUMBER_RE.matcher(next).matches()){
    				   //do comparison
    					Double nextD = new Double(next);
    					if(nextD.doubleValue()==waveInDouble.doubleValue()){
    						isInList = true;
    					}
    				}
    			}
    		}
    	}
    	return isInList;
    }

    public void setConfig(String config) {
        setNamedProperty(fConfig, config);
    }

    public void setMode(String mode) {
        setNamedProperty(fMode, mode);
    }

    public void setScienceMode(String scienceMode) {
    	setNamedProperty(fScienceMode, scienceMode);
    }

    /**
     * Leaves any tooltip already present untouched. It is called from the constructor and again
     * whenever Science Mode changes.
     */
    protected void setScienceModeTooltip(){
    	String tooltip = fScienceMode.getHTMLFormattedToolTipText();
    	if(tooltip==null||tooltip.equals("")){
    		fScienceMode.setToolTipText(SCIENCEMODETOOLTIP);
    	}
    }

    public void setCoronography(String coronography) {
        setNamedProperty(fCoronography, coronography);
    }

    public void setPolarimetry(String polarimetry) {
        setNamedProperty(fPolarimetry, polarimetry);
    }

    public void setSpectralElement(String spectralElement) {
        setNamedProperty(fSpectralElement, spectralElement);
    }

    public void setPolarizer(String polarizer) {
        setNamedProperty(fPolarizer, polarizer);
    }

    public void setCrossedFilter(String crossedFilter) {
        setNamedProperty(fCrossedFilter, crossedFilter);
    }

    public void setAperture(String aperture) {
        setNamedProperty(fAperture, aperture);
    }

    /**
     * Scopes every lookup to the instrument derived from the current config.
     */
    protected BaseRelativeConstraintObject getOCMObject(int attr, HashSet rel, String value) {
        return HstAptController.OCM.getObject(attr, getInstrumentObject(), rel, value);
    }

    /**
     * Gives null when no instrument resolves from the config, without querying by spectral
     * element.
     */
    protected InstrumentSpectralElement getOCMSpectralElement() {
        InstrumentSpectralElement se = null;

        if (getInstrumentObject() != null) {
            se = (InstrumentSpectralElement) getOCMObject(6, null, getSpectralElement());
        }

        return se;
    }

    /**
     * Routes the value by the current spectral element. If it has a non-empty wave list, the
     * string goes to the list choice. Otherwise it goes to the numeric field, where "" is ignored
     * and a parse failure is only printed.
     */
    public void setWavelength(String wavelength) {


        InstrumentSpectralElement se = getOCMSpectralElement();

        if (se != null && se.getWaveList() != null && ! se.getWaveList().isEmpty()) {
            fWavelengthChoice.setValue(wavelength);
        } else {
            if (!"".equals(wavelength)) {
                try {
                    fWavelengthNum.setValue(wavelength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called when Config changes. For NICMOS the numeric wavelength is widened to the full double
     * range, cleared and locked. For any other instrument, including none, it is made editable
     * again.
     */
    public void setWavelengthUnits () {
        if ("NICMOS".equals(getInstrument())) {
            fWavelengthNum.setRange(
                new Double(Double.MIN_VALUE),
                new Double(Double.MAX_VALUE));
            fWavelengthNum.setValue((Object) null);
            fWavelengthNum.setEditable(false);
        }
        else {
            fWavelengthNum.setEditable(true);
        }
    }

    public InstrumentParameters getOptionalParameters() {
        return fOptionalParameters;
    }

    /**
     * Reads only five children beyond what the superclass reads, and a missing child leaves the
     * default in place. SpectralElement2 is split by prefix, so "POLQN33" becomes the polarizer
     * and "F502N" becomes the crossed filter, which mirrors how the two are merged on output.
     */
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);

        if (element.getChild("Config") != null) {
            setConfig(element.getChildText("Config"));
        }

        if (element.getChild("Mode") != null) {
            setMode(element.getChildText("Mode"));
        }

        if (element.getChild("SpectralElement") != null) {
            setSpectralElement(element.getChildText("SpectralElement"));
        }

        if (element.getChild("SpectralElement2") != null) {
            String se2 = element.getChildText("SpectralElement2");

            if (se2.startsWith("POL")) {
                setPolarizer(se2);
            }
            else {
                setCrossedFilter(se2);
            }
        }

        if (element.getChild("Aperture") != null) {
            setAperture(element.getChildText("Aperture"));
        }
    }

    /**
     * Writes only the non-null values among config, mode, spectral element, the merged second
     * element and aperture. A polarizer and a crossed filter share the single SpectralElement2
     * tag, and initializeFromDom separates them again by the "POL" prefix.
     */
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);

        String value;

        if ((value = getConfig()) != null) {
            element.addContent(new Element("Config").setText(value));
        }

        if ((value = getMode()) != null) {
            element.addContent(new Element("Mode").setText(value));
        }

        if ((value = getSpectralElement()) != null) {
            element.addContent(new Element("SpectralElement").setText(value));
        }

        if ((value = getSpectralElement2()) != null) {
            element.addContent(new Element("SpectralElement2").setText(value));
        }

        if ((value = getAperture()) != null) {
            element.addContent(new Element("Aperture").setText(value));
        }
    }

    /**
     * Wraps the fields in a new element named XMLNAME.
     */
    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    /**
     * A fixed label, independent of the field values.
     */
    public String toString() {
        return "Instrument Usage";
    }



    //////////// Additional Consistency checks


    protected static Validater sWFPC2SEWavelengthCheck = new Validater(
        new String[] { "Config", "Spectral Element", "Crossed Filter", "Wavelength", "Wavelength Number" },
        "The LRF and FQ* spectral elements require a wavelength to be specified", Validater.ERROR) {
        // Fires only for WFPC2 when getWavelength yields null and either the primary or the second
        // element is "LRF" or starts with "FQ". For example, a primary element of "FQUVN33" with
        // no wavelength fires it. The error is attached to the wavelength choice field.
        @Override
        protected boolean requiresDiagnostic(Diagnosable diagnosable) {
            String spectralElement = ((InstrumentUsage) diagnosable).getSpectralElement();
            String spectralElement2 = ((InstrumentUsage) diagnosable).getSpectralElement2();
            String wavelength = ((InstrumentUsage) diagnosable).getWavelength();

            return ("WFPC2".equals(((InstrumentUsage) diagnosable).getInstrument()) &&
                (wavelength == null) &&
                ("LRF".equals(spectralElement) || "LRF".equals(spectralElement2) ||
                    (spectralElement != null && spectralElement.startsWith("FQ")) ||
                    (spectralElement2 != null && spectralElement2.startsWith("FQ"))));
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
            return ((InstrumentUsage) diagnosable).fWavelengthChoice;
        }
    };


    /**
     * A warning for WFPC2 when the primary element is one of these eleven names and the aperture
     * does not begin with that name. "FQUVN33" with aperture "FQUVN33" passes, while the same
     * element with aperture "PC1" warns. A null aperture or element never warns.
     */
    protected static Validater sWFPC2PartiallyRotatedFilterCheck = new Validater(
        new String[] { "Config", "Spectral Element", "Aperture" },
        "Partially rotated filters should generally be specified with a corresponding aperture.", Validater.WARNING) {
        @Override
        protected boolean requiresDiagnostic(Diagnosable diagnosable) {
            String spectralElement = ((InstrumentUsage) diagnosable).getSpectralElement();
            String aperture = ((InstrumentUsage) diagnosable).getAperture();

            return ("WFPC2".equals(((InstrumentUsage) diagnosable).getInstrument()) &&
                (aperture != null) &&
                (spectralElement != null) &&
                !aperture.startsWith(spectralElement) &&
                ("FQUVN33".equals(spectralElement) ||
                 "FQCH4N33".equals(spectralElement) ||
                 "FQCH4N15".equals(spectralElement) ||
                 "FQCH4P15".equals(spectralElement) ||
                 "POLQN33".equals(spectralElement) ||
                 "POLQN18".equals(spectralElement) ||
                 "POLQP15".equals(spectralElement) ||
                 "F160AN15".equals(spectralElement) ||
                 "F160BN15".equals(spectralElement) ||
                 "F160AP15".equals(spectralElement) ||
                 "F160BP15".equals(spectralElement)));
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
            return ((InstrumentUsage) diagnosable).fAperture;
        }
    };


    /**
     * An error for WFPC2 when both the primary element and getSpectralElement2 are partially
     * rotated filters, for example "FQUVN33" together with "POLQN33". It is reported on the
     * spectral element field.
     */
    protected static Validater sWFPC2PartiallyRotatedFilterCheck1 = new Validater(
        new String[] { "Config", "Spectral Element", "Crossed Filter" },
        "Only one Partially rotated filter can be specified per exposure.", Validater.ERROR) {
        @Override
        protected boolean requiresDiagnostic(Diagnosable diagnosable) {
            String spectralElement = ((InstrumentUsage) diagnosable).getSpectralElement();
            String spectralElement2 = ((InstrumentUsage) diagnosable).getSpectralElement2();

            return ("WFPC2".equals(((InstrumentUsage) diagnosable).getInstrument()) &&
                (spectralElement != null) &&
                (spectralElement2 != null) &&
                partiallyRotatedFilter(spectralElement) &&
                partiallyRotatedFilter(spectralElement2));
        }

        // An exact, case-sensitive match against 23 names. That set also includes the FR418,
        // FR533, FR680 and FR868 families, which the aperture warning above does not list.
        protected boolean partiallyRotatedFilter(String filterName) {
                 return (   "FQUVN33".equals(filterName) ||
                            "FQCH4N33".equals(filterName) ||
                            "FQCH4N15".equals(filterName) ||
                            "FQCH4P15".equals(filterName) ||

                            "POLQN33".equals(filterName) ||
                            "POLQN18".equals(filterName) ||
                            "POLQP15".equals(filterName) ||

                            "F160AN15".equals(filterName) ||
                            "F160BN15".equals(filterName) ||
                            "F160AP15".equals(filterName) ||
                            "F160BP15".equals(filterName) ||

                            "FR418N33".equals(filterName) ||
                            "FR418N18".equals(filterName) ||
                            "FR418P15".equals(filterName) ||

                            "FR533N33".equals(filterName) ||
                            "FR533N18".equals(filterName) ||
                            "FR533P15".equals(filterName) ||

                            "FR680N33".equals(filterName) ||
                            "FR680N18".equals(filterName) ||
                            "FR680P15".equals(filterName) ||

                            "FR868N33".equals(filterName) ||
                            "FR868N18".equals(filterName) ||
                            "FR868P15".equals(filterName) );
        }
        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
            return ((InstrumentUsage) diagnosable).fSpectralElement;
        }
    };


    /**
     * Selects STIS by the config string, not by getInstrument, so only these three configs apply.
     * It is an error when the element is exactly "MIRROR" and getWavelength returns anything
     * non-null.
     */
    protected static Validater sSTISMirrorWavelengthCheck = new Validater(
        new String[] { "Spectral Element", "Crossed Filter", "Wavelength", "Wavelength Number" },
        "STIS exposures with MIRROR spectral element must not specify a wavelength", Validater.ERROR) {
        @Override
        protected boolean requiresDiagnostic(Diagnosable diagnosable) {

            String config = ((InstrumentUsage) diagnosable).getConfig();
            return (("STIS/CCD".equals(config) || "STIS/FUV-MAMA".equals(config) || "STIS/NUV-MAMA".equals(config)) &&
                "MIRROR".equals(((InstrumentUsage) diagnosable).getSpectralElement()) &&
                ((InstrumentUsage) diagnosable).getWavelength() != null);
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
            return ((InstrumentUsage) diagnosable).fWavelengthChoice;
        }
    };


    /**
     * A Config change re-runs setWavelengthUnits, and a Science Mode change restores the fallback
     * tooltip if the field was left without one. Events from the fields are forwarded. An event
     * whose source is this object is not forwarded again, because the object listens to itself and
     * would otherwise receive and re-fire its own events.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();

        if (propertyName == "Config") {
            setWavelengthUnits();
        }
        else if (propertyName == "Science Mode") {
        	setScienceModeTooltip();
        }

        // Propagate to listening objects, not implying a model change,
        // unless we are the source of the event in which case assume that
        // a model change has already been implied.
        if (event.getSource() != this) {
            firePropertyChange(event);
        }
    }

    ///////////////////////////////////////////////////////////////
    // OCM support
    ///////////////////////////////////////////////////////////////

    /**
     * Calls the appropriate getter for each of the constrained fields and
     * assembles them into a HashMap that's appropriate for the OCM to use.
     */
    public HashMap getOcmData() {
        // Values are stored as the getters return them, nulls included. A second element is joined
        // with a comma, so "F606W" plus polarizer "POLQN33" gives "F606W,POLQN33". Wavelength goes
        // under the literal key "Wavelength", the same key setLegalValues queries back.
        HashMap ocmData = new HashMap();

        ocmData.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, getConfig());
        ocmData.put(HstExposureConstraintContext.MODE_ATTRIBUTE, getMode());
        ocmData.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, getScienceMode());
        ocmData.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, getCoronography());

        String spectralElements = getSpectralElement();
        if(getSpectralElement2()!=null && !"".equals(getSpectralElement2())){
            spectralElements = spectralElements + "," + getSpectralElement2();
        }
        ocmData.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, spectralElements);
        ocmData.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, getAperture());


        // The chosen list value is used if set, otherwise the numeric field.
        String wavelengthString = getWavelength();
        ocmData.put("Wavelength", wavelengthString);

        // Reloads the optional parameters from the ops fields table first, so getOpsForOcm reports
        // current values.
        fOptionalParameters.setProperties(fOptionalParameters.getPropertiesFromOpsFieldsTable());
        ocmData.put(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE, fOptionalParameters.getOpsForOcm());

        return ocmData;
    }

    /**
     * Retrieves the InferenceResults of an OCM query and loads the list of legal
     * values into the constrained fields on the APT side of the UI.
     */
    public void setLegalValues(HstExposureConstraintContext context) {
        // Config takes getLegalElementNames while every other field takes getInferredElements.
        // Each result is copied into a fresh Vector before being handed over.
        fConfig.setLegalValues(new Vector<String>(context.getLegalElementNames(HstExposureConstraintContext.CONFIG_ATTRIBUTE)));

        fMode.setLegalValues(new Vector<String>(context.getInferredElements(HstExposureConstraintContext.MODE_ATTRIBUTE)));
        fScienceMode.setLegalValues(new Vector<String>(context.getInferredElements(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE)));
        fCoronography.setLegalValues(new Vector<String>(context.getInferredElements(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE)));

        // TO-DO: Polarimetry

        setLegalSpectralElements(new Vector<String>(context.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));
        fAperture.setLegalValues(new Vector<String>(context.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));

        // This gets us a list of all the legal values for wavelength.  The list may
        // include the string, "nil".
        Vector<String>wavelengthList=new Vector<String>(context.getInferredElements("Wavelength"));
        int nilIndex=wavelengthList.indexOf("nil");
        if(nilIndex > -1){
            wavelengthList.remove(nilIndex);
        }
        fWavelengthChoice.setLegalValues(wavelengthList);
        // If there are legal wavelength values, just present them in the combo box.
        if(wavelengthList.size() > 0){fWavelengthNum.setEditable(false);}

        // NICMOS is skipped so the lock from setWavelengthUnits survives. For other instruments a
        // legal range sets the bounds, shows them and makes the field editable, which re-enables
        // it even when the list above was non-empty.
        if(!"NICMOS".equals(getInstrument())){
            InferenceResults infResult= context.getInferenceResults("Wavelength");
            // We may get nothing back from this query, or no legal range.
            if(infResult != null){
                Range legalRange= infResult.getLegalRange();
                if(legalRange != null){
                    Double minimum = new Double(legalRange.getMinValue());
                    Double maximum = new Double(legalRange.getMaxValue());
                    fWavelengthNum.setRange( minimum, maximum);
                    fWavelengthNum.setShowRange(true);
                    fWavelengthNum.setEditable(true);
                } else {
                    // With no legal range the bounds become Double.MIN_VALUE, the smallest
                    // positive double, up to Double.MAX_VALUE, and they are hidden. A null
                    // InferenceResults leaves the previous range untouched.
                    fWavelengthNum.setRange(
                       new Double(Double.MIN_VALUE),
                       new Double(Double.MAX_VALUE));
                    fWavelengthNum.setShowRange(false);
                }
            }
        }

        // Pass off the OCM context to the InstrumentParameters
        // object in fOptionalParameters so that it can refresh its legal values
        // as well.
        fOptionalParameters.setLegalValues(context);
    }

    /**
     * Polarizer and crossed-filter choices are emptied first, so configs other than ACS/WFC,
     * ACS/HRC and WFPC2 leave both with no legal values. For those three configs, names starting
     * with "POL" become polarizers and the rest become spectral elements. A second element is
     * offered only once a primary one is set: polarizers only while no crossed filter is chosen,
     * and crossed filters only while no polarizer is, so at most one of the two can be picked.
     */
    protected void setLegalSpectralElements(Vector<String> allElements) {
        String config               = getConfig();
        String spectralElement      = getSpectralElement();

        Vector<String> specElemList = new Vector<String>();
        Vector<String> polarizerList = new Vector<String>();
        fPolarizer.setLegalValues(new Vector<String>());
        fCrossedFilter.setLegalValues(new Vector<String>());
        // Only ACS/WFC, ACS/HRC and WFPC2 split the elements into spectral
        // elements, polarizers and crossed filters
        if ("ACS/WFC".equals(config) || "ACS/HRC".equals(config) || "WFPC2".equals(config)) {
            // Spectral elements == those not starting with "POL";
            // polarizers == elements starting with POL
            for (String elem : allElements) {
                if(elem.startsWith("POL")){
                    polarizerList.add(elem);
                } else {
                    specElemList.add(elem);
                }
            }
            if (getSpectralElement() != null) {
                if(getCrossedFilter() == null){
                    fPolarizer.setLegalValues(polarizerList);
                }
                if(getPolarizer() == null){
                    Vector<String> ExpdLegalCrossedFilterVals = new Vector<String>();

                    ExposureSpecification expTmp =null;
                    // Availability is read only when the parent is an ExposureSpecification. With
                    // any other parent, scope stays null and the fallback branch decides.
                    if(getParent() instanceof ExposureSpecification){
                        expTmp = (ExposureSpecification)getParent();
                    }
                    Availability scope = null;
                    if(expTmp!=null){
                        scope = expTmp.getAvailability();
                    }

                    if(scope!=null&&scope.isAllowedToUse(Availability.AVAILABLE)){
                        // The crossed-filter list is every non-POL element minus the current
                        // primary one, so the same filter cannot be chosen twice. remove drops
                        // just its first occurrence.
                        ExpdLegalCrossedFilterVals = (Vector<String>)specElemList.clone();
                        ExpdLegalCrossedFilterVals.remove(spectralElement);

                    }else if ("ACS/HRC".equals(config)&&"ACQ".equals(getMode())&&"F220W".equals(getSpectralElement())) {
                        // Without the availability scope, only ACS/HRC in ACQ mode with F220W gets
                        // these three crossed filters, and every other case gets an empty list.
                        ExpdLegalCrossedFilterVals.add("F502N");
                        ExpdLegalCrossedFilterVals.add("F550M");
                        ExpdLegalCrossedFilterVals.add("F606W");
                    }
                    fCrossedFilter.setLegalValues(ExpdLegalCrossedFilterVals);
                }
            }
         } else {
            // Default is to place all elements in the spectral element combo box
            specElemList = allElements;
         }
        fSpectralElement.setLegalValues(specElemList);
    }

    public String getTypeName() {
        return null;

    }

}
