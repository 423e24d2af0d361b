/*
 * Mirrors a JWST proposal's targets, observations and visits as field-of-view nodes in an Aladin
 * display tree, and writes display edits back into the proposal. Context events reach addElements
 * and removeElements, which build or drop an FovGroupModel per observation or target folder and an
 * FovModel per visit or target, keyed in the inherited maps and hung under the AllFovModel. Visit
 * and observation nodes come from the adapter factory registrations made in the constructor, and
 * static fields on JwstVisitAdapter share the aperture map, options and target maps with those
 * adapters. A visit's node is rebuilt inside a propagator constraint and then on the Swing event
 * thread, while the coverage queries rebuild it at once before measuring. Offsets dragged in the
 * display come back through commitChanges as undoable offset requirements on the observation.
 */
package edu.belsavel.apt.controller.jwst;

import com.google.common.collect.ImmutableList;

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
import edu.belsavel.apt.model.TargetGroup;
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
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class JwstProposalAdapter
        extends ProposalAdapter
        implements TinaAllElementsListener, TinaContextListener, TinaEmbeddedContextListener, VisitCoverageProvider {

    /**
     * One CosiSimulatedProperty per target whose display model has been built, made in
     * ensureTarget and fired by updateVisitsForTarget; the same map is handed to
     * JwstVisitAdapter.sTargetChangeMap so visit adapter code can react to target changes.
     */
    HashMap<Target, CosiSimulatedProperty> fTargetChangeMap = new HashMap<Target, CosiSimulatedProperty>();

    /**
     * The adapter statics are filled in before any of the three listeners is attached, so visit
     * models built from element events see the shared maps and options;
     * Cosi.completeInitialization runs last, on the fully set up instance.
     */
    public JwstProposalAdapter(TinaContext context, AllFovModel allFovModel, AladinToolOptions toolOptions) {
        super(context, allFovModel, toolOptions);

        markChildrenAsPermanent();
        setupAdapters(allFovModel, toolOptions);
        
        fContext.addAllElementsListener(this);
        fContext.addTinaContextListener(this);
        fContext.addTinaEmbeddedContextListener(this);

        Cosi.completeInitialization(this, JwstProposalAdapter.class);
    }

    /**
     * These are static fields, so every JwstProposalAdapter writes the same slots, and the most
     * recently constructed instance's maps and options are the ones all JwstVisitAdapter instances
     * see.
     */
    private void setupAdapters(AllFovModel allFovModel, AladinToolOptions toolOptions) {
        // Register JWST-specific factory methods
        JwstVisitAdapter.sApertureMap = allFovModel.getApertureMap();
        JwstVisitAdapter.sToolOptions = toolOptions;
        JwstVisitAdapter.sTargetMap = fTargetMap;
        JwstVisitAdapter.sTargetChangeMap = fTargetChangeMap;

        registerTreeRulesAdapters();
    }

    /**
     * Each registration ties an element class to the adapter class that wraps it and the
     * interfaces that adapter offers; ensureFovGroup and ensureFov depend on the observation and
     * visit entries when they call TinaAdapterFactory.adaptTo.
     */
    public static void registerTreeRulesAdapters() {
        TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class[]{ApertureIF.class});
        TinaAdapterFactory.registerTinaAdapter(JwstObservationAdapter.class, JwstObservation.class, new Class[]{FovGroupModel.class});
        TinaAdapterFactory.registerTinaAdapter(JwstVisitAdapter.class, JwstVisit.class, new Class[]{FovModel.class});
    }

    /**
     * Elements not inside a document, and target folders themselves, are skipped; folders get
     * their group lazily when the first target under them is ensured. Targets refresh the target
     * views, observations get a group, and visits get a deferred FOV build.
     */
    @Override
    protected void addElements(List<TinaDocumentElement> elements, boolean doingReset) {
        for (TinaDocumentElement element : elements) {
            if (findDocument(element) == null || element instanceof Targets) {
                continue;
            }
            if (element instanceof SolarSystemTarget) {
                SolarSystemTarget solarSystem = (SolarSystemTarget) element;
                ensureTarget(solarSystem);
                updateTargetsForViews();
            } else if (element instanceof JwstFixedTarget) {
                FixedTarget target = (FixedTarget) element;
                updateTargetPosition(target);
                updateTargetsForViews();
            } else if (element instanceof JwstObservation) {
                ensureFovGroup((JwstObservation) element);
            } else if (element instanceof JwstVisit) {
                JwstVisit visit = (JwstVisit) element;
                // A visit joins the context set only when its whole observation is in context;
                // filterExpCopies hands back the element unchanged in this class.
                if (isInContext(visit.getObservation())) {
                    fContextSet.add(filterExpCopies(element));
                }
                // The visit's model is built only if its observation's group is present by the
                // time the deferred step runs, so the group and the visit need not arrive in any
                // fixed order within one batch.
                ensureFov((JwstVisit) element);
            }
        }
    }

    /**
     * Only fixed targets and target folders are watched for property changes; observations and
     * visits are tracked through the propagator constraint built in ensureFov.
     */
    @Override
    protected void addListeners() {
        fContext.addPropertyChangeListener(JwstFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.addPropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
    }

    @Override
    protected void checkDisplayable(TinaDocumentElement element) {
        // do nothing
    }

    /**
     * Lazily builds and caches the display model for a fixed target under the group of its nearest
     * Targets folder; a target with no folder ancestor is reported and null is returned, and
     * nothing is cached, so a later call tries again.
     */
    @Override
    protected FovModel ensureTarget(FixedTarget target) {
        FovModel fovModel = fTargetMap.get(target);
        if (fovModel == null) {
            List<Targets> targetFolders = target.getAncestors(Targets.class);
            if ((targetFolders != null) && !targetFolders.isEmpty()) {
                FovGroupModel fovGroup = ensureFovGroup(targetFolders.get(0));
                String label = fFixedTargetAdapter.getLabel(target);
                String uniqueLabel = fFixedTargetAdapter.getUniqueLabel(target);
                String aladinLabel = target.getAladinLabel();
                fovModel = new DefaultFovModel(label, uniqueLabel, aladinLabel, fAllFovModel.getApertureMap());
                fovModel.setRepresentsTarget(true);
                fovModel.setShowLabels(fToolOptions.getShowLabels());
                fovModel.setInContext(isInContext(target));
                fFixedTargetAdapter.initFovFromTarget(fovModel, target);
                fTargetMap.put(target, fovModel);
                // Each new target model also gets a fresh change property, which replaces any
                // entry left over from before a refreshModel.
                fTargetChangeMap.put(target, new CosiSimulatedProperty());
                fovGroup.insertAfter(fovModel, null);
            } else {
                AladinToolMessage.errorMsg("Error in JwstProposalAdapter: Target " + target + " has no target folder.");
            }
        }
        return fovModel;
    }

    @Override
    protected void unensureTarget(FixedTarget target) {
        // Current behavior is to leave the target on the display and in the Target Manager
        // even if there is no corresponding proposal element or if the user explicitly
        // deletes the corresponding proposal element.
    }

    /**
     * Returns the cached group for an observation or adapts a new one and inserts it at the head
     * of its document's all-FOV group; with no document it reports an error and returns null. The
     * calls inside ensureFov are only reached after the group is found in the map, so they receive
     * a non-null result.
     */
    protected FovGroupModel ensureFovGroup(JwstObservation observation) {
        FovGroupModel fovGroupModel = (FovGroupModel) fFovGroupMap.get(observation);
        if (fovGroupModel == null) {
            JwstProposalSpecification document = observation.getTinaDocument();

            if (document != null) {
                AllFovModel allFovGroup = ensureAllFovGroup(document);
                fovGroupModel = (FovGroupModel) TinaAdapterFactory.adaptTo(observation, FovGroupModel.class);
                fovGroupModel.setInContext(isInContext(observation));

                fFovGroupMap.put(observation, fovGroupModel);

                allFovGroup.insertAfter(fovGroupModel, null);
            } else {
                AladinToolMessage.errorMsg("Error in JwstProposalAdapter: Observation " + observation + " has no proposal.");
            }
        }
        return fovGroupModel;
    }

    /**
     * Detaches the group only when its parent is an AllFovModel; visit models inside a removed
     * observation group leave the tree with it but stay in fFovMap until their own visit is
     * removed.
     */
    protected void unensureFovGroup(TinaDocumentElement element) {
        FovGroupModel fovGroup = fFovGroupMap.remove(element);
        if (fovGroup != null) {
            TreeNode parent = fovGroup.getParent();
            if (parent instanceof AllFovModel) {
                AllFovModel allFovModel = (AllFovModel) parent;
                allFovModel.remove(fovGroup);
            }
        }
    }

    /**
     * Wraps the rebuild in a propagator constraint so it runs again when the visit's pointings,
     * the observation's apertures or its number change; reading those values is what makes them
     * dependencies, and a visit with no observation registers only its pointings and builds
     * nothing.
     */
    protected void ensureFov(final JwstVisit visit) {
        Propagator.addConstraint(new Constraint(visit, "Updating Aladin visualziation for a Visit") {
            public void run() {
                // force propagator dependencies on the pointings, apertures and observation number
                visit.getSciencePointingsWithoutParallels();

                if (visit.getObservation() == null) {
                    return;
                }
                visit.getObservation().getAperturesToDraw();

                visit.getObservation().getNumber();

                // Tree changes are pushed onto the Swing event thread, so the constraint body
                // itself changes no display state and each run swaps in a newly adapted model.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        
                        // Drop any existing fov for this visit before building a new one
                        unensureFov(visit);
                        
                        // Right after unensureFov has removed the entry, this returns only if
                        // something has put a model for the visit back in the map in between.
                        if (fFovMap.get(visit) != null) {
                            return;
                        }

                        JwstObservation obs = visit.getObservation();
                        if (obs != null) {
                            FovGroupModel obsFovGroupModel = fFovGroupMap.get(obs);
                            // Without the observation's group there is nowhere to insert, so the
                            // visit is left without a model until a later run of the constraint or
                            // a refresh.
                            if (obsFovGroupModel == null) {
                                return;
                            }
                            FovModel fovModel = (FovModel) TinaAdapterFactory.adaptTo(visit, FovModel.class);
                            fovModel.setInContext(isInContext(visit));
                            fovModel.setShowLabels(fToolOptions.getShowLabels());
                            fFovMap.put(visit, fovModel);
                            addExpToTarget(visit, visit.getTarget());
                            ensureFovGroup(obs).insertAfter(fovModel, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same rebuild as in ensureFov but done at once on the caller's thread and without a
     * constraint, so getSTCSCoverageShapes can read an up-to-date model straight after the call;
     * it does not read the observation's apertures.
     */
    protected void ensureFovNow(JwstVisit visit) {
        // force propagator dependencies on the pointings and observation number
        visit.getSciencePointingsWithoutParallels();

        if (visit.getObservation() == null) {
            return;
        }

        visit.getObservation().getNumber();

        unensureFov(visit);

        if (fFovMap.get(visit) != null) {
            return;
        }

        JwstObservation obs = visit.getObservation();
        if (obs != null) {
            FovGroupModel obsFovGroupModel = fFovGroupMap.get(obs);
            if (obsFovGroupModel == null) {
                return;
            }
            FovModel fovModel = (FovModel) TinaAdapterFactory.adaptTo(visit, FovModel.class);
            fovModel.setInContext(isInContext(visit));
            fovModel.setShowLabels(fToolOptions.getShowLabels());
            fFovMap.put(visit, fovModel);
            addExpToTarget(visit, visit.getTarget());
            ensureFovGroup(obs).insertAfter(fovModel, null);
        }

    }

    /**
     * Dropping the map entry comes first, so lookups stop finding the old model even if it has no
     * recognised parent and stays in the tree.
     */
    protected void unensureFov(JwstVisit visit) {
        FovModel fov = fFovMap.remove(visit);
        removeExpFromTarget(visit, visit.getTarget());
        if (fov != null) {
            TreeNode parent = fov.getParent();
            if (parent instanceof FovGroupModel) {
                FovGroupModel fovGroup = (FovGroupModel) parent;
                fovGroup.remove(fov);
            } else if (parent instanceof AllFovModel) {
                AllFovModel fovGroup = (AllFovModel) parent;
                fovGroup.remove(fov);
            }
        }
    }

    /**
     * Empty hooks here; ensureFov and unensureFov call them around every visit model change, so an
     * overriding class can link visits to target models.
     */
    protected void addExpToTarget(JwstVisit visit, Object target) {
    }

    protected void removeExpFromTarget(JwstVisit visit, Object target) {
    }

    @Override
    protected TinaDocumentElement filterExpCopies(TinaDocumentElement element) {
        return element;
    }

    /**
     * documentRoot is not consulted; relevance depends only on the element being one of six kinds:
     * target folder, proposal, fixed target, target group, observation or visit.
     */
    @Override
    protected boolean isElementRelevant(TinaDocumentElement element, TinaDocumentElement documentRoot) {
        boolean returnValue = false;
        if (element instanceof Targets) {
            returnValue = true;
        } else if (element instanceof AladinProposal) {
            returnValue = true;
        } else if (element instanceof FixedTarget) {
            returnValue = true;
        } else if (element instanceof TargetGroup) {
            returnValue = true;
        } else if (element instanceof JwstObservation) {
            returnValue = true;
        } else if (element instanceof JwstVisit) {
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Full rebuild: copying the children into a set first keeps the removals from changing the
     * tree under the enumeration, and the children marked permanent in the constructor survive.
     */
    @Override
    public void refreshModel() {
        Enumeration children = fAllFovModel.children();
        HashSet<AllFovMember> reallyDeletedKids = new HashSet<AllFovMember>(fAllFovModel.getChildCount());
        if (children != null) {
            for (; children.hasMoreElements();) {
                AllFovMember kid = (AllFovMember) children.nextElement();
                reallyDeletedKids.add(kid);
            }
        }
        for (AllFovMember shouldntDie : reallyDeletedKids) {
            if (!fPermanentChildren.contains(shouldntDie)) {
                fAllFovModel.remove(shouldntDie);
            }
        }
        // fTargetChangeMap is not cleared here; ensureTarget puts a new property in for each
        // target whose model it rebuilds.
        fProposalMap.clear();
        fTargetMap.clear();
        fFovGroupMap.clear();
        fFovMap.clear();

        // Cached adapters are thrown away so that adaptTo produces new group and visit models
        // instead of handing back the nodes just detached.
        TinaAdapterFactory.clearAdapterInstances(JwstObservation.class, FovGroupModel.class);
        TinaAdapterFactory.clearAdapterInstances(JwstVisit.class, FovModel.class);

        // Replays every document element with doingReset set, then recomputes which elements are
        // in context and pushes those flags down the new tree.
        List<TinaDocumentElement> allElements = fContext.getAllDocumentElements(true);
        if (allElements != null) {
            addElements(allElements, true);
        }
        resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());
        resetContextFlags(fAllFovModel);
    }

    /**
     * Removing a fixed target leaves its model in place because unensureTarget is empty; removing
     * a folder drops its group and refreshes the target views.
     */
    @Override
    protected void removeElements(List<TinaDocumentElement> elements) {
        for (TinaDocumentElement element : elements) {
            if (element instanceof FixedTarget) {
                AladinToolMessage.debugMsg("Removing: " + element);
                unensureTarget((FixedTarget) element);
            } else if (element instanceof Targets) {
                unensureFovGroup((Targets) element);
                updateTargetsForViews();
            } else if (element instanceof JwstObservation) {
                unensureFovGroup(element);
            } else if (element instanceof JwstVisit) {
                unensureFov((JwstVisit) element);
            }
        }
    }

    @Override
    protected void removeListeners() {
        fContext.removePropertyChangeListener(JwstFixedTarget.class, fTargetListener, sTargetProperties);
    }

    /**
     * Clears proposed orients on each group and on each of its direct children, recursing into
     * nested all-FOV groups; every child of a group is cast to FovModel and, under assertions,
     * must be a leaf.
     */
    @Override
    public void resetOrientsFromProposal(AllFovModel allFov) {

        Enumeration children = allFov.children();
        if (children != null) {
            for (; children.hasMoreElements();) {
                Object current = children.nextElement();
                if (current instanceof FovGroupModel) {
                    ((FovGroupModel) current).setProposedOrient("");
                    int numchild = ((FovGroupModel) current).getChildCount();
                    for (int jj = 0; jj < numchild; jj++) {
                        FovModel childfov = (FovModel) ((FovGroupModel) current).getChildAt(jj);
                        childfov.setProposedOrient("");
                        assert (childfov.getChildCount() == 0);
                    }
                } else if (current instanceof AllFovModel) {
                    resetOrientsFromProposal((AllFovModel) current);
                }
            }
        }
    }
    /*
     * Need to override this since we could be dealing with either a visit or a target.
     */

    @Override
    public void setAssociatedProposedTargets(FovModel fov) {
        // A reverse lookup in the target map tells the two cases apart: a hit means the model is a
        // target, so its offsets and dependent visits are updated, and a miss is handled as a
        // visit model.
        FixedTarget target = (FixedTarget) fTargetMap.getKeyForValue(fov);
        if (target != null) {
            updateOffsetsForTarget(target);
            updateOffsetFromTargets(target);
            updateVisitsForTarget(target);
        } else {
            updateTargetForVisitFov(fov);
        }
    }

    protected void updateVisitsForTarget(FixedTarget target) {
        // Signal the visits that depend on this target through fTargetChangeMap.
        CosiSimulatedProperty cp = fTargetChangeMap.get(target);
        // A target with no built model has no property, so nothing is signalled.
        if (cp != null) {
            cp.valueChanged();
        }
    }

    /**
     * Moves a proposed target name from a visit's model onto the model of the visit's target and
     * blanks it on the visit; this happens only when the model is a JwstVisitAdapter found in
     * fFovMap and its target has a display model.
     */
    protected void updateTargetForVisitFov(FovModel fov) {
        if (fov instanceof JwstVisitAdapter) {
            JwstVisit exp = (JwstVisit) fFovMap.getKeyForValue(fov);
            if (exp != null) {
                Target tgt = exp.getTarget();
                FovModel fovTarget = fTargetMap.get(tgt);
                String proposedTarget = fov.getProposedTarget();
                if (fovTarget != null && proposedTarget != "") {
                    fovTarget.setProposedTarget(proposedTarget, false, false);
                    fov.setProposedTarget("", false, false);
                }
            }
        }
    }

    @Override
    public void setAssociatedProposedXYOffsets(FovModel fov) {
        // Not needed for JWST
    }

    /**
     * Returns null on success or a message on failure; a model found in neither map keeps the
     * default message, and so does a visit model with no proposed offset. Visit models are checked
     * first, and target models are written through commitFixedTarget.
     */
    @Override
    public String commitChanges(FovModel fov, boolean isFinal) {
        JwstVisit exp = (JwstVisit) fFovMap.getKeyForValue(fov);

        FixedTarget target = (FixedTarget) fTargetMap.getKeyForValue(fov);
        String msg = "the object to be changed could not be found.";
        if (exp != null) {
            Point2D.Double vOffset = fov.getProposedXYOffset();
            if (vOffset != null) {
                setOffsetOnVisit(exp, vOffset, isFinal);
                msg = null;
            }
        } else if (target != null) {
            msg = commitFixedTarget(fov, target, isFinal);
        }
        return msg;
    }

    /**
     * Holds old and new offsets; a null old offset (the visit had none) removes the added offset on
     * undo.
     */
    private static class VisitOffsetEdit extends AbstractToolUndoableEdit {

        /**
         * The visit whose observation holds the offset; the old value is null when that
         * observation had no offset requirement.
         */
        private final JwstVisit fVisit;
        private final OffsetRequirement fOld;
        private final OffsetRequirement fNew;

        public VisitOffsetEdit(JwstVisit visit, OffsetRequirement oldOffset, OffsetRequirement newOffset) {
            super(visit.getTinaDocument());
            fVisit = visit;
            fOld = oldOffset;
            fNew = newOffset;
        }

        /**
         * Only the first OffsetRequirement of the observation is edited; others are left as they
         * are, one is added when none exists, and a null offset removes it again.
         */
        private void setOffset(OffsetRequirement or) {
            // The requirement lives on the observation rather than the visit, so an offset applied
            // here is shared by every visit of that observation.
            JwstSpecialRequirementContainer container = fVisit.getObservation().getRequirementsContainer();
            List<OffsetRequirement> offsets = container.getChildren(OffsetRequirement.class);
            if (or == null) {
                if (!offsets.isEmpty()) {
                    container.remove(offsets.get(0));
                }
            } else if (offsets.isEmpty()) {
                // When none exists the given object itself becomes the live requirement, so redo
                // after undo adds the same instance back.
                container.addRequirement(or);
            } else {
                OffsetRequirement offsetRequirement = offsets.get(0);
                // An existing requirement is updated in place rather than replaced, keeping its
                // position and identity in the container.
                offsetRequirement.setX(or.getX());
                offsetRequirement.setY(or.getY());
            }
        }

        /**
         * Restoring a null old value removes the first offset requirement, which undoes an offset
         * that was added where none existed.
         */
        public void performUndo() {
            setOffset(fOld);
        }

        public void performRedo() {
            setOffset(fNew);
        }

        @Override
        public String toString() {
            return "Offset for " + fVisit;
        }

    }

    /**
     * Proposed offsets are in arcseconds, e.g. (1.5, -2.0) gives an offset of 1.5 and -2.0 arcsec.
     * The edit is applied through performRedo and recorded for undo; isFinal is not read here.
     */
    private void setOffsetOnVisit(JwstVisit exp, Point2D.Double vOffset, boolean isFinal) {
        Angle x = Angle.arcsecs(vOffset.x);
        Angle y = Angle.arcsecs(vOffset.y);
        JwstObservation observation = exp.getObservation();
        List<OffsetRequirement> offsets = observation.getRequirementsContainer().getChildren(OffsetRequirement.class);
        // The old offset is copied into a new object because redo changes the live requirement
        // with setX and setY, which would otherwise also alter the saved undo value.
        OffsetRequirement oldOffset = offsets.isEmpty() ? null : new OffsetRequirement(offsets.get(0).getX(), offsets.get(0).getY());
        OffsetRequirement newOffset = new OffsetRequirement(x, y);
        VisitOffsetEdit edit = new VisitOffsetEdit(exp, oldOffset, newOffset);
        // The edit is applied first and only then handed to the undo manager, which therefore
        // receives an edit that has already been performed.
        edit.performRedo();
        TinaUndoManager.getInstance().addEdit(edit);
    }

    @Override
    public void setDocumentDisplayOrient(FovGroupModel document) {
        // do nothing
    }

    /**
     * Any change to the embedded context is handled as a full context change; the old and new
     * element lists are not read.
     */
    public void embeddedContextChanged(List<TinaDocumentElement> oldElements, List<TinaDocumentElement> newElements) {
        contextChanged();
    }

    /**
     * Same lazy build and caching as the fixed-target version, but the labels and starting
     * geometry come from the moving-target adapter.
     */
    @Override
    protected FovModel ensureTarget(SolarSystemTarget target) {
        FovModel fovModel = fTargetMap.get(target);
        if (fovModel == null) {
            List<Targets> targetFolders = target.getAncestors(Targets.class);
            if ((targetFolders != null) && !targetFolders.isEmpty()) {
                FovGroupModel fovGroup = ensureFovGroup(targetFolders.get(0));
                String label = fMovingTargetAdapter.getLabel(target);
                String uniqueLabel = fMovingTargetAdapter.getUniqueLabel(target);
                String aladinLabel = target.getAladinLabel();
                fovModel = new DefaultFovModel(label, uniqueLabel, aladinLabel, fAllFovModel.getApertureMap());
                fovModel.setRepresentsTarget(true);
                fovModel.setShowLabels(fToolOptions.getShowLabels());
                fovModel.setInContext(isInContext(target));
                fMovingTargetAdapter.initFovFromTarget(fovModel, target);
                fTargetMap.put(target, fovModel);
                fTargetChangeMap.put(target, new CosiSimulatedProperty());
                fovGroup.insertAfter(fovModel, null);
            } else {
                AladinToolMessage.errorMsg("Error in JwstProposalAdapter: Target " + target + " has no target folder.");
            }
        }
        return fovModel;
    }

    /**
     * Coverage for a JWST visit at one JWST pointing, returned as an empty list when either type
     * does not match or the visit still has no model after the immediate rebuild.
     */
    public List<STCShape> getSTCSCoverageShapes(VisitMarker visit, PointingProvider prov) {
        if ((visit instanceof JwstVisit) && (prov instanceof JwstPointing)) {
            ensureFovNow((JwstVisit) visit);
            JwstPointing pointingProvider = (JwstPointing) prov;
            FovModel visitModel = fFovMap.get(visit);
            if (visitModel != null) {
                // The model's current orient string is read as degrees, so "45.0" gives a 45
                // degree orient.
                Angle visitOrient = Angle.degrees(Double.parseDouble(visitModel.getCurrentOrient()));

                Coords targetPos = pointingProvider.getCoords();
                // A pointing without coordinates is placed at RA 0, Dec 0 instead of failing.
                if (targetPos == null) {
                    targetPos = new Coords(Angle.arcsecs(0), Angle.arcsecs(0));
                }

                // The pointing's total offset is negated before use; a total offset of (2, -3)
                // becomes the point (-2, 3), which the reference aperture then converts to a
                // V-frame offset.
                Point2D.Double vTotalOffset = new Point2D.Double(-pointingProvider.getTotalOffset().getX(), -pointingProvider.getTotalOffset().getY());

                Point2D.Double vComputedOffset = visitModel.getReferenceAperture().getVOffsetFromXYOffset(vTotalOffset);

                return visitModel.getPrimaryAperture().getSTCShapes(null, visitModel.getReferenceAperture(), vComputedOffset, true, targetPos, visitOrient);
            }

        }
        return ImmutableList.of();
    }

    /**
     * Unlike the shape query this does not rebuild first, so it returns null for a visit whose
     * model has not been built yet.
     */
    public Double getMaxRadius(VisitMarker visit) {
        FovModel visitModel = fFovMap.get(visit);
        if (visitModel == null) {
            return null;
        }
        // The radius is measured around the primary aperture's reference point, placed by the
        // reference aperture's offset.
        Point2D.Double comAperOffset = visitModel.getPrimaryAperture().getVReferencePoint(null, visitModel.getReferenceAperture().getReferenceOffset(), null);
        return visitModel.getPrimaryAperture().guaranteedCoverageRadius(comAperOffset.x, comAperOffset.y);
    }

    /**
     * Returns three strings: orient in degrees, then the rotation centre's RA and Dec in degrees.
     * All three stay "0" unless both arguments are JWST types and the visit has a built model.
     */
    public String[] getDisplayOrientAndCenterRot(VisitMarker visitEx, PointingProvider poiInEx) {
        String[] orientAndCenter = {"0", "0", "0"};
        if (poiInEx instanceof JwstPointing) {
            if ((visitEx instanceof JwstVisit) == false) {
                return orientAndCenter;
            }
            JwstVisit visit = (JwstVisit) visitEx;
            JwstPointing pointing = (JwstPointing) poiInEx;
            FovModel visitModel = fFovMap.get(visit);
            if (visitModel == null) {
                return orientAndCenter;
            }
            orientAndCenter[0] = visitModel.getCurrentOrient();
            try {
                Coords pointingCoords = pointing.getCoords();
                if (pointingCoords == null) {
                    pointingCoords = new Coords(Angle.arcsecs(0), Angle.arcsecs(0));
                }
                // As in getSTCSCoverageShapes, the negated total offset is the ideal-frame point
                // about which the field turns, and idealToSky maps it through the pointing's
                // aperture, coordinates and orient.
                Point2D.Double requestedIdealRotationPoint = new Point2D.Double(-pointing.getTotalOffset().getX(), -pointing.getTotalOffset().getY());
                Coords centerRot = SkyUtil.idealToSky(pointing.getAperture(), pointingCoords, Angle.degrees(Double.valueOf(orientAndCenter[0])), requestedIdealRotationPoint);
                // %f writes six decimals, so an RA of 10.5 becomes "10.500000".
                orientAndCenter[1] = String.format("%f", centerRot.ra().inDegrees());
                orientAndCenter[2] = String.format("%f", centerRot.dec().inDegrees());
            } catch (NumberFormatException nfe) {
                ;
            }
        }

        return orientAndCenter;
    }

}
