package edu.belsavel.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.dmmapper.TransEventProcessor;
import edu.belsavel.hst.orbitplanner.dmmapper.TransOMEventImpl;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.util.tasks.InterruptTaskEvent;
import edu.belsavel.util.tasks.InterruptTaskListener;
import edu.belsavel.util.tasks.TaskManager;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Represents an action that modifies multiple visits. The action is applied to each actionable
 * visit in turn, with group preprocessing and postprocessing around it when more than one visit
 * is involved.
 * <ul>
 * <li>Preprocessing visits for the group.</li>
 * <li>Postprocessing visits for the group.</li>
 * </ul>
 *
 * The call to preprocessing and postprocessing is done here.
 *
 */
public abstract class MultiVisitTransAction extends AbstractAction {

    public MultiVisitTransAction(String title) {
        super(title);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        // Kick off the transaction process.
        OrbitPlanner.putTransEvent(new TransEvent(null));
    }

    /**
     * Perform the transaction action on a specific visit.
     */
    public abstract void actionPerformedOnVisit(OpVisitSpecification visitSpec);

    /**
     * Called prior to actionPerformedOnVisit. Allows for any pre-multiprocessing to be done.
     */
    protected void preprocessing(VisitManager visitManager) {
        // Brackets the whole batch so the VisitManager can tell that several visits are being
        // changed together.
        visitManager.setMultiprocessing(true);
    }

    /**
     * Called after actionPerformedOnVisit. Allows for any post-multiprocessing to be done.
     */
    protected void postprocessing(VisitManager visitManager) {
        visitManager.setMultiprocessing(false);
    }

    /**
     * Holds this transaction while it needs to execute and applies the action to each
     * actionable visit; can be interrupted through the task manager.
     */
    class TransEvent extends TransOMEventImpl implements InterruptTaskListener {

        /*package*/ boolean fInterrupted = false;

        public TransEvent(OpVisitSpecification spec) {
            super(spec, false);
            // Forced applicable because a null visit would otherwise not identify any single visit
            // to act on.
            this.setForceApplicable(true);
        }

        public void doTransEvent(TransEventProcessor tep, Trans transObj) {

            final VisitManager visitManager = OrbitPlanner.getVisitManager();
            List visits = visitManager.getActionableVisits();
            int visitCount = visits.size();
            Iterator iter = visits.iterator();

            OpVisitSpecification spec = null;
            // Create a title name.
            String title = "Orbit Planner ";

            // Starting at 0.5 reports each visit at the midpoint of its share. For example, with 4
            // visits the reports are 12.5%, 37.5%, 62.5% and 87.5%, and then 100 when the batch
            // completes.
            double progress = 0.5;
            // A single visit skips the multiprocessing bracket, task registration and progress
            // bar. The visit loop below runs the same way in every case.
            if (visitCount > 1) {
                // Call the preprocess
                MultiVisitTransAction.this.preprocessing(visitManager);
                TaskManager tm = TaskManager.getInstance();
                tm.registerTask(this, "Updating Orbit Planner Display");
            }
            // The interrupt flag is checked only between visits, so a visit already in progress
            // always finishes.
            while (iter.hasNext() && !fInterrupted) {
                // If more than one visit, then use the progress bar.
                spec = (OpVisitSpecification) iter.next();
                if (visitCount > 1) {
                    ProgressMonitor.setProgress(title, 100.0 * (progress / ((double) visitCount)), title + spec.toString());
                }

                // Perform the action on the next visit.
                MultiVisitTransAction.this.actionPerformedOnVisit(spec);
                progress += 1.0;
            }
            // Postprocessing and unregistering also run after an interrupt, so multiprocessing is
            // always reset for a batch. This holds unless actionPerformedOnVisit throws.
            if (visitCount > 1) {
                // Call the postprocess
                MultiVisitTransAction.this.postprocessing(visitManager);
                TaskManager tm = TaskManager.getInstance();
                tm.unregisterTask(this);
                // Final progress update.
                ProgressMonitor.setProgress(title, 100.0, title + " Completed");
            }
        }

        public void taskInterruptRequested(InterruptTaskEvent event) {
            // Only sets the flag. The loop stops before the next visit.
            fInterrupted = true;
        }
    }
}
