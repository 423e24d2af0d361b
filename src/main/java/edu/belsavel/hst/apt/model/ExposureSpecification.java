package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.apt.view.ExposureSpecificationFormBuilder;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.moss.MossPosition;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class ExposureSpecification extends AbstractTinaDocumentElement implements PropertyChangeListener, ExposureContainer, AladinExposure, BotExposureSpecification, OpExposureSpecification {
	
	public static ImageIcon ICON = null;
	static {
		try { ICON = new ImageIcon(ExposureSpecification.class.getResource("/resources/images/ExposureIcon.gif")); }
		catch (Exception x) { }
		FormFactory.registerFormBuilder(ExposureSpecification.class, new ExposureSpecificationFormBuilder<>());
	}

	public static final String XMLNAME = "Exposure";

	// XML attribute and field names
	public static final String NUMBER = "Number";
	public static final String TARGET = "Target";
	public static final String OPTIONALPARAMS = "OPs";
	public static final String NUMBEROFITERATIONS = "No. Of Iterations";
	public static final String EXPOSURETIME = "Exposure Time";
	public static final String COMMENTS = "Comments";

	// Properties for ExposureSpecification
	protected TinaField fNumber = new DefaultTinaField(this, NUMBER, true);
	protected TargetChooser fTarget;
	protected ConstrainedInt fNumberOfIteration;
	protected TimeField fExposureTime;
	protected TinaField fComments;
	protected final InstrumentUsage fInstrumentUsage;
	/** The form's rows of fInstrumentUsage's optional parameters (a name and a value each). */
	protected final InstrumentParametersField fOptionalParametersField;
	protected ExposureRequirements fRequirements;
	protected TinaField fEtcRunId = new DefaultTinaField(this, HstExposureSpecificationConstants.ETC_RUN_NUM);
	/** False once the form found the config may no longer be changed (config and mode locked). */
	protected boolean fConfigEditable = true;
	protected final HstEphemerisContainer fEphemerisContainer = new HstEphemerisContainer();

	protected edu.belsavel.apt.model.Targets fTargets;

	// Used internally for communications with OCM.
	public HstExposureConstraintContext fOcmContext;

	protected boolean fProcessEvents;
	/** Set once the BOT has checked the exposure (the submission health and safety check reads it); not saved. */
	protected boolean fProcessedUsingBot;
	/** The moving target's ephemeris position the BOT is checking. */
	protected MossPosition fCurrentPosition;

    /**
     * Fields are created before setProperties receives them, and the tree gets the optional
     * parameters node before the requirements node.
     */
    public ExposureSpecification() {
        super();
        fNumber.setEditable(false);
        fTarget = new TargetChooser(this, TARGET, true);
        fNumberOfIteration = new ConstrainedInt(this, NUMBEROFITERATIONS, 1, 1, 100, true);
        fExposureTime = new TimeField(this, EXPOSURETIME, new Time(0.0, "Secs"), false, "Secs");
        fComments = new DefaultTinaField(this, COMMENTS);
        fInstrumentUsage = new InstrumentUsage();
        fInstrumentUsage.setParent(this);
        fOptionalParametersField = new InstrumentParametersField(this, HstExposureSpecificationConstants.OPTIONAL_PARAMETERS, getOptionalParameters());
        fRequirements = new ExposureRequirements();

        // The instrument usage fields are registered here as properties of this exposure, although
        // fInstrumentUsage owns them.
        setProperties(new TinaField[] {fNumber, fTarget, fInstrumentUsage.fConfig, fInstrumentUsage.fMode, fInstrumentUsage.fAperture,
				fInstrumentUsage.fSpectralElement, fInstrumentUsage.fPolarizer, fInstrumentUsage.fCrossedFilter, fInstrumentUsage.fWavelengthChoice, fInstrumentUsage.fWavelengthNum,
				fNumberOfIteration, fExposureTime, fOptionalParametersField, fComments, fEtcRunId});

        fInstrumentUsage.addPropertyChangeListener(this);
	    fOcmContext = new HstExposureConstraintContext(HstAptController.OCM);
	    // Events are enabled before this object starts listening to itself, so changes made
	    // through the setters after construction reach toOcm.
	    fProcessEvents = true;
	    fInstrumentUsage.addPropertyChangeListener(this);
	    this.addPropertyChangeListener(this);

	    add(fRequirements, true);
	    add(fSubExposures, true);
	    add(fEphemerisContainer, true);

	    // Edit > Group offers the visit's group kinds for the selected exposures
	    for (String lType : new String[] {HstExposureGroupConstants.PATTERN, HstExposureGroupConstants.SEQUENCE, HstExposureGroupConstants.PARALLEL}) {
	        fGroupingActions.add(new CreationAction<ExposureGroup>(ExposureGroup.class, lType, null, "Group the selected exposures into a new " + lType) {
	            public ExposureGroup makeInstance() {
	                return new ExposureGroup(lType);
	            }
	        });
	    }
    }

    /**
     * The no-argument constructor runs first, so every field exists and has its default before the
     * DOM values are applied.
     */
    public ExposureSpecification(Element iElement) {
        this();
        initializeFromDom(iElement);
    }

    public Icon getIcon()	{ return ICON; }

	/**
	 * The number has no editor (setEditable(false) in the constructor); it is set from the saved
	 * file or by setIndexNumber.
	 */
	public String getNumber() { return (String) getNamedProperty(fNumber); }

	public void setNumber(String iNumber) { setNamedProperty(fNumber, iNumber); }

	/** Null while the target is still the name read from a file, until the proposal's targets resolve it. */
	public Target getTarget() {
		Object lTarget = getNamedProperty(fTarget);
		return lTarget instanceof Target ? (Target) lTarget : null;
	}

	/**
	 * Sets the target by name; used when loading from a saved file.
	 * 
	 * @param iTargetName
	 */
	public void setTarget(String iTargetName) {
		fTarget.setValue(iTargetName);
	}

	/**
	 * Selects the given target.
	 * 
	 * @param iTarget
	 */
	public void setTarget(Target iTarget) {
		((ConstrainedSelection) fTarget).setValue(iTarget);
	}

	public String getConfig() { return fInstrumentUsage.getConfig(); }

	public void setConfig(String iConfig) { fInstrumentUsage.setConfig(iConfig); }

	public String getOpmode() { return fInstrumentUsage.getMode(); }

	public void setOpmode(String iOpmode) { fInstrumentUsage.setMode(iOpmode); }

	public String getAperture() { return fInstrumentUsage.getAperture(); }

	public void setAperture(String iAperture) { fInstrumentUsage.setAperture(iAperture); }

	public String getSpectralElement() { return fInstrumentUsage.getSpectralElement(); }

	public void setSpectralElement(String iSpectralElement) { fInstrumentUsage.setSpectralElement(iSpectralElement); }

	/** The polarizer or crossed filter; "" without one, as the file and the Orbit Planner take it. */
	public String getSpectralElement2() {
		String lSpectralElement2 = fInstrumentUsage.getSpectralElement2();
		return lSpectralElement2 == null ? "" : lSpectralElement2;
	}

	public void setSpectralElement2(String iSpectralElement) { fInstrumentUsage.setSpectralElement2(iSpectralElement); }

	/** The central wavelength as text, or null while it is unset. */
	public String getWavelength() { return fInstrumentUsage.getWavelength(); }

	public void setWavelength(String iWavelength) { fInstrumentUsage.setWavelength(iWavelength); }

	/**
	 * The optional parameters belong to fInstrumentUsage. This exposure only forwards to them and
	 * adds their tree node.
	 */
	public InstrumentParameters getOptionalParameters() { return fInstrumentUsage.getOptionalParameters(); }

	public Integer getNumberOfIterations() { return fNumberOfIteration.getValue(); }

	public void setNumberOfIterations(int iNumberOfIterations) { fNumberOfIteration.setValue(new Integer(iNumberOfIterations)); }

	public HstTime getExposureTime() { return fExposureTime.getValue(); }

	public void setExposureTime(double iExposureTime) { fExposureTime.setValue(new Time(iExposureTime, "Secs")); }

	public XYOffset getPosTarg() { return fRequirements.getPosTarg(); }

	public void setPosTarg(String iPosTarg) { fRequirements.setPosTarg(iPosTarg); }

	/** Sets the POS TARG in arcsec; a null coordinate clears it. */
	public void setPosTarg(Double iX, Double iY) {
		fRequirements.setPosTarg(iX == null || iY == null ? null : new XYOffset(iX, iY));
	}

	public void setPosTarg(double iX, double iY) { setPosTarg(Double.valueOf(iX), Double.valueOf(iY)); }

	/** The POS TARG X in arcsec; 0 without a POS TARG. */
	public double getPosTargX() { return getPosTarg() == null ? 0.0 : getPosTarg().getX(); }

	public double getPosTargY() { return getPosTarg() == null ? 0.0 : getPosTarg().getY(); }

	public ExposureSpecification getSamePosAs() { return fRequirements.getSamePosAs(); }

	/** The exposure this one takes its position from (SAME POS AS), or null. */
	public ExposureSpecification getSamePosAsExpSpec() { return fRequirements.getSamePosAsExpSpec(); }

	public void setSamePosAs(String iSamePosAs) { fRequirements.setSamePosAs(iSamePosAs); }

	public String getSAAContour() { return fRequirements.getSAAContour(); }

	public void setSAAContour(String iSAAContour) { fRequirements.setSAAContour(iSAAContour); }

	public Boolean getRealtimeAnalysis() { return fRequirements.getRealtimeAnalysis(); }

	public void setRealtimeAnalysis(Boolean iRealtimeAnalysis) { fRequirements.setRealtimeAnalysis(iRealtimeAnalysis); }

	public Boolean getRequiresUplink() { return fRequirements.getRequiresUplink(); }

	public void setRequiresUplink(Boolean iRequiresUplink) { fRequirements.setRequiresUplink(iRequiresUplink); }

	public String getRequiresEphemerisCorrection() { return fRequirements.getRequiresEphemerisCorrection(); }

	public void setRequiresEphemerisCorrection(String iRequiresEphemerisCorrection) { fRequirements.setRequiresEphemerisCorrection(iRequiresEphemerisCorrection); }

	public Boolean getLowSky() { return fRequirements.getLowSky(); }

	public void setLowSky(Boolean iLowSky) { fRequirements.setLowSky(iLowSky); }

	public Boolean getNoSplit() { return fRequirements.getNoSplit(); }

	public void setNoSplit(Boolean iNoSplit) { fRequirements.setNoSplit(iNoSplit); }

	public String getPhase() { return fRequirements.getPhase(); }

	public void setPhase(String iPhase) { fRequirements.setPhase(iPhase); }

	public Boolean getShadow() { return fRequirements.getShadow(); }

	public void setShadow(Boolean iShadow) { fRequirements.setShadow(iShadow); }

	public String getGSAcqScenario() { return fRequirements.getGSAcqScenario(); }

	public void setGSAcqScenario(String iGSAcqScenario) { fRequirements.setGSAcqScenario(iGSAcqScenario); }

	public Boolean getNewAlignment() { return fRequirements.getNewAlignment(); }

	public void setNewAlignment(Boolean iNewAlignment) { fRequirements.setNewAlignment(iNewAlignment); }

	public Boolean getNewObset() { return fRequirements.getNewObset(); }

	public void setNewObset(Boolean iNewObset) { fRequirements.setNewObset(iNewObset); }

	public Boolean getNewObsetFullAcq() { return fRequirements.getNewObsetFullAcq(); }

	public void setNewObsetFullAcq(Boolean iNewObsetFullAcq) { fRequirements.setNewObsetFullAcq(iNewObsetFullAcq); }

	public String getUseOffset() { return fRequirements.getUseOffset(); }

	public void setUseOffset(String iUseOffset) { fRequirements.setUseOffset(iUseOffset); }

	public String getSaveOffset() { return fRequirements.getSaveOffset(); }

	public void setSaveOffset(String iSaveOffset) { fRequirements.setSaveOffset(iSaveOffset); }

	public String getExpPCSMode() { return fRequirements.getExpPCSMode(); }

	public void setExpPCSMode(String iExpPCSMode) { fRequirements.setExpPCSMode(iExpPCSMode); }

	public String getObsetID() { return fRequirements.getObsetID(); }

	public void setObsetID(String iObsetID) { fRequirements.setObsetID(iObsetID); }

	public String getComments() { return (String) fComments.getValue(); }

	public void setComments(String iComments) { fComments.setValue(iComments); }

	/**
	 * The document must be an HSTProposalSpecification, or the cast fails. A null document
	 * detaches without touching fTargets or its listener.
	 */
	public void setTinaDocument(TinaDocument iDocument) {
		super.setTinaDocument(iDocument);
		if (iDocument != null) {
			fTargets = ((edu.belsavel.apt.model.ProposalSpecification) iDocument).getTargets();
			fTargets.addPropertyChangeListener(TinaDocumentElement.ELEMENTS, this);
			setTargets();
		}
	}

	@Override
	public String getTypeName() {
		return XMLNAME;
	}

	@Override
	public void initializeFromDom(Element iElement) {
	    super.initializeFromDom(iElement);
	    // The superclass dropped the children; the exposure's own parts come back first.
	    add(fRequirements, true);
	    add(fSubExposures, true);
	    add(fEphemerisContainer, true);
	    Element lEphemeris = iElement.getChild(fEphemerisContainer.getTypeName());
	    if (lEphemeris != null) {
	    	fEphemerisContainer.initializeFromDom(lEphemeris);
	    }
	    Element lSubExposures = iElement.getChild(SubExposures.XMLNAME);
	    if (lSubExposures != null) {
	    	fSubExposures.initializeFromDom(lSubExposures);
	    }

	    // Turning off event processing makes every setter below skip toOcm, so the OCM context is
	    // refreshed once after all attributes are read rather than once per attribute.
	    fProcessEvents = false;

	    Attribute lAttribute = iElement.getAttribute(NUMBER);
	    if (lAttribute != null) {
	    	setNumber(lAttribute.getValue());
	    }

	    // The saved value is the selection UID written by initializeDomElement, and it is read
	    // back through the name-based setTarget.
	    lAttribute = iElement.getAttribute("TargetName");
	    if (lAttribute != null) {
	    	setTarget(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("Config");
	    if (lAttribute != null) {
	    	setConfig(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("Opmode");
	    if (lAttribute != null) {
	    	setOpmode(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("Aperture");
	    if (lAttribute != null) {
	    	setAperture(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("SpElement");
	    if (lAttribute != null) {
	    	setSpectralElement(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("SpElement2");
	    if (lAttribute != null) {
	    	setSpectralElement2(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("Wavelength");
	    if (lAttribute != null) {
	    	setWavelength(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("NumberOfIterations");
	    if (lAttribute != null) {
	    	try {
				setNumberOfIterations(lAttribute.getIntValue());
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		// The XML attribute names here differ from the field names (TimePerExposure against
		// "Exposure Time", TargetName against "Target"). The reader and initializeDomElement must
		// use the same spellings, or values are lost on a save and reload.
		lAttribute = iElement.getAttribute("TimePerExposure");
	    if (lAttribute != null) {
	    	try {
				setExposureTime(lAttribute.getDoubleValue());
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("PosTarg");
	    if (lAttribute != null) {
	    	setPosTarg(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("SamePosAs");
	    if (lAttribute != null) {
	    	setSamePosAs(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("SAAContour");
	    if (lAttribute != null) {
	    	setSAAContour(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("RealtimeAnalysis");
	    if (lAttribute != null) {
	    	try {
				setRealtimeAnalysis(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("RequiresUplink");
	    if (lAttribute != null) {
	    	try {
				setRequiresUplink(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("RequiresEphemerisCorrection");
	    if (lAttribute != null) {
	    	setRequiresEphemerisCorrection(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("LowSky");
	    if (lAttribute != null) {
	    	try {
				setLowSky(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("NoSplit");
	    if (lAttribute != null) {
	    	try {
				setNoSplit(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("Phase");
	    if (lAttribute != null) {
	    	setPhase(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("Shadow");
	    if (lAttribute != null) {
	    	try {
				setShadow(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("GSAcqScenario");
	    if (lAttribute != null) {
	    	setGSAcqScenario(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("NewAlignment");
	    if (lAttribute != null) {
	    	try {
				setNewAlignment(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("NewObset");
	    if (lAttribute != null) {
	    	try {
				setNewObset(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("NewObsetFullAcq");
	    if (lAttribute != null) {
	    	try {
				setNewObsetFullAcq(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException e) { e.printStackTrace(); }
	    }

		lAttribute = iElement.getAttribute("UseOffset");
	    if (lAttribute != null) {
	    	setUseOffset(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("SaveOffset");
	    if (lAttribute != null) {
	    	setSaveOffset(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("ExpPCSMode");
	    if (lAttribute != null) {
	    	setExpPCSMode(lAttribute.getValue());
	    }

		lAttribute = iElement.getAttribute("ObsetID");
	    if (lAttribute != null) {
	    	setObsetID(lAttribute.getValue());
	    }

	    lAttribute = iElement.getAttribute("GSPair");
	    if (lAttribute != null) {
	    	fRequirements.setGSPair(lAttribute.getValue());
	    }

	    lAttribute = iElement.getAttribute("PatternPosTarg");
	    if (lAttribute != null) {
	    	fRequirements.setPatternPosTarg(lAttribute.getValue());
	    }

	    lAttribute = iElement.getAttribute("AfterBy");
	    if (lAttribute != null) {
	    	fRequirements.setAfterByStart(Double.valueOf(lAttribute.getValue()));
	    }
	    lAttribute = iElement.getAttribute("AfterByEnd");
	    if (lAttribute != null) {
	    	fRequirements.setAfterByEnd(Double.valueOf(lAttribute.getValue()));
	    }
	    fRequirements.setFormat(iElement.getAttributeValue("Format"));
	    lAttribute = iElement.getAttribute("MinDurPercent");
	    if (lAttribute != null) {
	    	fRequirements.setMinDurPercent(Double.valueOf(lAttribute.getValue()));
	    }
	    lAttribute = iElement.getAttribute("MaxDurPercent");
	    if (lAttribute != null) {
	    	fRequirements.setMaxDurPercent(Double.valueOf(lAttribute.getValue()));
	    }
	    fRequirements.setSpecCom(Boolean.valueOf(iElement.getAttributeValue("SpecCom")));
	    fRequirements.setSCInstruct(iElement.getAttributeValue("SCInstruct"));
	    Element lScan = iElement.getChild("SpatialScan");
	    if (lScan != null) {
	    	fRequirements.getSpatialScan().initializeFromDom(lScan);
	    }
	    for (Element lChild : iElement.getChildren("Qasistates")) {
	    	fRequirements.fQasistates.addField(new Qasistates(lChild));
	    }
	    for (Element lChild : iElement.getChildren("Qesiparm")) {
	    	fRequirements.fQesiparms.addField(new Qesiparm(lChild));
	    }
	    for (Element lChild : iElement.getChildren("Qelogsheet")) {
	    	fRequirements.fQelogsheet.addField(new Qelogsheet(lChild));
	    }

	    lAttribute = iElement.getAttribute("EtcRunId");
	    if (lAttribute != null) {
	    	setEtcRunId(lAttribute.getValue());
	    }

	    fRequirements.setExpand(Boolean.valueOf(iElement.getAttributeValue("Expand")));
	    if (iElement.getAttribute("MinDur") != null) {
	    	fRequirements.setMinDurTime(Double.valueOf(iElement.getAttributeValue("MinDur")));
	    }
	    if (iElement.getAttribute("MaxDur") != null) {
	    	fRequirements.setMaxDurTime(Double.valueOf(iElement.getAttributeValue("MaxDur")));
	    }

		Element lElement = iElement.getChild(COMMENTS);
	    if (lElement != null) {
	    	setComments(lElement.getText());
	    }

		// Events are re-enabled before the single toOcm call; with fProcessEvents still false,
		// toOcm would return without updating the context or the legal values.
		fProcessEvents = true;
	    toOcm();

	    // Optional parameters are read only after Config has been applied and toOcm has run. A
	    // Config or Mode change reaches propertyChange, which hands both to these parameters, so
	    // they (and the form's rows of them) are loaded against that config and mode.
	    lElement = iElement.getChild("InstrumentParameters");
	    if (lElement != null) {
			(getOptionalParameters()).initializeFromDom(lElement);
			fOptionalParametersField.initializeFromDom(lElement);
	    }
	}

	@Override
	protected void initializeDomElement(Element iElement) {
	    super.initializeDomElement(iElement);
	    String lText;
	    
	    lText = getNumber();
	    if (lText != null) { iElement.setAttribute("Number", lText); }

	    // The target is stored by its selection UID, not by the Target object, so the reader can
	    // restore it by name.
	    Object lSelectedTarget = fTarget.getSelectionUID();
	    if (lSelectedTarget != null) {
		    lText = lSelectedTarget.toString();
		    if (lText != null) iElement.setAttribute("TargetName", lText);
	    }

	    lText = getConfig();
	    if (lText != null) { iElement.setAttribute("Config", lText); }

	    lText = getOpmode();
	    if (lText != null) { iElement.setAttribute("Opmode", lText); }

	    lText = getAperture();
	    if (lText != null) { iElement.setAttribute("Aperture", lText); }

	    lText = getSpectralElement();
	    if (lText != null) { iElement.setAttribute("SpElement", lText); }

	    lText = getSpectralElement2();
	    if (lText != null) { iElement.setAttribute("SpElement2", lText); }

	    // An unset wavelength is skipped; iterations and exposure time only when their text is
	    // exactly "0". A Float zero prints as "0.0", so an exposure time of 0 is still written as
	    // TimePerExposure="0.0".
	    lText = getWavelength();
	    if (lText != null) { iElement.setAttribute("Wavelength", lText); }

	    lText = getNumberOfIterations().toString();
	    if (!lText.equals("0")) { iElement.setAttribute("NumberOfIterations", lText); }

	    lText = getExposureTime() == null ? "0" : String.valueOf(getExposureTime().getValueInUnits("Secs"));
	    if (!lText.equals("0")) { iElement.setAttribute("TimePerExposure", lText); }

	    lText = fRequirements.getPosTargAsString();
	    if (lText != null) { iElement.setAttribute("PosTarg", lText); }

	    lText = fRequirements.getSamePosAsUID();
	    if (lText != null) { iElement.setAttribute("SamePosAs", lText); }

	    lText = getSAAContour();
	    if (lText != null) { iElement.setAttribute("SAAContour", lText); }

	    Boolean lValue = getRealtimeAnalysis();
	    if (lValue != null) { iElement.setAttribute("RealtimeAnalysis", lValue.toString()); }

	    lValue = getRequiresUplink();
	    if (lValue != null) { iElement.setAttribute("RequiresUplink", lValue.toString()); }

	    lText = getRequiresEphemerisCorrection();
	    if (lText != null) { iElement.setAttribute("RequiresEphemerisCorrection", lText); }

	    lValue = getLowSky();
	    if (lValue != null) { iElement.setAttribute("LowSky", lValue.toString()); }

	    lValue = getNoSplit();
	    if (lValue != null) { iElement.setAttribute("NoSplit", lValue.toString()); }

	    lText = getPhase();
	    if (lText != null) { iElement.setAttribute("Phase", lText); }

	    lValue = getShadow();
	    if (lValue != null) { iElement.setAttribute("Shadow", lValue.toString()); }

	    lText = getGSAcqScenario();
	    if (lText != null) { iElement.setAttribute("GSAcqScenario", lText); }

	    lValue = getNewAlignment();
	    if (lValue != null) { iElement.setAttribute("NewAlignment", lValue.toString()); }

	    lValue = getNewObset();
	    if (lValue != null) { iElement.setAttribute("NewObset", lValue.toString()); }

	    lValue = getNewObsetFullAcq();
	    if (lValue != null) { iElement.setAttribute("NewObsetFullAcq", lValue.toString()); }

	    lText = getUseOffset();
	    if (lText != null) { iElement.setAttribute("UseOffset", lText); }

	    lText = getSaveOffset();
	    if (lText != null) { iElement.setAttribute("SaveOffset", lText); }

	    lText = getExpPCSMode();
	    if (lText != null) { iElement.setAttribute("ExpPCSMode", lText); }

	    lText = getObsetID();
	    if (lText != null) { iElement.setAttribute("ObsetID", lText); }

	    lText = fRequirements.getGSPair();
	    if (lText != null) { iElement.setAttribute("GSPair", lText); }

	    lText = (String) fRequirements.fPatternPosTarg.getValue();
	    if (lText != null) { iElement.setAttribute("PatternPosTarg", lText); }

	    lText = getEtcRunId();
	    if (lText != null) { iElement.setAttribute("EtcRunId", lText); }

	    HstTime lTime = fRequirements.getAfterByStart();
	    if (lTime != null && lTime.isSpecified()) { iElement.setAttribute("AfterBy", String.valueOf(lTime.getValueInUnits("Mins"))); }
	    lTime = fRequirements.getAfterByEnd();
	    if (lTime != null && lTime.isSpecified()) { iElement.setAttribute("AfterByEnd", String.valueOf(lTime.getValueInUnits("Mins"))); }
	    lText = fRequirements.getFormat();
	    if (lText != null) { iElement.setAttribute("Format", lText); }
	    if (fRequirements.getMinDurPercent() != null) { iElement.setAttribute("MinDurPercent", fRequirements.getMinDurPercent().toString()); }
	    if (fRequirements.getMaxDurPercent() != null) { iElement.setAttribute("MaxDurPercent", fRequirements.getMaxDurPercent().toString()); }
	    if (getSpecCom()) { iElement.setAttribute("SpecCom", "true"); }
	    lText = fRequirements.getSCInstruct();
	    if (lText != null) { iElement.setAttribute("SCInstruct", lText); }
	    if (isSpatialScan()) { iElement.addContent(fRequirements.getSpatialScan().getDomElement()); }
	    for (Qasistates lQasistates : getQasistates()) { iElement.addContent(lQasistates.getDomElement()); }
	    for (Qesiparm lQesiparm : getQesiparms()) { iElement.addContent(lQesiparm.getDomElement()); }
	    for (Qelogsheet lQelogsheet : getQelogsheet()) { iElement.addContent(lQelogsheet.getDomElement()); }

	    if (getExpand()) { iElement.setAttribute("Expand", "true"); }
	    if (isMinDurSpecified()) { iElement.setAttribute("MinDur", String.valueOf(fRequirements.getMinDurTime().getValueInUnits("Secs"))); }
	    if (isMaxDurSpecified()) { iElement.setAttribute("MaxDur", String.valueOf(fRequirements.getMaxDurTime().getValueInUnits("Secs"))); }

	    // Comments are written as a child element, not an attribute, and initializeFromDom reads
	    // them back with getChild.
	    lText = getComments();
	    if (lText != null) { iElement.addContent(new Element(COMMENTS).setText(lText)); }

	    // The optional parameters element is always appended, even when the other fields are
	    // empty.
	    iElement.addContent(getOptionalParameters().getDomElement());

	    if (!getExposureCopies().isEmpty()) {
	    	iElement.addContent(fSubExposures.getDomElement());
	    }

	    iElement.addContent(fEphemerisContainer.getDomElement());
	}

	/**
	 * Builds a new element on every call, so callers get a fresh tree each time.
	 */
	public Element getDomElement() {
	    Element lElement = new Element(XMLNAME);
	    initializeDomElement(lElement);
	    return lElement;
	}

	/**
	 * An exposure with no number yet shows as "New Exposure (parent)".
	 */
	public String toString() {
		if (getNumber() == null) { return ("New Exposure (" + getParent() + ")"); }
		return ("Exposure " + getNumber() + " (" + getParent() + ")");
	}

	/** Diagnostics and reports name the exposure itself, as "Exposure 1 (Visit 01)". */
	public String getNameForDiagnostic() { return toString(); }

	/**
	 * Changes to the target collection only refresh the target choices. Any other event that
	 * changes a value, including this object's own property changes, re-runs toOcm.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
		if (iEvent.getSource() == fTargets) {
			setTargets();
		}
		else {
			// Instrument events are re-fired with this exposure as the source, so listeners on the
			// exposure see instrument changes under the same property names.
			if (iEvent.getSource() == fInstrumentUsage) {
				if (iEvent.getPropertyName() == "Config" || iEvent.getPropertyName() == "Mode") {
					getOptionalParameters().setConfigAndOpmode(getConfig(), getOpmode());
				}
				firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(),
						iEvent.getOldValue(), iEvent.getNewValue()));
			}
			
			// Diagnostics change no value; InstrumentParameters.setLegalValues reports its fields'
			// diagnostics again through the Optional Parameters rows, so toOcm on them never ends.
			// Nor does a new list of those rows (TinaField[]): toOcm sets it itself, in the constraint
			// manager's order (getOcmData) and then sorted (setLegalValues).
			if (!"Diagnostics".equals(iEvent.getPropertyName()) && !(iEvent.getNewValue() instanceof TinaField[])
					&& (iEvent.getOldValue() != null || iEvent.getNewValue() != null)) {
				toOcm();
			}
		}
	}

	/**
	 * Does nothing while fProcessEvents is false, which is the case during initializeFromDom. The
	 * order matters: the context is given the current instrument data first, then target choices
	 * and instrument legal values are derived from that updated context.
	 */
	protected void toOcm() {
		if (fProcessEvents) {
			HashMap lAttribValues = fInstrumentUsage.getOcmData();
			fOcmContext.setSelf(lAttribValues);
			setTargets();
			fInstrumentUsage.setLegalValues(fOcmContext);
		}
	}

	/**
	 * The legal target choices are the proposal's targets plus the calibration target names the
	 * OCM context reports. Until a document is attached, fTargets is null and the choices are left
	 * unchanged.
	 */
	protected void setTargets() {
		if (fTargets != null) {

		    List lTargets = new ArrayList(fTargets.getRelatives(Target.class));
		    lTargets.addAll(fOcmContext.getLegalElementNames(HstExposureConstraintContext.CALIB_TARG_ATTRIBUTE));
			((ConstrainedSelection) fTarget).setLegalValues(lTargets);
		}
	}

	/** The executed copies (sub-exposures) of this exposure. */
	protected final SubExposures fSubExposures = new SubExposures();

	/** The folder holding the exposure's copies. */
	public static class SubExposures extends AbstractTinaDocumentElement {
		public static final String XMLNAME = "SubExposures";

		public String getTypeName() { return "Sub-Exposures"; }

		@Override
		public void initializeFromDom(Element iElement) {
			super.initializeFromDom(iElement);
			for (Element lChild : iElement.getChildren(ExposureCopy.XMLNAME)) {
				add(new ExposureCopy(lChild), true);
			}
		}

		public Element getDomElement() {
			Element lElement = new Element(XMLNAME);
			initializeDomElement(lElement);
			for (ExposureCopy lCopy : getChildren(ExposureCopy.class)) {
				lElement.addContent(lCopy.getDomElement());
			}
			return lElement;
		}

		public String toString() { return "Sub-Exposures"; }
	}

	public List<ExposureCopy> getExposureCopies() { return fSubExposures.getChildren(ExposureCopy.class); }

	/** The copy at these pattern points, split and copy numbers (an unset number counts as 0), or null. */
	public ExposureCopy getExposureCopy(int iPrimaryPatternPosition, int iSecondaryPatternPosition, int iSplitNumber, int iCopyNumber) {
		for (ExposureCopy lCopy : getExposureCopies()) {
			if (index(lCopy.getPrimaryPatternPosition()) == iPrimaryPatternPosition
					&& index(lCopy.getSecondaryPatternPosition()) == iSecondaryPatternPosition
					&& index(lCopy.getSplitNumber()) == iSplitNumber && index(lCopy.getCopyNumber()) == iCopyNumber) {
				return lCopy;
			}
		}
		return null;
	}

	/** The copy at these numbers that scans in the given direction (null when the exposure does not scan), or null. */
	public ExposureCopy getExposureCopy(int iPrimaryPatternPosition, int iSecondaryPatternPosition, int iSplitNumber, int iCopyNumber, String iScanDirection) {
		for (ExposureCopy lCopy : getExposureCopies()) {
			if (index(lCopy.getPrimaryPatternPosition()) == iPrimaryPatternPosition
					&& index(lCopy.getSecondaryPatternPosition()) == iSecondaryPatternPosition
					&& index(lCopy.getSplitNumber()) == iSplitNumber && index(lCopy.getCopyNumber()) == iCopyNumber
					&& java.util.Objects.equals(lCopy.getScanDirection(), iScanDirection)) {
				return lCopy;
			}
		}
		return null;
	}

	private static int index(Integer iIndex) { return iIndex == null ? 0 : iIndex; }

	/** An exposure holds just itself. */
	public List<ExposureSpecification> getExposures() { return List.of(this); }

	public ExposureRequirements getSpecialRequirements() { return fRequirements; }

	public InstrumentUsage getInstrumentUsage() { return fInstrumentUsage; }

	public String getInstrument() { return fInstrumentUsage.getInstrument(); }

	public Object getOptionalParameterByName(String iName) { return getOptionalParameters().getParameterValue(iName); }

	public boolean isOptionalParameterSpecified(String iName) {
		Object lValue = getOptionalParameterByName(iName);
		return lValue != null && !lValue.toString().isEmpty();
	}

	/** The visit holding this exposure, directly or through exposure groups. */
	public VisitSpecification getVisit() { return getFirstAncestor(VisitSpecification.class); }

	public String getVisitNumber() { return getVisit() == null ? null : getVisit().getNumber(); }

	/** The innermost exposure group holding this exposure, or null. */
	private ExposureGroup getGroup(String iType) {
		for (TinaDocumentElement lParent = getParent(); lParent instanceof ExposureGroup; lParent = lParent.getParent()) {
			if (iType.equals(((ExposureGroup) lParent).getType())) {
				return (ExposureGroup) lParent;
			}
		}
		return null;
	}

	/** The pattern group this exposure is in, or null. */
	public ExposureGroup getPattern() { return getGroup(HstExposureGroupConstants.PATTERN); }

	public boolean isPattern() { return getPattern() != null; }

	/** A parallel exposure of a coordinated parallel group (not its primary). */
	public boolean isParallel() {
		ExposureGroup lGroup = getGroup(HstExposureGroupConstants.PARALLEL);
		return lGroup != null && lGroup.isParallelExposure(this);
	}

	/** The coordinated parallel group this exposure is in, or null. */
	public ExposureGroup getParallelGroup() { return getGroup(HstExposureGroupConstants.PARALLEL); }

	/** For a parallel exposure, the primary of its group; otherwise null. */
	public ExposureSpecification getPrimaryExposure() {
		return isParallel() ? getParallelGroup().getFirstExposureInGroup() : null;
	}

	/** For the primary of a coordinated parallel group, the group's other exposures; otherwise none. */
	public Vector<ExposureSpecification> getParallelExposures() {
		Vector<ExposureSpecification> lParallels = new Vector<ExposureSpecification>();
		if (getParallelGroup() != null && !isParallel()) {
			lParallels.addAll(getParallelGroup().getExposures());
			lParallels.remove(this);
		}
		return lParallels;
	}

	/**
	 * The exposure whose POS TARG points this one: a parallel is pointed by its primary, and an
	 * exposure with SAME POS AS by the exposure it names (followed until a loop).
	 */
	public ExposureSpecification computePointingExposure(AladinExposure iMossExposureCopy) {
		ExposureSpecification lPointing = isParallel() ? getPrimaryExposure() : this;
		Set<ExposureSpecification> lPassed = new HashSet<ExposureSpecification>();
		while (lPointing.getSamePosAsExpSpec() != null && lPassed.add(lPointing)) {
			lPointing = lPointing.getSamePosAsExpSpec();
		}
		return lPointing;
	}

	/**
	 * The offset (arcsec, in the pattern's frame) of the given primary and secondary pattern
	 * points; a point number of 0 adds nothing.
	 */
	public double[] getGenericPatternOffset(int iPrimaryPosition, int iSecondaryPosition) {
		double[] lOffset = {0.0, 0.0};
		HstPatternSpecification lPattern = getPattern() == null ? null : getPattern().getPattern();
		if (lPattern != null) {
			addPatternOffset(lOffset, lPattern.getPrimaryPatternData(), iPrimaryPosition);
			if (Boolean.TRUE.equals(lPattern.getHasSubpattern())) {
				addPatternOffset(lOffset, lPattern.getSecondaryPatternData(), iSecondaryPosition);
			}
		}
		return lOffset;
	}

	private static void addPatternOffset(double[] iOffset, HstPatternData iData, int iPoint) {
		if (iPoint > 0) {
			try {
				double[] lPoint = iData.getGenericOffsetPosition(iPoint);
				iOffset[0] += lPoint[0];
				iOffset[1] += lPoint[1];
			} catch (Exception e) {
				// A pattern without that point (or not fully specified) adds nothing.
			}
		}
	}

	/** The NICMOS camera ("1" to "3") of a NIC aperture; null for other apertures. */
	public String getNICFocus() {
		String lAperture = getAperture();
		return lAperture != null && lAperture.startsWith("NIC") && lAperture.length() > 3 ? lAperture.substring(3, 4) : null;
	}

	/** HST exposures carry no extra Aladin field offset. */
	public Point2D.Double getAladinFovOffset() { return null; }

	/** HST exposures give Aladin no reason of their own not to display them. */
	public String getNoDisplay() { return null; }

	/** HST exposures have no MSA. */
	public MsaPointInfo[] getMsaPoints() { return null; }

	public void setMsaPoints(MsaPointInfo[] iMsaPoints) { }

	public String getTargetName() { return getTarget() == null ? (String) fTarget.getSelectionUID() : getTarget().getName(); }

	public boolean isMovingTarget() { return getTarget() instanceof edu.belsavel.apt.model.SolarSystemTarget; }

	public BotTarget getBotTarget() { return getTarget() instanceof BotTarget ? (BotTarget) getTarget() : null; }

	public boolean isPointed() { return isExternalTarget(); }

	public XYOffset getPosTargObjectModel() { return getPosTarg(); }

	/** The POS TARG the exposure is taken at: its pointing exposure's. */
	public XYOffset getComputedPosTargObjectModel() {
		ExposureSpecification lPointing = computePointingExposure(null);
		return new XYOffset(lPointing.getPosTargX(), lPointing.getPosTargY());
	}

	public List getOrientRanges() { return getOrientRanges(false); }

	public boolean hasRelativeOrient() {
		VisitSpecification lVisit = getVisit();
		return lVisit != null && (lVisit.getSameOrientAs() != null || lVisit.getOrientFrom() != null);
	}

	public MossPosition getCurrentPosition() { return fCurrentPosition; }

	public void setCurrentPosition(MossPosition iCurrentPosition) { fCurrentPosition = iCurrentPosition; }

	public void setProccessedUsingBot(boolean iProcessedUsingBot) { fProcessedUsingBot = iProcessedUsingBot; }

	public boolean wasProcessedUsingBot() { return fProcessedUsingBot; }

	// The exposure as the Orbit Planner sees it: the properties its changes arrive under.
	public String getNumberPropertyName() { return NUMBER; }
	public String getConfigPropertyName() { return InstrumentUsage.CONFIG; }
	public String getOpmodePropertyName() { return InstrumentUsage.MODE; }
	public String getAperturePropertyName() { return InstrumentUsage.APERTURE; }
	public String getSpectralElementPropertyName() { return InstrumentUsage.SPECTRALELEMENT; }
	public String getSpectralElement2PropertyName() { return InstrumentUsage.CROSSEDFILTER; }
	public String getNumberOfIterationsPropertyName() { return NUMBEROFITERATIONS; }
	public String getExposureTimePropertyName() { return EXPOSURETIME; }
	public String getTargetPropertyName() { return TARGET; }

	public OpTarget getOpTarget() { return getTarget() instanceof OpTarget ? (OpTarget) getTarget() : null; }

	/** The copy at these numbers when it is an Orbit Planner copy, or null. */
	public OpExposureCopy getOpSubexposure(int iSplitNumber, int iCopyNumber, int iPrimaryPatternPosition, int iSecondaryPatternPosition) {
		ExposureCopy lCopy = getExposureCopy(iPrimaryPatternPosition, iSecondaryPatternPosition, iSplitNumber, iCopyNumber);
		return lCopy instanceof OpExposureCopy ? (OpExposureCopy) lCopy : null;
	}

	/** A target on the sky: not an internal predefined target and not a calibration name (DARK, BIAS ...). */
	public boolean isExternalTarget() {
		return getTarget() != null && !(getTarget() instanceof PredefinedTarget && ((PredefinedTarget) getTarget()).isInternal());
	}

	/** The availability the exposure's instrument choices are offered at. */
	public edu.belsavel.ocm.Availability getAvailability() { return fOcmContext.getAvailability(); }

	private boolean isACSCoronagraphic() {
		return "ACS".equals(getInstrument()) && "Yes".equals(fInstrumentUsage.getCoronography());
	}

	public boolean isACSCoronExpUsingExternal() { return isACSCoronagraphic() && isExternalTarget(); }

	public boolean isACSCoronExpUsingEarthCalib() {
		return isACSCoronagraphic() && getTarget() != null && PredefinedTarget.EARTHCALIBNAME.equals(getTarget().getName());
	}

	public boolean getExpand() { return Boolean.TRUE.equals(fRequirements.getExpand()); }
	public boolean isMinDurSpecified() { return fRequirements.fMinDurTime.isSpecified(); }
	public boolean isMaxDurSpecified() { return fRequirements.fMaxDurTime.isSpecified(); }

	/** STIS MAMAs, ACS/SBC and the COS detectors need bright object checks. */
	public boolean hasBrightObjectHealthAndSafetyConcern() { return HSTConstants.isBrightObjectSensitiveConfig(getConfig()); }

	/** Whether the visit holding this exposure is a pure parallel visit. */
	public Boolean getPureParallel() {
		return getVisit() != null && Boolean.TRUE.equals(getVisit().getPureParallel());
	}

	public boolean isPureParallelVisit() { return getPureParallel(); }

	/** Gyro guiding: asked for by the exposure (EXP PCS MODE GYRO) or by its visit (PCS Mode Gyro). */
	public boolean isGyroMode() {
		return "GYRO".equalsIgnoreCase(getExpPCSMode())
		        || (getVisit() != null && "Gyro".equals(getVisit().getRequirements().getPcsMode()));
	}

	/** The CR-SPLIT optional parameter as a number of splits; NO or none is one. */
	public int getNumberOfSplits() {
		Object lSplits = getOptionalParameterByName("CR-SPLIT");
		try {
			return lSplits == null ? 1 : Math.max(1, Integer.parseInt(lSplits.toString().trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public boolean hasCrSplits() { return getNumberOfSplits() > 1; }

	public boolean getSpecCom() { return Boolean.TRUE.equals(fRequirements.getSpecCom()); }
	public List<Qasistates> getQasistates() { return fRequirements.getQasistates(); }
	public List<Qesiparm> getQesiparms() { return fRequirements.getQesiparms(); }
	public List<Qelogsheet> getQelogsheet() { return fRequirements.getQelogsheet(); }

	/** A WFC3 exposure of the internal DEUTERIUM lamp at CURRENT=HIGH. */
	public boolean isWFC3DeuteriumHigh() {
		return getConfig() != null && getConfig().startsWith("WFC3") && getTarget() == PredefinedTarget.DEUTERIUM
				&& getOptionalParameterByName("CURRENT") != null && "HIGH".equalsIgnoreCase(getOptionalParameterByName("CURRENT").toString().trim());
	}

	/** The primary exposure of a coordinated parallel group. */
	public boolean isPrimaryParallel() {
		ExposureGroup lGroup = getGroup(HstExposureGroupConstants.PARALLEL);
		return lGroup != null && !lGroup.isParallelExposure(this);
	}

	public boolean isSpatialScan() { return fRequirements.isSpatialScan(); }

	/** The spatial scan direction (Forward, Reverse, Round trip), or null without a scan. */
	public String getScanDirection() { return fRequirements.getSpatialScan().getDirection(); }

	public boolean isRoundTrip() { return SpatialScan.ScanDirection.ROUND_TRIP.toString().equals(getScanDirection()); }

	/** The scan lines at the angle (degrees) from the aperture's frame, in the scan's direction. */
	public Collection<ScanLine> getSpatialScanLines(double iAngle) { return getSpatialScanLines(iAngle, getScanDirection()); }

	/**
	 * The scan lines at the angle (degrees) from the aperture's frame, the lines alternating from
	 * the given direction (null for the scan's own); none without a scan of a scanning config.
	 */
	public Collection<ScanLine> getSpatialScanLines(double iAngle, String iDirection) {
		SpatialScan.Config lConfig = SpatialScan.Config.fromString(getConfig());
		Double lDuration = getExposureDurationForSpatialScan();
		if (!isSpatialScan() || lConfig == null || lDuration == null) {
			return List.of();
		}
		return fRequirements.getSpatialScan().getSpatialScanLines(lConfig, getOpmode(),
				isGyroMode() ? SpatialScan.Control.GYRO : SpatialScan.Control.FGS, lDuration, iAngle, iDirection);
	}

	/** The orient ranges of the exposure's visit (see VisitSpecification.getRelativeOrientRanges); none outside a visit. */
	public List<OrientRange> getOrientRanges(boolean iResolve) {
		return getVisit() == null ? List.of() : getVisit().getRelativeOrientRanges(iResolve);
	}

	/** The exposure time in seconds a spatial scan lasts, or null while the time is unset. */
	public Double getExposureDurationForSpatialScan() {
		HstTime lTime = getExposureTime();
		return lTime == null || !lTime.isSpecified() ? null : lTime.getValueInUnits(HstTime.SECONDS);
	}

	public boolean isPredefinedTarget() { return getTarget() instanceof PredefinedTarget; }

	public String getEtcRunId() { return (String) fEtcRunId.getValue(); }

	public void setEtcRunId(String iEtcRunId) { fEtcRunId.setValue(iEtcRunId); }

	public boolean isConfigEditable() { return fConfigEditable; }

	/** Locks or unlocks the config and operating mode fields. */
	public void setConfigModeEditable(boolean iEditable) {
		fConfigEditable = iEditable;
		fInstrumentUsage.fConfig.setEditable(iEditable);
		fInstrumentUsage.fMode.setEditable(iEditable);
	}

	public EphemerisContainer getEphemerisContainer() { return fEphemerisContainer; }

	public List<MossPosition> getEphemeris() { return fEphemerisContainer.getEphemeris(); }

	public List<MossPosition> getUpdatedEphemeris() { return getEphemeris(); }

	/** The first position of the ephemeris, or null without one. */
	public MossPosition getInitialPosition() {
		List<MossPosition> lEphemeris = getEphemeris();
		return lEphemeris == null || lEphemeris.isEmpty() ? null : lEphemeris.get(0);
	}

	/**
	 * For MULTIACCUM exposures (NICMOS, WFC3/IR) the time the SAMP-SEQ and NSAMP optional
	 * parameters give; null for other exposures or while either is unset.
	 */
	public HstTime getMultiAccumExposureTime() {
		Object lSampSeq = getOptionalParameterByName("SAMP-SEQ");
		Object lNSamp = getOptionalParameterByName("NSAMP");
		if (getConfig() == null || lSampSeq == null || lNSamp == null) {
			return null;
		}
		try {
			return MultiAccumLookup.getExposureTime(getConfig(), getAperture(), lSampSeq.toString(), lNSamp.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Time per exposure (the MULTIACCUM time when there is one) times the number of iterations. */
	public double getActualTotalExposureTimeInSeconds() {
		HstTime lTime = getMultiAccumExposureTime();
		if (lTime == null || !lTime.isSpecified()) {
			lTime = getExposureTime();
		}
		if (lTime == null || !lTime.isSpecified()) {
			return 0.0;
		}
		Integer lIterations = getNumberOfIterations();
		return lTime.getValueInUnits(HstTime.SECONDS) * (lIterations == null ? 1 : lIterations);
	}

	public String getActualTotalExposureTimeInSecondsAsString() {
		java.text.NumberFormat lFormat = java.text.NumberFormat.getInstance();
		lFormat.setMaximumFractionDigits(3);
		lFormat.setGroupingUsed(false);
		return lFormat.format(getActualTotalExposureTimeInSeconds());
	}

	/** Refreshes the help of the optional parameters after the config or mode changed. */
	public void checkHelpChangedForOptionalParams() {
		getOptionalParameters().setConfigAndOpmode(getConfig(), getOpmode());
	}

	/**
	 * Writes this exposure's row of the .pro exposure table, with the exposure group requirement
	 * lines (may be null) among its special requirements.
	 */
	public void listproFileWriter(ExportListpro iListpro, List iGroupRequirements) throws IOException {
		HstTime lTime = getExposureTime();
		String lTimeString = lTime == null || !lTime.isSpecified() ? "" : lTime.getStringValue() + " " + lTime.getUnits()
				+ " (" + getActualTotalExposureTimeInSecondsAsString() + ")";
		String lWavelength = getWavelength() == null ? "" : getWavelength();
		String lSpectralElement = getSpectralElement() == null ? "" : getSpectralElement();
		if (getSpectralElement2() != null && !getSpectralElement2().isEmpty()) {
			lSpectralElement += " " + getSpectralElement2();
		}
		String[] lValues = {
				String.valueOf(getNumber()), getTargetName(), getConfig(), getOpmode(), getAperture(), lSpectralElement,
				lWavelength, getOptionalParameters().getInstrumentParametersAsString(),
				String.valueOf(getNumberOfIterations()), lTimeString,
				String.join("; ", fRequirements.getRequirementsAsStrings(iGroupRequirements))};
		// The widths follow the columns of the exposure table header that ExportListpro writes.
		iListpro.write(StringUtils.getColumnatedStrings(lValues, new int[] {4, 11, 8, 7, 9, 8, 7, 30, 3, 10, 26}).toString());
		if (getComments() != null && !getComments().isEmpty()) {
			iListpro.write("    Comments: " + getComments() + "\n");
		}
	}

	/**
	 * The exposure number follows the index its parent numbers it with whenever the children
	 * change, for example "2" for the second exposure of a visit.
	 */
	@Override
	public int setIndexNumber(int iNumber) {
		this.setNumber("" + iNumber);
		return super.setIndexNumber(iNumber);
	}
}
