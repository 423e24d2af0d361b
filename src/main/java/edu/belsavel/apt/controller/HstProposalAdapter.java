/*
 * Keeps a tree of field-of-view models in step with the proposal documents that a TinaContext
 * reports: one AllFovModel per proposal, FovGroupModels for visits and target folders, and
 * FovModels for exposure copies and fixed targets. Element additions and removals arrive through
 * allElementsChanged and are turned into models by the ensure and unensure methods, which record
 * each element-to-model pair in OneToOneMaps so lookups work in both directions. While the adapter
 * is active, property listeners turn document edits into model refreshes, and the
 * setAssociatedProposed and commitChanges methods carry edits made on the models back to visits,
 * exposures and targets. Pointing dependencies between exposures, the exposures per target, the
 * orient trees of visits and the set of in-context elements are shared state that these paths read
 * and rebuild, and setActive(true) rebuilds all of it through refreshModel before any listener is
 * attached.
 */
package edu.belsavel.apt.controller;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.Units;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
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
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.model.toolinterfaces.vtt.VTTTargetGroup;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.OrientNode;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.view.CompleteFovView;
import edu.belsavel.fov.view.MosaicGroupView;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.OneToOneMap;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.util.MessageLogger;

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
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.CoordinatesOffset;

/**
 * Hears element-set changes through allElementsChanged and selection changes through
 * contextChanged, and answers extent and offset queries about exposure copies from the FovModels
 * it has built.
 */
public class HstProposalAdapter implements TinaAllElementsListener,
                                                TinaContextListener,
                                                ExposureExtentProvider {

  TinaContext fContext = null;
  AllFovModel fAllFovModel = null;
  /**
   * Children the root model already had at construction; refreshModel removes every root child not
   * in this set.
   */
  HashSet<AllFovMember> fPermanentChildren = null;
  /**
   * Gates allElementsChanged and decides whether the document property listeners are attached;
   * only setActive changes it.
   */
  boolean fActive = false;

  AladinToolOptions fToolOptions = null;

  /**
   * Maps each exposure copy to its FovModel; getKeyForValue gives the copy back for a model, which
   * the setAssociated and commit methods rely on.
   */
  OneToOneMap fFovMap = new OneToOneMap();
  /**
   * Maps visits and target folders to their FovGroupModels, so a key found by getKeyForValue may
   * be either kind.
   */
  OneToOneMap fFovGroupMap = new OneToOneMap();
  /**
   * Maps each FixedTarget to the FovModel that represents it; the same map object is handed to
   * fExpCopyAdapter.
   */
  OneToOneMap fTargetMap = new OneToOneMap();
  /**
   * Maps each proposal to its AllFovModel, which sits directly under fAllFovModel.
   */
  OneToOneMap fProposalMap = new OneToOneMap();

  /**
   * For each target that has a model, the exposures with drawn copies that use it; ensureTarget
   * creates the empty set, and addExpToTarget adds nothing until that set exists.
   */
  HashMap<Target, HashSet<AladinExposure>> fExpsForTarget = new HashMap<Target, HashSet<AladinExposure>>();
  /**
   * Maps a pointing exposure to the exposures whose pointing comes from it; an exposure that is
   * its own pointing exposure appears in its own set.
   */
  HashMap<AladinExposure, HashSet<AladinExposure>> fDependentExpMap = new HashMap<AladinExposure, HashSet<AladinExposure>>();
  /**
   * The pointing exposure recorded for each exposure at its last reset; resetPointingDependencies
   * compares this with a fresh computePointingExposure result to see whether the links must be
   * rebuilt.
   */
  HashMap<AladinExposure, AladinExposure> fPointingExpMap = new HashMap<AladinExposure, AladinExposure>();

  ApertureMap fApertureMap = null;

  /**
   * Elements currently selected for display; isInContext consults it only when the
   * context-dependent option is on, and resetContextSet replaces the whole object rather than
   * editing it.
   */
  ContextSet<TinaDocumentElement> fContextSet = new ContextSet<TinaDocumentElement>();
  /**
   * Keys of no-display messages already shown, so each message appears once per document, visit
   * and message text.
   */
  private HashSet<String> fNoDisplayKeys = new HashSet<String>();

  // Reentrancy guards that keep updates propagated between related views from
  // interfering with each other.
  boolean sCallingSetAssociatedProposedTargets = false;
  boolean sUpdatingOffsets = false;
  boolean fUpdatingProposedXYOffset = false;
  /**
   * setOrientsFrom saves and restores this flag, and setAssociatedProposedOrients reads it to
   * avoid restarting orient propagation from inside a propagation.
   */
  boolean fSettingOrientsFrom = false;

  /**
   * Given fTargetMap at construction so it can reach target models while drawing exposure copies.
   */
  HstExpCopyAdapter fExpCopyAdapter = null;
  HstVisitAdapter fVisitAdapter = null;

  /**
   * Each listener is a single instance kept in a field, so removeListeners detaches the very
   * objects that addListeners attached.
   */
  ExpSpecListener fExpSpecListener = new ExpSpecListener();
  ExpGroupListener fExpGroupListener = new ExpGroupListener();
  ExpCopyListener fExpCopyListener = new ExpCopyListener();
  VisitSpecListener fVisitSpecListener = new VisitSpecListener();
  TargetListener fTargetListener = new TargetListener();
  TargetFolderListener fTargetFolderListener = new TargetFolderListener();
  /**
   * Property-name lists passed with each listener registration; the same list object is passed
   * again on removal so the registration matches.
   */
  static List sExpProperties = Arrays.asList(new String[] {
  });

  static List sExpCopyProperties = Arrays.asList(new String[] {
  });

  /**
   * Coordinate changes move a target's model and name or number changes relabel it, as handled in
   * TargetListener.
   */
  static List sTargetProperties = Arrays.asList(new String[] {
    "J2000 Coordinates", "Provisional Coordinates", "Name", "Number",
  });

  static List sTargetFolderProperties = Arrays.asList(new String[] {
    "Elements"
  });

  /**
   * Each name in this list has its own branch in VisitSpecListener.
   */
  static List sVisitProperties = Arrays.asList(new String[] {
    "Number", "Orient", "Orient From", "Same Orient As", "Coordinated Parallel",
    "Aladin Orientation Angle", "CONTEXT_CHANGE_EVENT", "Execution Roll",
  });

  static List sExpGroupProperties = Arrays.asList(new String[] {
  });

  static List sObservationProperties = Arrays.asList(new String[] {
  });

  /**
   * markChildrenAsPermanent runs before any model is inserted, so only the children present now
   * survive refreshModel; document property listeners are not attached until setActive(true).
   */
  public HstProposalAdapter(TinaContext context, AllFovModel allFovModel, ApertureMap apertureMap, AladinToolOptions toolOptions) {
    fContext = context;
    fAllFovModel = allFovModel;
    markChildrenAsPermanent();
    fApertureMap = apertureMap;
    fToolOptions = toolOptions;
    fToolOptions.addPropertyChangeListener(new OptionsListener());
    fExpCopyAdapter = new HstExpCopyAdapter(fApertureMap, fTargetMap);
    fVisitAdapter = new HstVisitAdapter();
    fContext.addAllElementsListener(this);
    fContext.addTinaContextListener(this);
  }

  /**
   * Called by setActive after refreshModel, so events arriving afterwards find the maps already
   * filled.
   */
  protected void addListeners() {
    fContext.addPropertyChangeListener(AladinExposure.class, fExpSpecListener, sExpProperties);
    fContext.addPropertyChangeListener(AladinExposureCopy.class, fExpCopyListener, sExpCopyProperties);
    fContext.addPropertyChangeListener(FixedTarget.class, fTargetListener, sTargetProperties);
    fContext.addPropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
    fContext.addPropertyChangeListener(AladinVisit.class, fVisitSpecListener, sVisitProperties);
    fContext.addPropertyChangeListener(AladinExposureGroup.class, fExpGroupListener, sExpGroupProperties);
  }

  protected void removeListeners() {
    fContext.removePropertyChangeListener(AladinExposure.class, fExpSpecListener, sExpProperties);
    fContext.removePropertyChangeListener(AladinExposureCopy.class, fExpCopyListener, sExpCopyProperties);
    fContext.removePropertyChangeListener(FixedTarget.class, fTargetListener, sTargetProperties);
    fContext.removePropertyChangeListener(Targets.class, fTargetFolderListener, sTargetFolderProperties);
    fContext.removePropertyChangeListener(AladinVisit.class, fVisitSpecListener, sVisitProperties);
    fContext.removePropertyChangeListener(AladinExposureGroup.class, fExpGroupListener, sExpGroupProperties);
  }

  /**
   * Does nothing when the state is unchanged, which keeps listeners from being added twice.
   * Changes made while inactive are not tracked, because allElementsChanged ignores them, so
   * activation rebuilds the whole model before listening again.
   */
  public void setActive(boolean active) {
    if (active != fActive) {
      fActive = active;
      if (fActive) {
        refreshModel();
        addListeners();
      } else {
        removeListeners();
      }
    }
  }

  /**
   * Dispatches each element that belongs to a document by type; the type checks are not exclusive
   * except between visits and observations. alsoAddGroupsOfExps is true from refreshModel, where
   * visit groups and copy models are built at once, and false from allElementsChanged, where a new
   * copy only joins the context set. The ensure methods create missing parents themselves, so the
   * order of the list does not matter.
   */
  protected void addElements(List<TinaDocumentElement> elements, boolean alsoAddGroupsOfExps) {
    for (Object elementObject : elements) {
      // Elements with no enclosing TinaDocument are skipped entirely.
      TinaDocument doc = findDocument(elementObject);
      if (doc != null) {
        if (elementObject instanceof AladinExposure) {
        }
        if (elementObject instanceof AladinVisit) {
          if (alsoAddGroupsOfExps) {
            ensureFovGroup((AladinVisit) elementObject);
          }
        } else
          if (elementObject instanceof AladinObservation) {
        }
        if (elementObject instanceof AladinExposureCopy) {
          AladinExposure expSpec = ((AladinExposureCopy) elementObject).getExposureSpec();
          // A new copy joins the context only when its exposure is already in context, so a copy
          // added under a selected exposure is shown without a new selection.
          if ((expSpec != null) && isInContext(expSpec) && useCopy((AladinExposureCopy) elementObject)) fContextSet.add((AladinExposureCopy) elementObject);
          if (alsoAddGroupsOfExps) {
            if (useCopy((AladinExposureCopy) elementObject)) {
              ensureFov((AladinExposureCopy) elementObject);
            }
          }
        }
        if (elementObject instanceof AladinExposureGroup) {
          resetExpGroupMembers((AladinExposureGroup) elementObject);
        }
        if (elementObject instanceof FixedTarget) {
          // Creates or moves the target's model, then republishes the target list because a new
          // target may have appeared.
          updateTargetPosition((FixedTarget) elementObject);
          updateTargetsForViews();
        }
        if (elementObject instanceof Targets) {
          ensureFovGroup((Targets) elementObject);
        }
        if (elementObject instanceof AladinProposal) {
          ensureAllFovGroup( (AladinProposal) elementObject);
        }
      }
    }
  }

  /**
   * Collects the fixed targets of every target folder that has a group model and hands the
   * combined list to both views' static setters; folders without a group model contribute nothing.
   */
  private void updateTargetsForViews() {
    Set set = fFovGroupMap.keySet();
    Vector<Object> vTargets = new Vector<Object>();
    for (Object group : set) {
      if (group instanceof Targets) {
        vTargets.addAll(((Targets)group).getFixedTargets());
      }
    }
    CompleteFovView.setAvailableTargets(vTargets);
    MosaicGroupView.setAvailableTargets(vTargets);
  }

  /**
   * Walks from the element up to the root and keeps the last TinaDocument met, so the outermost
   * document wins; non-elements and elements without a document ancestor give null.
   */
  private TinaDocument findDocument(Object tinaObj) {
    TinaDocument returnDoc = null;
    if (tinaObj instanceof TinaDocumentElement) {
      TinaDocumentElement element = (TinaDocumentElement) tinaObj;
      while(element != null) {
        if (element instanceof TinaDocument) {
          returnDoc = (TinaDocument) element;
        }
        element = element.getParent();
      }
    }
    return returnDoc;
  }

  /**
   * Uses an if-else chain, so each element is handled by the first type it matches; removing a
   * target folder republishes the list of available targets.
   */
  protected void removeElements(List elements) {
    for (Object elementObject : elements) {
      if (elementObject instanceof AladinExposure) {
      } else
        if (elementObject instanceof AladinVisit) {
        AladinToolMessage.debugMsg("Removing: " + elementObject);
        unensureFovGroup((AladinVisit) elementObject);
      } else
        if (elementObject instanceof AladinObservation) {
        AladinToolMessage.debugMsg("Removing: " + elementObject);
        unensureFovGroup((AladinObservationConstants) elementObject);
      } else
        if (elementObject instanceof AladinExposureCopy) {
        AladinToolMessage.debugMsg("Removing: " + elementObject);
        unensureFov((AladinExposureCopy) elementObject);
      } else
      if (elementObject instanceof FixedTarget) {
        AladinToolMessage.debugMsg("Removing: " + elementObject);
        // unensureTarget first detaches the target's exposures, so their copies stop drawing at
        // the removed target.
        unensureTarget((FixedTarget) elementObject);
      } else
      if (elementObject instanceof Targets) {
        unensureFovGroup((Targets) elementObject);
        updateTargetsForViews();
      } else
      if (elementObject instanceof AladinProposal) {
        unensureAllFovGroup((AladinProposal) elementObject);
      }
    }
  }

  /**
   * Returns the existing model when there is one, otherwise builds it and registers it. The copy's
   * exposure must be non-null, and a null result with an error message comes back when that
   * exposure has no visit.
   */
  protected FovModel ensureFov(AladinExposureCopy expCopy) {
    FovModel fov = (FovModel) fFovMap.get(expCopy);
    AladinExposure expSpec = expCopy.getExposureSpec();
    if (fov == null) {
      String label = fExpCopyAdapter.getLabel(expCopy);
      String uniqueID = fExpCopyAdapter.getUniqueLabel(expCopy);
      AladinVisit visit = expSpec.getVisit();
      if (visit != null) {
        fov = new DefaultFovModel(label, uniqueID, fAllFovModel.getApertureMap());
        // Display switches are copied from the tool options once here; later option changes reach
        // the models through OptionsListener.
        fov.setInContext(isInContext(expCopy));
        fov.setShowWholeFov(fToolOptions.getShowFov());
        fov.setShowOffsetLine(fToolOptions.getShowOffsetLine());
        fov.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        fov.setUseNicFocus(fToolOptions.getAutoNicFov());
        fov.setShowBotVoTables(fToolOptions.getShowBotData());
        fov.setShowCircles(fToolOptions.getShowCircles());
        fov.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
        // The BOT data is reset before the apertures are drawn.
        resetBotForExp(expCopy, fov);
        fExpCopyAdapter.refreshFovForExp(fov, expCopy, true, null);
        // Pointing links are reset before the model is put in fFovMap, so the refresh inside
        // updateExpSpec finds no model for this copy and does not redraw what refreshFovForExp
        // just drew.
        resetPointingDependencies(expSpec, expSpec);
        fFovMap.put(expCopy, fov);
        addExpToTarget(expSpec, expSpec.getTarget());
        // Creates the visit group, and with it the proposal model, when missing, so the new model
        // always gets a parent.
        FovGroupModel fgm = ensureFovGroup(visit);
        fgm.insertAfter(fov, null);
      } else {
        AladinToolMessage.errorMsg("Error in AptFovAdapter: ExpSpec " + expCopy + " has no visit.");
      }
    }
    return fov;
  }

  /**
   * Every element counts as in context when the context-dependent option is off.
   */
  protected boolean isInContext(TinaDocumentElement element) {
    boolean result = true;
    if (fToolOptions.getContextDependent()) {
      result = fContextSet.contains(element);
    }
    return result;
  }

  /**
   * Builds a visit's group under its proposal model. The visit's document is cast to
   * AladinProposal, and a visit without one is logged and gives null.
   */
  protected FovGroupModel ensureFovGroup(AladinVisit visit) {
    FovGroupModel fgm = (FovGroupModel) fFovGroupMap.get(visit);
    if (fgm == null) {
      AladinProposal proposal = (AladinProposal) visit.getTinaDocument();
      if (proposal != null) {
        AllFovModel allFovParent = ensureAllFovGroup(proposal);
        String label = fVisitAdapter.getLabel(visit);
        String uniqueID = fVisitAdapter.getUniqueLabel(visit);
        fgm = new DefaultFovGroupModel(label, uniqueID, true, false);
        fgm.setSameOffsetDeltaGroup(visit.getSameOffsetDeltaGroup());
        fgm.setInContext(isInContext(visit));
        fVisitAdapter.initGroupFromVisit(fgm, visit);
        // The group is registered before updateOrientTree, which looks it up in fFovGroupMap and
        // would otherwise do nothing; a visit whose orient chain leads back to itself then finds
        // this group instead of recursing again.
        fFovGroupMap.put(visit, fgm);
        allFovParent.insertAfter(fgm, null);

        updateOrientTree(visit, true);
      } else {
        AladinToolMessage.errorMsg("Error in HstProposalAdapter: Visit " + visit + " has no proposal.");
      }
    }
    return fgm;
  }

  /**
   * The unique ID joins folder and proposal, so a folder whose text is T in a proposal whose text
   * is P gets "T (P)". The last two constructor flags differ from a visit group's, which passes
   * true then false.
   */
  protected FovGroupModel ensureFovGroup(Targets folder) {
    FovGroupModel fgm = (FovGroupModel) fFovGroupMap.get(folder);
    if (fgm == null) {
      AladinProposal proposal = (AladinProposal) folder.getTinaDocument();
      if (proposal != null) {
        AllFovModel allFovParent = ensureAllFovGroup( proposal);
        String label = folder.toString();
        String uniqueID = label + " (" + proposal + ')';
        fgm = new DefaultFovGroupModel(label, uniqueID, false, false);
        fgm.setInContext(isInContext(folder));
        fgm.setIcon(folder.getIcon());
        fFovGroupMap.put(folder, fgm);
        allFovParent.insertAfter(fgm, null);
      } else {
        AladinToolMessage.errorMsg("Error in HstFovAdapter: Target Folder " + folder + " has no proposal.");
      }
    }
    return fgm;
  }

  /**
   * One AllFovModel per proposal, placed directly under the root model and flagged from the
   * current context.
   */
  protected AllFovModel ensureAllFovGroup(AladinProposal proposal) {
    AllFovModel fgm = (AllFovModel) fProposalMap.get(proposal);
    if (fgm == null) {
      String label = proposal.toString();
      fgm = new DefaultAllFovModel(label, false);
      boolean inContext = isInContext(proposal);
      fgm.setInContext(inContext);
      fgm.setIcon(proposal.getIcon());
      fProposalMap.put(proposal, fgm);
      fAllFovModel.insertAfter(fgm, null);
    }
    return fgm;
  }

  /**
   * Builds a target's model inside the group of the first Targets ancestor that getAncestors
   * returns; a target with no such ancestor is logged and gives null.
   */
  protected FovModel ensureTarget(FixedTarget target) {
    FovModel fm = (FovModel) fTargetMap.get(target);
    if (fm == null) {
      List list = target.getAncestors(Targets.class);
      if ((list != null) && (! list.isEmpty())) {
        Targets folder = (Targets) list.get(0);
        FovGroupModel fgm = ensureFovGroup(folder);
        String label = fExpCopyAdapter.getLabel( (FixedTarget) target);
        String uniqueID = fExpCopyAdapter.getUniqueLabel(target);
        fm = new DefaultFovModel(label, uniqueID, fAllFovModel.getApertureMap());
        fm.setRepresentsTarget(true);
        fm.setInContext(isInContext(target));
        fExpCopyAdapter.initFovFromTarget(fm, target);
        fTargetMap.put(target, fm);
        // The empty set created here is what lets addExpToTarget start recording exposures for
        // this target.
        fExpsForTarget.put(target, new HashSet<AladinExposure>());
        fgm.insertAfter(fm, null);
      } else {
        AladinToolMessage.errorMsg("Error in HstProposalAdapter: Target " + target + " has no target folder.");
      }
    }
    return fm;
  }

  /**
   * Removes this copy's model from the map and the tree. Target membership and pointing links are
   * kept per exposure, so they are dropped only when no other copy of the same exposure still has
   * a model.
   */
  protected void unensureFov(AladinExposureCopy expCopy) {
    AladinExposure expSpec = expCopy.getExposureSpec();
    FovModel fm = (FovModel) fFovMap.remove(expCopy);
    if (! haveFovsForSpec(expSpec)) {
      removeExpFromTarget(expSpec, expSpec.getTarget());
      removePointingDependencies(expSpec, expSpec);
    }
    if (fm != null) {
      TreeNode parent = fm.getParent();
      if (parent instanceof FovGroupModel) {
        ((FovGroupModel) parent).remove(fm);
      } else
        if (parent instanceof AllFovModel) {
        ((AllFovModel) parent).remove(fm);
      }
    }
  }

  /**
   * Stops at the first copy with a model; callers remove the current copy from fFovMap first so it
   * does not count itself.
   */
  boolean haveFovsForSpec(AladinExposure expSpec) {
    boolean found = false;
    for (Iterator it = expSpec.getExposureCopies().iterator(); it.hasNext() && ! found ; ) {
      AladinExposureCopy copy = (AladinExposureCopy) it.next();
      FovModel fm = (FovModel) fFovMap.get(copy);
      if (fm != null) found = true;
    }
    return found;
  }

  /**
   * Removes a visit group from its proposal model and takes its orient node out of the orient
   * forest.
   */
  protected void unensureFovGroup(AladinVisit visit) {
    FovGroupModel fgm = (FovGroupModel) fFovGroupMap.remove(visit);
    if (fgm != null) {
      TreeNode parent = fgm.getParent();
      if (parent instanceof AllFovModel) {
        ((AllFovModel) parent).remove(fgm);
      }
      // The relevant orient tree must be completely dismantled, so that it can be rebuilt later.
      OrientNode node = fgm.getOrientNode();
      node.removeFromParent();
      node.removeAllChildren();
    }
  }

  /**
   * Removes the observation's group from the map and from its AllFovModel parent, if it has one.
   */
  protected void unensureFovGroup(AladinObservationConstants observation) {
    FovGroupModel fgm = (FovGroupModel) fFovGroupMap.remove(observation);
    if (fgm != null) {
      TreeNode parent = fgm.getParent();
      if (parent instanceof AllFovModel) {
        ((AllFovModel) parent).remove(fgm);
      }
    }
  }

  protected void unensureFovGroup(Targets folder) {
    FovGroupModel fgm = (FovGroupModel) fFovGroupMap.remove(folder);
    if (fgm != null) {
      TreeNode parent = fgm.getParent();
      if (parent instanceof AllFovModel) {
        ((AllFovModel) parent).remove(fgm);
      }
    }
  }

  /**
   * Removes the proposal's model from the root; child models stay registered in the other maps
   * until refreshModel clears them.
   */
  protected void unensureAllFovGroup(AladinProposal proposal) {
    AllFovModel fgm = (AllFovModel) fProposalMap.remove(proposal);
    if (fgm != null) {
      fAllFovModel.remove(fgm);
    }
  }

  /**
   * Moves each of the target's exposures to a null target before dropping the target's model. The
   * set is copied first because changeTargetForExposure removes exposures from the original set
   * during the loop.
   */
  protected void unensureTarget(FixedTarget target) {
    HashSet<AladinExposure> expsForTarget = fExpsForTarget.get(target);
    if (expsForTarget != null) {
      expsForTarget = new HashSet<AladinExposure>(expsForTarget);
      for (Iterator it = expsForTarget.iterator(); it.hasNext(); ) {
        AladinExposure exp = (AladinExposure) it.next();
        changeTargetForExposure(exp, target, null);
      }
    }
    FovModel fm = (FovModel) fTargetMap.remove(target);
    fExpsForTarget.remove(target);
    if (fm != null) {
      TreeNode parent = fm.getParent();
      if (parent instanceof FovGroupModel) {
        ((FovGroupModel) parent).remove(fm);
      }
    }
  }

  /**
   * Ignores null targets and targets that are not FixedTarget. Adding or removing an exposure
   * whose config is FGS recomputes the context, because ContextSet pulls such an exposure's target
   * into the context.
   */
  protected void addExpToTarget(AladinExposure exp, Object target) {
    if ((target != null) && (target instanceof FixedTarget)) {
      HashSet<AladinExposure> expset = fExpsForTarget.get(target);
      if (expset != null) {
        expset.add(exp);
      }
      contextChangeForFgs(exp);
    }
  }

  private boolean isFgs(AladinExposure exposure) {
    // Compares the config string with the literal, so a null exposure or null config gives false.
    return exposure != null && "FGS".equals(exposure.getConfig());
  }

  private void contextChangeForFgs(AladinExposure exposure) {
    if (isFgs(exposure)) {
      contextChanged();
    }
  }

  protected void removeExpFromTarget(AladinExposure exp, Object target) {
    if ((target != null) && (target instanceof FixedTarget)) {
      HashSet<AladinExposure> expset = fExpsForTarget.get(target);
      if (expset != null) {
        expset.remove(exp);
      }
      contextChangeForFgs(exp);
    }
  }

  /**
   * Rebuilds an exposure's links only when its computed pointing exposure differs from the
   * recorded one; when they match nothing happens and no redraw is made. root is the exposure the
   * reset started from and stops the cascade from reaching it again.
   */
  protected void resetPointingDependencies(AladinExposure exp, AladinExposure root) {
    AladinExposure currentPointingExp = exp.computePointingExposure(null);
    AladinExposure pointingExpForMap = (AladinExposure) fPointingExpMap.get(exp);
    if (currentPointingExp != pointingExpForMap) {
      removePointingDependencies(exp, root);
      addPointingDependencies(exp);
    }
  }

  /**
   * Unlinks exp from its recorded pointing exposure, then resets every exposure that points at
   * exp. Example: when A points at B and B's links are reset, A is checked again and relinked if
   * its pointing has moved.
   */
  protected void removePointingDependencies(AladinExposure exp, AladinExposure root) {
    AladinExposure pointingExp = (AladinExposure) fPointingExpMap.remove(exp);
    if (pointingExp != null) {
      HashSet pointingExpSet = (HashSet) fDependentExpMap.get(pointingExp);
      if (pointingExpSet != null) {
        pointingExpSet.remove(exp);
      }
    }

    HashSet<AladinExposure> dependentSet = (HashSet<AladinExposure>) fDependentExpMap.get(exp);
    if (dependentSet != null) {
      // A clone is iterated because resetting a dependent removes it from this very set and may
      // add it back.
      for (AladinExposure dependent : (HashSet<AladinExposure>) dependentSet.clone()) {
        if (dependent != root) {
          resetPointingDependencies(dependent, root);
        }
      }
    }
  }

  /**
   * Records exp under its pointing exposure, creating the dependent set when needed; a null
   * pointing exposure leaves exp unmapped. In both cases the exposure's copies are redrawn against
   * the new pointing.
   */
  protected void addPointingDependencies(AladinExposure exp) {
    AladinExposure pointingExp = exp.computePointingExposure(null);
    if (pointingExp != null) {
      fPointingExpMap.put(exp, pointingExp);
      HashSet <AladinExposure>pointingExpSet = fDependentExpMap.get(pointingExp);
      if (pointingExpSet == null) {
        pointingExpSet = new HashSet <AladinExposure>();
        fDependentExpMap.put(pointingExp, pointingExpSet);
      }
      pointingExpSet.add(exp);
    }
    updateExpSpec(exp);
  }

  /**
   * ensureTarget creates the model when missing; the target branch of setAssociatedProposedTargets
   * then carries the new position to offset targets and to exposures that use this target.
   */
  protected void updateTargetPosition(FixedTarget target) {
    FovModel fm = ensureTarget(target);
    fExpCopyAdapter.setFovTarget(fm, target);
    setAssociatedProposedTargets(fm);
  }

  /**
   * Redraws the models of the drawn copies of exp. An exposure that is its own pointing exposure
   * gets a null pointing model, and so does one with no recorded pointing exposure, because
   * findPointingFov returns null for a null exposure.
   */
  protected void updateExpSpec(AladinExposure exp) {
    List copies = exp.getExposureCopies();
    AladinExposure pointing = (AladinExposure) fPointingExpMap.get(exp);
    for (Iterator it = copies.iterator(); it.hasNext(); ) {
      AladinExposureCopy expCopy = (AladinExposureCopy) it.next();
      if (useCopy(expCopy)) {
        FovModel pointingFov = null;
        if (exp != pointing) {
          pointingFov = findPointingFov(expCopy, pointing);
        }
        FovModel fm;
        fm = (FovModel) fFovMap.get(expCopy);
        if (fm != null) {
          fExpCopyAdapter.refreshFovForExp(fm, expCopy, false, pointingFov);
        }
      }
    }
  }

  /**
   * Redraws every drawn copy of the exposures that point at exp against exp's matching copy; exp
   * itself is skipped because it can appear in its own dependent set.
   */
  protected void updateDependentExps(AladinExposure exp) {
    HashSet<AladinExposure> dependents = (HashSet<AladinExposure>) fDependentExpMap.get(exp);
    if (dependents != null) {
      for (AladinExposure dependent : dependents) {
        if (dependent != exp) {
          for (AladinExposureCopy depCopy : (List<AladinExposureCopy>) (List) dependent.getExposureCopies()) {
            if (useCopy(depCopy)) {
              FovModel pointingFov = findPointingFov(depCopy, exp);
              FovModel fm = (FovModel) fFovMap.get(depCopy);
              if (fm != null) {
                fExpCopyAdapter.refreshFovForExp(fm, depCopy, false, pointingFov);
              }
            }
          }
        }
      }
    }
  }

  protected FovModel findPointingFov(AladinExposureCopy depCopy, AladinExposure pointingExp) {
    FovModel fov = null;
    AladinExposureCopy pointCopy = null;
    if (pointingExp != null) {
      // The pointing exposure's first copy at the same primary and secondary pattern positions is
      // preferred, and copy (0,0,1,1) is the fallback. The result is null when the pointing
      // exposure is null or the chosen copy has no FovModel.
      pointCopy = (AladinExposureCopy) pointingExp.getExposureCopy(depCopy.getPrimaryPatternPosition(), depCopy.getSecondaryPatternPosition(), 1, 1);
      if (pointCopy == null) {
        pointCopy = (AladinExposureCopy) pointingExp.getExposureCopy(0, 0, 1, 1);
      }
      fov = (FovModel) fFovMap.get(pointCopy);
    }
    return fov;
  }



  /**
   * The interface is still based on the FovModel, but internally, the update is done to the
   * AladinExposureCopy whose corresponding FovModel is in fFovMap.
   * @param fm  FovModel for the exposure copy that has changed.
   */
  public synchronized void setAssociatedProposedXYOffsets(FovModel fm) {
    AladinExposureCopy expCopy = (AladinExposureCopy) fFovMap.getKeyForValue(fm);
    if ((expCopy != null) && ! fUpdatingProposedXYOffset ){
      fUpdatingProposedXYOffset = true;
      try {
        AladinExposure exp = expCopy.getExposureSpec();
        AladinExposure pointingExp = (AladinExposure) fPointingExpMap.get(exp);
        // The proposed offset always lands on the pointing exposure's copies, so dragging a
        // dependent exposure moves the exposure it takes its pointing from.
        List copies = pointingExp.getExposureCopies();
        Point2D.Double offset = fm.getProposedXYOffset();
        // A copy with its own POS TARG passes the offset only to the pointing exposure's copy with
        // the same pattern positions, copy number and split number; otherwise the offset belongs
        // to the exposure, so each drawn copy of the pointing exposure gets it.
        if (expCopy.supportsIndependentPosTarg()) {
          if (useCopy(expCopy)) {
            expCopy = pointingExp.getExposureCopy(expCopy.getPrimaryPatternPosition(), expCopy.getSecondaryPatternPosition(), expCopy.getCopyNumber(),
              expCopy.getSplitNumber());
            FovModel fov = ensureFov(expCopy);
            fov.setProposedXYOffset(offset);
          }
        } else {
          for (Iterator it = copies.iterator(); it.hasNext(); ) {
            AladinExposureCopy copy = (AladinExposureCopy) it.next();
            if (useCopy(copy)) {
              FovModel fov = ensureFov(copy);
              fov.setProposedXYOffset(offset);
            }
          }
        }
        // Dependents are redrawn after the pointing copies have their new offset, so they follow
        // it.
        updateDependentExps(pointingExp);
        // Propagate update to other members of offsetDeltaGroups:
        Point2D.Double currentOffset = fm.getCurrentXYOffset(false, false);
        Point2D.Double delta = null;
        if (offset != null) {
          // The delta is proposed minus current; a proposal of (3, 4) over a current offset of (1,
          // 1) gives (2, 3), and a null proposal gives a null delta.
          delta = new Point2D.Double(offset.x - currentOffset.x, offset.y - currentOffset.y);
        }
        TreeNode parentNode = fm.getParent();
        if (parentNode instanceof FovGroupModel) {
          ((FovGroupModel) parentNode).setOffsetDelta(delta);
        }
      } catch (Exception e) {
        AladinToolMessage.errorMsg("Exception setting associated proposed offsets: " + e);
        e.printStackTrace();
      } finally {
        // Clearing the guard in finally keeps later calls working after an exception.
        fUpdatingProposedXYOffset = false;
      }
    }
  }

  /**
   * Propagates an orient change of a FovGroupModel through its orient tree, then passes
   * the resulting orient to the visit's Aladin orientation angle.
   */
  public synchronized void setAssociatedProposedOrients(FovGroupModel fgm) {
    // The tree walk is skipped while setOrientsFrom is already running, so orient changes that
    // setOrientsBelow makes on child groups do not start a new walk; the display orient is still
    // written for each group.
    if ( ! fSettingOrientsFrom) {
      setOrientsFrom(fgm);
    }
    setDocumentDisplayOrient(fgm);
  }

  /**
   * Stores the group's current orient as the Aladin orientation angle of its visit.
   */
  public void setDocumentDisplayOrient(FovGroupModel fov) {
      AladinVisit visit = (AladinVisit) fFovGroupMap.getKeyForValue(fov);
      if (visit != null) {
          // The current orient must parse as a number; "%7.2f" right-aligns two decimals in seven
          // characters, so 45.5 becomes "  45.50".
          double orient = Double.parseDouble(fov.getCurrentOrient());
          visit.setAladinOrientationAngle(String.format("%7.2f", orient));
      }
  }

  /**
   * Updates offsets and exposures depending on a target FovModel, or, for an exposure
   * FovModel, passes its proposed target on to the target of its pointing exposure.
   */
  public synchronized void setAssociatedProposedTargets(FovModel fov) {
    // A model that represents a target takes the target branch; any other model is treated as an
    // exposure copy's.
    FixedTarget destTarget = (FixedTarget) fTargetMap.getKeyForValue(fov);
    if (destTarget != null) {
      sUpdatingOffsets = true;
      // The order matters: this target's own offset is settled first, then targets offset from it
      // pick up its coordinates, then exposures that use it are redrawn.
      updateOffsetsForTarget(destTarget);
      updateOffsetFromTargets(destTarget);
      updateTargetForExps(destTarget);
      sUpdatingOffsets = false;
    } else {
      updateTargetForExp(fov);
    }
  }

  /**
   * Moves a proposed target set on an exposure copy's FovModel to the FovModel of the
   * target of its pointing exposure.
   */
  protected synchronized void updateTargetForExp(FovModel fov) {
    // The guard keeps a re-entrant call from repeating the transfer while the models are being
    // changed.
    if (! sCallingSetAssociatedProposedTargets) {
      sCallingSetAssociatedProposedTargets = true;
      try {
        AladinExposureCopy expCopy = (AladinExposureCopy) fFovMap.getKeyForValue(fov);
        if (expCopy != null) {
          AladinExposure exp = expCopy.getExposureSpec();
          AladinExposure pointingExp = (AladinExposure) fPointingExpMap.get(exp);
          if (pointingExp != null) {
            AladinTarget expTarget = pointingExp.getTarget();
            FovModel expTargetFov = (FovModel) fTargetMap.get(expTarget);
            String newTarget = fov.getProposedTarget();
            // When the pointing exposure's target has a model and a proposed target string was
            // given, the string moves to that target model and the exposure model's proposal is
            // cleared, so the target, not the exposure, carries the pending change.
            if ((expTargetFov == null) || (newTarget == ""))
              ;
            else {
              expTargetFov.setProposedTarget(newTarget, false, false);
              fov.setProposedTarget("", false, false);
            }
          }
        }
      } catch (Exception e) {
        AladinToolMessage.errorMsg("Error setting associated targets: " + e);
        e.printStackTrace();
      } finally {
        sCallingSetAssociatedProposedTargets = false;
      }
    }
  }

  /**
   * Works only for targets that have a model. An offset target whose parent also has a model is
   * anchored at the parent's coordinates; any other target has both its stored and its proposed
   * offset cleared.
   */
  protected void updateOffsetsForTarget(FixedTarget target) {
    FovModel fm = (FovModel) fTargetMap.get(target);
    if (fm != null) {
      FixedTarget parent = target.getOffsetFromTarget();
      CoordinatesOffset offset = target.getOffset();
      if ((parent != null) && (offset != null)) {
        FovModel parentFm = (FovModel) fTargetMap.get(parent);
        if (parentFm != null) {
          String parentCoordString = parentFm.getCurrentTarget(true);
          String currentCoordString = fm.getProposedTarget();
          if (currentCoordString != "") {
            // Proposed coordinates on an offset target become a proposed offset from the parent's
            // current coordinates; an offset equal to the stored one is dropped as no change, and
            // the proposed coordinates are cleared afterwards.
            CoordinatesOffset offsetDiff = Coords.coordinatesOffsetBetween(currentCoordString, parentCoordString);
            if (offset.equals( (offsetDiff)))
              offsetDiff = null;
            fm.setProposedPositionOffset(offsetDiff, false);
            fm.setProposedTarget("", false, false);
          }
          fm.setPositionOffset(offset, parent.getName(), false);
          fm.setTarget(parentCoordString);
        }
      } else {
        fm.setPositionOffset(null, "", true);
        fm.setProposedPositionOffset(null, true);
      }
    }
  }

  /**
   * Gives every modelled target whose offset parent is parentTarget the parent's current
   * coordinates. parentTarget must have a model, which setAssociatedProposedTargets makes sure of.
   */
  protected void updateOffsetFromTargets(FixedTarget parentTarget) {
    FovModel parentFov = (FovModel) fTargetMap.get(parentTarget);
    String parentCoordString = parentFov.getCurrentTarget(true);
    Set targetSet = fTargetMap.keySet();
    for (Iterator it = targetSet.iterator(); it.hasNext(); ) {
      FixedTarget target = (FixedTarget) it.next();
      FixedTarget parent = target.getOffsetFromTarget();
      if ((parent != null) && (parent == parentTarget)) {
        FovModel targetFov = (FovModel) fTargetMap.get(target);
        targetFov.setTarget(parentCoordString);
      }
    }
  }

  /**
   * Sends the target's current coordinates to the drawn copies of the exposures that use it, then
   * redraws the exposures that depend on each of them.
   */
  protected void updateTargetForExps(FixedTarget target) {
    HashSet<AladinExposure> expsForTarget = fExpsForTarget.get(target);
    FovModel fov = (FovModel) fTargetMap.get(target);
    if ((expsForTarget != null) && (fov != null)) {
      String targetCoordString = fov.getCurrentTarget(true);
      for (AladinExposure exp : expsForTarget) {
        // Only change the target for exposures that are their own pointing exposure.
        if (exp == (AladinExposure) fPointingExpMap.get(exp)) {
          for (AladinExposureCopy copy : (List<AladinExposureCopy>) (List) exp.getExposureCopies()) {
            if (useCopy(copy)) {
              FovModel expov = (FovModel) fFovMap.get(copy);
              if (expov != null) {
                expov.setTarget(targetCoordString);
              }
            }
          }
          updateDependentExps(exp);
        }
      }
    }
  }

  /**
   * Attaches the BOT table of the copy with the longest exposure time at this pattern position to
   * the given model, as a one-element vector, or null when there is none. When fm is null and a
   * different copy is the longest, the check below skips the update.
   */
  protected void resetBotForExp(AladinExposureCopy expCopy, FovModel fm) {
    AladinExposureCopy botExp = getLongestExp(expCopy);
    // Without a model, the FovModel of the first copy at this pattern position is used.
    if ((fm == null) && (botExp == expCopy)) {
      expCopy = expCopy.getExposureSpec().getExposureCopy(expCopy.getPrimaryPatternPosition(),
        expCopy.getSecondaryPatternPosition(), 1, 1);
      fm = ensureFov(expCopy);
    }
    if ((expCopy != null) && (fm != null)) {
      Vector botVector = new Vector();
      Vector botV;
      botV = fExpCopyAdapter.getFovBotInfo(fm, botExp);
      if (botV != null) {
        botVector.add(botV);
      }
      if (botVector.size() == 0) {
        botVector = null;
      }
      fm.setBotVoTables(botVector);
    }
  }

  /**
   * Given an exposureCopy, this returns the exposureCopy from its exposureSpec that has the
   * same pattern position and the greatest exposure time over all iterations and splits.
   */
  protected AladinExposureCopy getLongestExp(AladinExposureCopy expCopy) {
    // The given copy is the result when no copy has a positive EXPOSURE_TIME; with times 10, 30
    // and 20 the copy with 30 wins, and equal times keep the first one found.
    AladinExposureCopy longestExp = expCopy;
    AladinExposure expSpec = expCopy.getExposureSpec();
    int primPos = expCopy.getPrimaryPatternPosition();
    int secPos = expCopy.getSecondaryPatternPosition();
    int numberOfIterations = expSpec.getNumberOfIterations();
    int numberOfSplits = expSpec.getNumberOfSplits();
    double currentMax = 0;
    for (int iter = 1; iter <= numberOfIterations; iter++) {
      for (int split = 1; split <= numberOfSplits; split++) {
        expCopy = expSpec.getExposureCopy(primPos, secPos, split, iter);
        // BOT tool data is read as a Hashtable whose EXPOSURE_TIME entry is a Double; any other
        // type is ignored.
        Object botObj = expCopy.getTemporaryToolData(HstExpCopyAdapter.BOT_TOOL_DATA);
        if (botObj != null) {
          if (botObj instanceof Hashtable) {
            Hashtable info = (Hashtable) botObj;
            Double expTime = (Double) info.get("EXPOSURE_TIME");
            if (expTime != null) {
              if (expTime > currentMax) {
                currentMax = expTime;
                longestExp = expCopy;
              }
            }
          }
        }
      }
    }
    return longestExp;
  }

  /**
   * Relabels the visit group and the model of each drawn copy of each visit exposure, creating any
   * group or model that is missing.
   */
  protected void resetLabelForVisit(AladinVisit visit) {
    FovGroupModel fgm = ensureFovGroup(visit);
    fVisitAdapter.setGroupLabel(fgm, visit);
    Iterator visitIter = visit.getVisitExposures().iterator();
    while (visitIter.hasNext()) {
      AladinExposure expSpec = (AladinExposure) visitIter.next();
      for (AladinExposureCopy expCopy : (List<AladinExposureCopy>) (List) expSpec.getExposureCopies()) {
        if (useCopy(expCopy)) {
          FovModel fm = ensureFov(expCopy);
          fExpCopyAdapter.setFovLabel(fm, expCopy);
        }
      }
    }
  }

  /**
   * Pushes orients down every orient tree whose root is a group in this subtree; only roots start,
   * because setOrientsBelow already covers the groups under them. Nested AllFovModels are visited
   * recursively.
   */
  public void resetOrientsFromNodes(AllFovModel parentFgm) {
    Enumeration children = parentFgm.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        Object child = children.nextElement();
        if (child instanceof FovGroupModel) {
          FovGroupModel fgm = (FovGroupModel) child;
          if (fgm.getOrientNode().getParent() == null) {
            setOrientsBelow(fgm);
          }
        } else if (child instanceof AllFovModel) {
          resetOrientsFromNodes((AllFovModel) child);
        }
      }
    }
  }

  /**
   * Reloads the relative orient ranges of every visit group in the subtree; groups that belong to
   * target folders are skipped by the instanceof check.
   */
  public void resetRelativeOrientRanges(AllFovModel parentFgm) {
    Enumeration children = parentFgm.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        Object child = children.nextElement();
        if (child instanceof FovGroupModel) {
          FovGroupModel fgm = (FovGroupModel) child;
          Object vObj = fFovGroupMap.getKeyForValue(fgm);
          if ((vObj != null) && (vObj instanceof AladinVisit)) {
            AladinVisit visit = (AladinVisit) vObj;
            fgm.setOrientRanges(visit.getRelativeOrientRanges(true));
          }
        } else if (child instanceof AllFovModel) {
          resetRelativeOrientRanges((AllFovModel) child);
        }
      }
    }
  }

  /**
   * Rebuilds each visit group's orient node from its visit data, without the relative range.
   */
  public void resetOrientsFromProposal(AllFovModel parentFgm) {
    Enumeration children = parentFgm.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        Object child = children.nextElement();
        if (child instanceof FovGroupModel) {
          FovGroupModel fgm = (FovGroupModel) child;
          Object vObj = fFovGroupMap.getKeyForValue(fgm);
          if ((vObj != null) && (vObj instanceof AladinVisit)) {
            AladinVisit visit = (AladinVisit) vObj;
            updateOrientTree(visit, false);
          }
        } else if (child instanceof AllFovModel) {
          resetOrientsFromProposal((AllFovModel) child);
        }
      }
    }
  }

  // Walks up to the root of the group's orient tree, sets the root's orient accordingly,
  // then propagates it to all groups below the root.
protected void setOrientsFrom(FovGroupModel fgm) {
  // The old value is restored in finally, so a nested call leaves the outer call's flag as it
  // found it.
  boolean oldOrientFromState = fSettingOrientsFrom;
  fSettingOrientsFrom = true;
  try {
    String proposedOrient = fgm.getProposedOrient();
    double orientAngle = Double.parseDouble(fgm.getCurrentOrient());
    OrientNode node = fgm.getOrientNode();
    OrientNode parentNode;
    while ((parentNode = (OrientNode) node.getParent()) != null) {
      // Each step up subtracts the node's offset from its parent, so a group at 100 whose node is
      // 30 from its parent gives a root orient of 70.
      orientAngle -= node.getOffsetFromParent();
      node = parentNode;
    }
    fgm = (FovGroupModel) node.getUserObject();
    String orientString = String.format("%7.2f", orientAngle);
    // The starting group's proposal state decides the mode: a pending proposal makes the root's
    // orient a proposal as well, otherwise the root orient is committed.
    if (proposedOrient != null) {
      fgm.setProposedOrient(orientString);
    } else {
      // Changing from an offsetted orient to an orient from the parent.
      fgm.setProposedOrient("");
      fgm.setOrient(orientString);
    }
    setOrientsBelow(fgm);
  } catch (Exception e) {
  } finally {
    fSettingOrientsFrom = oldOrientFromState;
  }
}


  /**
   * Recursively sets the orients of all groups below the given group in its orient tree,
   * each offset from its parent's orient.
   */
  protected synchronized void setOrientsBelow(FovGroupModel parentFgm) {
    String proposedOrient = parentFgm.getProposedOrient();
    double parentOrient = Double.parseDouble(parentFgm.getCurrentOrient());
    OrientNode parentNode = parentFgm.getOrientNode();
    double orient;
    int num = parentNode.getChildCount();
    for (int i = 0; i < num; i++) {
      OrientNode childNode = (OrientNode) parentNode.getChildAt(i);
      FovGroupModel childFgm = (FovGroupModel) childNode.getUserObject();
      double offset = childNode.getOffsetFromParent();
      orient = parentOrient + offset;
      String orientString = String.format("%7.2f", orient);
      if (proposedOrient != null) {
        childFgm.setProposedOrient(orientString);
      } else {
        childFgm.setProposedOrient("");
        childFgm.setOrient(orientString);
      }
      setOrientsBelow(childFgm);
    }
  }

  /**
   * Rebuilds the orient node of the visit of each exposure in the group; a visit with several
   * group exposures is rebuilt once per exposure.
   */
  protected void updateOrientTree(AladinExposureGroup parallel, boolean alsoResetRange) {
    AladinVisit visit;
    Iterator it = ((AladinExposureGroup) parallel).getGroupExposures().iterator();
    while (it.hasNext()) {
      AladinExposure exp = (AladinExposure) it.next();
      visit = (AladinVisit) exp.getVisit();
      updateOrientTree(visit, alsoResetRange);
    }
  }

  /**
   * Detaches the visit's node and hangs it under its same-orient visit with offset 0, or else
   * under its orient-from visit with the midpoint of the allowed range; a range from 10 to 30
   * gives 20. A visit with neither stays a root with offset 0, and its group's orient is reset to
   * the nominal orient with any proposal cleared.
   */
  protected void updateOrientTree(AladinVisit visit, boolean includeRelativeRange) {
    FovGroupModel fgm = (FovGroupModel) fFovGroupMap.get(visit);
    if (fgm != null) {
      OrientNode node = fgm.getOrientNode();
      double offsetFromParent = 0.0;
      // The node is detached before the try, so when an add below throws it stays a root.
      node.removeFromParent();
      try {
        AladinVisit sameOrientVisit = visit.getSameOrientAs();
        AladinVisit orientFromVisit = visit.getOrientFrom();
        if (sameOrientVisit != null) {
          ensureFovGroup(sameOrientVisit).getOrientNode().add(node);
        } else
          if (orientFromVisit != null) {
          ensureFovGroup(orientFromVisit).getOrientNode().add(node);
          offsetFromParent = (visit.getOrientFromMin() + visit.getOrientFromMax()) / 2.0;
        }
        node.setOffsetFromParent(offsetFromParent);
        double nominalOrient = fVisitAdapter.getOrientFromVisit(visit, includeRelativeRange);
        node.setNominalOrient(nominalOrient);
        fgm.setProposedOrient("");
        fgm.setOrient(String.valueOf(nominalOrient));
        fgm.setOrientRanges(visit.getRelativeOrientRanges(true));
      } catch (IllegalArgumentException e) {
        // An invalid orient tree is left as it is.
      }
    }
  }

  /**
   * Writes a model's pending change back to the document and returns null on success, a message
   * naming a non-editable element, or the initial message when nothing was written.
   */
  public String commitChanges(FovModel fov) {
    String result = "the object to be changed could not be found.";
    AladinExposureCopy expCopy = (AladinExposureCopy) fFovMap.getKeyForValue(fov);
    FixedTarget target = (FixedTarget) fTargetMap.getKeyForValue(fov);
    if (expCopy != null) {
      AladinExposure expSpec = expCopy.getExposureSpec();
      Point2D.Double newPosStart = fov.getProposedXYOffset();
      if (newPosStart != null) {
        // A copy with its own POS TARG gets the offset itself; otherwise the offset is written to
        // the copy's exposure.
        if (expCopy.supportsIndependentPosTarg()) {
          if (expCopy.isEditable()) {
            expCopy.setPosTarg(newPosStart.x, newPosStart.y);
            result = null;
          } else {
            result = expCopy + " is not editable.";
          }
        } else {
          if (expSpec.isEditable()) {
            expSpec.setPosTarg(newPosStart.x, newPosStart.y);
            result = null;
          } else {
            result = expSpec + " is not editable.";
          }
        }
      }
    } else
      if (target != null) {
      String posString = fov.getProposedTarget();
      CoordinatesOffset deltas = fov.getProposedPositionOffset();
      CoordinatesOffset offset = target.getOffset();
      // An offset target with a proposed offset keeps its offset form; otherwise proposed
      // coordinates replace the target's coordinates.
      if ((deltas != null) && (offset != null)) {
        if (target.isEditable()) {
          setOffset(target, deltas);
          result = null;
        } else {
          result = target + " is not editable.";
        }
      } else
        if ((posString != null) && (! posString.equals(""))) {
        try {
          if (target.isEditable()) {
            target.setCoordinates((Coords.valueOf(posString)));
            result = null;
          } else {
            result = target + " is not editable.";
          }

        } catch (NumberFormatException e) {
          // A string that Coords.valueOf cannot parse leaves the target unchanged and the initial
          // message is returned.
          AladinToolMessage.errorMsg("Error computing target coordinates: " + posString);
        }
      }
    }
    return result;
  }

  /**
   * Converts the offset, given in degrees, into the units the position already uses for RA and
   * Dec, so with arcsecond units 0.01 degrees is stored as 36.
   */
  public void setOffset(FixedTarget target, CoordinatesOffset offset) {
    String posType = target.getPositionType();
    if (posType == "Offset") {
      OffsetPosition pos = (OffsetPosition) (Object) target.getPosition();
      String raInputUnits = Units.translatePositionUnits(pos.getRAOffUnits());
      String decInputUnits = Units.translatePositionUnits(pos.getDecOffUnits());
      double raDegrees = offset.getRa();
      double decDegrees = offset.getDec();
      pos.setRAOff(Units.convert(raDegrees, "DEGREE", raInputUnits));
      pos.setDecOff(Units.convert(decDegrees, "DEGREE", decInputUnits));
    }
  }

  /**
   * Only copies whose split and copy numbers are both below 2 are drawn: copy 1, split 1 gives
   * true, while copy 2, split 1 gives false.
   */
  protected boolean useCopy(AladinExposureCopy copy) {
    boolean one1 = copy.getSplitNumber().intValue() < 2;
    boolean many1 = copy.getCopyNumber().intValue() < 2;
    return one1 && many1;
  }

  /**
   * Ignored while inactive. Additions run before removals, and new visits and copies get no models
   * here; the listeners and refreshModel create those.
   */
  public void allElementsChanged() {
    if (fActive) {
      addElements(fContext.getAddedAllElements(), false);
      removeElements(fContext.getRemovedAllElements());
    }
  }

  /**
   * Does nothing while the context is frozen; any exception is printed to standard error so a
   * selection change cannot break the caller.
   */
  public void contextChanged() {
    try {
      if ( ! fToolOptions.getFreezeContext()) {
        resetContextSet(fContext.getCurrentDocumentElements());
        resetContextFlags(fAllFovModel);
      }
    } catch (Exception e) {
      System.err.println("HstProposalAdapter.contextChanged() caught exception: " + e);
    }
  }

  /**
   * Builds a fresh set from the selected elements. An empty result keeps the previous set, so a
   * selection with nothing relevant leaves the display unchanged.
   */
  protected void resetContextSet(List contextElements) {
    ContextSet oldContextSet = fContextSet;
    fContextSet = new ContextSet<TinaDocumentElement>();
    for (Iterator it = contextElements.iterator(); it.hasNext(); ) {
      TinaDocumentElement element = (TinaDocumentElement) it.next();
      addToContextForElement(element, false);
    }
    if (fContextSet.isEmpty()) {
      fContextSet = oldContextSet;
    } else
    if ((fContextSet.fExpCount > 100) &&
        (fContextSet.fVisitCount > 2) &&
        (fContextSet.fExpCount > oldContextSet.fExpCount)) {
      String explanation = "<html>Based on the currently selected proposal elements, Aladin will display " + fContextSet.fExpCount + " exposures in " + fContextSet.fVisitCount + " visits.<br>" +
                           "That display may take some time.  You may display all the selected exposures, or lock the previous display<br>" +
                           "until the next click on \"View in Aladin\"";
      String[] options = new String[] {"Display all " + fContextSet.fExpCount + " exposures.", "Lock previous display."};
      int optionSelected =
        TinaOptionPane.showOptionDialog(
          null,                  // parent
          explanation,           // message
          "Display " + fContextSet.fExpCount + " Exposures?",       // title
          0,  // optionType
          2,      // messageType
          null,                         // icon
          options,
          options[1]
          );        // initialValue
      // Any answer but the first option keeps the old set and freezes the context.
      if (optionSelected != 0) {
        fContextSet = oldContextSet;
        // Lock the previous set until the tool is activated again.
        fToolOptions.setUnfreezeOnActivate(true);
        fToolOptions.setFreezeContext(true);
      }
    }
  }

  /**
   * For a selected element, adds each relevant element from it upward, then every relevant
   * descendant. The recursive calls pass true, so ancestors are collected once, for the element
   * the walk started from.
   */
  protected void addToContextForElement(TinaDocumentElement element, boolean skipAncestors) {
    TinaDocumentElement lastAncestor = element;
    Vector<TinaDocumentElement> ancestors = findRelevantAncestors(element);
    if ( ! skipAncestors) {
      if ((ancestors != null) && (ancestors.size() > 1)) {
        // ancestors runs from the element upward, so index 0 is the element itself when it is
        // relevant and otherwise its nearest relevant ancestor; the child walk starts there only
        // when at least two were found.
        lastAncestor = ancestors.get(0);
      }
      for (TinaDocumentElement ancestor : ancestors) {
        checkDisplayable(ancestor);
        // Copies pass through filterExpCopies, so the set holds the same copies that key fFovMap.
        fContextSet.add(filterExpCopies(ancestor));
      }
    }
    for (TinaDocumentElement child : (Vector<TinaDocumentElement>) (Vector) lastAncestor.getChildren()) {
      if (isElementRelevant(child)) {
        checkDisplayable(child);
        fContextSet.add(filterExpCopies(child));
      }
      addToContextForElement(child, true);
    }
  }

  // This method is responsible for informing the user when a selected element includes exposures
  // that will not be displayed.
  protected void checkDisplayable(TinaDocumentElement element) {
    if (element instanceof AladinExposureCopy) {
      AladinExposure expSpec = ((AladinExposureCopy) element).getExposureSpec();
      String noDisplayString = expSpec.getNoDisplay();
      if (noDisplayString != null) {
        String msgKey = "NoDisplay msg" + noDisplayString;
        // The key includes the document and visit, so the same message text is shown again for
        // another visit; msgKey itself is passed on to the dialog.
        String shownKey = msgKey + expSpec.getTinaDocument() + expSpec.getVisit();
        if (! fNoDisplayKeys.contains(shownKey)) {
          TinaOptionPane.showMessageDialog(null, noDisplayString, "Aladin Will Not Display Exposures", 2, msgKey);
          fNoDisplayKeys.add(shownKey);
        }
      }
    }
  }

  /**
   * Maps a copy that is not drawn to its drawn counterpart, so lookups and context checks reach
   * the copy that actually has a model.
   */
  protected TinaDocumentElement filterExpCopies(TinaDocumentElement element) {
    TinaDocumentElement result = element;
    if (element instanceof AladinExposureCopy) {
      AladinExposureCopy expCopy = (AladinExposureCopy) element;
      if (! useCopy(expCopy)) {
        // A copy that is not drawn is replaced by the copy at the same pattern positions with copy
        // and split 1. If there is none, the original copy is returned unchanged.
        expCopy = expCopy.getExposureSpec().getExposureCopy(expCopy.getPrimaryPatternPosition(), expCopy.getSecondaryPatternPosition(), 1, 1);
        if (expCopy != null) {
          result = expCopy;
        }
      }
    }
    return result;
  }

  /**
   * Collects the element and its relevant ancestors, nearest first.
   */
  protected Vector<TinaDocumentElement> findRelevantAncestors(TinaDocumentElement element) {
    Vector<TinaDocumentElement> ancestors = new Vector<TinaDocumentElement>();
    TinaDocumentElement ancestorElement = element;
    while (ancestorElement != null) {
      if (isElementRelevant(ancestorElement)) {
        ancestors.add(ancestorElement);
      }
      ancestorElement = ancestorElement.getParent();
    }
    return ancestors;
  }

  /**
   * Element types that can enter the context set; other elements are passed over but their
   * children are still walked.
   */
  protected boolean isElementRelevant(TinaDocumentElement element) {
    return (element instanceof AladinVisit)
      || (element instanceof AladinExposureGroup)
      || (element instanceof AladinObservation)
      || (element instanceof AladinExposure)
      || (element instanceof AladinExposureCopy)
      || (element instanceof Targets)
      || (element instanceof AladinProposal)
      || (element instanceof VTTTargetGroup)
      || (element instanceof FixedTarget)
    ;
  }

  /**
   * Finds the element behind a node by checking the target, group, copy and proposal maps in that
   * order, and sets its in-context flag. Nodes with no element, such as permanent children, keep
   * their flag, but their children are still visited.
   */
  protected void resetContextFlags(TreeNode parentNode) {
    TinaDocumentElement element =
      (TinaDocumentElement) fTargetMap.getKeyForValue(parentNode);
    if (element == null) {
      element = (TinaDocumentElement) fFovGroupMap.getKeyForValue(parentNode);
    }
    if (element == null) {
      element = (TinaDocumentElement) fFovMap.getKeyForValue(parentNode);
    }
    if (element == null) {
      element = (TinaDocumentElement) fProposalMap.getKeyForValue(parentNode);
    }
    if (element != null) {
      ContextMember member = (ContextMember) parentNode;
      member.setInContext(isInContext(element));
    }
    Enumeration children = parentNode.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        TreeNode child = (TreeNode) children.nextElement();
        resetContextFlags(child);
      }
    }
  }

  /**
   * Drops the model of every copy of every exposure in the group.
   */
  protected void unensureExpGroupMembers(AladinExposureGroup parallel) {
    Iterator it = parallel.getGroupExposures().iterator();
    while (it.hasNext()) {
      AladinExposure exp = (AladinExposure) it.next();
      for (AladinExposureCopy expCopy : (List<AladinExposureCopy>) (List) exp.getExposureCopies()) {
        unensureFov(expCopy);
      }
    }
  }

  /**
   * Builds a model for every copy of every exposure in the group through ensureFov.
   */
  protected void ensureExpGroupMembers(AladinExposureGroup parallel) {
    Iterator it = parallel.getGroupExposures().iterator();
    while (it.hasNext()) {
      AladinExposure exp = (AladinExposure) it.next();
      for (AladinExposureCopy expCopy : (List<AladinExposureCopy>) (List) exp.getExposureCopies()) {
        ensureFov(expCopy);
      }
    }
  }

  /**
   * Moves the exposure between targets' sets, points each drawn copy's model at the new target,
   * redraws the dependents, and finally rechecks the exposure's own pointing links.
   */
  protected void changeTargetForExposure(AladinExposure exp, Target oldTarget, Target newTarget) {
    List copies = exp.getExposureCopies();
    removeExpFromTarget(exp, oldTarget);
    addExpToTarget(exp, newTarget);
    Iterator it = copies.iterator();
    AladinExposureCopy copy;
    FovModel fm;
    while (it.hasNext()) {
      copy = (AladinExposureCopy) it.next();
      if (useCopy(copy)) {
        fm = ensureFov(copy);
        fExpCopyAdapter.setFovTargetForExp(fm, copy, true, null);
      }
    }
    updateDependentExps(exp);
    resetPointingDependencies(exp, exp);
  }

  /**
   * Removal before creation makes every model rebuilt from the current group state rather than
   * reused.
   */
  protected void resetExpGroupMembers(AladinExposureGroup parallel) {
    unensureExpGroupMembers(parallel);
    ensureExpGroupMembers(parallel);
  }

  /**
   * Applies the flag to every FovModel in the subtree.
   */
  protected void resetBotFlags(TreeNode element, boolean showBotData) {
    if (element instanceof FovModel) {
      FovModel fm = (FovModel) element;
      fm.setShowBotVoTables(showBotData);
    }
    Enumeration children = element.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        TreeNode child = (TreeNode) children.nextElement();
        resetBotFlags(child, showBotData);
      }
    }
  }

  /**
   * Snapshots the root's current children into fPermanentChildren.
   */
  protected void markChildrenAsPermanent() {
    fPermanentChildren = new HashSet<AllFovMember>();
    Enumeration permChildren = fAllFovModel.children();
    if (permChildren != null) {
      while (permChildren.hasMoreElements()) {
        fPermanentChildren.add( (AllFovMember) permChildren.nextElement());
      }
    }
  }

  public ExposureExtent getExposureExtent(ExposureObjectModel expObjModel, String siafName) {
    // Same as the padded form with zero padding.
    return getExposureExtent(expObjModel, siafName, 0.0);
  }

  /**
   * Rebuilds everything from the document state. Children are copied into a set first, so removing
   * them does not disturb the enumeration, and all maps are cleared before elements are added
   * again with models built at once.
   */
  public void refreshModel() {
    Enumeration allChildren = fAllFovModel.children();
    HashSet<AllFovMember> allChildSet = new HashSet<AllFovMember>(fAllFovModel.getChildCount());
    if (allChildren != null) {
      while (allChildren.hasMoreElements()) {
        allChildSet.add((AllFovMember) allChildren.nextElement());
      }
    }
    for (AllFovMember child : allChildSet) {
      if (! fPermanentChildren.contains(child)) {
        fAllFovModel.remove(child);
      }
    }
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

    // The context set is rebuilt only after the models exist, so the membership checks made while
    // adding used the previous set; the flags are then corrected across the whole tree.
    resetContextSet(fContext.getCurrentDocumentElements());
    resetContextFlags(fAllFovModel);
  }

  /**
   * Writes each element list of the context, then the current document and lead element, to the
   * message logger as errors.
   */
  protected void displayContext(TinaContext context) {
    MessageLogger.getInstance().writeError(this, "AddedAllElements:");
    displayList(context.getAddedAllElements());
    MessageLogger.getInstance().writeError(this, "AddedDocumentElements:  ");
    displayList(context.getAddedDocumentElements());
    MessageLogger.getInstance().writeError(this, "RemovedAllElements:  ");
    displayList(context.getRemovedAllElements());
    MessageLogger.getInstance().writeError(this, "RemovedDocumentElements:  ");
    displayList(context.getRemovedDocumentElements());
    MessageLogger.getInstance().writeError(this, "CurrentDocumentElements:  ");
    displayList(context.getCurrentDocumentElements());
    MessageLogger.getInstance().writeError(this, "InferredDocumentElements:  ");
    displayList(context.getInferredDocumentElements());
    MessageLogger.getInstance().writeError(this, "CurrentDocument:  " + context.getCurrentDocument());
    MessageLogger.getInstance().writeError(this, " ");
    MessageLogger.getInstance().writeError(this, "LeadDocumentElement:  " + context.getLeadDocumentElement());
    MessageLogger.getInstance().writeError(this, " ");
    MessageLogger.getInstance().writeError(this, " ");
    MessageLogger.getInstance().writeError(this, " ");

  }

  /**
   * Writes each entry's text, followed by one blank line.
   */
  protected void displayList(List list) {
    Iterator it = list.iterator();
    Class clazz = Object.class;
    Object obje;
    while (it.hasNext()) {
      obje = it.next();
      if (obje instanceof TinaDocumentElement) {
        TinaDocumentElement element = (TinaDocumentElement) obje;
        Object parent = element.getParent();
        if (parent != null) {
          clazz = parent.getClass();
        }
      }
      MessageLogger.getInstance().writeError(this, obje.toString());
    }
    MessageLogger.getInstance().writeError(this, " ");

  }

  /**
   * Answers for exposure copies only, through the model of the drawn counterpart. The aperture
   * comes from the exposure unless a non-empty siafName is given, which takes precedence, and an
   * extent whose maximum is 0 is reported as null.
   */
  public ExposureExtent getExposureExtent(ExposureObjectModel expObjModel, String siafName, double paddingWidth) {
    ExposureExtent extent = null;
    if (expObjModel instanceof AladinExposureCopy) {
      AladinExposureCopy expCopy = (AladinExposureCopy) expObjModel;
      AladinExposure expSpec = expCopy.getExposureSpec();
      if (expSpec != null) {
        Aperture aperture;
        FovModel fm = null;
        fm = (FovModel) fFovMap.get(filterExpCopies(expCopy));
        aperture = fApertureMap.getApertureFromExposure(expSpec);
        if ((siafName != null) && (siafName.length() > 0)) {
          aperture = fApertureMap.getApertureFromSiafName(siafName);
        }

        if ((fm != null) && (aperture != null)) {
          extent = fm.getExposureExtent(aperture, true, paddingWidth, expObjModel.getOrientRanges());
          if ((extent != null) && (extent.getMaxExtent() == 0)) {
            extent = null;
          }
        }
      }
    }
    if (extent != null) {
      AladinToolMessage.debugMsg("ExposureExtent for " + expObjModel + " = ");
      AladinToolMessage.debugMsg(extent.toString());
    }
    return extent;
  }

  /**
   * Gives the offset from the drawn counterpart's model, or null for anything that is not a copy
   * with a model.
   */
  public Point2D.Double getOffsetToTarget(ExposureObjectModel expObjModel, String siafName) {
    Point2D.Double offset = null;
    if (expObjModel instanceof AladinExposureCopy) {
      AladinExposureCopy expCopy = (AladinExposureCopy) expObjModel;
      AladinExposure expSpec = expCopy.getExposureSpec();
      if (expSpec != null) {
        FovModel fm = null;
        fm = (FovModel) fFovMap.get(filterExpCopies(expCopy));
        if (fm != null) {
          offset = fm.getOffsetToTarget(siafName);
        }
      }
    }
    return offset;
  }

  /**
   * Gives the exposure's target only when its config is FGS and the target is a FixedTarget;
   * otherwise null.
   */
  protected FixedTarget getFgsTargetForExp(AladinExposureCopy exp) {
    AladinExposure expSpec = exp.getExposureSpec();
    FixedTarget target = null;
    if (isFgs(expSpec)) {
      AladinTarget aladinTarget = expSpec.getTarget();
      if ((Object) aladinTarget instanceof FixedTarget) {
        target = (FixedTarget) (Object) aladinTarget;
      }
    }
    return target;
  }


  /**
   * HashSet that counts exposure copies and visits on their first successful add; duplicate adds
   * change no count, and no shown code lowers a count.
   */
  protected class ContextSet<E> extends HashSet<E> {

    public int fExpCount = 0;
    public int fVisitCount = 0;

    public ContextSet() {
    }

    @Override
    public boolean add(E obje) {
      boolean added = super.add(obje);
      if (added) {
        if (obje instanceof AladinExposureCopy) {
          fExpCount++;
          // FGS exposures also bring their target and its enclosing elements into the context.
          FixedTarget fgsTarget = getFgsTargetForExp(((AladinExposureCopy) obje));
          if (fgsTarget != null) {
            // These calls go through this same add, so the target and its two nearest ancestors
            // join the set without changing the counts.
            add( (E) fgsTarget);
            TinaDocumentElement parent = fgsTarget.getParent();
            if (parent != null) {
              add( (E) parent);
              TinaDocumentElement grandparent = parent.getParent();
              if (grandparent != null) add( (E) grandparent);
            }
          }
        } else
          if (obje instanceof AladinVisit) {
          fVisitCount ++;
        }
      }
      return added;
    }

    /**
     * Counts only, as used by toString.
     */
    public String countString() {
      return "exps = " + fExpCount + ", visits = " + fVisitCount;
    }

    public String toString() {
      return countString() + ", " + super.toString();
    }

  }

  /**
   * A change to a folder's element list republishes the available targets.
   */
  class TargetFolderListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent pce) {
      if ("Elements".equals(pce.getPropertyName())){
        updateTargetsForViews();
      }
    }
  }

  class TargetListener implements PropertyChangeListener {

    /**
     * Coordinate changes move the target's model and update offset targets and exposures through
     * updateTargetPosition; name or number changes only relabel it.
     */
    public void propertyChange(PropertyChangeEvent pce) {
      String property = pce.getPropertyName();
      FixedTarget target = (FixedTarget) pce.getSource();
      if ("J2000 Coordinates".equals(property) || "Provisional Coordinates".equals(property)) {
        updateTargetPosition(target);
      } else
        if ("Name".equals(property) || "Number".equals(property)) {
        FovModel targetModel = ensureTarget(target);
        fExpCopyAdapter.setFovLabel(targetModel, target);
      }
    }
  }

  class ExpCopyListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent pce) {
      String property = pce.getPropertyName();
      AladinExposureCopy expCopy = (AladinExposureCopy) pce.getSource();
      // A copy that is still drawn after a pattern, numbering or orient change gets its pattern
      // offset redrawn; one that is no longer drawn loses its model.
      if ("Copy Number".equals(property) || "SplitNumber".equals(property) ||
        "Primary Pattern Point".equals(property) || "Secondary Pattern Point".equals(property) ||
        "Orient".equals(property)) {
        if (useCopy(expCopy)) {
          FovModel fm = ensureFov(expCopy);
          fExpCopyAdapter.setFovPatternOffset(fm, expCopy, true, null);
        } else {
          unensureFov(expCopy);
        }
      } else if (HstExpCopyAdapter.BOT_TOOL_DATA.equals(property)) {
        // A null model makes resetBotForExp find the model of the first copy at this pattern
        // position itself.
        resetBotForExp(expCopy, null);
      } else if ("POS TARG".equals(property)) {
        // The model is removed and built again, so the new POS TARG is drawn from scratch; an
        // aperture color change does the same.
        unensureFov(expCopy);
        ensureFov(expCopy);
      } else if ("PATTERN POINT".equals(property)) {
        FovModel fm = (FovModel) fFovMap.get(expCopy);
        fExpCopyAdapter.refreshFovForExp(fm, expCopy, true, null);
      } else if ("Aperture Color".equals(property)) {
        unensureFov(expCopy);
        ensureFov(expCopy);
      } else if ("Exists".equals(property)) {
        ensureFov(expCopy);
      }
    }
  }

  // Updates the FovModels of an exposure's copies when properties of the exposure change.
  class ExpSpecListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent pce) {
      String property = pce.getPropertyName();
      AladinExposure exp = (AladinExposure) pce.getSource();
      if ("Target".equals(property)) {
        Target oldTarget = null;
        Target newTarget = null;
        Object obje = pce.getOldValue();
        // The old target comes from the event and the new one from the exposure itself; a value
        // that is not a Target becomes null.
        if (obje instanceof Target) oldTarget = (Target) obje;
        obje = exp.getTarget();
        if (obje instanceof Target) newTarget = (Target) obje;
        changeTargetForExposure(exp, oldTarget, newTarget);
      } else if (
        "Aperture".equals(property) ||
        "Config".equals(property) ||
        "CAMERA-FOCUS".equals(property) ||
        "Spectral Element".equals(property) ||
        "Polarizer".equals(property) ||
        "Crossed Filter".equals(property) ||
        "MsaPoints".equals(property) ||
        "NicFocus".equals(property) ||
        "FovOffset".equals(property) ||
        "NoDisplay".equals(property)
        ) {
        List copies = exp.getExposureCopies();
        AladinExposureCopy expCopy;
        for (Iterator it = copies.iterator(); it.hasNext(); ) {
          expCopy = (AladinExposureCopy) it.next();
          if (useCopy(expCopy)) {
            // Only in-context copies raise the no-display message, so hidden exposures do not open
            // dialogs.
            if ("NoDisplay".equals(property) && isInContext(expCopy)) {
              checkDisplayable(expCopy);
            }
            FovModel fm = ensureFov(expCopy);
            fExpCopyAdapter.resetApertures(fm, expCopy, true, null);
          }
        }
        // Dependents are redrawn after the exposure's own apertures, so they follow the changed
        // pointing copies.
        updateDependentExps(exp);
      } else
        if ("Label".equals(property) || "Number".equals(property) || "Visit".equals(property)) {
        List copies = exp.getExposureCopies();
        for (AladinExposureCopy copy : (List<AladinExposureCopy>) copies) {
          if (useCopy(copy)) {
            FovModel fm = ensureFov(copy);
            fExpCopyAdapter.setFovLabel(fm, copy);
          }
        }
      } else
        if ("ParallelGroup".equals(property)) {
        // A parallel group change can move the pointing exposure, so links are reset before the
        // drawn copies are ensured.
        resetPointingDependencies(exp, exp);
        List copies = exp.getExposureCopies();
        for (Iterator it = copies.iterator(); it.hasNext(); ) {
          AladinExposureCopy expCopy = (AladinExposureCopy) it.next();
          if (useCopy(expCopy)) {
            ensureFov(expCopy);
          }
        }

      } else
        if ("PatternGroup".equals(property)) {
        // Nothing to update.
      } else
        if ("POS TARG".equals(property)) {
        List copies = exp.getExposureCopies();
        for (AladinExposureCopy copy : (List<AladinExposureCopy>) copies) {
          if (useCopy(copy)) {
            FovModel fm = ensureFov(copy);
            fExpCopyAdapter.setFovOffsets(fm, copy, true, null);
          }
        }
        updateDependentExps(exp);
      } else
        if ("Same POS As".equals(property)) {
        // Pointing can depend on other members of the parallel group, so each member has its links
        // reset; the loop reuses exp as its variable.
        AladinExposureGroup parallel = exp.getParallel();
        if (parallel != null) {
          // The pointing dependencies of the whole parallel group are reset.
          for (Iterator it = parallel.getGroupExposures().iterator(); it.hasNext(); ) {
            exp = (AladinExposure) it.next();
            resetPointingDependencies(exp, exp);
          }
        } else {
          resetPointingDependencies(exp, exp);
        }
      } else
        if ((property != null) && (property.endsWith("Pattern Type") ||
                                   property.endsWith("Purpose") ||
                                   property.endsWith("Pattern Orientation") ||
                                   property.endsWith("Center Pattern") ||
                                   property.endsWith("Line Spacing") ||
                                   property.endsWith("Shape") ||
                                   property.endsWith("Number Of Points") ||
                                   property.endsWith("Point Spacing") ||
                                   property.endsWith("Angle Between Sides") ||
                                   property.endsWith("Coordinate Frame")
          )) {
        List copies = exp.getExposureCopies();
        for (AladinExposureCopy copy : (List<AladinExposureCopy>) copies) {
          if (useCopy(copy)) {
            FovModel fm = ensureFov(copy);
            fExpCopyAdapter.setFovPatternOffset(fm, copy, true, null);
          }
        }
        updateDependentExps(exp);
      } else
        if ((property != null) && property.startsWith("Parallel Observation")) {
        AladinExposureGroup oldObs = (AladinExposureGroup) pce.getOldValue();
        AladinExposureGroup newObs = (AladinExposureGroup) pce.getNewValue();
        // Both the group the exposure left and the one it joined are rebuilt, together with their
        // visits' orient trees.
        if (oldObs != null) {
          resetExpGroupMembers(oldObs);
          updateOrientTree(oldObs, true);
        }
        if (newObs != null) {
          resetExpGroupMembers(newObs);
          updateOrientTree(newObs, true);
        }
      } else
        if ("Event to manually update Patterns in Aladin for Phase 1".equals(property)) {
        AladinExposure expSpec = (AladinExposure) pce.getSource();
        resetExpGroupMembers(expSpec.getParallel());
        updateOrientTree(expSpec.getParallel(), true);
      } else
        if ("selectedPattern".equals(property)) {
        AladinExposureGroup pattern = ((AladinExposure) pce.getSource()).getPattern();
        // Only groups whose type is "Pattern" are rebuilt.
        if ((pattern != null) && (pattern.getType() == "Pattern")) {
          resetExpGroupMembers(pattern);
        }

      }
    }
  }

  class ExpGroupListener implements PropertyChangeListener {

    /**
     * Membership or primary changes rebuild the models of parallel groups only.
     */
    public void propertyChange(PropertyChangeEvent pce) {
      String property = pce.getPropertyName();
      AladinExposureGroup expGroup = (AladinExposureGroup) pce.getSource();
      if ("Exposures".equals(property)) {
        if (expGroup.getType() == "Parallel") {
          resetExpGroupMembers(expGroup);
        }
      } else
        if ("PrimaryParallel".equals(property)) {
        if (expGroup.getType() == "Parallel") {
          resetExpGroupMembers(expGroup);
        }
      }
    }
  }

  class VisitSpecListener implements PropertyChangeListener {

    /**
     * Orient changes rebuild the visit's node, reload the ranges across the whole tree and then
     * propagate from the root; a coordinated-parallel change rebuilds the parallel groups of the
     * visit's exposures and its orient node.
     */
    public void propertyChange(PropertyChangeEvent pce) {
      String property = pce.getPropertyName();
      AladinVisit visit = (AladinVisit) pce.getSource();
      if ("Number".equals(property)) {
        resetLabelForVisit(visit);
      } else if ("Orient".equals(property) || "Orient From".equals(property) || "Same Orient As".equals(property) || "Execution Roll".equals(property)) {
        FovGroupModel fgm = ensureFovGroup(visit);
        updateOrientTree(visit, false);
        resetRelativeOrientRanges(fAllFovModel);
        setOrientsFrom(fgm);
      } else if ("Coordinated Parallel".equals(property) ) {
        Iterator it = visit.getVisitExposures().iterator();
        while (it.hasNext()) {
          AladinExposure exp = (AladinExposure) it.next();
          if (exp.getParallel() != null) resetExpGroupMembers(exp.getParallel());
        }
        updateOrientTree(visit, true);
      } else if ("Aladin Orientation Angle".equals(property)) {
        FovGroupModel fgm = ensureFovGroup(visit);
        // The new angle is stored as the proposed orient.
        if (pce.getNewValue() == null) {
          fgm.setProposedOrient("");
        } else {
          fgm.setProposedOrient((String) pce.getNewValue());
        }
      } else if ("CONTEXT_CHANGE_EVENT".equals(property)) {
        contextChanged();
      }
    }
  }

  class OptionsListener implements PropertyChangeListener {

    /**
     * Tool option changes: BOT visibility is reapplied to every model, a context-mode change
     * rebuilds the context set and flags, and unfreezing starts a full refresh.
     */
    public void propertyChange(PropertyChangeEvent pce) {
      String property = pce.getPropertyName();
      if ("ShowBotData".equals(property)) {
        resetBotFlags(fAllFovModel, fToolOptions.getShowBotData());
      } else
        if ("ContextDependent".equals(property)) {
        resetContextSet(fContext.getCurrentDocumentElements());
        resetContextFlags(fAllFovModel);
      } else
        if ("DragChangesTarget".equals(property)) {
        // Currently nothing is required here.
      } else
        if ("DisableWhenInactive".equals(property)) {
      } else
        if ("FreezeContext".equals(property)) {
        if ( ! fToolOptions.getFreezeContext()) {
          // contextChanged ignores selections while frozen, so unfreezing rebuilds the model;
          // invokeLater runs refreshModel on the Swing event thread after this event has been
          // handled.
          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                refreshModel();
              }
            }
            );
        }
      }
    }
  }

}
