/*
 * Models one detector's share (imager, MRS short or MRS long) of an external flat exposure. The
 * constructor sets which fields are required or editable, based on the detector and on whether the
 * lamp is on. It then places the two wavelength selections after the filter field, and the
 * exposure count and total dithers after the integrations field. Finally it registers a
 * readout-pattern constraint and a low-group-count warning. The accessors only forward to the two
 * wavelength selections, and the dither is always read from the owning template.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification.LampPower;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSLONG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSSHORT;

public class MiriExternalFlatChildExposureSpecification extends MiriMultiDetectorChildExposureSpecification<MiriExternalFlatTemplate> {

  /**
   * Both wavelength selections offer the same three settings.
   */
  private static final List<MiriWavelength> LEGAL_WAVELENGTHS = ImmutableList.of(
      MiriWavelength.SHORT,
      MiriWavelength.MEDIUM,
      MiriWavelength.LONG);
  /**
   * This is the starting readout set; the constraint registered in
   * addLegalReadoutPatternConstraint may narrow it each time it runs.
   */
  static final List<MiriInstrument.MiriReadoutPattern> LEGAL_READOUT_PATTERNS = ImmutableList.of(
      MiriReadoutPattern.FASTR1,
      MiriReadoutPattern.FASTR100,
      MiriReadoutPattern.SLOWR1,
      MiriReadoutPattern.FASTGRPAVG8,
      MiriReadoutPattern.FAST,
      MiriReadoutPattern.SLOW);

  protected final CosiConstrainedSelection<MiriWavelength> fWavelength1_4 = CosiConstrainedSelection.<MiriWavelength>builder(this, "Wavelength 1 & 4", true)
      .setLegalValues(LEGAL_WAVELENGTHS)
      .build();
  protected final CosiConstrainedSelection<MiriWavelength> fWavelength2_3 = CosiConstrainedSelection.<MiriWavelength>builder(this, "Wavelength 2 & 3", true)
      .setLegalValues(LEGAL_WAVELENGTHS)
      .build();


  public MiriExternalFlatChildExposureSpecification(MiriExternalFlatTemplate parent, MiriDetector detector, LampPower power) {
    super(parent, detector);

    // The imager uses the filter and ignores wavelengths, so both wavelength fields become
    // optional and read-only. The MRS detectors use wavelengths and not the filter. MRS short
    // wavelengths are also locked, because the primary exposure copies them from the MRS long
    // child.
    if (detector == IMAGER) {
      fWavelength1_4.setRequired(false);
      fWavelength1_4.setEditable(false);
      fWavelength2_3.setRequired(false);
      fWavelength2_3.setEditable(false);
    } else {
      filter.setRequired(false);
      filter.setEditable(false);
      if (detector == MRSSHORT) {
        fWavelength1_4.setEditable(false);
        fWavelength2_3.setEditable(false);
      }
    }

    // With the lamp off, the exposure count and readout pattern are locked; in the primary
    // exposure these values are copied in from the lamp-on children. For MRS long with the lamp
    // off, the wavelengths are locked too, and for the imager the filter is locked.
    if (power == LampPower.OFF) {
      numExps.setEditable(false);
      readoutPatternField.setEditable(false);
      if (detector == MRSLONG) {
        fWavelength1_4.setEditable(false);
        fWavelength2_3.setEditable(false);
      } else if (detector == IMAGER) {
        filter.setEditable(false);
      }
    }

    // The default of 4 equals the threshold in the group warning, so a new child starts without
    // that warning.
    numberOfGroupsField.setValue(4);
    // This is only an initial value; the readout constraint replaces the list whenever it runs.
    readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);

    addPropertiesAfter(filter, new TinaField[]{fWavelength1_4, fWavelength2_3});
    addPropertiesAfter((TinaField) numberOfIntegrationsField, new TinaField[]{(TinaField) numExps, (TinaField) totalDithersField});

    addLegalReadoutPatternConstraint();

    addNumGroupsDiagnosticConstraint();

    // This runs last, so every field and constraint above exists before Cosi finishes setting up
    // this class.
    Cosi.completeInitialization(this, MiriExternalFlatChildExposureSpecification.class);
  }


  @Override
  public MiriWavelength getWavelength1_4() { return fWavelength1_4.get(); }

  @Override
  public String getWavelength1_4AsString() { return fWavelength1_4.getValueAsString(); }

  @Override
  public MiriWavelength getWavelength2_3() { return fWavelength2_3.get(); }

  @Override
  public String getWavelength2_3AsString() { return fWavelength2_3.getValueAsString(); }

  @Override
  public DitherSpecification getDither() { return getTemplate().getDither(); }

  @Override
  public void setWavelength1_4(MiriWavelength wavelength) { fWavelength1_4.set(wavelength); }

  @Override
  public void setWavelength1_4FromString(String value) { fWavelength1_4.setValueFromString(value); }

  @Override
  public void setWavelength2_3(MiriWavelength wavelength) { fWavelength2_3.set(wavelength); }

  @Override
  public void setWavelength2_3FromString(String value) { fWavelength2_3.setValueFromString(value); }

  @Override
  protected void addLegalReadoutPatternConstraint() {
    // Each run copies the shared immutable list into a new ArrayList before removing anything,
    // because calling remove on an ImmutableList would throw.
    Propagator.addConstraint(new Constraint(this, "MIRI Readout pattern") {
      @Override
      public void run() {
        List<MiriInstrument.MiriReadoutPattern> legal = new ArrayList<MiriInstrument.MiriReadoutPattern>(LEGAL_READOUT_PATTERNS);
        // When the OSS check against the named release reports an earlier release, FASTGRPAVG8 is
        // taken out of the choices.
        if (getOss().before("12.0")) {
          legal.remove(MiriInstrument.MiriReadoutPattern.FASTGRPAVG8);
        }
        readoutPatternField.setLegalValues(legal);
      }
    });
  }

  //-------Diagnostic Constraints
  protected void addNumGroupsDiagnosticConstraint() {
    final String lDetector;

    // The label is fixed once, at registration. Any detector other than IMAGER and MRSLONG, such
    // as MRSSHORT, is labelled "short".
    if (getDetector() == IMAGER) {
      lDetector = "imager";
    } else if (getDetector() == MRSLONG) {
      lDetector = "long";
    } else {
      lDetector = "short";
    }

    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_MIRI_GROUPS_WARNING, this, Severity.WARNING) {

      @Override
      public Object[] getDiagStringArgs() {
        // The threshold is passed as the text "4" so the message agrees with the comparison in
        // isDiagNeeded.
        return new Object[]{lDetector, "4"};
      }

      @Override
      public boolean isDiagNeeded() {
        Integer numberOfGroups = getNumberOfGroups();
        // An unset group count gives no warning. For example, 3 groups warns and 4 groups does
        // not.
        if (numberOfGroups == null) return false;
        else return numberOfGroups < 4;
      }

    });
  }

}
