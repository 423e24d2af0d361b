/*
 * Models a Solar System target whose position is built from up to three levels of moving-target
 * specifications, each chosen by a type name such as "Standard Target", "Comet" or
 * "Planetographic". The constructor builds creation actions for every specification type, fills
 * one specification per type through setupFields, creates the shadow target and finishes with
 * Cosi.completeInitialization after every field it works on has been assigned.
 * getHiddenCreationActions offers only the actions for the deepest level that currently applies,
 * and propagateEditingMode swaps the field list by proposal phase. Cosi constraints keep derived
 * state in step: the archive name is computed from the Level 1 or Level 2 value and locked once
 * non-empty, and the shadow is activated while an observation uses it as a moving target shadow.
 * Background handling pairs a boolean flag with a selection drawn from the other Solar System
 * targets of the same proposal.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MovingObjectHorizonsSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.model.JwstFluxInformation;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstUnusedTargetDiagnosticConstraint;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstMovingTargetShadowFormBuilder;
import edu.belsavel.jwst.apt.view.JwstSolarSystemTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;

import jakarta.annotation.Nonnull;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public final class JwstSolarSystemTarget extends SolarSystemTarget implements JwstTarget, JwstScienceTarget, JwstMovingTarget {

  static {
    // Both form builders are registered when the class loads, so a form can be found for a target
    // and for its shadow before either is first shown.
    FormFactory.registerFormBuilder(JwstSolarSystemTarget.class, new JwstSolarSystemTargetFormBuilder());
    FormFactory.registerFormBuilder(JwstMovingTargetShadow.class, new JwstMovingTargetShadowFormBuilder());
  }

  /**
   * The optional prefix "STD=" is skipped, and "STD=null" at end of input yields an empty group,
   * while group 1 keeps at most 31 characters; "STD=Jupiter" gives "Jupiter", "STD=nullx" gives
   * "nullx" and a 40-character plain name gives its first 31 characters.
   */
  private static final Pattern sTargArchiveNameRegEx = Pattern.compile("(?:STD=(?:null$)?)?(.{0,31})");

  private final JwstFluxInformation fFlux = new JwstFluxInformation();

  /**
   * Holds the archive name computed by CosiArchiveNameCalculator; cosiCalculateArchiveName reads
   * it and copies any non-empty value into fArchiveName.
   */
  private final CosiDerivedProperty<String> fCalculatedArchiveName = CosiDerivedProperty.createUninitializedProperty("Archive Name",
                  this, null, new CosiArchiveNameCalculator());

  /**
   * Defaults to false; requiresBackgroundTarget reads it, and a null value also counts as false.
   */
  protected final CosiBooleanField fBackground = new CosiBooleanField(
              this,
              "Observations of this target require companion background observation(s)",
              false);

  /**
   * Selections may be empty, are ordered by target number with unnumbered targets first, and are
   * offered from getLegalBackgroundTargets.
   */
  protected final AutoConstrainedMultiSelection<JwstSolarSystemTarget> fBackgroundTargets = CosiConstrainedMultiSelection
              .<JwstSolarSystemTarget>builder(
                          this,
                          "Target selection",
                          false)
              .setMinSelections(0)
              .setComparator(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
              .buildAuto(
                          this::getLegalBackgroundTargets,
                          10);

  /**
   * Installed by the constructor and by propagateEditingMode for a phase that is null or not
   * approved; it lists the same fields in the same order as fPhaseIIProperties.
   */
  protected TinaField[] fPhaseIProperties = new TinaField[]{
    (TinaField) fNumber,
    (TinaField) fName,
    (TinaField) fArchiveName,
    fDescription,
    fExtended,
    (TinaField) fComments,
    fLevel1Type,
    (TinaField) fLevel1,
    fLevel2Type,
    (TinaField) fLevel2,
    fLevel3Type,
    (TinaField) fLevel3,
    (TinaField) fBackground,
    fBackgroundTargets
  };

  /**
   * Assigned in the constructor and installed by propagateEditingMode once the phase is approved.
   */
  protected TinaField[] fPhaseIIProperties;

  public JwstSolarSystemTarget() {
    super();

    setProperties(fPhaseIProperties);
    fPhaseIIProperties = new TinaField[]{
      (TinaField) fNumber,
      (TinaField) fName,
      (TinaField) fArchiveName,
      fDescription,
      fExtended,
      (TinaField) fComments,
      fLevel1Type,
      (TinaField) fLevel1,
      fLevel2Type,
      (TinaField) fLevel2,
      fLevel3Type,
      (TinaField) fLevel3,
      (TinaField) fBackground,
      fBackgroundTargets
    };

    // Each creation action pairs a specification class with this target and a label that matches
    // the type names accepted by the createLevelNSpecification methods.
    fJwstStdLevel1CreationAction = new SimpleCreationActionLevel1<JwstStandardTargetLevel1Specification>(JwstStandardTargetLevel1Specification.class,
      this,
      "Standard Target") {
    };

    fJwstCometCreationAction = new SimpleCreationActionLevel1<JwstCometSpecification>(JwstCometSpecification.class, this, "Comet") {
    };

    fJwstAsteroidCreationAction = new SimpleCreationActionLevel1<JwstAsteroidSpecification>(JwstAsteroidSpecification.class, this,
            "Asteroid") {
    };

    fJwstStdLevel2CreationAction = new SimpleCreationActionLevel2<JwstStandardTargetLevel2Specification>(JwstStandardTargetLevel2Specification.class, this, "Standard Target") {
    };

    fJwstPlanetographicLevel2CreationAction = new SimpleCreationActionLevel2<JwstPlanetographicLevel2Specification>(JwstPlanetographicLevel2Specification.class, this, "Planetographic") {
    };

    fJwstPlanetocentricLevel2CreationAction = new SimpleCreationActionLevel2<JwstPlanetocentricLevel2Specification>(JwstPlanetocentricLevel2Specification.class, this, "Planetocentric") {
    };

    fJwstPositionAngleLevel2CreationAction = new SimpleCreationActionLevel2<JwstPositionAngleLevel2Specification>(JwstPositionAngleLevel2Specification.class, this, "Position Angle") {
    };

    fJwstMagnetoLevel2CreationAction = new SimpleCreationActionLevel2<JwstMagnetoLevel2Specification>(JwstMagnetoLevel2Specification.class, this, "Magneto") {
    };

    fJwstTorusLevel2CreationAction = new SimpleCreationActionLevel2<JwstTorusLevel2Specification>(JwstTorusLevel2Specification.class, this, "Torus") {
    };

    fJwstSatelliteLevel2CreationAction = new SimpleCreationActionLevel2<JwstSatelliteLevel2Specification>(JwstSatelliteLevel2Specification.class, this, "Satellite") {
    };

    fJwstPlanetographicLevel3CreationAction = new SimpleCreationActionLevel3<JwstPlanetographicLevel3Specification>(JwstPlanetographicLevel3Specification.class, this, "Planetographic") {
    };

    fJwstPlanetocentricLevel3CreationAction = new SimpleCreationActionLevel3<JwstPlanetocentricLevel3Specification>(JwstPlanetocentricLevel3Specification.class, this, "Planetocentric") {
    };

    fJwstPositionAngleLevel3CreationAction = new SimpleCreationActionLevel3<JwstPositionAngleLevel3Specification>(JwstPositionAngleLevel3Specification.class, this, "Position Angle") {
    };

    fJwstMagnetoLevel3CreationAction = new SimpleCreationActionLevel3<JwstMagnetoLevel3Specification>(JwstMagnetoLevel3Specification.class, this, "Magneto") {
    };

    fJwstTorusLevel3CreationAction = new SimpleCreationActionLevel3<JwstTorusLevel3Specification>(JwstTorusLevel3Specification.class, this, "Torus") {
    };

    fJwstSatelliteLevel3CreationAction = new SimpleCreationActionLevel3<JwstSatelliteLevel3Specification>(JwstSatelliteLevel3Specification.class, this, "Satellite") {
    };

    // Every target gets exactly one shadow here; cosiManageShadow decides whether it is active.
    fShadow = new JwstMovingTargetShadow(this);

    // Runs after every creation action and the shadow exist, and before the Extended field is
    // configured.
    setupFields();
    // The Extended field starts as "Unknown" and is required, so one of the three listed values is
    // always expected.
    this.fExtended.setLegalValues(Arrays.asList(
    new String[]{"Unknown", "YES", "NO"}));
    this.fExtended.setValue("Unknown");

    fExtended.setRequired(true);

    // The unused-target diagnostic constraint is handed to Cosi.delayInitialization before this
    // object's own Cosi initialization is completed.
    Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));

    // Kept last so Cosi starts working on the object only after every final field, including
    // fShadow and the creation actions, has been assigned.
    Cosi.completeInitialization(this, JwstSolarSystemTarget.class);
  }

  public void updateAfterCloning(TinaDocumentElement tde) {
  }

  /**
   * Returns the creation actions for the deepest specification level that
   * currently applies: Level 3 when Level 3 types are available, Level 2 once
   * a Level 1 specification exists, otherwise Level 1.
   */
  public CreationAction[] getHiddenCreationActions() {
    // Level 3 is checked first, so whenever Level 3 types have legal values all sixteen actions
    // are returned, even when no Level 1 specification is set.
    if (!fLevel3Type.getLegalValues().isEmpty()) {
      return getLevel3Actions();
    } else if (getLevel1Specification() != null) {
      return getLevel2Actions();
    } else {
      return getLevel1Actions();
    }
  }

  /**
   * Level 1 actions, shared by every level's list so a user can always restart from Level 1.
   */
  public final CreationAction fJwstStdLevel1CreationAction;
  public final CreationAction fJwstCometCreationAction;
  public final CreationAction fJwstAsteroidCreationAction;
  /**
   * Three actions: standard target, comet and asteroid.
   */
  private CreationAction[] getLevel1Actions() {
    return new CreationAction[]{
              fJwstStdLevel1CreationAction,
              fJwstCometCreationAction,
              fJwstAsteroidCreationAction,};
  }

  public final CreationAction fJwstStdLevel2CreationAction;
  public final CreationAction fJwstPlanetographicLevel2CreationAction;
  public final CreationAction fJwstPlanetocentricLevel2CreationAction;
  public final CreationAction fJwstPositionAngleLevel2CreationAction;
  public final CreationAction fJwstMagnetoLevel2CreationAction;
  public final CreationAction fJwstTorusLevel2CreationAction;
  public final CreationAction fJwstSatelliteLevel2CreationAction;
  private CreationAction[] getLevel2Actions() {
    // A standard-target Level 1 gives ten actions, including the standard Level 2 action; a comet
    // or asteroid gives nine, with the standard Level 2 action left out.
    if ("Standard Target".equals(getLevel1Type())) {
      return new CreationAction[]{
                fJwstStdLevel1CreationAction,
                fJwstCometCreationAction,
                fJwstAsteroidCreationAction,
                fJwstStdLevel2CreationAction,
                fJwstPlanetographicLevel2CreationAction,
                fJwstPlanetocentricLevel2CreationAction,
                fJwstPositionAngleLevel2CreationAction,
                fJwstMagnetoLevel2CreationAction,
                fJwstTorusLevel2CreationAction,
                fJwstSatelliteLevel2CreationAction
              };
    } else {
      return new CreationAction[]{
                fJwstStdLevel1CreationAction,
                fJwstCometCreationAction,
                fJwstAsteroidCreationAction,
                fJwstPlanetographicLevel2CreationAction,
                fJwstPlanetocentricLevel2CreationAction,
                fJwstPositionAngleLevel2CreationAction,
                fJwstMagnetoLevel2CreationAction,
                fJwstTorusLevel2CreationAction,
                fJwstSatelliteLevel2CreationAction
              };
    }
  }

  public final CreationAction fJwstPlanetographicLevel3CreationAction;
  public final CreationAction fJwstPlanetocentricLevel3CreationAction;
  public final CreationAction fJwstPositionAngleLevel3CreationAction;
  public final CreationAction fJwstMagnetoLevel3CreationAction;
  public final CreationAction fJwstTorusLevel3CreationAction;
  public final CreationAction fJwstSatelliteLevel3CreationAction;
  /**
   * Sixteen actions, all Level 1 and Level 2 actions plus six Level 3 actions; there is no
   * standard Level 3 action, matching createLevel3Specification, which has no "Standard Target"
   * case.
   */
  private CreationAction[] getLevel3Actions() {
    return new CreationAction[]{
              fJwstStdLevel1CreationAction,
              fJwstCometCreationAction,
              fJwstAsteroidCreationAction,
              fJwstStdLevel2CreationAction,
              fJwstPlanetographicLevel2CreationAction,
              fJwstPlanetocentricLevel2CreationAction,
              fJwstPositionAngleLevel2CreationAction,
              fJwstMagnetoLevel2CreationAction,
              fJwstTorusLevel2CreationAction,
              fJwstSatelliteLevel2CreationAction,
              fJwstPlanetographicLevel3CreationAction,
              fJwstPlanetocentricLevel3CreationAction,
              fJwstPositionAngleLevel3CreationAction,
              fJwstMagnetoLevel3CreationAction,
              fJwstTorusLevel3CreationAction,
              fJwstSatelliteLevel3CreationAction
            };
  }

  /**
   * Each call builds a new specification for one of three type names; any other name, including
   * null, throws InvalidParameterException because equals is called on the literal.
   */
  protected MovingTargetSpecification createLevel1Specification(String type) {
    if ("Standard Target".equals(type)) {
      return new JwstStandardTargetLevel1Specification();
    } else if ("Comet".equals(type)) {
      return new JwstCometSpecification();
    } else if ("Asteroid".equals(type)) {
      return new JwstAsteroidSpecification();
    } else {
      throw new InvalidParameterException("Wrong type for leve 1 specification: " + type);
    }
  }

  /**
   * Seven Level 2 type names are accepted; anything else throws InvalidParameterException.
   */
  protected MovingTargetSpecification createLevel2Specification(String type) {
    if ("Standard Target".equals(type)) {
      return new JwstStandardTargetLevel2Specification();
    } else if ("Planetographic".equals(type)) {
      return new JwstPlanetographicLevel2Specification();
    } else if ("Planetocentric".equals(type)) {
      return new JwstPlanetocentricLevel2Specification();
    } else if ("Position Angle".equals(type)) {
      return new JwstPositionAngleLevel2Specification();
    } else if ("Magneto".equals(type)) {
      return new JwstMagnetoLevel2Specification();
    } else if ("Torus".equals(type)) {
      return new JwstTorusLevel2Specification();
    } else if ("Satellite".equals(type)) {
      return new JwstSatelliteLevel2Specification();
    } else {
      throw new InvalidParameterException("Wrong type for leve 2 specification: " + type);
    }
  }

  /**
   * Six Level 3 type names are accepted, with no "Standard Target"; anything else throws
   * InvalidParameterException.
   */
  protected MovingTargetSpecification createLevel3Specification(String type) {
    if ("Planetographic".equals(type)) {
      return new JwstPlanetographicLevel3Specification();
    } else if ("Planetocentric".equals(type)) {
      return new JwstPlanetocentricLevel3Specification();
    } else if ("Position Angle".equals(type)) {
      return new JwstPositionAngleLevel3Specification();
    } else if ("Magneto".equals(type)) {
      return new JwstMagnetoLevel3Specification();
    } else if ("Torus".equals(type)) {
      return new JwstTorusLevel3Specification();
    } else if ("Satellite".equals(type)) {
      return new JwstSatelliteLevel3Specification();
    } else {
      throw new InvalidParameterException("Wrong type for leve 3 specification: " + type);
    }
  }

  /**
   * Puts one new specification per listed type into the level maps; null entries in the Level 2
   * and Level 3 type lists are skipped, while every Level 1 type must be one of the three accepted
   * names or construction throws.
   */
  private void setupFields() {
    {
      for (String level1Type : SolarSystemConstants.sLEVEL_1_TYPES) {
        fLevel1Specs.put(level1Type, createLevel1Specification(level1Type));
      }

      for (String level2Type : SolarSystemConstants.sLEVEL_2_TYPES) {
        if (level2Type != null) {
          fLevel2Specs.put(level2Type, createLevel2Specification(level2Type));
        }
      }

      for (String level3Type : SolarSystemConstants.sLEVEL_3_TYPES) {
        if (level3Type != null) {
          fLevel3Specs.put(level3Type, createLevel3Specification(level3Type));
        }
      }
    }

    fNumber.setHelpInfo(JwstHelpInfo.SS_TARGNUM);
    fName.setHelpInfo(JwstHelpInfo.SS_TARGNAME);
    // The name pattern comes from the superclass; the message tells the user which characters and
    // lengths it accepts.
    fName.setRE(sJwstStyleTargetNameRegex,
    "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces " 
    + "are not allowed. Target names are limited to 2 to 31 characters.");
    // Names keep the case the user typed.
    fName.setUpperCase(false);

    fArchiveName.setHelpInfo(JwstHelpInfo.SS_ARCHNAME);
    fDescription.setHelpInfo(JwstHelpInfo.SS_DESC);
    fExtended.setHelpInfo(JwstHelpInfo.SS_EXTENDED);

    fLevel1Type.setHelpInfo(JwstHelpInfo.SS_LEVEL1);
    fLevel2Type.setHelpInfo(JwstHelpInfo.SS_LEVEL2);
    fLevel3Type.setHelpInfo(JwstHelpInfo.SS_LEVEL3);
    fBackground.setHelpInfo(JwstHelpInfo.SS_REQ_BACK);
    fComments.setHelpInfo(JwstHelpInfo.SS_COMMENTS);
  }

  public String getDefaultStepInterval() {
    return "7 DAY";
  }

  @Override
  public void propagateEditingMode(ProposalPhase currentPhase) {
    super.propagateEditingMode(currentPhase);
    if (currentPhase != null && currentPhase.isApproved()) {
      setProperties(fPhaseIIProperties);
    } else {
      setProperties(fPhaseIProperties);
    }
  }

  @Override
  public JwstFluxInformation getFluxInformation() {
    return fFlux;
  }

  @Override
  public List<String> getLegalCategories() {
    // Solar System targets offer exactly one category.
    return ImmutableList.of("Solar System");
  }

  @Override
  public List<String> getValidDescriptions(String aCategory) {
    return JwstTarget.super.getValidDescriptions(aCategory);
  }

  /**
   * Get the Solar System targets of the enclosing proposal, or an empty list
   * when this target is not part of a proposal.
   */
  private List<JwstSolarSystemTarget> getSolarSystemTargets() {
    // When the document is null the result is an empty list; a non-null document of another type
    // would throw ClassCastException at the cast.
    return Optional.ofNullable((JwstProposalSpecification) getTinaDocument())
            .map(jps -> jps.getTargets().getSolarSystemTargets())
            .orElse(Collections.emptyList());
  }

  protected Collection<JwstSolarSystemTarget> getLegalBackgroundTargets() {
    // Excludes this target and any target that itself requires a background; with targets 1
    // (requires background), 2 and 3, target 1 may pick 2 and 3 while target 2 may pick only 3.
    return getSolarSystemTargets().stream()
            .filter((t) -> !(t.requiresBackgroundTarget()))
            .filter((t) -> (t != this))
            .collect(Collectors.toList());
  }

  @Override
  public boolean requiresBackgroundTarget() {
    // A null flag counts as not requiring a background.
    return (this.fBackground.get() != null ? this.fBackground.get() : false);
  }

  public void setBackgroundTargetRequired(boolean requireBackgroundTargets) {
    this.fBackground.set(requireBackgroundTargets);
  }

  @Override
  public Set<? extends NumberedTarget> getBackgroundTargets() {
    // Returns null, not an empty set, when the flag is off, so callers must check; stored
    // selections are kept while the flag is off.
    return (requiresBackgroundTarget() ? fBackgroundTargets.get() : null);
  }

  public List<String> getBackgroundTargetsAsStrings() {
    // Lists every stored selection whatever the flag says.
    return fBackgroundTargets.get().stream()
            .map(t -> t.toString())
            .collect(Collectors.toList());
  }

  public void setBackgroundTargetsFromStrings(List<String> backgroundSelections) {
    // Adds each string in turn without clearing the current selections first.
    backgroundSelections.stream()
            .forEach(s -> fBackgroundTargets.addValueFromString(s));
  }

  @Override
  public boolean isBackgroundTarget() {
    // True when some target in the same proposal requires a background and lists this one;
    // filtering on the flag first keeps getBackgroundTargets from returning null inside anyMatch.
    return getSolarSystemTargets().stream()
            .filter(JwstSolarSystemTarget::requiresBackgroundTarget)
            .anyMatch(t -> t.getBackgroundTargets().contains(this));
  }

  public boolean isMtShadowTarget() {
    // True when any user of this target is a JwstObservation marked as a moving target shadow
    // observation; other kinds of users are ignored.
    return getTargetUsers().stream()
            .filter(JwstObservation.class::isInstance)
            .map(JwstObservation.class::cast)
            .anyMatch(JwstObservation::isMtShadowObservation);
  }

  /**
   * Shadow target; always created, but only active while an observation of
   * this target is a moving target shadow observation
   */
  private final JwstMovingTargetShadow fShadow;

  public JwstMovingTargetShadow getShadow() {
    return fShadow;
  }

  @CosiConstraint
  private void cosiManageShadow() {
    // Re-run by Cosi to keep the shadow in step; its name is this target's name plus "-Shadow", so
    // a null name gives "null-Shadow" through string concatenation.
    fShadow.setActive(isMtShadowTarget());
    fShadow.setName(getName() + "-Shadow");
  }

  /**
   * Picks the source for the archive name: a Level 2 standard target first, then a Level 1
   * standard target, then the Horizons name of a comet or asteroid.
   */
  final class CosiArchiveNameCalculator implements Calculator<String> {

    @Override
    public String calculate() {
      Matcher matcher;
      if (fLevel2Type.getValueAsString().equals("Standard Target")) {
        matcher = sTargArchiveNameRegEx.matcher(fLevel2.getValueAsString());
      } else {
        String level1TypeString = fLevel1Type.getValueAsString();

        // With no Level 1 type chosen there is no source, so the archive name is empty.
        if (level1TypeString.isEmpty()) {
          return "";
        } else if (level1TypeString.equals("Standard Target")) {
          matcher = sTargArchiveNameRegEx.matcher(fLevel1.getValueAsString());
        } else if (level1TypeString.equals("Comet") || level1TypeString.equals("Asteroid")) {
          try {
            // A specification that is not a Horizons specification, or any null along the way,
            // yields an empty name instead of an exception.
            MovingObjectHorizonsSpecification mos = (MovingObjectHorizonsSpecification) fLevel1MTSpec.get();
            if (mos != null && mos.getHorizonsName() != null) {
              matcher = sTargArchiveNameRegEx.matcher(mos.getHorizonsName());
            } else {
              return "";
            }
          } catch (ClassCastException | NullPointerException e) {
            return "";
          }

        } else {
          // Any other non-empty Level 1 type is rejected.
          throw new IllegalArgumentException("Unsupported Level1 Solar System Target Type: " + level1TypeString);
        }
      }
      // Every part of the pattern may match nothing, so lookingAt always succeeds at the start of
      // the input and group 1 is never null, only possibly empty.
      matcher.lookingAt();
      return matcher.group(1);
    }
  }

  @CosiConstraint
  private void cosiCalculateArchiveName() {
    // An empty or null result leaves fArchiveName untouched and editable; a non-empty one
    // overwrites it and locks it.
    String archiveStr = fCalculatedArchiveName.get();
    if (archiveStr != null && !archiveStr.isEmpty()) {
      fArchiveName.set(archiveStr);
      fArchiveName.setEditable(false);
    }
  }

  /**
   * Delegate class to provide the Moving Target Shadow; one for each solar system target
   */
  public static class JwstMovingTargetShadow extends NumberedTarget implements JwstMovingTarget {

    /**
     * Loaded once per class; stays null when the image resource is not on the classpath.
     */
    private static final ImageIcon ICON = Optional.ofNullable(JwstMovingTargetShadow.class.getResource("/resources/images/MovingTargetShadowIcon.jpg"))
            .map(ImageIcon::new)
            .orElse(null);

    /**
     * The owning Solar System target, fixed for the shadow's lifetime.
     */
    private final JwstSolarSystemTarget fScienceTarget;

    /**
     * Private, so shadows are only created by JwstSolarSystemTarget, which builds one per target.
     */
    private JwstMovingTargetShadow(@Nonnull JwstSolarSystemTarget scienceTarget) {
      super();

      setProperties(new TinaField[]{
        (TinaField) fNumber,
        (TinaField) fName
      });

      fScienceTarget = scienceTarget;

      fNumber.setHelpInfo(JwstHelpInfo.SS_TARGNUM);
      fName.setHelpInfo(JwstHelpInfo.SS_TARGNAME);
      fName.setRE(sJwstStyleTargetNameRegex,
              "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are " +
                      "not allowed. Target names are limited to 2 to 31 characters.");
      fName.setUpperCase(false);
      // The name is not editable because cosiManageShadow sets it from the science target's name.
      fName.setEditable(false);

      Cosi.completeInitialization(this, JwstMovingTargetShadow.class);
    }

    public JwstSolarSystemTarget getScienceTarget() {
      return fScienceTarget;
    }

    public Icon getIcon() {
      return ICON;
    }

    @Override
    public String getTypeName() {
      return "Moving Target Shadow";
    }

    // Falls back to "Shadow" when no name has been set
    @Override
    public String toString() {
      return this.getNumber() + " " + Optional.ofNullable(fName.get()).orElse("Shadow");
    }

    /**
     * A shadow carries no flux, categories or descriptions of its own.
     */
    public FluxInformation getFluxInformation() {
      return null;
    }

    public List<String> getLegalCategories() {
      return List.of();
    }

    public List<String> getValidDescriptions(String category) {
      return List.of();
    }

    public Element getDomElement() {
      return null;
    }
  }

}
