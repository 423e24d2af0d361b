/*
 * Builds the lamp-off exposure from three locked children (imager, MRS short, MRS long) and takes
 * its dither from the enclosing primary exposure. Two constraints then run over these children:
 * one activates only the children that match the template detector, and one copies exposure counts
 * between them. Filter, wavelengths, readout patterns and the imager and long exposure counts are
 * not edited here; the primary's sync constraints write them into these children.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSLONG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSSHORT;

/**
 * The lamp-off exposure. All its children are built locked, and their values arrive from the
 * primary's sync constraints.
 */
public class MiriExternalFlatShadowExposureSpecification extends MiriExternalFlatExposureSpecification {

  public MiriExternalFlatShadowExposureSpecification(MiriExternalFlatTemplate template) {
    super(template,
        new MiriExternalFlatChildExposureSpecification(template, IMAGER, LampPower.OFF),
        new MiriExternalFlatChildExposureSpecification(template, MRSSHORT, LampPower.OFF),
        new MiriExternalFlatChildExposureSpecification(template, MRSLONG, LampPower.OFF));
    fLongestExposure = fImagerExposure;
    Cosi.completeInitialization(this, MiriExternalFlatShadowExposureSpecification.class);
  }

  /**
   * A missing ancestor, as when this exposure has not been added under a primary, gives no dither.
   */
  @Override
  public MiriExternalFlatDither getDither() {
    // The dither is the primary ancestor's. Without a primary above it, there is no dither.
    MiriExternalFlatPrimaryExposureSpecification parent = (MiriExternalFlatPrimaryExposureSpecification) getFirstAncestor(MiriExternalFlatPrimaryExposureSpecification.class);
    return parent == null ? null : parent.getDither();
  }

  @Override
  @CosiConstraint
  protected void childExposureActivation(){
    // All three children are switched off first, so only the children that match the detector end
    // up active. IMAGER keeps the imager, MRS keeps both MRS children, and ALL keeps all three.
    // Any other detector value leaves none active.
    fImagerExposure.setActive(false);
    fMrsShortExposure.setActive(false);
    fMrsLongExposure.setActive(false);

    if (fTemplate.getDetector() == IMAGER) {
      fImagerExposure.setActive(true);
    }
    if (fTemplate.getDetector() == MRS) {
      fMrsLongExposure.setActive(true);
      fMrsShortExposure.setActive(true);
    } else if (fTemplate.getDetector() == edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL) {
      fImagerExposure.setActive(true);
      fMrsShortExposure.setActive(true);
      fMrsLongExposure.setActive(true);
    }
  }

  @Override
  @CosiConstraint
  protected void synchNumExposures() {
    MiriDetector detector = fTemplate.getDetector();
    // For MRS, short takes long's count. For ALL, both MRS children take the imager's count, so an
    // imager count of 3 gives 3 to each. IMAGER changes no counts here.
    if (detector == MiriInstrument.MiriDetector.MRS) {
      fMrsShortExposure.setNumberOfExposures(fMrsLongExposure.getNumberOfExposures());
    } else if (detector == MiriInstrument.MiriDetector.ALL) {
      final Integer numberOfExposures = fImagerExposure.getNumberOfExposures();
      fMrsShortExposure.setNumberOfExposures(numberOfExposures);
      fMrsLongExposure.setNumberOfExposures(numberOfExposures);
    }
  }

}
