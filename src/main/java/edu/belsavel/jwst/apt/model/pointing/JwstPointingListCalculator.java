/*
 * Computes an observation's pointing list by choosing one of three stage orders and running it
 * through JwstPointingListStage.runStages, with a DitherSink that receives the finished builder.
 * The stage objects are created once in the constructor and shared by all three pipelines.
 * calculate returns an empty list when the template is missing, has no apertures, or belongs to a
 * mosaic whose offsets are not yet known.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

import java.util.List;

public class JwstPointingListCalculator<T extends JwstObservation> implements Calculator<List<JwstPointing>> {

  private final T observation;

  private final List<JwstPointingListStage> fDefaultPipeline;
  private final List<JwstPointingListStage> fFilterFirstPipeline;
  private final List<JwstPointingListStage> fPureParallelPipeline;
  private final DitherSink fSink;

  public static enum PointingExpansion {
    TILE_FIRST,
    FILTER_FIRST;
  }

  /**
   * A null observation leaves all pipelines empty and the sink null. Cosi.completeInitialization
   * runs last, after every field has been assigned.
   */
  public JwstPointingListCalculator(T observation) {
    this.observation = observation;
    if (this.observation != null) {
      PureParallelStage parallel = new PureParallelStage(this.observation);
      TargetStage target = new TargetStage(this.observation);
      MosaicTileStage tile = new MosaicTileStage(this.observation);
      // A supplier is passed so that the science exposures are read each time the stage runs, not
      // once at construction.
      ExposuresStage exposures = new ExposuresStage(() -> ExposuresStage.indexList(getObservation().getScienceExposures()));
      fDefaultPipeline = ImmutableList.of(target, tile, exposures);
      fFilterFirstPipeline = ImmutableList.of(exposures, target, tile);
      fPureParallelPipeline = ImmutableList.of(parallel, target, tile, exposures);
      fSink = new DitherSink(getObservation());
    } else {
      fDefaultPipeline = ImmutableList.of();
      fFilterFirstPipeline = ImmutableList.of();
      fPureParallelPipeline = ImmutableList.of();
      fSink = null;
    }

    Cosi.completeInitialization(this, JwstPointingListCalculator.class);
  }

  public T getObservation() {
    return observation;
  }

  @Override
  public List<JwstPointing> calculate() {

    // Template exists and has apertures
    final JwstTemplate template = getObservation().getTemplate();
    if (template == null) {
      return ImmutableList.of();
    }

    final List<?> apertures = template.getApertures();
    if (apertures == null || apertures.isEmpty()) {
      return ImmutableList.of();
    }

    // Mosaics must be complete to be calculable
    if (getObservation().getMosaic() != null && getObservation().getMosaic().getOffsets() == null) {
      return ImmutableList.of();
    }

    // All preconditions met.  Ready to launch the pointing pipeline
    final JwstPointing.Builder builder = new JwstPointing.Builder(template);

    final List<JwstPointingListStage> pipeline;
    // The pure-parallel order needs both a science pure-parallel observation and a slot group.
    // Otherwise the template decides: FILTER_FIRST expands exposures before targets and tiles.
    if (getObservation().isSciencePureParallel() && getObservation().getPureParallelSlotGroup() != null) {
      pipeline = fPureParallelPipeline;
    } else if (template.pointingExpansionOrder() == PointingExpansion.FILTER_FIRST) {
      pipeline = fFilterFirstPipeline;
    } else {
      pipeline = fDefaultPipeline;
    }

    // Every pipeline starts at the TARGET breaking level.
    return JwstPointingListStage.runStages(pipeline, JwstPointing.VisitBreakingLevel.TARGET, fSink, builder);

  }

}
