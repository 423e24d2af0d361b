/*
 * Describes how the MSA is laid out on the drawn document: its detector and slit regions, and the
 * mapping of sky coordinates at a pointing and orient into the MSA frame.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.QuadRegion;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;

public interface DocumentDescription {

  ImmutableList<QuadRegion> getDetectorRegions();
  ImmutableList<QuadRegion> getSlitRegions();

  MsaFramePoint skyToMsa(MsaCoords iMsaCoords, PointingAndOrient iPointingAndOrient);

}
