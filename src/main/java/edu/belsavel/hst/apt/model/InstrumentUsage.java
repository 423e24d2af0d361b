/*
 * Holds one exposure's instrument choices as constrained fields. These are config, mode, science
 * mode, coronography, polarimetry, primary and second spectral element, aperture and wavelength.
 * It reads and writes them as XML children and exchanges them with the HST constraint manager.
 * getOcmData packs the current values into an attribute map, and setLegalValues takes a solved
 * constraint context back and narrows each field's legal values, wavelength range and editability.
 * The second spectral element is stored in two fields, the polarizer for names starting with "POL"
 * and the crossed filter for the rest, and is merged again whenever it is read. The object listens
 * to its own property changes, and static validaters plus one per-instance COS constraint flag
 * WFPC2, STIS and COS combinations.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentConfig;
import edu.belsavel.ocm.hst.InstrumentSpectralElement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.Range;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom2.Element;

/**
 * Data model for HST Instrument Usage information
 */
public class InstrumentUsage extends AbstractTinaDocumentElement implements PropertyChangeListener, HstInstrumentUsageConstants {

    // Register a form builder for this model class
    static {
        // Runs once when the class loads, so forms for this model are built by the HST form
        // builder.
        FormFactory.registerFormBuilder(InstrumentUsage.class, new DefaultHstFormBuilder());
    }

    /**
     * Accepts one or more digits, an optional single dot, then any digits: "1222" and "1222."
     * match, while ".5", "-3" and "1e3" do not. Used to skip non-numeric strings before they reach
     * the Double constructor.
     */
    protected static Pattern NUMBER_RE = Pattern.compile("^[0-9]{1,}[.]{0,1}[0-9]{0,}$");

    public static final String XMLNAME = "InstrumentUsage";

    /**
     * Config and mode compare values ignoring case, as every selection field built in this class
     * does.
     */
    protected HstCosiConstrainedSelection<String> fConfig = HstCosiConstrainedSelection.<String>builder(this, "Config", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
    protected HstCosiConstrainedSelection<String> fMode = HstCosiConstrainedSelection.<String>builder(this, "Mode", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();

    /**
     * One shared empty list, given as the starting legal values of the science mode and
     * coronography fields until setLegalValues replaces them.
     */
    protected static final LinkedList<String> EMPTYLIST = new LinkedList<>();

    protected ConstrainedString fScienceMode = new ConstrainedString(this, "Science Mode", null, EMPTYLIST, true);

    protected static final String SCIENCEMODETOOLTIP = "If the desired value is missing, try resetting to " + "\"None Selected\".";

    protected ConstrainedString fCoronography;
    protected ConstrainedString fPolarimetry;
    protected HstCosiConstrainedSelection<String> fSpectralElement;
    /**
     * Polarizer and crossed filter together hold the second spectral element; setSpectralElement2
     * and initializeFromDom put a "POL" name in the polarizer and any other name in the crossed
     * filter.
     */
    protected HstCosiConstrainedSelection<String> fPolarizer;
    protected HstCosiConstrainedSelection<String> fCrossedFilter;
    protected HstCosiConstrainedSelection<String> fAperture;
    /**
     * Wavelength is held twice: a choice from the inferred list and a free number. getWavelength
     * prefers the choice, and setLegalValues and setWavelengthUnits decide whether the number is
     * editable.
     */
    protected HstCosiConstrainedSelection<String> fWavelengthChoice;
    protected ConstrainedDouble fWavelengthNum;
    /**
     * Kept outside the property array; getOcmData and setLegalValues hand it to the constraint
     * context separately.
     */
    protected final InstrumentParameters fOptionalParameters;

    public InstrumentUsage() {
        // For science mode only, if there is not a tooltip defined
        // assign the default one from this model class.
        setScienceModeTooltip();
        fCoronography = new ConstrainedString(this, "Coronography", null, EMPTYLIST, true);
        // Polarimetry starts at "No" with only Yes and No legal; neither it nor coronography may
        // be left with no selection.
        fPolarimetry = new ConstrainedString(this, "Polarimetry", "No", new String[] { "Yes", "No" }, true);
        fCoronography.setAllowsNoSelection(false);
        fPolarimetry.setAllowsNoSelection(false);

        fSpectralElement = HstCosiConstrainedSelection.<String>builder(this, "Spectral Element", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fPolarizer = HstCosiConstrainedSelection.<String>builder(this, "Polarizer", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fCrossedFilter = HstCosiConstrainedSelection.<String>builder(this, "Crossed Filter", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fAperture = HstCosiConstrainedSelection.<String>builder(this, "Aperture", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        fWavelengthChoice = HstCosiConstrainedSelection.<String>builder(this, "Wavelength", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();

        fWavelengthNum = new ConstrainedDouble(this, "Wavelength Number");

        fOptionalParameters = new InstrumentParameters();

        // Registers the fields as this element's properties; the getters and setters below reach
        // them through getNamedProperty and setNamedProperty.
        setProperties(new TinaField[] {
                fConfig, fScienceMode, fCoronography, fPolarimetry,
                fMode, fSpectralElement, fPolarizer, fCrossedFilter, fAperture,
                fWavelengthChoice, fWavelengthNum
        });

        // Flags the wavelength choice when a COS G130M exposure uses 1222 and isAfterCycle(19) is
        // false, that is, when the proposal cycle parses to 19 or less. For example, cycle "19"
        // raises it, but "20", an unparsable cycle or no proposal ancestor does not. It supplies
        // no message arguments.
        fCosG130m1222Check = new DiagnosticConstraint(HstDiagnosticText.COS_G130M_1222_WAVE_ALLOWED, fWavelengthChoice) {
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public boolean isDiagNeeded() {
                String instrument = (String) getInstrument();
                String spectralElement = (String) getSpectralElement();
                String wavelength = (String) getWavelength();
                return ("COS".equals(instrument) && "G130M".equals(spectralElement) && "1222".equals(wavelength) && !isAfterCycle(19));
            }
        };
        // Registered with Propagator before Cosi.completeInitialization runs at the end of the
        // constructor.
        Propagator.addConstraint(fCosG130m1222Check);

        // The four validaters are static, so every instance shares the same objects, and each one
        // receives the instance being checked as its Diagnosable.
        addValidater(sSTISMirrorWavelengthCheck);
        addValidater(sWFPC2SEWavelengthCheck);
        addValidater(sWFPC2PartiallyRotatedFilterCheck);
        addValidater(sWFPC2PartiallyRotatedFilterCheck1);

        setEmbedded(true);

        // The element listens to itself, so propertyChange sees both its own events and those its
        // fields fire.
        addPropertyChangeListener(this);
        setupHelp();

        // Runs last, after every field, constraint, validater and listener above exists.
        Cosi.completeInitialization(this, InstrumentUsage.class);
    }

    /**
     * Attaches help entries; polarizer and polarimetry reuse the spectral element help, and both
     * wavelength fields share one entry.
     */
    private void setupHelp() {
        fScienceMode.setHelpInfo(HstPhase1HelpInfo.OPERATING_MODE);
        fCoronography.setHelpInfo(HstPhase1HelpInfo.CORONOGRAPHIC_APERTURES);
        fConfig.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_InstConfig);
        fMode.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Mode);
        fSpectralElement.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
        fPolarizer.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
        fPolarimetry.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
        // Crossed filter shares the spectral element help.
        fCrossedFilter.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
        fAperture.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Aperture);
        fWavelengthNum.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Wavelength);
        fWavelengthChoice.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Wavelength);
    }

    public String getTypeName() {
        return null;
    }

    /**
     * Builds the default fields first, then loads values from the XML element, so the listeners
     * and validaters already exist while the values are set.
     */
    public InstrumentUsage(Element elem) {
        this();
        initializeFromDom(elem);
    }

    /**
     * Returns the parent only when it is an ExposureSpecification, otherwise null.
     */
    public ExposureSpecification getExposureSpec_2() {
        if (getParent() instanceof ExposureSpecification) {
            return (ExposureSpecification) (getParent());
        }
        return null;
    }

    /**
     * Resolves the config name to an InstrumentConfig through the constraint manager. It returns
     * null when the manager finds none, and then getInstrument also returns null and every
     * instrument-name check below fails.
     */
    public Instrument getInstrumentObject() {
        InstrumentConfig ic = (InstrumentConfig) HstConstraintManager.getInstance().getObject(1, getConfig());
        if (ic == null) {
            return null;
        }

        return ic.getInstrument();
    }

    public String getInstrument() {
        Instrument i = getInstrumentObject();
        if (i == null) {
            return null;
        }

        return i.getName();
    }

    public String getConfig() {
        return (String) getNamedProperty(fConfig);
    }

    public String getMode() {
        return (String) fMode.get();
    }

    public String getScienceMode() {
        return (String) getNamedProperty(fScienceMode);
    }

    public String getCoronography() {
        return (String) getNamedProperty(fCoronography);
    }

    public String getPolarimetry() {
        return (String) getNamedProperty(fPolarimetry);
    }

    public String getSpectralElement() {
        return (String) getNamedProperty(fSpectralElement);
    }

    public String getPolarizer() {
        return (String) getNamedProperty(fPolarizer);
    }

    public String getCrossedFilter() {
        return (String) getNamedProperty(fCrossedFilter);
    }

    /**
     * The second spectral element as one value: the polarizer if set, else the crossed filter,
     * else null.
     */
    public String getSpectralElement2() {
        String se2 = getPolarizer();
        if (se2 == null) {
            se2 = getCrossedFilter();
        }
        return se2;
    }

    /**
     * Wheel 1 means the primary element and 2 the second; any other number, or an empty slot,
     * returns null. Otherwise the element is looked up under the current instrument, and its
     * filter wheel name is returned, or null when the lookup finds nothing.
     */
    public String getSpectralElementWheel(int wheelnumber) {
        String se = null;
        String fw = null;
        switch (wheelnumber) {
        case 1:
            se = getSpectralElement();
            break;
        case 2:
            se = getSpectralElement2();
            break;
        }
        if (se != null) {
            HstConstraintManager cmgr = HstConstraintManager.getInstance();
            InstrumentSpectralElement ise = (InstrumentSpectralElement) cmgr.getObject(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, getInstrumentObject(), se);
            if (ise != null) {
                fw = ise.getFilterWheel();
            }
        }
        return fw;
    }

    public String getAperture() {
        return (String) getNamedProperty(fAperture);
    }

    /**
     * Prefers the selected wavelength; when none is chosen, it falls back to the numeric field's
     * string form.
     */
    public String getWavelength() {
        String wav = (String) fWavelengthChoice.getValue();
        if (wav == null || wav == "") {
            wav = fWavelengthNum.toString();
        }
        return wav;
    }

    /**
     * True only when wavelength passes NUMBER_RE and equals the numeric value of some entry in
     * waves. Non-numeric entries are skipped, and the loop stops at the first match. For example,
     * "1222" against {"nil", "1222.0"} skips "nil" and matches 1222.0. A null or empty wavelength,
     * or a null list, gives false.
     */
    public boolean isWaveLengthInList(String wavelength, Vector waves) {
        boolean ok = false;
        if (wavelength == null || "".equals(wavelength) || !NUMBER_RE.matcher(wavelength).matches()) {
            return ok;
        }
        Double number = null;
        Double test = new Double(wavelength);
        if (waves != null) {
            for (Iterator it = waves.iterator(); it.hasNext() && !ok;) {
                String wave = (String) it.next();
                if (!NUMBER_RE.matcher(wave).matches()) {
                    continue;
                }
                number = new Double(wave);
                if (number.doubleValue() == test.doubleValue()) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    public void setConfig(String val) {
        setNamedProperty(fConfig, val);
    }

    public void setMode(String val) {
        fMode.set(val);
    }

    public void setScienceMode(String val) {
        setNamedProperty(fScienceMode, val);
    }

    /**
     * Installs the default hint only when the field has no tooltip text, so a tooltip set
     * elsewhere is kept; it is called at construction and again on each Science Mode change.
     */
    protected void setScienceModeTooltip() {
        String tip = fScienceMode.getHTMLFormattedToolTipText();
        if (tip == null || tip.equals("")) {
            fScienceMode.setToolTipText(SCIENCEMODETOOLTIP);
        }
    }

    public void setCoronography(String val) {
        setNamedProperty(fCoronography, val);
    }

    public void setPolarimetry(String val) {
        setNamedProperty(fPolarimetry, val);
    }

    public void setSpectralElement(String val) {
        setNamedProperty(fSpectralElement, val);
    }

    public void setPolarizer(String val) {
        setNamedProperty(fPolarizer, val);
    }

    public void setCrossedFilter(String val) {
        setNamedProperty(fCrossedFilter, val);
    }

    /**
     * The one second element: a "POL" element is the polarizer, any other the crossed filter (the
     * split initializeFromDom makes), an empty one neither; the other of the two is cleared.
     */
    public void setSpectralElement2(String val) {
        boolean pol = val != null && val.startsWith("POL");
        setPolarizer(pol ? val : null);
        // A null val also clears both fields: pol is false, and the crossed filter receives val
        // itself, which is null.
        setCrossedFilter(pol || "".equals(val) ? null : val);
    }

    public void setAperture(String val) {
        setNamedProperty(fAperture, val);
    }

    /**
     * Looks up a constraint object for the given attribute under the current instrument, passing
     * preval and idval through unchanged.
     */
    protected BaseRelativeConstraintObject getOCMObject(int attr, HashSet preval, String idval) {
        return HstConstraintManager.getInstance().getObject(attr, getInstrumentObject(), preval, idval);
    }

    /**
     * Null when no instrument resolves from the config; otherwise the manager's object for the
     * primary spectral element, which may itself be null.
     */
    protected InstrumentSpectralElement getOCMSpectralElement() {
        InstrumentSpectralElement object = null;
        if (getInstrumentObject() != null) {
            object = (InstrumentSpectralElement) getOCMObject(6, null, getSpectralElement());
        }
        return object;
    }

    /**
     * When the primary spectral element offers a non-empty wave list, the value goes to the choice
     * field; otherwise it goes to the numeric field, except that an empty string leaves that field
     * untouched. A value the numeric field rejects has its stack trace printed and is otherwise
     * dropped.
     */
    public void setWavelength(String wave) {
        InstrumentSpectralElement spelem = getOCMSpectralElement();
        if (spelem != null && spelem.getWaveList() != null && !spelem.getWaveList().isEmpty()) {
            fWavelengthChoice.setValue(wave);
        } else if (!"".equals(wave)) {
            try {
                fWavelengthNum.setValue(wave);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearWavelength() {
        fWavelengthChoice.setValue(null);
        fWavelengthNum.setValue(null);
    }

    /**
     * Called on each Config change. NICMOS gets a cleared, read-only numeric wavelength whose
     * range spans Double.MIN_VALUE, the smallest positive double, to Double.MAX_VALUE. Any other
     * instrument makes the field editable again and leaves its range to setLegalValues.
     */
    public void setWavelengthUnits() {
        if ("NICMOS".equals(getInstrument())) {
            // If NICMOS then remove all range restrictions and that kind of
            // thing
            fWavelengthNum.setRange(new Double(Double.MIN_VALUE), new Double(Double.MAX_VALUE));
            fWavelengthNum.setValue((Object) null);
            fWavelengthNum.setEditable(false);
        } else {
            // Otherwise use the standard set of tools
            fWavelengthNum.setEditable(true);
        }
    }

    public InstrumentParameters getOptionalParameters() {
        return fOptionalParameters;
    }

    /**
     * Superclass reading runs first. Each child is then applied only if present, so missing
     * children keep their current values. SpectralElement2 is split by prefix: "POLQ" goes to the
     * polarizer, "F555W" to the crossed filter.
     */
    public void initializeFromDom(Element elem) {
        super.initializeFromDom(elem);
        if (elem.getChild("Config") != null) {
            setConfig(elem.getChildText("Config"));
        }
        if (elem.getChild("Mode") != null) {
            setMode(elem.getChildText("Mode"));
        }
        if (elem.getChild("SpectralElement") != null) {
            setSpectralElement(elem.getChildText("SpectralElement"));
        }
        if (elem.getChild("SpectralElement2") != null) {
            String se = elem.getChildText("SpectralElement2");
            if (se.startsWith("POL")) {
                setPolarizer(se);
            } else {
                setCrossedFilter(se);
            }
        }
        if (elem.getChild("Aperture") != null) {
            setAperture(elem.getChildText("Aperture"));
        }
    }

    /**
     * Writes only non-null values, as Config, Mode, SpectralElement, SpectralElement2 and Aperture
     * children. The second element is the merged polarizer-or-crossed-filter value, which
     * initializeFromDom splits again on reading.
     */
    protected void initializeDomElement(Element myElem) {
        super.initializeDomElement(myElem);
        String val;
        val = getConfig();
        if (val != null) {
            myElem.addContent(new Element("Config").setText(val));
        }
        val = getMode();
        if (val != null) {
            myElem.addContent(new Element("Mode").setText(val));
        }
        val = getSpectralElement();
        if (val != null) {
            myElem.addContent(new Element("SpectralElement").setText(val));
        }
        val = getSpectralElement2();
        if (val != null) {
            myElem.addContent(new Element("SpectralElement2").setText(val));
        }
        val = getAperture();
        if (val != null) {
            myElem.addContent(new Element("Aperture").setText(val));
        }
    }

    /**
     * Creates an element named by XMLNAME and fills it through initializeDomElement.
     */
    public Element getDomElement() {
        Element myNode = new Element(XMLNAME);
        initializeDomElement(myNode);
        return myNode;
    }

    public String toString() {
        return "Instrument Usage";
    }

    /**
     *
     * @param cycle
     * @return True if the cycle of the proposal is greater than the given cycle
     *         argument
     */
    public boolean isAfterCycle(int cycle) {
        // No proposal ancestor, or a cycle that does not parse as an integer, counts as after.
        // Otherwise the comparison is strict, so with cycle 19 a proposal cycle of "19" gives
        // false and "20" gives true.
        HstProposalSpecification prop = (HstProposalSpecification) getFirstAncestor(HstProposalSpecification.class);

        if (prop == null) {
            return true;
        }

        String propCycle = prop.getProposalCycle();

        try {
            return Integer.valueOf(propCycle) > cycle;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Config changes reset the wavelength units, and Science Mode changes restore the default
     * tooltip. Events from other sources, such as the fields, are fired again from this element.
     * Its own events are not, since it is its own listener and re-firing them would call this
     * method again.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String prop = propertyChangeEvent.getPropertyName();
        if (prop == "Config") {
            setWavelengthUnits();
        } else if (prop == "Science Mode") {
            setScienceModeTooltip();
        }
        if (propertyChangeEvent.getSource() != this) {
            firePropertyChange(propertyChangeEvent);
        }
    }

    /**
     * Builds the attribute map the constraint context reads. The two spectral elements travel as
     * one comma-joined value: "F555W" and "POLQ" give "F555W,POLQ", and with no second element
     * only the primary is sent.
     */
    public HashMap getOcmData() {
        HashMap map = new HashMap();
        map.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, getConfig());
        map.put(HstExposureConstraintContext.MODE_ATTRIBUTE, getMode());
        map.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, getScienceMode());
        map.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, getCoronography());

        String spectval = getSpectralElement();

        String spectval2 = getSpectralElement2();
        if (spectval2 != null && !"".equals(spectval2)) {
            spectval = spectval + "," + spectval2;

        }
        map.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, spectval);

        map.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, getAperture());
        map.put("Wavelength", getWavelength());

        // Refreshes the optional parameters from their operations table before exporting them, so
        // the map carries their current values.
        fOptionalParameters.setProperties(fOptionalParameters.getPropertiesFromOpsFieldsTable());
        map.put(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE, fOptionalParameters.getOpsForOcm());
        return map;
    }

    /**
     * Applies a solved constraint context: config takes every legal name, the other selections
     * take their inferred elements, and spectral elements go through setLegalSpectralElements.
     * That method reads the current config, mode and spectral elements, so those values decide how
     * the inferred list is split.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setLegalValues(HstExposureConstraintContext con) {
        fConfig.setLegalValues(new Vector(con.getLegalElementNames(HstExposureConstraintContext.CONFIG_ATTRIBUTE)));
        fMode.setLegalValues(new Vector(con.getInferredElements(HstExposureConstraintContext.MODE_ATTRIBUTE)));

        fScienceMode.setLegalValues(new Vector(con.getInferredElements(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE)));
        fCoronography.setLegalValues(new Vector(con.getInferredElements(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE)));

        setLegalSpectralElements(new Vector(con.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));

        fAperture.setLegalValues(new Vector(con.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));

        // The "nil" entry is dropped from the wavelength choices; only its first occurrence is
        // removed.
        Vector waves = new Vector(con.getInferredElements("Wavelength"));
        int i = waves.indexOf("nil");
        if (i > -1) {
            waves.remove(i);
        }

        fWavelengthChoice.setLegalValues(waves);

        // A non-empty list makes the numeric wavelength read-only here, though the range branch
        // below makes it editable again when a legal range exists.
        if (waves.size() > 0) {
            fWavelengthNum.setEditable(false);
        }

        // Unless the instrument is NICMOS, let the wavelength constraints
        // take effect

        if (!"NICMOS".equals(getInstrument())) {
            // With a legal range, the numeric field is bounded to it and shows the range. Without
            // one, the bounds widen to Double.MIN_VALUE through Double.MAX_VALUE and are hidden.
            // Missing inference results leave the field as it was.
            InferenceResults ir = con.getInferenceResults("Wavelength");
            if (ir != null) {
                Range range = ir.getLegalRange();
                if (range != null) {
                    Double min = new Double(range.getMinValue());
                    Double max = new Double(range.getMaxValue());
                    fWavelengthNum.setRange(min, max);
                    fWavelengthNum.setShowRange(true);
                    fWavelengthNum.setEditable(true);
                } else {
                    fWavelengthNum.setRange(new Double(Double.MIN_VALUE), new Double(Double.MAX_VALUE));
                    fWavelengthNum.setShowRange(false);
                }
            }
        }
        // The optional parameters receive the same context.
        fOptionalParameters.setLegalValues(con);
    }

    protected void setLegalSpectralElements(Vector<String> allSE) {
        String instr = getConfig();
        String spectval = getSpectralElement();
        Vector allSElist = new Vector();
        Vector polSElist = new Vector();
        // Both second-element lists are emptied first, so they stay empty unless the branches
        // below fill them.
        fPolarizer.setLegalValues(new Vector());
        fCrossedFilter.setLegalValues(new Vector());
        // Only ACS/WFC, ACS/HRC and WFPC2 split the inferred list: names starting with "POL"
        // become polarizer choices and the rest primary choices. Other configs keep the whole list
        // as primary choices and leave both second-element fields with no legal values.
        if ("ACS/WFC".equals(instr) || "ACS/HRC".equals(instr) || "WFPC2".equals(instr)) {
            Iterator iter = allSE.iterator();
            while (iter.hasNext()) {
                String se = (String) iter.next();
                if (se.startsWith("POL")) {
                    polSElist.add(se);
                } else {
                    allSElist.add(se);
                }
            }
            // The second-element lists are filled only once a primary element is set. Polarizers
            // are offered only when no crossed filter is chosen, and crossed filters only when no
            // polarizer is chosen.
            if (getSpectralElement() != null) {
                if (getCrossedFilter() == null) {
                    fPolarizer.setLegalValues(polSElist);
                }
                if (getPolarizer() == null) {
                    Vector seList = new Vector();
                    Availability av = null;
                    ExposureSpecification exp = null;
                    if (getParent() instanceof ExposureSpecification) {
                        exp = (ExposureSpecification) (getParent());
                    }
                    if (exp != null) {
                        av = ((ExposureSpecification) (getParent())).getAvailability();
                    }
                    // When the parent exposure's availability allows AVAILABLE, every non-POL
                    // element except the chosen primary is a crossed filter choice; for example,
                    // primary F555W from {F555W, F814W, POLQ} offers only F814W. Otherwise only
                    // the ACS/HRC ACQ F220W case offers three filters, and every other case offers
                    // none.
                    if (av != null && av.isAllowedToUse(Availability.AVAILABLE)) {
                        seList = (Vector) allSElist.clone();
                        seList.remove(spectval);
                    } else {
                        if ("ACS/HRC".equals(instr) && "ACQ".equals(getMode()) && "F220W".equals(getSpectralElement())) {
                            seList.add("F502N");
                            seList.add("F550M");
                            seList.add("F606W");
                        }
                    }
                    fCrossedFilter.setLegalValues(seList);
                }
            }
        } else {
            allSElist = allSE;
        }
        fSpectralElement.setLegalValues(allSElist);

    }

    /**
     * Errors when a WFPC2 exposure has a null wavelength while either spectral element slot holds
     * LRF or a name starting with "FQ"; the diagnostic is shown on the wavelength choice.
     */
    protected static Validater sWFPC2SEWavelengthCheck = new Validater(new String[] { "Config", "Spectral Element", "Crossed Filter", "Wavelength", "Wavelength Number" }, "The LRF and FQ* spectral elements require a wavelength to be specified",
            Validater.ERROR) {
        protected boolean requiresDiagnostic(Diagnosable db) {
            InstrumentUsage iu = (InstrumentUsage) db;
            String specElement = iu.getSpectralElement();
            String specElement2 = iu.getSpectralElement2();
            String wave = iu.getWavelength();
            return "WFPC2".equals(((InstrumentUsage) db).getInstrument()) && wave == null && ("LRF".equals(specElement) || "LRF".equals(specElement2) || (specElement != null && specElement.startsWith("FQ")) || (specElement2 != null && specElement2.startsWith("FQ")));
        }

        protected Diagnosable objectForDiagnostic(Diagnosable db) {
            return ((InstrumentUsage) db).fWavelengthChoice;
        }
    };

    /**
     * Warns when a WFPC2 exposure's primary element is one of the eleven listed filters and the
     * aperture is set but does not start with that filter name. For example, FQCH4N33 with an
     * aperture beginning FQCH4N33 passes, while with PC1 it warns. A null aperture or element
     * never warns.
     */
    protected static Validater sWFPC2PartiallyRotatedFilterCheck = new Validater(new String[] { "Config", "Spectral Element", "Aperture" }, "Partially rotated filters should generally be specified with a corresponding aperture.", Validater.WARNING) {
        protected boolean requiresDiagnostic(Diagnosable db) {
            InstrumentUsage iu = (InstrumentUsage) db;
            String specElement = iu.getSpectralElement();
            String apertureUsed = iu.getAperture();
            return "WFPC2".equals(((InstrumentUsage) db).getInstrument()) && apertureUsed != null && specElement != null && !apertureUsed.startsWith(specElement) && ("FQUVN33".equals(specElement) || "FQCH4N33".equals(specElement) || "FQCH4N15".equals(specElement) || "FQCH4P15".equals(specElement) || "POLQN33".equals(specElement) || "POLQN18".equals(specElement) || "POLQP15".equals(specElement) || "F160AN15".equals(specElement) || "F160BN15".equals(specElement) || "F160AP15".equals(specElement) || "F160BP15".equals(specElement));
        }

        protected Diagnosable objectForDiagnostic(Diagnosable db) {
            return ((InstrumentUsage) db).fAperture;
        }
    };

    /**
     * Errors when both WFPC2 slots hold a listed filter. Its list has twenty-three names: the
     * eleven of the warning above plus three each for FR418, FR533, FR680 and FR868. The
     * diagnostic is shown on the primary element.
     */
    protected static Validater sWFPC2PartiallyRotatedFilterCheck1 = new Validater(new String[] { "Config", "Spectral Element", "Crossed Filter" }, "Only one Partially rotated filter can be specified per exposure.", Validater.ERROR) {
        protected boolean requiresDiagnostic(Diagnosable db) {
            InstrumentUsage iu = (InstrumentUsage) db;
            String specElement = iu.getSpectralElement();
            String specElement2 = iu.getSpectralElement2();

            return "WFPC2".equals(((InstrumentUsage) db).getInstrument()) && specElement != null && specElement2 != null && partiallyRotatedFilter(specElement) && partiallyRotatedFilter(specElement2);
        }

        protected boolean partiallyRotatedFilter(String filterName) {
            return "FQUVN33".equals(filterName) || "FQCH4N33".equals(filterName) || "FQCH4N15".equals(filterName) || "FQCH4P15".equals(filterName) || "POLQN33".equals(filterName) || "POLQN18".equals(filterName) || "POLQP15".equals(filterName) || "F160AN15".equals(filterName) || "F160BN15".equals(filterName) || "F160AP15".equals(filterName) || "F160BP15".equals(filterName) || "FR418N33".equals(filterName) || "FR418N18".equals(filterName) || "FR418P15".equals(filterName) || "FR533N33".equals(filterName) || "FR533N18".equals(filterName) || "FR533P15".equals(filterName) || "FR680N33".equals(filterName) || "FR680N18".equals(filterName) || "FR680P15".equals(filterName) || "FR868N33".equals(filterName) || "FR868N18".equals(filterName) || "FR868P15".equals(filterName);
        }

        protected Diagnosable objectForDiagnostic(Diagnosable db) {
            return ((InstrumentUsage) db).fSpectralElement;
        }
    };

    /**
     * Errors when a STIS CCD, FUV-MAMA or NUV-MAMA config uses MIRROR as the primary element and
     * getWavelength returns non-null; the diagnostic is shown on the wavelength choice.
     */
    protected static Validater sSTISMirrorWavelengthCheck = new Validater(new String[] { "Spectral Element", "Crossed Filter", "Wavelength", "Wavelength Number" }, "STIS exposures with MIRROR spectral element must not specify a wavelength", Validater.ERROR) {
        protected boolean requiresDiagnostic(Diagnosable db) {
            InstrumentUsage iu = (InstrumentUsage) db;
            String config = iu.getConfig();
            return ("STIS/CCD".equals(config) || "STIS/FUV-MAMA".equals(config) || "STIS/NUV-MAMA".equals(config)) && "MIRROR".equals(((InstrumentUsage) db).getSpectralElement()) && ((InstrumentUsage) db).getWavelength() != null;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable db) {
            return ((InstrumentUsage) db).fWavelengthChoice;
        }

    };

    /**
     * Assigned in the constructor, one per instance; its check calls this element's getters
     * directly rather than receiving a Diagnosable.
     */
    private DiagnosticConstraint fCosG130m1222Check;

}
