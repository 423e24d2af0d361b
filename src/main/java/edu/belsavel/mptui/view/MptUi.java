/*
 * Top-level panel holding a Planner tab and a Plans tab, each built from its own model, with the
 * planner model linked to the plans model. A generate-plan state machine shares the plans
 * selection model and switches to the Plans tab through a callback. It is told to leave focus when
 * the Planner tab is left, when a new context is selected, or when the panel is deactivated.
 * Selecting a context passes it to both models while keeping the document's changed flag as it
 * was. Replan requests from the plans selection model go through the same context selection and
 * then show the Planner tab.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.PlannerTabModel;
import edu.belsavel.mptui.model.PlansTabModel;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocument;

import java.awt.Component;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Top level component of the MPT UI, holding the Planner and Plans tabs.
 */
public class MptUi extends JPanel implements TinaActionPerformer {

    /**
     * These indices match the order in which the constructor adds the tabs.
     */
    private static final int PLANNER_TAB_INDEX = 0;
    private static final int PLANS_TAB_INDEX = 1;

    private final JTabbedPane fTabs = new JTabbedPane();
    private final PlannerTabModel fPlanner = new PlannerTabModel();
    private final PlansTabModel fPlans = new PlansTabModel();

    private TinaDocument fDocument;
    private TinaController fController;

    private final GeneratePlanStateMachine fGeneratePlanMachine;

    public MptUi() {
        super();

        fPlanner.setPlan(fPlans);

        fGeneratePlanMachine = new GeneratePlanStateMachine(fPlans.getPlanSelectionModel(), () -> fTabs.setSelectedIndex(PLANS_TAB_INDEX));

        PlannerTabFormBuilder plannerTabFormBuilder = new PlannerTabFormBuilder(fGeneratePlanMachine);
        // The planner form gets this panel as its action performer, so its actions run against
        // fController; the Plans form is given System.out::println instead.
        Component plannerForm = plannerTabFormBuilder.getForm(fPlanner, this);
        fTabs.addTab("Planner", plannerForm);

        PlansTabFormBuilder plansTabFormBuilder = new PlansTabFormBuilder();
        fTabs.addTab("Plans", plansTabFormBuilder.getForm(fPlans, System.out::println));

        this.add(fTabs);

        // Both models start with a null context before any real context is selected.
        fPlanner.contextSelected(null);
        fPlans.contextSelected(null);

        // Let the generate plan state machine know when the Planner tab is no longer selected.
        fTabs.addChangeListener(e -> {
            // This compares against the planner component itself, not a tab index, so any switch
            // away from it triggers leaveFocus.
            if (fTabs.getSelectedComponent() != plannerForm) {
                fGeneratePlanMachine.leaveFocus();
            }
        });

        fPlans.getPlanSelectionModel().setReplanListener(new SendToPlannerListener());

    }

    public void setController(TinaController controller) {
        fController = controller;
    }

    public void setDocument(TinaDocument document) {
        fPlanner.setTinaDocument(document);
        fPlans.setTinaDocument(document);
        fDocument = document;
    }

    public void contextSelected(MptUIContext mptuiContext) {
        // Captures the changed flag before the models are updated; with no document it defaults to
        // false and nothing is restored afterwards.
        Boolean documentChangedState = Optional.ofNullable(fDocument).map(doc -> doc.isChanged()).orElse(false);

        fPlanner.contextSelected(mptuiContext);
        fPlans.contextSelected(mptuiContext);
        fGeneratePlanMachine.leaveFocus();

        // Restores the captured flag, so selecting a context through both models leaves the
        // document's changed state as it was before.
        Optional.ofNullable(fDocument).ifPresent(doc -> doc.setChanged(documentChangedState));

    }

    public void deactivated() {
        fGeneratePlanMachine.leaveFocus();
    }

    @Override
    public void performAction(TinaAction tinaAction) {
        // Uses whichever controller was last set; it stays null until setController is called.
        tinaAction.performAction(fController);
    }

    /**
     * Gets the specification used to generate plans.
     */
    public PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> getPlannerSpecification() {
        return fPlanner.getSpecification();
    }

    public void showPlannerTab() {
        fTabs.setSelectedIndex(PLANNER_TAB_INDEX);
    }

    public void showPlansTab() {
        fTabs.setSelectedIndex(PLANS_TAB_INDEX);
    }

    public class SendToPlannerListener {

        /**
         * Reuses the panel's context selection, so the changed flag is kept and the state machine
         * leaves focus before the Planner tab is shown.
         */
        public void sendToPlanner(MptUIContext context) {

            contextSelected(context);

            fTabs.setSelectedIndex(PLANNER_TAB_INDEX);

        }

    }

}
