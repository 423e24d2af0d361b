/*
 * Holds the observing windows of one solar-system target and provides a creation action for each
 * window kind. A static map from XML tag names to display labels is passed to the form builder
 * that is registered when the class loads. The constructor collects the creation actions into
 * fActions and listens for property changes on the target. getExpectedDefaltWindows overrides the
 * base container's hook and derives default angular-separation windows from the target's standard
 * body and subtarget. initializeDomElement writes a Text summary followed by each child's element,
 * and initializeFromDom reads them back, skipping that Text element.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.apt.view.solarsystem.ObservingWindowsContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class HstObservingWindowsContainer extends ObservingWindowsContainer {

    /**
     * Keys are the exact XML tag names that initializeFromDom dispatches on, and values are the
     * labels the form builder shows. The map is filled once in the static block, before the
     * builder receives it.
     */
    private final static HashMap<String, String> sTYPES_MAP = new HashMap<String, String>();

    private static final String sANGULAR_SEP_PRETTY           = "Angular Separation (A_SEP)";
    /**
     * Differs from sANGULAR_SEP_PRETTY only by the double space before the parenthesis, so the two
     * labels stay distinct strings; this one labels the DefaultAngularSeparation tag.
     */
    private static final String sDEF_ANGULAR_SEP_PRETTY       = "Angular Separation  (A_SEP)";
    private static final String sANGULAR_VELOCITY_PRETTY      = "Angular Velocity (A_VEL)";
    private static final String sCENT_MERID_LONG_PRETTY       = "Central Meridian Longitude (CML)";
    private static final String sECLIPSE_PRETTY               = "Eclipse (ECL)";
    private static final String sOCCULTATION_PRETTY           = "Occultation (OCC)";
    private static final String sORBITAL_LONGITUDE_PRETTY     = "Orbital Longitude (OLG)";
    private static final String sRADIAL_VELOCITY_PRETTY       = "Radial Velocity (R_VEL)";
    private static final String sRANGE_PRETTY                 = "Range (RANGE)";
    private static final String sSOLAR_PHASE_PRETTY           = "Solar Phase (PHASE)";
    private static final String sTRANSIT_PRETTY               = "Transit (TRANSIT)";
    private static final String sANGULAR_DIAMETER_PRETTY      = "Angular Diameter (SIZE)";

    static {

        // Twelve tags are mapped but there are eleven creation actions; DefaultAngularSeparation
        // has none and is built only by the default-window logic or when read from XML.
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


        // Register a custom form builder
        FormFactory.registerFormBuilder(HstObservingWindowsContainer.class,
                new ObservingWindowsContainerFormBuilder(sTYPES_MAP, null));
    }



    //Creation Actions
    public final CreationAction<HstTransitWindow> fTransitWindowCreationAction = new CreationAction<HstTransitWindow>(
            HstTransitWindow.class, this, "New Transit Observing Window", null, "Create a new transit observing window") {

        // Each action builds a fresh window with no arguments. initializeFromDom calls these
        // makeInstance methods directly, so a new window kind needs an action, an entry in
        // fActions, a map entry and a branch there.
        @Override
        public HstTransitWindow makeInstance() {
            return new HstTransitWindow();
        }
    };

    public final CreationAction<HstSolarPhaseWindow> fSolarPhaseWindowCreationAction = new CreationAction<HstSolarPhaseWindow>(
            HstSolarPhaseWindow.class, this, "New Phase Observing Window", null, "Create a new phase observing window") {

        @Override
        public HstSolarPhaseWindow makeInstance() {
            return new HstSolarPhaseWindow();
        }
    };

    public final CreationAction<HstRadialVelocityWindow> fRadialVelocityWindowCreationAction = new CreationAction<HstRadialVelocityWindow>(
            HstRadialVelocityWindow.class, this, "New Radial Velocity Observing Window", null, "Create a new radial velocity observing window") {

        @Override
        public HstRadialVelocityWindow makeInstance() {
            return new HstRadialVelocityWindow();
        }
    };

    public final CreationAction<HstOrbitalLongitudeWindow> fOlgWindowCreationAction = new CreationAction<HstOrbitalLongitudeWindow>(
            HstOrbitalLongitudeWindow.class, this, "New Orbital Longitude Observing Window", null, "Create a new orbital longitude observing window") {

        @Override
        public HstOrbitalLongitudeWindow makeInstance() {
            return new HstOrbitalLongitudeWindow();
        }
    };

    public final CreationAction<HstOccultationWindow> fOccultationWindowCreationAction = new CreationAction<HstOccultationWindow>(
            HstOccultationWindow.class, this, "New Occultation Window", null, "Create a new occultation observing window") {

        @Override
        public HstOccultationWindow makeInstance() {
            return new HstOccultationWindow();
        }
    };

    public final CreationAction<HstEclipseWindow> fEclipseWindowCreationAction = new CreationAction<HstEclipseWindow>(
            HstEclipseWindow.class, this, "New Eclipse Observing Window", null, "Create a new eclipse observing window") {

        @Override
        public HstEclipseWindow makeInstance() {
            return new HstEclipseWindow();
        }
    };

    public final CreationAction<HstCentralMeridianLongitudeWindow> fCmlWindowCreationAction = new CreationAction<HstCentralMeridianLongitudeWindow>(
            HstCentralMeridianLongitudeWindow.class, this, "New Central Meridian Longitude Observing Window", null, "Create a new central meridian longitude observing window") {

        @Override
        public HstCentralMeridianLongitudeWindow makeInstance() {
            return new HstCentralMeridianLongitudeWindow();
        }
    };

    public final CreationAction<HstAngularVelocityWindow> fAngularRateWindowCreationAction = new CreationAction<HstAngularVelocityWindow>(
            HstAngularVelocityWindow.class, this, "New Angular Velocity Observing Window", null, "Create a new angular velocity observing window") {

        @Override
        public HstAngularVelocityWindow makeInstance() {
            return new HstAngularVelocityWindow();
        }
    };

    /**
     * Builds windows that the user creates; default separation windows are instead
     * HstDefaultAngularSeparationWindow objects made by AngularSepartionWindowFactory.
     */
    public final CreationAction<HstAngularSeparationWindow> fSeparationWindowCreationAction = new CreationAction<HstAngularSeparationWindow>(
            HstAngularSeparationWindow.class, this, "New Separation Observing Window", null, "Create a new separation observing window") {

        @Override
        public HstAngularSeparationWindow makeInstance() {
            return new HstAngularSeparationWindow();
        }
    };

    public final CreationAction<HstAngularDiameterWindow> fApparentDiameterWindowCreationAction = new CreationAction<HstAngularDiameterWindow>(
            HstAngularDiameterWindow.class, this, "New Size Observing Window", null, "Create a new size observing window") {

        @Override
        public HstAngularDiameterWindow makeInstance() {
            return new HstAngularDiameterWindow();
        }
    };

    public final CreationAction<HstRangeWindow> fRangeWindowCreationAction = new CreationAction<HstRangeWindow>(
            HstRangeWindow.class, this, "New Range Observing Window", null, "Create a new Range observing window") {

        @Override
        public HstRangeWindow makeInstance() {
            return new HstRangeWindow();
        }
    };


    /**
     * The target whose standard body and subtarget decide the default windows; it is fixed for the
     * container's lifetime.
     */
    private final SolarSystemTarget fTarget;

    HstObservingWindowsContainer(SolarSystemTarget target) {
        super();

        fTarget = target;
        // The container registers itself as the listener, so it receives the target's property
        // change events from construction on.
        fTarget.addPropertyChangeListener(this);

        // Lists the eleven creation actions in this order; no action for default separation
        // windows is included.
        fActions = CreationAction.listOf(new CreationAction<?>[] {
                fTransitWindowCreationAction,
                fSolarPhaseWindowCreationAction,
                fRadialVelocityWindowCreationAction,
                fOlgWindowCreationAction,
                fOccultationWindowCreationAction,
                fEclipseWindowCreationAction,
                fCmlWindowCreationAction,
                fAngularRateWindowCreationAction,
                fSeparationWindowCreationAction,
                fApparentDiameterWindowCreationAction,
                fRangeWindowCreationAction

        });

        // Called as the last constructor step, after fTarget and fActions are both assigned.
        Cosi.completeInitialization(this, HstObservingWindowsContainer.class);
    }


    // Default angular separation windows that depend on the standard target and its subtarget
    @Override
    protected Collection<ObservingWindowSpec> getExpectedDefaltWindows() {

        fTarget.getLevel1Type();
        fTarget.getLevel2Type();

        // Yields the standard body name only when the level-1 specification is a
        // StandardTargetLevel1Specification; any other specification gives null, and no branch
        // below matches a null target because each equals is called on a constant name.
        final String target = fTarget.getLevel1Specification() instanceof StandardTargetLevel1Specification
                ? ((StandardTargetSpecification) fTarget.getLevel1Specification()).getStdBody() : null;

        // Null means there is no standard subtarget, which both suppresses the planet window for
        // MARS, JUPITER and SATURN and lets every moon window below be added.
        final String subtarget = fTarget.getLevel2Specification() instanceof StandardTargetLevel2Specification
                ? ((StandardTargetSpecification) fTarget.getLevel2Specification()).getStdBody() : null;


        final AngularSepartionWindowFactory factory = new AngularSepartionWindowFactory(fTarget);

        // A Vector keeps insertion order, so the planet window comes before the moon windows.
        final Collection<ObservingWindowSpec> retVal = new Vector<ObservingWindowSpec>();

        // Adds one window against MARS with a separation of 10 arcsec, only when a standard
        // subtarget is set.
        if (SolarSystemConstants.LVL1_STD_TARGET.MARS.name().equals(target) && (subtarget != null)) {
            retVal.add(factory.createDefaultWindow(SolarSystemConstants.LVL1_STD_TARGET.MARS.name(), "10"));
        }
        if (SolarSystemConstants.LVL1_STD_TARGET.JUPITER.name().equals(target) && (subtarget != null)) {
            retVal.add(factory.createDefaultWindow(SolarSystemConstants.LVL1_STD_TARGET.JUPITER.name(), "30"));
        }


        // Adds a 10 arcsec window for each of the four named moons except the one that is the
        // subtarget. Example: JUPITER with subtarget IO gives JUPITER 30, CALLISTO 10, EUROPA 10,
        // GANYMEDE 10, four windows in all; JUPITER with no subtarget gives only the four moon
        // windows.
        if (SolarSystemConstants.LVL1_STD_TARGET.JUPITER.name().equals(target)) {
            if (!SolarSystemConstants.JUPITER_STD_TARGET.CALLISTO.name().equals(subtarget))
                retVal.add(factory.createDefaultWindow(SolarSystemConstants.JUPITER_STD_TARGET.CALLISTO.name(), "10"));
            if (!SolarSystemConstants.JUPITER_STD_TARGET.IO.name().equals(subtarget))
                retVal.add(factory.createDefaultWindow(SolarSystemConstants.JUPITER_STD_TARGET.IO.name(), "10"));
            if (!SolarSystemConstants.JUPITER_STD_TARGET.EUROPA.name().equals(subtarget))
                retVal.add(factory.createDefaultWindow(SolarSystemConstants.JUPITER_STD_TARGET.EUROPA.name(), "10"));
            if (!SolarSystemConstants.JUPITER_STD_TARGET.GANYMEDE.name().equals(subtarget))
                retVal.add(factory.createDefaultWindow(SolarSystemConstants.JUPITER_STD_TARGET.GANYMEDE.name(), "10"));
        }




        if (SolarSystemConstants.LVL1_STD_TARGET.SATURN.name().equals(target) && (subtarget != null)) {
            retVal.add(factory.createDefaultWindow(SolarSystemConstants.LVL1_STD_TARGET.SATURN.name(), "45"));
        }

        // The moons are compared as plain literal strings against the subtarget name. Example:
        // SATURN with subtarget TITAN gives SATURN 45 then RHEA 10.
        if (SolarSystemConstants.LVL1_STD_TARGET.SATURN.name().equals(target)) {
            if (!"RHEA".equals(subtarget))
                retVal.add(factory.createDefaultWindow("RHEA", "10"));
            if (!"TITAN".equals(subtarget))
                retVal.add(factory.createDefaultWindow("TITAN", "10"));
        }

        // Any other body, or a target that is not a standard one, yields an empty collection.
        return retVal;
    }





    /**
     * Delegates to the two-argument form with true as the first flag.
     */
    @Override
    public String getText(boolean title) {
        return getText(true, title);
    }

    /**
     * Joins each window's formatted string, with both flags true, using a comma and newline
     * between entries and none after the last. Example: windows A and B give "A,\nB". With no
     * windows it returns null, not an empty string.
     */
    public String getPropWindowsString() {
        final List<ObservingWindowSpec> lst = getChildren(ObservingWindowSpec.class);
        if (lst.isEmpty()) return null;
        final StringBuffer retVal = new StringBuffer();
        final Iterator<ObservingWindowSpec> iter = lst.iterator();
        while (iter.hasNext()) {
            final ObservingWindowSpec spc = iter.next();
            retVal.append(spc.getFormattedString(true, true));
            if (iter.hasNext()) retVal.append(",\n");
        }

        return retVal.toString();
    }







    /**
     * Default windows are cleared first; any that were saved come back through the
     * DefaultAngularSeparation branch instead of being added next to the existing ones.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void initializeFromDom(Element element) {
        clearDefaultWindows();
        // Children are processed in document order, so windows are added in the order they were
        // written.
        for (Element child : (List<Element>) element.getChildren()) {
            final String tagName = child.getName();
            ObservingWindowSpec spec;
            if (tagName.equals("Transit")) {
                spec = fTransitWindowCreationAction.makeInstance();
            } else if (tagName.equals("SolarPhase")) {
                spec = fSolarPhaseWindowCreationAction.makeInstance();
            } else if (tagName.equals("Range")) {
                spec = fRangeWindowCreationAction.makeInstance();
            } else if (tagName.equals("RadialVelocity")) {
                spec = fRadialVelocityWindowCreationAction.makeInstance();
            } else if (tagName.equals("OrbitalLongitude")) {
                spec = fOlgWindowCreationAction.makeInstance();
            } else if (tagName.equals("Occultation")) {
                spec = fOccultationWindowCreationAction.makeInstance();
            } else if (tagName.equals("Eclipse")) {
                spec = fEclipseWindowCreationAction.makeInstance();
            } else if (tagName.equals("CentralMeridianLongitude")) {
                spec = fCmlWindowCreationAction.makeInstance();
            } else if (tagName.equals("AngularVelocity")) {
                spec = fAngularRateWindowCreationAction.makeInstance();
            } else if (tagName.equals("AngularSeparation")) {
                spec = fSeparationWindowCreationAction.makeInstance();
            } else if (tagName.equals("AngularDiameter")) {
                spec = fApparentDiameterWindowCreationAction.makeInstance();
            } else if (tagName.equals("DefaultAngularSeparation")) {
                // Built directly with its no-argument constructor because there is no creation
                // action for this kind.
                spec = new HstDefaultAngularSeparationWindow();
            } else if (tagName.equals("Text")) {
                // This is the summary element that initializeDomElement writes first; it carries
                // no window data.
                continue;
            } else {
                // An unknown tag aborts the load, and windows added from earlier children stay in
                // the container.
                throw new UnsupportedOperationException("Unsupported observing window type " + tagName);
            }
            // Each window reads its own element before it is added.
            spec.initializeFromDom(child);
            addWindow(spec);
        }
    }

    /**
     * Writes the Text summary, then each child's element in child order. It uses the untyped
     * getChildren(), unlike getPropWindowsString, which filters to ObservingWindowSpec.
     */
    @Override
    protected void initializeDomElement(Element element) {
        // getText(true) resolves through getText(boolean) to getText(true, true).
        element.addContent(new Element("Text").setText(getText(true)));
        for (TinaDocumentElement gadget : getChildren()) {
            element.addContent(gadget.getDomElement());
        }
    }



    /**
     * Binds the target once, so each default window needs only the body and the separation.
     */
    private static class AngularSepartionWindowFactory {

        final SolarSystemTarget fTarget;

        AngularSepartionWindowFactory(SolarSystemTarget target) {
            fTarget = target;
        }


        /**
         * Builds a default separation window for the target against the given body, with EARTH as
         * the observer, the GT condition and sep converted to an arcsecond string. Example: ("IO",
         * "10") gives a window for IO with GT and 10 arcsec as formatted by AngleUnits.ARCSECS.
         */
        public ObservingWindowSpec createDefaultWindow(String value, String sep) {
            return new HstDefaultAngularSeparationWindow(fTarget,
                                                         value,
                                                         SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(),
                                                         "GT",
                                                         AngleUnits.ARCSECS.convertToStringWithValue(sep)
            );
        }



    }









}
