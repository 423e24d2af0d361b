/*
 * Keeps the solar-system observing windows of one HST target and moves them between the form, the
 * XML document and text. A static block fills a tag-to-label map and registers one form builder
 * for the class. Each instance holds creation actions for twelve window kinds. fActions offers
 * them to the user interface, and initializeFromDom reuses them to make a blank window for each
 * XML child before that window reads its element and is added. Saving writes a Text summary
 * followed by every child's own element. The constructor listens to the target and must end with
 * Cosi.completeInitialization, once all fields are set.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.view.solarsystem.ObservingWindowsContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.AngleUnits;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Extends the shared container. It adds HST window classes, tag dispatch for loading and default
 * windows that are built for the stored target.
 */
public class HstObservingWindowsContainer extends ObservingWindowsContainer {

	/**
	 * Maps each XML element tag to the label shown in the form builder; keys must match the tags
	 * that initializeFromDom accepts.
	 */
	private static final HashMap<String, String> sTYPES_MAP = new HashMap<String, String>();
	private static final String sANGULAR_SEP_PRETTY = "Angular Separation (A_SEP)";
	/**
	 * The double space is the only thing that keeps this label different from the plain Angular
	 * Separation label.
	 */
	private static final String sDEF_ANGULAR_SEP_PRETTY = "Angular Separation  (A_SEP)";
	/**
	 * The AngularVelocity tag is labelled Angular Rate, the same wording used by
	 * fAngularRateWindowCreationAction.
	 */
	private static final String sANGULAR_VELOCITY_PRETTY = "Angular Rate";
	private static final String sCENT_MERID_LONG_PRETTY = "Central Meridian Longitude (CML)";
	private static final String sECLIPSE_PRETTY = "Eclipse (ECL)";
	private static final String sOCCULTATION_PRETTY = "Occultation (OCC)";
	private static final String sORBITAL_LONGITUDE_PRETTY = "Orbital Longitude (OLG)";
	private static final String sRADIAL_VELOCITY_PRETTY = "Radial Velocity (R_VEL)";
	private static final String sRANGE_PRETTY = "Range (RANGE)";
	private static final String sSOLAR_PHASE_PRETTY = "Solar Phase (PHASE)";
	private static final String sTRANSIT_PRETTY = "Transit (TRANSIT)";
	private static final String sANGULAR_DIAMETER_PRETTY = "Angular Diameter (SIZE)";
	/**
	 * Unlike most labels here, this one has no abbreviation in parentheses.
	 */
	private static final String sGALACTIC_LATITUDE_PRETTY = "Galactic Latitude";
	static {
		// Each key is a tag that initializeFromDom accepts. DefaultOccultation, DefaultEclipse and
		// Text are also handled there but have no label in this map.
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
		sTYPES_MAP.put("DefaultAngularSeparation", sDEF_ANGULAR_SEP_PRETTY);
		sTYPES_MAP.put("GalacticLatitude", sGALACTIC_LATITUDE_PRETTY);
		// This registration runs once, when the class loads, so every container shares one form
		// builder built from this map.
		FormFactory.registerFormBuilder(HstObservingWindowsContainer.class, new ObservingWindowsContainerFormBuilder(sTYPES_MAP, null));
	}

	/**
	 * Each creation action below builds a blank window of one kind, both for the UI and for
	 * initializeFromDom.
	 */
	public final CreationAction<HstTransitWindow> fTransitWindowCreationAction =
			new CreationAction<HstTransitWindow>(HstTransitWindow.class, this, "New Transit Observing Window",
					null, "Create a new transit observing window")
			{
				// Each call returns a new window that is not yet in any container.
				// initializeFromDom fills it from the Transit element and only then adds it.
				@Override
				public HstTransitWindow makeInstance()
				{
					return new HstTransitWindow();
				}
			};

			/**
			 * Used by initializeFromDom for the SolarPhase tag.
			 */
			public final CreationAction<HstSolarPhaseWindow> fSolarPhaseWindowCreationAction =
					new CreationAction<HstSolarPhaseWindow>(HstSolarPhaseWindow.class, this, "New Phase Observing Window",
							null, "Create a new phase observing window")
					{
						@Override
						public HstSolarPhaseWindow makeInstance()
						{
							return new HstSolarPhaseWindow();
						}
					};

					/**
					 * Used by initializeFromDom for the RadialVelocity tag.
					 */
					public final CreationAction<HstRadialVelocityWindow> fRadialVelocityWindowCreationAction =
							new CreationAction<HstRadialVelocityWindow>(HstRadialVelocityWindow.class, this, "New Radial Velocity Observing Window",
									null, "Create a new radial velocity observing window")
							{
								@Override
								public HstRadialVelocityWindow makeInstance()
								{
									return new HstRadialVelocityWindow();
								}
							};

							/**
							 * Used by initializeFromDom for the OrbitalLongitude tag.
							 */
							public final CreationAction<HstOrbitalLongitudeWindow> fOlgWindowCreationAction =
									new CreationAction<HstOrbitalLongitudeWindow>(HstOrbitalLongitudeWindow.class, this, "New Orbital Longitude Observing Window",
											null, "Create a new orbital longitude observing window")
									{
										@Override
										public HstOrbitalLongitudeWindow makeInstance()
										{
											return new HstOrbitalLongitudeWindow();
										}
									};

									/**
									 * Used for the Occultation tag. DefaultOccultation elements
									 * bypass this action and use HstDefaultOccultationWindow
									 * directly.
									 */
									public final CreationAction<HstOccultationWindow> fOccultationWindowCreationAction =
											new CreationAction<HstOccultationWindow>(HstOccultationWindow.class, this, "New Occultation Window",
													null, "Create a new occultation observing window")
											{
												@Override
												public HstOccultationWindow makeInstance()
												{
													return new HstOccultationWindow();
												}
											};

											/**
											 * Used for the Eclipse tag. DefaultEclipse elements
											 * bypass this action and use HstDefaultEclipseWindow
											 * directly.
											 */
											public final CreationAction<HstEclipseWindow> fEclipseWindowCreationAction =
													new CreationAction<HstEclipseWindow>(HstEclipseWindow.class, this, "New Eclipse Observing Window",
															null, "Create a new eclipse observing window")
													{
														@Override
														public HstEclipseWindow makeInstance()
														{
															return new HstEclipseWindow();
														}
													};

													/**
													 * Used by initializeFromDom for the
													 * CentralMeridianLongitude tag.
													 */
													public final CreationAction<HstCentralMeridianLongitudeWindow> fCmlWindowCreationAction =
															new CreationAction<HstCentralMeridianLongitudeWindow>(HstCentralMeridianLongitudeWindow.class, this, "New Central Meridian Longitude Observing Window",
																	null, "Create a new central meridian longitude observing window")
															{
																@Override
																public HstCentralMeridianLongitudeWindow makeInstance()
																{
																	return new HstCentralMeridianLongitudeWindow();
																}
															};

															/**
															 * Named for angular rate but used for the
															 * AngularVelocity tag, and it builds
															 * HstAngularVelocityWindow.
															 */
															public final CreationAction<HstAngularVelocityWindow> fAngularRateWindowCreationAction =
																	new CreationAction<HstAngularVelocityWindow>(HstAngularVelocityWindow.class, this, "New Angular Rate Observing Window",
																			null, "Create a new angular velocity observing window")
																	{
																		@Override
																		public HstAngularVelocityWindow makeInstance()
																		{
																			return new HstAngularVelocityWindow();
																		}
																	};

																	/**
																	 * Used for the AngularSeparation tag only.
																	 * DefaultAngularSeparation elements get
																	 * HstDefaultAngularSeparationWindow instead.
																	 */
																	public final CreationAction<HstAngularSeparationWindow> fSeparationWindowCreationAction =
																			new CreationAction<HstAngularSeparationWindow>(HstAngularSeparationWindow.class, this, "New Separation Observing Window",
																					null, "Create a new separation observing window")
																			{
																				@Override
																				public HstAngularSeparationWindow makeInstance()
																				{
																					return new HstAngularSeparationWindow();
																				}
																			};

																			/**
																			 * Named for apparent diameter but used for the
																			 * AngularDiameter tag, and it builds
																			 * HstAngularDiameterWindow.
																			 */
																			public final CreationAction<HstAngularDiameterWindow> fApparentDiameterWindowCreationAction =
																					new CreationAction<HstAngularDiameterWindow>(HstAngularDiameterWindow.class, this, "New Size Observing Window",
																							null, "Create a new size observing window")
																					{
																						@Override
																						public HstAngularDiameterWindow makeInstance()
																						{
																							return new HstAngularDiameterWindow();
																						}
																					};

																					/**
																					 * Used by initializeFromDom for the Range tag.
																					 */
																					public final CreationAction<HstRangeWindow> fRangeWindowCreationAction =
																							new CreationAction<HstRangeWindow>(HstRangeWindow.class, this, "New Range Observing Window",
																									null, "Create a new Range observing window")
																							{
																								@Override
																								public HstRangeWindow makeInstance()
																								{
																									return new HstRangeWindow();
																								}
																							};

																							/**
																							 * Used by initializeFromDom for the GalacticLatitude
																							 * tag. It is the last entry in fActions.
																							 */
																							public final CreationAction<HstGalacticLatitudeWindow> fGalacticLatitudeCreationAction =
																									new CreationAction<HstGalacticLatitudeWindow>(HstGalacticLatitudeWindow.class, this, "New Galactic Latitude Window",
																											null, "Create a new Galactic Latitude observing window")
																									{
																										@Override
																										public HstGalacticLatitudeWindow makeInstance()
																										{
																											return new HstGalacticLatitudeWindow();
																										}
																									};

																									/**
																									 * Final and set once in the constructor. The
																									 * create-default methods pass it to every default
																									 * window they build, through getSolarSystemTarget.
																									 */
																									private final SolarSystemTarget fTarget;

																									/**
																									 * Registers as a listener on the target, so the
																									 * target holds a reference to this container for as
																									 * long as the target lives.
																									 */
																									HstObservingWindowsContainer(SolarSystemTarget target) {
																										// The target must be non-null, because the next line
																										// calls a method on it.
																										fTarget = target;
																										fTarget.addPropertyChangeListener(this);

																										// The order of this list sets the order in which the
																										// creation actions are offered.
																										fActions = CreationAction.listOf(fTransitWindowCreationAction,
																												fSolarPhaseWindowCreationAction,
																												fRadialVelocityWindowCreationAction,
																												fOlgWindowCreationAction,
																												fOccultationWindowCreationAction,
																												fEclipseWindowCreationAction,
																												fCmlWindowCreationAction,
																												fAngularRateWindowCreationAction,
																												fSeparationWindowCreationAction,
																												fApparentDiameterWindowCreationAction,
																												fRangeWindowCreationAction,
																												fGalacticLatitudeCreationAction);

																										// Runs last, after every field and fActions have
																										// been set.
																										Cosi.completeInitialization(this, HstObservingWindowsContainer.class);
																									}

																									
																									/**
																									 * initializeDomElement calls this with true to
																									 * produce the Text summary that is saved ahead of
																									 * the windows.
																									 */
																									public String getText(boolean longForm) {
																										// Always passes true as the first flag, whatever the
																										// caller asks for.
																										return getText(true, longForm);
																									}

																									/**
																									 *  Compose a string representing the contents of the contained Observing Windows.
																									 */
																									public String getPropWindowsString() {
																										// Stays null when the container has no windows, so
																										// callers must handle a null result.
																										String rval = null;
																										// Only children that are ObservingWindowSpec are
																										// listed, in the order getChildren returns them.
																										List<ObservingWindowSpec> windows = getChildren(ObservingWindowSpec.class);
																										if (!windows.isEmpty()) {
																											StringBuffer sb = new StringBuffer();
																											Iterator<ObservingWindowSpec> iter = windows.iterator();
																											while (iter.hasNext()) {
																												ObservingWindowSpec ows = iter.next();
																												// Both formatting flags are true. For two windows
																												// formatted as A and B, the result is A, then a
																												// comma and newline, then B. A single window gives
																												// its text alone.
																												sb. append(ows.getFormattedString(true, true));
																												// The separator goes only between entries, so the
																												// string never ends with a comma.
																												if (iter.hasNext()) {
																													sb.append(",\n");
																												}
																											}
																											rval = sb.toString();
																										}
																										return rval;
																									}

																									/**
																									 * Subclasses and the create-default methods reach
																									 * the target through this accessor rather than the
																									 * field.
																									 */
																									protected SolarSystemTarget getSolarSystemTarget() {
																										return fTarget;
																									}

																									/**
																									 * Unlike windows loaded from XML, which use
																									 * no-argument constructors, this window gets its
																									 * target, primary target, observer, condition and
																									 * angle through its constructor. Nothing in this
																									 * method adds it to the container.
																									 */
																									@Override
																									public AngularSeparationWindow createDefaultAngularSeparationWindow(String primaryTarget, String sepValuePlusUnits) {
																										// The default separation window always uses Earth as
																										// the observer and "GT" as the condition, and the
																										// value is given in arcseconds.
																										return new HstDefaultAngularSeparationWindow(getSolarSystemTarget(), primaryTarget,
																												SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(),
																												"GT",
																												AngleUnits.ARCSECS.convertToStringWithValue(sepValuePlusUnits));
																									}

																									/**
																									 * Nothing in this method adds the window to this
																									 * container. The caller decides what to do with the
																									 * returned window.
																									 */
																									@Override
																									public EclipseWindow createDefaultEclipseWindow(String primaryTarget) {
																										// The default eclipse window is penumbral and
																										// partial, with within set to false.
																										HstDefaultEclipseWindow newWindow = new HstDefaultEclipseWindow(("Penumbral"), getSolarSystemTarget(), primaryTarget);
																										newWindow.setWithin(false);
																										newWindow.setCompleteness("Partial");
																										return newWindow;
																									}

																									/**
																									 * As with the eclipse default, the window is only
																									 * built and returned, not added to this container
																									 * here.
																									 */
																									@Override
																									public OccultationWindow createDefaultOccultationWindow(String primaryTarget) {
																										// The default occultation window has within set to
																										// false.
																										HstDefaultOccultationWindow newWindow = new HstDefaultOccultationWindow(getSolarSystemTarget(), primaryTarget);
																										newWindow.setWithin(false);
																										return newWindow;
																									}

																									/**
																									 * For each child element it picks a window class by
																									 * tag, lets the window read its own element, and
																									 * then adds it. The default kinds are built with
																									 * plain constructors, because they have no creation
																									 * action.
																									 */
																									@Override
																									@SuppressWarnings("unchecked")
																									public void initializeFromDom(Element container) {
																										// Default windows are cleared first, so a reload
																										// replaces them rather than adding copies.
																										clearDefaultWindows();

																										// Tags are matched exactly and are case sensitive;
																										// any unknown tag throws and ends the whole load.
																										for (Element e : (List<Element>) container.getChildren()) {
																											// get subclass of ObservingWindow
																											ObservingWindowSpec ow;
																											// JDOM's getName gives the local name without any
																											// namespace prefix, so only the local part is
																											// compared.
																											String tag = e.getName();
																											// Tags are compared in order, but each comparison is
																											// an exact match, so the order does not change which
																											// branch is taken.
																											if (tag.equals("Transit")) {
																												ow = (ObservingWindowSpec) fTransitWindowCreationAction.makeInstance();
																											} else if (tag.equals("SolarPhase")) {
																												ow = (ObservingWindowSpec) fSolarPhaseWindowCreationAction.makeInstance();
																											} else if (tag.equals("Range")) {
																												ow = (ObservingWindowSpec) fRangeWindowCreationAction.makeInstance();
																											} else if (tag.equals("RadialVelocity")) {
																												ow = (ObservingWindowSpec) fRadialVelocityWindowCreationAction.makeInstance();
																											} else if (tag.equals("OrbitalLongitude")) {
																												ow = (ObservingWindowSpec) fOlgWindowCreationAction.makeInstance();
																											} else if (tag.equals("Occultation")) {
																												ow = (ObservingWindowSpec) fOccultationWindowCreationAction.makeInstance();
																											} else if (tag.equals("DefaultOccultation")) {
																												// No creation action exists for this kind. The
																												// window starts empty and gets all of its state from
																												// the element.
																												ow = new HstDefaultOccultationWindow();
																											} else if (tag.equals("Eclipse")) {
																												ow = (ObservingWindowSpec) fEclipseWindowCreationAction.makeInstance();
																											} else if (tag.equals("DefaultEclipse")) {
																												ow = new HstDefaultEclipseWindow();
																											} else if (tag.equals("CentralMeridianLongitude")) {
																												ow = (ObservingWindowSpec) fCmlWindowCreationAction.makeInstance();
																											} else if (tag.equals("AngularVelocity")) {
																												ow = (ObservingWindowSpec) fAngularRateWindowCreationAction.makeInstance();
																											} else if (tag.equals("AngularSeparation")) {
																												ow = (ObservingWindowSpec) fSeparationWindowCreationAction.makeInstance();
																											} else if (tag.equals("AngularDiameter")) {
																												ow = (ObservingWindowSpec) fApparentDiameterWindowCreationAction.makeInstance();
																											} else if (tag.equals("GalacticLatitude")) {
																												ow = (ObservingWindowSpec) fGalacticLatitudeCreationAction.makeInstance();
																											} else if (tag.equals("DefaultAngularSeparation")) {
																												// Two forms of the DefaultAngularSeparation window are skipped:
																												// observer=EARTH, condition=GT with Object2=JUPITER and arcsec=30,
																												// or the same with Object2=SATURN and arcsec=45.
																												boolean deprecatedForm = e.getAttributeValue("Observer").equals("EARTH")
																														&& e.getAttributeValue("Condition").equals("GT")
																														&& ((e.getAttributeValue("Object2").equals("JUPITER") && e.getChild("Angle").getAttributeValue("Arcsec").equals("30"))
																																||
																																(e.getAttributeValue("Object2").equals("SATURN") && e.getChild("Angle").getAttributeValue("Arcsec").equals("45")));
																												// The two matching forms are dropped and are not
																												// loaded as windows.
																												if (deprecatedForm) {
																													// For example, Observer EARTH, Condition GT, Object2
																													// SATURN and Arcsec 45 is skipped. The same element
																													// with Arcsec 46 falls through and is loaded.
																													continue;
																												}
																												// Any other DefaultAngularSeparation element is
																												// loaded, such as one naming JUPITER with a
																												// different angle or a different observer.
																												ow = new HstDefaultAngularSeparationWindow();
																											} else if (tag.equals("Text")) {
																												// The Text element is written by
																												// initializeDomElement as a summary only, so it is
																												// skipped on load.
																												continue;
																											} else {
																												// Windows added before the unknown tag stay in the
																												// container, and the default windows were already
																												// cleared, because nothing here is undone when this
																												// throws.
																												throw new UnsupportedOperationException("Unsupported observing window type " + tag);
																											}
																											// initialize ow from the Dom
																											((ObservingWindowSpec) ow).initializeFromDom(e);
																											// The window is added only after it has read its own
																											// element.
																											addWindow((ObservingWindowSpec)ow);
																										}
																									}

																									/**
																									 * Children are written in getChildren order, and
																									 * initializeFromDom reads them back in that order.
																									 * This means a save and reload keeps the window
																									 * order.
																									 */
																									@Override
																									protected void initializeDomElement(Element e) {
																										// The Text summary is written before the child
																										// windows, and initializeFromDom skips it on the way
																										// back in.
																										e.addContent( new Element("Text").setText(getText(true)) );
																										// Each child writes its own element through
																										// getDomElement. Its tag must be one that
																										// initializeFromDom recognizes, or the next load
																										// throws.
																										for (TinaDocumentElement tde : getChildren()) {
																											e.addContent(tde.getDomElement());
																										}
																									}

}
