package edu.belsavel.apt.controller;

import com.google.common.collect.Lists;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.Units;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.OrientNode;
import edu.belsavel.fov.view.CompleteFovView;
import edu.belsavel.fov.view.MosaicGroupView;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

public abstract class ProposalAdapter implements TinaAllElementsListener, TinaContextListener {

    protected TinaContext fContext = null;
    protected AllFovModel fAllFovModel = null;
    protected HashSet<AllFovMember> fPermanentChildren = null;
    boolean fActive  = false;
    protected AladinToolOptions fToolOptions = null;

    protected OneToOneMap<TinaDocumentElement, FovModel>
      fFovMap = new OneToOneMap<TinaDocumentElement, FovModel>(),
      fTargetMap = new OneToOneMap<TinaDocumentElement, FovModel>();
    protected OneToOneMap<TinaDocumentElement, FovGroupModel>
      fFovGroupMap = new OneToOneMap<TinaDocumentElement, FovGroupModel>();
    protected OneToOneMap<TinaDocumentElement, AllFovModel>
      fProposalMap = new OneToOneMap<TinaDocumentElement, AllFovModel>();

    /**
     * Elements belonging to this set are included in the context.
     */
    protected ContextSet<TinaDocumentElement> fContextSet = new ContextSet<TinaDocumentElement>();

    protected boolean sCallingSetAssociatedProposedTargets = false;

    protected boolean fUpdatingProposedXYOffset = false;
    boolean fSettingOrientsFrom = false;

    protected abstract boolean isElementRelevant (TinaDocumentElement element, TinaDocumentElement leadDocumentElement);
    protected abstract void checkDisplayable(TinaDocumentElement element);
    protected abstract void removeElements(List<TinaDocumentElement> elements);
    protected abstract void addElements(List<TinaDocumentElement> elements, boolean addingAllElements);
    protected abstract void addListeners();
    protected abstract void removeListeners();

    public ProposalAdapter(TinaContext context, AllFovModel allFovModel, AladinToolOptions toolOptions) {
  
      this.fContext = context;
      this.fAllFovModel = allFovModel;
      this.fToolOptions = toolOptions;
      fFixedTargetAdapter = new FixedTargetAdapter(fToolOptions);
      fMovingTargetAdapter = new MovingTargetAdapter(fToolOptions);
  
      // Callbacks can arrive from here on. allElementsChanged ignores them until setActive(true).
      fContext.addAllElementsListener(this);
      fContext.addTinaContextListener(this);
    }
  
    public void setActive(boolean active) {
  
      if (active != fActive) {
        fActive = active;
  
        if (fActive) {
            // The model is rebuilt before the listeners are attached. On deactivation the
            // listeners are removed, but the model is left as it is.
            refreshModel();
            addListeners();
          }
          else {
            removeListeners();
          }
        }
      }
  
    /**
     * Publishes the fixed targets of all target folders to the target and
     * mosaic views.
     */
    protected void updateTargetsForViews() {
      
      Set groups = fFovGroupMap.keySet();
      Vector availableTargets = new Vector();

      for (Object group : groups) {
        // Only target folders among the group keys contribute; other groups are skipped.
        if (group instanceof Targets) {
          Targets folder = (Targets) group;
          availableTargets.addAll(new Vector(folder.getChildren(FixedTarget.class)));
        }
      }

      CompleteFovView.setAvailableTargets(availableTargets);
      MosaicGroupView.setAvailableTargets(availableTargets);
    }


  
    protected TinaDocument findDocument(Object element) {
      TinaDocument document = null;
      
      if (element instanceof TinaDocumentElement) {
        TinaDocumentElement currentElement = (TinaDocumentElement)element;
        
        // The loop continues after a match, so the outermost TinaDocument is returned. The result
        // is null when the element is not a TinaDocumentElement or has no document above it.
        while (currentElement != null) {
          if (currentElement instanceof TinaDocument) {
            document = (TinaDocument)currentElement; 
          }
          
          currentElement = currentElement.getParent();
        }
        
      }
      
      return document;
    }

    /**
     * Determine whether a TinaDocumentElement is "in context" in the sense that
     * its FovModel or FovGroupModel should identify itself as "in context".
     * When the display is context dependent, that means the element is
     * contained in the fContextSet; otherwise every element is in context.
     */
    protected boolean isInContext(TinaDocumentElement element) {
      boolean inContext = true;
      // When the display is not context dependent, the context set is not consulted.
      if (fToolOptions.getContextDependent()) {
        inContext = fContextSet.contains(element);
      }
      return inContext;
    }
    
  
  /**
   * Get the FovGroupModel for a target folder, creating it (and the
   * model of its proposal) if needed.
   *
   * @param folder the target folder
   */
  protected FovGroupModel ensureFovGroup(Targets folder) {
      FovGroupModel groupModel = (FovGroupModel)fFovGroupMap.get(folder);

      if (groupModel == null) {
          
          // The folder's document must be an AladinProposal; any other document type fails this
          // cast.
          AladinProposal proposal = (AladinProposal)folder.getTinaDocument();
          
          if (proposal != null) {
          // The proposal's model is created first, so the group always has a parent to be inserted
          // into.
          AllFovModel parent = ensureAllFovGroup(proposal);
          
          
          String shownTarget;
          
          String origin = folder.toString();
  
          // A folder shown as "Targets" in a proposal shown as "P1" gives "Targets (P1)".
          shownTarget = origin + " (" + proposal + ")";
          
          String label = AladinLabelConverter.toLabel(shownTarget);
          
          groupModel = new DefaultFovGroupModel(origin, label, label, false, false);

          groupModel.setInContext(  isInContext(folder) );
          groupModel.setIcon(folder.getIcon());
  
          fFovGroupMap.put(folder, groupModel);
          parent.insertAfter(groupModel, null);
          }
          else {
        	  
            // Without a proposal nothing is created or mapped, and null is returned.
            AladinToolMessage.errorMsg("Error in HstFovAdapter: Target Folder " + folder +
                     " has no proposal.");
          }

      }
      return groupModel;
  }

  /**
   * Get the AllFovModel for a proposal, creating it if needed.
   *
   * @param proposal the proposal
   */
  public AllFovModel ensureAllFovGroup(AladinProposal proposal) {
  
    AllFovModel fovModel  = (AllFovModel)fProposalMap.get(proposal);
    
    if (fovModel == null) {
    
      String shownTarget;
      
      String origin = proposal.toString();
    
      shownTarget = origin;
      
      String name = shownTarget;
      String label = AladinLabelConverter.toLabel(name);
      
      fovModel = new DefaultAllFovModel(label, label, false);
      fovModel.setInContext(  isInContext(proposal) );
      fovModel.setIcon(proposal.getIcon());
      
      fProposalMap.put(proposal, fovModel);

      fAllFovModel.insertAfter(fovModel, null);
    }
    
    return fovModel;
  }

    /**
     * Create and return an FovModel corresponding to the given Target
     * (if one isn't already present).
     */
  protected abstract FovModel ensureTarget(FixedTarget target);
  protected abstract FovModel ensureTarget(SolarSystemTarget target);

  /**
   * Remove the FovGroupModel of a target folder from the FOV model and
   * from the folder map.
   *
   * @param folder a target folder
   */
  protected void unensureFovGroup(Targets folder) {

    // The mapping is removed even when the parent is not an AllFovModel, in which case the model
    // stays in the tree.
    FovGroupModel groupModel = (FovGroupModel) fFovGroupMap.remove(folder);
  
    if (groupModel != null) {

      TreeNode parent = groupModel.getParent();
      
      if (parent instanceof AllFovModel) {
        AllFovModel parentModel = (AllFovModel)parent;
        parentModel.remove(groupModel);
      }
      
    }
  }

  /**
   * Remove the AllFovModel of a proposal from the FOV model and from the
   * proposal map.
   */
  protected void unensureAllFovGroup(AladinProposal proposal) {
    
    AllFovModel fovModel = (AllFovModel) fProposalMap.remove(proposal);
    if (fovModel != null) {
      fAllFovModel.remove(fovModel);
    }

  }
  
  /**
   * Remove the FovModel of a Target from the FOV model and update the
   * associated maps.
   * 
   * @param target
   */
  protected abstract void unensureTarget(FixedTarget target);



  /**
   * Field initializers run before the constructor body wherever they appear in the class, so these
   * nulls are set first and the adapters the constructor creates are kept.
   */
  protected FixedTargetAdapter fFixedTargetAdapter = null;
  protected MovingTargetAdapter fMovingTargetAdapter = null;

    /**
     * Sets relative offsets between FovPanels to reflect those in a
     * Mosaic.
     */
    public abstract void setAssociatedProposedXYOffsets(FovModel model);

    /**
     * Set orients from the root of the orient tree of the given group
     * down, then update the document's display orient.
     */
    public synchronized void setAssociatedProposedOrients(FovGroupModel model) {
      // Propagation is skipped while setOrientsFrom is already running, so the orient changes it
      // makes do not start it again. The display orient is still updated.
      if (!fSettingOrientsFrom) {
        setOrientsFrom(model);
      }
      
      setDocumentDisplayOrient(model);
    }
    
    public abstract void setDocumentDisplayOrient(FovGroupModel model);
    
    
    /**
     * Is an FOVGroupModel applicable here, i.e. is it mapped to an element?
     *
     * @param groupModel
     * 		FOVGroupModel in question
     */
    public boolean isFovGroupModelApplicable(FovGroupModel groupModel) {
      return (fFovGroupMap.getKeyForValue(groupModel) != null);
    }

    /**
     * Is an FOVModel applicable here, i.e. is it mapped to a target or an
     * element?
     *
     * @param fovModel
     * 		FOVModel in question
     */
    public boolean isFovModelApplicable(FovModel fovModel) {
      return (fTargetMap.getKeyForValue(fovModel) != null) ||
                      (fFovMap.getKeyForValue(fovModel) != null);
    }

    /**
     * Propagate updates from the FovModel to the associated Targets.
     */
    public abstract void setAssociatedProposedTargets(FovModel model);

  /**
   * Update the offset attributes of a FixedTarget's FovModel from the
   * Target it is offset from, or clear them if there is no offset.
   */
  protected void updateOffsetsForTarget (FixedTarget target) {
    FovModel model = (FovModel) fTargetMap.get(target);
    if (model != null) {
      FixedTarget offsetFromTarget = target.getOffsetFromTarget();
      CoordinatesOffset offset = target.getOffset();

      // Both a reference target and an offset are needed. If the reference target has no model,
      // nothing changes, not even the clearing below.
      if ((offsetFromTarget != null) && (offset != null)) {
        FovModel offsetFromFovModel = (FovModel) fTargetMap.get(offsetFromTarget);
        if (offsetFromFovModel != null) {
          String currentCoordinates = offsetFromFovModel.getCurrentTarget(true);
          String proposedCoordinates = model.getProposedTarget();

          // A pending proposed position is turned into a proposed offset from the reference
          // target's current position. An offset equal to the existing one counts as no change and
          // is dropped. The proposed position is then cleared, so the proposal is held only as an
          // offset.
          if (!"".equals(proposedCoordinates)) {
            CoordinatesOffset proposedOffset =
                    Coords.coordinatesOffsetBetween(proposedCoordinates, currentCoordinates);
            if (offset.equals(proposedOffset)) {
              proposedOffset = null;
            }
            model.setProposedPositionOffset(proposedOffset, false);
            model.setProposedTarget("", false, false);
          }
          model.setPositionOffset(offset, offsetFromTarget.getName(), false);
          // The model is re-anchored on the reference target's current position.
          model.setTarget(currentCoordinates);
        }
      // If there is no offset; clear the fields.
      } else {
        model.setPositionOffset(null, "", true);
        model.setProposedPositionOffset(null, true);
      }
    }
  }

  /**
   * Move the FovModels of all Targets offset from the given Target to the
   * given Target's current position.
   */
  protected void updateOffsetFromTargets (FixedTarget target) {
    // The given target must already have a model in fTargetMap; otherwise this throws
    // NullPointerException.
    String targetName = ((FovModel)fTargetMap.get(target)).getCurrentTarget(true);
    Iterator it = fTargetMap.keySet().iterator();
    while (it.hasNext()) {
      Target candidate = (Target) it.next();
      if (candidate instanceof FixedTarget) {
      	FixedTarget candidateTarget = (FixedTarget) candidate;
      	FixedTarget offsetFromTarget = candidateTarget.getOffsetFromTarget();
      	// Targets are matched by identity, not by equals.
      	if ((offsetFromTarget != null) && (offsetFromTarget == target)) {
      		FovModel fovModel = (FovModel) fTargetMap.get(candidateTarget);
      		fovModel.setTarget (targetName);
      	}
      }
    }
  }


  public void resetOrientsFromNodes(AllFovModel model) {
    // Recursively visit all FovGroupModels and reset orients below each root orient node.
    Enumeration children = model.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        Object child = children.nextElement();
        if (child instanceof FovGroupModel) {
          FovGroupModel groupModel = (FovGroupModel) child;
          // Only the root of an orient tree starts propagation. Groups whose node has a parent are
          // reached from their root.
          if (groupModel.getOrientNode().getParent() == null) {
            setOrientsBelow(groupModel);
          }
        }
        else if (child instanceof AllFovModel) {
          resetOrientsFromNodes((AllFovModel) child);
        }
      }
    }
  }

  public void resetRelativeOrientRanges(AllFovModel model) {
    Enumeration children = model.children();
    if (children != null) {
      while (children.hasMoreElements()) {
        Object child = children.nextElement();
        if (child instanceof FovGroupModel) {
          FovGroupModel groupModel = (FovGroupModel) child;
          Object groupTarget = fFovGroupMap.getKeyForValue(groupModel);
          // Only groups mapped to a visit receive relative orient ranges.
          if ((groupTarget != null) && (groupTarget instanceof AladinVisit)) {
            groupModel.setOrientRanges(((AladinVisit) groupTarget).getRelativeOrientRanges(true));
          }
        }
        else if (child instanceof AllFovModel) {
          resetRelativeOrientRanges((AllFovModel) child);
        }
      }
    }
  }

  
  public abstract void resetOrientsFromProposal(AllFovModel model);

    /**
     * Walk up the orient tree from the given group, set the root's orient
     * accordingly and propagate it down the tree.
     *
     * @param groupModel
     */
    protected void setOrientsFrom (FovGroupModel groupModel) {

        // The previous flag value is restored in the finally block rather than reset to false, so
        // a nested call leaves an outer call still guarded.
        boolean boredOriginal = fSettingOrientsFrom;
  		fSettingOrientsFrom = true;

      try {
  		String orig = groupModel.getProposedOrient();
  		String degrees = groupModel.getCurrentOrient();
  		double origDegrees = Double.parseDouble(degrees);

  		// Subtract the offsets up the tree.
  		OrientNode current = groupModel.getOrientNode();
  		OrientNode parent;
  		FovGroupModel currentModel;
  		// Walk up to the root, removing each node's offset from its parent. A group at 45.0 whose
  		// node sits 10.0 from the root gives the root 35.0.
  		while ((parent = (OrientNode)current.getParent()) != null) {
  		    double offset = current.getOffsetFromParent();
  		    origDegrees -= offset;
  		    current = parent;
  		}
  		currentModel = (FovGroupModel)current.getUserObject();

	      // Width 7 with two decimals, so 35.0 becomes "  35.00".
	      String newOrigOrig = String.format("%7.2f", origDegrees);


	      // If the starting group has a proposed orient, the root gets a proposed value. Otherwise
	      // any proposal on the root is cleared and its committed orient is set.
	      if (orig != null && !orig.isEmpty()) {
	          currentModel.setProposedOrient(newOrigOrig);

	      } else {
	        currentModel.setProposedOrient("");
	          currentModel.setOrient(newOrigOrig);
	      }
          setOrientsBelow(currentModel);
          
        } catch (Exception ex) {
          return;
        } finally {

      fSettingOrientsFrom = boredOriginal;
        }
    }

   /**
    * Set the orients of all groups below the given group in the orient
    * tree, recursively.
    *
    * @param groupModel
    */
  protected synchronized void setOrientsBelow (FovGroupModel groupModel) {

    String orient = groupModel.getProposedOrient();
    String currentOrient = groupModel.getCurrentOrient();
    double currentOrientDouble = Double.parseDouble(currentOrient);

    OrientNode orientNode = groupModel.getOrientNode();
    int numChildren = orientNode.getChildCount();
    for (int ct = 0; ct < numChildren; ct++) {
      OrientNode childOrientNode = (OrientNode) orientNode.getChildAt(ct);
      double offset = childOrientNode.getOffsetFromParent();
      // A child takes its parent's current orient plus its own offset. For example, 35.0 and 10.0
      // give 45.0, and the recursion carries the sum down each branch.
      double childCurrentOrientDouble = currentOrientDouble+offset;

      FovGroupModel childModel = (FovGroupModel)childOrientNode.getUserObject();
      String newOrigOrig = String.format("%7.2f", childCurrentOrientDouble);

      if (orient != null  &&  !orient.isEmpty()) {
        childModel.setProposedOrient(newOrigOrig);
      } else {
        childModel.setProposedOrient("");
        childModel.setOrient(newOrigOrig);
      }
      // The child's proposed orient has just been set or cleared, so the recursive call makes the
      // same proposed-or-committed choice for its own children.
      setOrientsBelow(childModel);
    }
  }
 
  /**
   * Commit currently proposed settings of the given model.
   *
   * @return A description of the problem, or null if the changes were committed.
   */
  public abstract String commitChanges (FovModel groupModel, boolean proposalTab);

  /**
   * Commit the proposed position or offset of a FixedTarget.
   *
   * @param model FovModel representing the FixedTarget
   * @param target the FixedTarget whose coordinates should be updated
   * @return null if the change was committed, otherwise a description of the problem.
   */
  protected String commitFixedTarget (FovModel model, FixedTarget target, boolean proposalTab) {
    String changeDescription = "the target to be changed could not be found.";
    String proposedCoordinates = model.getProposedTarget();
    CoordinatesOffset proposedPositionOffset = model.getProposedPositionOffset();

    CoordinatesOffset offset = target.getOffset();
    // The offset path is taken only when the target already has an offset. Otherwise a non-empty
    // proposed position is committed as coordinates. If neither is proposed, or the coordinates
    // fail to parse, the "could not be found" text is returned.
    if ((proposedPositionOffset != null) && (offset != null)) {
        if (target.isEditable()) {
	    TargetOffsetEdit edit =
	      new TargetOffsetEdit (target, proposedPositionOffset);
	    // The edit is applied by calling performRedo and recorded for undo.
	    edit.performRedo ();
	    TinaUndoManager.getInstance ().addEdit (edit);
	    changeDescription = null;
	} else
	    changeDescription = target +
	        " is not editable.";
    } else if ((proposedCoordinates != null) &&
			  (! proposedCoordinates.equals (""))) {
	try {
	    if (target.isEditable()) {
		TargetCoordinatesEdit edit =
		    new TargetCoordinatesEdit (target,
					       Coords.valueOf (proposedCoordinates));
		edit.performRedo ();
		TinaUndoManager.getInstance ().addEdit (edit);
		changeDescription = null;
	    } else
		changeDescription = target +
		    " is not editable.";
	} catch (NumberFormatException nfe) {
	    AladinToolMessage.errorMsg ("Error computing target coordinates: " +
				    proposedCoordinates);
	} 
    } 

    return changeDescription;
  }

  public abstract void refreshModel();

  /**
   * Adds the new elements and removes the old ones while active.
   *
   * @param oldElements
   * @param newElements
   */
  public void allElementsChanged (Set<TinaDocumentElement> oldElements, Set<TinaDocumentElement> newElements) {
      // While inactive, element changes are ignored; setActive(true) rebuilds the whole model
      // through refreshModel instead.
      if (fActive) {
          addElements(Lists.newArrayList(newElements), false);
          removeElements(Lists.newArrayList(oldElements));
      }
  }


  /**
   * Called when the context changes.
   *
   * @param oldElements
   * @param newElements
   */
  public final void contextChanged (Set<TinaDocumentElement> oldElements, Set<TinaDocumentElement> newElements) {
    contextChanged();
  }

  /**
   * Unless the context is frozen, rebuild the context set from the current
   * document elements and update the in-context flags of the models.
   */
  public void contextChanged() {
      try {
          // A frozen context keeps the current set and flags. Exceptions are printed and
          // swallowed, so a failure here does not escape the context listener.
          if (!fToolOptions.getFreezeContext()) {
			resetContextSet(fContext.getCurrentDocumentElementsIncludingEmbedded());
			resetContextFlags(fAllFovModel);
		}
      } catch (Exception problemo) {
          System.err.println("ProposalAdapter.contextChanged() caught exception: " + problemo);
      }
  }

  /**
   * Rebuild the context set from the given elements. An empty result keeps
   * the previous set; if many exposures would be displayed, the user may
   * choose to keep the previous set and freeze the context.
   * @param elements
   */
  protected void resetContextSet(List elements) {
    ContextSet<TinaDocumentElement> oldContextSet = fContextSet;

    fContextSet = new ContextSet<TinaDocumentElement>();
    for (Object newElement : elements) {
      TinaDocumentElement doc = (TinaDocumentElement) newElement;
      addToContextForElement(doc, false, doc);
    }

    // An empty result keeps the previous set, so a selection with no relevant elements does not
    // blank the display.
    if (fContextSet.isEmpty()) {
        fContextSet = oldContextSet;
    }
    else {
      warnIfLargeContextSet(oldContextSet);
    }
  }

  /**
   * Called when the context set was rebuilt from a selection, with the set it replaced. If many
   * exposures would be displayed, the user may choose to keep the previous set and freeze the
   * context.
   */
  protected void warnIfLargeContextSet(ContextSet<TinaDocumentElement> oldContextSet) {
    // All four must hold: exposures over the preference threshold, more than two visits, more
    // exposures than the previous set, and the warning option on.
    if (fContextSet.fExpCount > AbstractTinaController.getTinaPreferences()
        .getNumberOfExposuresBeforeWarning()
        && fContextSet.fVisitCount > 2
        && fContextSet.fExpCount > oldContextSet.fExpCount
        && fToolOptions.getWarnOnManyObjectsSelected()) {
      String message = "<html>Based on the currently selected proposal elements, Aladin will display "
        + fContextSet.fExpCount
        + " exposures in "
        + fContextSet.fVisitCount
        + " visits.<br>"
        + "That display may take some time.  You may display all the selected exposures, or lock the previous display<br>"
        + "until the next click on \"View in Aladin\"";
      String[] choices = new String[] {
        "Display all " + fContextSet.fExpCount + " exposures.",
        "Lock previous display."
      };

      // The lock choice, choices[1], is the default button.
      int option = TinaOptionPane.showOptionDialog(
        null,
        message,
        "Display " + fContextSet.fExpCount + " Exposures?",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        choices,
        choices[1]);

      // showOptionDialog returns the index of the chosen option, and index 0 equals YES_OPTION.
      // Choosing the lock or closing the dialog (-1) restores the old set, freezes the context and
      // asks for it to be unfrozen on the next activation.
      if (option != JOptionPane.YES_OPTION) {
        fContextSet = oldContextSet;
        fToolOptions.setUnfreezeOnActivate(true);
        fToolOptions.setFreezeContext(true);
      }
    }
  }


  /**
   * Add the relevant ancestors of the given element and all relevant
   * descendants to the fContextSet.
   */
  protected void addToContextForElement(TinaDocumentElement doc, boolean parentAlreadyRelevant, TinaDocumentElement leadDocumentElement) {
    TinaDocumentElement nextElement = doc;
    Vector ancestors = findRelevantAncestors(doc, leadDocumentElement);

    // When the caller's element is already relevant, ancestors are not added again and only the
    // descendants are examined.
    if (!parentAlreadyRelevant) {
      // Ancestors are nearest first, so element 0 is the element itself if it is relevant, or else
      // its nearest relevant ancestor. With one entry or none, the descent starts from doc.
      if (ancestors.size() > 1)
        nextElement = (TinaDocumentElement) ancestors.elementAt(0);

      for (Object ancestorObj : ancestors) {
        TinaDocumentElement relevantAncestor = (TinaDocumentElement) ancestorObj;
        checkDisplayable(relevantAncestor);
        fContextSet.add(filterExpCopies(relevantAncestor));
      }
    }

    for (Object childObj : nextElement.getChildren()) {
      TinaDocumentElement child = (TinaDocumentElement) childObj;

      if (isElementRelevant(child, leadDocumentElement)) {
        checkDisplayable(child);
        fContextSet.add(filterExpCopies(child));
      }
      // Every child is descended into whether or not it is relevant, so relevant grandchildren
      // under irrelevant children are still found.
      addToContextForElement(child, true, leadDocumentElement);

    }
  }

  /**
   * Collect the element and its ancestors that are relevant, nearest first.
   */
  protected Vector<TinaDocumentElement> findRelevantAncestors(TinaDocumentElement doc, TinaDocumentElement leadDocumentElement) {
    // The list includes doc itself when it is relevant. With nothing relevant up the chain, it is
    // empty.
    Vector relevantAncestors = new Vector();
    TinaDocumentElement currentElement = doc;

    while (currentElement != null) {
      if (isElementRelevant(currentElement, leadDocumentElement)) {
        relevantAncestors.add(currentElement);
      }

      currentElement = currentElement.getParent();
    }

  return relevantAncestors;
  }

  /**
   * Map an element to the element that should be put into the context set.
   * @param element
   * @return
   */
  protected abstract TinaDocumentElement filterExpCopies(TinaDocumentElement element);

  /**
   * Recursively descend the model hierarchy and set each model's InContext
   * flag according to its associated element.
   * @param model
   */
  protected void resetContextFlags (TreeNode model) {
    // The maps are searched in this order and the first match wins. Any mapped model must
    // implement ContextMember.
    Object associate = model instanceof FovModel ? fTargetMap.getKeyForValue((FovModel) model) : null;

    if (associate == null && model instanceof FovGroupModel) {
      associate = fFovGroupMap.getKeyForValue ((FovGroupModel) model);
    }
    if (associate == null && model instanceof FovModel) {
        associate = fFovMap.getKeyForValue ((FovModel) model);
    }
    if (associate == null && model instanceof AllFovModel) {
        associate = fProposalMap.getKeyForValue ((AllFovModel) model);
    }

 		if (associate != null) {
 		  ContextMember member = (ContextMember) model;
 		  member.setInContext (isInContext ((TinaDocumentElement) associate));
 		}

 		// Children are visited whether or not this node is mapped.
 		for (Enumeration children = model.children();
 		     (children != null) && children.hasMoreElements();) {
 		  resetContextFlags ((TreeNode) children.nextElement());
    }
  }

  /**
   * Remember the current children of fAllFovModel as permanent.
   */
  protected void markChildrenAsPermanent() {
    // This replaces any earlier snapshot.
    fPermanentChildren = new HashSet<AllFovMember>();
    for (Enumeration models = fAllFovModel.children();
	 (models != null) && models.hasMoreElements(); ) {
	fPermanentChildren.add ((AllFovMember) models.nextElement());
    }
  }
  
  protected void displayContext(TinaContext context)
  {
      MessageLogger.getInstance().writeError(this, "CurrentDocumentElements:  ");
      displayList(context.getCurrentDocumentElements());
      MessageLogger.getInstance().writeError(this, "CurrentDocument:  " + context.getCurrentDocument());
      MessageLogger.getInstance().writeError(this, " ");
      
      MessageLogger.getInstance().writeError(this, "LeadDocumentElement:  " + context.getLeadDocumentElement());
      
      MessageLogger.getInstance().writeError(this, " ");
      MessageLogger.getInstance().writeError(this, " ");
      MessageLogger.getInstance().writeError(this, " ");
  }
  
  protected void displayList(List list)
  {
      Class contentPackage = Object.class;
  
      for (Iterator iterator = list.iterator();  iterator.hasNext(); )
      {
          Object currentObject = iterator.next();
          	  
          if (currentObject instanceof TinaDocumentElement)
          {
              TinaDocumentElement parent = ((TinaDocumentElement)currentObject).getParent();
              
              if (parent != null)
              {
                  contentPackage = parent.getClass();
              }
              
          }
          
          MessageLogger.getInstance().writeError(this, currentObject.toString());
      }
      MessageLogger.getInstance().writeError(this, " ");
  }

  public void addApplyProperMotionListener(PropertyChangeListener listener) {
	  throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public void removeApplyProperMotionListener(PropertyChangeListener listener) {
	  throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public boolean getApplyProperMotion() {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public void setApplyProperMotion(boolean applyProperMotion) {
	  throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public String getPmDisplayEpoch() {
	  throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public void setPmDisplayEpoch(String epoch) {
	  throw new UnsupportedOperationException("This method has not been implemented.");
  }
  
  protected FixedTarget getFgsTargetForExp(AladinExposureCopy expCopy) {
      AladinExposure exp = expCopy.getExposureSpec();
      FixedTarget fgsTarget = null;
      // The result is null unless the exposure's config is exactly "FGS" and its target is a
      // FixedTarget.
      if (isFgs(exp)) {
    	  AladinTarget expTarget = exp.getTarget();
          if (expTarget instanceof FixedTarget) {
              fgsTarget = (FixedTarget) expTarget;
          }
      }
      return fgsTarget;
  }

  protected boolean isFgs(AladinExposure exp) {
      return (exp != null) && ("FGS".equals(exp.getConfig()));
      }
  
  protected class ContextSet<E> extends HashSet<E> {

    public int fExpCount = 0;
    public int fVisitCount = 0;
    
    @Override
    public boolean add(E e) {
      // The counts rise only when the element was not already present, so adding the same exposure
      // copy or visit again counts it once.
      boolean result = super.add(e);
      if (result) {
        if (e instanceof AladinExposureCopy) {
          fExpCount++;
          // Also add the FGS target of the exposure, its parent and grandparent.
          FixedTarget fgsTarget = getFgsTargetForExp((AladinExposureCopy) e);
          if (fgsTarget != null) {
              add((E) fgsTarget);
              TinaDocumentElement element = fgsTarget.getParent();
              if (element != null) {
            	  add((E) element);
                  element = element.getParent();
                  if (element != null) {
                	  add((E) element);
                  }
              }
          }
        }
        else if (e instanceof AladinVisit) {
          fVisitCount++;
        }
      }
      return result;
    }
    
    /**
     * Return a String showing just the counts.
     * @return
     */
    public String countString() {
      return "exps = "+fExpCount+", visits = "+fVisitCount;
    }
    
    /**
     * Return a String showing the counts and the set's contents.
     */
    @Override
    public String toString() {
      return countString()+", "+super.toString();
    }
    
  }

  
    public class TargetOffsetEdit extends AbstractToolUndoableEdit {

        private final FixedTarget fTarget;
        private final CoordinatesOffset fNewOffset;
        private final CoordinatesOffset fOldOffset;

        public TargetOffsetEdit (FixedTarget target, CoordinatesOffset newOffset) {
            super(target.getTinaDocument ());

            fTarget = target;
            // The old offset is captured at construction, so the edit must be created before the
            // target changes for undo to restore it.
            fOldOffset = target.getOffset ();
            fNewOffset = newOffset;
            
        }

        /**
         * Set the offset of an offset-positioned target, converting from
         * degrees to the position's units.
         */
        private void setOffset (CoordinatesOffset offset) {
            // Only targets whose position type is "Offset" change; for any other target, undo and
            // redo do nothing.
            if ("Offset".equals(fTarget.getPositionType ())) {
                OffsetPosition offsetPosition = (OffsetPosition) fTarget.getPosition();
                String offsetUnitsRA = offsetPosition.getRAOffUnits ();

                String raUnits = Units.translatePositionUnits (offsetUnitsRA);
                String offsetUnitsDec = offsetPosition.getDecOffUnits ();

                String decUnits =
                  Units.translatePositionUnits (offsetUnitsDec);

                // Offsets are held in degrees and converted to the units each axis of the position
                // already uses.
                offsetPosition.setRAOff (
                    Units.convert (offset.getRa (), "DEGREE", raUnits));
                offsetPosition.setDecOff (
                    Units.convert (offset.getDec (), "DEGREE", decUnits));
            }
        }

        public void performUndo () {
            setOffset (fOldOffset);
        }

        public void performRedo () {
            setOffset (fNewOffset);
        }

        public String toString () {
            return "Offset for " + fTarget.toString();
        }
    }
    
    
    public class TargetCoordinatesEdit  extends AbstractToolUndoableEdit {
        private final FixedTarget           fTarget;
        private final edu.belsavel.util.coords.Coords fNew, fOld;

        public TargetCoordinatesEdit (FixedTarget target, Coords newCoords) {
            super(target.getTinaDocument ());

            fTarget = target;
            // The old coordinates are captured at construction, so the edit must be created before
            // the target changes.
            fOld = target.getCoordinates();
            fNew = newCoords;
            
        }

        public void performUndo () {
            fTarget.setCoordinates (fOld);
        }

        public void performRedo () {
            fTarget.setCoordinates (fNew);
        }

        public String toString () {
            return "Offset for " + fTarget.toString();
        }
    }

    protected TargetListener fTargetListener = new TargetListener();
    protected TargetFolderListener fTargetFolderListener = new TargetFolderListener();

    /**
     * These names must match those compared in TargetListener.
     */
    protected static List sTargetProperties =
      Arrays.asList (new String[]{"J2000 Coordinates", "Provisional Coordinates",
    		"Name", "Number", "RA PM", "RA PM units", "DEC PM", "DEC PM units",
    		"Annual Parallax"});

    protected static List sTargetFolderProperties =
      Arrays.asList (new String[]{"Elements"});

    /**
     * The listener that updates the representation of a Target to reflect
     * its attributes.
     */
    class TargetListener  implements PropertyChangeListener {
        public void propertyChange (PropertyChangeEvent pe) {
    		  String propName = pe.getPropertyName();
              FixedTarget target = (FixedTarget) pe.getSource();
              if ("J2000 Coordinates".equals(propName) || "Provisional Coordinates".equals(propName)) {
                 updateTargetPosition (target);
              } else if ("RA PM".equals(propName) || "RA PM units".equals(propName) ||
            		  "DEC PM".equals(propName) || "DEC PM units".equals(propName) ||
            		  "Annual Parallax".equals(propName)) {
            	  // Proper motion and parallax changes move the display only when that option is
            	  // on.
            	  if (fToolOptions.getApplyProperMotion()) {
            		updateTargetPosition (target);
                  }
              } else if ("Name".equals(propName) || "Number".equals(propName)) {
	          // ensureTarget is expected to create the model if none exists, so renaming a target
	          // not yet shown creates one.
	          FovModel model = ensureTarget(target);
	          fFixedTargetAdapter.setFovLabel(model, target);
              }

          }
    }

    /**
     * The listener that updates the available targets when a folder's
     * elements change.
     */
    class TargetFolderListener  implements PropertyChangeListener {
        public void propertyChange (PropertyChangeEvent pe) {
            String type = pe.getPropertyName();
            if ("Elements".equals(type)) {
            	updateTargetsForViews();
            }
      }
    }

    /**
     * Update the FovModel of a FixedTarget to reflect its position.
     * This is called for J2000 or provisional coordinates changes, as well
     * as proper motions and parallax if the option is on.
     */    
    protected void updateTargetPosition(FixedTarget target) {
    	// The FOV model gets the new position before the change is propagated to the associated
    	// targets.
    	FovModel model = ensureTarget(target);
        fFixedTargetAdapter.setFovTarget(model, target);
		setAssociatedProposedTargets(model);
    }

}
