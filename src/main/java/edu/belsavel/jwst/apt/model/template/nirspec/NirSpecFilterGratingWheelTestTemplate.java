/*
 * Models a NIRSpec wheel test in which the user picks a test type, a mechanism, a wheel direction
 * and, for run-in tests, a number of rotations, and turns those choices into timing overheads. The
 * cosiAllowRotations constraint keeps the rotation field in step with the test type: it clears and
 * locks the field unless the type is RUNIN. getTemplateSpecificOverhead combines per-mechanism
 * durations read from the PRD with the OSS compilation time chosen by getOssCompilationTime. While
 * any of the three selections is unset, it returns only the base visit overheads.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFilterGratingWheelTestTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecFilterGratingWheelTestTemplate extends NirSpecTemplate {

  /**
   * Durations are read once from the PRD manager when the class loads. getTemplateSpecificOverhead
   * uses the characterize durations once per direction and the run-in durations once per rotation
   * per direction.
   */
  private static final int GRATING_CHAR_DURATION = JwstPrdManager.getInstance().getNirSpecGratingCharacterDuration();
  private static final int FILTER_CHAR_DURATION = JwstPrdManager.getInstance().getNirSpecFilterCharacterDuration();
  private static final int GRATING_RUNIN_DURATION = JwstPrdManager.getInstance().getNirSpecGratingRuninDuration();
  private static final int FILTER_RUNIN_DURATION = JwstPrdManager.getInstance().getNirSpecFilterRuninDuration();

  private static final int OSS_COMPILE_CHARACTER = JwstPrdManager.getInstance().getNirSpecWheelCharacterOssCompilationDuration();
  private static final int OSS_COMPILE_RUNIN = JwstPrdManager.getInstance().getNirSpecWheelRuninOssCompilationDuration();


  static {
    // Registers the form builder for this class at class load, so the form factory can build the
    // editor for any instance.
    FormFactory.registerFormBuilder(NirSpecFilterGratingWheelTestTemplate.class, new NirSpecFilterGratingWheelTestTemplateFormBuilder<NirSpecFilterGratingWheelTestTemplate>());
  }

  // Fields
  CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelTestType> wheelTestType = NirSpecTemplateFieldFactory.makeWheelTestTypeField(this);
  CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelDirection> wheelDirection = NirSpecTemplateFieldFactory.makeWheelDirectionField(this);
  CosiConstrainedSelection<NirSpecInstrument.NirSpecMechanism> mechanism = NirSpecTemplateFieldFactory.makeMechanismField(this);
  CosiConstrainedInt rotations = NirSpecTemplateFieldFactory.makeNumberOfRotationsField(this);

  public NirSpecFilterGratingWheelTestTemplate(String aName) {
    super (aName);
    // Only these four fields are exposed as properties. Cosi.completeInitialization is called
    // last, after every field and the property list are in place.
    setProperties(new TinaField[]{wheelTestType, wheelDirection, mechanism, (TinaField) rotations});
    Cosi.completeInitialization(this, NirSpecFilterGratingWheelTestTemplate.class);
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  public NirSpecInstrument.NirSpecWheelTestType getTestType() {
    return wheelTestType.get();
  }

  public String getTestTypeAsString() {
    return wheelTestType.getValueAsString();
  }

  public void setTestType(NirSpecInstrument.NirSpecWheelTestType aTestType) {
    wheelTestType.set(aTestType);
  }


  public NirSpecInstrument.NirSpecWheelDirection getDirection() {
    return wheelDirection.get();
  }

  public String getDirectionAsString() {
    return wheelDirection.getValueAsString();
  }

  public void setDirection(NirSpecInstrument.NirSpecWheelDirection aDirection) {
    wheelDirection.set(aDirection);
  }


  public NirSpecInstrument.NirSpecMechanism getMechanism() {
    return mechanism.get();
  }

  public String getMechanismAsString() {
    return mechanism.getValueAsString();
  }

  public void setMechanism(NirSpecInstrument.NirSpecMechanism aMechanism) {
    mechanism.set(aMechanism);
  }


  public void setNumberOfRotations(Integer aRotations) {
    rotations.set(aRotations);
  }

  public void setNumberOfRotationsFromString(String aRotations) {
    rotations.setValueFromString(aRotations);
  }

  public Integer getNumberOfRotations() {
    return rotations.get();
  }

  public String getNumberOfRotationsAsString() {
    return rotations.getValueAsString();
  }


  @Override
  public boolean canHaveMosaic(){
    return false;
  }

  /**
   * Determine the time spent compiling the OSS command set.
   * It is a function of the test type.
   */
  @Override
  public int getOssCompilationTime() {
    // An unset test type costs nothing. Any non-null type other than CHARACTERIZE, which includes
    // RUNIN, takes the run-in compilation time.
    if (getTestType() == null) {
      return 0;
    } else if (getTestType() == NirSpecInstrument.NirSpecWheelTestType.CHARACTERIZE) {
      return OSS_COMPILE_CHARACTER;
    } else  {
      return OSS_COMPILE_RUNIN;
    }
  }

  /**
   * Returns the visit overheads plus, once test type, mechanism and direction are set, the wheel test time
   * and the OSS compilation time.
   */
  @Override
  public Integer getTemplateSpecificOverhead() {
    // The EOV compilation time and the visit overheads are always charged. They are returned alone
    // until test type, mechanism and direction are all chosen.
    int lOverhead = getOssEovCompilationTime() + getVisitOverheads();
    if (getTestType() == null || getMechanism() == null || getDirection() == null) {
      return lOverhead;
    }
    // BOTH doubles the per-mechanism time. Example: CHARACTERIZE on GRATING with BOTH gives 2 *
    // GRATING_CHAR_DURATION + OSS_COMPILE_CHARACTER + the base overhead.
    int lDirectionCount = (getDirection() == NirSpecInstrument.NirSpecWheelDirection.BOTH) ? 2 : 1;
    int lPerMechTime = 0;
    switch (getTestType()) {
      case CHARACTERIZE:
        lPerMechTime = getMechanism() == NirSpecInstrument.NirSpecMechanism.GRATING ? GRATING_CHAR_DURATION : FILTER_CHAR_DURATION;
        break;
      case RUNIN:
        // A RUNIN test with no rotation count leaves the per-mechanism time at zero, so only the
        // compilation time and the base overhead count. Example: 3 rotations of a non-grating
        // mechanism in one direction gives 3 * FILTER_RUNIN_DURATION.
        if (getNumberOfRotations() != null) {
          int lPerRotationTime = getMechanism() == NirSpecInstrument.NirSpecMechanism.GRATING ? GRATING_RUNIN_DURATION : FILTER_RUNIN_DURATION;
          lPerMechTime = getNumberOfRotations() * lPerRotationTime;
        }
        break;
    }

    return lDirectionCount * lPerMechTime + getOssCompilationTime() + lOverhead;
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  /**
   * Define the constraint between the test type and the number of rotations.
   */
  @CosiConstraint
  private void cosiAllowRotations() {
    // Outside RUNIN the rotation count is set to null and made read-only and optional, so no count
    // stays stored for a test type that does not use it.
    if ((getTestType() != null) && (getTestType() == NirSpecInstrument.NirSpecWheelTestType.RUNIN)) {
      rotations.setEditable(true);
      rotations.setRequired(true);
    } else {
      setNumberOfRotations(null);
      rotations.setEditable(false);
      rotations.setRequired(false);
    }
  }
}
