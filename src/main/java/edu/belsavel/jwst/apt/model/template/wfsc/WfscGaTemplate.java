/*
 * Models a WFSC GA template that owns a fixed set of exposure specifications: a main NIRCam and a
 * main FGS exposure, a duplicate of each, a NIRCam science exposure, and one shared dither.
 * Constraint methods copy groups, integrations, readout pattern, filters and pupil from each main
 * exposure to its copies, which the constructor marks non-editable. The GA iteration type drives
 * the rest. It sets which copies getExposures drops, which in turn changes the guide-star count
 * and the visit overhead. It also decides whether the deltas are required, how many dither offsets
 * exist and whether the split-distance diagnostic is raised.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

public class WfscGaTemplate extends WfscTemplate {

   static {
      FormFactory.registerFormBuilder(WfscGaTemplate.class, new WfscGaTemplateFormBuilder());
   }

   /**
    * Applied to fModule in the constructor, and getAperturesInternal gives each of these two
    * modules its own NIRCam aperture.
    */
   public static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{
         NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B
   };

   // Exposure specifications
   private final WfscGaNircamExposureSpecification nircamExposure = new WfscGaNircamExposureSpecification(this);
   private final WfscGaFgsExposureSpecification fgsExposure = new WfscGaFgsExposureSpecification(this);

   // Duplicate exposure specifications
   private final WfscGaNircamExposureSpecification fNircamDuplicateExposure = new WfscGaNircamExposureSpecification(this);
   private final WfscGaFgsExposureSpecification fFgsDuplicateExposure = new WfscGaFgsExposureSpecification(this);

   // Science image exposure specification
   private final WfscNircamExposureSpecification fNircamScienceExposure = new WfscGaNircamExposureSpecification(this) {
      @Override
      public boolean isScienceExposure() {
         return true;
      }

      @Override
      public int getOssCompilationTime() {
         return NirCamTemplate.OSS_MAIN_COMPILATION_TIME;
      }

      @Override
      @CosiConstraint
      protected void updateNumberOfExposures() {
         // The science exposure keeps its number of exposures unconstrained
      }
   };

   // Fields
   protected final CosiConstrainedSelection<WfscGaIterationType> fGaIterationType = CosiConstrainedSelection.builder(this, "GA Iteration Type",
         true).setLegalValues(WfscGaIterationType.values()).build();
   /**
    * Together with fDeltaY, this supplies the second dither offset and the boresight distance
    * checked against the visit splitting distance. Both become required only for BSCORRECT.
    */
   private final CosiConstrainedDouble fDeltaX = new CosiConstrainedDouble(this, "Delta x", false, -180., 180.);
   private final CosiConstrainedDouble fDeltaY = new CosiConstrainedDouble(this, "Delta y", false, -180., 180.);

   // Dither
   private final WfscGaDither fDither = new WfscGaDither();

   // Creation actions
   public final CreationAction nircamExposureCreationAction;
   public final CreationAction fgsExposureCreationAction;

   /**
    * Exposures and the dither are added as children before the creation actions and properties are
    * set up. Cosi.completeInitialization runs last, after every field and child is in place.
    */
   public WfscGaTemplate(String name) {
      super(name);

      fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

      // Exposures
      add(nircamExposure, true);
      add(fgsExposure, true);
      add(fNircamDuplicateExposure, true);
      add(fFgsDuplicateExposure, true);
      add(fNircamScienceExposure, true);
      // The science and duplicate exposures get their settings from the sync constraints below, so
      // only the two main exposures stay editable.
      fNircamScienceExposure.setEditable(false);
      fNircamDuplicateExposure.setEditable(false);
      fFgsDuplicateExposure.setEditable(false);

      nircamExposure.setEmbedded(true);
      fNircamDuplicateExposure.setEmbedded(true);
      fgsExposure.setEmbedded(true);
      fFgsDuplicateExposure.setEmbedded(true);

      // Dither
      add(fDither, true);
      fDither.setEmbedded(true);

      // Creation actions
      nircamExposureCreationAction = new CreationAction<WfscGaNircamExposureSpecification>(WfscGaNircamExposureSpecification.class, this,
            "New Nircam Exposure Specification", JwstObservation.ICON, "Create a new Nircam Exposure Specification") {
         // Returns the existing main exposure instead of a new one. If that result is passed to
         // add(), the duplicate check there leaves the children unchanged.
         @Override
         public WfscGaNircamExposureSpecification makeInstance() {
            return nircamExposure;
         }
      };
      fgsExposureCreationAction = new CreationAction<WfscGaFgsExposureSpecification>(WfscGaFgsExposureSpecification.class, this,
            "New Fgs Exposure Specification", JwstObservation.ICON, "Create a new Fgs Exposure Specification") {
         @Override
         public WfscGaFgsExposureSpecification makeInstance() {
            return fgsExposure;
         }
      };
      fActions = List.of(nircamExposureCreationAction, fgsExposureCreationAction);

      // Set properties
      setProperties(new TinaField[]{
            fGaIterationType,
            fModule,
            fDeltaX,
            fDeltaY,
            fExpectedWfscCommands
      });

      Cosi.completeInitialization(this, WfscGaTemplate.class);
   }

   @Override
   public Integer getNumberOfScas() {
      return 6;
   }

   /**
    * For ADJUST2, CORRECT+ADJUST or no iteration type, getExposures keeps all five exposures,
    * giving 5.
    */
   public int getNumberOfGuideStarAcqs() {
      // Counts every NIRCam and FGS exposure in getExposures(), so the total follows the iteration
      // type: 3 for ADJUST1 or CORRECT, 2 for BSCORRECT.
      return (int) getExposures().stream()
            .filter(e -> e instanceof WfscGaNircamExposureSpecification || e instanceof WfscGaFgsExposureSpecification).count();
   }

   public int getFgsOssCompilationTime() {
      return FgsTemplate.OSS_IMAGE_COMPILATION_TIME;
   }

   @Override
   public List<? extends JwstInstrument> getInstrumentSequence() {
      return ImmutableList.of(NirCamInstrument.getInstance(), FgsInstrument.getInstance());
   }

   public WfscGaIterationType getGaIterationType() {
      return fGaIterationType.get();
   }

   public String getGaIterationTypeAsString() {
      return fGaIterationType.getValueAsString();
   }

   public void setGaIterationType(WfscGaIterationType type) {
      fGaIterationType.set(type);
   }

   public void setGaIterationTypeFromString(String value) {
      fGaIterationType.setValueFromString(value);
   }

   public Double getDeltaX() {
      return fDeltaX.get();
   }

   public String getDeltaXAsString() {
      return fDeltaX.getValueAsString();
   }

   public void setDeltaX(Double delta) {
      fDeltaX.set(delta);
   }

   public void setDeltaXFromString(String value) {
      fDeltaX.setValueFromString(value);
   }

   public Double getDeltaY() {
      return fDeltaY.get();
   }

   public String getDeltaYAsString() {
      return fDeltaY.getValueAsString();
   }

   public void setDeltaY(Double delta) {
      fDeltaY.set(delta);
   }

   public void setDeltaYFromString(String value) {
      fDeltaY.setValueFromString(value);
   }

   @Override
   protected List<SiafEntry> getAperturesInternal() {
            // With no module set, only the all-NIRCam full aperture is returned, without the FGS
            // entries. Module A pairs NRCA3_FULL, and module B pairs NRCB4_FULL, with both FGS
            // full apertures.
            final SiafEntry fgs1Entry = PrdManager.getInstance().getSiaf().getByName("FGS1_FULL");
      final SiafEntry fgs2Entry = PrdManager.getInstance().getSiaf().getByName("FGS2_FULL");

      if (getModule() == null) {
         return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
      }

      switch (getModule()) {
         case A:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA3_FULL"), fgs1Entry, fgs2Entry);
         case B:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB4_FULL"), fgs1Entry, fgs2Entry);
         default:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"), fgs1Entry, fgs2Entry);
      }

   }

   /* Template Exposure Accessors */

   public WfscGaNircamExposureSpecification getNircamExposure() {
      return nircamExposure;
   }

   public WfscGaFgsExposureSpecification getFgsExposure() {
      return fgsExposure;
   }

   @Override
   public List<? extends JwstExposureSpecification> getExposures() {
      // Starts from every exposure child, which are the five specifications added in the
      // constructor, and removes entries from that list according to the iteration type.
      List<JwstExposureSpecification> exposures = getChildren(JwstExposureSpecification.class);
      WfscGaIterationType type = getGaIterationType();
      if (type != null) {
         // ADJUST1 and CORRECT break out to drop the two duplicates, leaving main NIRCam, main FGS
         // and science (3). BSCORRECT drops the science exposure first and then the duplicates,
         // leaving the two main ones (2).
         switch (type) {
            case ADJUST1:
            case CORRECT:
               break;
            case BSCORRECT:
               exposures.remove(fNircamScienceExposure);
               break;
            // ADJUST2 and CORRECT+ADJUST return all five, duplicates included. A null type also
            // keeps all five, because the switch is skipped.
            default:
               return exposures;
         }
         exposures.remove(fNircamDuplicateExposure);
         exposures.remove(fFgsDuplicateExposure);
      }
      return exposures;
   }

   @Override
   public NirCamInstrument.NirCamSubarray getSubarray() {
      // Each NIRCam exposure answers FULL through its own getSubarray, so callers ask the exposure
      // rather than the template.
      throw new UnsupportedOperationException("This method should not be called.");
   }

   @Override
   public DitherSpecification getDither() {
      return fDither;
   }

   /* Overhead Computation */

   @Override
   public int getMechMoveOverhead(JwstPointing fromPointing, JwstPointing toPointing) {

      // WFSC GA exposure taking place on FGS requires no movement of any mechanism in NIRCam
      if (toPointing.getExposure() instanceof WfscGaFgsExposureSpecification) {
         return 0;
      }

      // Every target pointing whose exposure is not the GA FGS one uses the inherited
      // mechanism-move calculation.
      return super.getMechMoveOverhead(fromPointing, toPointing);
   }

   @Override
   public int computeSubarrayConfigOverhead() {
      return 0;
   }

   @Override
   public int getVisitPostTargetAcqOverheads() {
      // Adds one VISIT_START_OVERHEAD for each exposure after the first. For example, ADJUST1 has
      // 3 exposures and adds 2 × VISIT_START_OVERHEAD, BSCORRECT has 2 and adds 1, and ADJUST2 has
      // 5 and adds 4.
      return super.getVisitPostTargetAcqOverheads() + JwstVisitTimings.VISIT_START_OVERHEAD * (getExposures().size() - 1);
   }

   @Override
   public int getMirrorMoveOverhead() {
      // Without wavefront control there is no mirror-move overhead, whatever
      // getExpectedWfscCommands holds.
      if (!hasWavefrontControl()) {
         return 0;
      }
      // Linear in the expected command count; for example, 4 commands cost 4 × T_MIRROR_MOVE.
      return T_MIRROR_MOVE * getExpectedWfscCommands();
   }

   /* Raw APT Model Manipulation Methods */

   @Override
   public void add(final TinaDocumentElement element, final boolean onUndoRedoStack) {
      // GA NIRCam and FGS exposures are added only if they are not already children, so the fixed
      // set from the constructor gains no duplicates when an existing exposure is handed back.
      // Other elements, such as the dither, are always passed on.
      if ((element instanceof WfscGaNircamExposureSpecification) || (element instanceof WfscGaFgsExposureSpecification)) {
         if (!getChildren().contains(element)) {
            super.add(element, onUndoRedoStack);
         }
      } else {
         super.add(element, onUndoRedoStack);
      }
   }

   /* Diagnostics Support */

   @Override
   public Severity getMovingTargetDisallowedSeverity() {
      return Severity.ERROR;
   }

   /* PI Instructions */

   @Override
   public boolean isNoParallelAttachmentsSrRequired() {
      return true;
   }

   /* Cosi Constraints */

   @CosiConstraint
   private void updateRequriedDeltaFields() {
      // With no iteration type chosen, the required flags are left as they were.
      if (getGaIterationType() == null) {
         return;
      }

      // BSCORRECT needs both deltas, because they form the second dither offset and the boresight
      // distance. Every other type clears the requirement.
      if (getGaIterationType() == WfscGaIterationType.BSCORRECT) {
         fDeltaX.setRequired(true);
         fDeltaY.setRequired(true);
      } else {
         fDeltaX.setRequired(false);
         fDeltaY.setRequired(false);
      }
   }

   /*
    * Constraints to sync exposure specifications
    */

   @CosiConstraint
   private void syncNircamExposureGroups() {
      // Each sync constraint reads one setting from the main NIRCam exposure and writes the same
      // value, null included, to the science and duplicate exposures, so those copies follow what
      // the user set on the main one.
      final Integer numberOfGroups = nircamExposure.getNumberOfGroups();
      fNircamScienceExposure.setNumberOfGroups(numberOfGroups);
      fNircamDuplicateExposure.setNumberOfGroups(numberOfGroups);
   }

   @CosiConstraint
   private void syncNircamExposureInts() {
      final Integer numberOfIntegrations = nircamExposure.getNumberOfIntegrations();
      fNircamScienceExposure.setNumberOfIntegrations(numberOfIntegrations);
      fNircamDuplicateExposure.setNumberOfIntegrations(numberOfIntegrations);
   }

   @CosiConstraint
   private void syncNircamExposureReadoutPattern() {
      final NirCamInstrument.NirCamReadoutPattern readoutPattern = nircamExposure.getReadoutPattern();
      fNircamScienceExposure.setReadoutPattern(readoutPattern);
      fNircamDuplicateExposure.setReadoutPattern(readoutPattern);
   }

   @CosiConstraint
   private void syncNircamExposureShortFilter() {
      final NirCamInstrument.NirCamFilter shortFilter = nircamExposure.getShortFilter();
      fNircamScienceExposure.setShortFilter(shortFilter);
      fNircamDuplicateExposure.setShortFilter(shortFilter);
   }

   @CosiConstraint
   private void syncNircamExposureLongFilter() {
      final NirCamInstrument.NirCamFilter longFilter = nircamExposure.getLongFilter();
      fNircamScienceExposure.setLongFilter(longFilter);
      fNircamDuplicateExposure.setLongFilter(longFilter);
   }

   @CosiConstraint
   private void syncNircamExposureLongPupil() {
      final NirCamInstrument.NirCamPupil longPupil = nircamExposure.getLongPupil();
      fNircamScienceExposure.setLongPupil(longPupil);
      fNircamDuplicateExposure.setLongPupil(longPupil);
   }

   @CosiConstraint
   private void syncFgsExposureGroups() {
      // The FGS duplicate follows the main FGS exposure in the same way for groups and
      // integrations. There is no FGS science copy to update.
      fFgsDuplicateExposure.setNumberOfGroups(fgsExposure.getNumberOfGroups());
   }

   @CosiConstraint
   private void syncFgsExposureInts() {
      fFgsDuplicateExposure.setNumberOfIntegrations(fgsExposure.getNumberOfIntegrations());
   }

   /*
    * Check that the split distance is at least the boresight delta, so that
    * the two boresight pointings stay in a single visit
    */
   @CosiConstraint(priority = 20)
   private void ensureBoresightVisitSplitDistanceConstraint() {
      // Without an observation there is no splitting distance and no diagnostic target, so the
      // check is skipped.
      if (getObservation() == null) {
         return;
      }

      final String BORE_DIAG = "BoresightVisitSplitDist";
      final double splitDist = getObservation().getSplittingDistance().inArcsecs();

      // Delta stays 0 unless both components are set, so a half-filled pair never raises the
      // error.
      double delta = 0;
      if ((getDeltaX() != null) && (getDeltaY() != null)) {
         // This is the Euclidean length of the offset. For example, Delta x 30 and Delta y 40 give
         // 50. With a splitting distance of 40 arcsec the error fires, and the text reads "Set
         // visit splitting distance to 50.0 arcsec to ensure single visit".
         delta = Math.sqrt(Math.pow(getDeltaX(), 2) + Math.pow(getDeltaY(), 2));
      }

      // Only BSCORRECT can trip this check, so for every other type the diagnostic is ensured with
      // false.
      final boolean doesExceed = getGaIterationType() == WfscGaIterationType.BSCORRECT && delta > splitDist;

      final String setDelta = "Set visit splitting distance to " + Math.ceil(delta) + " arcsec to ensure single visit";

      // The same text is used for both message arguments. The diagnostic is keyed by BORE_DIAG on
      // the observation's special requirements tab.
      DiagnosticManager.ensureDiagnostic(getObservation().getSpecialRequirementsTabForDiagnostics(), BORE_DIAG, this,
            Diagnostic.ERROR, setDelta, setDelta, doesExceed);
   }

   /* Dithering Specifications */

   private final class WfscGaDither extends AbstractTinaDocumentElement implements DitherSpecification {

      @Override
      public Integer getNumber() {
         return null;
      }

      @Override
      public String getTypeName() {
         return "WFSC GA Dither";
      }

      public Element getDomElement() {
         throw new UnsupportedOperationException("This method has not been implemented.");
      }

      @Override
      public String toString() {
         return getTypeName();
      }

      @Override
      public int getNumPrimaryDithers() {
         // Two primary positions for BSCORRECT and one otherwise. getOffsets returns the second
         // position only when both deltas are also set.
         if (getGaIterationType() == WfscGaIterationType.BSCORRECT) {
            return 2;
         } else {
            return 1;
         }
      }

      @Override
      public int getNumSecondaryDithers() {
         return 1;
      }

      @Override
      public List<Point2D.Double> getOffsets(final JwstExposureSpecification exposure) {
         // The offsets depend only on the template, not on the exposure argument. For example,
         // BSCORRECT with deltas 30 and 40 gives [(0,0), (30,40)], while any other type or a
         // missing delta gives just [(0,0)].
         if ((getGaIterationType() == WfscGaIterationType.BSCORRECT) && (fDeltaX.get() != null) && (fDeltaY.get() != null)) {
            return ImmutableList.of(new Point2D.Double(0, 0), new Point2D.Double(fDeltaX.get(), fDeltaY.get()));
         } else {
            return ImmutableList.of(new Point2D.Double(0, 0));
         }
      }
   }

   public enum WfscGaIterationType {
      ADJUST1("ADJUST1"),
      ADJUST2("ADJUST2"),
      BSCORRECT("BSCORRECT"),
      CORRECT("CORRECT"),
      CORRECT_ADJUST("CORRECT+ADJUST");

      // Display value; some contain "+", which an enum constant name cannot.
      private final String fStringValue;

      WfscGaIterationType(String stringValue) {
         this.fStringValue = stringValue;
      }

      @Override
      public String toString() {
         // Returns the display text rather than the constant name, so CORRECT_ADJUST prints as
         // CORRECT+ADJUST.
         return fStringValue;
      }
   }
}
