package edu.belsavel.apt.controller.hst;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.controller.ProposalAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinObservation;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinObservationConstants;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinPosTargHolder;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.model.toolinterfaces.vtt.VTTTargetGroup;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.OrientNode;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpFixedTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Besides adapting proposal elements, serves exposure extents, target offsets, coverage shapes and
 * display orientations, each looked up through the FOV built for an exposure copy or a visit.
 */
public class HstProposalAdapter extends ProposalAdapter implements ExposureExtentProvider
{
    /**
     * Maps a target to the exposures aimed at it. ensureTarget creates an empty set for each
     * target FOV it builds, addExpToTarget fills it only for FixedTarget targets that already have
     * a set, and unensureTarget uses it to detach those exposures before the target FOV goes away.
     */
    HashMap<Target, HashSet<AladinExposure>> fExpsForTarget = new HashMap<>();
    /**
     * Reverse of fPointingExpMap: a pointing exposure maps to every exposure that takes its
     * pointing from it. addPointingDependencies adds to it and removePointingDependencies drops a
     * key once its set is empty. An exposure that is its own pointing exposure can sit in its own
     * set, which is why updateDependentExps skips the key itself.
     */
    HashMap<AladinExposure, HashSet<AladinExposure>> fDependentExpMap = new HashMap<>();
    // map of AladinExposure's to the AladinExposure whose PosTarg specs they use
    HashMap<AladinExposure, AladinExposure> fPointingExpMap = new HashMap<>();
    /**
     * Source of the aperture for an exposure, or for a siafName, in getExposureExtent; the same
     * map is handed to the HstExpCopyAdapter built in the constructor.
     */
    ApertureMap fApertureMap = null;
    /**
     * Keys of NoDisplay warnings already shown by checkDisplayable. refreshModel does not clear
     * it, so each warning appears at most once for the life of this adapter.
     */
    private HashSet<String> fNoDisplayKeys = new HashSet<>();

    /**
     * Supplies labels, orients and group setup for visit groups.
     */
    HstVisitAdapter fVisitAdapter = null;
    /**
     * Builds and refreshes exposure-copy FOV geometry, labels, offsets and the tables used by
     * resetBotForExp; it receives the shared target map and both target adapters.
     */
    HstExpCopyAdapter fExpCopyAdapter = null;
    /**
     * The listener instances live in fields so that removeListeners can pass the very same objects
     * that addListeners registered.
     */
    ExpSpecListener fExpSpecListener = new ExpSpecListener();
    ExpGroupListener fExpGroupListener = new ExpGroupListener();
    ExpCopyListener fExpCopyListener = new ExpCopyListener();
    VisitSpecListener fVisitSpecListener = new VisitSpecListener();

    /**
     * Exposure property names that addListeners subscribes ExpSpecListener to; removeListeners
     * must pass the same list.
     */
    static List sExpProperties = Arrays.asList(new String[]{"Spatial Scan",
                                                            "Spatial scans were updated",
                                                            "Target",
                                                            "Aperture",
                                                            "Config",
                                                            "CAMERA-FOCUS",
                                                            "Spectral Element",
                                                            "Polarizer",
                                                            "Crossed Filter",
                                                            "Label",
                                                            "Number",
                                                            "ParallelGroup",
                                                            "PatternGroup",
                                                            "Visit",
                                                            "POS TARG",
                                                            "Same POS As"});

    static List sExpCopyProperties = Arrays.asList(new String[]{});

    /**
     * Visit property names handled by VisitSpecListener; CONTEXT_CHANGE_EVENT leads to
     * contextChanged rather than to an FOV update.
     */
    static List sVisitProperties = Arrays.asList(new String[]{"Number", "Orient", "Orient From",
                                                              "Same Orient As", "Coordinated Parallel",
                                                              "Aladin Orientation Angle",
                                                              "CONTEXT_CHANGE_EVENT","Execution Roll"});

    static List sExpGroupProperties = Arrays.asList(new String[]{});

    static List sObservationProperties = Arrays.asList(new String[]{});

    /**
     * The superclass is built first so that the context, fAllFovModel, fToolOptions, fTargetMap
     * and both target adapters exist before they are used below.
     */
    public HstProposalAdapter(TinaContext context, AllFovModel allFovModel,
                              ApertureMap apertureMap, AladinToolOptions toolOptions) {
        super(context, allFovModel, toolOptions);
        // Runs before any proposal element is added; refreshModel later keeps only the children of
        // fAllFovModel listed in fPermanentChildren.
        markChildrenAsPermanent();
        fApertureMap = apertureMap;
        // The options listener is attached here rather than in addListeners, so removeListeners
        // leaves it in place.
        fToolOptions.addPropertyChangeListener(new OptionsListener());
        // fApertureMap is assigned first because this adapter takes it as an argument.
        fExpCopyAdapter = new HstExpCopyAdapter(fApertureMap, fTargetMap, fToolOptions,
                                                fFixedTargetAdapter, fMovingTargetAdapter);
        fVisitAdapter = new HstVisitAdapter();
    }

    /**
     * Registers each listener with the context for one element class and its property list; the
     * OpFixedTarget and Targets listeners are not declared in this class.
     */
    protected void addListeners()
    {
        fContext.addPropertyChangeListener(AladinExposure.class, fExpSpecListener, sExpProperties);
        fContext.addPropertyChangeListener(AladinExposureCopy.class, fExpCopyListener, sExpCopyProperties);
        fContext.addPropertyChangeListener(OpFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.addPropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
        fContext.addPropertyChangeListener(AladinVisit.class, fVisitSpecListener, sVisitProperties);
        fContext.addPropertyChangeListener(AladinExposureGroup.class, fExpGroupListener, sExpGroupProperties);
    }

    /**
     * Mirrors addListeners call for call, with the same listener instances and property lists, so
     * each registration is undone.
     */
    protected void removeListeners()
    {
        fContext.removePropertyChangeListener(AladinExposure.class, fExpSpecListener, sExpProperties);
        fContext.removePropertyChangeListener(AladinExposureCopy.class, fExpCopyListener, sExpCopyProperties);
        fContext.removePropertyChangeListener(OpFixedTarget.class, fTargetListener, sTargetProperties);
        fContext.removePropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
        fContext.removePropertyChangeListener(AladinVisit.class, fVisitSpecListener, sVisitProperties);
        fContext.removePropertyChangeListener(AladinExposureGroup.class, fExpGroupListener, sExpGroupProperties);
    }

    /**
     * The checks are independent ifs rather than an else-if chain, so an element matching several
     * types gets each treatment in turn; isRefresh is true when refreshModel replays the whole
     * document.
     */
    protected void addElements(List<TinaDocumentElement> addedElements, boolean isRefresh)
    {
        for (Object elt : addedElements) {
            // Skip elements that no longer belong to a document.
            if (findDocument(elt) == null) continue;

            if (elt instanceof AladinVisit) {
                // Visit groups are made eagerly only on refresh; otherwise ensureFov creates a
                // visit's group the first time one of its copies is shown.
                if (isRefresh) ensureFovGroup((AladinVisit)elt);
            }
            // A copy joins the context set only when its exposure is in context and it is a
            // displayed copy, but its FOV is built whether or not it is in context.
            if (elt instanceof AladinExposureCopy) {
                AladinExposure aloneExp = ((AladinExposureCopy)elt).getExposureSpec();
                if (aloneExp != null) {
                    if (isInContext(aloneExp)) {
                        if (useCopy((AladinExposureCopy)elt)) {
                            fContextSet.add((AladinExposureCopy)elt);
                        }
                    }
                }
                if (useCopy((AladinExposureCopy)elt)) ensureFov((AladinExposureCopy)elt);
            }
            if (elt instanceof AladinExposureGroup) {
                // Rebuilding the group's members recreates the FOVs of every displayed copy of
                // each member exposure.
                resetExpGroupMembers((AladinExposureGroup)elt);
            }
            if (elt instanceof OpFixedTarget) {
                updateTargetPosition((FixedTarget)elt);
                updateTargetsForViews();
            }
            // Solar system targets get their FOV directly through ensureTarget, after which the
            // target lists shown in the views are refreshed.
            if (elt instanceof SolarSystemTarget) {
                ensureTarget((SolarSystemTarget)elt);
                updateTargetsForViews();
            }
            // Ensures the proposal's top-level FOV group, under which ensureFovGroup inserts its
            // visit groups.
            if (elt instanceof AladinProposal) {
                ensureAllFovGroup((AladinProposal)elt);
            }
        }
    }

    /**
     * Uses an else-if chain, so each removed element is handled only by the first type it matches.
     */
    protected void removeElements(List<TinaDocumentElement> removedElements)
    {
        for (Object elt : removedElements) {
            if (elt instanceof AladinExposure) {
                // nothing to do for exposures
            } else if (elt instanceof AladinVisit) {
                AladinToolMessage.debugMsg("Removing: " + elt);
                unensureFovGroup((AladinVisit)elt);
            } else if (elt instanceof AladinObservation) {
                AladinToolMessage.debugMsg("Removing: " + elt);
                // The cast to AladinObservationConstants selects the overload that removes the
                // group without touching orient nodes.
                unensureFovGroup((AladinObservationConstants)elt);
            } else if (elt instanceof AladinExposureCopy) {
                AladinToolMessage.debugMsg("Removing: " + elt);
                unensureFov((AladinExposureCopy)elt);
            } else if (elt instanceof OpFixedTarget) {
                AladinToolMessage.debugMsg("Removing: " + elt);
                unensureTarget((FixedTarget)elt);
            } else if (elt instanceof Targets) {
                // Removing a target folder drops its group and refreshes the target lists shown in
                // the views.
                unensureFovGroup((Targets)elt);
                updateTargetsForViews();
            } else if (elt instanceof AladinProposal) {
                unensureAllFovGroup((AladinProposal)elt);
            }
        }
    }

    /**
     * Returns the existing target FOV or builds one inside the group of the first Targets ancestor
     * returned, creating that group if needed. A target with no Targets ancestor is logged and
     * gets no model, so null is returned.
     */
    protected FovModel ensureTarget(FixedTarget elt) {
        FovModel target = fTargetMap.get(elt);
        if (target == null) {
            List<Targets> tfs = elt.getAncestors(Targets.class);
            if (tfs != null && !tfs.isEmpty()) {
                FovGroupModel fgm = ensureFovGroup(tfs.get(0));
                String label = fFixedTargetAdapter.getLabel(elt);
                String shortLabel =  fFixedTargetAdapter.getUniqueLabel(elt);
                String aladinLabel = elt.getAladinLabel();
                target = new DefaultFovModel(label, shortLabel, aladinLabel, fAllFovModel.getApertureMap());
                target.setShowLabels(fToolOptions.getShowLabels());
                target.setRepresentsTarget(true);
                target.setInContext(isInContext(elt));
                fFixedTargetAdapter.initFovFromTarget(target, elt);
                // The model is registered in fTargetMap and given an exposure set together, so
                // every target with a FOV can receive exposures through addExpToTarget.
                fTargetMap.put(elt, target);
                fExpsForTarget.put(elt, new HashSet<AladinExposure>());
                fgm.insertAfter(target, null);
            } else {
                AladinToolMessage.errorMsg("Error in HstProposalAdapter: Target "+elt+" has no target folder.");
            }
        }

        return target;
    }

    /**
     * Follows the same steps as the fixed-target version, using the moving-target adapter for
     * labels and setup; the show-labels option is not applied here.
     */
    protected FovModel ensureTarget(SolarSystemTarget elt) {
        FovModel target = fTargetMap.get(elt);
        if (target == null) {
            List<Targets> tfs = elt.getAncestors(Targets.class);
            if (tfs != null && !tfs.isEmpty()) {
                FovGroupModel fgm = ensureFovGroup(tfs.get(0));
                String label = fMovingTargetAdapter.getLabel(elt);
                String shortLabel =  fMovingTargetAdapter.getUniqueLabel(elt);
                String aladinLabel = elt.getAladinLabel();
                target = new DefaultFovModel(label, shortLabel, aladinLabel, fAllFovModel.getApertureMap());
                target.setRepresentsTarget(true);
                target.setInContext(isInContext(elt));
                fMovingTargetAdapter.initFovFromTarget(target, elt);
                fTargetMap.put(elt, target);
                ((HashMap) fExpsForTarget).put(elt, new HashSet<AladinExposure>());
                fgm.insertAfter(target, null);
            } else {
                AladinToolMessage.errorMsg("Error in HstProposalAdapter: Target "+elt+" has no target folder.");
            }
        }

        return target;
    }

    /**
     * Detaches every exposure aimed at the target, then forgets the target and removes its FOV
     * from the parent group; a target that never got a FOV leaves nothing to remove.
     */
    protected void unensureTarget(FixedTarget elt) {
        // Remove old exposures
        HashSet<AladinExposure> oldExps = fExpsForTarget.get(elt);
        if (oldExps != null) {
            // Iterates over a snapshot because changeTargetForExposure calls removeExpFromTarget,
            // which deletes from this very set and would otherwise break the iteration.
            HashSet<AladinExposure> oldExpsCopy = new HashSet(oldExps);
            for (AladinExposure exp : oldExpsCopy) {
                changeTargetForExposure(exp, elt, null);
            }
        }

        FovModel fgm = fTargetMap.remove(elt);
        fExpsForTarget.remove(elt);
        if (fgm != null) {
            TreeNode parent = fgm.getParent();
            if (parent instanceof FovGroupModel) {
                FovGroupModel pgm = (FovGroupModel)parent;
                pgm.remove(fgm);
            }
        }
    }

    /**
     * Returns the existing FOV for a displayed copy or builds one. Display options are copied from
     * fToolOptions, tables and geometry are set, and the exposure's pointing links are resolved
     * before the model is registered and inserted under its visit group, which is created if
     * needed. A copy whose exposure has no visit is logged and null is returned.
     */
    protected FovModel ensureFov(AladinExposureCopy elt) {
        // Callers must filter with useCopy first; a copy with split or copy number 2 or more is
        // never given its own FOV.
        if (!useCopy(elt)) throw new UnsupportedOperationException("ensureFov must not be called when useCopy is false!");

        FovModel fm = fFovMap.get(elt);
        AladinExposure exp = elt.getExposureSpec();
        if (fm == null) {
            String label = fExpCopyAdapter.getLabel(elt);
            String shortLabel =  fExpCopyAdapter.getUniqueLabel(elt);
            String aladinLabel = elt.getAladinLabel();
            AladinVisit visit = exp.getVisit();
            if (visit != null) {
                fm = new DefaultFovModel(label, shortLabel, aladinLabel, fAllFovModel.getApertureMap());
                fm.setInContext(isInContext(elt));
                fm.setShowWholeFov(fToolOptions.getShowFov());
                fm.setShowOpacity(fToolOptions.getShowOpacity());
                fm.setShowOffsetLine(fToolOptions.getShowOffsetLine());
                fm.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
                fm.setUseNicFocus(fToolOptions.getAutoNicFov());
                fm.setShowBotVoTables(fToolOptions.getShowBotData());
                fm.setShowLabels(fToolOptions.getShowLabels());
                fm.setShowCircles(fToolOptions.getShowCircles());
                fm.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
                // fm is not null here, so resetBotForExp only sets the tables and does not call
                // back into ensureFov.
                resetBotForExp(elt, fm);
                fExpCopyAdapter.refreshFovForExp(fm, elt, true, null);
                // Pointing links are resolved before the model enters fFovMap, so the refresh in
                // updateExpSpec skips this copy, which the previous line has already refreshed.
                resetPointingDependencies(exp, exp);
                fFovMap.put(elt, fm);
                // The exposure is added to its target's set each time one of its copies gets a
                // FOV; the set ignores repeats.
                addExpToTarget(exp, exp.getTarget());
                FovGroupModel fgm = ensureFovGroup(visit);
                fgm.insertAfter(fm, null);
            } else {
                AladinToolMessage.errorMsg("Error in AptFovAdapter: ExpSpec "+elt+" has no visit.");
            }
        }

        return fm;
    }

    /**
     * Returns the visit's group or builds it under the proposal's top-level group. The group is
     * stored in fFovGroupMap before updateOrientTree runs, which matters twice: updateOrientTree
     * does nothing for a visit without a group, and visits that name each other as orient sources
     * stop recursing once both are registered. A visit whose document is null is logged and gets
     * null.
     */
    protected FovGroupModel ensureFovGroup(AladinVisit elt) {
        FovGroupModel fgm = fFovGroupMap.get(elt);
        if (fgm == null) {
            AladinProposal prp = (AladinProposal)elt.getTinaDocument();
            if (prp != null) {
                AllFovModel afm = ensureAllFovGroup(prp);
                String label = fVisitAdapter.getLabel(elt);
                String shortLabel =  fVisitAdapter.getUniqueLabel(elt);
                String aladinLabel = elt.getAladinLabel();
                fgm = new DefaultFovGroupModel(label, shortLabel, aladinLabel, true, false);
                fgm.setSameOffsetDeltaGroup(elt.getSameOffsetDeltaGroup());
                fgm.setInContext(isInContext(elt));
                fVisitAdapter.initGroupFromVisit(fgm, elt);
                fFovGroupMap.put(elt, fgm);
                afm.insertAfter(fgm, null);
                updateOrientTree(elt, true);
            } else {
                AladinToolMessage.errorMsg("Error in HstProposalAdapter: Visit "+elt+" has no proposal.");
            }
        }

        return fgm;
    }

    /**
     * Forgets the copy's FOV first so that haveFovsForSpec no longer counts it; when no other copy
     * of the exposure still has a FOV, the exposure is also dropped from its target and from the
     * pointing maps. The model is then detached from whichever parent holds it, a visit group or a
     * top-level group.
     */
    protected void unensureFov(AladinExposureCopy elt) {
        AladinExposure exp = elt.getExposureSpec();

        FovModel fm = fFovMap.remove(elt);
        if (!haveFovsForSpec(exp)) {
            removeExpFromTarget(exp, exp.getTarget());
            removePointingDependencies(exp, exp);
        }

        if (fm != null) {
            TreeNode parent = fm.getParent();
            if (parent instanceof FovGroupModel) {
                FovGroupModel pgm = (FovGroupModel)parent;
                pgm.remove(fm);
            } else if (parent instanceof AllFovModel) {
                AllFovModel afm = (AllFovModel)parent;
                afm.remove(fm);
            }
        }
    }

    /**
     * Stops at the first copy found in fFovMap; an exposure without copies yields false.
     */
    boolean haveFovsForSpec(AladinExposure exp) {
        boolean gotFovs = false;
        Iterator iter = exp.getExposureCopies().iterator();
        while (iter.hasNext() && !gotFovs) {
            AladinExposureCopy aec = (AladinExposureCopy)iter.next();
            FovModel fm = fFovMap.get(aec);
            if (fm != null) gotFovs = true;
        }
        return gotFovs;
    }

    /**
     * Besides dropping the group, detaches the visit's orient node and clears its children, which
     * are the orient nodes of visits hung under it by updateOrientTree; those visits are linked
     * again only when updateOrientTree runs for them.
     */
    protected void unensureFovGroup(AladinVisit elt) {
        FovGroupModel fgm = fFovGroupMap.remove(elt);
        if (fgm != null) {
            TreeNode parent = fgm.getParent();
            if (parent instanceof AllFovModel) {
                AllFovModel afm = (AllFovModel)parent;
                afm.remove(fgm);
            }
            OrientNode on = fgm.getOrientNode();
            on.removeFromParent();
            on.removeAllChildren();
        }
    }

    /**
     * Observation groups have no orient node handling, so only the map entry and the tree position
     * are cleared.
     */
    protected void unensureFovGroup(AladinObservationConstants elt) {
        FovGroupModel fgm = fFovGroupMap.remove(elt);
        if (fgm != null) {
            TreeNode parent = fgm.getParent();
            if (parent instanceof AllFovModel) {
                AllFovModel afm = (AllFovModel)parent;
                afm.remove(fgm);
            }
        }
    }

    /**
     * Only FixedTarget targets are tracked; null and other targets are ignored. A fixed target
     * without a FOV has no set yet, so the exposure goes unrecorded, although the context check
     * still runs.
     */
    protected void addExpToTarget(AladinExposure exp, Object target) {
        if (target != null && target instanceof FixedTarget) {
            HashSet<AladinExposure> expSet = fExpsForTarget.get(target);
            if (expSet != null) {
                expSet.add(exp);
            }
            contextChangeForFgs(exp);
        }
    }

    /**
     * Counterpart of addExpToTarget; removing an exposure that is not in the set, or from a target
     * without a set, changes nothing but still runs the context check.
     */
    protected void removeExpFromTarget(AladinExposure exp, Object target) {
        if (target != null && target instanceof FixedTarget) {
            HashSet<AladinExposure> expSet = fExpsForTarget.get(target);
            if (expSet != null) {
                expSet.remove(exp);
            }
            contextChangeForFgs(exp);
        }
    }

    // For FGS exposures a change of target is a change of context.
    private void contextChangeForFgs(AladinExposure exp) {
        // Reached from both addExpToTarget and removeExpFromTarget, so one target change through
        // changeTargetForExposure can call contextChanged up to twice, once per side.
        if (isFgs(exp)) {
            contextChanged();
        }
    }

    /**
     * Called with an exposure FOV whose proposed offset changed. Pushes that offset to the FOVs of
     * the pointing exposure's copies, refreshes exposures that follow it, and sets the parent
     * group's offset delta. The flag makes any nested call during the update return without
     * action, and the finally block resets it even when an exception is logged.
     */
    @Override
    public synchronized void setAssociatedProposedXYOffsets(FovModel returnedModel) {
        AladinExposureCopy returnedExpCopy = (AladinExposureCopy) fFovMap.getKeyForValue(returnedModel);
        if (returnedExpCopy != null && !fUpdatingProposedXYOffset) {
            fUpdatingProposedXYOffset = true;
            try {
                // Try to update the related offsets.
                AladinExposure returnedExp = returnedExpCopy.getExposureSpec();
                AladinExposure pointingExp = fPointingExpMap.get(returnedExp);
                List returnedExpCopies = pointingExp.getExposureCopies();
                Point2D.Double returnedProposedForAll = returnedModel.getProposedXYOffset();

                // With independent POS TARG only the pointing exposure's copy at the same pattern
                // positions, split, copy number and scan direction is moved; otherwise every
                // displayed copy of the pointing exposure takes the same offset.
                if (returnedExpCopy.supportsIndependentPosTarg()) {
                    if (useCopy(returnedExpCopy)) {
                        AladinExposureCopy ec = pointingExp.getExposureCopy(returnedExpCopy.getPrimaryPatternPosition(),
                                                                            returnedExpCopy.getSecondaryPatternPosition(),
                                                                            returnedExpCopy.getSplitNumber(),
                                                                            returnedExpCopy.getCopyNumber(),
                                                                            returnedExpCopy.getScanDirection());
                        FovModel fm = ensureFov(ec);
                        fm.setProposedXYOffset(returnedProposedForAll);
                    }
                } else {
                    Iterator allCopies = returnedExpCopies.iterator();
                    while (allCopies.hasNext()) {
                        AladinExposureCopy ec = (AladinExposureCopy)allCopies.next();
                        if (useCopy(ec)) {
                            FovModel fm = ensureFov(ec);
                            fm.setProposedXYOffset(returnedProposedForAll);
                        }
                    }
                }
                updateDependentExps(pointingExp); // this offset might affect an inherited exposure

                // The group delta is the proposed offset minus the current one; for example
                // proposed (10, 5) against current (7, 5) gives (3, 0). With no proposed offset
                // the delta is set to null.
                Point2D currentPos = returnedModel.getCurrentXYOffset(false,false);
                Point2D.Double proposedPointDelta = null;
                if (returnedProposedForAll != null) {
                    proposedPointDelta = new Point2D.Double((returnedProposedForAll.x - currentPos.getX()),
                                                            (returnedProposedForAll.y - currentPos.getY()));
                }
                TreeNode parent = returnedModel.getParent();
                if (parent instanceof FovGroupModel) {
                    FovGroupModel pgm = (FovGroupModel)parent;
                    pgm.setOffsetDelta(proposedPointDelta);
                }
            } catch (Exception ex) {
                AladinToolMessage.errorMsg("Exception setting associated proposed offsets: " + ex);
                ex.printStackTrace();
            }
            finally {
                fUpdatingProposedXYOffset = false;
            }
        }
    }

    /**
     * A target FOV passes its change on to offsets and to the exposures aimed at it; any other
     * model is treated as an exposure FOV whose proposed target moves to its pointing target.
     */
    @Override
    public synchronized void setAssociatedProposedTargets(FovModel fm)
    {
        FixedTarget key = fTargetMap.getKeyForValue(fm) instanceof FixedTarget target ? target : null;
        if(key != null) {
            updateOffsetsForTarget(key);
            updateOffsetFromTargets(key);
            updateTargetForExps(key);
        } else {
            updateTargetForExp(fm);
        }
    }

    /**
     * Walks the top-level group's children, recursing into nested top-level groups, and recomputes
     * the orient tree of every visit group found, with fromRefresh false.
     */
    @Override
    public void resetOrientsFromProposal(AllFovModel afm)
    {
        Enumeration children = afm.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                Object nxtMbr = children.nextElement();
                if (nxtMbr instanceof FovGroupModel) {
                    FovGroupModel nxtFgp = (FovGroupModel)nxtMbr;
                    Object nxtVst = fFovGroupMap.getKeyForValue(nxtFgp);
                    if (nxtVst != null && nxtVst instanceof AladinVisit) {
                        updateOrientTree((AladinVisit)nxtVst, false);
                    }
                } else if (nxtMbr instanceof AllFovModel) {
                    AllFovModel nxtAfm = (AllFovModel)nxtMbr;
                    resetOrientsFromProposal(nxtAfm);
                }
            }
        }
    }

    /**
     * Recomputes which exposure supplies expSpec's pointing and rebuilds the links only when that
     * exposure differs, by identity, from the one recorded; an unchanged pointing leaves the FOVs
     * untouched. changedExp is the exposure whose change started the cascade and is passed down so
     * the cascade does not return to it.
     */
    protected void resetPointingDependencies(AladinExposure expSpec, AladinExposure changedExp) {
        AladinExposure origPointingExp = fPointingExpMap.get(expSpec);
        AladinExposure pointingExp = expSpec.computePointingExposure(null);
        if (origPointingExp != pointingExp) {
            removePointingDependencies(expSpec, changedExp);
            addPointingDependencies(expSpec);
        }
    }

    /**
     * Takes expSpec out of its pointing exposure's dependent set, dropping the set once empty,
     * then re-resolves every exposure that took its pointing from expSpec. The dependents are
     * walked over a clone because each re-resolution edits these sets, and the starting exposure
     * is skipped so the recursion ends. expSpec's own dependent set is kept, and dependents whose
     * pointing is unchanged stay in it.
     */
    protected void removePointingDependencies(AladinExposure expSpec, AladinExposure changedExp) {
        AladinExposure pointWith = fPointingExpMap.remove(expSpec);
        if (pointWith != null) {
            HashSet<AladinExposure> inheritedExps = fDependentExpMap.get(pointWith);
            if (inheritedExps != null) {
                inheritedExps.remove(expSpec);
                if (inheritedExps.isEmpty()) {
                    fDependentExpMap.remove(pointWith);
                }
            }
        }

        HashSet<AladinExposure> inheritedExps = fDependentExpMap.get(expSpec);
        if (inheritedExps != null) {
            HashSet<AladinExposure> inheritedExpsCopy = (HashSet<AladinExposure>)inheritedExps.clone();
            for (AladinExposure exp : inheritedExpsCopy) {
                if (exp != changedExp) resetPointingDependencies(exp, changedExp);
            }
        }
    }

    /**
     * Records expSpec under its pointing exposure in both maps, then refreshes the FOVs of its
     * displayed copies. When no pointing exposure is found nothing is recorded, and the refresh
     * uses expSpec's own specs because findPointingFov returns null for a null pointing exposure.
     */
    protected void addPointingDependencies(AladinExposure expSpec) {
        AladinExposure pointingExp = expSpec.computePointingExposure(null);
        if (pointingExp != null) {
            fPointingExpMap.put(expSpec, pointingExp);
            HashSet<AladinExposure> inheritedExps = fDependentExpMap.get(pointingExp);
            if (inheritedExps == null) {
                inheritedExps = new HashSet<>();
                fDependentExpMap.put(pointingExp, inheritedExps);
            }
            inheritedExps.add(expSpec);
        }

        updateExpSpec(expSpec);
    }

    /**
     * Refreshes each displayed copy's existing FOV. An exposure that is its own pointing exposure
     * is refreshed with no pointing FOV and any other with the FOV found by findPointingFov;
     * copies without a FOV are not created here.
     */
    protected void updateExpSpec(AladinExposure expSpec) {
        List allCopies = expSpec.getExposureCopies();
        AladinExposure pointingExp = fPointingExpMap.get(expSpec);
        Iterator allCopiesIter = allCopies.iterator();
        while (allCopiesIter.hasNext()) {
            AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
            if (useCopy(ec)) {
                FovModel pointingFov = null;
                if (expSpec != pointingExp) pointingFov = findPointingFov(ec, pointingExp);
                FovModel fm = fFovMap.get(ec);
                if (fm != null) {
                    fExpCopyAdapter.refreshFovForExp(fm, ec, false, pointingFov);
                }
            }
        }
    }

    /**
     * For each exposure taking its pointing from expSpec, except expSpec itself, refreshes the
     * existing FOVs of its displayed copies against the matching FOV of expSpec.
     */
    protected void updateDependentExps(AladinExposure expSpec) {
        HashSet inheritedExps = fDependentExpMap.get(expSpec);
        if (inheritedExps != null) {
            Iterator inheritedExpsIter = inheritedExps.iterator();
            while (inheritedExpsIter.hasNext()) {
                AladinExposure depExpSpec = (AladinExposure)inheritedExpsIter.next();
                if (depExpSpec != expSpec) {
                    Iterator allCopiesIter = depExpSpec.getExposureCopies().iterator();
                    while (allCopiesIter.hasNext()) {
                        AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                        if (useCopy(ec)) {
                            FovModel pointingFov = findPointingFov(ec, expSpec);
                            FovModel fm = fFovMap.get(ec);
                            if (fm != null) {
                                fExpCopyAdapter.refreshFovForExp(fm, ec, false, pointingFov);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the pointing exposure's copy 1, split 1 at the same pattern position and scan
     * direction. If that copy is missing, it falls back to pattern position (0,0). Returns null
     * when there is no pointing exposure or no FOV.
     */
    protected FovModel findPointingFov(AladinExposureCopy ec, AladinExposure pointingExp) {
        FovModel pointingFov = null;
        Object pointingTarget = null;
        if (pointingExp != null) {
            AladinExposureCopy firstCopy = pointingExp.getExposureCopy(ec.getPrimaryPatternPosition(),
                                                                       ec.getSecondaryPatternPosition(), 1, 1,
                                                                       ec.getScanDirection());
            if (firstCopy == null) {
                firstCopy = pointingExp.getExposureCopy(0, 0, 1, 1, ec.getScanDirection());
            }
            pointingFov = fFovMap.get(firstCopy);
        }

        return pointingFov;
    }

    /**
     * Moves the proposed target string from an exposure FOV to the FOV of its pointing exposure's
     * target and clears it on the exposure FOV. The flag makes nested calls return at once and is
     * cleared in finally. Nothing moves when the model is not an exposure FOV, the exposure has no
     * recorded pointing exposure, or that target has no FOV.
     */
    protected synchronized void updateTargetForExp(FovModel fm) {
        if (sCallingSetAssociatedProposedTargets) return;

        sCallingSetAssociatedProposedTargets = true;
        try {
            // Move the proposed target from the exposure FOV to its pointing target's FOV.
            AladinExposureCopy ec = (AladinExposureCopy) fFovMap.getKeyForValue(fm);
            if (ec != null) {
                AladinExposure exp = ec.getExposureSpec();
                AladinExposure pointingExp = fPointingExpMap.get(exp);
                if (pointingExp != null) {
                    AladinTarget pointingTarget = pointingExp.getTarget();
                    FovModel pointingTargetFm = fTargetMap.get(pointingTarget);
                    String modelTarget = fm.getProposedTarget();
                    if (pointingTargetFm != null && modelTarget != "") {
                        pointingTargetFm.setProposedTarget(modelTarget, false,false);
                        fm.setProposedTarget("", false,false);
                    }
                }
            }
        } catch (Exception ex) {
            AladinToolMessage.errorMsg("Error setting associated targets: " + ex);
            ex.printStackTrace();
        }
        finally {
            sCallingSetAssociatedProposedTargets = false;
        }
    }

    /**
     * Resets the target on every displayed copy FOV of each exposure aimed at the target that is
     * its own pointing exposure, then refreshes the exposures that follow it; exposures that take
     * their pointing from another are skipped in this loop.
     */
    protected void updateTargetForExps(FixedTarget target) {
        HashSet exps = fExpsForTarget.get(target);
        FovModel targetModel = fTargetMap.get(target);
        if (exps != null && targetModel != null) {
            Iterator expsIter = exps.iterator();
            while (expsIter.hasNext()) {
                AladinExposure exp = (AladinExposure)expsIter.next();
                if (exp == fPointingExpMap.get(exp)) {
                    List expCopies = exp.getExposureCopies();
                    Iterator allCopies = expCopies.iterator();
                    while (allCopies.hasNext()) {
                        AladinExposureCopy ec = (AladinExposureCopy)allCopies.next();
                        if (useCopy(ec)) {
                            FovModel fm = fFovMap.get(ec);
                            if (fm != null) {
                                fExpCopyAdapter.setFovTargetForExp(fm, ec, false, null);
                            }
                        }
                    }
                    updateDependentExps(exp);
                }
            }
        }
    }

    /**
     * Sets the tables shown on a copy's FOV from the copy with the longest exposure time at its
     * pattern position. Called from ensureFov with a model, it only sets them. Called from the
     * copy listener with fm null, it acts only when getLongestExp returns elt itself, then uses
     * the split 1, copy 1 copy at the same position and builds its FOV if that copy is displayed.
     * The list holds at most one table and becomes null when empty.
     */
    protected void resetBotForExp(AladinExposureCopy elt, FovModel fm)
    {
        AladinExposureCopy longestCopy = getLongestExp(elt);
        AladinExposureCopy botCopy = elt;
        if (fm == null && longestCopy == elt) {
            AladinExposure exp = elt.getExposureSpec();
            botCopy = exp.getExposureCopy(elt.getPrimaryPatternPosition(), elt.getSecondaryPatternPosition(),
                                          1, 1, elt.getScanDirection());
            if (useCopy(botCopy))
                fm = ensureFov(botCopy);
        }
        if (botCopy != null && fm != null) {
            Vector botTables = new Vector();
            Hashtable botHash = null;
            Vector thisBotTable = fExpCopyAdapter.getFovBotInfo(fm, longestCopy);
            if (thisBotTable != null)
                botTables.add(thisBotTable);
            if (botTables.size() == 0)
                botTables = null;
            fm.setBotVoTables(botTables);
        }
    }

    // note that this method will return the default copy if elt does not have a copy
    // with temporary data set on it
    protected AladinExposureCopy getLongestExp(AladinExposureCopy elt) {
        AladinExposureCopy longestCopy = elt;
        AladinExposure exp = elt.getExposureSpec();
        int expPrimary = elt.getPrimaryPatternPosition();
        int expSecondary = elt.getSecondaryPatternPosition();
        int numIters = exp.getNumberOfIterations();
        int numSplits = exp.getNumberOfSplits();
        double longestExpTime = 0;
        // Loops over every copy number and split at elt's pattern position and scan direction; the
        // iteration counter fills the copy-number argument. A strict greater-than keeps the first
        // copy found on ties, and copies without data or with a time of 0 are never chosen.
        // Example: two splits timed 100 and 250 return the split 2 copy.
        for(int iterCt = 1; iterCt <= numIters; iterCt++) {
            for(int splitCt = 1; splitCt <= numSplits; splitCt++) {
                AladinExposureCopy ec = exp.getExposureCopy(expPrimary, expSecondary, splitCt, iterCt, elt.getScanDirection());
                Object data = ec.getTemporaryToolData(HstExpCopyAdapter.BOT_TOOL_DATA);
                if(data != null && data instanceof Hashtable) {
                    Hashtable dataHash = (Hashtable)data;
                    Double expTime = (Double)dataHash.get("EXPOSURE_TIME");
                    if(expTime != null && expTime > longestExpTime) {
                        longestExpTime = expTime;
                        longestCopy = ec;
                    }
                }
            }
        }

        return longestCopy;
    }

    /**
     * Relabels the visit group, then every displayed copy of each visit exposure; ensureFov
     * creates any FOV not yet built, so a relabel can add FOVs.
     */
    protected void resetLabelForVisit(AladinVisit visit)
    {
        FovGroupModel fgm = ensureFovGroup(visit);
        fVisitAdapter.setGroupLabel(fgm, visit);
        Iterator allExps = visit.getVisitExposures().iterator();
        while (allExps.hasNext()) {
            AladinExposure nxtExp = (AladinExposure)allExps.next();
            Iterator allCopies = nxtExp.getExposureCopies().iterator();
            while (allCopies.hasNext()) {
                AladinExposureCopy ec = (AladinExposureCopy)allCopies.next();
                if (useCopy(ec)) {
                    if(fToolOptions.getShowLabels()) {
                        // if we are showing labels, we must regenerate the FOV entirely, otherwise its labels will
                        // not be updated.
                        unensureFov(ec);
                        ensureFov(ec);
                    } else {
                        FovModel fm = ensureFov(ec);
                        fExpCopyAdapter.setFovLabel(fm, ec);
                    }
                }
            }
        }
    }

    /**
     * Recomputes the orient tree for the visit of each member exposure; a visit shared by several
     * members is simply recomputed again.
     */
    protected void updateOrientTree(AladinExposureGroup eg, boolean fromRefresh) {
        Iterator nxtExpIter = eg.getGroupExposures().iterator();
        while (nxtExpIter.hasNext()) {
            updateOrientTree(((AladinExposure)nxtExpIter.next()).getVisit(), fromRefresh);
        }
    }

    /**
     * Detaches the visit's orient node, then hangs it under the Same Orient As visit with no
     * offset or, failing that, under the Orient From visit, building those groups if needed; with
     * neither, the node stays detached at offset 0. Nominal orient, displayed orient and relative
     * ranges are then reset and any proposed orient is cleared. An IllegalArgumentException from
     * any step ends the update quietly, leaving the steps already done in place.
     */
    protected void updateOrientTree(AladinVisit vst, boolean fromRefresh) {
        FovGroupModel fgm = fFovGroupMap.get(vst);
        if (fgm != null) {
            OrientNode on = fgm.getOrientNode();
            double visitOffset = 0;
            on.removeFromParent();
            try {
                AladinVisit sameVis = vst.getSameOrientAs();
                AladinVisit fromVis = vst.getOrientFrom();
                if(sameVis != null) {
                    FovGroupModel sameVisFgm = ensureFovGroup(sameVis);
                    sameVisFgm.getOrientNode().add(on);
                } else if(fromVis != null) {
                    FovGroupModel fromVisFgm = ensureFovGroup(fromVis);
                    fromVisFgm.getOrientNode().add(on);
                    // Both ends must be set; for example a minimum of 10 and a maximum of 30 give
                    // an offset of 20.
                    if(vst.getOrientFromMin() != null && vst.getOrientFromMax() != null) {
                        // Take the midpoint of the range as the offset.
                        visitOffset = (vst.getOrientFromMin().doubleValue() + vst.getOrientFromMax().doubleValue()) / 2.0;
                    }
                }

                on.setOffsetFromParent(visitOffset);
                double orientFromVisit = fVisitAdapter.getOrientFromVisit(vst, fromRefresh);
                on.setNominalOrient(orientFromVisit);
                fgm.setProposedOrient("");
                fgm.setOrient(String.valueOf(orientFromVisit));
                fgm.setOrientRanges(vst.getRelativeOrientRanges(true));
            } catch (java.lang.IllegalArgumentException e) {
            }
        }
    }

    /**
     * Displayed copies are those with split number and copy number both below 2, so split 1, copy
     * 1 qualifies and split 2, copy 1 does not; every other copy is represented through
     * filterExpCopies.
     */
    protected boolean useCopy(AladinExposureCopy ec) {
        boolean realExp = ec.getSplitNumber().intValue() < 2;
        boolean realCopy = ec.getCopyNumber().intValue() < 2;
        return (realExp && realCopy);
    }

    /**
     * Writes a change made on a FOV back to the document and returns null on success or a message
     * to show. An exposure FOV's proposed offset becomes an undoable POS TARG edit on the copy
     * when it supports independent POS TARG, or else on its exposure; a target FOV goes to
     * commitFixedTarget. A model matching neither, or an exposure FOV with no proposed offset,
     * returns the could-not-be-found message.
     */
    public String commitChanges(FovModel changedModel, boolean savingProposal)
    {
        String errorString = null;
        AladinExposureCopy returnedExpCopy = (AladinExposureCopy) fFovMap.getKeyForValue(changedModel);
        FixedTarget changedTarget = fTargetMap.getKeyForValue(changedModel) instanceof FixedTarget target ? target : null;
        errorString = "the object to be changed could not be found.";
        if(returnedExpCopy != null) {
            AladinExposure returnedExp = returnedExpCopy.getExposureSpec();
            Point2D.Double returnedProposedDelta = changedModel.getProposedXYOffset();

            if(returnedProposedDelta != null) {
                if(returnedExpCopy.supportsIndependentPosTarg()) {
                    if(returnedExpCopy.isEditable()) {
                        HstProposalAdapter.PosTargEdit posTargEdit = new HstProposalAdapter.PosTargEdit(returnedExpCopy,
                                                                                                        new Point2D.Double(returnedExpCopy.getPosTargX(), returnedExpCopy.getPosTargY()),
                                                                                                        returnedProposedDelta);
                        // The edit is applied through performRedo and recorded for undo. The old
                        // offset is captured first so that performUndo can restore it.
                        posTargEdit.performRedo();
                        TinaUndoManager.getInstance().addEdit(posTargEdit);
                        errorString = null;
                    } else {
                        errorString = returnedExpCopy + " is not editable.";
                    }
                } else {
                    if(returnedExp.isEditable()) {
                        HstProposalAdapter.PosTargEdit posTargEdit = new HstProposalAdapter.PosTargEdit(returnedExp,
                                                                                                        new Point2D.Double(returnedExp.getPosTargX(), returnedExp.getPosTargY()),
                                                                                                        returnedProposedDelta);
                        posTargEdit.performRedo();
                        TinaUndoManager.getInstance().addEdit(posTargEdit);
                        errorString = null;
                    } else {
                        errorString = returnedExp + " is not editable.";
                    }
                }
            }
        } else if (changedTarget != null) {
            errorString = commitFixedTarget(changedModel, changedTarget, savingProposal);
        }

        return errorString;
    }

    /**
     * Warns once per message, document and visit when a copy's exposure carries a NoDisplay text;
     * other elements are ignored. The dialog receives a preference key built from the message
     * alone, separate from the longer key used here.
     */
    @Override
    protected void checkDisplayable(TinaDocumentElement element)
    {
        if(!(element instanceof AladinExposureCopy)) return;

        AladinExposureCopy expCopy = (AladinExposureCopy)element;
        AladinExposure exp = expCopy.getExposureSpec();

        String noDisplayString = exp.getNoDisplay();
        if(noDisplayString != null) {
            // Show each message only once per proposal and visit.
            String key = "NoDisplay msg" + noDisplayString;
            key += exp.getTinaDocument() + String.valueOf(exp.getVisit());
            if(!fNoDisplayKeys.contains(key)) {
                String cancelPreference = "NoDisplay msg" + noDisplayString;
                TinaOptionPane.showMessageDialog(null, noDisplayString,
                                                 "Aladin Will Not Display Exposures",
                                                 JOptionPane.WARNING_MESSAGE,
                                                 cancelPreference,
                                                 new Action[]{});
                fNoDisplayKeys.add(key);
            }
        }
    }

    /**
     * Maps a non-displayed copy to the split 1, copy 1 copy at the same pattern position and scan
     * direction, so lookups in fFovMap land on the FOV that stands for it; for example split 3
     * maps to split 1. Other elements, displayed copies, and copies whose representative is
     * missing come back unchanged.
     */
    @Override
    protected TinaDocumentElement filterExpCopies(TinaDocumentElement elt) {
        TinaDocumentElement filteredElt = elt;
        if (elt instanceof AladinExposureCopy) {
            AladinExposureCopy expCopy = (AladinExposureCopy)elt;
            if (!useCopy(expCopy)) {
                AladinExposure parent = expCopy.getExposureSpec();
                AladinExposureCopy copy11 = parent.getExposureCopy(expCopy.getPrimaryPatternPosition(), expCopy.getSecondaryPatternPosition(), 1, 1, expCopy.getScanDirection());
                if (copy11 != null) {
                    filteredElt = copy11;
                }
            }
        }

        return filteredElt;
    }

    /**
     * The parent argument plays no part; relevance depends only on the element's type.
     */
    @Override
    protected boolean isElementRelevant(TinaDocumentElement elt, TinaDocumentElement parent) {
        return (elt instanceof AladinVisit ||
                elt instanceof AladinExposureGroup ||
                elt instanceof AladinObservation ||
                elt instanceof AladinExposure ||
                elt instanceof AladinExposureCopy ||
                elt instanceof Targets ||
                elt instanceof AladinProposal ||
                elt instanceof VTTTargetGroup ||
                elt instanceof FixedTarget ||
                elt instanceof SolarSystemTarget);
    }

    /**
     * Removes every copy of every member exposure, displayed or not; for a copy without a FOV the
     * tree is unchanged, but the exposure's target and pointing links are still dropped once none
     * of its copies has a FOV.
     */
    protected void unensureExpGroupMembers(AladinExposureGroup elt)
    {
        Iterator nxtExpIter = elt.getGroupExposures().iterator();
        while (nxtExpIter.hasNext()) {
            Iterator allCopies = ((AladinExposure)nxtExpIter.next()).getExposureCopies().iterator();
            while (allCopies.hasNext()) {
                AladinExposureCopy ec = (AladinExposureCopy)allCopies.next();
                unensureFov(ec);
            }
        }
    }

    /**
     * Builds FOVs for the displayed copies of every member exposure, which also restores their
     * target and pointing links.
     */
    protected void ensureExpGroupMembers(AladinExposureGroup elt)
    {
        Iterator nxtExpIter = elt.getGroupExposures().iterator();
        while (nxtExpIter.hasNext()) {
            Iterator allCopies = ((AladinExposure)nxtExpIter.next()).getExposureCopies().iterator();
            while (allCopies.hasNext()) {
                AladinExposureCopy ec = (AladinExposureCopy)allCopies.next();
                if (useCopy(ec))
                    ensureFov(ec);
            }
        }
    }

    /**
     * Moves the exposure from the old target's set to the new one, resets the target on each
     * displayed copy's FOV, building it if needed, refreshes exposures that follow it, and finally
     * re-resolves its own pointing. Either target may be null, which only skips that side.
     */
    protected void changeTargetForExposure(AladinExposure exp, Target oldTarget, Target newTarget)
    {
        List allCopies = exp.getExposureCopies();
        removeExpFromTarget(exp, oldTarget);
        addExpToTarget(exp, newTarget);
        Iterator allCopiesIter = allCopies.iterator();
        while (allCopiesIter.hasNext()) {
            AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
            if (useCopy(ec)) {
                FovModel fm = ensureFov(ec);
                fExpCopyAdapter.setFovTargetForExp(fm, ec, true, null);
            }
        }
        updateDependentExps(exp);
        resetPointingDependencies(exp, exp);
    }

    /**
     * Tears down and then rebuilds, so every member FOV is created fresh with current settings.
     */
    protected void resetExpGroupMembers(AladinExposureGroup elt)
    {
        unensureExpGroupMembers(elt);
        ensureExpGroupMembers(elt);
    }

    /**
     * Rebuilds everything from the document: non-permanent children are removed, every map is
     * cleared, all elements are replayed through addElements with isRefresh true, and the context
     * set and flags are recomputed. Clearing the maps first makes each ensure method build a new
     * model instead of returning an old one.
     */
    public void refreshModel()
    {
        // remove any children of fAllFovModel that we don't expect to have
        Enumeration children = fAllFovModel.children();
        // Children are collected first so that removing them does not disturb the enumeration.
        HashSet kids = new HashSet(fAllFovModel.getChildCount());
        if (children != null) {
            while (children.hasMoreElements()) {
                kids.add(children.nextElement());
            }
        }
        Iterator nxtKid = kids.iterator();
        while (nxtKid.hasNext()) {
            AllFovMember kidElt = (AllFovMember)nxtKid.next();
            if (!fPermanentChildren.contains(kidElt)) {
                fAllFovModel.remove(kidElt);
            }
        }

        // now rebuild the maps
        fProposalMap.clear();
        fTargetMap.clear();
        fFovGroupMap.clear();
        fFovMap.clear();
        fExpsForTarget.clear();
        fDependentExpMap.clear();
        fPointingExpMap.clear();

        List allElements = fContext.getAllDocumentElements(true);
        if (allElements != null) {
            addElements(allElements, true);
        }
        resetContextSet(fContext.getCurrentDocumentElements());
        resetContextFlags(fAllFovModel);
    }

    /**
     * Writes the group's current orient back to its visit as text formatted with %7.2f, for
     * example 45.126 becoming "  45.13"; a group with no element is ignored. A non-numeric orient
     * string makes parseDouble throw NumberFormatException to the caller.
     */
    @Override
    public void setDocumentDisplayOrient(FovGroupModel affectedFgp)
    {
        AladinVisit vst = (AladinVisit)fFovGroupMap.getKeyForValue(affectedFgp);
        if(vst != null) {
            String orientStr = affectedFgp.getCurrentOrient();
            double orientDouble = Double.parseDouble(orientStr);
            vst.setAladinOrientationAngle(String.format("%7.2f", orientDouble));
        }
    }

    /**
     * Sets the table display flag on every FovModel in the subtree, depth first, including
     * startNode itself.
     */
    protected void resetBotFlags(TreeNode startNode, boolean setBotFlag) {
        if(startNode instanceof FovModel) {
            FovModel fm = (FovModel)startNode;
            fm.setShowBotVoTables(setBotFlag);
        }

        Enumeration nxtKids = startNode.children();
        if (nxtKids != null) {
            while (nxtKids.hasMoreElements()) {
                resetBotFlags((TreeNode)nxtKids.nextElement(), setBotFlag);
            }
        }
    }

    /**
     * Same as the three-argument form with no cutout margin.
     */
    public ExposureExtent getExposureExtent(ExposureObjectModel exposureModel, String siafName) {
        return getExposureExtent(exposureModel, siafName, 0);
    }

    // offset is used to return a cutout box around the object
    public ExposureExtent getExposureExtent(ExposureObjectModel exposureModel, String siafName, double offset) {
        // Uses the FOV that represents the copy after filterExpCopies, and for a moving target
        // refreshes that FOV's target first. The aperture comes from the exposure unless a
        // non-empty siafName overrides it. The result is null when there is no FOV or aperture, or
        // when the extent's maximum is 0.
        ExposureExtent ee = null;
        if(exposureModel instanceof AladinExposureCopy) {
            AladinExposureCopy ec = (AladinExposureCopy)exposureModel;
            if((ec != null) && (ec.getExposureSpec() != null)) {
                Object relevantTarget = null;
                FovModel modelFov = fFovMap.get(filterExpCopies(ec));
                if(ec.isMovingTarget()) {
                    // refresh the moving target position before computing the extent
                    fExpCopyAdapter.setFovTargetForExp(modelFov, ec, true, null);
                }

                // get the aperture
                Object relevantAper = fApertureMap.getApertureFromExposure(ec.getExposureSpec());
                if(siafName != null && siafName.length() > 0) {
                    relevantAper = fApertureMap.getApertureFromSiafName(siafName);
                }
                if((modelFov != null) && (relevantAper != null)) {
                    ee = modelFov.getExposureExtent((ApertureIF)relevantAper, true, offset, exposureModel.getOrientRanges());
                    // an extent of 0 by 0 can't be used
                    if(ee != null && ee.getMaxExtent() == 0) {
                        ee = null;
                    }
                }
            }
        }

        if(ee != null) {
            AladinToolMessage.debugMsg("ExposureExtent for " + exposureModel + " = ");
            AladinToolMessage.debugMsg(ee.toString());
        }

        return ee;
    }

    public Point2D.Double getOffsetToTarget(ExposureObjectModel exposureModel, String genericTarg) {
        // Returns the offset that the copy's representative FOV reports to the named target, or
        // null when the model is not a copy or has no FOV.
        Point2D.Double offsetToReturn = null;
        if(exposureModel instanceof AladinExposureCopy) {
            AladinExposureCopy ec = (AladinExposureCopy)exposureModel;
            if(ec != null && ec.getExposureSpec() != null) {
                Object relevantTarget = null;
                FovModel modelFov = fFovMap.get(filterExpCopies(ec));
                if(modelFov != null) {
                    offsetToReturn = modelFov.getOffsetToTarget(genericTarg);
                }
            }
        }

        return offsetToReturn;
    }

    /**
     * Asks before displaying a large selection. All four conditions must hold: more exposures than
     * the preference allows, more than 2 visits, fContextSet larger than newContextSet, and the
     * warning option turned on.
     */
    @Override
    protected void warnIfLargeContextSet(ContextSet<TinaDocumentElement> newContextSet) {
        if(fContextSet.fExpCount > AbstractTinaController.getTinaPreferences().getNumberOfExposuresBeforeWarning() &&
           fContextSet.fVisitCount > 2 && fContextSet.fExpCount > newContextSet.fExpCount &&
           fToolOptions.getWarnOnManyObjectsSelected()) {
            String freezeMessage = "<html>Based on the currently selected proposal elements, Aladin will display " + fContextSet.fExpCount + " exposures in " + fContextSet.fVisitCount + " visits.<br>That display may take some time.  You may display all the selected exposures, or lock the previous display<br>until the next click on \"View in Aladin\"";
            String[] freezeOptionStrings = new String[]{"Display all " + fContextSet.fExpCount + " exposures.",
                                                        "Lock previous display."};
            int optChoice = TinaOptionPane.showOptionDialog(null, freezeMessage, "Display " + fContextSet.fExpCount + " Exposures?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, freezeOptionStrings, freezeOptionStrings[1]);
            // showOptionDialog returns the index of the chosen button and OK_OPTION is 0, so only
            // the first button keeps the new display; the second button or closing the dialog
            // restores newContextSet and sets the freeze and unfreeze-on-activate options.
            if(optChoice != JOptionPane.OK_OPTION) {
                // keep the previous display locked
                fContextSet = newContextSet;
                fToolOptions.setUnfreezeOnActivate(true);
                fToolOptions.setFreezeContext(true);
            }
        }
    }

    public List<STCShape> getSTCSCoverageShapes(ExposureObjectModel em) {
        // Returns the coverage shapes of the copy's representative FOV, or null when it has none.
        List<STCShape> coverage = null;
        if(em instanceof AladinExposureCopy) {
            AladinExposureCopy ec = (AladinExposureCopy)em;
            AladinExposureCopy filtEc = (AladinExposureCopy)filterExpCopies(ec);
            FovModel fm = fFovMap.get(filtEc);
            if(fm != null) {
                coverage = fm.getSTCSCoverageShapes();
            }
        }

        return coverage;
    }

    public String[] getDisplayOrientAndCenterRot(ExposureObjectModel em) {
        // Returns three strings: the FOV's current orient, then the RA and Dec of its current
        // target in degrees formatted with %f, for example 83.8221 as 83.822100. Entries stay null
        // when there is no FOV or coordinate string, or when Coords.valueOf throws
        // NumberFormatException.
        String[] results = new String[] {null, null, null};

        if(em instanceof AladinExposureCopy) {
            AladinExposureCopy ec = (AladinExposureCopy)em;
            AladinExposureCopy filtEc = (AladinExposureCopy)filterExpCopies(ec);
            FovModel fm = fFovMap.get(filtEc);
            if(fm != null) {
                results[0] = fm.getCurrentOrient();
                String coordString = fm.getCurrentTarget(true);
                if(coordString != null && !coordString.isEmpty()) {
                    try {
                        Coords coords = Coords.valueOf(coordString);
                        double cRa = coords.ra().inDegrees();
                        double cDec = coords.dec().inDegrees();
                        results[1] = String.format("%f", cRa);
                        results[2] = String.format("%f", cDec);
                    } catch (NumberFormatException nfe) {
                        // do nothing, leave the return result containing null strings.
                    }
                }
            }
        }

        return results;
    }

    public String getDisplayOrient(AladinVisit vst) {
        // Null when the visit has no group.
        String dOrient = null;
        FovGroupModel fgm = fFovGroupMap.get(vst);
        if(fgm != null) {
            dOrient = fgm.getCurrentOrient();
        }

        return dOrient;
    }

    /**
     * Undoable change of a POS TARG offset on an exposure or copy; the element must also be a
     * TinaDocumentElement, since its document is handed to the superclass. Old and new offsets are
     * fixed at construction, and redo sets the new one while undo restores the old one.
     */
    public class PosTargEdit extends AbstractToolUndoableEdit
    {
        private final AladinPosTargHolder fElement;
        private final Point2D.Double fNewOffset;
        private final Point2D.Double fOldOffset;

        public PosTargEdit(AladinPosTargHolder elt, Point2D.Double oldOffset, Point2D.Double newOffset)
        {
            super(((TinaDocumentElement)elt).getTinaDocument());
            fElement = elt;
            fOldOffset = oldOffset;
            fNewOffset = newOffset;
        }

        public void performUndo()
        {
            fElement.setPosTarg(fOldOffset.x, fOldOffset.y);
        }

        public void performRedo()
        {
            fElement.setPosTarg(fNewOffset.x, fNewOffset.y);
        }

        @Override
        public String toString()
        {
            return "Pos targ for " + fElement.toString();
        }
    }

    /**
     * Dispatches on the exposure property name; most branches go over the exposure's displayed
     * copies, update or rebuild their FOVs through ensureFov, and then refresh exposures that take
     * their pointing from this one.
     */
    class ExpSpecListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            String property = e.getPropertyName();
            AladinExposure expSpec = (AladinExposure)e.getSource();

            if ("Target".equals(property)) {
                Object oldTarget = e.getOldValue();
                // An old value that is not a Target is treated as no target; the new target is
                // read from the exposure rather than from the event.
                Target oldTargetNoList = (oldTarget instanceof Target ? (Target)oldTarget : null);
                Object newTarget = expSpec.getTarget();
                Target newTargetNoList = (newTarget instanceof Target ? (Target)newTarget : null);
                changeTargetForExposure(expSpec, oldTargetNoList, newTargetNoList);
            } else if ("Aperture".equals(property) ||
                       "Config".equals(property) ||
                       "CAMERA-FOCUS".equals(property) ||
                       "Spectral Element".equals(property) ||
                       "Polarizer".equals(property) ||
                       "Crossed Filter".equals(property) ||
                       "MsaPoints".equals(property) ||
                       "NicFocus".equals(property) ||
                       "FovOffset".equals(property) ||
                       "NoDisplay".equals(property)) {
                // Instrument-setting changes reset apertures on every displayed copy's FOV,
                // building it if needed; a NoDisplay change first warns when the copy is in
                // context.
                List allCopies = expSpec.getExposureCopies();
                Iterator allCopiesIter = allCopies.iterator();
                while (allCopiesIter.hasNext()) {
                    AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                    if (useCopy(ec)) {
                        if("NoDisplay".equals(property) && isInContext(ec)) {
                            checkDisplayable(ec);
                        }
                        FovModel fm = ensureFov(ec);
                        fExpCopyAdapter.resetApertures(fm, ec, true, null);
                    }
                }
                updateDependentExps(expSpec);
            } else if ("Label".equals(property) || "Number".equals(property) || "Visit".equals(property)) {
                // Label, number or visit changes refresh labels the same way resetLabelForVisit
                // does.
                List allCopies = expSpec.getExposureCopies();
                Iterator allCopiesIter = allCopies.iterator();
                while (allCopiesIter.hasNext()) {
                    AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                    if (useCopy(ec)) {
                        if(fToolOptions.getShowLabels()) {
                            // if we are showing labels, we must regenerate the FOV entirely, otherwise its labels will
                            // not be updated.
                            unensureFov(ec);
                            ensureFov(ec);
                        } else {
                            FovModel fm = ensureFov(ec);
                            fExpCopyAdapter.setFovLabel(fm, ec);
                        }
                    }
                }
            } else if ("ParallelGroup".equals(property)) {
                // Joining or leaving a parallel group can change the pointing exposure, so links
                // are re-resolved before the displayed copies' FOVs are ensured.
                resetPointingDependencies(expSpec, expSpec);
                Iterator allCopiesIter = expSpec.getExposureCopies().iterator();
                while (allCopiesIter.hasNext()) {
                    AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                    if (useCopy(ec))
                        ensureFov(ec);
                }
            } else if ("PatternGroup".equals(property)) {
                // nothing to do
            } else if ("POS TARG".equals(property) || "Same POS As".equals(property)) {
                // An offset change moves each displayed copy's FOV and then the FOVs of exposures
                // that take their pointing from this exposure.
                Iterator allCopiesIter = expSpec.getExposureCopies().iterator();
                while (allCopiesIter.hasNext()) {
                    AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                    if (useCopy(ec)) {
                        FovModel fm = ensureFov(ec);
                        fExpCopyAdapter.setFovOffsets(fm, ec, true, null);
                    }
                }
                updateDependentExps(expSpec);
            } else if ("Spatial Scan".equals(property) || "Spatial scans were updated".equals(property)) {
                // Scan changes rebuild each displayed copy's FOV from scratch before refreshing
                // dependents.
                Iterator allCopiesIter = expSpec.getExposureCopies().iterator();
                while (allCopiesIter.hasNext()) {
                    AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                    if (useCopy(ec)) {
                        unensureFov(ec);
                        ensureFov(ec);
                    }
                }
                updateDependentExps(expSpec);
            } else if (property != null && (property.endsWith("Pattern Type")
                                || property.endsWith("Purpose") || property.endsWith("Pattern Orientation")
                                || property.endsWith("Center Pattern") || property.endsWith("Line Spacing")
                                || property.endsWith("Shape") || property.endsWith("Number Of Points")
                                || property.endsWith("Point Spacing")
                                || property.endsWith("Angle Between Sides")
                                || property.endsWith("Coordinate Frame"))) {
                // Pattern properties are matched by suffix, so any name ending with one of these
                // phrases updates the pattern offsets of the displayed copies.
                Iterator allCopiesIter = expSpec.getExposureCopies().iterator();
                while (allCopiesIter.hasNext()) {
                    AladinExposureCopy ec = (AladinExposureCopy)allCopiesIter.next();
                    if (useCopy(ec)) {
                        FovModel fm = ensureFov(ec);
                        fExpCopyAdapter.setFovPatternOffset(fm, ec, true, null);
                    }
                }
                updateDependentExps(expSpec);
            } else if (property != null && (property.startsWith("Parallel Observation"))) {
                AladinExposureGroup oldGrp = (AladinExposureGroup)e.getOldValue();
                AladinExposureGroup newGrp = (AladinExposureGroup)e.getNewValue();
                // Rebuild both the group the exposure left and the group it joined.
                if (oldGrp != null) {
                    resetExpGroupMembers(oldGrp);
                    updateOrientTree(oldGrp, true);
                }
                if (newGrp != null) {
                    resetExpGroupMembers(newGrp);
                    updateOrientTree(newGrp, true);
                }
            } else if ("Event to manually update Patterns in Aladin for Phase 1".equals(property)) {
                // Rebuilds the source exposure's parallel group and recomputes the orient trees of
                // its members' visits.
                AladinExposure e1 = ((AladinExposure)e.getSource());
                AladinExposureGroup eg = e1.getParallelGroup();
                resetExpGroupMembers(eg);
                updateOrientTree(eg, true);
            } else if ("selectedPattern".equals(property)) {
                AladinExposureGroup expGrp = ((AladinExposure)e.getSource()).getPattern();
                if (expGrp != null) {
                    // Only a group whose type is Pattern is rebuilt.
                    if (expGrp.getType() == "Pattern") {
                        resetExpGroupMembers(expGrp);
                    }
                }
            }
        }
    }

    class ExpCopyListener implements PropertyChangeListener
    {
        /**
         * Handles changes to a single copy. Changes that can alter its split, copy or pattern
         * position either give it a FOV with an updated pattern offset, if it is now displayed, or
         * remove its FOV; for example a split number going from 1 to 2 removes it.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            String property = e.getPropertyName();
            AladinExposureCopy expCopy = (AladinExposureCopy)e.getSource();
            if ("Copy Number".equals(property) ||
                "SplitNumber".equals(property) ||
                "Primary Pattern Point".equals(property) ||
                "Secondary Pattern Point".equals(property) ||
                "Orient".equals(property)) {
                if (useCopy(expCopy)) {
                    FovModel fm = ensureFov(expCopy);
                    fExpCopyAdapter.setFovPatternOffset(fm, expCopy, true, null);
                } else unensureFov(expCopy);
            } else if (HstExpCopyAdapter.BOT_TOOL_DATA.equals(property)) {
                // With fm null, resetBotForExp decides for itself whether a FOV should be built.
                resetBotForExp(expCopy, null);
            } else if ("POS TARG".equals(property)) {
                if (useCopy(expCopy)) {
                    // rebuild the FOV from scratch
                    unensureFov(expCopy);
                    ensureFov(expCopy);
                }
            } else if ("Aperture Color".equals(property)) {
                if (useCopy(expCopy)) {
                    // rebuild the FOV from scratch
                    unensureFov(expCopy);
                    ensureFov(expCopy);
                }
            } else if ("Exists".equals(property)) {
                // An Exists change builds the FOV for a displayed copy and never removes one here.
                if (useCopy(expCopy)) ensureFov(expCopy);
            }
        }
    }

    class ExpGroupListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            String property = e.getPropertyName();
            AladinExposureGroup eg = (AladinExposureGroup)e.getSource();
            if ("Exposures".equals(property)) {
                // Membership and primary changes rebuild only parallel groups; other group types
                // are left as they are.
                boolean isParallelGroup = eg.getType() == "Parallel";
                if (isParallelGroup) {
                    resetExpGroupMembers(eg);
                }
            } else if("PrimaryParallel".equals(property)) {
                boolean isParallelGroup = eg.getType() == "Parallel";
                if (isParallelGroup) {
                    resetExpGroupMembers(eg);
                }
            }
        }
    }

    class VisitSpecListener implements PropertyChangeListener
    {
        /**
         * Handles visit changes: a number change relabels, orient changes move the orient node and
         * recompute relative ranges over the whole tree, coordinated-parallel changes rebuild the
         * visit's parallel groups, and a new orientation angle becomes the group's proposed
         * orient.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            String property = e.getPropertyName();
            AladinVisit vst = (AladinVisit)e.getSource();
            if ("Number".equals(property)) {
                resetLabelForVisit(vst);
            } else if ("Orient".equals(property) ||
                       "Orient From".equals(property) ||
                       "Same Orient As".equals(property) ||
                       "Execution Roll".equals(property)) {
                // The group is ensured first because updateOrientTree does nothing for a visit
                // without one; ranges are recomputed for the whole tree after this visit's node
                // has moved.
                FovGroupModel visitNode = ensureFovGroup(vst);

                updateOrientTree(vst, false);

                resetRelativeOrientRanges(fAllFovModel);
                setOrientsFrom(visitNode);
            } else if ("Coordinated Parallel".equals(property)) {
                Iterator allExpsIter = vst.getVisitExposures().iterator();
                while (allExpsIter.hasNext()) {
                    AladinExposureGroup parallel = ((AladinExposure)allExpsIter.next()).getParallelGroup();
                    if (parallel != null) resetExpGroupMembers(parallel);
                }
                updateOrientTree(vst, true);
            } else if ("Aladin Orientation Angle".equals(property)) {
                FovGroupModel fgm = ensureFovGroup(vst);
                // A null angle clears the proposed orient with an empty string.
                if(e.getNewValue() == null) {
                    fgm.setProposedOrient("");
                } else {
                    fgm.setProposedOrient((String)e.getNewValue());
                }
            } else if ("CONTEXT_CHANGE_EVENT".equals(property)) {
                contextChanged();
            }
        }
    }

    class OptionsListener implements PropertyChangeListener
    {
        /**
         * Reacts to tool option changes: the table flag is reapplied over the whole tree, context
         * options recompute the context set and flags, and unfreezing or proper-motion options
         * schedule a full refreshModel.
         */
        public void propertyChange(PropertyChangeEvent pce)
        {
            String property = pce.getPropertyName();
            if ("ShowBotData".equals(property)) {
                resetBotFlags(fAllFovModel, fToolOptions.getShowBotData());
            } else if ("ContextDependent".equals(property)) {
                resetContextSet(fContext.getCurrentDocumentElements());
                resetContextFlags(fAllFovModel);
            } else if ("DragChangesTarget".equals(property)) {
                // nothing to do
            } else if ("DisableWhenInactive".equals(property)) {
                // nothing to do
            } else if ("FreezeContext".equals(property)) {
                // Only unfreezing triggers a rebuild; invokeLater runs it on the Swing event
                // thread after the current event has been handled.
                if (!fToolOptions.getFreezeContext()) {
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                refreshModel();
                            }
                            });
                }
            } else if ("ApplyProperMotion".equals(property) || "PmDisplayEpoch".equals(property)) {
                // Proper-motion settings always schedule a full rebuild in the same way.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            refreshModel();
                        }
                        });
            }
        }
    }
}
