/*
 * Models a solar-system (moving) target as up to three nested levels of MovingTargetSpecification.
 * Each level pairs a type selection with a read-only text field. Changing a level's type, through
 * propertyChange, swaps in the matching spec from that level's per-type map. The spec's RPS2 text
 * is then written back into the level's field, and the legal types of the next level are
 * recomputed. initializeFromDom and initializeDomElement read and write the levels as
 * Level1/Level2/Level3 XML children. A shared Validater rejects target names that collide with
 * standard target names or MOSS keywords, and nested creation actions feed the add menu.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel2Specification;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel3Specification;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;
import edu.belsavel.apt.model.solarsystem.TorusLevel3Specification;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Abstract base for solar-system targets; it listens to its own level specs and re-fires their
 * property changes as its own.
 */
public abstract class SolarSystemTarget extends NumberedTarget implements SolarSystemTargetsChoice {

    static public final String XMLNAME = "SolarSystemTarget";
    /**
     * Loaded once per class; if the resource lookup throws, the exception is swallowed and ICON
     * stays null, which getIcon then returns.
     */
    static public ImageIcon ICON = null;
    static {
        // The icon is resolved through FixedTarget's class loader from an absolute classpath path.
        try {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/MovingTargetIcon.gif"));
        } catch (Exception e) {/* suppress warning */}
    };

    private static final String DEFAULT_LEVEL_VALUE = "";

    public static final String KEYWORD = "Keyword";
    public static final String SSTEXTDESCRIPTION = "Description";

    public static final String LEVEL1 = "Level 1";
    public static final String LEVEL1TYPE = "Level 1 Type";
    public static final String LEVEL2 = "Level 2";
    public static final String LEVEL2TYPE = "Level 2 Type";
    public static final String LEVEL3 = "Level 3";
    public static final String LEVEL3TYPE = "Level 3 Type";

    public static final String NAME_CHECK_DIAG_DESCRIPTION = "The exact name of a Standard Target may be used as a target name only when observing exactly that target.";
    public static final String NAME_CHECK_DIAG_EXPLAINATION = //
            "If you are defining a level 2 or level 3 target relative to a Standard Target, then please do not use a Standard Target name for your target. " + //
                    "For example, if observing a location of the surface of Saturn, do not name the target Saturn. " + //
                    "Instead, name the target something else like Saturn-Cloud or Saturn-Surface-Feature. " + //
                    "If you are defining a planet or a dwarf planet, please do so by selecting the appropriate Standard Target rather than by specifying orbital elements. " + //
                    "For example, if observing Makemake, specify Level 1 = MAKEMAKE rather than Level 1 = ASTEROID.";

    /**
     * Free-form category keyword, restricted to the valid descriptions of this target's category.
     */
    protected final CosiConstrainedSelection<String> fKeyword;
    protected final TinaCosiStringField fSSTextDescription;
    /**
     * Chooses which entry of fLevel1Specs is the active level 1 spec; its legal values are the
     * fixed level 1 type list.
     */
    protected final CosiConstrainedSelection<String> fLevel1Type;

    /**
     * Holds the RPS2 text of the level 1 spec; it is not user-editable and is rewritten by
     * setLevel1 whenever the spec or its type changes.
     */
    protected final SolarSystemTinaField fLevel1;
    /**
     * Unlike the level 2 and level 3 specs, the active level 1 spec is held in a CosiObject, so
     * Cosi-managed code such as the level 2 types constraint can track it.
     */
    protected CosiObject<MovingTargetSpecification> fLevel1MTSpec;
    /**
     * Maps a type name such as "Comet" to the spec instance used for that type; switching type
     * reuses the stored instance, so its values survive switching away and back.
     */
    protected Map<String, MovingTargetSpecification> fLevel1Specs;

    protected CosiConstrainedSelection<String> fLevel2Type;
    /**
     * Computes the legal Level 2 Type values from the current Level 1 type and standard body.
     */
    private final Level2TypesCalculator fLevel2TypesCalculator = new Level2TypesCalculator();

    protected final SolarSystemTinaField fLevel2;
    /**
     * The active level 2 spec, always one of the values of fLevel2Specs or null; it is swapped
     * only through setLevel2Specification so listeners and child order stay consistent.
     */
    private MovingTargetSpecification fLevel2MTSpec;
    protected Map<String, MovingTargetSpecification> fLevel2Specs;

    protected CosiConstrainedSelection<String> fLevel3Type;
    private final Level3TypesCalculator fLevel3TypesCalculator = new Level3TypesCalculator();

    protected final SolarSystemTinaField fLevel3;
    private MovingTargetSpecification fLevel3MTSpec;
    protected Map<String, MovingTargetSpecification> fLevel3Specs;

    // This field is intentionally NOT tracked by Cosi, so Cosi-managed objects can't depend on this variable.
    protected boolean fMossUpToDate;

    /**
     * One creation action per spec type and level; each one sets the level's type and returns the
     * spec that selection activates, and getHiddenCreationActions chooses which of them to offer.
     */
    public final CreationAction fStdLevel1CreationAction;
    public final CreationAction fCometCreationAction;
    public final CreationAction fAsteroidCreationAction;

    public final CreationAction fStdLevel2CreationAction;
    public final CreationAction fPlanetographicLevel2CreationAction;
    public final CreationAction fPlanetocentricLevel2CreationAction;
    public final CreationAction fPositionAngleLevel2CreationAction;
    public final CreationAction fMagnetoLevel2CreationAction;
    public final CreationAction fTorusLevel2CreationAction;
    public final CreationAction fSatelliteLevel2CreationAction;

    public final CreationAction fPlanetographicLevel3CreationAction;
    public final CreationAction fPlanetocentricLevel3CreationAction;
    public final CreationAction fPositionAngleLevel3CreationAction;
    public final CreationAction fMagnetoLevel3CreationAction;
    public final CreationAction fTorusLevel3CreationAction;
    public final CreationAction fSatelliteLevel3CreationAction;

    // The following instance of Validater flags a target whose name is a standard target name or MOSS keyword
    // unless the target observes exactly that standard body.
    protected static Validater sSSNameCheck = new Validater(new String[]{"Name", LEVEL1, LEVEL2, LEVEL3}, //
            NAME_CHECK_DIAG_DESCRIPTION, NAME_CHECK_DIAG_EXPLAINATION, Validater.ERROR) {

        // Fires only when a level 1 spec exists and the name is in the combined standard-target
        // and MOSS-keyword list. With a level 3 spec, any such name is an error. Otherwise the
        // name must equal the standard body of the deepest level present. For example, a name "X"
        // in the list with a level 2 standard target whose body is "X" passes, while the same name
        // with a comet as level 1 and no level 2 fails.
        public boolean requiresDiagnostic(Diagnosable this_diagnosable) {
            boolean theDiagsFound = false;
            SolarSystemTarget thisTarg = (SolarSystemTarget) this_diagnosable;
            MovingTargetSpecification thisLevel1Spec = thisTarg.getLevel1Specification();
            // Without a level 1 spec there is nothing to compare against, so no diagnostic is
            // raised.
            if (thisLevel1Spec != null) {
                // The banned list is rebuilt on every check from both constant arrays.
                List<String> bannedTargetList = new LinkedList<String>();
                bannedTargetList.addAll(Arrays.asList(SolarSystemConstants.sALL_STD_TARGETS));
                bannedTargetList.addAll(Arrays.asList(SolarSystemConstants.sMOSS_KEYWORDS));
                // Match is exact and case-sensitive, as List.contains uses String.equals.
                if (bannedTargetList.contains(thisTarg.getName())) {
                    // Any level 3 target named like a standard body is flagged, whatever its level
                    // 2 is.
                    if (thisTarg.getLevel3Specification() != null) {
                        theDiagsFound = true;
                    } else if (thisTarg.getLevel2Specification() != null) {
                        // Note: the Level2 string could be "SUN" because maybe we're observing the surface of the Sun. In that case
                        // there is no issue with the name of the level2/3 target being the same as the name of the SS object observed.
                        MovingTargetSpecification level2Spec = thisTarg.getLevel2Specification();
                        // Stays null when level 2 is not a standard-target spec, and equals(null)
                        // is false, so such a name is always flagged.
                        String level2Targ = null;
                        if (level2Spec instanceof StandardTargetSpecification) {
                            level2Targ = ((StandardTargetSpecification) level2Spec).getStdBody();
                        }
                        // The diagnostic is raised unless the name is exactly the level 2 standard
                        // body.
                        theDiagsFound = !thisTarg.getName().equals(level2Targ);
                    } else {
                        // Note: the level1Targ string could be "SUN" because Level1Type is Std Targ and maybe we're observing the
                        // surface of the sun. In that case there is no issue with the name of the level2/3 target being the same as
                        // the name of the SS object observed.
                        String level1Targ = null;
                        if (thisLevel1Spec instanceof StandardTargetSpecification) {
                            level1Targ = ((StandardTargetSpecification) thisLevel1Spec).getStdBody();
                        }
                        // Same rule as for level 2, applied to the level 1 standard body when only
                        // level 1 exists.
                        theDiagsFound = !thisTarg.getName().equals(level1Targ);
                    }
                }
            }
            return theDiagsFound;
        }

        // The diagnostic is attached to the name field rather than to the whole target, since
        // renaming is the way to clear it.
        public Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
            return ((SolarSystemTarget) diagnosable).fName;
        }
    };

    /**
     * Builds all fields, specs and creation actions, registers the name validator, and finally
     * hands the object to Cosi once every tracked field exists.
     */
    public SolarSystemTarget() {
        try {
            // Restricts names to the moving-target pattern; any exception from setRE is only
            // printed, leaving construction to continue.
            fName.setRE(sMovingTargetNameRegex, "Only letters, numerals, '+' and '-' are allowed in Solar System target names."
                                                + " Solar System target names must be from 2 to 31 characters.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The category is fixed: the assertion expects exactly one legal category, "solar system",
        // which is then set so the keyword list below can be derived from it.
        List<String> catList = getLegalCategories();
        assert (catList.size() == 1 && catList.get(0).equalsIgnoreCase("solar system"));
        setCategory(catList.get(0));

        // The keyword's legal values depend on getCategory(), so this must follow setCategory
        // above.
        fKeyword = CosiConstrainedSelection.<String> builder(this, KEYWORD, true).setLegalValues(getValidDescriptions(getCategory())).build();
        fSSTextDescription = new TinaCosiStringField(this, SSTEXTDESCRIPTION, true);

        // The level type selections follow: level 1 is built with a fixed legal list, while level
        // 2 and 3 start empty and receive legal values from the types calculators as the levels
        // above are set.
        fLevel1Type = CosiConstrainedSelection.<String> builder(this, LEVEL1TYPE, true).setLegalValues(SolarSystemConstants.sLEVEL_1_TYPES).build();

        // Level text fields are display-only; their content is produced by setLevel1/2/3 from the
        // specs.
        fLevel1 = new SolarSystemTinaField(this, LEVEL1);
        fLevel1.setEditable(false);
        fLevel1MTSpec = new CosiObject<MovingTargetSpecification>();
        fLevel1Specs = new HashMap<String, MovingTargetSpecification>();

        // Built without legal values; they are filled when a Level 1 Type change or the Cosi
        // constraint runs the level 2 calculator.
        fLevel2Type = CosiConstrainedSelection.<String> builder(this, LEVEL2TYPE, false).build();

        fLevel2 = new SolarSystemTinaField(this, LEVEL2);
        fLevel2.setEditable(false);
        fLevel2Specs = new HashMap<String, MovingTargetSpecification>();

        fLevel3Type = CosiConstrainedSelection.<String> builder(this, LEVEL3TYPE, false).build();

        fLevel3 = new SolarSystemTinaField(this, LEVEL3);
        fLevel3.setEditable(false);
        fLevel3Specs = new HashMap<String, MovingTargetSpecification>();
        // The order given here is the order in which the properties are registered, with the three
        // level type/text pairs last.
        setProperties(fNumber, fName, fKeyword, fSSTextDescription, fComments, fLevel1Type, fLevel1, fLevel2Type, fLevel2, fLevel3Type, fLevel3);

        fMossUpToDate = false;

        // Each action is an anonymous subclass so the generic spec type is kept; the display name
        // passed here must match a key of the level's spec map, because makeInstance selects the
        // type by it.
        fStdLevel1CreationAction = new SimpleCreationActionLevel1<StandardTargetLevel1Specification>(StandardTargetLevel1Specification.class, this, "Standard Target") {};
        fCometCreationAction = new SimpleCreationActionLevel1<CometSpecification>(CometSpecification.class, this, "Comet") {};
        fAsteroidCreationAction = new SimpleCreationActionLevel1<AsteroidSpecification>(AsteroidSpecification.class, this, "Asteroid") {};

        fStdLevel2CreationAction = new SimpleCreationActionLevel2<StandardTargetLevel2Specification>(StandardTargetLevel2Specification.class, this, "Standard Target") {};
        fPlanetographicLevel2CreationAction = new SimpleCreationActionLevel2<PlanetographicLevel2Specification>(PlanetographicLevel2Specification.class, this, "Planetographic") {};
        fPlanetocentricLevel2CreationAction = new SimpleCreationActionLevel2<PlanetocentricLevel2Specification>(PlanetocentricLevel2Specification.class, this, "Planetocentric") {};
        fPositionAngleLevel2CreationAction = new SimpleCreationActionLevel2<PositionAngleLevel2Specification>(PositionAngleLevel2Specification.class, this, "Position Angle") {};
        fMagnetoLevel2CreationAction = new SimpleCreationActionLevel2<MagnetoLevel2Specification>(MagnetoLevel2Specification.class, this, "Magneto") {};
        fTorusLevel2CreationAction = new SimpleCreationActionLevel2<TorusLevel2Specification>(TorusLevel2Specification.class, this, "Torus") {};
        fSatelliteLevel2CreationAction = new SimpleCreationActionLevel2<SatelliteLevel2Specification>(SatelliteLevel2Specification.class, this, "Satellite") {};

        fPlanetographicLevel3CreationAction = new SimpleCreationActionLevel3<PlanetographicLevel3Specification>(PlanetographicLevel3Specification.class, this, "Planetographic") {};
        fPlanetocentricLevel3CreationAction = new SimpleCreationActionLevel3<PlanetocentricLevel3Specification>(PlanetocentricLevel3Specification.class, this, "Planetocentric") {};
        fPositionAngleLevel3CreationAction = new SimpleCreationActionLevel3<PositionAngleLevel3Specification>(PositionAngleLevel3Specification.class, this, "Position Angle") {};
        fMagnetoLevel3CreationAction = new SimpleCreationActionLevel3<MagnetoLevel3Specification>(MagnetoLevel3Specification.class, this, "Magneto") {};
        fTorusLevel3CreationAction = new SimpleCreationActionLevel3<TorusLevel3Specification>(TorusLevel3Specification.class, this, "Torus") {};
        fSatelliteLevel3CreationAction = new SimpleCreationActionLevel3<SatelliteLevel3Specification>(SatelliteLevel3Specification.class, this, "Satellite") {};

        // The static name-check validator is shared by all instances; it reads each target through
        // the Diagnosable it is given.
        addValidater(sSSNameCheck);
        // Called last so Cosi sees every field, including the constraint method below, after they
        // are all assigned.
        Cosi.completeInitialization(this, SolarSystemTarget.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getKeyword() {
        return fKeyword.get();
    }

    public String getKeywordAsString() {
        return fKeyword.getValueAsString();
    }

    public void setKeyword(String s) {
        fKeyword.set(s);
    }

    public String getSSTextDescription() {
        return fSSTextDescription.get();
    }

    public String getSSTextDescriptionAsString() {
        return fSSTextDescription.getValueAsString();
    }

    public void setSSTextDescription(String s) {
        fSSTextDescription.set(s);
    }

    public String getLevel1() {
        return getLevel1(true);
    }

    /**
     * With true, returns the stored field text (the RPS2 form produced with
     * toRPS2StringFormat(true)); with false, the spec is formatted afresh with
     * toRPS2StringFormat(false), or null when no level 1 spec is set.
     */
    public String getLevel1(boolean rps2String) {
        if (rps2String) {
            return fLevel1.get();
        } else {
            if (getLevel1Specification() == null) {
                return null;
            }
            return getLevel1Specification().toRPS2StringFormat(false);
        }
    }

    /**
     * Refreshes the level 1 text from the active spec; an absent spec yields the empty string, not
     * null, in the field.
     */
    public void setLevel1() {
        String newLevel1String = "";
        if (getLevel1Specification() != null) {
            newLevel1String = getLevel1Specification().toRPS2StringFormat(true);
        }
        fLevel1.setValue(newLevel1String);
    }

    public String getLevel1Type() {
        return fLevel1Type.get();
    }

    public String getLevel1TypeAsString() {
        return fLevel1Type.getValueAsString();
    }

    public void setLevel1Type(String s) {
        fLevel1Type.set(s);
    }

    /**
     * Guards against the CosiObject itself not being created yet, as well as against an empty one.
     */
    public MovingTargetSpecification getLevel1Specification() {
        return (fLevel1MTSpec != null) ? fLevel1MTSpec.get() : null;
    }

    /**
     * An unknown or null type name finds no entry in fLevel1Specs, so the level 1 spec is cleared.
     */
    public void setLevel1Specification(String s) {
        setLevel1Specification(fLevel1Specs.get(s));
    }

    /**
     * Applies one possible XML child: if domElement has a child named levelName, the level type is
     * set, the map's instance for that type is filled from the child and made active, and true is
     * returned. The map must hold an entry for levelType or initializeFromDom fails with a
     * NullPointerException.
     */
    private boolean applyLevel1Spec(Element domElement, String levelName, String levelType) {
        Element e;
        if ((e = domElement.getChild(levelName)) != null) {
            // The type is set before the spec is filled, so the Level 1 Type selection and the
            // legal level 2 types match the spec being loaded.
            setLevel1Type(levelType);
            fLevel1Specs.get(levelType).initializeFromDom(e);
            setLevel1Specification(fLevel1Specs.get(levelType));
            return true;
        }
        return false;
    }

    /**
     * A null element leaves the current level 1 spec unchanged; a present element with no
     * recognised child clears it.
     */
    private void setLevel1Specification(Element domElement) {
        if (domElement == null) {
            return;
        }
        // Children are tried in the order STD, Comet, Asteroid and the first one present wins, so
        // an element holding several only loads the first.
        if (applyLevel1Spec(domElement, "STD", "Standard Target")) {
            return;
        } else if (applyLevel1Spec(domElement, "Comet", "Comet")) {
            return;
        } else if (applyLevel1Spec(domElement, "Asteroid", "Asteroid")) { return; }
        // If we reached this point, then the object element does not have any child Elements named "STD", "Comet" or "Asteroid"!
        setLevel1Specification((MovingTargetSpecification) null);
    }

    /**
     * Detaches the previous spec (listener and child element) before attaching the new one;
     * passing the same instance again removes and re-inserts it.
     */
    private void setLevel1Specification(MovingTargetSpecification level1SpecObj) {
        // Removing the listener stops events from a spec that is no longer active from rewriting
        // the level 1 text.
        if (fLevel1MTSpec.get() != null) {
            fLevel1MTSpec.get().removePropertyChangeListener(this);
            remove(fLevel1MTSpec.get());
        }
        fLevel1MTSpec.set(level1SpecObj);
        if (fLevel1MTSpec.get() != null) {
            fLevel1MTSpec.get().addPropertyChangeListener(this);
            // Index 0 keeps the level 1 spec as the first child element, ahead of levels 2 and 3
            // at indices 1 and 2.
            insert(fLevel1MTSpec.get(), 0, true);
        }
    }

    public String getLevel2() {
        return getLevel2(true);
    }

    /**
     * Same two modes as getLevel1: stored field text, or a fresh non-default format of the spec,
     * with null when level 2 is unset.
     */
    public String getLevel2(boolean rps2String) {
        if (rps2String) {
            return fLevel2.get();
        } else {
            if (getLevel2Specification() == null) {
                return null;
            }
            return getLevel2Specification().toRPS2StringFormat(false);
        }
    }

    public void setLevel2() {
        String newLevel2String = "";
        if (getLevel2Specification() != null) {
            newLevel2String = getLevel2Specification().toRPS2StringFormat(true);
        }
        fLevel2.setValue(newLevel2String);
    }

    public String getLevel2Type() {
        return fLevel2Type.get();
    }

    public String getLevel2TypeAsString() {
        return fLevel2Type.getValueAsString();
    }

    public void setLevel2Type(String s) {
        fLevel2Type.set(s);
    }

    /**
     * Plain field, not Cosi-tracked, unlike the level 1 spec.
     */
    public MovingTargetSpecification getLevel2Specification() {
        return fLevel2MTSpec;
    }

    /**
     * After selecting the spec by type name, a level 2 standard target has its legal bodies
     * narrowed to those of the level 1 standard body.
     */
    public void setLevel2Specification(String s) {
        MovingTargetSpecification mts = fLevel2Specs.get(s);
        setLevel2Specification(mts);
        if (mts != null && mts instanceof StandardTargetLevel2Specification) {
            applyStdBodyFromLevel1ToLevel2();
        }
    }

    /**
     * Precondition: level 1 is a StandardTargetLevel1Specification and level 2 a
     * StandardTargetLevel2Specification, since both are cast directly.
     */
    private void applyStdBodyFromLevel1ToLevel2() {
        String level1StdBody = ((StandardTargetLevel1Specification) getLevel1Specification()).getStdBody();
        ((StandardTargetLevel2Specification) getLevel2Specification()).updateLegalValues(level1StdBody);
    }

    /**
     * Same pattern as applyLevel1Spec: set the type, fill the map's instance for that type from
     * the XML child, then make it active.
     */
    private boolean applyLevel2Spec(Element domElement, String levelName, String levelType) {
        Element e;
        if ((e = domElement.getChild(levelName)) != null) {
            setLevel2Type(levelType);
            fLevel2Specs.get(levelType).initializeFromDom(e);
            setLevel2Specification(fLevel2Specs.get(levelType));
            return true;
        }
        return false;
    }

    /**
     * Tries STD, PGraphic, PCentric, PosAngle, Magneto, Torus and Satellite in that order; the
     * first child found is loaded and the rest are ignored.
     */
    protected void setLevel2Specification(Element domElement) {
        if (domElement == null) {
            return;
        }
        if (applyLevel2Spec(domElement, "STD", "Standard Target")) {
            // A Level 2 Standard Target takes its legal values from the Level 1 std body.
            applyStdBodyFromLevel1ToLevel2();
            return;
        } else if (applyLevel2Spec(domElement, "PGraphic", "Planetographic")) {
            return;
        } else if (applyLevel2Spec(domElement, "PCentric", "Planetocentric")) {
            return;
        } else if (applyLevel2Spec(domElement, "PosAngle", "Position Angle")) {
            return;
        } else if (applyLevel2Spec(domElement, "Magneto", "Magneto")) {
            return;
        } else if (applyLevel2Spec(domElement, "Torus", "Torus")) {
            return;
        } else if (applyLevel2Spec(domElement, "Satellite", "Satellite")) { return; }
        // If we reached this point, no child Elements have applied.
        setLevel2Specification((MovingTargetSpecification) null);
    }

    /**
     * Swaps the active level 2 spec, moving the property listener and the child element with it.
     */
    private void setLevel2Specification(MovingTargetSpecification level2SpecObj) {
        if (fLevel2MTSpec != null) {
            fLevel2MTSpec.removePropertyChangeListener(this);
            remove(fLevel2MTSpec);
        }
        fLevel2MTSpec = level2SpecObj;
        if (fLevel2MTSpec != null) {
            fLevel2MTSpec.addPropertyChangeListener(this);
            // Index 1 places level 2 after the level 1 child.
            insert(fLevel2MTSpec, 1, true);
        }
    }

    public String getLevel3() {
        return getLevel3(true);
    }

    /**
     * Same two modes as getLevel1, applied to the level 3 spec.
     */
    public String getLevel3(boolean rps2String) {
        if (rps2String) {
            return fLevel3.get();
        } else {
            if (getLevel3Specification() == null) {
                return null;
            }
            return getLevel3Specification().toRPS2StringFormat(false);
        }
    }

    public void setLevel3() {
        String newLevel3String = "";
        if (getLevel3Specification() != null) {
            newLevel3String = getLevel3Specification().toRPS2StringFormat(true);
        }
        fLevel3.setValue(newLevel3String);
    }

    public String getLevel3Type() {
        return fLevel3Type.get();
    }

    public String getLevel3TypeAsString() {
        return fLevel3Type.getValueAsString();
    }

    public void setLevel3Type(String s) {
        fLevel3Type.set(s);
    }

    /**
     * Like level 2, level 3 is a plain field not tracked by Cosi.
     */
    public MovingTargetSpecification getLevel3Specification() {
        return fLevel3MTSpec;
    }

    /**
     * An unknown or null type name clears the level 3 spec.
     */
    public void setLevel3Specification(String s) {
        setLevel3Specification(fLevel3Specs.get(s));
    }

    /**
     * Set the level 3 type, fill its mapped instance from the XML child, and make it active;
     * levelType must be a key of fLevel3Specs.
     */
    private boolean applyLevel3Spec(Element domElement, String levelName, String levelType) {
        Element e;
        if ((e = domElement.getChild(levelName)) != null) {
            setLevel3Type(levelType);
            fLevel3Specs.get(levelType).initializeFromDom(e);
            setLevel3Specification(fLevel3Specs.get(levelType));
            return true;
        }
        return false;
    }

    /**
     * Level 3 has no standard-target child; the six spatial kinds are tried in the order shown,
     * first match wins.
     */
    private void setLevel3Specification(Element domElement) {
        if (domElement == null) {
            return;
        }
        if (applyLevel3Spec(domElement, "PGraphic", "Planetographic")) {
            return;
        } else if (applyLevel3Spec(domElement, "PCentric", "Planetocentric")) {
            return;
        } else if (applyLevel3Spec(domElement, "PosAngle", "Position Angle")) {
            return;
        } else if (applyLevel3Spec(domElement, "Magneto", "Magneto")) {
            return;
        } else if (applyLevel3Spec(domElement, "Torus", "Torus")) {
            return;
        } else if (applyLevel3Spec(domElement, "Satellite", "Satellite")) { return; }
        // If we reached this point, no child Elements have applied.
        setLevel3Specification((MovingTargetSpecification) null);
    }

    /**
     * Protected, unlike the level 1 and level 2 setters, so subclasses can swap the level 3 spec;
     * it keeps the same detach-then-attach order.
     */
    protected void setLevel3Specification(MovingTargetSpecification level3MTSpec) {
        if (fLevel3MTSpec != null) {
            fLevel3MTSpec.removePropertyChangeListener(this);
            remove(fLevel3MTSpec);
        }
        fLevel3MTSpec = level3MTSpec;
        if (fLevel3MTSpec != null) {
            fLevel3MTSpec.addPropertyChangeListener(this);
            // Index 2 places level 3 after the level 1 and 2 children.
            insert(fLevel3MTSpec, 2, true);
        }
    }

    /**
     * After attaching to a document, the document's proposal phase is pushed down as the editing
     * mode; detaching with null skips this.
     */
    @Override
    public void setTinaDocument(TinaDocument d) {
        super.setTinaDocument(d);
        if (d != null) {
            propagateEditingMode(d.getProposalPhase());
        }
    }

    @Override
    public String getTypeName() {
        return "Solar System Target";
    }

    public void refreshFormCells() {
        setFormCells();
    }

    /**
     * Reads keyword and description when present, then the three levels in order, because loading
     * a level 2 standard target narrows its bodies using the already-loaded level 1 body.
     */
    @Override
    public void initializeFromDom(Element domElement) {
        super.initializeFromDom(domElement);
        Element e;

        if ((e = domElement.getChild(KEYWORD)) != null) {
            setKeyword(e.getText());
        }

        if ((e = domElement.getChild(SSTEXTDESCRIPTION)) != null) {
            setSSTextDescription(e.getText());
        }

        // Missing Level1/Level2/Level3 children pass null, which leaves that level as it was.
        setLevel1Specification(domElement.getChild("Level1"));

        setLevel2Specification(domElement.getChild("Level2"));

        setLevel3Specification(domElement.getChild("Level3"));

        // re-apply the specifications selected by the level 2 and level 3 types
        setLevel2Specification(getLevel2Type());
        // Selecting by type name again after loading keeps the active specs matched to the final
        // type selections, including the standard-body narrowing for a level 2 standard target.
        setLevel3Specification(getLevel3Type());

    }

    /**
     * Writes keyword and description only when non-null, then each level as a Level1/2/3 element
     * holding a Text child with the field text and the spec's own DOM element.
     */
    @Override
    protected void initializeDomElement(Element domElement) {
        super.initializeDomElement(domElement);
        if (getKeyword() != null) {
            domElement.addContent(new Element(KEYWORD).setText(getKeyword()));
        }
        if (getSSTextDescription() != null) {
            domElement.addContent(new Element(SSTEXTDESCRIPTION).setText(getSSTextDescription()));
        }
        // These writers preserve the current string content of the fields rather than recalculating it.
        if (getLevel1() != null) {
            // Text holds the stored RPS2 field text; the spec element beside it carries the
            // structured values that initializeFromDom reads back.
            Element l1Element = new Element("Level1");
            l1Element.addContent(new Element("Text").setText(getLevel1()));
            l1Element.addContent(getLevel1Specification().getDomElement());
            domElement.addContent(l1Element);
        }
        // Level 2 is written only when both its text and its spec exist.
        if (getLevel2() != null && getLevel2Specification() != null) {
            Element l2Element = new Element("Level2");
            l2Element.addContent(new Element("Text").setText(getLevel2()));
            l2Element.addContent(getLevel2Specification().getDomElement());
            domElement.addContent(l2Element);
        }
        if (getLevel3() != null) {
            Element l3Element = new Element("Level3");
            l3Element.addContent(new Element("Text").setText(getLevel3()));
            l3Element.addContent(getLevel3Specification().getDomElement());
            domElement.addContent(l3Element);
        }
    }

    /**
     * Wraps the serialised content in an element named SolarSystemTarget.
     */
    @Override
    public Element getDomElement() {
        Element domElement = new Element(XMLNAME);
        initializeDomElement(domElement);
        return domElement;
    }

    // creates abbreviations for units
    public String getOutputAbbreviationUnits(String u) {
        // Exact, case-sensitive match: "Secs" gives "S", "Arcsec" gives a double quote,
        // "Kilometers" gives "KM"; any other unit, or null, gives the empty string.
        String unit = "";
        if (u != null) {
            if (u.compareTo("Secs") == 0) {
                unit = "S";
            }
            if (u.compareTo("Arcsec") == 0) {
                unit = "\"";
            }
            if (u.compareTo("Kilometers") == 0) {
                unit = "KM";
            }
        }
        return unit;
    }

    public String getLevel1PropertyName() {
        return LEVEL1;
    }

    /**
     * Upper-cased stored level text, with null mapped to "" so callers never get null.
     */
    public String getSpikeLevel1() {
        String spikeLevel1 = getLevel1();
        return (spikeLevel1 == null) ? "" : spikeLevel1.toUpperCase();
    }

    public String getSpikeLevel1PropertyName() {
        return LEVEL1;
    }

    public String getSpikeLevel2() {
        String spikeLevel2 = getLevel2();
        return (spikeLevel2 == null) ? "" : spikeLevel2.toUpperCase();
    }

    public String getSpikeLevel2PropertyName() {
        return LEVEL2;
    }

    public String getSpikeLevel3() {
        String spikeLevel3 = getLevel3();
        return (spikeLevel3 == null) ? "" : spikeLevel3.toUpperCase();
    }

    public String getSpikeLevel3PropertyName() {
        return LEVEL3;
    }

    /**
     * Only ever clears the flag; nothing here sets it back to true.
     */
    private void markMossForUpdate() {
        if (fMossUpToDate) {
            fMossUpToDate = false;
        }
    }

    /**
     * Central change handler for the target's own fields and for the active level specs, which
     * register this target as their listener.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);

        // Every change, whatever its source, marks the MOSS data as stale.
        markMossForUpdate();

        // "Elements" events are not handled here.
        if (event.getPropertyName() != "Elements") {

            // A change inside an active spec only refreshes that level's text; the source is
            // compared by identity with the current specs.
            if (event.getSource() == getLevel1Specification()) {
                setLevel1();
            } else if (event.getSource() == getLevel2Specification()) {
                setLevel2();
            } else if (event.getSource() == getLevel3Specification()) {
                setLevel3();
            } else if (event.getPropertyName() == LEVEL1TYPE) {
                // A new Level 1 Type activates the mapped spec, refreshes its text and recomputes
                // legal Level 2 types. Level 2 Type is cleared when level 1 type is null, or when
                // level 2 is a standard target but level 1 no longer is, since a level 2 standard
                // target needs a level 1 standard body.
                setLevel1Specification(getLevel1Type());
                setLevel1();
                fLevel2Type.setLegalValues(fLevel2TypesCalculator.calculate());
                if (getLevel1Type() == null || (!"Standard Target".equals(getLevel1Type()) && "Standard Target".equals(getLevel2Type()))) {
                    setLevel2Type(null);
                }
            } else if (event.getPropertyName() == LEVEL2TYPE) {
                // A new Level 2 Type activates its spec (narrowed to the level 1 body if it is a
                // standard target), refreshes the text and recomputes legal Level 3 types;
                // clearing level 2 also clears level 3.
                setLevel2Specification(getLevel2Type());
                setLevel2();
                fLevel3Type.setLegalValues(fLevel3TypesCalculator.calculate());
                if (getLevel2Type() == null) {
                    setLevel3Type(null);
                }
            } else if (event.getPropertyName() == LEVEL3TYPE) {
                setLevel3Specification(getLevel3Type());
                setLevel3();
            } else if (event.getPropertyName() == "Standard Target") {
                // When a "Standard Target" property carries a value from the level 1 standard
                // target list and level 2 is a standard target, level 2 is re-selected so its
                // legal bodies follow the new level 1 body.
                if (ArrayUtils.arrayContains(SolarSystemConstants.sLEVEL_1_STD_TARGETS, event.getNewValue()) && getLevel2Type() == "Standard Target") {
                    setLevel2Specification(getLevel2Type());
                }
            }
        }

        // Events from child specs and fields are re-fired with this target as source, keeping the
        // property name and both values.
        if (event.getSource() != this) {
            // Probably still need to filter out some properties before propogating
            firePropertyChange(new PropertyChangeEvent(this, event.getPropertyName(), event.getOldValue(), event.getNewValue()));
        }
    }

    // Three 'Get Level x Actions' methods are used here to validate and put the appropriate creation actions into the drop-down add menu container
    //  just for  visual guidance for users of target choosing.
    private CreationAction[] getLevel1Actions() {
        // Only the three level 1 actions are offered before any level 1 spec exists.
        return new CreationAction[]{fStdLevel1CreationAction, fCometCreationAction, fAsteroidCreationAction};
    }

    private CreationAction[] getLevel2Actions() {
        // The level 2 standard-target action is offered only when level 1 is a standard target,
        // matching the rule in propertyChange that clears such a level 2 otherwise.
        if ("Standard Target".equals(getLevel1Type())) {
            return new CreationAction[]{fStdLevel1CreationAction, fCometCreationAction, fAsteroidCreationAction,//
                    fStdLevel2CreationAction, fPlanetographicLevel2CreationAction, fPlanetocentricLevel2CreationAction,//
                    fPositionAngleLevel2CreationAction, fMagnetoLevel2CreationAction, fTorusLevel2CreationAction,//
                    fSatelliteLevel2CreationAction};
        } else {
            return new CreationAction[]{fStdLevel1CreationAction, fCometCreationAction, fAsteroidCreationAction, //
                    fPlanetographicLevel2CreationAction, fPlanetocentricLevel2CreationAction,//
                    fPositionAngleLevel2CreationAction, fMagnetoLevel2CreationAction, fTorusLevel2CreationAction,//
                    fSatelliteLevel2CreationAction};
        }
    }

    /**
     * Offers every level 1, level 2 and level 3 action.
     */
    private CreationAction[] getLevel3Actions() {
        return new CreationAction[]{fStdLevel1CreationAction, fCometCreationAction, fAsteroidCreationAction, //
                fStdLevel2CreationAction, fPlanetographicLevel2CreationAction, fPlanetocentricLevel2CreationAction,//
                fPositionAngleLevel2CreationAction, fMagnetoLevel2CreationAction, fTorusLevel2CreationAction,//
                fSatelliteLevel2CreationAction,//
                fPlanetographicLevel3CreationAction, fPlanetocentricLevel3CreationAction,//
                fPositionAngleLevel3CreationAction, fMagnetoLevel3CreationAction, fTorusLevel3CreationAction,//
                fSatelliteLevel3CreationAction};
    }

    /**
     * Non-empty legal Level 3 types mean level 2 is a standard target, so level 3 actions are
     * offered; otherwise a set level 1 spec allows level 2 actions, else only level 1 actions.
     */
    public CreationAction[] getHiddenCreationActions() {
        if (!fLevel3Type.getLegalValues().isEmpty()) {
            return getLevel3Actions();
        } else if (getLevel1Specification() != null) {
            return getLevel2Actions();
        } else {
            return getLevel1Actions();
        }
    }

    /**
     * Only the first two list entries are used, as keyword and description; later entries are
     * ignored. Returns false only when the trimmed keyword is not a valid description for the
     * category, yet the keyword is still set. For example ["Planet", " Storm "] sets keyword
     * "Planet" and description "Storm"; an empty list changes nothing and returns true.
     */
    @Override
    public boolean importCategoriesAndDescriptions(List<String> aCategories) {
        String keyword = null;
        String description = null;
        boolean valids = true;
        // The loop runs at most once; both branches break after reading one or two entries.
        for (Iterator<String> it = aCategories.iterator(); it.hasNext();) {
            keyword = it.next();
            if (it.hasNext()) {
                description = it.next();
                break;
            }
            break;
        }
        if (keyword != null) {
            keyword = keyword.trim();
            // validity is checked against the trimmed keyword so surrounding spaces do not cause a
            // false rejection.
            valids = getValidDescriptions(getCategory()).contains(keyword);
            this.setKeyword(keyword);
        }
        if (description != null) {
            description = description.trim();
            this.setSSTextDescription(description);
        }
        return valids;
    }

    /**
     * Chooses the MOSS name by the deepest defined level: a level 2 standard target with no level
     * 3 gives its body, a level 1 standard target with no level 2 gives its body, otherwise the
     * target name is used. An empty string counts as unset for the level types.
     */
    @Override
    public String getMossName() {
        String l1Type = getLevel1Type();
        String l2Type = getLevel2Type();
        String l3Type = getLevel3Type();

        // If the deepest defined level is a Standard Target, its std body is the MOSS name.
        if ("Standard Target".equals(l2Type) && (((l3Type == null) || "".equals(l3Type)))) {
            return ((StandardTargetSpecification)getLevel2Specification()).getStdBody();
        } else if (("Standard Target".equals(l1Type)) && (l2Type == null || "".equals(l2Type))) {
            return ((StandardTargetSpecification)getLevel1Specification()).getStdBody();
        } else {
            // Otherwise derive the name from the target name.
            String uniqueName = getName();
            // Names not starting with a letter get an "ASTEROID-" prefix: "2014AB" becomes
            // "ASTEROID-2014AB", and a null name becomes "ASTEROID-null" by string concatenation.
            if ((uniqueName == null) || !(Character.isLetter(uniqueName.charAt(0)))) {
                uniqueName = "ASTEROID" + "-" + uniqueName;
            }
            return uniqueName;
        }
    }

    /**
     * Requires the owning document to be a ProposalSpecification, since it is cast directly.
     */
    public String getProposalId() {
        return ((ProposalSpecification) getTinaDocument()).getProposalID();
    }

    /**
     * Registered with Cosi through the annotation; while a level 1 spec exists it recomputes the
     * legal Level 2 types from the current level 1 type and standard body.
     */
    @CosiConstraint(priority = 0)
    private void updateLeve2TypesBasedOnLevel1StdBody() {
        if (getLevel1Specification() == null) {
            return;
        } else {
            fLevel2Type.setLegalValues(fLevel2TypesCalculator.calculate());
        }
    }

    /**
     * Base for the level creation actions: the label shown is itemName, while fItemName keeps the
     * bare type name used to select the spec.
     */
    private static abstract class SimpleCreationAction<T extends TinaDocumentElement> extends CreationAction<T> {

        protected final String fItemName;

        /**
         * For example choiceName "Comet" at level 1 gives label "New Level 1 Comet" and
         * description "Create a new level 1 comet".
         */
        public SimpleCreationAction(Class<T> itemClass, TinaDocumentElement container, String itemName, String choiceName, Icon icon) {
            super(itemClass,//
                    container,//
                    itemName,//
                    icon,//
                    "Create a " + itemName.toLowerCase());
            this.fItemName = choiceName;
        }

        /**
         * Creation does not build a new object; it delegates to makeInstance, which returns an
         * existing mapped spec.
         */
        @Override
        public T performCreation(TinaActionPerformer aSource) {
            return makeInstance();
        }
    }

    /**
     * Inner (non-static) class so makeInstance can change the enclosing target's level 1 type.
     */
    protected abstract class SimpleCreationActionLevel1<T extends TinaDocumentElement> extends SimpleCreationAction<T> {

        protected SimpleCreationActionLevel1(Class<T> itemClass, TinaDocumentElement container, String choiceName) {
            super(itemClass, container, "New Level 1 " + choiceName, choiceName, MovingTargetSpecification.getLevel1Icon());
        }

        /**
         * Setting the type activates the mapped spec through propertyChange, which is then
         * returned; the cast is unchecked, so the mapped spec must be of class T.
         */
        @Override
        public T makeInstance() {
            setLevel1Type(fItemName);
            return (T) getLevel1Specification();
        }
    }

    /**
     * Same pattern for level 2: set Level 2 Type by name, then return the spec that became active.
     */
    protected abstract class SimpleCreationActionLevel2<T extends TinaDocumentElement> extends SimpleCreationAction<T> {

        protected SimpleCreationActionLevel2(Class<T> itemClass, TinaDocumentElement container, String choiceName) {
            super(itemClass, container, "New Level 2 " + choiceName, choiceName, MovingTargetSpecification.getLevel2Icon());
        }

        @Override
        public T makeInstance() {
            setLevel2Type(fItemName);
            return (T) getLevel2Specification();
        }
    }

    /**
     * Same pattern for level 3: set Level 3 Type by name, then return the spec that became active.
     */
    protected abstract class SimpleCreationActionLevel3<T extends TinaDocumentElement> extends SimpleCreationAction<T> {

        protected SimpleCreationActionLevel3(Class<T> itemClass, TinaDocumentElement container, String choiceName) {
            super(itemClass, container, "New Level 3 " + choiceName, choiceName, MovingTargetSpecification.getLevel3Icon());
        }

        @Override
        public T makeInstance() {
            setLevel3Type(fItemName);
            return (T) getLevel3Specification();
        }
    }

    /**
     * Read-only level text field that keeps a reference to its target so differences are computed
     * on the level specs, not on the text.
     */
    public static class SolarSystemTinaField extends TinaCosiStringField {

        private final SolarSystemTarget fSSTarg;

        public SolarSystemTinaField(SolarSystemTarget ssTarg, String name) {
            super(ssTarg, name, false);
            fSSTarg = ssTarg;
            Cosi.completeInitialization(this, SolarSystemTinaField.class);
        }

        /**
         * Returns true when a difference exists: a field of another class, a different field name,
         * or differing specs for the matching level. A field named other than Level 1/2/3 throws
         * InvalidParameterException.
         */
        public boolean diffTinaField(DifferenceManager aChanges, TinaField other) {
            if (!(other instanceof SolarSystemTinaField)) {
                return true;
            } else if (getName() != other.getName()) {
                return true;
            }

            SolarSystemTinaField f1 = this;
            SolarSystemTinaField f2 = (SolarSystemTinaField) other;

            // The field name decides which level's specs of the two targets are compared.
            if (LEVEL1.equals(getName())) {
                return diffTargetSpecifications(aChanges, f1.fSSTarg.getLevel1Specification(), f2.fSSTarg.getLevel1Specification());
            } else if (LEVEL2.equals(getName())) {
                return diffTargetSpecifications(aChanges, f1.fSSTarg.getLevel2Specification(), f2.fSSTarg.getLevel2Specification());
            } else if (LEVEL3.equals(getName())) {
                return diffTargetSpecifications(aChanges, f1.fSSTarg.getLevel3Specification(), f2.fSSTarg.getLevel3Specification());
            } else {
                throw new InvalidParameterException("TinaField " + this + " does not contain a Level 1, Level 2, or Level 3 object!");
            }
        }

        /**
         * Same instance or both null gives no difference, exactly one null gives a difference, and
         * otherwise the comparison is left to the spec's diff, which reports into aChanges.
         */
        private boolean diffTargetSpecifications(DifferenceManager aChanges, MovingTargetSpecification tSpec1, MovingTargetSpecification tSpec2) {
            if (tSpec1 == tSpec2) {
                // anything is the same as itself
                return false;
            } else if (tSpec1 == null || tSpec2 == null) {
                // one is null and the other is not
                return true;
            } else {
                // both are not null (but are different)
                return tSpec1.diff(aChanges, tSpec2);
            }
        }
    }

    /**
     * Inner class so it can read the enclosing target's level 1 type and specs.
     */
    private final class Level2TypesCalculator implements Calculator<Collection<? extends String>> {

        @Override
        public Collection<String> calculate() {
            // With no level 1 type the result is an empty list, so no level 2 type can be chosen.
            String[] legalValues = new String[0];
            if (getLevel1Type() != null) {
                if (getLevel1Type().equals("Standard Target")) {
                    // Reads the body from the mapped standard-target instance, not from the active
                    // spec, so it works right after the type is switched.
                    String level1StdBody = ((StandardTargetLevel1Specification) fLevel1Specs.get("Standard Target")).getStdBody();
                    int numStdBodies = 1;
                    // An unset body counts as one standard body, so the full level 2 type list,
                    // including Standard Target, is offered until a body is chosen.
                    if (level1StdBody == null || level1StdBody.isEmpty()) {
                        numStdBodies = 1;
                    } else {
                        numStdBodies = (SolarSystemConstants.sLEVEL_2_3_STD_TARGETS.get(level1StdBody)).length;
                    }
                    // A body with an empty level 2/3 standard target array (length 0) drops
                    // Standard Target from the level 2 choices.
                    if (numStdBodies == 0) {
                        // No level 2 standard targets exist for this std body.
                        legalValues = SolarSystemConstants.sLEVEL_2_TYPES_NO_STD;
                    } else {
                        legalValues = SolarSystemConstants.sLEVEL_2_TYPES;
                    }
                } else {
                    legalValues = SolarSystemConstants.sLEVEL_2_TYPES_NO_STD;
                }
            }
            return Arrays.asList(legalValues);
        }
    }

    /**
     * Inner class so it can read the enclosing target's level 2 type and spec.
     */
    private final class Level3TypesCalculator implements Calculator<Collection<? extends String>> {

        @Override
        public Collection<String> calculate() {
            String[] legalValues = new String[0];

            // Level 3 types are offered only when a level 2 type is set and the active level 2
            // spec is a standard-target spec; otherwise the list is empty, which
            // getHiddenCreationActions also relies on.
            if (getLevel2Type() != null && getLevel2Specification() instanceof StandardTargetSpecification) {
                legalValues = SolarSystemConstants.sLEVEL_3_TYPES;
            }

            return Arrays.asList(legalValues);
        }
    }
}
