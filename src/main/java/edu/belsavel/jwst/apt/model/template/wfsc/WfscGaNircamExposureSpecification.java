/*
 * Models the NIRCam exposure of a WfscGaTemplate and takes most of its behaviour from the template
 * passed to the constructor. The subarray is fixed to FULL, and the dither is the template's
 * shared one. The template's GA iteration type decides the exposure count, internal dithering and
 * the integration factor. The template builds several instances of this class and keeps their
 * settings in step through its own constraints.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaNircamExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class WfscGaNircamExposureSpecification extends WfscNircamExposureSpecification {

   static {
      FormFactory.registerFormBuilder(WfscGaNircamExposureSpecification.class, new WfscGaNircamExposureSpecificationFormBuilder());
   }

   private final WfscGaTemplate fTemplate;

   /**
    * A null template is rejected at once, because getDither, getMechMoveTime and every
    * iteration-type check dereference getTemplate().
    */
   public WfscGaNircamExposureSpecification(WfscGaTemplate template) {
      if (template == null) {
         throw new NullPointerException();
      }
      fTemplate = template;
      Cosi.completeInitialization(this, WfscGaNircamExposureSpecification.class);
   }

   public boolean isScienceExposure() {
      return false;
   }

   @Override
   public WfscGaTemplate getTemplate() {
      return fTemplate;
   }

   @Override
   public NirCamInstrument.NirCamSubarray getSubarray() {
      return NirCamInstrument.NirCamSubarray.FULL;
   }

   @Override
   public DitherSpecification getDither() {
      // Every exposure of one template returns the same WfscGaDither object. Its offsets follow
      // the template's iteration type and deltas, not this exposure.
      return getTemplate().getDither();
   }

   // This should only be TRUE if the GA iteration type is BSCORRECT. In all other cases, there is a second exposure with a dither.
   private boolean isBoreSightCorrection() {
      return (getTemplate().getGaIterationType() == WfscGaTemplate.WfscGaIterationType.BSCORRECT);
   }

   @Override
   public boolean hasInternalDithering() {
      // True only for BSCORRECT. For that type updateNumberOfExposures sets a single exposure, and
      // the template's dither yields two offsets once both deltas are set.
      return isBoreSightCorrection();
   }

   @Override
   public Integer getNumberOfScas() {
      return 5;
   }

   @Override
   public int getMechMoveTime(JwstExposureSpecification exposure) {
      // The overload below computes its result from neither argument, so the total is two
      // identical wheel-move times whatever the module.
      NirCamInstrument.NirCamModule module = ((WfscTemplate) (getTemplate())).getModule();
      return getMechMoveTime(module, null);
   }

   @Override
   protected int getMechMoveTime(NirCamInstrument.NirCamModule module, final NirCamExposureSpecification prevExp) {
      return NirCamTemplate.calcTwoWheelMoveTime(null, null, null, null, false) +
            NirCamTemplate.calcTwoWheelMoveTime(null, null, null, null, false);
   }

   @Override
   public Double getExpSpecSpecificIntsFactor() {
      // A missing iteration type gives 1.0. For example, CORRECT gives 1.5, CORRECT_ADJUST gives
      // 2.5, and BSCORRECT or any other type gives 1.0.
      if (getTemplate().getGaIterationType() == null) {
         return 1.0;
      }
      switch (getTemplate().getGaIterationType()) {
         case ADJUST1:
         case CORRECT:
            return 1.5;
         case ADJUST2:
         case CORRECT_ADJUST:
            return 2.5;
         case BSCORRECT:
            return 1.0;
         default:
            return 1.0;
      }
   }

   /**
    * Sets the number of exposures to 1 for a bore-sight correction and to 2 for all other GA iteration types.
    */
   @CosiConstraint
   protected void updateNumberOfExposures() {
      // The science exposure built inside WfscGaTemplate overrides this with an empty body, so
      // only the main and duplicate NIRCam exposures are forced to 1 or 2 here.
      if (isBoreSightCorrection()) {
         setNumberOfExposures(1);
      } else {
         setNumberOfExposures(2);
      }
   }
}
