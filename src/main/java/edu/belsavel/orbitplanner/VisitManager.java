/*
 * Keeps a table of loaded visits, each with a Status record holding its servant and three flags,
 * plus the active visit list, current visit, lead selection and two mode flags, and shows the
 * active list as a two-level Swing tree. addVisit builds a servant for a visit, registers it with
 * the OrbitPlanner and stores it in the visit's Status; removeVisit unregisters and cleans it up.
 * Changes go out on two channels: bean property events through fChangeSupport and tree events
 * through listenerList. The tree root is one fixed string whose children are the active visits, so
 * setActiveVisits and Status.setDisplayUpToDate trigger tree refreshes.
 */
package edu.belsavel.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.view.MultiVisitViewModel;
import edu.belsavel.tina.controller.TinaContext;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class VisitManager implements MultiVisitViewModel {
    /**
     * Bean events use this manager as source, except those raised by Status setters, which build
     * their own event with the Status as source.
     */
    protected PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);
    /**
     * Only TreeModelListener entries are added here; the fire methods walk this list as
     * class/listener pairs.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Maps each OpVisitSpecification to its Status, so lookups depend on the visit's equals and
     * hashCode; as a Hashtable it rejects a null visit with a NullPointerException.
     */
    private Hashtable fVisitTable = new Hashtable();
    /**
     * Null until setActiveVisits is first called; its order is the order of the root's children.
     */
    private List fActiveVisits = null;
    private OpVisitSpecification fCurrentVisit = null;
    private OpProposalSpecification fCurrentProposalSpecification = null;
    
    /**
     * The tree methods compare against this exact String instance with ==, so callers must pass
     * back the object returned by getRoot, not an equal string.
     */
    private String fMultiVisitViewRoot = "MultiVisitViewRoot";
    private OrbitPlanner fOrbitPlanner = null;
    private TinaContext fContext = null;

    /**
     * True by default, so getActionableVisits returns the whole active list rather than just the
     * current visit.
     */
    private boolean fActionsApplyToAll = true;
    private OpVisitSpecification fLeadSelection = null;
    /**
     * When true, setLeadSelection only records the selection and does not pass it to the planner.
     */
    private boolean fMultiprocessing = false;


    /**
     * setContext should run before addVisit, because each new servant is built with whatever
     * context is set at that moment, null otherwise.
     */
    public VisitManager(OrbitPlanner orbitPlanner) {
        fOrbitPlanner = orbitPlanner;
    }
    
    public void setContext(TinaContext context) {
        fContext = context;
    }
    
    @Override
    public synchronized void setMultiprocessing(boolean multiprocessing) {
        // An event is fired only when the value actually flips; setting the same value is silent.
        boolean oldMultiprocessing = fMultiprocessing;
        fMultiprocessing = multiprocessing;
        if (oldMultiprocessing != fMultiprocessing) {
            fChangeSupport.firePropertyChange("Multiprocessing", oldMultiprocessing, fMultiprocessing);
        }
    }
    
    @Override
    public synchronized boolean getMultiprocessing() {
        return fMultiprocessing;
    }


    public Set getVisitSet() {
        // This is the table's live key view, so it grows and shrinks with later addVisit and
        // removeVisit calls.
        return (fVisitTable.keySet());
    }


    /**
     * A visit already in the table keeps its Status and flags but gets a newly built servant in
     * place of the one it held.
     */
    public void addVisit(OpVisitSpecification visit) {
        Status status = (Status) fVisitTable.get(visit);
        if (status == null) {
            status = new Status(visit);
        }

        // Retrieve the prop spec and its string id.
        OpProposalSpecification propSpec = OrbitPlanner.findProposalAncestor(visit);
        // The planner turns the proposal ancestor into a string id, which the new servant is built
        // with.
        String strPropSpecId = fOrbitPlanner.getSafePropId(propSpec);

        // Construct a new OrbitPlannerServantImpl for visit.
        OrbitPlannerServantImpl servant = new OrbitPlannerServantImpl(strPropSpecId, visit, fContext);

        // Attach the servant to the status and register it with the planner.
        status.setOrbitPlannerServant(servant);
        // The servant is registered with the planner before the Status goes back into the table,
        // so the two are set up in the same call.
        fOrbitPlanner.addServant(visit, servant);

        // Put a Status back in the hashtable.
        // Keyed by OpVisitSpecification.
        fVisitTable.put(visit, status);

        // With a null old value the event always reaches listeners, carrying the added visit as
        // the new value.
        fChangeSupport.firePropertyChange("AddedAllVisits", null, visit);
    }


    /**
     * An unknown visit is a no-op with no event; otherwise listeners are detached from the servant
     * before it is cleaned up.
     */
    public void removeVisit(OpVisitSpecification visit) {
        Status status = (Status) fVisitTable.remove(visit);
        if (status != null) {
            OrbitPlannerServantImpl servant = status.getOrbitPlannerServant();
            fOrbitPlanner.removeListenersFromServant(servant);
            fOrbitPlanner.cleanupServant(servant);

            fChangeSupport.firePropertyChange("RemovedAllVisits", null, visit);
        }
    }


    /**
     * Change is judged with List.equals, so a new list with the same elements in the same order
     * fires nothing, though the field still takes the new reference. Null to null is silent; a
     * list to null fires, since the old list does not equal null.
     */
    public synchronized void setActiveVisits(List activeVisits) {
        List oldActiveVisits = fActiveVisits;
        fActiveVisits = activeVisits;

        if ((oldActiveVisits != null && !oldActiveVisits.equals(fActiveVisits))
            || (oldActiveVisits == null && fActiveVisits != null)) {

            // A structure change at the root makes tree listeners reload every child, since the
            // new list may differ in any position.
            fireTreeStructureChanged(fMultiVisitViewRoot, new Object[] { fMultiVisitViewRoot }, null, null);

            fChangeSupport.firePropertyChange("ActiveVisits", oldActiveVisits, fActiveVisits);
        }
    }


    public List getActiveVisits() {
        return (fActiveVisits);
    }
    

    /**
     * In apply-to-all mode this returns the active list object itself, possibly null; otherwise a
     * new Vector holding the current visit, or empty when there is none.
     */
    public List getActionableVisits() {
    	List actionable = null;
    	
		if (fActionsApplyToAll) {
			actionable = getActiveVisits();
		} else {
			actionable = new Vector();
			if (fCurrentVisit != null) {
				actionable.add(fCurrentVisit);
			}
		}
		
    	return actionable;
    }
    

    /**
     * Visits are compared by reference. The cached proposal ancestor is updated before the event
     * fires, so listeners calling getCurrentProposal see the new value; a null visit gives a null
     * proposal.
     */
    public synchronized void setCurrentVisit(OpVisitSpecification newCurrentVisit) {
    	OpVisitSpecification oldCurrentVisit = fCurrentVisit;
        fCurrentVisit = newCurrentVisit;
        if (oldCurrentVisit != fCurrentVisit) {

            OpProposalSpecification newCurrentPropSpec = null;

            if (fCurrentVisit  != null) {
                newCurrentPropSpec = OrbitPlanner.findProposalAncestor(fCurrentVisit);
            }

            fCurrentProposalSpecification = newCurrentPropSpec;

            fChangeSupport.firePropertyChange("CurrentVisit", oldCurrentVisit, fCurrentVisit);
        }
    }
    

    @Override
	public synchronized void setLeadSelection(OpVisitSpecification leadSelection) {
    	fLeadSelection = leadSelection;
    	
		if (!fMultiprocessing && (leadSelection != null)) {
			fOrbitPlanner.setVisitForSingleElement(fLeadSelection);
		}
	}
    
    @Override
	public OpVisitSpecification getLeadSelection() {
		return fLeadSelection;
	}
    
    @Override
	public void setActionsApplyToAll(boolean applyToAll) {
    	// Fires ActionsApplyToAll only when the mode really changes.
    	boolean oldValue = fActionsApplyToAll;
		fActionsApplyToAll = applyToAll;
		if (oldValue != fActionsApplyToAll) {
			fChangeSupport.firePropertyChange("ActionsApplyToAll", oldValue, fActionsApplyToAll);
		}
	}
    
    @Override
	public boolean getActionsApplyToAll() {
		return fActionsApplyToAll;
	}

    
    /**
     * Returns the replaced servant. For a visit not in the table nothing is stored, no Status is
     * created, and null is returned.
     */
    public OrbitPlannerServantImpl setOrbitPlannerServant(OpVisitSpecification visit, OrbitPlannerServantImpl servant) {
        OrbitPlannerServantImpl prev = null;
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            prev = status.getOrbitPlannerServant();
            status.setOrbitPlannerServant(servant);
        }
        return (prev);
    }

    /**
     * Does nothing for a visit not in the table; the Status setter fires the event, which
     * PropertyChangeSupport drops when old and new are equal.
     */
    public void setVisitUpToDate(OpVisitSpecification visit, boolean isUpToDate) {
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            status.setVisitUpToDate(isUpToDate);
        }
    }


    /**
     * For an unknown visit nothing happens; for a known one a real change may also refresh that
     * visit's tree row.
     */
    public void setDisplayUpToDate(OpVisitSpecification visit, boolean isUpToDate) {
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            status.setDisplayUpToDate(isUpToDate);
        }
    }

    public void setTransSearched(OpVisitSpecification visit, boolean transSearched) {
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            status.setTransSearched(transSearched);
        }
    }

	public synchronized OpVisitSpecification getCurrentVisit() {
		return fCurrentVisit;
	}

    public OpProposalSpecification getCurrentProposal() {
        return (fCurrentProposalSpecification);
    }


    public OrbitPlannerServantImpl getOrbitPlannerServant(OpVisitSpecification visit) {
        OrbitPlannerServantImpl servant = null;
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            servant = status.getOrbitPlannerServant();
        }
        return (servant);
    }


    /**
     * An unknown visit reads as false; the two getters below follow the same rule.
     */
    public boolean getVisitUpToDate(OpVisitSpecification visit) {
        boolean isUpToDate = false;
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            isUpToDate = status.getVisitUpToDate();
        }
        return (isUpToDate);
    }

    public boolean getDisplayUpToDate(OpVisitSpecification visit) {
        boolean isUpToDate = false;
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            isUpToDate = status.getDisplayUpToDate();
        }
        return (isUpToDate);
    }

    public boolean getTransSearched(OpVisitSpecification visit) {
        boolean searched = false;
        Status status = (Status) fVisitTable.get(visit);
        if (status != null) {
            searched = status.getTransSearched();
        }
        return (searched);
    }

    /**
     * True when the active list is null or empty, and visits without a Status count as up to date.
     * The loop stops at the first false: for active A, B, C with B stale, C is never read and the
     * result is false.
     */
    public boolean getAllActiveVisitDisplaysUpToDate() {
        boolean isUpToDate = true;
        // Reads the field once so the loop works on one list even if setActiveVisits swaps it
        // meanwhile.
        List activeVisits = fActiveVisits;

        if (activeVisits != null) {
            Iterator iter = activeVisits.iterator();
            OpVisitSpecification visit = null;
            Status status = null;
            while (iter.hasNext() && isUpToDate) {
                visit = (OpVisitSpecification)iter.next();
                status = (Status)fVisitTable.get(visit);
                if (status != null) {
                    isUpToDate = status.getDisplayUpToDate();
                }
            }
        }
        return (isUpToDate);
    }


    /**
     * Hands out the Status through its read-only interface, or null for an unknown visit.
     */
    public VisitStatus getVisitStatus(OpVisitSpecification visit) {
        return (VisitStatus) fVisitTable.get(visit);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(propertyName, listener);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(listener);
    }


    /**
     * Status setters come through here, so these events carry the Status, not the manager, as
     * source.
     */
    public void firePropertyChange(PropertyChangeEvent e) {
        fChangeSupport.firePropertyChange(e);
    }


    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(propertyName, listener);
    }


    // The tree has a root only while there are active visits.
    public Object getRoot() {
        String rName = null;
        if (fActiveVisits != null && !fActiveVisits.isEmpty()) {
            rName = this.fMultiVisitViewRoot;
        }
        return (rName);
    }

    
    /**
     * Only the root has children; an out-of-range index throws from List.get instead of returning
     * null.
     */
    public Object getChild(Object arg0, int arg1) {
        Object obj = null;
        
        if (arg0 == fMultiVisitViewRoot && fActiveVisits != null) {
            obj = fActiveVisits.get(arg1);
        }
        
        return (obj);
    }


    public int getChildCount(Object arg0) {
        int count = 0;
        
        if (arg0 == fMultiVisitViewRoot && fActiveVisits != null) {
            count = fActiveVisits.size();   
        }
        
        return (count);
    }


    /**
     * Visits are always leaves, and the root is a leaf while the active list is null or empty.
     */
    public boolean isLeaf(Object arg0) {
        boolean flag = true;
        
        if (arg0 == fMultiVisitViewRoot && fActiveVisits != null && !fActiveVisits.isEmpty()) {
            flag = false;
        }
        
        return (flag);
    }


    /**
     * Edits from the tree are only logged; the model does not change.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        MessageLogger.getInstance().writeDebug(Opms.getSource(), "MultiVisitViewModel.valueForPathChanged() called.");
    }


    /**
     * Returns -1 for a null argument, a parent other than the root, or a child not in the active
     * list.
     */
    public int getIndexOfChild(Object arg0, Object arg1) {
        int index = -1;
        
        if (arg0 != null && arg1 != null && arg0 == fMultiVisitViewRoot && fActiveVisits != null) {
            index = fActiveVisits.indexOf(arg1);   
        }
        
        return (index);
    }


    public void addTreeModelListener(TreeModelListener arg0) {
        listenerList.add(TreeModelListener.class, arg0);   
    }


    public void removeTreeModelListener(TreeModelListener arg0) {
        listenerList.remove(TreeModelListener.class, arg0);   
    }


    public TreeModelListener[] getTreeModelListeners() {
        return (listenerList.getListeners(TreeModelListener.class));
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // The array alternates listener class and listener, so stepping by two from length minus
        // two visits each pair. The event is built once, only when a matching listener is found.
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // Listeners are notified in reverse order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }
                ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
            }
        }
    }                                

    /**
     * Same pair walk as above, reporting inserted children.
     */
    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // Listeners are notified in reverse order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }
                ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
            }
        }
    }                                

    /**
     * Same pair walk, reporting removed children.
     */
    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // Listeners are notified in reverse order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }
                ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
            }
        }
    }                                

    /**
     * Called by setActiveVisits with only the root path and null indices, which tells listeners
     * the whole subtree changed.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // Listeners are notified in reverse order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }
                ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
            }
        }
    }                                

    /**
     * Builds the event from a TreePath alone, with no child indices.
     */
    private void fireTreeStructureChanged(Object source, TreePath path) {
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // Listeners are notified in reverse order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
        	if (listeners[i] == TreeModelListener.class) {
        		if (e == null) {
        			e = new TreeModelEvent(source, path);
        		}
        		((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
        	}
        }
    }

    /**
     * Non-static inner class, so its setters can reach the manager's active list, root and fire
     * methods. Every flag starts false.
     */
    class Status implements VisitStatus {
        private boolean fVisitUpToDate = false;
        private boolean fDisplayUpToDate = false;
        private boolean fTransSearched = false;
        private OpVisitSpecification fVisit = null;
        private OrbitPlannerServantImpl fOrbitPlannerServant = null;


        public Status(OpVisitSpecification visit) {
            fVisit = visit;
        }


        public void setOrbitPlannerServant(OrbitPlannerServantImpl servant) {
            fOrbitPlannerServant = servant; 
        }


        public OrbitPlannerServantImpl getOrbitPlannerServant() {
            return (fOrbitPlannerServant);
        }


        public boolean getVisitUpToDate() {
            return (fVisitUpToDate);
        }
        public boolean getDisplayUpToDate() {
            return (fDisplayUpToDate);
        }
        public boolean getTransSearched() {
            return (fTransSearched);
        }


        public void setVisitUpToDate(boolean isUpToDate) {
            boolean oldVal = fVisitUpToDate;
            fVisitUpToDate = isUpToDate;
            VisitManager.this.firePropertyChange(new PropertyChangeEvent(this, "VisitUpToDate",oldVal, fVisitUpToDate));
        }

        public void setTransSearched(boolean transSearched) {
            boolean oldVal = fTransSearched;
            fTransSearched = transSearched;
            VisitManager.this.firePropertyChange(new PropertyChangeEvent(this, "TransSearched",oldVal, fTransSearched));
        }

        /**
         * Only a real change fires. Besides the property event, a visit found in the active list
         * gets a nodes-changed event at its index under the root: with active A, B and B changing,
         * index 1 is reported so only that row refreshes.
         */
        public void setDisplayUpToDate(boolean isUpToDate) {
            boolean oldVal = fDisplayUpToDate;
            fDisplayUpToDate = isUpToDate;

            if (fDisplayUpToDate != oldVal) {
                VisitManager.this.firePropertyChange(new PropertyChangeEvent(this, "DisplayUpToDate",oldVal, fDisplayUpToDate));
                if (fActiveVisits != null) {
                    int index = fActiveVisits.indexOf(fVisit);
                    if (index != -1) {
                        VisitManager.this.fireTreeNodesChanged(fVisit, new Object[] { fMultiVisitViewRoot }, new int[] { index }, new Object[] { fVisit });
                    }
                } 
            }
        }


        public OpVisitSpecification getVisit() {
            return (fVisit);
        }
    }
}
