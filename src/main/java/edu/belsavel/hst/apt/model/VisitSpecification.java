package edu.belsavel.hst.apt.model;

import com.google.common.base.Function;

import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisitSpecification;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.RollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OrbitsViewsFactory;
import edu.belsavel.hst.apt.view.VisitFormBuilder;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Converter;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.linksetmanager.LinkableVertex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.jdom2.Element;

/**
 * The expanded model of a Visit Specification: its exposures and exposure groups, its visit level
 * requirements and the links that tie it to other visits.
 */
public class VisitSpecification extends AbstractTinaDocumentElement
        implements ExposureContainer, HstVisitSpecificationConstants, PropertyChangeListener, LinkableVertex<VisitLink>,
        SpikeVisit, OpVisitSpecification, AladinVisit, BotVisitSpecification {

	public static ImageIcon ICON = null;
	static {
		try {
			// A missing or unreadable image leaves ICON null instead of failing class loading.
			ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/VisitIcon.gif"));
		}
		catch (Exception e) { }
		FormFactory.registerFormBuilder(VisitSpecification.class, new VisitFormBuilder<>());
	}

	// XML Dom constants
	public static final String XMLNAME = "Visit";
	public static final String ONHOLDCOMMENTS = "On Hold Comments";

	/**
	 * Visits in the order of their numbers: shorter numbers first, then alphabetically, case
	 * ignored (visit numbers are base 36, "9" before "10" before "A0"); unnumbered visits last.
	 */
	public static final Comparator<VisitSpecification> COMPARE_BY_VISIT_NUMBER = new Comparator<VisitSpecification>() {
		public int compare(VisitSpecification v1, VisitSpecification v2) {
			String n1 = v1.getNumber();
			String n2 = v2.getNumber();
			if (n1 == null || n2 == null) {
				return n1 == n2 ? Integer.compare(System.identityHashCode(v1), System.identityHashCode(v2)) : (n1 == null ? 1 : -1);
			}
			int result = Integer.compare(n1.length(), n2.length());
			if (result == 0) {
				result = n1.compareToIgnoreCase(n2);
			}
			// Two distinct visits sharing a number both stay in a sorted set.
			return result != 0 || v1 == v2 ? result : Integer.compare(System.identityHashCode(v1), System.identityHashCode(v2));
		}
	};

	public static final Function<VisitSpecification, String> CONVERT_TO_NUMBER = new Function<VisitSpecification, String>() {
		public String apply(VisitSpecification visit) {
			return visit.getNumber();
		}
	};

	// Properties
	protected final TinaField<String> fNumber = new DefaultTinaField(this, NUMBER, true);
	protected final TinaField<String> fStatus = new DefaultTinaField(this, STATUS);
	protected final TinaField<String> fComments = new DefaultTinaField(this, COMMENTS);

	protected final VisitRequirements fRequirements = new VisitRequirements();
	protected final OrientRanges fOrientRangesElement = new OrientRanges();
	protected final TicData fTicData = new TicData(this);

	/** The orient (degrees, as text) Aladin shows the visit at; not saved. */
	protected String fAladinOrientationAngle;

	/** The links (same orient, sequential, within ...) this visit takes part in. */
	protected final Set<Object> fLinks = new LinkedHashSet<Object>();

	protected boolean fWarnOnEditEnabled = true;

	// The visit planner's summary of when the visit can be scheduled.
	protected final ConstrainedInt fDaysHigh = new ConstrainedInt(this, DAYSHIGH);
	protected final ConstrainedInt fDaysHighMed = new ConstrainedInt(this, DAYSHIGHMED);
	protected final ConstrainedInt fDaysLowMed = new ConstrainedInt(this, DAYSLOWMED);
	protected final ConstrainedInt fDaysLow = new ConstrainedInt(this, DAYSLOW);
	protected final TinaField<String> fVisibility = new DefaultTinaField(this, VISIBILITY);
	protected final ConstrainedDouble fOrbitsPerDay = new ConstrainedDouble(this, ORBITSPERDAY);
	protected final TinaField<String> fObservationRequirements = new DefaultTinaField(this, OBSREQS);

	/** When and at which roll the visit executed, as the status lookup reports them. */
	protected final TinaField<Date> fExecutionDate = new DefaultTinaField(this, "Execution Date");
	protected final TinaField<Double> fExecutionRoll = new DefaultTinaField(this, "Execution Roll");
	/** True when the status lookup reports the visit as a restricted visit of calibration usage. */
	protected boolean fSpecialCalibrationVisit;
	protected Collection<StConstraintSchedulingWindows> fComponentPcfs = new Vector<StConstraintSchedulingWindows>();

	/** The slews of the CORON ORIENT FROM links this visit takes part in, and the one it keeps. */
	protected final List<Double> fCoronSlewLinks = new ArrayList<Double>();
	protected Double fCoronSlew;

	protected OrbitsViewsFactory fOrbitsViewsFactory;
	protected boolean fHasMidOrbitPcsAcq;

	// Constructors

	public VisitSpecification() {
		// The requirements' fields are registered here as properties of this visit, although
		// fRequirements owns them.
		VisitRequirements r = fRequirements;
		setProperties(fNumber, fStatus, fComments, fExecutionDate, fExecutionRoll, r.fOrientFrom, r.fOrientFromMin, r.fOrientFromMax,
				r.fSameOrientAs, r.fCvz, r.fSchedulability, r.fNoTrack, r.fVisibilityInterval, r.fCoron, r.fAfter, r.fAfterVisit,
				r.fAfterVisitBy, r.fAfterVisitTo, r.fBefore, r.fGroup, r.fPeriod, r.fZeroPhase, r.fSequence, r.fSequenceTime, r.fOnHold,
				r.fOnHoldFor, r.fTargetOfOpTime, r.fTargetOfOpFlexDay, r.fOnHoldComments, r.fBrightEarthAvoid, r.fPCSMode,
				r.fGuidingTolerance, r.fDropToGyro, r.fNoReacq, r.fGyroMode, r.fPureParallel);
		fStatus.setEditable(false);

		fActions = CreationAction.listOf(new CreationAction[] {
				new CreationAction<ExposureSpecification>(ExposureSpecification.class, this, "New Exposure", ExposureSpecification.ICON, "Create a new Exposure") {
					public ExposureSpecification makeInstance() {
						ExposureSpecification exposure = new ExposureSpecification();
						configureNewExposure(exposure);
						return exposure;
					}
				},
				new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Pattern", ExposureGroup.PATTERNICON, "Create a new Pattern") {
					public ExposureGroup makeInstance() {
						return new ExposureGroup(HstExposureGroupConstants.PATTERN);
					}
				},
				new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Sequence", ExposureGroup.SEQUENCEICON, "Create a new Sequence") {
					public ExposureGroup makeInstance() {
						return new ExposureGroup(HstExposureGroupConstants.SEQUENCE);
					}
				},
				new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Parallel", ExposureGroup.PARALLELICON, "Create a new Coordinated Parallel") {
					public ExposureGroup makeInstance() {
						return new ExposureGroup(HstExposureGroupConstants.PARALLEL);
					}
				}
		});

		fRequirements.setEmbedded(true);
		add(fRequirements, true);
		fRequirements.addPropertyChangeListener(this);
		add(fOrientRangesElement, true);

		// Every visit starts with its first exposure (a visit read from a file drops it again and
		// takes the file's exposures).
		ExposureSpecification lFirstExposure = new ExposureSpecification();
		configureNewExposure(lFirstExposure);
		add(lFirstExposure, true);
	}

	public VisitSpecification(Element iElement) {
		// Runs the no-argument constructor first so all properties and actions exist before the
		// DOM values are set on them.
		this();
		initializeFromDom(iElement);
	}

	public Icon getIcon() {
		return ICON;
	}

	public String getNumber() {
		return fNumber.getValue();
	}

	public void setNumber(String iNumber) {
		fNumber.setValue(iNumber);
	}

	/** The key other fields save a chosen visit under: its number. */
	public String getShortName() {
		return getNumber();
	}

	public String getStatus() {
		return fStatus.getValue();
	}

	public void setStatus(String iStatus) {
		fStatus.setValue(iStatus);
	}

	/**
	 * Sets the execution status the status server reports; with propagate, the visit's
	 * editability follows it at once (see propogateStatus).
	 */
	public void setStatus(String iStatus, boolean iPropagate) {
		setStatus(iStatus);
		if (iPropagate) {
			propogateStatus(true);
		}
	}

	/** A visit that has executed (completed) or failed, or is scheduled, may not be edited. */
	public boolean isExecuted() {
		return Constants.getStatusValue(getStatus()) > 4;
	}

	/**
	 * Makes the visit editable or not as its status asks; with iChildren its exposures and
	 * exposure groups follow too.
	 */
	public void propogateStatus(boolean iChildren) {
		boolean editable = !isExecuted();
		setEditable(editable);
		if (iChildren) {
			for (TinaDocumentElement child : getAllChildren(false)) {
				child.setEditable(editable);
			}
		}
	}

	/** Runs the instrument constraint checks of every exposure of the visit. */
	public void runOcm() {
		for (ExposureSpecification exposure : getExposures()) {
			exposure.toOcm();
		}
	}

	public VisitSpecification getSameOrientAs() {
		return fRequirements.getSameOrientAs_2();
	}

	/** Prepares an exposure created in this visit; a plain visit leaves it as it is. */
	public void configureNewExposure(ExposureSpecification iExposure) {
	}

	/** Creates an exposure prepared for this visit and adds it as the visit's last child. */
	public ExposureSpecification createNewExposure() {
		ExposureSpecification exposure = new ExposureSpecification();
		configureNewExposure(exposure);
		add(exposure, true);
		return exposure;
	}

	public void setSameOrientAs(VisitSpecification iVisit) {
		fRequirements.setSameOrientAs(iVisit);
	}

	public void clearOrientRanges() {
		fRequirements.clearOrientRanges();
	}

	/**
	 * Follows the visit's SAME ORIENT AS and ORIENT FROM references; false when they come back
	 * to a visit already passed (a circular dependency). The visits passed are written to
	 * iTraversal, one a line.
	 */
	public boolean orientLinksResolvable(StringBuffer iTraversal) {
		Set<VisitSpecification> passed = new java.util.HashSet<VisitSpecification>();
		VisitSpecification visit = this;
		while (visit != null) {
			iTraversal.append(visit).append('\n');
			if (!passed.add(visit)) {
				return false;
			}
			visit = visit.getSameOrientAs() != null ? visit.getSameOrientAs() : visit.getOrientFrom();
		}
		return true;
	}

	public String getComments() {
		return fComments.getValue();
	}

	public void setComments(String iComments) {
		fComments.setValue(iComments);
	}

	public String getOnHoldComments() {
		return fRequirements.getOnHoldComments();
	}

	public VisitRequirements getRequirements() {
		return fRequirements;
	}

	/**
	 * Writes this visit to a proposal text file: number, requirements, comments and its exposures,
	 * followed by each exposure's copies when iIncludeSubExposures is set.
	 */
	public void propFileWriter(java.io.FileWriter iWriter, boolean iIncludeSubExposures) throws java.io.IOException {
		iWriter.write("\n\n  Visit_Number: " + getNumber());
		iWriter.write("\nVisit_Requirements: ");
		fRequirements.propFileWriter(iWriter);
		iWriter.write("\nOn_Hold_Comments: " + (getOnHoldComments() == null ? "" : getOnHoldComments()));
		iWriter.write("\nVisit_Comments: " + (getComments() == null ? "" : getComments()));
		for (ExposureSpecification exposure : getExposures()) {
			iWriter.write("\n\n  Exposure_Number: " + exposure.getNumber());
			iWriter.write("\n    Target_Name: " + exposure.getTargetName());
			iWriter.write("\n    Config: " + exposure.getConfig());
			iWriter.write("\n    Opmode: " + exposure.getOpmode());
			iWriter.write("\n    Aperture: " + exposure.getAperture());
			iWriter.write("\n    Sp_Element: " + exposure.getSpectralElement());
			iWriter.write("\n    Wavelength: " + exposure.getWavelength());
			iWriter.write("\n    Optional_Parameters: " + exposure.getInstrumentUsage().getOptionalParameters().getInstrumentParametersAsString());
			iWriter.write("\n    Number_of_Iterations: " + exposure.getNumberOfIterations());
			iWriter.write("\n    Time_Per_Exposure: " + (exposure.getExposureTime() == null ? "" : exposure.getExposureTime().getValueInUnits("Secs") + " S"));
			iWriter.write("\n    Special_Requirements: " + String.join("; ", exposure.getSpecialRequirements().getRequirementsAsStrings(null)));
			if (iIncludeSubExposures) {
				for (ExposureCopy copy : exposure.getExposureCopies()) {
					iWriter.write("\n      Sub_Exposure: " + copy);
				}
			}
		}
	}

	public OrientRanges getOrientRangesElement() {
		return fOrientRangesElement;
	}

	public TicData getOpTicData() {
		return fTicData;
	}

	public int getNumberOfOrbits() {
		return fTicData.getNumOrbits();
	}

	public String getGyroMode() {
		return fRequirements.getGyroMode();
	}

	public Boolean getOnHold() {
		return fRequirements.getOnHold();
	}

	public VisitSpecification getOnHoldFor() {
		return fRequirements.getOnHoldFor();
	}

	public Boolean getCoron() {
		return fRequirements.getCoron();
	}

	public Boolean getPureParallel() {
		return fRequirements.getPureParallel();
	}

	/** True when the visit fixes its orient: an orient range or an orient link. */
	public boolean hasFixedOrient() {
		return !fRequirements.getOrientRanges().isEmpty() || fRequirements.getOrientFrom_2() != null
		        || fRequirements.getSameOrientAs_2() != null;
	}

	public List<OrientRange> getOrientRanges() {
		return fRequirements.getOrientRanges();
	}

	/**
	 * The visit's own orient ranges; without any, those of its SAME ORIENT AS visit. With
	 * iResolve, links that do not resolve leave the visit's own ranges.
	 */
	public List<OrientRange> getRelativeOrientRanges(boolean iResolve) {
		List<OrientRange> lRanges = getOrientRanges();
		if ((lRanges == null || lRanges.isEmpty()) && getSameOrientAs() != null
				&& (!iResolve || orientLinksResolvable(new StringBuffer()))) {
			lRanges = getSameOrientAs().getRelativeOrientRanges(false);
		}
		return lRanges;
	}

	public Double getOrientFromMin() { return fRequirements.getOrientFromMin(); }
	public Double getOrientFromMax() { return fRequirements.getOrientFromMax(); }

	public List<ExposureSpecification> getVisitExposures() { return getExposures(); }

	public String getAladinLabel() { return "Visit"; }

	public String getAladinOrientationAngleString() { return fAladinOrientationAngle; }

	public void setAladinOrientationAngle(String iAngle) {
		String lOld = fAladinOrientationAngle;
		fAladinOrientationAngle = iAngle;
		firePropertyChange(new PropertyChangeEvent(this, ALADIN_ORIENTATION_ANGLE, lOld, iAngle));
	}

	/** The Aladin orientation angle in degrees, or null when unset or not a number. */
	public Double getAladinOrientationAngle() {
		try {
			return fAladinOrientationAngle == null ? null : Double.valueOf(fAladinOrientationAngle.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A visit with an exposure that asks for real-time analysis. */
	public boolean isRealtime() {
		for (ExposureSpecification exposure : getExposures()) {
			if (Boolean.TRUE.equals(exposure.getRealtimeAnalysis())) {
				return true;
			}
		}
		return false;
	}

	/** A visit where a bright object sensitive detector observes a solar system target. */
	public boolean usesBrightObjectHSWithSSTarget() {
		for (ExposureSpecification exposure : getExposures()) {
			if (exposure.hasBrightObjectHealthAndSafetyConcern() && exposure.isMovingTarget()) {
				return true;
			}
		}
		return false;
	}

	public HstProposalInformation getProposalInformation() {
		return getTinaDocument() instanceof HstProposalSpecification
		        ? getTinaDocument().getProposalInformation() : null;
	}

	/** The pure parallel observation holding this visit; null for other visits. */
	public PureParallelObservation getPureParallelObservation() {
		return getParent() instanceof PureParallelObservation observation ? observation : null;
	}

	/** A visit holding a coordinated parallel exposure group. */
	public boolean isParallelVisit() {
		return !getExposureGroups(HstExposureGroupConstants.PARALLEL).isEmpty();
	}

	/**
	 * Every exposure of the visit in document order, the ones inside exposure groups included.
	 */
	public List<ExposureSpecification> getExposures() {
		List<ExposureSpecification> exposures = new ArrayList<ExposureSpecification>();
		for (TinaDocumentElement child : getChildren()) {
			if (child instanceof ExposureSpecification) {
				exposures.add((ExposureSpecification) child);
			} else if (child instanceof ExposureGroup) {
				exposures.addAll(((ExposureGroup) child).getExposures());
			}
		}
		return exposures;
	}

	/**
	 * The exposure groups of the given type ("Pattern", "Parallel" ...), nested ones included; a
	 * null type gives all of them.
	 */
	public List<ExposureGroup> getExposureGroups(String iType) {
		List<ExposureGroup> groups = new ArrayList<ExposureGroup>();
		for (ExposureGroup group : getChildren(ExposureGroup.class)) {
			if (iType == null || iType.equals(group.getType())) {
				groups.add(group);
			}
			for (ExposureGroup nested : group.getExposureGroups()) {
				if (iType == null || iType.equals(nested.getType())) {
					groups.add(nested);
				}
			}
		}
		return groups;
	}

	/** The targets the exposures of this visit use, each once. */
	public Target[] getTargets() {
		Set<Target> targets = new LinkedHashSet<Target>();
		for (ExposureSpecification exposure : getExposures()) {
			if (exposure.getTarget() != null) {
				targets.add(exposure.getTarget());
			}
		}
		return targets.toArray(new Target[targets.size()]);
	}

	public void addLink(Object iLink) {
		fLinks.add(iLink);
	}

	public void removeLink(Object iLink) {
		fLinks.remove(iLink);
	}

	public Collection<VisitLink> getLinkedEdges() {
		return getVisitLinks();
	}

	public Collection<VisitLink> getVisitLinks() {
		List<VisitLink> links = new ArrayList<VisitLink>();
		for (Object link : fLinks) {
			if (link instanceof VisitLink) {
				links.add((VisitLink) link);
			}
		}
		return links;
	}

	/** The error diagnostics of the links this visit takes part in. */
	// The visit as the Visit Planner sees it.

	/** The proposal holding this visit. */
	@Override
	public HstProposalSpecification getTinaDocument() {
		return (HstProposalSpecification) super.getTinaDocument();
	}

	public Date getExecutionDate() { return fExecutionDate.getValue(); }
	public void setExecutionDate(Date iDate) { fExecutionDate.setValue(iDate); }
	public Double getExecutionRoll() { return fExecutionRoll.getValue(); }
	public void setExecutionRoll(Double iRoll) { fExecutionRoll.setValue(iRoll); }
	public boolean isSpecialCalibrationVisit() { return fSpecialCalibrationVisit; }
	public void setSpecialCalibrationVisit(boolean iSpecial) { fSpecialCalibrationVisit = iSpecial; }

	public void setDaysHigh(Integer iDays) { fDaysHigh.setValue(iDays); }
	public void setDaysHighMed(Integer iDays) { fDaysHighMed.setValue(iDays); }
	public void setDaysLowMed(Integer iDays) { fDaysLowMed.setValue(iDays); }
	public void setDaysLow(Integer iDays) { fDaysLow.setValue(iDays); }
	public void setVisibility(String iVisibility) { fVisibility.setValue(iVisibility); }
	public Integer getDaysHigh() { return fDaysHigh.getValue(); }
	public Integer getDaysHighMed() { return fDaysHighMed.getValue(); }
	public Integer getDaysLowMed() { return fDaysLowMed.getValue(); }
	public Integer getDaysLow() { return fDaysLow.getValue(); }
	public String getVisibility() { return fVisibility.getValue(); }
	public Double getOrbitsPerDay() { return fOrbitsPerDay.getValue(); }
	public String getObservationRequirements() { return fObservationRequirements.getValue(); }

	/** The visit's orbits over its Days High; with no days the previous value stays. */
	public void setOrbitsPerDay() {
		if (getDaysHigh() != null && getDaysHigh() > 0) {
			fOrbitsPerDay.setValue((double) getNumberOfOrbits() / getDaysHigh());
		}
	}

	public void setObservationRequirements() {
		fObservationRequirements.setValue(fRequirements.getRequirementsString());
	}

	public Comparator getVisitComparator() { return COMPARE_BY_VISIT_NUMBER; }

	public Vector getComponentPcfs() { return new Vector<StConstraintSchedulingWindows>(fComponentPcfs); }
	public void setComponentPcfs(Collection<StConstraintSchedulingWindows> iPcfs) { fComponentPcfs = new Vector<StConstraintSchedulingWindows>(iPcfs); }

	/** The proposal's scheduling start; now when the visit is in no proposal. */
	public Date getStartDate() {
		return getTinaDocument() == null ? new Date() : getTinaDocument().getSchedulingStart();
	}

	/** The proposal's scheduling end; just after now when the visit is in no proposal. */
	public Date getEndDate() {
		return getTinaDocument() == null ? new Date(System.currentTimeMillis() + 1) : getTinaDocument().getSchedulingEnd();
	}

	public JPopupMenu getPopup() { return null; }
	public Vector getStVisitComments() { return null; }
	public Vector getStVisitDiagnostics() { return null; }
	public StDoubleSchedulingWindows getPlanWindows() { return null; }
	public StDoubleSchedulingWindows getPropagatedPlanWindows() { return null; }
	public StDoubleSchedulingWindows getColorMapWindows() { return null; }
	public StDoubleSchedulingWindows getSpacecraftWindows() { return null; }
	public StVisitGroup getVisitGroup() { return null; }

	public String getStName() { return toString(); }
	public String getStId() { return getSpikeId(); }
	public String getStNamePropertyName() { return ST_NAME_PROPERTY_NAME; }
	public String getStIdPropertyName() { return ST_ID_PROPERTY_NAME; }
	public Class getStPreferredVisitInterface() { return SpikeVisit.class; }
	public String getStPreferredVisitInterfacePropertyName() { return null; }

	/** The visit number, left-padded with zeros to three characters ("7" is "007"). */
	public String getSpikeId() {
		String result = getNumber() == null ? "" : getNumber();
		while (result.length() < 3) {
			result = "0" + result;
		}
		return result;
	}

	public String getSpikeIdPropertyName() { return NUMBER; }

	public SpikeRollRange[] getSpikeAbsoluteOrients() throws VpDataUnavailableException {
		List<OrientRange> ranges = getOrientRanges();
		if (ranges == null) {
			return new SpikeRollRange[0];
		}
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		SpikeRollRange[] result = new SpikeRollRange[ranges.size()];
		for (int i = 0; i < result.length; i++) {
			try {
				result[i] = new RollRange(ranges.get(i).getMinSpacecraftOrientDegrees(), ranges.get(i).getMaxSpacecraftOrientDegrees());
			} catch (RuntimeException e) {
				diagnostics.add(new Diagnostic(this, this, Diagnostic.ERROR,
				        "A valid " + getSpikeAbsoluteOrientsPropertyName() + " has not been specified.", e.getMessage()));
			}
		}
		if (!diagnostics.isEmpty()) {
			throw new VpDataUnavailableException("There were errors getting " + getSpikeAbsoluteOrientsPropertyName() + ".",
			        diagnostics.toArray(new Diagnostic[0]));
		}
		return result;
	}

	public String getSpikeAbsoluteOrientsPropertyName() { return ORIENTRANGES; }

	public boolean getSpikeCvz() { return Boolean.TRUE.equals(fRequirements.getCvz()); }
	public String getSpikeCvzPropertyName() { return "CVZ"; }

	/** Dark time is asked for when an exposure of the visit asks for SHADOW. */
	public boolean getSpikeDark() {
		for (ExposureSpecification exposure : getExposures()) {
			if (Boolean.TRUE.equals(exposure.getShadow())) {
				return true;
			}
		}
		return false;
	}

	public String getSpikeDarkPropertyName() { return DARK; }

	/** A visit observing only internal targets (calibrations without a sky position). */
	public boolean getSpikeIsInternal() {
		Target[] targets = getTargets();
		for (Target target : targets) {
			if (!(target instanceof PredefinedTarget) || !((PredefinedTarget) target).isInternal()) {
				return false;
			}
		}
		return targets.length > 0;
	}

	/** Low sky background is asked for when an exposure of the visit asks for LOW-SKY. */
	public boolean getSpikeLowSky() {
		for (ExposureSpecification exposure : getExposures()) {
			if (Boolean.TRUE.equals(exposure.getLowSky())) {
				return true;
			}
		}
		return false;
	}

	public String getSpikeLowSkyPropertyName() { return LOWSKY; }

	public SpikeRollRange getSpikeOrientFromNominal() { return null; }
	public String getSpikeOrientFromNominalPropertyName() { return null; }

	public boolean getSpikeParallel() { return Boolean.TRUE.equals(getPureParallel()); }
	public String getSpikeParallelPropertyName() { return "Pure Parallel"; }

	public SpikePcsModeValue getSpikePcsMode() {
		return "Gyro".equals(fRequirements.getPcsMode()) ? SpikePcsModeValue.GYRO : SpikePcsModeValue.FGS;
	}

	public String getSpikePcsModePropertyName() { return fRequirements.getPcsModePropertyName(); }

	/**
	 * A phase request: the visit's period and zero phase with the PHASE range ("0.1 TO 0.2") of
	 * its first exposure that gives one; null when no period is given.
	 */
	public SpikePhase getSpikePhase() throws VpDataUnavailableException {
		if (!fRequirements.isValidPeriodAvailable()) {
			return null;
		}
		if (!fRequirements.isValidZeroPhaseAvailable()) {
			throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR,
			        "A valid Zero Phase (HJD) has not been specified.", "A valid Zero Phase (HJD) is  required if Period is specified"));
		}
		for (ExposureSpecification exposure : getExposures()) {
			String phase = exposure.getPhase();
			if (phase != null && phase.toUpperCase().contains("TO")) {
				try {
					String[] range = phase.toUpperCase().split("TO");
					return new SpikePhase(fRequirements.getPeriod().getValueInUnits("Secs"), Double.parseDouble(range[0].trim()),
					        Double.parseDouble(range[1].trim()), 0, Converter.convertJDToDate(fRequirements.getZeroPhase()));
				} catch (RuntimeException e) {
					throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR,
					        "A valid " + getSpikePhasePropertyName() + " has not been  specified.", e.getMessage()));
				}
			}
		}
		return null;
	}

	public String getSpikePhasePropertyName() { return PHASE; }

	public SpikeProposal getSpikeProposal() { return (SpikeProposal) getTinaDocument(); }
	public String getSpikeProposalPropertyName() { return "Document"; }

	/** The BETWEEN windows of the visit requirements. */
	public SpikeProposerWindow[] getSpikeProposerWindows() throws VpDataUnavailableException {
		List<SpikeProposerWindow> windows = new ArrayList<SpikeProposerWindow>();
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		if (fRequirements.getBetweens() != null) {
			for (CosiBetween between : fRequirements.getBetweens()) {
				try {
					windows.add(new SpikeProposerWindow(between.getStart(), between.getEnd()));
				} catch (RuntimeException e) {
					diagnostics.add(new Diagnostic(this, this, Diagnostic.ERROR, "A valid Between has not been specified.", e.getMessage()));
				}
			}
		}
		if (!diagnostics.isEmpty()) {
			throw new VpDataUnavailableException("There were errors getting " + getSpikeProposerWindowsPropertyName() + ".",
			        diagnostics.toArray(new Diagnostic[0]));
		}
		return windows.toArray(new SpikeProposerWindow[windows.size()]);
	}

	public String getSpikeProposerWindowsPropertyName() { return WINDOWS; }

	public SpikeVisitStatus getSpikeStatus() { return SpikeVisitStatus.ACTIVE; }
	public String getSpikeStatusPropertyName() { return STATUS; }

	public SpikeTarget[] getSpikeTargets() {
		Target[] targets = getTargets();
		SpikeTarget[] result = new SpikeTarget[targets.length];
		for (int i = 0; i < targets.length; i++) {
			result[i] = targets[i];
		}
		return result;
	}

	public String getSpikeTargetsPropertyName() { return TARGETS; }

	/**
	 * The orbit planner's timeline when it is current; otherwise an estimate for the visit's
	 * orbits (at least one).
	 */
	public SpikeTicData getSpikeTicData() {
		if (isSpikeTicDataAcceptable()) {
			return new SpikeTicData(fTicData.getTicFileString(), false);
		}
		return new SpikeTicData(SpikeTicData.makeEstimatedTicDataString(this, getSpikeOrbitalVisibility(), Math.max(1, getNumberOfOrbits())), true);
	}

	public boolean isSpikeTicDataAcceptable() {
		return fTicData.isTicDataCurrent() && fTicData.getTicFileString() != null;
	}

	public String getSpikeTicDataPropertyName() { return TICDATA; }

	/** The schedulability percentage the visit asks for; 100 when not given. */
	public int getSpikeTransEfficiencyLevel() {
		try {
			return Integer.parseInt(fRequirements.getSchedulability().trim());
		} catch (RuntimeException e) {
			return 100;
		}
	}

	public String getSpikeTransEfficiencyLevelPropertyName() { return "Schedulability"; }

	/** The visit's gyro mode, else the proposal's operational default. */
	public String getSpikeGyroMode() {
		if (getGyroMode() != null || getTinaDocument() == null) {
			return getGyroMode();
		}
		return getTinaDocument().getGyroModeOperationalDefault();
	}

	public String getSpikeGyroModePropertyName() { return "SpikeGyroMode"; }

	/** Pure parallel visits take no prime orbits. */
	public int getSpikeNumPrimeOrbits() {
		return Boolean.TRUE.equals(getPureParallel()) ? 0 : getNumberOfOrbits();
	}

	/** No orbital visibility is known beforehand. */
	public int getSpikeOrbitalVisibility() { return -1; }

	private static final List<String> sVP_AFFECTING_PROPERTIES = java.util.Arrays.asList(NUMBER, STATUS, TICDATA, "Target",
	        "Orient From", "Orient From Min", "Orient From Max", "Same Orient As", "CVZ", "PCS Mode", "Gyro Mode", "Pure Parallel",
	        "On Hold", "Period", "Zero Phase (HJD)", "Schedulability", "Shadow", "Low Sky", "Phase", ORIENTRANGES, WINDOWS);

	public boolean doesPropertyAffectVp(String iPropertyName) {
		return sVP_AFFECTING_PROPERTIES.contains(iPropertyName);
	}

	public List<Diagnostic> getSevereLinkDiagnostics() {
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		for (Diagnostic diagnostic : fRequirements.getLinkDiagnostics()) {
			if (diagnostic.isSevere()) {
				diagnostics.add(diagnostic);
			}
		}
		return diagnostics;
	}

	public boolean getWarnOnEditEnabled() {
		return fWarnOnEditEnabled;
	}

	public void setWarnOnEditEnabled(boolean iEnabled) {
		fWarnOnEditEnabled = iEnabled;
	}

	/** Editing a visit that already has a status (executed, scheduled ...) warns first. */
	public boolean getWarnOnEdit() {
		return fWarnOnEditEnabled && getStatus() != null && !getStatus().isEmpty();
	}

	/** Two visits match when they carry the same number. */
	public boolean matches(VisitSpecification iOther) {
		return iOther != null && java.util.Objects.equals(getNumber(), iOther.getNumber());
	}

	@Override
	public boolean matches(Diffable iOther) {
		return iOther instanceof VisitSpecification && matches((VisitSpecification) iOther);
	}

	/**
	 * The visit's requirements tell this visit of their changes; they are passed on to this visit's
	 * own listeners with this visit as the source.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
		firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
	}

	// The visit as the Orbit Planner sees it.

	public String getPcsMode() { return fRequirements.getPcsMode(); }
	public String getPcsModePropertyName() { return fRequirements.getPcsModePropertyName(); }

	public Integer getSchedulability() {
		try {
			return Integer.valueOf(fRequirements.getSchedulability().trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public Boolean getCvz() { return fRequirements.getCvz(); }

	/** Only the tiles of a mosaic are in one. */
	public Boolean getInMosaic() { return Boolean.FALSE; }

	/**
	 * The orbit and its visibility the pure parallel observation holding this visit implies for
	 * it; null when none does. It is derived again by the observation, so it is not saved.
	 */
	protected PureParallelOpportunity.Visibility fVisibilityOverride;

	public PureParallelOpportunity.Visibility getVisibilityOverride() { return fVisibilityOverride; }

	public void setVisibilityOverride(PureParallelOpportunity.Visibility iVisibility) { fVisibilityOverride = iVisibility; }

	/** Only the tiles of a mosaic share their offset deltas. */
	public boolean getSameOffsetDeltaGroup() { return false; }

	public Boolean getDropToGyro() { return fRequirements.getDropToGyro(); }
	public Boolean getNoReacq() { return fRequirements.getNoReacq(); }
	public Boolean getNoTrack() { return fRequirements.getNoTrack(); }

	/** The visit requirements offer no single star guiding choice: guiding is never restricted so. */
	public Boolean getNoSingleStarGuiding() { return Boolean.FALSE; }

	/** The visit requirements offer no gyro bias update. */
	public Boolean isGyroBiasUpdate() { return Boolean.FALSE; }

	public HstTime getHstVisibilityInterval() { return fRequirements.getVisibilityInterval(); }

	/** The prime readouts are worked out by the orbit planner; the visit holds none itself. */
	public List getPrimeReadouts() { return new ArrayList(); }

	public Double getCoronSlew() { return fCoronSlew; }
	public Double getBrightEarthAvoid() { return fRequirements.getBrightEarthAvoid(); }

	public VisitSpecification getOrientFrom() { return fRequirements.getOrientFrom_2(); }
	public OpVisitSpecification getOpOrientFrom() { return getOrientFrom(); }
	public OpVisitSpecification getOpSameOrientAs() { return fRequirements.getSameOrientAs_2(); }

	/** The largest slew its ORIENT FROM range allows, in degrees (0 without a range). */
	public double getMaxOrientSlew() {
		Double min = fRequirements.getOrientFromMin();
		Double max = fRequirements.getOrientFromMax();
		return Math.max(min == null ? 0 : Math.abs(min), max == null ? 0 : Math.abs(max));
	}

	public void clearCoronSlewLinks() { fCoronSlewLinks.clear(); }
	public void addCoronSlewLink(double iSlew) { fCoronSlewLinks.add(iSlew); }
	public int getCoronSlewLinkCount() { return fCoronSlewLinks.size(); }

	/** Keeps the slew of the visit's CORON link (the first, when there are several). */
	public void resetCoronSlew() {
		Double old = fCoronSlew;
		fCoronSlew = fCoronSlewLinks.isEmpty() ? null : fCoronSlewLinks.get(0);
		firePropertyChange(new PropertyChangeEvent(this, CORON_SLEW, old, fCoronSlew));
	}

	/** The exposure with that number; null when there is none or it is not an orbit planner exposure. */
	public OpExposureSpecification getOpExposureByNumber(int iNumber) {
		for (ExposureSpecification exposure : getExposures()) {
			if (String.valueOf(iNumber).equals(exposure.getNumber()) && exposure instanceof OpExposureSpecification) {
				return (OpExposureSpecification) exposure;
			}
		}
		return null;
	}

	public void setOrbitsViewsFactory(OrbitsViewsFactory iFactory) { fOrbitsViewsFactory = iFactory; }

	/** The orbit views the Orbit Planner drew for this visit; none while no planner is attached. */
	public java.awt.Image[] getOrbitsViews() {
		return fOrbitsViewsFactory == null ? new java.awt.Image[0] : fOrbitsViewsFactory.getOrbitsViews(this);
	}
	public void setHasMidOrbitPcsAcq(boolean iHas) { fHasMidOrbitPcsAcq = iHas; }

	public String getNumberPropertyName() { return NUMBER; }
	public String getSchedulabilityPropertyName() { return "Schedulability"; }
	public String getCvzPropertyName() { return "CVZ"; }
	public String getDropToGyroPropertyName() { return "Drop To Gyro"; }
	public String getGyroModePropertyName() { return "Gyro Mode"; }
	public String getNoReacqPropertyName() { return "No Reacq"; }
	public String getNoSingleStarGuidingPropertyName() { return "No Single Star Guiding"; }
	public String getGyroBiasUpdatePropertyName() { return "Gyro Bias Update"; }
	public String getNoTrackPropertyName() { return "No Track"; }
	public String getOrientRangesPropertyName() { return ORIENTRANGES; }
	public String getVisibilityIntervalPropertyName() { return "Visibility Interval"; }
	public String getCoronPropertyName() { return fRequirements.getCoronPropertyName(); }
	public String getCoronSlewPropertyName() { return CORON_SLEW; }
	public String getBrightEarthAvoidPropertyName() { return "Bright Earth Avoidance (degrees)"; }
	public String getElementsRenumberedPropertyName() { return ELEMENTS_RENUMBERED; }
	public String getOrientFromPropertyName() { return "Orient From"; }
	public String getOrientFromMinPropertyName() { return "Orient From Min"; }
	public String getOrientFromMaxPropertyName() { return "Orient From Max"; }
	public String getSameOrientAsPropertyName() { return "Same Orient As"; }

	public static Comparator<VisitSpecification> getComparator() {
		return COMPARE_BY_VISIT_NUMBER;
	}

	public String getTypeName() {
		return "Visit";
	}

	@Override
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);
		// The superclass dropped the children; the visit's own parts come back first.
		add(fRequirements, true);
		add(fOrientRangesElement, true);

		// Number is read from an attribute, not a child element, to match initializeDomElement.
		if (iElement.getAttribute(NUMBER) != null) {
			setNumber(iElement.getAttributeValue(NUMBER));
		}
		Element lElement = iElement.getChild(STATUS);
		if (lElement != null) {
			setStatus(lElement.getText());
		}
		lElement = iElement.getChild(COMMENTS);
		if (lElement != null) {
			setComments(lElement.getText());
		}
		lElement = iElement.getChild(VisitRequirements.XMLNAME);
		if (lElement != null) {
			fRequirements.initializeFromDom(lElement);
		}
		lElement = iElement.getChild(TicData.XMLNAME);
		if (lElement != null) {
			fTicData.initializeFromDom(lElement);
		}

		// The exposures and exposure groups in document order.
		for (Element lChild : iElement.getChildren()) {
			if (ExposureSpecification.XMLNAME.equals(lChild.getName())) {
				add(new ExposureSpecification(lChild), true);
			} else if (ExposureGroup.XMLNAME.equals(lChild.getName())) {
				add(new ExposureGroup(lChild), true);
			}
		}
	}

	@Override
	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		// Null values are left out of the output, and a reload then keeps the default, not null.
		if (getNumber() != null) {
			iElement.setAttribute(NUMBER, getNumber());
		}
		if (getStatus() != null) {
			iElement.addContent(new Element(STATUS).setText(getStatus()));
		}
		if (getComments() != null) {
			iElement.addContent(new Element(COMMENTS).setText(getComments()));
		}
		iElement.addContent(fRequirements.getDomElement());
		iElement.addContent(fTicData.getDomElement());
		// Nested exposures are written after all the scalar subelements.
		for (TinaDocumentElement lElement : getChildren()) {
			if (lElement instanceof ExposureSpecification || lElement instanceof ExposureGroup) {
				iElement.addContent(lElement.getDomElement());
			}
		}
	}

	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	public String toString() {
		// A visit with no Number shows as "New Visit"; with Number "5" it shows as "Visit 5".
		if (getNumber() == null) {
			return "New Visit";
		}
		else {
			return "Visit " + getNumber();
		}
	}
}
