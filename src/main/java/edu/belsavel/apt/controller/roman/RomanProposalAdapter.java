/*
 * Keeps an Aladin field-of-view display tree (the AllFovModel) in step with a Roman proposal
 * document as elements are added, removed and edited. Context events reach addElements and
 * removeElements, which dispatch by element type: target folders become FovGroupModels, fixed and
 * region targets become target FovModels under their folder's group, and observations and survey
 * steps become FovModels built by the factory adapters registered in registerTreeRulesAdapters.
 * Observation and survey-step models are rebuilt inside propagator constraints that post the work
 * to the Swing thread, so they appear after the triggering call returns. The inherited maps
 * (fTargetMap, fFovMap, fFovGroupMap) link document elements to display nodes; refreshModel clears
 * them and rebuilds from every document element. Position edits made in Aladin come back through
 * commitChanges and, for region targets, become undoable edits on the document.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.controller.ProposalAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Listens to the context for element, context and embedded-context changes, and answers
 * visit-coverage queries with empty results.
 */
public class RomanProposalAdapter extends ProposalAdapter implements TinaAllElementsListener, TinaContextListener,
        TinaEmbeddedContextListener, VisitCoverageProvider
{

    /*-----------------------------------------------------------------------------------------------------------------*\
        Properties that are listened to for APT model changes.
    \*-----------------------------------------------------------------------------------------------------------------*/

    private static final List<String> sRegionTargetProperties = Arrays.asList(
            "Name",
            "Number",
            "Reference Position",
            "Region",
            "Planned V3PA",
            "Elements"
    );

    /*-----------------------------------------------------------------------------------------------------------------*\
        Tool-specific adapters
    \*-----------------------------------------------------------------------------------------------------------------*/

    protected final RomanRegionTargetAdapter fRomanRegionTargetAdapter;

    /*-----------------------------------------------------------------------------------------------------------------*\
        Tool-specific listeners
    \*-----------------------------------------------------------------------------------------------------------------*/

    protected final RegionTargetListener fRegionTargetListener;

    /**
     * Reacts to changes in a pass plan's "Elements" list; it is attached per pass plan in
     * addElements and detached in removeElements.
     */
    protected final PassPlanListener fPassPlanListener;

    /*-----------------------------------------------------------------------------------------------------------------*\
        Maps between APT elements and Aladin elements
    \*-----------------------------------------------------------------------------------------------------------------*/

    /*
        Map between a target and a simulated property
     */

    protected final HashMap<Target, CosiSimulatedProperty> fTargetChangeMap;

    /*
      Constructor
    */

    public RomanProposalAdapter(TinaContext iContext,
                                AllFovModel iAllFovModel,
                                AladinToolOptions iToolOptions) {
        // The steps run in a fixed order: the super call sets up the shared maps and context, and
        // the listeners are registered only after every final field is assigned, because their
        // callbacks use those fields.
        super(iContext, iAllFovModel, iToolOptions);

        // refreshModel later removes only the children that are not in fPermanentChildren.
        markChildrenAsPermanent();

        /*
            Instantiate the tool-specific adapters
         */

        fRomanRegionTargetAdapter = new RomanRegionTargetAdapter();
        fTargetChangeMap = new HashMap<>();
        /*
            Instantiate the listeners
         */

        fRegionTargetListener = new RegionTargetListener();
        fPassPlanListener = new PassPlanListener();
        // This must run before any observation or survey step is added, because ensureFov relies
        // on the factory registrations it makes.
        setupAdapters(iAllFovModel, iToolOptions);

        // From here on the context can call back into this object, so every field has to be ready
        // by this point.
        fContext.addAllElementsListener(this);
        fContext.addTinaContextListener(this);
        fContext.addTinaEmbeddedContextListener(this);

        // This runs last, once the instance is fully built.
        Cosi.completeInitialization(this, RomanProposalAdapter.class);
    }


    /**
     * The tool options go into a static field of RomanObservationAdapter, so every adapter
     * instance that the factory creates sees the same options.
     */
    private void setupAdapters(AllFovModel iAllFovModel, AladinToolOptions iToolOptions) {
        //register adapters
        RomanObservationAdapter.sToolOptions = iToolOptions;
        registerTreeRulesAdapters();
    }

    /**
     * This is static, so the factory registrations can be made without an adapter instance; each
     * call maps a model class to the adapter class that TinaAdapterFactory.adaptTo uses for the
     * listed interface.
     */
    public static void registerTreeRulesAdapters() {
        //hook up tree rules adapters
        TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class<?>[]{ApertureIF.class});

        //roman specific
        TinaAdapterFactory.registerTinaAdapter(RomanObservationAdapter.class,    RomanObservation.class, new Class<?>[] {FovModel.class});
        TinaAdapterFactory.registerTinaAdapter(RomanPassPlanAdapter.class,       RomanPassPlan.class,    new Class<?>[] {FovGroupModel.class});
        TinaAdapterFactory.registerTinaAdapter(RomanSurveyStepAdapter.class,     RomanSurveyStep.class,  new Class<?>[] {FovModel.class});
}

    /**
     * Counts the apertures to be drawn as exposures times apertures for each observation in the
     * context set. For example, three observations with 4 exposures and 5 apertures each give 60.
     */
    @Override
    protected void warnIfLargeContextSet(ContextSet<TinaDocumentElement> contextSet) {
        List<RomanObservation> observations = fContextSet.stream().filter(RomanObservation.class::isInstance).map(RomanObservation.class::cast).toList();
        int cnt = observations.stream().mapToInt(o -> o.getExposureCount() * o.getAperturesToDraw().size()).sum();
        if (!fToolOptions.getWarnOnManyObjectsSelected()) return;
        // Both conditions must hold, so a context of one or two observations never triggers the
        // warning, however many apertures it has. The dialog is posted to the Swing thread rather
        // than shown inside this call.
        if (cnt > RomanObservationAdapter.APERTURE_LIMIT && observations.size() > 2) {
            SwingUtilities.invokeLater(() -> TinaOptionPane.showMessageDialog(null, "Aladin may perform poorly when displaying multiple complex observations. This may be\n" +
            "mitigated by selecting individual observations in the pass plan observations table.\n\n" +
            "Note that Aladin will also force Single Aperture or Single Mosaic mode when needed\n" +
            "for complex observations.\n", "AladinRomanContextWarning"));
        }
    }

    /**
     * Returns true if changes to iElement may require changes to iTarget's display.
     */
    @Override
    protected boolean isElementRelevant(TinaDocumentElement iElement, TinaDocumentElement iTarget) {
        // The answer depends only on the type of iElement; iTarget is not consulted.
        return iElement instanceof Targets ||
               iElement instanceof AladinProposal ||
               iElement instanceof FixedTarget ||
               iElement instanceof RomanRegionTarget ||
               iElement instanceof RomanObservation ||
               iElement instanceof RomanPassPlan ||
               iElement instanceof RomanSurveyStep;
    }

    /**
     * This is called in the constructor while ensuring all objects.  By default don't do anything.
     */
    @Override
    protected void checkDisplayable(TinaDocumentElement iElement) {
    }

    /**
     * For the elements in iElementsToRemove, ensure that the corresponding Aladin
     * elements are removed.
     */
    @Override
    protected void removeElements(List<TinaDocumentElement> iElementsToRemove) {
        // Each element is handled by type. A pass plan here only loses its listener; the models
        // for its observations are removed only when those observations are themselves in the
        // list.
        for (TinaDocumentElement element : iElementsToRemove) {
            if (element instanceof RomanFixedTarget) unensureTarget((RomanFixedTarget) element);
            else if (element instanceof RomanRegionTarget) unensureTarget((RomanRegionTarget) element);
            else if (element instanceof Targets) {
                // The views are updated only after the folder's group has been dropped, so they no
                // longer see it.
                unensureFovGroup((Targets) element);
                updateTargetsForViews();
            }
            else if (element instanceof RomanObservation) unensureFov((RomanObservation) element);
            else if (element instanceof RomanPassPlan) ((RomanPassPlan) element).removePropertyChangeListener(fPassPlanListener);
            else if (element instanceof RomanSurveyStep) unensureFov((RomanSurveyStep) element);
        }
    }
    /**
     * For the elements in iElementsToAdd, ensure that the corresponding Aladin
     * elements are added.
     */
    @Override
    protected void addElements(List<TinaDocumentElement> iElementsToAdd, boolean iFireEvents)
    {
        for (TinaDocumentElement element : iElementsToAdd)
        {
            if (findDocument(element) == null) continue;     // Skip elements that are not in a document

            // A folder only gets its group here. ensureTarget also creates the folder group on
            // demand, so the order of targets and folders in the list does not matter.
            if (element instanceof Targets) {
                ensureFovGroup((Targets) element);
            }
            else if (element instanceof RomanFixedTarget) {
                updateTargetPosition((RomanFixedTarget) element);
                updateTargetsForViews();
            }
            else if (element instanceof RomanRegionTarget) {
                updateTargetPosition((RomanRegionTarget) element);
                updateTargetsForViews();
            }
            else if (element instanceof RomanObservation) ensureFov((RomanObservation) element);
            else if (element instanceof RomanPassPlan) {
                ((RomanPassPlan) element).getObservations().forEach(this::ensureFov);
                ((RomanPassPlan) element).addPropertyChangeListener("Elements", fPassPlanListener);
            }
            else if (element instanceof RomanSurveyStep) ensureFov((RomanSurveyStep) element);
        }
    }
    /**
     * Creates the target's FovModel if it is missing, then reapplies the reference position and
     * region sources through the region adapter.
     */
    protected void updateTargetPosition(RomanRegionTarget iTarget) {
        FovModel fov = ensureTarget(iTarget);
        fRomanRegionTargetAdapter.setFovTarget(fov, iTarget);
    }

    /*-----------------------------------------------------------------------------------------------------------------*\
    	Listeners
    \*-----------------------------------------------------------------------------------------------------------------*/

    /**
     Add all property listeners.
     */

    @Override
    protected void addListeners() {
        // Each element class is paired with its own listener and the property names that listener
        // reacts to. Region targets use sRegionTargetProperties so that changes to "Region" and
        // "Elements" also refresh their sources.
        fContext.addPropertyChangeListener(Targets.class,
                fTargetFolderListener, sTargetFolderProperties);
        fContext.addPropertyChangeListener(RomanFixedTarget.class,
                fTargetListener, sTargetProperties);
        fContext.addPropertyChangeListener(RomanRegionTarget.class,
                fRegionTargetListener, sRegionTargetProperties);

    }

    /**
     Remove all property listeners.
     */
    @Override
    protected void removeListeners() {
        fContext.removePropertyChangeListener(RomanFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.removePropertyChangeListener(RomanRegionTarget.class, fRegionTargetListener, sRegionTargetProperties);
    }

    /**
     Return the FovModel corresponding to a FixedTarget, ensuring there is one.
     */
    @Override
    protected FovModel ensureTarget(FixedTarget iTarget) {
        // This is a lazy lookup: an existing model is returned as it is, and only a miss builds a
        // new one.
        FovModel fov = fTargetMap.get(iTarget);

        if (fov == null) {
            // Make sure fov exists in the AllFovModel tree

            List<Targets> targetFolders = iTarget.getAncestors(Targets.class);

            if (targetFolders != null && !targetFolders.isEmpty())
            {
                // The first folder in the ancestor list holds the target's model; its group is
                // created if needed.
                FovGroupModel targetGroup = ensureFovGroup(targetFolders.get(0));

                String label = fFixedTargetAdapter.getLabel(iTarget);
                String uniqueLabel = fFixedTargetAdapter.getUniqueLabel(iTarget);
                String aladinLabel = iTarget.getAladinLabel();
                fov = new DefaultFovModel(label, uniqueLabel, aladinLabel, fAllFovModel.getApertureMap());
                fov.setRepresentsTarget(true);
                fov.setShowLabels(fToolOptions.getShowLabels());
                fov.setInContext(isInContext(iTarget));

                fFixedTargetAdapter.initFovFromTarget(fov, iTarget);

                fTargetMap.put(iTarget, fov);
                // Each new target also gets its own CosiSimulatedProperty, keyed by the same
                // target.
                fTargetChangeMap.put(iTarget, new CosiSimulatedProperty());
                targetGroup.insertAfter(fov, null);
            } else {
                // With no folder nothing is created or mapped, and the method returns null.
                AladinToolMessage.errorMsg("Error in RomanProposalAdapter: Target " + iTarget + " has no target folder.");
            }
        }
        return fov;
    }

    /**
     Return the FovModel corresponding to a RomanRegionTarget, ensuring there is one.
     */
    protected FovModel ensureTarget(RomanRegionTarget iTarget)
    {
        // Same steps as the FixedTarget overload, but the labels and initial state come from
        // fRomanRegionTargetAdapter and the folder is found through getFirstAncestor.
        FovModel fov = fTargetMap.get(iTarget);

        if (fov == null)
        {
            // Make sure fov exists in the AllFovModel tree

            Targets firstAncestor = (Targets) iTarget.getFirstAncestor(Targets.class);

            if (firstAncestor != null)
            {
                FovGroupModel targetGroup = ensureFovGroup(firstAncestor);

                String label = fRomanRegionTargetAdapter.getLabel(iTarget);
                String uniqueLabel = fRomanRegionTargetAdapter.getUniqueLabel(iTarget);

                String aladinLabel = iTarget.getAladinLabel();
                fov = new DefaultFovModel(label, uniqueLabel, aladinLabel,
                                          fAllFovModel.getApertureMap());
                fov.setRepresentsTarget(true);
                fov.setShowLabels(fToolOptions.getShowLabels());
                fov.setInContext(isInContext(iTarget));
                fRomanRegionTargetAdapter.initFovFromTarget(fov, iTarget);

                fTargetMap.put(iTarget, fov);
                // Region targets are not Targets, so the raw map is used here
                ((HashMap) fTargetChangeMap).put(iTarget, new CosiSimulatedProperty());
                targetGroup.insertAfter(fov, null);
            }
            else
            {
                AladinToolMessage.errorMsg("Error in RomanProposalAdapter: " +
                                           "Target " + iTarget +
                                           " has no target folder.");
            }
        }
        return fov;
    }

    /**
     * Callers receive null for solar system targets, so no FovModel is ever mapped for them.
     */
    @Override
    protected FovModel ensureTarget(SolarSystemTarget iTarget)
    {
        System.out.println("ensureTarget");
        // Solar system targets are not displayed
        return null;
    }
    /**
     Nothing is removed for fixed targets.
     */
    @Override
    protected void unensureTarget(FixedTarget iTarget) {
    }

    /**
     Nothing is removed for region targets.
     */
    protected void unensureTarget(RomanRegionTarget iDuplicateTarget)
    {

    }

    /**
     Ensure that there is a FovModel corresponding to a RomanObservation.
     */
    protected void ensureFov(RomanObservation iObservation) {

        // The constraint is tied to the observation; the propagator reruns run() whenever a value
        // it read has changed.
        Propagator.addConstraint(new Constraint(iObservation,"Updating Aladin visualization for an observation") {
            @Override
            public void run() {
                // Read these so the constraint reruns when they change
                iObservation.getPrototypeExposures();
                iObservation.getAperturesToDraw();
                iObservation.getNumber();
                // The rebuild is posted to the Swing thread. It removes any existing model first,
                // so each rerun builds a fresh FovModel from the observation's current values.
                SwingUtilities.invokeLater(() -> {
                    unensureFov(iObservation);

                    //if we have no pass plan, we dont have pointing
                    if (iObservation.getPassPlan() == null) {
                        return;
                    }
                    FovModel fov = fFovMap.get(iObservation);
                    if (fov != null) return;

                    // This builds the model through RomanObservationAdapter, which
                    // registerTreeRulesAdapters registered for FovModel.
                    fov = TinaAdapterFactory.adaptTo(iObservation, FovModel.class);
                    fov.setInContext(isInContext(iObservation));
                    fov.setShowLabels(fToolOptions.getShowLabels());
                    fFovMap.put(iObservation, fov);

                    // Observation models sit under their pass plan's group, which is created on
                    // first use.
                    FovGroupModel parent = ensureFovGroup(iObservation.getPassPlan());
                    parent.insertAfter(fov, null);
                });
            }
        });
    }

    /**
     Return the FovGroupModel corresponding to a RomanPassPlan, ensuring there is one.
     */
    protected FovGroupModel ensureFovGroup(RomanPassPlan iPassPlan) {
        // Lazy lookup by pass plan. On a miss it first makes sure the proposal's AllFovModel
        // exists, then adapts the pass plan through RomanPassPlanAdapter, maps it and inserts it.
        FovGroupModel fovGroup = fFovGroupMap.get(iPassPlan);
        if (fovGroup == null) {
            RomanProposalSpecification proposal = iPassPlan.getTinaDocument();
            if (proposal != null)
            {
                AllFovModel allFov = ensureAllFovGroup(proposal);

                fovGroup = TinaAdapterFactory.adaptTo(iPassPlan, FovGroupModel.class);
                fovGroup.setInContext(isInContext(iPassPlan));
                fFovGroupMap.put(iPassPlan, fovGroup);
                allFov.insertAfter(fovGroup, null);
            }
            else
            {
                // With no owning document nothing is created, and the method returns null.
                AladinToolMessage.errorMsg("Error in RomanProposalAdapter: " +
                                           "PassPlan " + iPassPlan +
                                           " has no proposal.");
            }
        }
        return fovGroup;
    }
    /**
     Ensure that there is a FovModel corresponding to a RomanSurveyStep.
     */
    protected void ensureFov(RomanSurveyStep iStep)
    {

        // Reading the pass plan's observation list inside run() makes the constraint rerun
        // whenever that list changes.
        Propagator.addConstraint(new Constraint(iStep,"Updating Aladin visualization for a survey step")
        {
            @Override
            public void run() {
                // Read the pass plan's observations so the constraint reruns when they change
                RomanPassPlan toCheck = iStep.getPassPlan();
                if (toCheck != null) {
                    toCheck.getObservations();
                }

                SwingUtilities.invokeLater(() -> {
                    unensureFov(iStep);

                    if (iStep.getPassPlan() == null) {
                        return;
                    }
                    FovModel fov = fFovMap.get(iStep);
                    if (fov != null) return;

                    // Survey-step models go directly under the proposal's AllFovModel, not under a
                    // pass plan group.
                    fov = TinaAdapterFactory.adaptTo(iStep, FovModel.class);
                    fov.setInContext(isInContext(iStep));
                    fov.setShowLabels(fToolOptions.getShowLabels());
                    fFovMap.put(iStep, fov);

                    RomanProposalSpecification proposal = iStep.getTinaDocument();
                    if (proposal == null) {
                        AladinToolMessage.errorMsg("Error in RomanProposalAdapter: " +
                                "SurveyStep " + iStep +
                                " has no proposal.");
                    } else {
                        AllFovModel allFov = ensureAllFovGroup(proposal);
                        allFov.insertAfter(fov, null);
                    }
                });
            }
        });
    }

    /**
     Remove the FovModel corresponding to iObservation, if there is one.
     */
    protected void unensureFov(RomanObservation iObservation)
    {
        // The model is removed from the map before it is detached; a missing entry returns
        // quietly.
        FovModel fov = fFovMap.remove(iObservation);
        if (fov == null) return;
        detachFovFromParent(fov);
    }

    /**
     Remove the FovModel corresponding to iStep, if there is one.
     */
    protected void unensureFov(RomanSurveyStep iStep)
    {
        FovModel fov = fFovMap.remove(iStep);
        if (fov == null) return;
        detachFovFromParent(fov);
    }

    /**
     * Observation models hang under a FovGroupModel and survey-step models under the AllFovModel,
     * so both parent kinds are handled. A node with any other parent stays attached.
     */
    private void detachFovFromParent(FovModel fov) {
        TreeNode parent = fov.getParent();
        if (parent instanceof FovGroupModel) {
            ((FovGroupModel)parent).remove(fov);
        }
        else if (parent instanceof AllFovModel) {
            ((AllFovModel)parent).remove(fov);
        }
    }


    @Override
    public void setAssociatedProposedXYOffsets(FovModel fovModel)
    {
        System.out.println("setAssociatedProposedXYOffsets");
    }


    @Override
    public void setDocumentDisplayOrient(FovGroupModel fovGroupModel)
    {
        System.out.println("setDocumentDisplayOrient");
    }

    @Override
    public void setAssociatedProposedTargets(FovModel fovModel)
    {
        // Reverse lookup from the display node to the document target. Only fixed targets have
        // their offsets updated.
        Object key = fTargetMap.getKeyForValue(fovModel);
        if (key instanceof FixedTarget) {
            FixedTarget ft = (FixedTarget)key;
            updateOffsetsForTarget(ft);
            updateOffsetFromTargets(ft);
        } else if (key instanceof RomanRegionTarget) {

        }
    }
    @Override
    public void resetOrientsFromProposal (AllFovModel allFov)
    {
        System.out.println("resetOrientsFromProposal");
    }


    /**
     * Returns null on success, otherwise a message to show. The default message covers a model
     * that is not mapped to any target.
     */
    @Override
    public String commitChanges(FovModel fovModel, boolean updateNeeded) {
        Object key = fTargetMap.getKeyForValue(fovModel);
        String result = "the object to be changed could not be found.";
        if (key instanceof FixedTarget) {
            result = commitFixedTarget(fovModel, (FixedTarget)key, updateNeeded);
        } else if (key instanceof RomanRegionTarget) {
            result = commitRegionTarget(fovModel, (RomanRegionTarget)key, updateNeeded);
        }

        return result;
    }

    /**
     * A null or empty proposed position leaves the target unchanged and returns the "could not be
     * found" message. For example, a proposed target of "" gives exactly that result.
     */
    protected String commitRegionTarget(FovModel fovModel, RomanRegionTarget target, boolean updateNeeded) {
        String result = "the target to be changed could not be found.";
        String proposedTarget = fovModel.getProposedTarget();
        if (proposedTarget != null && !proposedTarget.isEmpty()) {
            try {
                if (target.isEditable()) {
                    // Applied via performRedo and recorded for undo.
                    RegionTargetReferencePositionEdit edit = new RegionTargetReferencePositionEdit(target, proposedTarget);
                    // The edit is applied before it is added to the undo manager. If parsing
                    // throws a NumberFormatException, the edit is never recorded and the default
                    // message is returned.
                    edit.performRedo();
                    TinaUndoManager.getInstance().addEdit(edit);
                    result = null;
                } else {
                    result = target + " is not editable.";
                }
            }catch (NumberFormatException e)
            {
                AladinToolMessage.errorMsg("Error computing target coordinates: "+proposedTarget);
            }
        }


        return result;
    }






    /**
     * Returns every element as it is, with no filtering.
     */
    @Override
    protected TinaDocumentElement filterExpCopies(TinaDocumentElement iObs)
    {
        return iObs;
    }

    /**
     This method renews the aladin display model to account for any changes that
     may have occurred in the Tina tree.
     */
    @Override
    public void refreshModel()
    {
        // The children are copied into a set before anything is removed, so removal does not
        // disturb the enumeration being read.
        Enumeration models = fAllFovModel.children();
        HashSet<AllFovMember> oldModels;
        oldModels = new HashSet<AllFovMember>(fAllFovModel.getChildCount());

        if (models != null)
            while (models.hasMoreElements()) {

                oldModels.add((AllFovMember)models.nextElement());
            }

        // Only members that are not permanent are removed from the tree.
        for (AllFovMember fov : oldModels)
            if (!fPermanentChildren.contains(fov))
                fAllFovModel.remove(fov);

        // Possibly not necessary, but the maps might as well be empty if
        // there's no model to worry about.
        fProposalMap.clear();
        // The maps are cleared so that the ensure methods called by addElements build new models
        // instead of returning the ones just removed from the tree.
        fTargetMap.clear();
        fFovGroupMap.clear();
        fFovMap.clear();

        // Add back all elements to the model
        List<TinaDocumentElement> sAllElements = fContext.getAllDocumentElements(true);

        // Observation and survey-step models come back only when their posted Swing tasks run,
        // which is after this method has returned.
        if (sAllElements != null)
            addElements(sAllElements, true);

        resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());
        resetContextFlags(fAllFovModel);
    }

    /**
     * Always returns null, so callers get no coverage shapes for any visit.
     */
    @Override
    public List<STCShape> getSTCSCoverageShapes(VisitMarker visit,
                                                PointingProvider pointingProvider) {
        System.out.println("getSTCSCoverageShapes");
        return null;
    }

    /**
     * Always returns an empty array.
     */
    @Override
    public String[] getDisplayOrientAndCenterRot(VisitMarker visit, PointingProvider pointingProvider) {
        System.out.println("getDisplayOrientAndCenterRot");
        return new String[0];
    }
    /**
     * Always returns null.
     */
    @Override
    public Double getMaxRadius(VisitMarker visit) {
        System.out.println("getMaxRadius");
        return null;
    }
    /**
     * Only the new context is used; the old list is ignored.
     */
    @Override
    public void embeddedContextChanged(List<TinaDocumentElement> iOldContext, List<TinaDocumentElement> iNewContext)
    {
        resetContextSet(iNewContext);
        resetContextFlags(fAllFovModel);
    }


    /*-----------------------------------------------------------------------------------------------------------------*\
        Inner Classes
    \*-----------------------------------------------------------------------------------------------------------------*/

    protected class RegionTargetListener implements PropertyChangeListener
    {
        /**
         * Any change to a listened property ensures the model exists and then reapplies the
         * position and sources. The cast holds because addListeners registers this listener only
         * for RomanRegionTarget.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            RomanRegionTarget target = (RomanRegionTarget) evt.getSource();
            FovModel fov = ensureTarget(target);
            fRomanRegionTargetAdapter.setFovTarget(fov, target);
        }

    }

    protected class PassPlanListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The old and new "Elements" values are copied into sets so they can be compared and
            // trimmed without touching the event's collections.
            HashSet<RomanObservation> oldObservations = new HashSet<>((Collection<RomanObservation>)evt.getOldValue());
            HashSet<RomanObservation> newObservations = new HashSet<>((Collection<RomanObservation>)evt.getNewValue());

            // If the new list holds every old observation, only the added ones are ensured. For
            // example, old {A,B} and new {A,B,C} ensures C, while old {A,B,C} and new {A,C}
            // unensures B.
            if (newObservations.containsAll(oldObservations)) {
                newObservations.removeAll(oldObservations);
                newObservations.forEach(RomanProposalAdapter.this::ensureFov);
            } else {
                oldObservations.removeAll(newObservations);
                oldObservations.forEach(RomanProposalAdapter.this::unensureFov);
            }
            // The context is recomputed after the models change.
            contextChanged();

        }
    }

    /**
     * Records a region target's reference position as an undoable string swap.
     */
    public static class RegionTargetReferencePositionEdit extends AbstractToolUndoableEdit
    {
        private final RomanRegionTarget fTarget;
        private final String fNew;
        private final String fOld;

        public RegionTargetReferencePositionEdit(RomanRegionTarget iTarget,
                                                 String iNew) {
            super(iTarget.getTinaDocument());
            fTarget = iTarget;
            // The old value is captured at construction, so the edit must be built before
            // performRedo first applies the new value.
            fOld = iTarget.getReferenceCoordinatesAsString();
            fNew = iNew;
        }

        @Override
        public void performUndo() {
            fTarget.setReferenceCoordinatesFromString(fOld);
        }

        @Override
        public void performRedo() {
            fTarget.setReferenceCoordinatesFromString(fNew);
        }

        @Override
        public String toString() {
            return "Offset for " + fTarget.toString();
        }
    }


}
