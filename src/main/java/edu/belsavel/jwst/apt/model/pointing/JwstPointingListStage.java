/*
 * Runs pointing generation as a chain: each stage receives the stages still to come and calls
 * runNextStage to pass them on, and once none are left the sink produces the pointings. runStages
 * wraps the list in a forwarding stage, so the first real stage is entered the same way as every
 * later one.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import java.util.List;

interface JwstPointingListStage {

  List<JwstPointing> runStage(List<JwstPointingListStage> stages, JwstPointing.VisitBreakingLevel level, JwstPointingListSink sink, JwstPointing.Builder builder);

  static List<JwstPointing> runStages(List<JwstPointingListStage> stages, JwstPointing.VisitBreakingLevel level, JwstPointingListSink sink, JwstPointing.Builder builder) {
    JwstPointingListStage stage = new JwstPointingListStage() {
      @Override
      public List<JwstPointing> runStage(List<JwstPointingListStage> stages, JwstPointing.VisitBreakingLevel level, JwstPointingListSink sink, JwstPointing.Builder builder) {
        return runNextStage(stages, level, sink, builder);
      }
    };

    return stage.runStage(stages, level, sink, builder);
  }

  default List<JwstPointing> runNextStage(List<JwstPointingListStage> stages, JwstPointing.VisitBreakingLevel level, JwstPointingListSink sink, JwstPointing.Builder builder) {
    Preconditions.checkNotNull(stages);
    Preconditions.checkNotNull(sink);
    Preconditions.checkNotNull(builder);
    if (!stages.isEmpty()) {
      JwstPointingListStage nextStage = stages.get(0);
      // Hands the head the rest of the list as a view. For example, [target, tile, exposures]
      // gives target the list [tile, exposures].
      return nextStage.runStage(stages.subList(1, stages.size()), level, sink, builder);
    }

    // Reached only when the list is empty, so the sink receives the builder with all context that
    // the earlier stages added.
    return sink.runSink(level, builder);
  }

  interface JwstPointingListSink {
    List<JwstPointing> runSink(JwstPointing.VisitBreakingLevel level, JwstPointing.Builder builder);
  }
}
