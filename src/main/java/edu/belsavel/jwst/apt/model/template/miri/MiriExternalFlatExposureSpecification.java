/*
 * Serves as the abstract base for external flat exposures that join an imager child, an MRS short
 * child and an MRS long child. Wavelengths are read from the MRS long child. It holds a lamp flag
 * that subclasses set. It chooses the apertures to draw from the template. It adds up mechanism
 * move time between two exposures according to the template's detector. A Cosi constraint posts an
 * error when the chosen dither combination needs a starting set and set count of 1.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.OptimizedFor;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.List;

import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT;

public abstract class MiriExternalFlatExposureSpecification extends MiriMultiDetectorExposureSpecification<MiriExternalFlatTemplate> implements MiriLampExpSpec, MiriMrsExpSpec {

  /**
   * Both apertures are looked up by name in the SIAF once, when the class loads.
   */
  private static final SiafEntry SLITLESSPRISM_APERTURE = PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM");
  private static final List<SiafEntry> SLITLESS_VIZ_APS = List.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"),
                                                                  PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"));

  /**
   * The lamp flag starts false; only subclasses in this package change it, through setLampOn.
   */
  private final CosiBoolean fLampOn = new CosiBoolean(false);


  MiriExternalFlatExposureSpecification(MiriExternalFlatTemplate template, MiriMultiDetectorChildExposureSpecification imagerExposure, MiriMultiDetectorChildExposureSpecification mrsShortExposure, MiriMultiDetectorChildExposureSpecification mrsLongExposure) {
    super(template, imagerExposure, mrsShortExposure, mrsLongExposure);
    Cosi.completeInitialization(this, MiriExternalFlatExposureSpecification.class);
  }

  /**
   * The MRS long child is the single source of wavelengths; the primary subclass copies these
   * values into the other children.
   */
  @Override
  public MiriWavelength getWavelength1_4() { return fMrsLongExposure.getWavelength1_4(); }

  @Override
  public MiriWavelength getWavelength2_3() { return fMrsLongExposure.getWavelength2_3(); }

  @Override
  public Boolean isLampOn() { return fLampOn.get(); }

  void setLampOn(Boolean on) { fLampOn.set(on); }

  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // With no template, the default aperture is drawn alone. If the template's first aperture is
    // the slitless prism entry (compared by identity), the two slitless view apertures are drawn
    // in its place. Otherwise, including an empty list, the template's list is returned.
    if (getTemplate() == null) {
      return ImmutableList.of(getDefaultAperture());
    } else if (!getTemplate().getApertures().isEmpty() && getTemplate().getApertures().get(0) == SLITLESSPRISM_APERTURE) {
      return SLITLESS_VIZ_APS;
    } else {
      return getTemplate().getApertures();
    }
  }

  @Override
  public int getMechMoveTime(final JwstExposureSpecification otherExp) {
    int moveTime = 0;

    // otherExp must be an external flat exposure, or the cast throws ClassCastException.
    final MiriExternalFlatExposureSpecification other = (MiriExternalFlatExposureSpecification) otherExp;

    MiriDetector detector = getTemplate().getDetector();
    // For ALL or MRS, each grating pair adds the full grating duration when its wavelength
    // differs, and GRATING_ZERO_MOVE_TIME otherwise. For example, if only wavelength 2&3 changes,
    // the total is one grating duration plus one zero-move time. The imager part is added for ALL
    // or IMAGER, and any other detector gives 0.
    if (detector == MiriDetector.ALL || detector == MiriDetector.MRS) {
      if (other.getWavelength1_4() != getWavelength1_4()) {
        moveTime += MiriMrsExposureSpecification.getGratingDurationWithDiag();
      } else {
        moveTime += GRATING_ZERO_MOVE_TIME;
      }
      if (other.getWavelength2_3() != getWavelength2_3()) {
        moveTime += MiriMrsExposureSpecification.getGratingDurationWithDiag();
      } else {
        moveTime += GRATING_ZERO_MOVE_TIME;
      }
    }
    if (detector == MiriDetector.ALL || detector == MiriDetector.IMAGER) {
      moveTime += super.getMechMoveTime(otherExp);
    }

    return moveTime;
  }


  @CosiConstraint
  public void specialCaseDiagnostic() {

    // The diagnostic is only ensured while the template has a dither. It is keyed by dither type
    // and "SetsCheck", and the final argument decides whether it is present.
    if (getTemplate().getDither() != null) {
      DiagnosticManager.ensureDiagnostic(
          getTemplate().getDither().ditherType,
          "SetsCheck",
          this,
          Diagnostic.ERROR,
          "Starting set and number of sets must be 1.",
          "The starting set and number of sets for the selected dither must both be 1 for this exposure combination.",
          isSpecialCaseDiagNeeded());
    }
  }

  private boolean isSpecialCaseDiagNeeded() {
    // A null dither (the primary returns null when dithering is off) means no error. A non-null
    // dither is assumed to be an external flat dither.
    final MiriExternalFlatDither dither = (MiriExternalFlatDither) getDither();
    if (dither != null) {
      final MiriImagingDither miriImagingDither = dither.getImagingDither();
      final OptimizedFor optimizedFor = miriImagingDither.getOptimizedFor();
      final MiriSubarray subarray = getTemplate().getSubarray();
      final int numberOfSets = miriImagingDither.getNumberOfSets();
      final int startingSet = miriImagingDither.getStartingSet();
      // If the subarray, the optimization target or the dither type is missing, no error is
      // raised.
      if (subarray == null || optimizedFor == null || miriImagingDither.getDitherType() == null) {
        return false;
      }
      // For example, MIRI_4_POINT with POINT_SOURCE on SUB64 and 2 sets gives true. The same with
      // EXTENDED_SOURCE gives false, because extended sources only check SUB128 and SUB256.
      return miriImagingDither.getDitherType().equals(MIRI_4_POINT) && (
                 (optimizedFor.equals(OptimizedFor.EXTENDED_SOURCE) && (subarray.equals(MiriSubarray.SUB128) || subarray.equals(MiriSubarray.SUB256))) ||
                     (optimizedFor.equals(OptimizedFor.POINT_SOURCE) && (subarray.isSlitlessPrism() || subarray.equals(MiriSubarray.SUB64) || subarray.equals(MiriSubarray.SUB128) || subarray.equals(MiriSubarray.SUB256))))
              && (numberOfSets != 1 || startingSet != 1);
    } else {
      return false;
    }
  }

}
