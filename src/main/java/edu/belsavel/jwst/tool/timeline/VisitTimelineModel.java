package edu.belsavel.jwst.tool.timeline;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Holds the selected visits as activities together with the detail level, and pushes both to the
 * view through fViewUpdater whenever either changes.
 */
class VisitTimelineModel {

    /** When the user interacts with the model, the model will need to be rebuilt according to the
     * updated specification.  This consumer accomplishes that.*/
    private final BiConsumer<List<Activity>, Integer> fViewUpdater;

    private int fDetailLevel;
    /** The current model in a format ready for viewing.*/
    private List<Activity> fViewModel;

    VisitTimelineModel(int detailLevel, BiConsumer<List<Activity>, Integer> updater) {
        fViewUpdater = updater;
        fDetailLevel = detailLevel;
    }

    /** Change how detailedly the model should be expressed in the view.
     * @param detailLevel an integer factor that is passed to the model converter.
     */
    void setDetailLevel(int detailLevel) {
        // Setting the same level does nothing. Before any selection fViewModel is null, so a level
        // change at that point passes null to the updater.
        if (detailLevel != fDetailLevel) {
            fDetailLevel = detailLevel;
            fViewUpdater.accept(fViewModel, fDetailLevel);
        }
    }

    void updateSelection(List<JwstVisit> currentDocumentElements) {
        // Convert to view model
        fViewModel = currentDocumentElements.stream()
                .map(this::createVisitActivityModel)
                .collect(Collectors.toList());
        // Update the view with the new model
        fViewUpdater.accept(fViewModel, fDetailLevel);
    }

    /**
     * Pure parallel visits are built with a separate activity model.
     */
    private Activity createVisitActivityModel(JwstVisit visit) {
        if (!visit.isPureParallel()) {
            return ActivityModel.activityModel(visit);
        } else {
            return ActivityModel.pureParallelActivityModel(visit);
        }
    }
}
