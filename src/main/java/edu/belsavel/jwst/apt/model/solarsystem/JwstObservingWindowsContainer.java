/*
 * Holds the JWST observing-window requirements for one solar system target and supplies the
 * actions that create each kind of window. The constructor builds three MOSS planning fields and
 * gives each a limited-access check. It registers them as properties, lists the twelve public
 * creation actions and then finishes Cosi initialization. The target comes from a calculator
 * passed in. The listenToTargetChange constraint re-reads it, moves this container's
 * property-change listener to the new target and refreshes the default windows unless the document
 * is absent or loading. The default angular-velocity limit depends on the proposal category, using
 * values read once from PrdManager and scaled by 0.001.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.solarsystem.JwstObservingWindowsContainerFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class JwstObservingWindowsContainer extends ObservingWindowsContainer {

	/**
	 * Display text for each window type; sTYPES_MAP pairs these with the internal type names.
	 */
	private final static String sTRANSIT_PRETTY = "Transit";
	private static final String sSOLAR_PHASE_PRETTY = "Solar Phase";
	private static final String sRANGE_PRETTY = "Distance";
	private static final String sRADIAL_VELOCITY_PRETTY = "Radial Velocity";
	private static final String sORBITAL_LONGITUDE_PRETTY = "Orbital Longitude";
	private static final String sOCCULTATION_PRETTY = "Occultation";
	private static final String sECLIPSE_PRETTY = "Eclipse";
	private static final String sCENT_MERID_LONG_PRETTY = "Central Meridian Longitude";
	private static final String sANGULAR_VELOCITY_PRETTY = "Angular Rate";
	private static final String sANGULAR_SEP_PRETTY = "Separation";
	private static final String sANGULAR_DIAMETER_PRETTY = "Apparent Diameter";
	private static final String sGALACTIC_LATITUDE_PRETTY = "Galactic Latitude";

	/**
	 * Each creation action below makes a blank window of one type through its no-argument
	 * constructor, with this container as owner and a label and description string. The
	 * constructor gathers all twelve into fActions in this order.
	 */
	public final CreationAction<JwstTransitWindow> fTransitWindowCreationAction = new CreationAction<JwstTransitWindow>(JwstTransitWindow.class, this, "New Transit Observing Window", null, "Create a new transit observing window") {
		@Override
		public JwstTransitWindow makeInstance() {
			return new JwstTransitWindow();
		}
	};

	public final CreationAction<JwstSolarPhaseWindow> fSolarPhaseWindowCreationAction = new CreationAction<JwstSolarPhaseWindow>(JwstSolarPhaseWindow.class, this, "New Solar Phase Observing Window", null, "Create a new solar phase observing window") {
		@Override
		public JwstSolarPhaseWindow makeInstance() {
			return new JwstSolarPhaseWindow();
		}
	};

	public final CreationAction<JwstRangeWindow> fDistanceWindowCreationAction = new CreationAction<JwstRangeWindow>(JwstRangeWindow.class, this, "New Distance Observing Window", null, "Create a new distance observing window") {
		@Override
		public JwstRangeWindow makeInstance() {
			return new JwstRangeWindow();
		}
	};
	
	public final CreationAction<JwstRadialVelocityWindow> fRadialVelocityWindowCreationAction = new CreationAction<JwstRadialVelocityWindow>(JwstRadialVelocityWindow.class, this, "New Radial Velocity Observing Window", null, "Create a new radial velocity observing window") {
		@Override
		public JwstRadialVelocityWindow makeInstance() {
			return new JwstRadialVelocityWindow();
		}
	};
	
	public final CreationAction<JwstOrbitalLongitudeWindow> fOlgWindowCreationAction = new CreationAction<JwstOrbitalLongitudeWindow>(JwstOrbitalLongitudeWindow.class, this, "New Orbital Longitude Observing Window", null, "Create a new orbital longitude observing window") {
		@Override
		public JwstOrbitalLongitudeWindow makeInstance() {
			return new JwstOrbitalLongitudeWindow();
		}
	};

	public final CreationAction<JwstOccultationWindow> fOccultationWindowCreationAction = new CreationAction<JwstOccultationWindow>(JwstOccultationWindow.class, this, "New Occultation Window", null, "Create a new occultation observing window") {
		@Override
		public JwstOccultationWindow makeInstance() {
			return new JwstOccultationWindow();
		}
	};
	
	public final CreationAction<JwstEclipseWindow> fEclipseWindowCreationAction = new CreationAction<JwstEclipseWindow>(JwstEclipseWindow.class, this, "New Eclipse Observing Window", null, "Create a new eclipse observing window") {
		@Override
		public JwstEclipseWindow makeInstance() {
			return new JwstEclipseWindow();
		}
	};
	
	public final CreationAction<JwstCentralMeridianLongitudeWindow> fCmlWindowCreationAction = new CreationAction<JwstCentralMeridianLongitudeWindow>(JwstCentralMeridianLongitudeWindow.class, this, "New Central Meridian Longitude Observing Window", null, "Create a new central meridian longitude observing window") {
		@Override
		public JwstCentralMeridianLongitudeWindow makeInstance() {
			return new JwstCentralMeridianLongitudeWindow();
		}
	};

	public final CreationAction<JwstAngularVelocityWindow> fAngularRateWindowCreationAction = new CreationAction<JwstAngularVelocityWindow>(JwstAngularVelocityWindow.class, this, "New Angular Rate Observing Window", null, "Create a new angular rate observing window") {
		@Override
		public JwstAngularVelocityWindow makeInstance() {
			return new JwstAngularVelocityWindow();
		}
	};

	public final CreationAction<JwstAngularSeparationWindow> fSeparationWindowCreationAction = new CreationAction<JwstAngularSeparationWindow>(JwstAngularSeparationWindow.class, this, "New Separation Observing Window", null, "Create a new separation observing window") {
		@Override
		public JwstAngularSeparationWindow makeInstance() {
			return new JwstAngularSeparationWindow();
		}
	};
	
	public final CreationAction<JwstAngularDiameterWindow> fApparentDiameterWindowCreationAction = new CreationAction<JwstAngularDiameterWindow>(JwstAngularDiameterWindow.class, this, "New Apparent Diameter Observing Window", null, "Create a new apparent diameter observing window") {
		@Override
		public JwstAngularDiameterWindow makeInstance() {
			return new JwstAngularDiameterWindow();
		}
	};

	public final CreationAction<JwstGalacticLatitudeWindow> fGalacticLatitudeWindowCreationAction = new CreationAction<JwstGalacticLatitudeWindow>(JwstGalacticLatitudeWindow.class, this, "New Galactic Latitude Observing Window", null, "Create a new galactic latitude observing window") {
		@Override
		public JwstGalacticLatitudeWindow makeInstance() {
			return new JwstGalacticLatitudeWindow();
		}
	};

	/**
	 * Maps the window type names to their display names.
	 */
	private static final Map<String, String> sTYPES_MAP = new HashMap<>();

	/**
	 * Multiplier from milliarcseconds to arcseconds, so 1000 milliarcseconds becomes about 1
	 * arcsecond.
	 */
	private static final double sMILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT = 0.001;
	/**
	 * Read from PrdManager and converted to text once, when the class loads. String.valueOf uses
	 * Java's double formatting, so very small or large results can come out in exponent form.
	 */
	private static final String sMAX_MOVING_TARGET_SCIENCE_VELOCITY = String.valueOf(PrdManager.getInstance().getMaxMovingTargetScienceVelocity() * sMILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT);
	private static final String sMAX_MOVING_TARGET_SURVEY_VELOCITY = String.valueOf(PrdManager.getInstance().getMaxMovingTargetSurveyVelocity() * sMILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT);
	
	/**
	 * Asked for the target on every call to getSolarSystemTarget. Its result may change between
	 * calls and may be null.
	 */
	private final Calculator<? extends SolarSystemTarget> fTargetCalculator;
	/**
	 * Last target seen by listenToTargetChange, kept so its listener can be removed when the
	 * target changes. It is null until that constraint runs, or whenever the calculator returns
	 * null.
	 */
	private SolarSystemTarget fTarget = null;
	
	static {
		// Keys are the window type names and values the display text. The map must be filled
		// before it is handed to the form builder registered below.
		sTYPES_MAP.put("Transit", sTRANSIT_PRETTY);
		sTYPES_MAP.put("SolarPhase", sSOLAR_PHASE_PRETTY);
		sTYPES_MAP.put("Range", sRANGE_PRETTY);
		sTYPES_MAP.put("RadialVelocity", sRADIAL_VELOCITY_PRETTY);
		sTYPES_MAP.put("OrbitalLongitude", sORBITAL_LONGITUDE_PRETTY);
		sTYPES_MAP.put("Occultation", sOCCULTATION_PRETTY);
		sTYPES_MAP.put("Eclipse", sECLIPSE_PRETTY);
		sTYPES_MAP.put("CentralMeridianLongitude", sCENT_MERID_LONG_PRETTY);
		sTYPES_MAP.put("AngularVelocity", sANGULAR_VELOCITY_PRETTY);
		sTYPES_MAP.put("AngularSeparation", sANGULAR_SEP_PRETTY);
		sTYPES_MAP.put("AngularDiameter", sANGULAR_DIAMETER_PRETTY);
		sTYPES_MAP.put("GalacticLatitude", sGALACTIC_LATITUDE_PRETTY);
		// Registration runs once at class load, so every container instance shares this builder
		// and its type map.
		FormFactory.registerFormBuilder(JwstObservingWindowsContainer.class, new JwstObservingWindowsContainerFormBuilder<JwstObservingWindowsContainer>(sTYPES_MAP, null));

	}

	/*
	 * MOSS properties belong in this model.
	 */

	/*
	 * MOSS Planning Start Date.
	 */

	protected final TinaCosiField<Date> fMossPlanningStart = new TinaCosiDate(this, "MOSS Planning Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

	/*
	 * MOSS Planning End Date.
	 */

	protected final TinaCosiField<Date> fMossPlanningEnd;

	/*
	 * MOSS Show Windows.
	 */

	protected final TinaCosiField<Boolean> fMossShowWindows;

	/**
	 * fMossPlanningStart is already built by its field initializer when this body starts, while
	 * the end and show fields are created here. Each field gets a help tag and a limited-access
	 * value check before all three are set as properties. Cosi.completeInitialization is called
	 * last, after fTargetCalculator and fActions are assigned.
	 */
	public JwstObservingWindowsContainer(Calculator<? extends SolarSystemTarget> pTargetCalculator) {

		fMossPlanningStart.setHelpInfo(JwstHelpInfo.SR_MOSSSTART);
		// The date fields use CHECK_IF_NON_NULL, whereas the show-windows flag below uses
		// CHECK_IF_TRUE.
		LimitedAccessParametersManager.addLapValueDiagnostic(fMossPlanningStart, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_NON_NULL);

		fMossPlanningEnd = new TinaCosiDate(this, "MOSS Planning End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
		fMossPlanningEnd.setHelpInfo(JwstHelpInfo.SR_MOSSEND);
		LimitedAccessParametersManager.addLapValueDiagnostic(fMossPlanningEnd, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_NON_NULL);

		fMossShowWindows = new CosiBooleanField(this, "MOSS Show Windows", false);
		fMossShowWindows.setHelpInfo(JwstHelpInfo.SR_SHOWMOSS);
		LimitedAccessParametersManager.addLapValueDiagnostic(fMossShowWindows, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);
		setProperties(new TinaField<?>[] { fMossPlanningStart, fMossPlanningEnd, fMossShowWindows });

		fTargetCalculator = pTargetCalculator;
		// List.of fixes the order of the actions and yields a list that cannot be modified
		// afterwards.
		fActions = List.of(fTransitWindowCreationAction, fSolarPhaseWindowCreationAction, fDistanceWindowCreationAction, fRadialVelocityWindowCreationAction, fOlgWindowCreationAction, fOccultationWindowCreationAction, fEclipseWindowCreationAction, fCmlWindowCreationAction, fAngularRateWindowCreationAction, fSeparationWindowCreationAction, fApparentDiameterWindowCreationAction, fGalacticLatitudeWindowCreationAction);
		Cosi.completeInitialization(this, JwstObservingWindowsContainer.class);

	}

	/**
	 * @return the Target/SolarSystemTarget given by the target calculator
	 */
	protected SolarSystemTarget getSolarSystemTarget() {
		// Calls the calculator each time rather than returning fTarget, so the result reflects the
		// current target and can be null.
		return fTargetCalculator.calculate();
	}

	public TinaCosiField<Date> getMossPlanningStart() {
		return fMossPlanningStart;
	}

	public TinaCosiField<Date> getMossPlanningEnd() {
		return fMossPlanningEnd;
	}

	public TinaCosiField<Boolean> getMossShowWindows() {
		return fMossShowWindows;
	}

	@Override
	protected List<ObservingWindowSpec> getExpectedDefaultWindows() {
		// Adds one angular-velocity limit to the parent's defaults. The list from super is
		// modified in place, so it must be mutable.
		List<ObservingWindowSpec> windowsList = super.getExpectedDefaultWindows();

		final String maxMTV;
		// The document must be a JwstProposalSpecification. SURVEY proposals get the survey
		// maximum and every other category gets the science maximum.
		if (((JwstProposalSpecification) getTinaDocument()).getProposalInformation().getCategory().equals(JwstProposalInformation.Category.SURVEY)) {
			maxMTV = sMAX_MOVING_TARGET_SURVEY_VELOCITY;
		} else {
			maxMTV = sMAX_MOVING_TARGET_SCIENCE_VELOCITY;
		}
		// createDefaultAngularVelocityWindow reads the target's name, so a target must be set when
		// defaults are computed.
		windowsList.add(createDefaultAngularVelocityWindow(maxMTV));

		return windowsList;
	}

	/**
	 * Creation actions for the default windows, kept apart from the regular actions.
	 */
	public List<CreationAction> getHiddenCreationActions() {
		// Builds four new actions on each call, for the default separation, velocity, occultation
		// and eclipse windows, none of which are in fActions. Each call returns a fresh mutable
		// list.
		List<CreationAction> l = new java.util.ArrayList<CreationAction>();
		CreationAction<JwstDefaultAngularSeparationWindow> mayAction = new CreationAction<JwstDefaultAngularSeparationWindow>(JwstDefaultAngularSeparationWindow.class, this, "New Default Separation Observing Window", null, "Create a new default separation observing window") {
			@Override
			public JwstDefaultAngularSeparationWindow makeInstance() {
				return new JwstDefaultAngularSeparationWindow();
			}
		};
		l.add(mayAction);

		CreationAction<JwstDefaultAngularVelocityWindow> mayAction2 = new CreationAction<JwstDefaultAngularVelocityWindow>(JwstDefaultAngularVelocityWindow.class, this, "New Default Velocity Observing Window", null, "Create a new default velocity observing window") {
			@Override
			public JwstDefaultAngularVelocityWindow makeInstance() {
				return new JwstDefaultAngularVelocityWindow();
			}
		};
		l.add(mayAction2);

		CreationAction<JwstDefaultOccultationWindow> mayAction3 = new CreationAction<JwstDefaultOccultationWindow>(JwstDefaultOccultationWindow.class, this, "New Default Occultation Observing Window", null, "Create a new default occultation observing window") {
			@Override
			public JwstDefaultOccultationWindow makeInstance() {
				return new JwstDefaultOccultationWindow();
			}
		};
		l.add(mayAction3);

		CreationAction<JwstDefaultEclipseWindow> mayAction4 = new CreationAction<JwstDefaultEclipseWindow>(JwstDefaultEclipseWindow.class, this, "New Default Eclipse Observing Window", null, "Create a new default eclipse observing window") {
			@Override
			public JwstDefaultEclipseWindow makeInstance() {
				return new JwstDefaultEclipseWindow();
			}
		};
		l.add(mayAction4);

		return l;
	}

	public AngularSeparationWindow createDefaultAngularSeparationWindow(String pReference, String pThreshold) {
		// Compares the target's separation from pReference as seen from JWST with GREATER THAN.
		// The threshold string is rewritten by AngleUnits.ARCSECS before use, and within is set to
		// true.
		JwstDefaultAngularSeparationWindow l = new JwstDefaultAngularSeparationWindow(getSolarSystemTarget(), pReference, "JWST", "GREATER THAN", AngleUnits.ARCSECS.convertToStringWithValue(pThreshold));
		l.setWithin(true);
		return l;
	}

	public AngularVelocityWindow createDefaultAngularVelocityWindow(String pMaxVelocity) {
		// Unlike the separation default, this passes the target's name rather than the target
		// object. It also passes pMaxVelocity through without unit conversion and uses LESS THAN.
		JwstDefaultAngularVelocityWindow l = new JwstDefaultAngularVelocityWindow(getSolarSystemTarget().getName(), "JWST", "LESS THAN", pMaxVelocity);
		l.setWithin(true);
		return l;
	}

	public EclipseWindow createDefaultEclipseWindow(String pObserver) {
		// Fixed to a penumbral eclipse with partial completeness. Within is false here, as in the
		// occultation default, unlike the separation and velocity defaults.
		JwstDefaultEclipseWindow l = new JwstDefaultEclipseWindow("Penumbral", getSolarSystemTarget(), pObserver);
		l.setWithin(false);
		l.setEclipseCompletenessFromString("Partial");
		return l;
	}

	public OccultationWindow createDefaultOccultationWindow(String pObserver) {
		// The target and pObserver are passed through, with JWST as the instrument name.
		JwstDefaultOccultationWindow l = new JwstDefaultOccultationWindow(getSolarSystemTarget(), pObserver, "JWST");
		l.setWithin(false);
		return l;
	}

	/**
	 * This listener makes sure we get Window updates if the target changes.
	 */
	@CosiConstraint(priority = 0)
	@SuppressWarnings("unused")
	private void listenToTargetChange() {
		// The new target is read before fTarget is overwritten, so the listener can still be
		// removed from the old one.
		SolarSystemTarget newTarget = getSolarSystemTarget();
		if (fTarget != null) {
			fTarget.removePropertyChangeListener(this);
		}
		fTarget = newTarget; // Save this.  Yes, it might be null
		if (fTarget != null) {
			getSolarSystemTarget().addPropertyChangeListener(this);
			// Default windows are rebuilt outside this constraint's dependency tracking. The
			// rebuild is skipped while there is no document or it is still loading.
			Propagator.runWithoutDependencies(() -> {
				if ((getTinaDocument() == null) || getTinaDocument().isLoading()) {
					return;
				}
				updateDefaultWindows();
			});
		}
	}

	public Collection<ObservingWindowSpec> getRequirements() {

		// Only children of type ObservingWindowSpec are returned.
		return getChildren(ObservingWindowSpec.class);

	}

	@CosiConstraint(priority = 20)
	private void checkMOSSConstraints() {
		// An error is kept on the end field only while both dates are set and the end is strictly
		// before the start. For example, a start at noon and an end at 11:00 the same day gives
		// the error, while equal times or either date null clear it.
		DiagnosticManager.ensureDiagnostic(fMossPlanningEnd, //
				this, this, Diagnostic.ERROR, //
				"MOSS Planning End time can not be before MOSS Planning Start time.", //
				"MOSS Planning End time must be equal to or after MOSS Planning Start time.", //
				(fMossPlanningStart.get() != null && fMossPlanningEnd.get() != null && fMossPlanningEnd.get().before(fMossPlanningStart.get())));
	}

	/**
	 * Makes the MOSS fields editable only if limited access allows it or they are already specified.
	 */
	@CosiConstraint(priority = 40)
	private void ensureUneditableFieldsForLimitedAccess() {
		// With no limited-access manager, the editable flags are left unchanged.
		if (getLapManager() == null)
			return;
		Stream.of(fMossPlanningStart, fMossPlanningEnd, fMossShowWindows).forEach(field -> {
			// A field that already holds a value stays editable even when access is denied;
			// otherwise editability follows the manager's permission for the field name.
			field.setEditable(getLapManager().isAccessAllowed(JwstObservingWindowsContainer.class, field.getName()) || field.isSpecified());
		});

	}
}
