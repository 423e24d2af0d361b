/*
 * Supplies the document layout of the MSA, namely its quadrant, detector and slit regions, and
 * delegates sky-to-MSA conversion to MSA. A single instance is built at class load from the
 * MsaQuadRegionModel regions, and getInstance returns a debug replacement instead whenever one has
 * been set.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.msa.instrument.quadrants.QuadRegion;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;

/**
 * The {@link MSA} class provides methods for converting between sky and MSA coordinate systems.  However,
 * the MSA class does not know about the MPT layout of the various regions on the drawn representation of
 * the MSA on the document.  {@link MsaDocumentDescription} manages this information.
 */
public final class MsaDocumentDescription implements DocumentDescription {

  /**
   * Read once, when INSTANCE is built; later changes do not resize the frame of the existing
   * instance. It must stay declared above INSTANCE so it holds 5 before the constructor runs.
   */
  public static double DOCUMENT_SCALING_FACTOR = 5;

  private static final MsaDocumentDescription INSTANCE = new MsaDocumentDescription();
  /**
   * When non-null, getInstance returns this instead of INSTANCE; passing null restores the
   * default.
   */
  private static DocumentDescription DEBUG_INSTANCE = null;

  public static void setDebugInstance(DocumentDescription iDocDesc) {
    DEBUG_INSTANCE = iDocDesc;
  }

  public static DocumentDescription getInstance() {
    if (DEBUG_INSTANCE != null) {
      return DEBUG_INSTANCE;
    } else {
      return INSTANCE;
    }
  }

  private final ImmutableMap<Quadrant, QuadRegion> fQuadInfo;
  private final ImmutableList<QuadRegion> fDetectors;
  private final ImmutableList<QuadRegion> fSlits;

  private final MsaFramePoint fFrameSize;

  private MsaDocumentDescription() {
    final QuadRegion q1 = MsaQuadRegionModel.q1;
    final QuadRegion q2 = MsaQuadRegionModel.q2;
    final QuadRegion q3 = MsaQuadRegionModel.q3;
    final QuadRegion q4 = MsaQuadRegionModel.q4;
    // The frame spans from quadrant 4's top-left to quadrant 2's bottom-right along dispersion,
    // and from quadrant 3's top-left to quadrant 4's bottom-right spatially.
    final double dispSpan = q2.getBR().getDispersion() - q4.getTL().getDispersion();
    final double spatSpan = q4.getBR().getSpatial() - q3.getTL().getSpatial();
    // Each span is scaled for drawing, e.g. a dispersion span of 10 gives a frame width of 50.
    fFrameSize = new MsaFramePoint(dispSpan * DOCUMENT_SCALING_FACTOR, spatSpan * DOCUMENT_SCALING_FACTOR);
    fQuadInfo = ImmutableMap.<Quadrant, QuadRegion>of(Quadrant.ONE, q1,
        Quadrant.TWO, q2,
        Quadrant.THREE, q3,
        Quadrant.FOUR, q4
    );
    fDetectors = ImmutableList.<QuadRegion>of(
        MsaQuadRegionModel.detector1,
        MsaQuadRegionModel.detector2
    );
    fSlits = ImmutableList.<QuadRegion>of(
        MsaQuadRegionModel.slit1,
        MsaQuadRegionModel.slit2,
        MsaQuadRegionModel.slit3,
        MsaQuadRegionModel.slit4,
        MsaQuadRegionModel.slit5,
        MsaQuadRegionModel.slit6
    );
  }

  @Override
  public MsaFramePoint skyToMsa(MsaCoords iMsaCoords, PointingAndOrient iPointingAndOrient) {
    // Null arguments throw NullPointerException before the conversion is attempted.
    Preconditions.checkNotNull(iMsaCoords);
    Preconditions.checkNotNull(iPointingAndOrient);

    // Returns null, not an empty Optional, when MSA yields no point.
    return MSA.getInstance().skyToMsa(iMsaCoords, iPointingAndOrient)
        .map(MsaFramePoint::new)
        .orElse(null);
  }

  @Override
  public ImmutableList<QuadRegion> getDetectorRegions() {
    return fDetectors;
  }

  @Override
  public ImmutableList<QuadRegion> getSlitRegions() {
    return fSlits;
  }

}
