/*
 * Models the NIRCam exposure used for line-of-sight jitter imaging in a fine-phasing template. The
 * constructor fixes the readout to RAPID, clears and locks the long filter, limits the short
 * filter to three choices and sets the pupil to CLEAR. The subarray is not stored here; it is read
 * from the owning template through a derived field. The aperture and mechanism timings also come
 * from the template's module. The inner dither repeats one offset from the phasing dither table,
 * once per requested stationary exposure, and two Cosi constraints adjust the readout handling and
 * the frame-count diagnostic.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.LOS_JITTER_NUM_FRAMES;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F210M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.CLEAR;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.DmsNote.WFSC_LOS_JITTER;
import static edu.belsavel.util.diagnostics.Severity.ERROR;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NircamImagingOffsetTable;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.SubFull1;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.DmsNote;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.ExposureType;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class WfscLosJitterImagingExposure extends NirCamExposureSpecification {

  private static final Integer LOS_IMG_MAX_GRPS = 1000;

  private static final Integer LOS_IMG_MAX_INTS = 65535;

  public static final String SUBARRAY_FIELD = "Subarray";

  public static final String NEXP_FIELD = "Exposures";

  public static final ImmutableList<NirCamFilter> LEGAL_JITTER_IMAGING_FILTERS = ImmutableList.of(F200W, F210M, F212N);

  private final WfscFinePhasingTemplate fTemplate;

  /**
   * The initial value comes from getSubarray() while field initializers run, before the
   * constructor assigns fTemplate, so it is null at that point; the supplier this::getSubarray
   * re-reads the template's value later.
   */
  private final TinaCosiDerivedField<NirCamSubarray> fSubarrayField = new TinaCosiDerivedField<>(this,
      SUBARRAY_FIELD,
      getSubarray(),
      this::getSubarray
  );
  /**
   * Required count of stationary exposures, limited to 1..1024 and set to 1 in the constructor; it
   * drives hasDithering and the dither's primary count.
   */
  private final CosiConstrainedInt fStationaryDithers = new CosiConstrainedInt(this, NEXP_FIELD, true, 1, 1024);

  /**
   * Created during field initialization, so the dither table is read each time an exposure is
   * constructed.
   */
  private final LosStationaryDither fDither = new LosStationaryDither();

  public WfscLosJitterImagingExposure(WfscFinePhasingTemplate aTemplate) {
    checkNotNull(aTemplate);
    fTemplate = aTemplate;

    numberOfGroupsField.setMax(LOS_IMG_MAX_GRPS);

    numberOfIntegrationsField.setMax(LOS_IMG_MAX_INTS);

    // RAPID is the only legal value, is selected and is locked; updateLegalReadoutPatterns below
    // is empty, so the base class does not reset this choice.
    readoutPatternField.setLegalValues(List.of(SubFull1.RAPID));
    readoutPatternField.set(SubFull1.RAPID);
    readoutPatternField.setEditable(false);

    shortFilter.setLegalValues(LEGAL_JITTER_IMAGING_FILTERS);
    shortFilter.setEditable(true);

    // The long filter is cleared and locked, so getPrimaryFilter reports the short filter.
    setLongFilter((NirCamFilter) null);
    longFilter.setEditable(false);


    fStationaryDithers.setValue(1);

    setShortPupil(CLEAR);

    // Neither the long filter nor the pupil is in this list; both were fixed above.
    setProperties(
        fSubarrayField,
        shortFilter,
        readoutPatternField,
        numberOfGroupsField,
        numberOfIntegrationsField,
        fStationaryDithers,
        totalIntegrationsField,
        totalExposureTimeField,
        etcId
    );
    // Called last, after every field above has its limits and values.
    Cosi.completeInitialization(this, WfscLosJitterImagingExposure.class);
  }

  @Override
  public WfscFinePhasingTemplate getTemplate() {
    return fTemplate;
  }

  @Override
  public DitherSpecification getDither() {
    return fDither;
  }

  @Override
  public boolean hasDithering() {
    // One stationary exposure (the default) gives false; two or more give true.
    return getNumberOfStationaryDithers() > 1;
  }

  public Integer getNumberOfStationaryDithers() {
    return fStationaryDithers.get();
  }

//=================
// NEXP (<<int<<)
//=================

  public String getNumberOfStationaryDithersAsString() {
    return fStationaryDithers.getValueAsString();
  }

  public void setNumberOfStationaryDithers(int aValue) {
    fStationaryDithers.setValue(aValue);
  }

  public void setNumberOfStationaryDithersFromString(String aValue) {
    fStationaryDithers.setValueFromString(aValue);
  }

  @Override
  public NirCamSubarray getSubarray() {
    // The null guard covers the call made from the fSubarrayField initializer, which runs before
    // fTemplate is assigned.
    return (getTemplate() == null) ? null : getTemplate().getLosJitterImgSubarray();
  }

  @Override
  protected SiafEntry getDefaultAperture() {
    // The aperture is the JITTER_IMG entry for the template's currently selected module.
    NirCamModule module = getTemplate().getModule();
    return WfscFinePhasingTemplate.ExposureType.JITTER_IMG.getAperture(module);
  }

  @Override
  public DmsNote getDmsNote() {
    return WFSC_LOS_JITTER;
  }

  @Override
  public NirCamFilter getPrimaryFilter() {
    return getShortFilter();
  }

  @Override
  public String toString() {
    return "WFSC LOS Jitter Imaging Exposure";
  }

  @Override
  public int getExposureCleanupTime() {
    // Cleanup time is one post-exposure correction, two event messages and one completion period.
    return POST_EXPOSURE_CORRECTION_TIME
        + EVENT_MESSAGE_TIME * 2
        + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
  }

  @Override
  protected boolean hasSingleWheelMoves() {
    return true;
  }

  @Override
  public int getInitialMechMoveTime() {
    return getInitialMechMoveTime(getTemplate().getModule());
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification aPreviousExposure) {
    // The previous exposure is cast to NirCamExposureSpecification, so passing any other exposure
    // type throws ClassCastException.
    return getMechMoveTime(((WfscTemplate) getTemplate()).getModule(), (NirCamExposureSpecification) aPreviousExposure);
  }

  @Override
  public Integer getNumberOfScas() {
    return 1;
  }


  @Override
  @CosiConstraint
  protected void updateLegalReadoutPatterns() {
    /*
    The readout choice is handled uniquely for this template, so we won't allow the base class's
    routine to operate on these fields.
     */
  }

  /**
   * Creates a diagnostic for when the number of frames is an exact multiple of 65536.
   */
  @CosiConstraint
  protected void cosiTotalFramesDiagnostic() {
    // Zero frames are excluded, so only positive multiples raise the error: 65536 or 131072 frames
    // turn it on, while 65535 or 65537 turn it off.
    int numFrames = getNumberOfFrames();

    final boolean framesAtLimit = (numFrames > 0) && (numFrames % 65536 == 0);
    // The diagnostic is attached to the integrations field and is raised or cleared on every Cosi
    // pass, depending on framesAtLimit.
    DiagnosticManager.ensureDiagnostic(numberOfIntegrationsField, LOS_JITTER_NUM_FRAMES, this, ERROR,
        framesAtLimit);
  }

  private class LosStationaryDither extends AbstractTinaDocumentElement implements DitherSpecification {

    private final String fName = "1LOS";

    /**
     * Only the first offset listed under "1LOS" in the phasing dither table is used.
     */
    private final Point2D.Double fLosOffset = new NircamImagingOffsetTable(
            JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSC_PHASING))
            .getOffsets(fName).get(0);

    @Override
    public Integer getNumber() {
      return 3;
    }

    @Override
    public int getNumPrimaryDithers() {
      // Follows the stationary-exposure field, so the offset list length changes with it.
      return getNumberOfStationaryDithers();
    }

    @Override
    public int getNumSecondaryDithers() {
      return 1;
    }

    @Override
    public String getTypeName() {
      return fName;
    }

    public Element getDomElement() {
      throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
      return getTypeName();
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
      // With three stationary exposures, this returns three references to the same Point2D; the
      // list from nCopies is immutable, and changing the point changes every entry.
      List<Point2D.Double> offsets = Collections.nCopies(getNumPrimaryDithers(), fLosOffset);
      return offsets;
    }
  }

}
