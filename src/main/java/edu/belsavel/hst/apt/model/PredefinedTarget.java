/*
 * Defines a fixed set of named predefined targets as shared constants, each built as either an
 * internal or an external subclass, plus a static name-to-instance map used for lookup. Class
 * initialization registers a form builder, creates the constants and then fills the map, in that
 * textual order. Each instance owns an HstFluxInformation object that is attached as a child in
 * the constructor, takes part in DOM reading and writing after the superclass does, and backs the
 * flux and magnitude accessors. Category lists come from the HstTarget interface defaults rather
 * than from the superclass.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;

public class PredefinedTarget extends Target implements HstTarget, OpTarget, BotTarget {

    /**
     * Instance field initializers run before the constructor body, so fFlux already exists when
     * the constructor passes it to add.
     */
    private final HstFluxInformation fFlux = new HstFluxInformation();

    static {
        // This block precedes the constants, so the builder is registered before any target
        // instance is created.
        FormFactory.registerFormBuilder(PredefinedTarget.class, new DefaultHstFormBuilder<PredefinedTarget>());
    }

    public final static String NONENAME = "NONE";
    public final static String ANTISUNNAME = "ANTI-SUN";
    public final static String ANYNAME = "ANY";
    public final static String BIASNAME = "BIAS";
    public final static String CCDFLATNAME = "CCDFLAT";
    public final static String DARKNAME = "DARK";
    public final static String DARK_NM_NAME = "DARK-NM";
    public final static String DEUTERIUMNAME = "DEUTERIUM";
    public final static String TUNGSTENNAME = "TUNGSTEN";
    public final static String EARTHCALIBNAME = "EARTH-CALIB";
    public final static String DARKEARTHCALIBNAME = "DARK-EARTH-CALIB";
    public final static String ORBITPOLENAME = "ORBIT-POLE";
    public final static String ORBITPOLENORTHNAME = "ORBIT-POLE-NORTH";
    public final static String ORBITPOLESOUTHNAME = "ORBIT-POLE-SOUTH";
    public final static String WAVENAME = "WAVE";
    public final static String INTFLATNAME = "INTFLAT";
    public final static String KSPOTSNAME = "KSPOTS";
    public final static String UVFLATNAME = "UVFLAT";
    public final static String VISFLATNAME = "VISFLAT";

    /**
     * Each constant is a single shared instance; whether it is internal is fixed by the subclass
     * chosen, not by the name.
     */
    public final static PredefinedTarget NONE = new InternalPredefinedTarget(NONENAME);
    public final static PredefinedTarget ANTISUN = new ExternalPredefinedTarget(ANTISUNNAME);
    public final static PredefinedTarget ANY = new ExternalPredefinedTarget(ANYNAME);
    public final static PredefinedTarget BIAS = new InternalPredefinedTarget(BIASNAME);
    public final static PredefinedTarget CCDFLAT = new InternalPredefinedTarget(CCDFLATNAME);
    public final static PredefinedTarget DARK = new InternalPredefinedTarget(DARKNAME);
    public final static PredefinedTarget DARK_NM = new InternalPredefinedTarget(DARK_NM_NAME);
    public final static PredefinedTarget DEUTERIUM = new InternalPredefinedTarget(DEUTERIUMNAME);
    public final static PredefinedTarget TUNGSTEN = new InternalPredefinedTarget(TUNGSTENNAME);
    public final static PredefinedTarget EARTHCALIB = new ExternalPredefinedTarget(EARTHCALIBNAME);
    public final static PredefinedTarget DARKEARTHCALIB = new ExternalPredefinedTarget(DARKEARTHCALIBNAME);
    public final static PredefinedTarget ORBITPOLE = new ExternalPredefinedTarget(ORBITPOLENAME);
    public final static PredefinedTarget ORBITPOLENORTH = new ExternalPredefinedTarget(ORBITPOLENORTHNAME);
    public final static PredefinedTarget ORBITPOLESOUTH = new ExternalPredefinedTarget(ORBITPOLESOUTHNAME);
    public final static PredefinedTarget WAVE = new InternalPredefinedTarget(WAVENAME);
    public final static PredefinedTarget INTFLAT = new InternalPredefinedTarget(INTFLATNAME);
    public final static PredefinedTarget KSPOTS = new InternalPredefinedTarget(KSPOTSNAME);
    public final static PredefinedTarget UVFLAT = new InternalPredefinedTarget(UVFLATNAME);
    public final static PredefinedTarget VISFLAT = new InternalPredefinedTarget(VISFLATNAME);

    // This static map is being used in the getTarget() method
    protected static HashMap<String, PredefinedTarget> sTargetMap = new HashMap<String, PredefinedTarget>();
    static {
        // This block must follow the constant declarations: static initialization runs in textual
        // order, and moving it earlier would store null values.
        sTargetMap.put(NONENAME, NONE);
        sTargetMap.put(ANTISUNNAME, ANTISUN);
        sTargetMap.put(ANYNAME, ANY);
        sTargetMap.put(BIASNAME, BIAS);
        sTargetMap.put(CCDFLATNAME, CCDFLAT);
        sTargetMap.put(DARKNAME, DARK);
        sTargetMap.put(DARK_NM_NAME, DARK_NM);
        sTargetMap.put(DEUTERIUMNAME, DEUTERIUM);
        sTargetMap.put(TUNGSTENNAME, TUNGSTEN);
        sTargetMap.put(EARTHCALIBNAME, EARTHCALIB);
        sTargetMap.put(DARKEARTHCALIBNAME, DARKEARTHCALIB);
        sTargetMap.put(ORBITPOLENAME, ORBITPOLE);
        sTargetMap.put(ORBITPOLENORTHNAME, ORBITPOLENORTH);
        sTargetMap.put(ORBITPOLESOUTHNAME, ORBITPOLESOUTH);
        sTargetMap.put(WAVENAME, WAVE);
        sTargetMap.put(INTFLATNAME, INTFLAT);
        sTargetMap.put(KSPOTSNAME, KSPOTS);
        sTargetMap.put(UVFLATNAME, UVFLAT);
        sTargetMap.put(VISFLATNAME, VISFLAT);
    }

    protected final boolean fInternal;

    /**
     * Lookup is by exact, case-sensitive name; any string not among the constant names, null
     * included, yields null.
     */
    public static PredefinedTarget getTarget(String id) {
        return (sTargetMap.get(id));
    }

    /**
     * Any name that getTarget does not find gives false; for example "DARK" gives true and
     * "ANTI-SUN" gives false.
     */
    public static boolean isPredefinedInternalTarget(String id) {
        boolean result = false;
        PredefinedTarget target = getTarget(id);
        if (target != null) {
            result = target.isInternal();
        }
        return result;
    }

    public PredefinedTarget(String name) {
        // Defaults to an external target, although every shared constant is built through one of
        // the two subclasses instead.
        this(name, false);
    }

    public PredefinedTarget(String name, boolean internal) {
        // The flux child is attached and the name and flag are set before
        // Cosi.completeInitialization, which is the last step here.
        add(fFlux, true);

        setName(name);
        fInternal = internal;

        // Subclass constructors call this again with their own class after this constructor
        // returns.
        Cosi.completeInitialization(this, PredefinedTarget.class);
    }

    public String getTypeName() {
        return ("Predefined Target");
    }

    @Override
    public boolean isInternal() {
        return (fInternal);
    }

    public boolean canUsePredefinedTargetName() {
        return (true);
    }

    public boolean requiresCategory() {
        return (false);
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        // Superclass fields are read first; flux data is then read from the "Fluxes" child
        // element.
        fFlux.initializeFromDom(element.getChild("Fluxes"));
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // Flux data is written into the same element after the superclass has written its fields.
        fFlux.initializeDomElement(element);
    }

    // Other Fluxes
    public String getFluxes() {
        return (fFlux.getFluxes());
    }

    public void setFluxes(String f) {
        fFlux.setFluxes(f);
    }

    public String getFluxesPropertyName() {
        return ("Other Fluxes");
    }

    public Double getMagnitude() {
        return (fFlux.getMagnitude());
    }

    public Double getMagnitudeUncertainty() {
        return (fFlux.getMagnitudeUncertainty());
    }

    public String getMagnitudePropertyName() {
        return (fFlux.getMagnitudePropertyName());
    }

    public String getMagnitudeUncertaintyPropertyName() {
        return (fFlux.getMagnitudeUncertaintyPropertyName());
    }

    @Override
    public HstFluxInformation getFluxInformation() {
        return fFlux;
    }

    // Use the HST-specific categories rather than the inherited ones
    @Override
    public List<String> getLegalCategories() {
        // The explicit override is needed because Java prefers an inherited superclass method over
        // an interface default.
        return HstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String category) {
        // Delegates to the HstTarget default for the same reason as getLegalCategories.
        return HstTarget.super.getValidDescriptions(category);
    }

    public static class InternalPredefinedTarget extends PredefinedTarget implements SpikeInternalTarget {
        public InternalPredefinedTarget(String name) {
            // Passes true so that every instance of this subclass reports isInternal() as true.
            super(name, true);

            Cosi.completeInitialization(this, InternalPredefinedTarget.class);
        }
    }

    public static class ExternalPredefinedTarget extends PredefinedTarget implements SpikeExternalTarget,
            BotExternalPredefinedTarget {
        public ExternalPredefinedTarget(String name) {
            // Passes false, matching the one-argument PredefinedTarget constructor.
            super(name, false);

            Cosi.completeInitialization(this, ExternalPredefinedTarget.class);
        }
    }
}
