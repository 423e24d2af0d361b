package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WFSS exposure that always uses the P750L disperser, with an optional dither.
 */
public class MiriWfssExposureSpecification extends MiriExposureSpecification<MiriWfssTemplate> {

  public static List<MiriInstrument.MiriFilter> LEGAL_WFSS_FILTERS = List.of(MiriInstrument.MiriFilter.P750L);

  // Readout patterns for OSS versions before 12.0, and for 12.0 and later.
  public static List<MiriInstrument.MiriReadoutPattern> LEGAL_READOUT_PATTERNS_OLD = Arrays.asList(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.SLOWR1);
  /**
   * The constructor sets this list first, and the OSS-version constraint then replaces it with
   * this list or the older one.
   */
  public static List<MiriInstrument.MiriReadoutPattern> LEGAL_READOUT_PATTERNS = Arrays.asList(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.FASTGRPAVG8, MiriInstrument.MiriReadoutPattern.SLOWR1);

  // Editable type string.
  private final AbstractTinaField<String> EXPOSURE_TYPE_FIELD = (AbstractTinaField) new TinaLabelField(this, "Exposure Type", "WFSS", null);

  // WFSS dither, if any.
  private final MiriWfssDither fDither;

  // Constructor to make a blank WFSS exposure.
  public MiriWfssExposureSpecification(MiriWfssTemplate template, MiriWfssDither dither) {
    super(template);

    // OSS limit on the number of integrations.
    numberOfIntegrationsField.setMax(100);

    // The dither.
    fDither = dither;

    fWfssDisperser.setRequired(true);
    EXPOSURE_TYPE_FIELD.setEditable(true);

    // The disperser carries the optical element here, and the plain filter stays optional.
    filter.setRequired(false);
    fWfssDisperser.setRequired(true);
    fWfssDisperser.setLegalValues(LEGAL_WFSS_FILTERS);
    // Default to the only legal disperser.
    fWfssDisperser.set(MiriInstrument.MiriFilter.P750L);

    // Set the legal values for the readout pattern.
    readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);
    // Must follow the static legal values so the OSS-dependent list wins.
    addLegalReadoutPatternConstraint();
    addNGroupsConstraints();

    // Set the editable fields.
    setProperties(new TinaField[] {
            EXPOSURE_TYPE_FIELD,
            filter,
            fWfssDisperser,
            readoutPatternField,
            numberOfGroupsField,
            numberOfIntegrationsField,
            totalDithersField,
            totalIntegrationsField,
            totalExposureTimeField,
            etcId});

    // Done last, after every field and constraint above is set up.
    Cosi.completeInitialization(this, MiriWfssExposureSpecification.class);
  }

  @Override
  public MiriDitherSpecification getDither() {
    return fDither;
  }

  /*
   * Tell the observation whether this exposure contains dithering, i.e. it has a dither
   * and more than one dither position.
   */
  @Override
  public boolean hasDithering()
  {
    MiriWfssDither dither = (MiriWfssDither) getDither();
    // A missing dither, or just one position, counts as no dithering.
    return dither != null && getTotalDithers() > 1;
  }

  // Restrict the legal readout patterns.
  @Override
  protected void addLegalReadoutPatternConstraint() {
    Propagator.addConstraint(new Constraint(this, "MIRI Readout pattern") {

      @Override
      public void run() {
        // Each run gives the field a fresh copy rather than the shared static list.
        MiriWfssExposureSpecification.this.readoutPatternField.setLegalValues(
                MiriWfssExposureSpecification.this.getOss().equalOrAfter("12.0") ?
                new ArrayList<>(MiriWfssExposureSpecification.LEGAL_READOUT_PATTERNS) :  // 12.0 and later, use this list.
                new ArrayList<>(MiriWfssExposureSpecification.LEGAL_READOUT_PATTERNS_OLD));  // Older than 12, use this list.

      }

    });
  }

}
