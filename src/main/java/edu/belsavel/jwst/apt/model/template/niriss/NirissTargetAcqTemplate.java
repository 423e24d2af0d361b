/*
 * Abstract NIRISS base that adds target acquisition to a template: a fixed F480M acquisition
 * filter, an acquisition mode, an embedded acquisition exposure and an acquisition target chooser.
 * A constraint method ties the mode and the exposure's group count to the target: choosing NONE
 * makes them optional, read-only and inactive. The rest of the class exposes those fields through
 * typed and string getters and setters and supplies fixed acquisition timings and dither offsets.
 * getAllExposures appends the acquisition exposure after the science exposures that each subclass
 * provides.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter.F480M;
import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeAcqFilterField;
import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeAcqModeField;

public abstract class NirissTargetAcqTemplate extends NirissTemplate implements TargetAcqTemplate {

  public static final String ACQ_FILTER = "AcqFilter";
  /**
   * Odd group counts from 3 through 19, nine values in all.
   */
  public static final List<Integer> LEGAL_GROUPS = Collections.unmodifiableList(Arrays.asList(3, 5, 7, 9, 11, 13, 15, 17, 19));
  public static final String TACQ_TARGET = "Niriss Target Acq Target";

  /**
   * Read once when the class loads, through the PRD manager held by NirissTemplate, which is
   * initialized first as the superclass.
   */
  private static final int OSS_TA_COMPILATION_TIME = sPrd.getNirissTargetAcqCompilationDuration();

  /**
   * Four offsets with the first and last at the origin; the same list is returned for every
   * aperture.
   */
  private static final List<Point2D.Double> sNirissAcqDithers = ImmutableList.of(
      new Point2D.Double(0.0, 0.0),
      new Point2D.Double(-0.1308, -0.2616),
      new Point2D.Double(-0.1962, 0.329),
      new Point2D.Double(0.0, 0.0));

  protected final CosiConstrainedSelection<NirissFilter> fAcqFilter = makeAcqFilterField(this, ACQ_FILTER);
  protected final CosiConstrainedSelection<NirissAcqMode> fAcqMode;
  protected final NirissAcqExposure fTacqExposure;
  /**
   * Unlike the other acquisition fields this one is not final.
   */
  protected CosiTinaField<Target> fAcqTargetChooser;

  public NirissTargetAcqTemplate(String aName) {
    super(aName);

    // F480M is set and then locked, so the acquisition filter cannot be changed from the form.
    fAcqFilter.set(F480M);
    fAcqFilter.setEditable(false);

    fAcqMode = makeAcqModeField(this);

    fTacqExposure = new NirissAcqExposure(this);

    fAcqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, true);

    add(fTacqExposure, true);
    fTacqExposure.setEmbedded(true);

    // Replaces the property list with target, mode and filter in that order; subclasses add their
    // own properties after this.
    setProperties(new TinaField[]{fAcqTargetChooser, fAcqMode, fAcqFilter});

    addTAcqTemplateDiagnostics(fAcqTargetChooser);

    Cosi.completeInitialization(this, NirissTargetAcqTemplate.class);

  }

  @Override
  public List<TinaField> getAcqProperties() {
    // Once updatedAcqRequired has deactivated the acquisition exposure (target NONE), only the
    // target chooser is offered.
    return getAcqExposure().isActive()
        ? ImmutableList.of(fAcqTargetChooser, fAcqMode, fAcqFilter)
        : ImmutableList.of(fAcqTargetChooser);
  }

  @Override
  public List<? extends JwstExposureSpecification> getAllExposures() {
    // A new mutable list each call, with science exposures first and the acquisition exposure
    // last; for example, a SOSS template with its option off gives [main, acquisition].
    ArrayList<JwstExposureSpecification> result = new ArrayList<>();
    result.addAll(getExposures());
    result.add(getAcqExposure());
    return result;
  }

  @Override
  public List<Point2D.Double> getAcqDithers(SiafEntry aSiafEntry) {
    return sNirissAcqDithers;
  }

  @Override
  public boolean hasTargetAcqEnabled() {
    // A target of NONE disables acquisition whatever the superclass reports.
    return (getUserAcqTarget() != PredefinedTarget.NONE) && super.hasTargetAcqEnabled();
  }

  public abstract NirissSubarray getAcqSubarray();

  @Override
  public NirissFilter getAcqFilter() {
    return fAcqFilter.get();
  }

  @Override
  public NirissAcqExposure getAcqExposure() {
    return fTacqExposure;
  }

  public NirissAcqMode getAcqMode() {
    return fAcqMode.get();
  }

  public void setAcqMode(NirissAcqMode aAcqMode) {
    fAcqMode.set(aAcqMode);
  }

  public String getAcqModeAsString() {
    return fAcqMode.getValueAsString();
  }

  public void setAcqModeFromString(String aAcqMode) {
    fAcqMode.setValueFromString(aAcqMode);
  }

  public String getAcqTargetAsString() {
    return fAcqTargetChooser.getValueAsString();
  }

  @Override
  public String getAcqTargetAsSerializationString() {
    return fAcqTargetChooser.getValueAsSerializationString();
  }

  public void setAcqTarget(Target aTarget) {
    fAcqTargetChooser.set(aTarget);
  }

  public void setAcqTargetFromString(String aAcqTargetObjectName) {
    fAcqTargetChooser.setValueFromString(aAcqTargetObjectName);
  }

  @Override
  public void setAcqTargetFromSerializationString(String aSerializationKey) {
    fAcqTargetChooser.setValueFromSerializationString(aSerializationKey);
  }

  @Override
  public Target getUserAcqTarget() {
    return fAcqTargetChooser.get();
  }

  public void setAcqReadoutPattern(NirissReadoutPattern aReadoutPattern) {
    fTacqExposure.setReadoutPattern(aReadoutPattern);
  }

  public void setAcqReadoutPatternFromString(String aReadoutPattern) {
    fTacqExposure.setReadoutPatternFromString(aReadoutPattern);
  }

  public NirissReadoutPattern getAcqReadoutPattern() {
    return fTacqExposure.getReadoutPattern();
  }

  public String getAcqReadoutPatternAsString() {
    return fTacqExposure.getReadoutPatternAsString();
  }

  public void setAcqGroups(Integer aAcqGroups) {
    fTacqExposure.setNumberOfGroups(aAcqGroups);
  }

  public void setAcqGroupsFromString(String aAcqGroups) {
    fTacqExposure.setNumberOfGroupsFromString(aAcqGroups);
  }

  public Integer getAcqGroups() {
    return fTacqExposure.getNumberOfGroups();
  }

  public String getAcqGroupsAsString() {
    return fTacqExposure.getNumberOfGroupsAsString();
  }

  public void setAcqEtcIdFromString(String aString) {
    fTacqExposure.setEtcId(aString);
  }

  public String getAcqEtcIdAsString() {
    return fTacqExposure.getEtcId();
  }

  public static int getTargetAcqCompilationTime()             { return OSS_TA_COMPILATION_TIME; }

  @Override
  public int getTargetLocateTime(JwstVisit aVisit, List<JwstPointing> aAcqTargetPointings) {
    // The locate time comes from the PRD and ignores the visit and the pointings.
    return sPrd.getNirissTargetLocateDuration();
  }

  @Override
  public int getCenteringSamTime() {
    return 0;
  }

  @CosiConstraint
  protected void updatedAcqRequired() {
    // A null target also counts as required, because only NONE turns acquisition off; required,
    // editable and active are then switched together.
    boolean lRequired = (getUserAcqTarget() != PredefinedTarget.NONE);
    fAcqMode.setRequired(lRequired);
    fAcqMode.setEditable(lRequired);
    fTacqExposure.numberOfGroupsField.setRequired(lRequired);
    fTacqExposure.numberOfGroupsField.setEditable(lRequired);
    fTacqExposure.setActive(lRequired);
  }

}
