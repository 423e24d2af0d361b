/*
 * Names a guide star by a 10-character ID, an FGS guider, or both. The instance initializer
 * configures both fields before any constructor body runs. Each constructor registers the fields
 * with setProperties, sets whichever values it was given and finishes with
 * Cosi.completeInitialization. Constraints report an error when neither value is set and lock the
 * guider for implicit requirements. FgsGuider maps each guider to its detector and a 1-based
 * index.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * This class defines a requirement for specifying a guide star for JWST.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class GuideStarIdRequirement extends AbstractJwstSpecialRequirement {

  private static final String GUIDER_FIELD = "Guider";

  private static final String GUIDE_STAR_ID_FIELD = "Guide Star ID";

  private final TinaCosiStringField fGuideStar = new TinaCosiStringField(this, GUIDE_STAR_ID_FIELD, false);

  // Base 36 formatted 10 character strings //
  private static final Pattern sGuideStarRE = Pattern.compile("^[\\dA-Z]{10}+$");
  private static final String sGuideStarIDTooltip = "10 character base 36 string with the allowed characters:  A-Z and 0-9";

  private final CosiConstrainedSelection<FgsGuider> fGuider;

  {
    // A value that fails the pattern is flagged as an error with the tooltip text. Input is forced
    // to upper case, so lower-case letters are normalised to fit the A-Z range.
    fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
    fGuideStar.setUpperCase(true);
    fGuideStar.setHelpInfo(JwstHelpInfo.SR_GSID);

    // The selection is limited to the two FgsGuider constants.
    fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false)
        .setLegalValues(FgsGuider.values())
        .build();

    fGuider.setHelpInfo(JwstHelpInfo.SR_GSID);
  }

  /**
   * Full argument constructor.
   */
  public GuideStarIdRequirement(String guideStarID, String guider) {
    super();

    // The fields are registered before any value is set, in the same order as the other
    // constructors.
    setProperties(fGuideStar, fGuider);

    fGuideStar.setValue(guideStarID);
    fGuider.setValueFromString(guider);

    Cosi.completeInitialization(this, GuideStarIdRequirement.class);
  }

  public GuideStarIdRequirement(String guideStarID) {
    super();

    setProperties(fGuideStar, fGuider);

    fGuideStar.setValue(guideStarID);

    Cosi.completeInitialization(this, GuideStarIdRequirement.class);
  }

  public GuideStarIdRequirement() {
    super();

    setProperties(fGuideStar, fGuider);

    Cosi.completeInitialization(this, GuideStarIdRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return GUIDE_STAR_ID_FIELD;
  }

  /**
   * For example, with no ID and GUIDER_2, this returns "Guide Star in Guider 2". With ID
   * ABCDE12345 and GUIDER_1, it returns "Guide Star ID ABCDE12345 in Guider 1". With no guider,
   * the " in" suffix is dropped.
   */
  public String getFormattedParameters() {
    if (fGuideStar.getValue() == null && fGuider.getValue() != null) {
      return "Guide Star in " + fGuider.getValue();
    }
    else {
      return GUIDE_STAR_ID_FIELD + " " + getStringOrPlaceholder(fGuideStar) + (fGuider.getValue() != null ? " in " + fGuider.getValue() : "");
    }
  }

  public String getFormattedString() {
     return getFormattedParameters();
  }

  public String getGuideStar() {
    return fGuideStar.get();
  }

  /**
   * Returns fGuideStar as a String.
   */
  public String getGuideStarAsString() {
    return fGuideStar.getValueAsString();
  }

  public void setGuideStarFromString(String guideStarID) {
    fGuideStar.setValueFromString(guideStarID);
  }

  public String getGuider() {
    // Returns the enum's display text, such as "Guider 1", or null when no guider is chosen.
    return Optional.ofNullable(fGuider.getValue()).map(Object::toString).orElse(null);
  }

  public Integer getGuiderAsInteger() {
    FgsGuider guider = fGuider.get();
    // Uses getIndex, so GUIDER_1 gives 1 and GUIDER_2 gives 2.
    return guider == null ? null : guider.getIndex();
  }

  public String getGuiderAsString() {
    return fGuider.getValueAsString();
  }

  public void setGuiderFromString(String guider) {
    fGuider.setValueFromString(guider);
  }

  public boolean areBothSpecified() {
    return (getGuideStar() != null) && (getGuider() != null);
  }

  public FgsInstrument.FgsDetector getDetector() {
    return Optional.ofNullable(fGuider.get())
        .map(FgsGuider::detector)
        .orElse(null);
  }

  /**
   * Guider must be opposite the given detector.
   */
  public void requireOppositeDetector(FgsInstrument.FgsDetector detector) {
    // Picks the first guider whose detector differs from the one given. For example, GUIDER1
    // selects GUIDER_2. If no guider qualifies, the selection is left unchanged.
    Arrays.stream(FgsGuider.values())
        .filter(g -> !detector.equals(g.detector()))
        .findFirst()
        .ifPresent(fGuider::set);
  }

  @CosiConstraint(priority = 20)
  private void ensureOneSpecified() {
    // The error applies only when both the ID and the guider are missing; either one alone
    // satisfies it.
    boolean condition = (getGuideStar() == null) && (getGuider() == null);

    DiagnosticManager.ensureDiagnostic(fGuideStar, "GuideStarID", this, Diagnostic.ERROR, "Guide Star ID or Guider must be specified", null, condition);
  }

  @CosiConstraint
  private void GuiderSelection() {
      // If the requirement is implicit then Guider is not editable.
      fGuider.setEditable(!isImplicit());
  }

  public enum FgsGuider {
    GUIDER_1(FgsInstrument.FgsDetector.GUIDER1),
    GUIDER_2(FgsInstrument.FgsDetector.GUIDER2);

    private final FgsInstrument.FgsDetector fDetector;

    private FgsGuider(FgsInstrument.FgsDetector detector) {
      fDetector = detector;
    }

    public int getIndex() {
      // Shifts the zero-based ordinal so numbering starts at 1; toString and getGuiderAsInteger
      // both depend on this.
      return ordinal() + 1;
    }

    @Override
    public String toString() {
      return String.format("Guider %s", getIndex());
    }

    public FgsInstrument.FgsDetector detector() {
      return fDetector;
    }
  }
}
