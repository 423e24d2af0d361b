/*
 * Configures one per-detector child of an MRS exposure: imager, short or long. The constructor
 * sets up the fields in a fixed order. It sets wavelength editability by detector, turns the
 * filter off, inserts the dither fields after the integrations field and sets readout FASTR1 with
 * one integration. It then moves the wavelength field to the front and finishes Cosi
 * initialization last. Cosi constraint methods later turn the filter back on for an active imager
 * child, and add or remove the subarray field to follow the template. Only the plain wavelength
 * accessors work; every 1_4 and 2_3 variant throws UnsupportedOperationException.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither.MiriMrsDitherType;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

public class MiriMrsChildExposureSpecification extends MiriMultiDetectorChildExposureSpecification<MiriMrsTemplate> {

  /**
   * The choice list comes from calculateLegalDithers, so the legal dithers follow the ancestor
   * template's dithers and whether the observation is time-series.
   */
  protected AutoConstrainedSelection<MiriMrsDither> ditherChooser = CosiConstrainedSelection.<MiriMrsDither>builder(this, "Dither", true)
      .buildAuto(this::calculateLegalDithers, 10);

  /**
   * Only the long-detector child can edit this field; the parent's syncWavelength copies the long
   * child's value into the short child.
   */
  private final CosiConstrainedSelection<MiriWavelength> fWavelength = MiriTemplateFieldFactory.makeWavelengthField(this);

  MiriMrsChildExposureSpecification(MiriMrsTemplate template, MiriDetector detector) {
    super(template, detector);

    // The imager child has no wavelength, so the field is neither required nor editable. The short
    // child keeps it required but read-only, because its value is written by the parent's
    // syncWavelength.
    if (detector == MiriDetector.IMAGER) {
      fWavelength.setRequired(false);
      fWavelength.setEditable(false);
    } else if (detector == MiriDetector.MRSSHORT) {
      fWavelength.setEditable(false);
    }

    addNGroupsConstraints();
    // The filter starts disabled for every detector; enableFilter re-enables it only for an active
    // imager child.
    filter.setRequired(false);
    filter.setEditable(false);

    // Puts the exposure count, dither chooser and total dithers fields right after the
    // integrations field, in that order.
    addPropertiesAfter(numberOfIntegrationsField, numExps, ditherChooser,  totalDithersField);

    addFastGrpAvgConstraints();
    addLegalReadoutPatternConstraint();

    readoutPatternField.set(MiriInstrument.MiriReadoutPattern.FASTR1);

    numberOfIntegrationsField.set(1);

    // Rebuilds the property array with the wavelength field first, ahead of everything the
    // superclass and addPropertiesAfter registered.
    setProperties(Stream.concat(Stream.of(fWavelength), Arrays.stream(getProperties())).toArray(TinaField<?>[]::new));

    // Called only after all fields, constraints and defaults above are in place.
    Cosi.completeInitialization(this, MiriMrsChildExposureSpecification.class);
  }

  public void setDitherEditable(boolean editable) {
    ditherChooser.setEditable(editable);
  }

  public MiriWavelength getWavelength() {
    return fWavelength.get();
  }

  @Override
  public MiriWavelength getWavelength1_4() {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  @Override
  public MiriWavelength getWavelength2_3() {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  public String getWavelengthAsString() {
    return fWavelength.getValueAsString();
  }

  @Override
  public String getWavelength1_4AsString() {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  @Override
  public String getWavelength2_3AsString() {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  public void setWavelength(MiriWavelength wavelength) {
    fWavelength.set(wavelength);
  }

  @Override
  public void setWavelength1_4(MiriWavelength fWavelength1_4) {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  @Override
  public void setWavelength2_3(MiriWavelength fWavelength2_3) {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  public void setWavelengthFromString(String wavelength) {
    fWavelength.setValueFromString(wavelength);
  }

  @Override
  public void setWavelength1_4FromString(String wavelength) {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  @Override
  public void setWavelength2_3FromString(String wavelength) {
    throw new UnsupportedOperationException("This method is not implemented");
  }

  @Override
  public MiriMrsDither getDither() {
    // Superclass constructors run before this class's field initializers, so ditherChooser is
    // still null if getDither is reached from super(...). This check returns null in that case
    // instead of throwing.
    if (ditherChooser == null) {
      return null;
    }
    return ditherChooser.get();
  }

  public String getDitherAsString() {
    return ditherChooser.getValueAsString();
  }

  public void setDither(MiriMrsDither ditherType) {
    ditherChooser.set(ditherType);
  }

  public void setDitherFromString(String ditherType) {
    ditherChooser.setValueFromString(ditherType);
  }

  @Override
  public boolean hasDithering() {
    // Both a missing dither and one whose type is NONE count as no dithering.
    return getDither() != null && getDither().getDitherType() != MiriMrsDitherType.NONE;
  }

  @CosiConstraint(priority = 40)
  protected void enableFilter() {
    // Only an active imager child needs a filter; a short or long child, or an inactive imager, is
    // forced back to not required and read-only.
    if (isActive() && getDetector().equals(MiriDetector.IMAGER)) {
      filter.setRequired(true);
      filter.setEditable(true);
    }  else  {
      filter.setRequired(false);
      filter.setEditable(false);
    }
  }

  /**
   * NO_DITHER is always appended last. With no MiriMrsTemplate ancestor, or in a time-series
   * observation, it is the only legal choice; otherwise it follows all of the template's dithers.
   */
  private Collection<? extends MiriMrsDither> calculateLegalDithers() {
    MiriMrsTemplate template = getFirstAncestor(MiriMrsTemplate.class);
    List<MiriMrsDither> legalDithers = new LinkedList<>();
    if (template != null && !isTimeSeriesObservation(template)) {
      legalDithers.addAll(template.getDithers());
    }
    legalDithers.add(MiriMrsDither.NO_DITHER);
    return legalDithers;
  }

  public static boolean isTimeSeriesObservation(JwstTemplate template) {
    // Null-safe: a missing template or observation counts as not time-series.
    return (template != null && template.getObservation() != null) ? template.getObservation().isTimeSeriesObservation() : false;
  }

  @CosiConstraint
  private void cosiConfigureProperties() {
    // The lookup by the name "MRS Subarray" keeps the subarray field from being inserted again
    // each time this constraint reruns while subarrays are allowed.
    if (getTemplate().isExposureSubarrayAllowed()) {
      if (getTinaField("MRS Subarray") == null) {
        addPropertiesAfter(fDetector, fSubarray);
      }
    }else{
      removeProperties(fSubarray);
    }
  }
}
