/*
 * Keeps a proposal's targets in three folders (fixed, solar-system and generic) and routes each
 * added element to a folder by its type. Changes to a folder's "Elements" are re-fired as this
 * object's own events. Editing modes are pushed down to every folder. A constraint method swaps
 * the creation actions between the inherited set and a pure-parallel set that offers a
 * region-target action.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FixedTargetFolder;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.GenericTargetFolder;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.jdom.Element;

public class HstTargets extends Targets {
    
    protected FixedTargetFolder fFixedTargetFolder = new FixedTargetFolder();
    protected SolarSystemTargetFolder fSolarSystemTargetFolder = new SolarSystemTargetFolder();
    protected GenericTargetFolder fGenericTargetFolder = new GenericTargetFolder();
    
    /**
     * Builds a region target and gives it the current phase. It then adds the target, which lands
     * in the fixed folder because it is a FixedTarget, and asks the document to make it the lead
     * element.
     */
    protected CreationAction fNewRegionTargetAction = new CreationAction("New Region Target", FixedTarget.ICON) {
        {
            putValue(Action.SHORT_DESCRIPTION, "Create a new Region Target");
        }
        public void createElement() {
            FixedTarget lNewTarget = HstTargets.this.createNewRegionTarget();
            lNewTarget.propagateEditingMode(HstTargets.this.fPhase);
            HstTargets.this.add(lNewTarget, true);
            HstTargets.this.getTinaDocument().fireLeadElementRequest(lNewTarget);
        }
    };
    
    /**
     * Re-fires a folder's Elements change with this object as source, keeping the old and new
     * values, so listeners on the targets see changes inside any folder.
     */
    protected PropertyChangeListener fElementsListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent pEvent) {
            firePropertyChange(new PropertyChangeEvent(HstTargets.this, "Elements", pEvent.getOldValue(), pEvent.getNewValue()));
        }
    };
    
    protected Action[] fRegularActions;
    protected Action[] fParallelActions;

    static {
        FormFactory.registerFormBuilder(HstTargets.class, new DefaultHstFormBuilder());
    }
    
    @CosiConstraint
    public void setActionsConstraint() {
        if (getTinaDocument() != null) {
            if (((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal()) {
                fActions = fParallelActions;
                fNewGenericTargetAction.putValue(Action.NAME, "New Parallel Target");
            } else {
                fActions = fRegularActions;
                fNewGenericTargetAction.putValue(Action.NAME, "New Generic Target");
            }
        }
    }
    
    public HstTargets() { 
                
        fFixedTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        fSolarSystemTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        fGenericTargetFolder.addPropertyChangeListener("Elements", fElementsListener);

        // Redefine the actions list to reflect the different UI
        fRegularActions = fActions;
        fParallelActions = new Action[] {fNewRegionTargetAction, fNewGenericTargetAction};
        
        // The folders pass through the add override; unless a folder is also one of the target
        // types, it reaches super.add in the last branch.
        add(fFixedTargetFolder, false);
        add(fSolarSystemTargetFolder, false);
        add(fGenericTargetFolder, false);
        
        Cosi.completeInitialization(this, HstTargets.class);
    }
    
    public FixedTargetFolder getFixedTargetFolder() {
        return fFixedTargetFolder;
    }

    public SolarSystemTargetFolder getSolarSystemTargetFolder() {
        return fSolarSystemTargetFolder;
    }

    public GenericTargetFolder getGenericTargetFolder() {
        return fGenericTargetFolder;
    }

    @Override
    public void propagateEditingMode(String pPhase) {
        super.propagateEditingMode(pPhase);
        
        // Passes fPhase, as left by the superclass call, rather than the argument.
        fFixedTargetFolder.propagateEditingMode(fPhase);
        fSolarSystemTargetFolder.propagateEditingMode(fPhase);
        fGenericTargetFolder.propagateEditingMode(fPhase);
    }
    
    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
    }

    @Override
    public HstFixedTarget createNewFixedTarget() {
        return new HstFixedTarget();
    }

    @Override
    public HstFixedTarget addNewFixedTarget() {
        // The cast holds when the superclass builds the target through createNewFixedTarget, which
        // here returns an HstFixedTarget.
        return (HstFixedTarget)super.addNewFixedTarget();
    }
    
    public FixedTarget createNewFixedTarget(Element pElement) {
        return new HstFixedTarget(pElement);
    }
    
    public FixedTarget createNewRegionTarget() {
        FixedTarget lTarget = new HstFixedTarget();
        // The cast through Object requires getPosition to return a RegionPosition once the type is
        // "Region"; otherwise it throws ClassCastException.
        lTarget.setPositionType("Region");
        ((RegionPosition) (Object) lTarget.getPosition()).setRegionType("Circular");
        return lTarget;
    }
    
    /**
     * Generic targets made here, whether blank or read from DOM, are PureParallelTarget instances.
     */
    protected GenericTarget createNewGenericTarget() {
        return new PureParallelTarget();
    }
    
    protected GenericTarget createNewGenericTarget(Element pElement) {
        return new PureParallelTarget(pElement);
    }

    @Override
    public void add(TinaDocumentElement pElement, boolean pRefreshViews) {
        // FixedTarget is tested first, so its subclasses, HstRegionTarget among them, go to the
        // fixed folder.
        if (pElement instanceof FixedTarget) {
            fFixedTargetFolder.add(pElement, pRefreshViews);
        } else if (pElement instanceof SolarSystemTarget) {
            fSolarSystemTargetFolder.add(pElement, pRefreshViews);
        } else if (pElement instanceof GenericTarget) {
            fGenericTargetFolder.add(pElement, pRefreshViews);
        } else {
            super.add(pElement, pRefreshViews);
        }
    }

    /**
     * The index is not used; the element is routed and appended exactly as add does.
     */
    public void insert(TinaDocumentElement pElement, int pIndex, boolean pRefreshViews) {
        this.add(pElement, pRefreshViews);
    }

}
