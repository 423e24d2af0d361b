/*
 * Models a position-angle range requirement for an observation. It keeps a minimum and maximum in
 * two coordinate systems: aperture PA fields declared here, and the inherited spacecraft-orient
 * (V3PA) fields. A boolean mode field decides which pair the user edits. The priority-0
 * CosiConstraint methods derive the other pair by shifting each bound by the angle offset of the
 * enclosing observation's first aperture, and they unlock only the edited pair. The priority-20
 * constraints raise or clear diagnostics for parallel observations, MSA-selected angles and
 * overlap with sibling ranges. Each constructor creates and registers every field before calling
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Function;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.JwstPaRangeRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.siaf.ApertureOrientation;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * In Tina this handles both Vehicle Position Angle constraints and Aperture Position Angle constraints. The former are explicit constraints
 * on the orientation angle stored in Tina's super class: (Min/Max)SpacecraftOrient.
 * <p>
 * The latter are translated into (and stored as) equivalent Vehicle Position angle constraints, but the user is allowed to enter and edit
 * the Aperture Position Angles. The constraints below handle conversion from Vehicle to Aperture Position angle and back.
 * <P>
 * Whether the range defines Aperture Position Angles (APA) or Vehicle Position Angles (V3PA) is controlled by the
 * {@link #fPositionAngleRange} field.
 */

public class JwstPaRangeRequirement extends OrientRangeImpl implements JwstSpecialRequirement, OrientRange {

  /**
   * These labels name the form fields. MSA_SELECTED_ANGLE is also the key passed to the access
   * check in isMsaSelectedAngleAllowed.
   */
  public static final String MIN_APERTURE_PA_FIELD = "Min PA";
  public static final String MAX_APERTURE_PA_FIELD = "Max PA";
  public static final String APERTURE_PA_RANGE = "Aperture PA Range";
  public static final String MSA_SELECTED_ANGLE = "MSA Selected Angle";

  /**
   * Holds labels for the 2 editor modes.
   */
  public final static String SET_USING_V3 = "V3PA";
  public final static String SET_USING_APERTURE_PA = "Aperture PA (APA)";
  public final static String APERTURE_POSITION_ANGLE = "Specify PA range using: ";

  /**
   * The true word is the APA label and the false word is the V3PA label, so a true value means
   * aperture angles are edited; isV3EditingMode returns the negation.
   */
  protected final CosiBooleanField fPositionAngleRange = new CosiBooleanField(this, APERTURE_POSITION_ANGLE, true);

  // Superclass has fMin/MaxSpacecraftOrient
  protected CosiAngleField fMinApertureOrient;
  protected CosiAngleField fMaxApertureOrient;
  /**
   * When set, msaSelectedV3Pa reports the minimum V3PA as the chosen angle, and
   * checkRangeWhenMsaSelectedAngle requires a zero-width range.
   */
  protected final CosiBooleanField fMsaSelectedAngle;

  static {
    // Runs once, when the class is loaded, so every instance's form is built by the same
    // registered builder.
    FormFactory.registerFormBuilder(JwstPaRangeRequirement.class, new JwstPaRangeRequirementFormBuilder());
  }

  /**
   * Seeds the aperture bounds from the given angles; the V3 bounds are left for the constraints to
   * derive.
   */
  public JwstPaRangeRequirement(Angle min, Angle max) {
    fPositionAngleRange.setFalseWord(SET_USING_V3);
    fPositionAngleRange.setTrueWord(SET_USING_APERTURE_PA);
    fPositionAngleRange.setHelpInfo(JwstHelpInfo.SR_APA_TITLE);
    // Aperture bounds are limited to 0–360 degrees and accept only degree units.
    fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360., AngleUnits.DEGREES), getDecimalFormat(),
        new AngleUnits[]{AngleUnits.DEGREES});
    fMinApertureOrient.setHelpInfo(JwstHelpInfo.SR_APA);
    fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360., AngleUnits.DEGREES), getDecimalFormat(),
        new AngleUnits[]{AngleUnits.DEGREES});
    fMsaSelectedAngle = new CosiBooleanField(this, MSA_SELECTED_ANGLE, false);

    // All four angle fields start locked; updateEditabilityWhenModeChanges unlocks one pair once
    // the mode is specified.
    fMinSpacecraftOrient.setEditable(false);
    fMaxSpacecraftOrient.setEditable(false);
    fMinApertureOrient.setEditable(false);
    fMaxApertureOrient.setEditable(false);

    // The V3 bounds are optional because in APA mode they are computed rather than typed.
    fMinSpacecraftOrient.setRequired(false);
    fMaxSpacecraftOrient.setRequired(false);

    fFrame = Frame.V_FRAME;
    fPositionAngleRange.setRequired(true);

    // The registered field list, with the mode selector first; start values are assigned only
    // after this registration.
    setProperties(new TinaField[]{
            fPositionAngleRange,
            fMinSpacecraftOrient,
            fMaxSpacecraftOrient,
            fMinApertureOrient,
            fMaxApertureOrient,
            fMsaSelectedAngle,
    });

    fMinApertureOrient.setValue(min);
    fMaxApertureOrient.setValue(max);

    // Called last, once every field exists and holds its start value.
    Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
  }

  /**
   * Same setup as the Angle constructor, but the aperture bounds are parsed from text.
   */
  public JwstPaRangeRequirement(String minOrientString, String maxOrientString) {
    fPositionAngleRange.setFalseWord(SET_USING_V3);
    fPositionAngleRange.setTrueWord(SET_USING_APERTURE_PA);
    fPositionAngleRange.setHelpInfo(JwstHelpInfo.SR_APA_TITLE);
    fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360., AngleUnits.DEGREES), getDecimalFormat(),
        new AngleUnits[]{AngleUnits.DEGREES});
    fMinApertureOrient.setHelpInfo(JwstHelpInfo.SR_APA);
    fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360., AngleUnits.DEGREES), getDecimalFormat(),
        new AngleUnits[]{AngleUnits.DEGREES});
    fMsaSelectedAngle = new CosiBooleanField(this, MSA_SELECTED_ANGLE, false);

    fMinSpacecraftOrient.setEditable(false);
    fMaxSpacecraftOrient.setEditable(false);
    fMinApertureOrient.setEditable(false);
    fMaxApertureOrient.setEditable(false);

    fMinSpacecraftOrient.setRequired(false);
    fMaxSpacecraftOrient.setRequired(false);

    fFrame = Frame.V_FRAME;
    fPositionAngleRange.setRequired(true);

    setProperties(new TinaField[]{
            fPositionAngleRange,
            fMinSpacecraftOrient,
            fMaxSpacecraftOrient,
            fMinApertureOrient,
            fMaxApertureOrient,
            fMsaSelectedAngle,
    });

    fMinApertureOrient.setValueFromString(minOrientString);
    fMaxApertureOrient.setValueFromString(maxOrientString);

    Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
  }

  /**
   * Leaves both aperture bounds unset and marks the requirement as embedded, which the other two
   * constructors do not do.
   */
  public JwstPaRangeRequirement() {
    fPositionAngleRange.setFalseWord(SET_USING_V3);
    fPositionAngleRange.setTrueWord(SET_USING_APERTURE_PA);
    fPositionAngleRange.setHelpInfo(JwstHelpInfo.SR_APA_TITLE);
    fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360., AngleUnits.DEGREES), getDecimalFormat(),
        new AngleUnits[]{AngleUnits.DEGREES});
    fMinApertureOrient.setHelpInfo(JwstHelpInfo.SR_APA);
    fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360., AngleUnits.DEGREES), getDecimalFormat(),
        new AngleUnits[]{AngleUnits.DEGREES});
    fMsaSelectedAngle = new CosiBooleanField(this, MSA_SELECTED_ANGLE, false);

    fMinSpacecraftOrient.setEditable(false);
    fMaxSpacecraftOrient.setEditable(false);
    fMinApertureOrient.setEditable(false);
    fMaxApertureOrient.setEditable(false);

    fMinSpacecraftOrient.setRequired(false);
    fMaxSpacecraftOrient.setRequired(false);

    fFrame = Frame.V_FRAME;
    fPositionAngleRange.setRequired(true);

    setProperties(new TinaField[]{
            fPositionAngleRange,
            fMinSpacecraftOrient,
            fMaxSpacecraftOrient,
            fMinApertureOrient,
            fMaxApertureOrient,
            fMsaSelectedAngle,
    });

    setEmbedded(true);

    Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
  }

  // ----------- Min Orient value methods -----------------------------------------------------
  public String getMinApertureOrientAsString() {
    return fMinApertureOrient.getValueAsString();
  }

  /**
   * May be null when the field is unspecified; compareTo and checkAperturePaOverlap both allow for
   * that.
   */
  public Angle getMinApertureOrient() {
    return fMinApertureOrient.get();
  }

  public String getMinApertureOrientAsStringNoUnits() {
    return fMinApertureOrient.getStringValueNoUnits();
  }

  public void setMinApertureOrient(String s) {
    // In APA mode, updateV3Min reads this field to derive the V3 minimum.
    fMinApertureOrient.setValueFromString(s);
  }

  public void setMinApertureOrient(Angle angle) {
    fMinApertureOrient.set(angle);
  }

  // ----------- Max Orient value methods -----------------------------------------------------
  public String getMaxApertureOrientAsString() {
    return fMaxApertureOrient.getValueAsString();
  }

  public Angle getMaxApertureOrient() {
    return fMaxApertureOrient.get();
  }

  public String getMaxApertureOrientAsStringNoUnits() {
    return fMaxApertureOrient.getStringValueNoUnits();
  }

  public void setMaxApertureOrient(String s) {
    // In APA mode, updateV3Max reads this field to derive the V3 maximum.
    fMaxApertureOrient.setValueFromString(s);
  }

  public void setMaxApertureOrient(Angle angle) {
    fMaxApertureOrient.set(angle);
  }

  public boolean isMsaSelectedAngle() {
    return fMsaSelectedAngle.get();
  }

  public void setMsaSelectedAngle(boolean msaSelectedAngle) {
    fMsaSelectedAngle.set(msaSelectedAngle);
  }

  /**
   * Was this requirement created automatically by the system (versus explicitly entered by the user)?
   */
  @Override
  public boolean isImplicit() {
    // Fixed at false for every instance of this class.
    return false;
  }

  /**
   * Builds a one-way converter. When fromAperture equals toAperture it is the identity, and a null
   * angle passes through unchanged. A null aperture throws only when a real conversion is needed.
   * Converting to aperture adds the aperture offset; converting from aperture subtracts it. The
   * result is then normalized to a nonnegative angle: with a 10-degree offset, an APA of 30
   * becomes a V3PA of 20.
   */
  private static Function<Angle, Angle> getAngleTransform(ApertureOrientation aperture, boolean fromAperture, boolean toAperture) {

    return new Function<Angle, Angle>() {
      @Override
      public Angle apply(Angle angle) {
        if (fromAperture == toAperture) return angle;
        if (angle == null) return angle;
        if (aperture == null) throw new NullPointerException("Null aperture not allowed");
        Angle apertureAngle = aperture.getAngleOffset();
        Angle rotatedAngle = toAperture ? angle.plus(apertureAngle) : angle.minus(apertureAngle);
        return rotatedAngle.normalizedNonnegative();
      }
    };
  }

  public ApertureOrientation getObservationAperture() {
    // The aperture is looked up two levels up the tree. It is null when either level is missing or
    // the grandparent is not a JwstObservation.
    if (getParent() != null && getParent().getParent() != null) {
      TinaDocumentElement parent = getParent().getParent();
      if (!(parent instanceof JwstObservation)) return null;
      JwstObservation o = (JwstObservation) parent;
      return o.getFirstAperture();
    }
    return null;
  }

  private JwstObservation getObservation() {
    JwstSpecialRequirementContainer parent = getParent();
    // Unlike getObservationAperture, this asks the direct container for its observation.
    if (parent == null) return null;
    return parent.getObservation();
  }

  @Override
  public JwstSpecialRequirementContainer getParent() {
    // Assumes the parent is always a JwstSpecialRequirementContainer; any other parent type would
    // fail the cast.
    return (JwstSpecialRequirementContainer) super.getParent();
  }

  @Override
  public String toString() {
    return getFormattedString();
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Aperture PA Range";
  }

  public String getFormattedParameters() {
    // Yields the aperture range, then the V3 range in parentheses, then an optional " [MSA
    // Selected]" suffix.
    return getAngleRangeAsString(fMinApertureOrient, fMaxApertureOrient) + " (" + "V3" + " "
        + getRangeAsConciseString(fMinSpacecraftOrient, fMaxSpacecraftOrient)

        + ")"
        + (isMsaSelectedAngle() ? " [MSA Selected]" : "");
  }

  /**
   * Orders PA range requirements by their minimum aperture PA, then by their maximum aperture PA. Other elements, and ranges whose
   * angles are both missing, fall back to the superclass ordering.
   */
  @Override
  public int compareTo(TinaDocumentElement e) {

    // Not comparing with another spacecraft orient range:
    if (!(e instanceof JwstPaRangeRequirement)) return super.compareTo(e);
    JwstPaRangeRequirement that = (JwstPaRangeRequirement) e;

    // Either or both of the angles may be null. Deal with that.
    Angle thisMin = this.getMinApertureOrient();
    Angle thatMin = that.getMinApertureOrient();

    Angle thisMax = this.getMaxApertureOrient();
    Angle thatMax = that.getMaxApertureOrient();

    // A missing minimum sorts first. For example, a range with no minimum comes before one with a
    // minimum of 5, and two ranges both lacking a minimum defer to the superclass.
    if ((thisMin == null) && (thatMin == null)) return super.compareTo(e);
    if (thisMin == null) return -1;
    if (thatMin == null) return 1;

    // Either or both of the angles may be different. Deal with that.
    int minComparison = thisMin.compareTo(thatMin);
    if (minComparison != 0) return minComparison;

    // The minimums are equal here, so the maximums decide with the same null-first rule; for
    // example, 5–20 sorts before 5–40.
    if ((thisMax == null) && (thatMax == null)) return super.compareTo(e);
    if (thisMax == null) return -1;
    if (thatMax == null) return 1;

    int maxComparison = thisMax.compareTo(thatMax);
    return maxComparison;
  }

  public boolean isMsaSelectedAngleAllowed() {
    // Both conditions must hold: the access check for this field, and an observation whose
    // template is a NirSpecTargetAcqTemplate with isLrpOrientRequired true. A missing observation
    // or a different template yields false.
    return getLapManager().isAccessAllowed(JwstPaRangeRequirement.class, MSA_SELECTED_ANGLE)
        && Optional.ofNullable(this.getObservation())
        .map(JwstObservation::getTemplate).filter(NirSpecTargetAcqTemplate.class::isInstance)
        .map(NirSpecTargetAcqTemplate.class::cast)
        .map(NirSpecTargetAcqTemplate::isLrpOrientRequired)
        .orElse(false);
  }

  public Optional<Angle> msaSelectedV3Pa() {
    // Empty unless the flag is both allowed and set. Even then it is empty when the minimum V3
    // bound is unset.
    return isMsaSelectedAngleAllowed() && isMsaSelectedAngle() ? Optional.ofNullable(fMinSpacecraftOrient.get()) : Optional.empty();
  }

  /**
   * @param v3 Position angle that is being referenced against this range
   * @return true if this PA range is specified and contains v3.
   */
  public boolean containsV3(Angle v3) {
    // Tests against the V3 bounds, not the aperture bounds, so a range in APA mode contains an
    // angle only after the V3 bounds have been derived.
    return isSpecified() && new AngleRange(getMinSpacecraftOrientAngle(), getMaxSpacecraftOrientAngle()).contains(v3);
  }

  /**
   * Should this PA range edit the V3 vehicle position angles directly, as opposed to the APA (aperture position angles)?
   *
   * @return true if setting V3PAs, false if setting APAs. Null if the editing mode is not specified
   */
  public Boolean isV3EditingMode() {
    // Three states: true for V3 editing, false for APA editing, and null when the selector is
    // unspecified.
    return fPositionAngleRange.isSpecified() ? !fPositionAngleRange.getValue() : null;
  }

  /**
   * @param v3EditingMode true means V3 values will be edited and APAs will be computed for display, false means APAs will be edited and
   *                      V3 values will be computed for display.
   */
  public void setV3EditingMode(Boolean v3EditingMode) {
    // Stores the negation because the selector's true word is the APA label.
    fPositionAngleRange.setValue(!v3EditingMode);
  }

  /**
   * Computation methods to update min and max orient and aperture orient
   */
  @CosiConstraint(priority = 0)
  private void updateV3Min() {
    // Runs in APA mode and also when the mode is unspecified; in that case the aperture-to-V3
    // constraints and the V3-to-aperture constraints all run.
    if (isV3EditingMode() != null && isV3EditingMode()) return; // Only compute when editing Aperture PA
    ApertureOrientation aperture = getObservationAperture();
    // Without a resolvable aperture there is no offset, so the V3 bounds are left as they are.
    if (aperture == null) return;

    Function<Angle, Angle> apaToV3pa = getAngleTransform(aperture, true, false);
    if (fMinApertureOrient.isSpecified()) {
      Angle v3 = apaToV3pa.apply(fMinApertureOrient.get()); // Could be null
      // Returns early when the derived value already equals the stored one, so an unchanged bound
      // is not written again.
      if ((v3 != null) && v3.valueEquals(getMinSpacecraftOrientAngle())) return;
      setMinSpacecraftOrient(v3);
    } else {
      // Clearing the aperture minimum also clears the derived V3 minimum.
      setMinSpacecraftOrient((Angle) null);
    }
  }

  @CosiConstraint(priority = 0)
  private void updateV3Max() {
    // Same procedure as updateV3Min, applied to the maximum bounds.
    if (isV3EditingMode() != null && isV3EditingMode()) return; // Only compute when editing Aperture PA
    ApertureOrientation aperture = getObservationAperture();
    if (aperture == null) return;

    Function<Angle, Angle> apaToV3pa = getAngleTransform(aperture, true, false);
    if (fMaxApertureOrient.isSpecified()) {
      Angle v3 = apaToV3pa.apply(fMaxApertureOrient.get());
      if ((v3 != null) && v3.valueEquals(getMaxSpacecraftOrientAngle())) return;
      setMaxSpacecraftOrient(v3);
    } else {
      setMaxSpacecraftOrient((Angle) null);
    }
  }

  @CosiConstraint(priority = 0)
  private void updateApertureMin() {
    // Runs in V3 mode or with the mode unspecified; it mirrors updateV3Min in the V3-to-aperture
    // direction.
    if (isV3EditingMode() != null && !isV3EditingMode()) return; // Only compute when editing Vehicle PA
    ApertureOrientation aperture = getObservationAperture();

    if (aperture == null) return;

    Function<Angle, Angle> v3paToApa = getAngleTransform(aperture, false, true);
    if (fMinSpacecraftOrient.isSpecified()) {
      Angle apertureOrient = v3paToApa.apply(fMinSpacecraftOrient.get());
      // Skips the write when the derived aperture angle matches the stored one.
      if ((apertureOrient != null) && apertureOrient.valueEquals(getMinApertureOrient())) return;
      setMinApertureOrient(apertureOrient);
    } else {
      setMinApertureOrient((Angle) null);
    }
  }

  @CosiConstraint(priority = 0)
  private void updateApertureMax() {
    // Same procedure as updateApertureMin, applied to the maximum bounds.
    if (isV3EditingMode() != null && !isV3EditingMode()) return; // Only compute when editing Vehicle PA
    ApertureOrientation aperture = getObservationAperture();

    if (aperture == null) return;

    Function<Angle, Angle> v3paToApa = getAngleTransform(aperture, false, true);
    if (fMaxSpacecraftOrient.isSpecified()) {
      Angle apertureOrient = v3paToApa.apply(fMaxSpacecraftOrient.get());
      if ((apertureOrient != null) && apertureOrient.valueEquals(getMaxApertureOrient())) return;
      setMaxApertureOrient(apertureOrient);
    } else {
      setMaxApertureOrient((Angle) null);
    }
  }

  @CosiConstraint(priority = 0)
  protected void updateEditabilityWhenModeChanges() {
    Boolean v3EditingMode = isV3EditingMode();
    // With no mode specified, editability is left unchanged: all four fields remain locked from
    // construction.
    if (v3EditingMode != null) { // the editing mode is specified
      fMinSpacecraftOrient.setEditable(v3EditingMode);
      fMaxSpacecraftOrient.setEditable(v3EditingMode);
      fMinApertureOrient.setEditable(!v3EditingMode);
      fMaxApertureOrient.setEditable(!v3EditingMode);
    }
  }

  /**
   * Add a diagnostic if an orient from requirement is contained within an observation with a parallel
   * requirement
   */
  @CosiConstraint(priority = 20)
  private void noOrientsWithParallels() {
    // True only when an observation exists, it has requirements, and one of them is a parallel
    // requirement.
    final boolean hasParallelWarning = this.getObservation() != null && this.getObservation().getRequirements() != null && this.getObservation().getRequirements().hasParallel();

    String key = "NoOrientFromWithParallel";
    String text = "PA requirements are not allowed on parallel observations. \nYou must remove this PA requirement or the Parallel requirement.";
    // The final boolean decides whether this error is present on the requirement, so it is cleared
    // once the condition stops holding.
    DiagnosticManager.ensureDiagnostic(this, key, "", Severity.ERROR, text, null, hasParallelWarning);
  }

  @CosiConstraint(priority = 20)
  private void checkMosApaIsCompatibleWithScheduling() {
    // change decides whether the warning is shown; space is an extra text fragment passed along
    // with it, left empty when the mismatch is not size-limited.
    boolean change = false;
    String space = "";
    if (getObservation() != null && getObservation().getTarget() != null) {
      var target = this.getObservation().getTarget();
      if (target instanceof MsaCatalogTarget && fMsaSelectedAngle.get()) {
        MsaCatalogTarget mosTarget = (MsaCatalogTarget) target;
        // Compares the V3PA that the observation reports as MSA-assigned with this range's minimum
        // V3 bound.
        Angle assignedVPA = Angle.degrees(this.getObservation().getMsaAssignedV3Pa().floatValue());
        Angle angDiff = assignedVPA.angularDifference(fMinSpacecraftOrient.get());
        // Latitudes beyond ±30 degrees count as high. At 45 degrees, a 2-degree difference passes
        // and a 4-degree difference warns with the "of more than 3 degrees " text. At 10 degrees,
        // any nonzero difference warns with empty text.
        boolean highGalaticLatitude = mosTarget.getEclipticLatitude().isGreaterThan(Angle.degrees(30.0)) || mosTarget.getEclipticLatitude().isLessThan(Angle.degrees(-30.0));
        if (highGalaticLatitude && angDiff.isGreaterThan(Angle.degrees(3))) {
          change = true;
          space = "of more than 3 degrees ";
        } else {
          if (!highGalaticLatitude && !angDiff.isZero()) {
            change = true;
          } else {
            change = false;
          }
        }
      }
    }
    // The warning is shown or cleared according to change; space is supplied as an extra argument.
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SELECT_ANGEL_CHANGE_TTRB_WARNING, this, Severity.WARNING, change, space);
  }

  @CosiConstraint(priority = 20)
  protected void checkRangeWhenMsaSelectedAngle() {
    // An error is raised when the MSA flag is set and the range has a nonzero half span; for
    // example, V3 bounds of 100–104 give a half span of 2 and trigger the error.
    boolean test = isMsaSelectedAngle() && getOrientRangeHalfSpan() != 0;
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SELECTED_ANGLE_ZERO_RANGE, this, Severity.ERROR, test);

  }

  /**
   * If the aperture PA range overlaps one of the other aperture PA ranges, we give the user an error listing the overlapping ranges.
   */
  @CosiConstraint(priority = 20)
  protected void checkAperturePaOverlap() {
    // Overlap cannot be judged without both aperture bounds and an observation, so any existing
    // diagnostic is left untouched here.
    if (this.getMinApertureOrient() == null || this.getMaxApertureOrient() == null || getObservation() == null) {
      return;
    }
    String key = "AperturePaOverlap";
    String text = "\"" + this.toString() + "\" overlaps at least one other range.";
    // The detail is HTML, with each overlapping range appended as a list item.
    String detail = "<html>If multiple Aperture PAs are present, they may not overlap." + "<br><br>" + "\"" + this.toString() + "\" " +
        "overlaps with the following other Aperture PA Range(s):" + "<br><ul>";
    final List<String> overlappingRequirements = getOverlappingRanges(this.getObservation().getRequirements());
    final boolean overlapping = !overlappingRequirements.isEmpty();

    for (final String req : overlappingRequirements) {
      detail += "<li>" + req + "</li>" + "<br>";
    }
    detail += "</ul></html>";

    // The error is present only while at least one sibling range overlaps this one.
    DiagnosticManager.ensureDiagnostic(this, key, this, Diagnostic.ERROR, text, detail, overlapping);
  }

  private List<String> getOverlappingRanges(JwstSpecialRequirements reqs) {
    List<String> overlappingRequirements = new LinkedList<>();
    // Passes false to getOrientRanges and scans the returned orient ranges in order.
    if (reqs.hasOrientRanges()) {
      List<? extends OrientRange> orientRanges = reqs.getOrientRanges(false);
      int size = orientRanges.size();
      for (int ii = 0; ii < size; ++ii) {
        // Assumes every orient range in the list is a JwstPaRangeRequirement; another
        // implementation would fail this cast.
        JwstPaRangeRequirement rRange = (JwstPaRangeRequirement) orientRanges.get(ii);
        // Excludes this range itself by identity, so only sibling ranges tested by the inherited
        // overlaps method are reported.
        if (rRange != this && overlaps(rRange)) {
          overlappingRequirements.add(rRange.toString());
        }
      }
    }
    return overlappingRequirements;
  }

}
